/*
 * Plan screen that fetches the account's plan from the MyPlans web service and shows its name, its
 * data limit in whole gigabytes and its bandwidth. onCreate starts CheckTypesTask. Its
 * doInBackground POSTs the service number held on the ConnectionDetector application object and
 * keeps the reply text in jsonout. Its onPostExecute parses that reply as a JSON array and writes
 * each entry into the three TextViews. plan1 performs the same request and parsing on its calling
 * thread, relaxing StrictMode there first.
 */
package com.talronor.talronor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class my_acc_d_plan extends Activity{

    /**
     * jsonout carries the last reply line from doInBackground to onPostExecute.
     */
    public String loginstatus,name1,jsonout;
    public Integer internet;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_acc_d_plan);

        // StrictMode is left unchanged here; the task does its network work off the UI thread.
        new CheckTypesTask().execute();

    }

    /**
     * Runs the MyPlans request on the calling thread, calling permitAll first so StrictMode does
     * not reject network use there. disconnect is reached only when no exception is thrown.
     */
    public void plan1() {
        try {

            TextView plan = (TextView)findViewById(R.id.my_acc_d_plantxt);
            TextView dl = (TextView)findViewById(R.id.my_acc_d_datatxt);
            TextView bw = (TextView)findViewById(R.id.my_acc_d_bandwidthtxt);

            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);


            final URL url = new URL("https://service.example:9091/AppWebService.war/restmobile/MyPlans");
            HttpURLConnection httpCon = (HttpURLConnection) url.openConnection();
            httpCon.setDoOutput(true);
            httpCon.setRequestMethod("POST");
            httpCon.setRequestProperty("Content-Type", "application/json");


            final ConnectionDetector gv = (ConnectionDetector)my_acc_d_plan.this.getApplicationContext();

            String serviceNumber = gv.getServiceNumber();
            String input = "{\"serviceInstanceNumber\" : \"" + serviceNumber + "\"}";



            OutputStream os = httpCon.getOutputStream();
            os.write(input.getBytes());
            os.flush();

            BufferedReader br = new BufferedReader(new InputStreamReader(
                    (httpCon.getInputStream())));

            String output;
            // Each line overwrites jsonout, so only the final line is parsed.
            while ((output = br.readLine()) != null) {
                jsonout = output;
            }

            // This reply must be a top-level JSON array, unlike the MyUsage object; anything else
            // throws JSONException.
            JSONArray array = new JSONArray(jsonout);

            int length = array.length();



            // Every entry overwrites the same three views, so the last plan in the array stays
            // shown; an empty array leaves them unchanged.
            for(int i = 0;i < length;i++){

                JSONObject ob = array.getJSONObject(i);

                String planname = ob.getString("planName");
                String data_limit = ob.getString("dataLimit");


                plan.setText(planname);


                // longValue drops any fraction of dataLimit before the division. BigDecimal also
                // accepts exponent forms such as 1.5E10.
                double bytes = new BigDecimal(data_limit).longValue();

                Log.e("rr1",String.valueOf(bytes));

                // bytes to GB
                double total = bytes/1024/1024/1024;

                Log.e("rr2",String.valueOf(total));

                // Math.round gives whole GB, cast back to double so the text ends in .0. For
                // example, 10737418240 bytes gives 10.0GB, and 1610612736 bytes gives 1.5, rounded
                // to 2.0GB.
                dl.setText(String.valueOf((double) Math.round(total))+"GB");

                bw.setText(ob.getString("bandwidth"));
            }

            httpCon.disconnect();


        } catch (MalformedURLException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();


        }
        catch (JSONException e) {
            e.printStackTrace();
        }


    }

    private class CheckTypesTask extends AsyncTask<String,Void,Void> {
        URL url = null;
        String typeStatus, input;
        HttpURLConnection conn;

        ProgressDialog asyncDialog = new ProgressDialog(my_acc_d_plan.this);
        /**
         * Looked up when the task is constructed, so the layout must already be set, as onCreate
         * does before execute.
         */
        final TextView plan = (TextView) findViewById(R.id.my_acc_d_plantxt);
        final TextView dl = (TextView) findViewById(R.id.my_acc_d_datatxt);
        final TextView bw = (TextView) findViewById(R.id.my_acc_d_bandwidthtxt);

        @Override
        protected void onPreExecute() {
            //set message of the dialog

            asyncDialog.setIndeterminate(true);
            asyncDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            asyncDialog.setMessage("Loading...");
            asyncDialog.show();

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... params) {

            // Fills jsonout off the UI thread. Any exception is printed and leaves jsonout
            // unchanged, which is null on a first run.
            HttpURLConnection httpCon = null;
            try {
                url = new URL("https://service.example:9091/AppWebService.war/restmobile/MyPlans");
                httpCon = (HttpURLConnection) url.openConnection();
                httpCon.setDoOutput(true);
                httpCon.setRequestMethod("POST");
                httpCon.setRequestProperty("Content-Type", "application/json");

                Log.e("url", String.valueOf(url));
                final ConnectionDetector gv = (ConnectionDetector)my_acc_d_plan.this.getApplicationContext();
                String serviceNumber = gv.getServiceNumber();
                Log.e("name",serviceNumber);

                // Stored in the task's input field, built by concatenation with the service number
                // inserted as is.
                input = "{\"serviceInstanceNumber\" : \"" + serviceNumber + "\"}";

                Log.e("url", String.valueOf(url));
                Log.e("test post", "testpost");
                Log.e("Input", input);

                OutputStream os = httpCon.getOutputStream();
                os.write(input.getBytes());
                os.flush();

                BufferedReader br = new BufferedReader(new InputStreamReader(
                        (httpCon.getInputStream())));


                String output;
                // Only the last line of the reply is kept.
                while ((output = br.readLine()) != null) {
                    Log.e("outfff",output);
                    jsonout = output;
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Disconnects on both the success path and the exception path.
                if (httpCon != null) httpCon.disconnect();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // no response was read, nothing to show
            if (jsonout == null) {
                asyncDialog.dismiss();
                return;
            }
            try {

                Log.d("new output", jsonout);

                // A reply that is not a JSON array throws JSONException here, skipping every view
                // update but still reaching the dismiss.
                JSONArray array = new JSONArray(jsonout);

                int length = array.length();


                // The last entry wins, since each pass overwrites the plan, data and bandwidth
                // views.
                for(int i = 0;i < length;i++){

                    JSONObject ob = array.getJSONObject(i);

                    String planname = ob.getString("planName");
                    String data_limit = ob.getString("dataLimit");


                    plan.setText(planname);


                    // Same conversion as plan1: the fraction is dropped, then bytes are divided by
                    // 1024 three times and rounded to whole GB.
                    double bytes = new BigDecimal(data_limit).longValue();
                    // bytes to GB
                    double total = bytes/1024/1024/1024;
                    dl.setText(String.valueOf((double) Math.round(total))+"GB");
                    // index is the position of 'E' in the raw dataLimit string, -1 when absent,
                    // and is used only for the log line.
                    int index = data_limit.indexOf('E');
                    Log.e("rr",String.valueOf(index));

                    bw.setText(ob.getString("bandwidth"));


                }



            }
            catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs after a parse failure as well, so the spinner always closes.
            asyncDialog.dismiss();
            super.onPostExecute(result);

        }


        }

}
