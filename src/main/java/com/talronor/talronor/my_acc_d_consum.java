/*
 * Usage screen that asks the MyUsage web service for the account's data quota and shows the
 * available and consumed amounts in gigabytes, plus a pie chart. onCreate starts CheckTypesTask.
 * Its doInBackground POSTs the service number held on the ConnectionDetector application object
 * and keeps the reply in jsonout. Its onPostExecute parses the reply, fills two TextViews and
 * calls pie1. The fields quota_a and total2 carry the rounded gigabyte strings from the parser to
 * pie1, so pie1 must run after parsing. search_bill repeats the request and parsing on the calling
 * thread, without the chart.
 */
package com.talronor.talronor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class my_acc_d_consum extends Activity{

    /**
     * jsonout is written on the background thread and read in onPostExecute; AsyncTask makes that
     * write visible. quota_a is reused: it first holds the raw byte string, then the rounded GB
     * text.
     */
    String jsonout,quota_a,quota_c,total2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_acc_d_consum);

        // Applies permitAll to the UI thread, so network calls made directly on it, as search_bill
        // does, are not rejected by StrictMode.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // The task is built here, after setContentView, because its fields look up the TextViews
        // when it is constructed.
        new CheckTypesTask().execute();

    }

    /**
     * Draws two slices from strings left by the parser. Index 0 is consumed GB (total2) in red and
     * index 1 is available GB (quota_a) in green, matched by position to the label and color
     * lists. Example: total2 "3.25" and quota_a "1.5" give slices of about 68% and 32%.
     * Float.valueOf throws if either string is still null.
     */
    private void pie1(){

        PieChart piechart = (PieChart)findViewById(R.id.chart);
        ArrayList<Entry> entries = new ArrayList<>();
        entries.add(new Entry(Float.valueOf(total2), 0));
        entries.add(new Entry(Float.valueOf(quota_a),1));
        PieDataSet dataset = new PieDataSet(entries," ");

        ArrayList<String> label = new ArrayList<String>();
        label.add("Quota Utilized");
        label.add("Quota Available");
        PieData data = new PieData(label,dataset);
        ArrayList<Integer> color = new  ArrayList<Integer>();
        color.add(Color.RED);
        color.add(Color.GREEN);
        dataset.setColors(color);

        piechart.setDescription(" ");
        piechart.setData(data);
        piechart.animateY(5000);

        // Also writes the chart out as an image file under the given name, with quality 85.
        piechart.saveToGallery("/sd/mychart.jpg", 85);

    }

    /**
     * Same request and parsing as CheckTypesTask, but on the calling thread. disconnect is reached
     * only when no exception is thrown, and no chart is drawn.
     */
    private void search_bill() {
        try {

            TextView available = (TextView)findViewById(R.id.my_acc_d_plantxt);
            TextView consumed = (TextView)findViewById(R.id.my_acc_d_consume);

            final URL url = new URL("https://service.example:9091/AppWebService.war/restmobile/MyUsage");
            HttpURLConnection httpCon = (HttpURLConnection) url.openConnection();
            httpCon.setDoOutput(true);
            httpCon.setRequestMethod("POST");
            httpCon.setRequestProperty("Content-Type", "application/json");

            Log.e("url", String.valueOf(url));

            final ConnectionDetector gv = (ConnectionDetector)my_acc_d_consum.this.getApplicationContext();

            String serviceNumber = gv.getServiceNumber();
            String input = "{\"serviceInstanceNumber\" : \"" + serviceNumber + "\"}";

            Log.e("test", input);




            OutputStream os = httpCon.getOutputStream();
            os.write(input.getBytes());
            os.flush();

            BufferedReader br = new BufferedReader(new InputStreamReader(
                    (httpCon.getInputStream())));

            String output;
            System.out.println("Output from Server .... \n");
            // Each line overwrites jsonout, so only the last line of the reply is kept and parsed.
            while ((output = br.readLine()) != null) {
                System.out.println(output);
                Log.d("outfff",output);
                jsonout = output;
            }

            Log.d("new output", jsonout);

            JSONObject object = new JSONObject(jsonout);
            JSONArray array = object.getJSONArray("usageList");

            int length = array.length();

            if(length > 0) {
                // The loop body runs only for i = 0, so only the first usage entry is shown.
                for (int i = 0; i <= 0; i++) {

                    JSONObject ob = array.getJSONObject(i);



                    quota_a = ob.getString("quotaAvailable");

                    quota_c = ob.getString("quotaConsumed");

                    // bytes to GB, rounded to two decimals
                    double total1 = new BigDecimal(quota_a).doubleValue() / 1024 / 1024 / 1024;

                    quota_a = String.valueOf(Math.round(total1 * 100) / 100.0);

                    Log.e("quota ava", quota_a);

                    // A negative balance shows a plain 0 without the GB suffix.
                    if (Double.valueOf(quota_a) < 0) {
                        available.setText("0");
                    } else {
                        available.setText(quota_a + "GB");
                    }

                    double total = new BigDecimal(quota_c).doubleValue() / 1024 / 1024 / 1024;

                    total2 = String.valueOf(Math.round(total * 100) / 100.0);
                    consumed.setText("      " + total2 + "GB");

                }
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
        URL url;
        String typeStatus,input;
        HttpURLConnection conn;

        ProgressDialog asyncDialog = new ProgressDialog(my_acc_d_consum.this );
        /**
         * These lookups run when the task object is constructed, which needs the activity's layout
         * to be set already.
         */
        final TextView available = (TextView)findViewById(R.id.my_acc_d_plantxt);
        final TextView consumed = (TextView)findViewById(R.id.my_acc_d_consume);

        @Override
        protected void onPreExecute() {
            //set message of the dialog

            asyncDialog.setIndeterminate(true);
            asyncDialog .setProgressStyle(ProgressDialog.STYLE_SPINNER);
            asyncDialog.setMessage("Loading...");
            asyncDialog.show();

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... params) {

            // Runs off the UI thread and only fills jsonout; all view changes wait for
            // onPostExecute. Any exception is printed and leaves jsonout as it was, null on a
            // first run, which onPostExecute treats as no data.
            HttpURLConnection httpCon = null;
            try {
                url = new URL("https://service.example:9091/AppWebService.war/restmobile/MyUsage");
                httpCon = (HttpURLConnection) url.openConnection();
                httpCon.setDoOutput(true);
                httpCon.setRequestMethod("POST");
                httpCon.setRequestProperty("Content-Type", "application/json");

                Log.e("url", String.valueOf(url));

                final ConnectionDetector gv = (ConnectionDetector)my_acc_d_consum.this.getApplicationContext();

                String serviceNumber = gv.getServiceNumber();
                // The body is built by concatenation, so the service number goes in as is; a null
                // number becomes the text null inside the quotes.
                String input = "{\"serviceInstanceNumber\" : \"" + serviceNumber + "\"}";

                Log.e("test", input);

                OutputStream os = httpCon.getOutputStream();
                os.write(input.getBytes());
                os.flush();

                BufferedReader br = new BufferedReader(new InputStreamReader(
                        (httpCon.getInputStream())));

                String output;
                System.out.println("Output from Server .... \n");
                // Only the last line of the reply survives in jsonout.
                while ((output = br.readLine()) != null) {
                    System.out.println(output);
                    Log.d("outfff",output);
                    jsonout = output;
                }
                Log.d("new output", jsonout);

            }
            catch (MalformedURLException e) {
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
            try{

                // A reply that is not a JSON object with a usageList array throws JSONException.
                // That skips the text and the chart but still reaches the dismiss below.
                JSONObject object = new JSONObject(jsonout);
                JSONArray array = object.getJSONArray("usageList");

                int length = array.length();

                if(length > 0){
                    // Runs once, for the first entry only.
                    for(int i = 0;i <= 0;i++){

                        JSONObject ob = array.getJSONObject(i);

                        quota_a = ob.getString("quotaAvailable");

                        quota_c = ob.getString("quotaConsumed");

                        // bytes to GB, rounded to two decimals
                        double total1 = new BigDecimal(quota_a).doubleValue()/1024/1024/1024;

                        // Dividing by 1024 three times turns bytes into GB, and rounding total1 *
                        // 100 keeps two decimals. Example: 1610612736 bytes gives 1.5, and
                        // 1325400064 bytes (about 1.234 GB) gives 1.23.
                        quota_a = String.valueOf(Math.round(total1*100)/100.0);

                        Log.e("quota ava",quota_a);

                        // Rounding happens first. A balance of minus 1 GB shows 0, but a few
                        // negative bytes round to 0.0 and show 0.0GB.
                        if(Double.valueOf(quota_a)<0){
                            available.setText("0");
                        }
                        else {
                            available.setText(quota_a + "GB");
                        }

                        double total = new BigDecimal(quota_c).doubleValue()/1024/1024/1024;

                        // total2 is the consumed GB string that pie1 later reads; the six leading
                        // spaces only pad the displayed text.
                        total2 = String.valueOf(Math.round(total*100)/100.0);
                        consumed.setText("      "+total2+"GB");

                    }

                    // Reached only when usageList has at least one entry, so quota_a and total2
                    // already hold GB strings.
                    pie1();
                }

            }
            catch (JSONException e) {
                e.printStackTrace();
            }
            // Dismissed whether or not parsing succeeded.
            asyncDialog.dismiss();
            super.onPostExecute(result);

        }
    }

}
