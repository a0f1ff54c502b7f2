/*
 * Shows a form for asking to extend a customer's Wi-Fi service, filled with the customer id and
 * name from the application object and a mobile number from the launching intent, plus a city
 * picked from a spinner. Pressing the request button starts a background task that posts these
 * four values as a URL-encoded form over HTTP and keeps the raw reply text. Back on the main
 * thread the reply is parsed as JSON and a toast reports success or failure. The city choice is
 * shared state: the spinner listener writes it, and both halves of the task read it to decide
 * whether anything is sent or shown.
 */
package com.talronor.talronor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class wifi_extend extends Activity  implements AdapterView.OnItemSelectedListener {

    final Context context = this;
    private Activity mActivity;
    private CoordinatorLayout mCLayout;
    private Context mContext;
    /**
     * Customer id copied from the application object in onCreate; the task refuses to send a
     * request when it is empty.
     */
    public String id;
    public String name;
    /**
     * Chosen city, set by onItemSelected; null until a real city is picked, which both task
     * methods treat as "no city".
     */
    public String city;
    public Integer internet;
    public String keys1;
    /**
     * Mobile number received as an intent extra; sent as-is, so it may be null if the launcher did
     * not supply it.
     */
    public String mob1;

    @Override
    protected void onCreate (Bundle savedIntanceState){
        super.onCreate(savedIntanceState);
        // The layout must contain every id looked up below, otherwise findViewById returns null
        // and the later setText or listener calls throw.
        setContentView(R.layout.wifi_extend);
        Button loginTalronor =(Button)findViewById(R.id.wifi_request);
        Button back =(Button)findViewById(R.id.wifi_back);
        EditText idText =(EditText)findViewById(R.id.wifi_custid);
        EditText nameText =(EditText)findViewById(R.id.wifi_name);
        EditText contact_mob = (EditText) findViewById(R.id.contact_mob_wifi);
        // The application object must be a ConnectionDetector, otherwise this cast throws
        // ClassCastException and the screen never opens.
        ConnectionDetector ad = ((ConnectionDetector) getApplicationContext());
        id = ad.getCustid();
        name = ad.getCustName();
        // The id and name fields are filled for display only; the request sends the id and name
        // fields of the activity, so edits typed into these boxes are not sent.
        idText.setText(id);
        nameText.setText(name);
        // Null when the extra is absent; setText(null) then just leaves the box empty.
        mob1 = getIntent().getStringExtra("EdiTtEXTvALUEmove");
        contact_mob.setText(mob1);

        Spinner spinner = (Spinner) findViewById(R.id.spinner_wifi);
        // Registered before the adapter is attached; once it is attached the spinner reports its
        // initial selection, the placeholder, which leaves city null.
        spinner.setOnItemSelectedListener(this);

        // Spinner Drop down elements
        List<String> categories = new ArrayList<String>();
        // Index 0 is a placeholder, not a city; onItemSelected compares against this exact string
        // to clear city.
        categories.add(0, "Please Select City");
        categories.add("ABOHAR");
        categories.add("AGRA");
        categories.add("AHMEDGARH");
        categories.add("AJNALA");
        categories.add("ALAMGIR");
        categories.add("ALL");
        categories.add("AMARGARH");
        categories.add("AMBALA");
        categories.add("AMBALA_CITY");
        categories.add("AMLOH");
        categories.add("AMRITSAR");
        categories.add("ANANDPUR_SAHIB");
        categories.add("ANANTNAG");
        categories.add("ANDLU");
        categories.add("ARNIWALA");
        categories.add("AWANTIPURA");
        categories.add("BABA_BAKALA");
        categories.add("BADAL");
        categories.add("BADDI");
        categories.add("BADHNI_KALAN");
        categories.add("BAGHAPURANA");
        categories.add("BAGRIAN");
        categories.add("BAJA KHANA");
        categories.add("BALACHAUR");
        categories.add("BALLAN");
        categories.add("BALTANA");
        categories.add("BANDIPURA");
        categories.add("BANGA");
        categories.add("BANIHAL");
        categories.add("BANUR");
        categories.add("BARNALA");
        categories.add("BASSI_PATHANA");
        categories.add("BATALA");
        categories.add("BATHINDA");
        categories.add("BEHRAM");
        categories.add("BHADAUR");
        categories.add("BHADRA");
        categories.add("BHADSON");
        categories.add("BHIKHI");
        categories.add("BHIWANI");
        categories.add("BHIWANIGARH");
        categories.add("BHUCHO_MANDI");
        categories.add("BHUNTAR");
        categories.add("BILAWAR");
        categories.add("BILGA");
        categories.add("BUDHLADA");
        categories.add("BUTTAR_KALAN");
        categories.add("CHAHERU");
        categories.add("CHAKU_JAMIAT");
        categories.add("CHAMKAUR_SAHIB");
        categories.add("CHANDIGARH");
        categories.add("CHARKHI_DADRI");
        categories.add("CHEEKA");
        categories.add("CHEEMA");
        categories.add("CHHAPAR");
        categories.add("CHOMU");
        categories.add("CHUGHA");
        categories.add("CHURU");
        categories.add("DABWALI_HAR");
        categories.add("DABWALI_PUN");
        categories.add("DADRI");
        categories.add("DALHOUSIE");
        categories.add("DASUYA");
        categories.add("testuser_a");
        categories.add("DEEP_SINGH_WALA");
        categories.add("DEHLON");
        categories.add("DELHI");
        categories.add("DERABASSI");
        categories.add("DERA_BABA_NANAK");
        categories.add("DEVIGARH");
        categories.add("DHADHOGAL");
        categories.add("DHANAULA");
        categories.add("DHANUALA");
        categories.add("DHARAMKOT");
        categories.add("DHURI");
        categories.add("DINANAGAR");
        categories.add("DIRBA");
        categories.add("DODA");
        categories.add("DORAHA");
        categories.add("DUDHAN_SADHAN");
        categories.add("ELLANABAD");
        categories.add("FARIDKOT");
        categories.add("FATEHGARH_CHURIAN");
        categories.add("FATEHGARH_SAHIB");
        categories.add("FAZILKA");
        categories.add("FEROZEPUR");
        categories.add("FEROZEPUR_CANTT");
        categories.add("GARHDIWALA");
        categories.add("GARHSHANKAR");
        categories.add("GHOMAN");
        categories.add("GHUBAYA");
        categories.add("GIDDERBAHA");
        categories.add("GOINDWAL");
        categories.add("GONIANA");
        categories.add("GORAYA");
        categories.add("GREATER_NOIDA");
        categories.add("GR_NOIDA");
        categories.add("GURDASPUR");
        categories.add("GURGAON");
        categories.add("GURU_HAR_SAHAI");
        categories.add("HALWARA");
        categories.add("HANDIAYA");
        categories.add("HANSI");
        categories.add("HANUMANGARH");
        categories.add("HARIANA");
        categories.add("testuser_b");
        categories.add("HIMACHAL");
        categories.add("HISSAR");
        categories.add("HOSHIARPUR");
        categories.add("HP");
        categories.add("JAGADHRI");
        categories.add("JAGRAON");
        categories.add("JAIPUR");
        categories.add("JAITU");
        categories.add("JALALABAD");
        categories.add("JALANDHAR");
        categories.add("JAMMU");
        categories.add("JANDIALA_GURU");
        categories.add("JARG");
        categories.add("JIND");
        categories.add("JINGRAN");
        categories.add("JODHAN");
        categories.add("KAITHAL");
        categories.add("KAKAPURA");
        categories.add("KALANAUR");
        categories.add("KALANAUR_HAR");
        categories.add("KALANAUR_HR");
        categories.add("KALKA");
        categories.add("KAMMO_MAJRA");
        categories.add("KAPURTHALA");
        categories.add("KARNAL");
        categories.add("KARTARPUR");
        categories.add("KATHUA");
        categories.add("KATRA");
        categories.add("KHANAURI");
        categories.add("KHANNA");
        categories.add("KHANOURI");
        categories.add("KHARAR");
        categories.add("KHEMKARAN");
        categories.add("KHREW");
        categories.add("KILLA_RAIPUR");
        categories.add("KISHTWAR");
        categories.add("KOHARA");
        categories.add("KOTKAPURA");
        categories.add("KOT_ISE_KHAN");
        categories.add("KULGAM");
        categories.add("KULLU");
        categories.add("KURUKSHETRA");
        categories.add("LADWA");
        categories.add("LALTON_KALAN");
        categories.add("LANDRAN");
        categories.add("LANDRA_ROAD");
        categories.add("LASSIPORA");
        categories.add("LATALA");
        categories.add("LEHRAGAGA");
        categories.add("LOPOKE");
        categories.add("LUDHIANA");
        categories.add("MACHIWARA");
        categories.add("MAJITHA");
        categories.add("MALAUDH");
        categories.add("MALERKOTLA");
        categories.add("MALOUT");
        categories.add("MANALI");
        categories.add("MANDI");
        categories.add("MANDI_GOBINDGARH");
        categories.add("MANSA");
        categories.add("MATHURA");
        categories.add("MAUR_MANDI");
        categories.add("MAYA_GARDEN");
        categories.add("MEERUT");
        categories.add("MEHAL_KALAN");
        categories.add("MEHNA");
        categories.add("MOGA");
        categories.add("MOHALI");
        categories.add("MORINDA");
        categories.add("MOUSSOURIE");
        categories.add("MUKERIAN");
        categories.add("MUKTSAR");
        categories.add("MULLANPUR");
        categories.add("MULLANPUR_DAKHA");
        categories.add("MURADABAD");
        categories.add("MUSEWAL");
        categories.add("MUTHI");
        categories.add("NABHA");
        categories.add("NAGROTA");
        categories.add("NAHAN");
        categories.add("NAKODAR");
        categories.add("NALAGARH");
        categories.add("NANGAL");
        categories.add("NARWANA");
        categories.add("NAWANSHAHR");
        categories.add("NEWA");
        categories.add("NIHAL_SINGH_WALA");
        categories.add("NOIDA");
        categories.add("NOORMAHAL");
        categories.add("PAKHOWAL");
        categories.add("PALAMPUR");
        categories.add("PAMPORE");
        categories.add("PANCHKULA");
        categories.add("PANDHER_KHERI");
        categories.add("PANIPAT");
        categories.add("PAONTA_SAHIB");
        categories.add("PATHANKOT");
        categories.add("PATIALA");
        categories.add("PATRAN");
        categories.add("PATTI");
        categories.add("PATTO_HIRA_SINGH");
        categories.add("PEHOWA");
        categories.add("PHAGWARA");
        categories.add("PHARALA");
        categories.add("PHILLAUR");
        categories.add("PINJORE");
        categories.add("POHIR");
        categories.add("PULAWAMA");
        categories.add("QADIAN");
        categories.add("RAHON");
        categories.add("RAIKOT");
        categories.add("RAJGARH");
        categories.add("RAJOURI");
        categories.add("RAJPURA");
        categories.add("RAMAN_MANDI");
        categories.add("RAMBAN");
        categories.add("RAMPURAPHUL");
        categories.add("RAMPUR_BUSHAHR");
        categories.add("RANIA");
        categories.add("RAUNI");
        categories.add("RAYYA");
        categories.add("REWARI");
        categories.add("ROHTAK");
        categories.add("ROOMI");
        categories.add("ROPAR");
        categories.add("RS_PURA");
        categories.add("SADULPUR");
        categories.add("SAHARANPUR");
        categories.add("SAHNEWAL");
        categories.add("SAMADH_BHAI");
        categories.add("SAMANA");
        categories.add("SAMBA");
        categories.add("SAMRALA");
        categories.add("SANGRUR");
        categories.add("SARDULGARH");
        categories.add("SEC17_GURGARON");
        categories.add("SHAHBAD");
        categories.add("SHIMLA");
        categories.add("SHRIGANGA_NAGAR");
        categories.add("SIRHIND");
        categories.add("SIRSA");
        categories.add("SOLAN");
        categories.add("SONIPAT");
        categories.add("SRINAGAR");
        categories.add("SUDHAR");
        categories.add("SUJANPUR");
        categories.add("SULTANPUR");
        categories.add("SUNAM");
        categories.add("SUNDER_NAGAR");
        categories.add("SUSHANT_CITY_GURGAON");
        categories.add("TALWANDI_BHAI");
        categories.add("TALWANDI_CHAUDHRIAN");
        categories.add("TALWANDI_SABO");
        categories.add("TANDA");
        categories.add("TAPA");
        categories.add("TAPPA");
        categories.add("TARAGARH");
        categories.add("TARNTARAN");
        categories.add("TRAL");
        categories.add("UDHAMPUR");
        categories.add("UNA");
        categories.add("YAMUNANAGAR");
        categories.add("ZIRA");
        categories.add("ZIRAKPUR");

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories);

        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        spinner.setAdapter(dataAdapter);


        // An AsyncTask instance can run only once, so each click builds a fresh task; several
        // quick clicks start several independent requests.
        loginTalronor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CheckTypesTask().execute();
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent11 = new Intent(wifi_extend.this, MainActivity1.class);
                // With CLEAR_TOP, if MainActivity1 is already in the back stack the activities
                // above it, this one included, are finished rather than stacking another copy.
                myIntent11.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                wifi_extend.this.startActivity(myIntent11);
            }
        });
    }

    /**
     * Runs on the main thread whenever the spinner selection changes, so city always reflects the
     * latest choice before the button is pressed.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // On selecting a spinner item
        String item = parent.getItemAtPosition(position).toString();

        // Both the list entry and this literal are the same interned string constant, so picking
        // the placeholder takes the else branch and sets city to null.
        if(item != "Please Select City") {
            // Inside this callback the selected item is the one at position, so this equals item.
            city = parent.getSelectedItem().toString();
        }
        else{
            city = null;
        }

    }

    /**
     * Nothing to do here: city keeps its previous value.
     */
    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }


    /**
     * Runs the request in two phases: doInBackground sends the form and stores the reply in
     * result1, then onPostExecute parses it and reports to the user; execute is called with no
     * arguments.
     */
    private class CheckTypesTask extends AsyncTask<String, Void, Void> {
        /**
         * Built when the task is constructed, which happens in the click handler on the main
         * thread, as the dialog requires.
         */
        final ProgressDialog asyncDialog = new ProgressDialog(wifi_extend.this) ;
        /**
         * Written on the worker thread and read in onPostExecute; stays null if the request or
         * reading failed, or if no request was made.
         */
        String result1 = null;
        @Override
        protected void onPreExecute() {
            // Indeterminate spinner because the task publishes no progress; it stays up until one
            // of the two dismiss calls in onPostExecute.
            asyncDialog.setIndeterminate(true);
            asyncDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            asyncDialog.setMessage("Loading...");
            asyncDialog.show();
            super.onPreExecute();
        }

        // The request runs in doInBackground; its reply is shown here, on the main thread.
        @Override
        protected void onPostExecute(Void result) {
            // Same guard as doInBackground, so a missing id or city both skips the request and
            // lands here. Example: leaving the spinner on the placeholder gives city null, no
            // network call, and the "City is Mandatory" toast, even though the real cause may be
            // an empty id.
            if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(city)) {
                asyncDialog.onStart();

                try {
                    // The reply must be a JSON object with an integer "code". For example
                    // {"code":1} shows the success toast and {"code":0} shows "Sorry, Try Again".
                    // A reply with no code, or non-JSON text, makes getInt or the constructor
                    // throw into the catch, so no toast at all appears.
                    JSONObject json_data = new JSONObject(result1);
                    int code = json_data.getInt("code");
                    if (code == 1) {

                        Toast.makeText(getBaseContext(), "Hi Customer Our Team will be in touch with you shortly", Toast.LENGTH_LONG).show();

                    } else {
                        Toast.makeText(getBaseContext(), "Sorry, Try Again", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    // Also reached when result1 is null after a failed request; the failure is
                    // only logged here.
                    Log.e("Fail 3", e.toString());
                }
                // Placed after the try so the dialog closes whether parsing succeeded or not.
                asyncDialog.dismiss();


            }

            else
                {
                    Toast.makeText(getBaseContext(), "City is Mandatory", Toast.LENGTH_SHORT).show();
                    // Each branch dismisses the dialog, so it never stays on screen after the task
                    // ends.
                    asyncDialog.dismiss();
            }

        }



        @Override
        protected Void doInBackground(String... params) {
            // Same check as onPostExecute; when it fails no request is made and result1 stays
            // null.
            if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(city)) {

                // Add your data

                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

                // Form field names the server reads; name and mob1 are sent as they are, even when
                // null or empty.
                nameValuePairs.add(new BasicNameValuePair("id", id));
                nameValuePairs.add(new BasicNameValuePair("name", name));
                nameValuePairs.add(new BasicNameValuePair("city", city));
                nameValuePairs.add(new BasicNameValuePair("mob1", mob1));

                // Execute HTTP Post Request
                InputStream is = null;
                try {
                    // A new client is created per request and not reused between clicks.
                    HttpClient httpclient = new DefaultHttpClient();
                    HttpPost httppost = new HttpPost("https://portal.example/appnp/wifi_extend1.php");
                    // Encodes the pairs as an application/x-www-form-urlencoded body for the POST.
                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    // Blocks the worker thread until the server answers; any network or protocol
                    // error jumps to the catch below.
                    HttpResponse response = httpclient.execute(httppost);
                    HttpEntity entity = response.getEntity();
                    is = entity.getContent();
                    Log.e("pass 1", "connection success ");
                } catch (Exception e) {
                    Log.e("Fail 1", e.toString());
                    // Toasts need a Looper thread and this runs on the AsyncTask worker, so the
                    // message is posted to the main thread instead.
                    runOnUiThread(() -> Toast.makeText(getApplicationContext(), "Invalid IP Address", Toast.LENGTH_LONG).show());
                }

                // If the request failed, is is still null and the InputStreamReader constructor
                // throws NullPointerException, which the catch logs as "Fail 2". The reply is
                // decoded as ISO-8859-1, so multi-byte UTF-8 characters in it come out as several
                // separate characters.
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8)) {
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        // readLine drops line breaks, so one is added back per line. For example a
                        // one-line reply {"code":1} becomes {"code":1} plus a newline, and the
                        // JSON parser ignores that trailing whitespace.
                        sb.append(line + "\n");
                    }
                    // try-with-resources closes the reader, and with it the stream, again on exit;
                    // closing an already-closed stream is harmless here.
                    is.close();
                    result1 = sb.toString();
                    Log.e("pass 2", "connection success ");
                } catch (Exception e) {
                    Log.e("Fail 2", e.toString());
                }
            }
            // The reply is passed through result1 rather than the return value, so onPostExecute
            // always receives null as its argument.
            return null;
        }
    }

}
