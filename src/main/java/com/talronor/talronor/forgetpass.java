/*
 * Requests a one-time password as soon as the screen opens, using the customer id and the value
 * passed in the intent extras EdiTtEXTvALUE1 and EdiTtEXTvALUE. When the button is pressed, it
 * sends the entered OTP to be checked. Network calls (pass1, tokengen, otps) run on AsyncTask
 * worker threads, and each returns the raw reply body. The matching *_reply methods parse that
 * JSON on the UI thread and either show a toast or open mainscreen with the back stack cleared.
 * The fields mob1, custid and otp1 carry the input values from the UI thread to the worker
 * threads, and a successful check writes the reply's account values and the token into the MyPrefs
 * preferences file.
 */
package com.talronor.talronor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class forgetpass extends Activity {

	/**
	 * Keys under which otps_reply stores values in the MyPrefs file; being public static, other
	 * classes can read the same entries with them.
	 */
	public static final String ServiceNumber = "emailKey";
    public static final String Token = "TokenKey";
    public static final String Account = "nameKey";
    public static final String CustName = "CustNameKey";
    public static final String CustId = "CustIdKey";
    public static final String MyPREFERENCES = "MyPrefs" ;
    SharedPreferences sharedpreferences;
    final Context context = this;
    private WebView webview;
	/**
	 * mob1 and custid are set once from the intent in onCreate, otp1 is read from the text field
	 * just before each check, and sp_token holds the token saved after a successful check.
	 */
	public String mob1,otp1,custid,sp_token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgetpass);   
		
		Button mob1otp=(Button)findViewById(R.id.mob1_otp); // button click event

		mob1otp.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				 // A fresh task object is created on every click, because an AsyncTask instance
				 // can be executed only once and a second execute on it would throw.
				 new CheckTypesTask().execute(); 
			}

		});
		// The extras are read before Pass1Task starts, so pass1 on the worker thread sees them in
		// the fields.
		Intent in =getIntent();
		mob1 = in.getStringExtra("EdiTtEXTvALUE");
		custid = in.getStringExtra("EdiTtEXTvALUE1");
		Log.e(mob1,"textqq");
		Log.e(custid,"textqq1");
		// The OTP request goes out as soon as the screen is created, without waiting for any user
		// action.
		new Pass1Task().execute();
	}
	
	// Asks for an OTP in the background, then shows the answer
	private class Pass1Task extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			return pass1();
		}
		@Override
		protected void onPostExecute(String result) {
			pass1_reply(result);
		}
	}

	/**
	 * Runs on Pass1Task's worker thread: posts id and name as a form-encoded body and returns the
	 * whole reply, with a newline after each line, or null if sending or reading fails.
	 */
	public String pass1() {
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		//first parameter is the name of the form field and second parameter is the value sent in this field
		nameValuePairs.add(new BasicNameValuePair("id",custid));
		nameValuePairs.add(new BasicNameValuePair("name",mob1));

		//making HTTP request
		InputStream is = null;
		
		try{
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost("https://otp.example/d/pass23.php");
			//add your data
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			is = entity.getContent();
			Log.e("pass 1", "connection success ");
		}
		
		catch(Exception e)
		{
			Log.e("Fail 1", e.toString());
			// Toast must be shown from the UI thread, so it is posted there; is stays null, the
			// reader below then fails, that failure is logged as Fail 2, and null is returned.
			runOnUiThread(() -> Toast.makeText(getApplicationContext(), "Invalid IP Address", Toast.LENGTH_LONG).show());
		}
	
		String result = null;
		//convert response to string
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(is,"iso-8859-1"),8)) {
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) 
			{
				// readLine drops line endings, so one is added back; a reply such as {"code":"1"}
				// becomes {"code":"1"} plus a newline, which JSONObject still parses.
				sb.append(line + "\n");
			}
			is.close();
			result=sb.toString();
			Log.e("pass 2", "connection success ");
		}
		catch(Exception e)
		{
			Log.e("Fail 2", e.toString());
		}
		return result;
	}

	/**
	 * Runs on the UI thread. Code "100" sends the user back to mainscreen and closes this screen,
	 * "1" only shows a toast, and any other string code does nothing. A body that cannot be
	 * parsed, or one with a missing or non-string code, falls into the catch, which also returns
	 * to mainscreen.
	 */
	public void pass1_reply(String result) {
		try{
			JSONObject json_data = new JSONObject(result);
			
			// The cast needs the code as a JSON string: a numeric 1 instead of "1" throws
			// ClassCastException, which the catch below handles.
			String code=(String)json_data.get("code");
			if(code.equals("100"))
			{
				Toast.makeText(getBaseContext(), "Limit Exceed for OTP Login for this Month", Toast.LENGTH_SHORT).show();
				Intent i1 = new Intent(this, mainscreen.class);
			   i1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			   startActivity(i1);
			   finish();
			}
			if(code.equals("1"))
			{
				Toast.makeText(getBaseContext(), "Loading......", Toast.LENGTH_SHORT).show();
				String code1=(String)json_data.get("code1");
			}
			
		}
		catch(Exception e)
		{
			Log.e("Fail 3", e.toString());
			Toast.makeText(getBaseContext(), "Invalid Credetials Please try again", Toast.LENGTH_LONG).show();
			   Intent i1 = new Intent(this, mainscreen.class);
			   i1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			   startActivity(i1);
			   finish();
		}
	}
		
	/**
	 * Same transport and reading as pass1, with otp1 added as the otps field; CheckTypesTask calls
	 * it on its worker thread right after tokengen.
	 */
	public String otps() {
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		//first parameter is the name of the form field and second parameter is the value sent in this field
		nameValuePairs.add(new BasicNameValuePair("id",custid));
		nameValuePairs.add(new BasicNameValuePair("name",mob1));
		nameValuePairs.add(new BasicNameValuePair("otps",otp1));

		//making HTTP request
		InputStream is = null;
		
		try{
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost("https://otp.example/d/ls1.php");
			//add your data
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			is = entity.getContent();
			Log.e("pass 1", "connection success ");
		}
		
		catch(Exception e)
		{
			Log.e("Fail 1", e.toString());
			runOnUiThread(() -> Toast.makeText(getApplicationContext(), "Invalid IP Address", Toast.LENGTH_LONG).show());
		}
	
		String result = null;
		//convert response to string
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(is,"iso-8859-1"),8)) {
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) 
			{
				sb.append(line + "\n");
			}
			is.close();
			result=sb.toString();
			Log.e("pass 2", "connection success ");
		}
		catch(Exception e)
		{
			Log.e("Fail 2", e.toString());
		}
		return result;
	}

	/**
	 * Success is decided only by "codes" being "1". In that case code3s is stored under Account,
	 * code4s under ServiceNumber, code2s under CustName and code1s under CustId. Any other codes
	 * value shows a retry toast and keeps this screen open so another OTP can be entered, while a
	 * parse failure returns to mainscreen.
	 */
	public void otps_reply(String result) {
		try{
			JSONObject json_data = new JSONObject(result);
			
			String code=(String)json_data.get("codes");
			if(code.equals("1"))
			{
				String code1=(String)json_data.get("code1s");
				String code3=(String)json_data.get("code3s");
				String code4=(String)json_data.get("code4s");
				String code2=(String)json_data.get("code2s");
				Log.e(code1,"code1s");
		        Log.e(code,"codes");
		        Log.e(code2,"code2s");
				Toast.makeText(getBaseContext(), "Login Successful", Toast.LENGTH_LONG).show();
				
				// The application object must be a ConnectionDetector; otherwise the cast throws
				// and the catch sends the user to mainscreen without saving.
				sp_token = ((ConnectionDetector) getApplicationContext()).getToken();
				
				sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
		        SharedPreferences.Editor editor = sharedpreferences.edit();
		        editor.putString(Account, code3);
		        editor.putString(ServiceNumber, code4);
		        editor.putString(CustName, code2);
		        editor.putString(CustId, code1);
		        editor.putString(Token, sp_token);
		        // commit writes synchronously, so the values are stored before mainscreen is
		        // started below.
		        editor.commit();
				
				Intent i = new Intent(this, mainscreen.class);
			    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    startActivity(i);
			    finish();
			    }
			else
			{
				Toast.makeText(getBaseContext(), "Sorry, Try Again", Toast.LENGTH_LONG).show();
			}
		}
		catch(Exception e)
		{
			Log.e("Fail 3", e.toString());
			   Intent i1 = new Intent(this, mainscreen.class);
			   i1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			   startActivity(i1);
			   finish();
		}
	}
	
	
	// Registers the token and checks the OTP in the background, then shows the answers
	private class CheckTypesTask extends AsyncTask<String, Void, Void>{

		ProgressDialog asyncDialog = new ProgressDialog(forgetpass.this);
		String token, login;

		@Override
		protected void onPreExecute() {
			asyncDialog.setIndeterminate(true);
			asyncDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			asyncDialog.setMessage("Loading...");
			// The OTP is read in onPreExecute because views may only be touched on the UI thread;
			// doInBackground then reaches it through the otp1 field.
			EditText otp11 =  (EditText)findViewById(R.id.otp1);
			otp11.requestFocus();
			otp1 = otp11.getText().toString();
			
			super.onPreExecute();
		}
		
		@Override
		protected Void doInBackground(String... params) {
			// Both requests run one after the other on the same worker thread, so the token post
			// finishes before the OTP is sent; the replies are kept in fields for onPostExecute.
			token = tokengen();
			login = otps();
			return null;	
		}
		@Override
		protected void onPostExecute(Void result) {
			// The token reply is handled first, but its outcome does not stop otps_reply from
			// running, so the OTP result alone decides navigation.
			tokengen_reply(token);
			otps_reply(login);	
		}
	}
	/**
	 * Posts the customer id, the token held by the application object and the fixed type "MOB",
	 * then reads the reply exactly as pass1 does.
	 */
	public String tokengen() {
		String tk = (((ConnectionDetector)this.getApplicationContext()).getToken());
		
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		//first parameter is the name of the form field and second parameter is the value sent in this field
		nameValuePairs.add(new BasicNameValuePair("cust_id",custid));
		nameValuePairs.add(new BasicNameValuePair("token_id",tk));
		nameValuePairs.add(new BasicNameValuePair("type1","MOB"));

		//making HTTP request
		InputStream is = null;
		
		try{
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost("https://selfcare.example/appnp/app_token.php");
			//add your data
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			
			//http post
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			is = entity.getContent();
			Log.e("pass 1", "connection success ");
		}
		
		catch(Exception e)
		{
			Log.e("Fail 1", e.toString());
			runOnUiThread(() -> Toast.makeText(getApplicationContext(), "Invalid IP Address", Toast.LENGTH_LONG).show());
		}
	
		String result = null;
		//convert response to string
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(is,"iso-8859-1"),8)) {
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) 
			{
				sb.append(line + "\n");
			}
			is.close();
			result=sb.toString();
			Log.e("pass 2", "connection success ");
		}
		catch(Exception e)
		{
			Log.e("Fail 2", e.toString());
		}
		return result;
	}

	/**
	 * Only reports problems: a code other than "1" or an unparsable reply shows a toast, and
	 * nothing here navigates or changes state.
	 */
	public void tokengen_reply(String result) {
		try{
			JSONObject json_data = new JSONObject(result);
			
			String code=(String)json_data.get("code");
			if(!code.equals("1"))
			{
				Toast.makeText(getBaseContext(), "Sorry, Try Again", Toast.LENGTH_LONG).show();
			}
		}
		catch(Exception e)
		{
			Log.e("Fail 3", e.toString());
			Toast.makeText(getBaseContext(), "Invalid Credetials Please try again", Toast.LENGTH_LONG).show();
		}
	}
}
