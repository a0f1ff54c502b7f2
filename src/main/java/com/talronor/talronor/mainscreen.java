/*
 * Entry screen that, when the account button is tapped, checks for a connected Wi-Fi or mobile
 * network and then picks the next screen from saved login data. The saved values live in the
 * private shared preferences file named by MyPREFERENCES. When the ServiceNumber key is present,
 * they are copied onto the application object, cast to ConnectionDetector, where later screens
 * read them. With that key the user goes to MainActivity1, otherwise to My_account. With no
 * network the flow stops after a toast.
 */
package com.talronor.talronor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

public class mainscreen extends Activity {

    ConnectionDetector cd;

    public static final String MyPREFERENCES = "MyPrefs" ;
    /**
     * Keys in that preferences file. The presence of the ServiceNumber key alone decides which
     * screen opens; the other four are read alongside it.
     */
    public static final String Account = "nameKey";
    public static final String ServiceNumber = "emailKey";
    public static final String CustName = "CustNameKey";
    public static final String CustId = "CustIdKey";
    public static final String Token = "TokenKey";

    SharedPreferences sharedpreferences;
    /**
     * Filled from the application object in onPostExecute once the stored values have been copied
     * there.
     */
    public String cust_id,token_id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mainscreen);


        Button myacc = (Button)findViewById(R.id.myacc);

        myacc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check runs first. With no network it shows a toast and the task is never
                // started.
                boolean status = haveNetworkConnection();
                // permitAll turns off StrictMode thread checks for the UI thread from here on, for
                // every later call on it, not just this click.
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
                if (status)
                    new CheckTypesTask().execute();
            }
        });

    }


    private boolean haveNetworkConnection() {

        ConnectivityManager mConnectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Scans every network the system reports, not only the active one, so one connected Wi-Fi
        // or mobile entry is enough; type names are compared ignoring case.
        NetworkInfo networkInfo[] = mConnectivity.getAllNetworkInfo();
        boolean haveConnectedWifi = false;
        boolean haveConnectedMobile = false;
        for (NetworkInfo ni : networkInfo) {
            if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                if (ni.isConnected())
                    haveConnectedWifi = true;
            if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                if (ni.isConnected())
                    haveConnectedMobile = true;
        }
        // The toast appears only when neither type is connected. finishActivity(0) acts on an
        // activity started for result with request code 0, not on this screen.
        if(!haveConnectedWifi && !haveConnectedMobile){
            Toast.makeText(mainscreen.this," Please Check your Internet Connectivity ",Toast.LENGTH_LONG).show();
            finishActivity(0);
        }
        return haveConnectedWifi || haveConnectedMobile;
    }


    private class CheckTypesTask extends AsyncTask<String,Void,Void> {

        /**
         * Built together with the task, so the task must be created on the UI thread while this
         * activity is alive; every navigation path below dismisses it.
         */
        ProgressDialog asyncDialog = new ProgressDialog(mainscreen.this );

        @Override
        protected void onPreExecute() {
            //set message of the dialog

            asyncDialog.setIndeterminate(true);
            asyncDialog .setProgressStyle(ProgressDialog.STYLE_SPINNER);
            asyncDialog.setMessage("Loading...");
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... params) {



            // No background work is done; the reading and navigation all happen in onPostExecute
            // on the UI thread.
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {


            sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
            // A present service number means a stored login; an absent one sends the user to
            // My_account.
            if (sharedpreferences.contains(ServiceNumber))
            {
                // getApplicationContext must return the app's ConnectionDetector subclass or this
                // cast throws ClassCastException; the usage and plan screens read the service
                // number back from it.
                final ConnectionDetector gv = (ConnectionDetector) mainscreen.this.getApplicationContext();
                // Keys other than ServiceNumber that are missing come back as empty strings here,
                // not null.
                gv.setServiceNumber(sharedpreferences.getString(ServiceNumber, ""));
                gv.setAccount(sharedpreferences.getString(Account, ""));
                gv.setCustName(sharedpreferences.getString(CustName, ""));
                gv.setCustid(sharedpreferences.getString(CustId, ""));
                gv.setToken(sharedpreferences.getString(Token, ""));

                String check = gv.getAccount();

                // An account of three spaces fails the trim test and takes the else branch. Both
                // branches open MainActivity1 and dismiss the dialog; only this one logs the
                // customer id.
                if(check != null && !check.isEmpty() && !check.trim().equals("")){
                    Log.e("GV2",gv.getCustid());
                    cust_id = gv.custid;
                    token_id = gv.getToken();
                    Intent newActivity = new Intent(mainscreen.this, MainActivity1.class);
                    // FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing
                    // MainActivity1 in the task instead of stacking another copy on top.
                    newActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(newActivity);
                    asyncDialog.dismiss();

                }
                else{
                    cust_id = gv.custid;
                    token_id = gv.getToken();
                    Intent newActivity = new Intent(mainscreen.this, MainActivity1.class);
                    newActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(newActivity);
                    asyncDialog.dismiss();
                }
            }

            else {
                Intent newActivity = new Intent(mainscreen.this, My_account.class);
                newActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(newActivity);
                asyncDialog.dismiss();


            }
        }
    }
}
