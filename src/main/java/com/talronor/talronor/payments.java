/*
 * Fetches the account's recent payments from a billing web service and fills three amount and date
 * rows. onCreate relaxes the StrictMode thread policy and starts CheckTypesTask. Its
 * doInBackground POSTs a JSON body holding the account number taken from the application object
 * and keeps the last response line in jsonout. onPostExecute then parses that string on the UI
 * thread and writes up to the first three entries of paymentList. search_bill performs the same
 * request, parsing and display in a single call on whichever thread invokes it.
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
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class payments extends Activity 
{

	/**
	 * Written by the background request and read by onPostExecute; it keeps only the last line
	 * read, so a response spread over several lines leaves just its final line here.
	 */
	String	jsonout;
	String payment1 , payment2 , payment3 ;
	String pdate1 ,pdate2 ,pdate3 ;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.payments);
		// Permits every operation on the calling thread, including network access, which
		// StrictMode could otherwise flag on the main thread.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);


		new CheckTypesTask().execute();

	}

	/**
	 * Requests, parses and displays in one pass and touches the views directly, so it must run on
	 * the UI thread; every checked failure is only printed.
	 */
	private void search_bill()
	{

		try
		{

			TextView amt1 = (TextView) findViewById(R.id.payments_amt1);
			TextView date1 = (TextView) findViewById(R.id.payments_date1);
			TextView amt2 = (TextView) findViewById(R.id.payments_amt2);
			TextView date2 = (TextView) findViewById(R.id.payments_date2);
			TextView amt3 = (TextView) findViewById(R.id.payments_amt3);
			TextView date3 = (TextView) findViewById(R.id.payments_date3);

			URL url = new URL("https://billing.example:9091/AppWebService.war/restmobile/searchpayment");

			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json");

			// JSONObject.quote escapes the account and wraps it in double quotes, so for account
			// ABC the body is {"billingAcntNumber" : "ABC"}.
			String input = "{\"billingAcntNumber\" : "+ JSONObject.quote(((ConnectionDetector) getApplicationContext()).getAccount()) + "}";

			OutputStream os = conn.getOutputStream();
			os.write(input.getBytes());
			os.flush();

			BufferedReader br = new BufferedReader(new InputStreamReader((conn.getInputStream())));

			String output;
			// Each line overwrites jsonout, so only the final line reaches the parser.
			while ((output = br.readLine()) != null)
			{
				System.out.println(output);
				jsonout = output;
			}

			JSONObject json = new JSONObject(jsonout);
			JSONArray jArr = json.getJSONArray("paymentList");

			int length = jArr.length();

			// Each block fills one row only when the list has at least that many entries: with 2
			// entries rows 1 and 2 are set and row 3 keeps its layout text. Each loop runs exactly
			// once, for index 0, 1 or 2.
			if (length> 0)
			{
				for ( int i = 0 ; i <=0  ; i++)
				{
					JSONObject obj = jArr.getJSONObject(i);
					payment1 = obj.getString("totalamount");
					pdate1 = obj.getString("paymentdateStr");
					Log.e("payment" ,payment1);
					amt1.setText("Rs. " + payment1);
					// substring(0, 10) keeps the first ten characters of paymentdateStr and throws
					// StringIndexOutOfBoundsException, which none of the catches handle, if the
					// string is shorter.
					date1.setText(pdate1.substring(0, 10));

				}

			}

			if (length> 1 ) 
			{

				for ( int i = 1 ; i <=1  ; i++)
				{
					JSONObject obj = jArr.getJSONObject(i);
					payment2 = obj.getString("totalamount");
					pdate2 = obj.getString("paymentdateStr");
					Log.e("payment2" ,payment2);
					amt2.setText("Rs. " + payment2);
					date2.setText(pdate2.substring(0, 10));
					Log.e("Pay2" ,payment2);

				}

			} 

			if (length> 2 ) 
			{

				for ( int i = 2 ; i <=2  ; i++)
				{
					JSONObject obj = jArr.getJSONObject(i);
					payment3 = obj.getString("totalamount");
					pdate3 = obj.getString("paymentdateStr");
					Log.e("payment3" ,payment3);
					amt3.setText("Rs. " + payment3);
					date3.setText(pdate3.substring(0, 10));

				}

			} 
			conn.disconnect();
		} 
		catch (MalformedURLException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
	}


	private class CheckTypesTask extends AsyncTask<String, Void, Void>{

		/**
		 * One dialog per task instance; a given AsyncTask may be executed only once.
		 */
		ProgressDialog asyncDialog = new ProgressDialog(payments.this);

		String typeStatus;
		HttpURLConnection conn;
		URL url;
		String input;

		/**
		 * Looked up when the task is constructed in onCreate, which happens after setContentView,
		 * so the layout views already exist.
		 */
		final TextView amt1 = (TextView) findViewById(R.id.payments_amt1);
		final TextView date1 = (TextView) findViewById(R.id.payments_date1);
		final TextView amt2 = (TextView) findViewById(R.id.payments_amt2);
		final TextView date2 = (TextView) findViewById(R.id.payments_date2);
		final TextView amt3 = (TextView) findViewById(R.id.payments_amt3);
		final TextView date3 = (TextView) findViewById(R.id.payments_date3);

		@Override
		protected void onPreExecute() {
			asyncDialog.setIndeterminate(true);
			asyncDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			asyncDialog.setMessage("Loading...");
			asyncDialog.show();

			super.onPreExecute();
		}

		@Override
		protected Void 
		doInBackground(String... params) {

			try
				{

				url = new URL("https://billing.example:9091/AppWebService.war/restmobile/searchpayment");

				conn = (HttpURLConnection) url.openConnection();
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/json");

				// getApplicationContext() must be the app's ConnectionDetector, otherwise the cast
				// throws ClassCastException, which none of these catches handle.
				input = "{\"billingAcntNumber\" : "+ JSONObject.quote(((ConnectionDetector) getApplicationContext()).getAccount()) + "}";

				OutputStream os = conn.getOutputStream();
				os.write(input.getBytes());
				os.flush();

				BufferedReader br = new BufferedReader(new InputStreamReader((conn.getInputStream())));

				String output;
				// Runs off the UI thread, so only the text is stored here and the views are
				// updated later in onPostExecute.
				while ((output = br.readLine()) != null)
				{
					System.out.println(output);
					jsonout = output;
				}
			} 
			catch (MalformedURLException e)
			{
				e.printStackTrace();
			}
			catch (ProtocolException e) 
			{
				e.printStackTrace();
			} 
			catch (IOException e)
			{
				e.printStackTrace();
			}
			finally
			{
				// Runs on success and failure alike; conn is still null only if building the URL
				// or opening the connection failed.
				if (conn != null) conn.disconnect();
			}

			return  null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			// no response was read, nothing to show
			if (jsonout == null) {
				asyncDialog.dismiss();
				return;
			}
			try 
			{
				// get jsonarray from json object
				JSONObject json = new JSONObject(jsonout);
				// getJSONArray throws JSONException if paymentList is missing or not an array, and
				// the catch then leaves every row unchanged.
				JSONArray jArr = json.getJSONArray("paymentList");

				int length = jArr.length();

				// Only the first three entries are shown; with five entries, indexes 3 and 4 are
				// ignored.
				if (length> 0)
				{
					for ( int i = 0 ; i <=0  ; i++)
					{
						JSONObject obj = jArr.getJSONObject(i);
						payment1 = obj.getString("totalamount");
						pdate1 = obj.getString("paymentdateStr");
						Log.e("payment" ,payment1);
						// The amount is shown as the service sent it, prefixed with Rs. and not
						// reformatted.
						amt1.setText("Rs. " + payment1);
						date1.setText(pdate1.substring(0, 10));

					}

				}

				if (length> 1 ) 
				{

					for ( int i = 1 ; i <=1  ; i++)
					{
						JSONObject obj = jArr.getJSONObject(i);
						payment2 = obj.getString("totalamount");
						pdate2 = obj.getString("paymentdateStr");
						Log.e("payment2" ,payment2);
						amt2.setText("Rs. " + payment2);
						date2.setText(pdate2.substring(0, 10));
						Log.e("Pay2" ,payment2);

					}

				} 

				if (length> 2 ) 
				{

					for ( int i = 2 ; i <=2  ; i++)
					{
						JSONObject obj = jArr.getJSONObject(i);
						payment3 = obj.getString("totalamount");
						pdate3 = obj.getString("paymentdateStr");
						Log.e("payment3" ,payment3);
						amt3.setText("Rs. " + payment3);
						date3.setText(pdate3.substring(0, 10));

					}

				} 
			} 

			catch (JSONException e) 
			{
				e.printStackTrace();
			}
			// Reached after success and after a JSONException, so the spinner closes unless an
			// unchecked exception escapes first.
			asyncDialog.dismiss();
			super.onPostExecute(aVoid);
		}
	}
}
