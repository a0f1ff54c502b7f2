/*
 * Shows up to three bills for the account number held by the application object, filling three
 * rows of text views with number, bill date, amount and due date. CheckTypesTask shows a spinner,
 * posts a JSON body to the bill search service on a worker thread and keeps the last line of the
 * reply in jsonout. Its onPostExecute then parses that line on the UI thread and fills the rows.
 * search_bill does the same request, parsing and view updates in one pass on whichever thread
 * calls it. The bill fields are shared by both paths, and rows are filled by fixed list positions
 * 0, 1 and 2.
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

public class last_bills extends Activity {
	/**
	 * Last line read from the server; written by the worker thread and read by onPostExecute after
	 * the background work ends.
	 */
	String jsonout;
	String billno;
	String billdate; 
	String dueDateStr;
	String amount;
	String billno1;
	String billdate1 ;
	String dueDateStr1;
	String amount1;
	String billno2;
	String billdate2; 
	String dueDateStr2;
	String amount2;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.last_bills);
		// permitAll lifts StrictMode's checks on this thread, so network calls made on the main
		// thread do not raise NetworkOnMainThreadException.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        new CheckTypesTask().execute();  
	}
    /**
     * Sends the request and updates the views on the calling thread. An exception of the three
     * caught types is printed and stops the remaining steps, leaving any rows not yet filled as
     * they were.
     */
    private void search_bill() {
		try
		{
			TextView bill_no1 = (TextView) findViewById(R.id.last_bills_billno);
			TextView bill_date1 = (TextView) findViewById(R.id.last_bills_bill_date);
			TextView bill_amt1 = (TextView) findViewById(R.id.last_bills_bill_amt);
			TextView bill_due_date1 = (TextView) findViewById(R.id.last_bills_bill_duedate);
			
			TextView bill_no2 = (TextView) findViewById(R.id.last_bills_billno1);
			TextView bill_date2 = (TextView) findViewById(R.id.last_bills_bill_date1);
			TextView bill_amt2 = (TextView) findViewById(R.id.last_bills_bill_amt1);
			TextView bill_due_date2 = (TextView) findViewById(R.id.last_bills_bill_duedate1);
			
			TextView bill_no3 = (TextView) findViewById(R.id.last_bills_billno2);
			TextView bill_date3 = (TextView) findViewById(R.id.last_bills_bill_date2);
			TextView bill_amt3 = (TextView) findViewById(R.id.last_bills_bill_amt2);
			TextView bill_due_date3 = (TextView) findViewById(R.id.last_bills_bill_duedate2);
			
			URL url = new URL("https://billing.example:9091/AppWebService.war/restmobile/searchbill");
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();

			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json");
			Log.e("url", String.valueOf(url));
			String account = ((ConnectionDetector) getApplicationContext()).getAccount();
			// The account value is inserted as it stands; an account "A1" gives {"billingAcntNum"
			// : "A1"}.
			String input = "{\"billingAcntNum\" : " + "\"" + account + "\"}";
			Log.e("test", input);

			OutputStream os = conn.getOutputStream();
			// getBytes with no charset uses the platform default, which is UTF-8 on Android.
			os.write(input.getBytes());
			os.flush();

			BufferedReader br = new BufferedReader(new InputStreamReader(
					(conn.getInputStream())));

			String output;
			System.out.println("Output from Server .... \n");
			// Each line overwrites jsonout, so only the final line is kept; this fits a reply sent
			// as one JSON line.
			while ((output = br.readLine()) != null) {
				System.out.println(output);
				Log.d("outfff", output);
				
				jsonout = output;
			}
			Log.d("new output", jsonout);
			
			
			JSONObject Jobject = new JSONObject(jsonout);
			JSONArray Jarray = Jobject.getJSONArray("billsList");
			
			int arrlen=Jarray.length();
			
			// Each if/for pair runs exactly once for its fixed index, so a list of two bills fills
			// rows 1 and 2, leaves row 3 as it was, and ignores any bills after the third.
			if(arrlen>0)
	         {
	             for (int i = 0; i <= 0; i++)
	             {
	                 JSONObject object = Jarray.getJSONObject(i);
	                 billno=object.getString("billNumber");
	                 billdate=object.getString("billDateStr");
	                 dueDateStr=object.getString("dueDateStr");
	                 amount=object.getString("amount");
	                 // Keeps the first ten characters; a date string shorter than ten throws
	                 // StringIndexOutOfBoundsException, which is not one of the caught types.
	                 billdate=billdate.substring(0,10);
	                 Log.e("billno1",billno);
	                 bill_no1.setText(billno);
	                 bill_date1.setText(billdate);
	                 bill_amt1.setText("Rs. "+amount);
	                 bill_due_date1.setText(dueDateStr.substring(0,10));
	             }//endFor
	         }//endif
			
			if(arrlen>1)
	         {
	             for (int i = 1; i <= 1; i++)
	             {
	                 JSONObject object = Jarray.getJSONObject(i);
	                 billno1=object.getString("billNumber");
	                 billdate1=object.getString("billDateStr");
	                 dueDateStr1=object.getString("dueDateStr");
	                 amount1=object.getString("amount");
	                 Log.e("billno2",billno);
	                 bill_no2.setText(billno1);
	                 bill_date2.setText(billdate1.substring(0,10));
	                 bill_amt2.setText("Rs. "+amount1);
	                 bill_due_date2.setText(dueDateStr1.substring(0,10));
	             }//endFor
	         }//endif
			
			if(arrlen>2)
	         {
	             for (int i = 2; i <= 2; i++)
	             {
	                 JSONObject object = Jarray.getJSONObject(i);
	                 billno2=object.getString("billNumber");
	                 billdate2=object.getString("billDateStr");
	                 dueDateStr2=object.getString("dueDateStr");
	                 amount2=object.getString("amount");
	                 Log.e("billno3",billno);
	                 bill_no3.setText(billno2);
	                 bill_date3.setText(billdate2.substring(0,10));
	                 bill_amt3.setText("Rs. "+amount2);
	                 bill_due_date3.setText(dueDateStr2.substring(0,10));
	             }//endFor
	         }//endif
           conn.disconnect();


         } catch (MalformedURLException e) {

			e.printStackTrace();

		  } catch (IOException e) {

			e.printStackTrace();

		  } catch (JSONException e) {

        	e.printStackTrace();

          }


	}
    
	/**
	 * Splits the work so the network request runs in doInBackground and all view updates happen in
	 * onPostExecute on the UI thread.
	 */
	private class CheckTypesTask extends AsyncTask<String, Void, Void>{

		ProgressDialog asyncDialog = new ProgressDialog(last_bills.this);
		/**
		 * Kept as a field so the finally block can disconnect it whichever way the request ends.
		 */
		HttpURLConnection conn;
		URL url;
		String input;
		/**
		 * Field initializers run when the task is constructed in onCreate, after setContentView,
		 * so these lookups find the inflated views.
		 */
		final TextView bill_no1 = (TextView) findViewById(R.id.last_bills_billno);
		final TextView bill_date1 = (TextView) findViewById(R.id.last_bills_bill_date);
		final TextView bill_amt1 = (TextView) findViewById(R.id.last_bills_bill_amt);
		final TextView bill_due_date1 = (TextView) findViewById(R.id.last_bills_bill_duedate);
		
		final TextView bill_no2 = (TextView) findViewById(R.id.last_bills_billno1);
		final TextView bill_date2 = (TextView) findViewById(R.id.last_bills_bill_date1);
		final TextView bill_amt2 = (TextView) findViewById(R.id.last_bills_bill_amt1);
		final TextView bill_due_date2 = (TextView) findViewById(R.id.last_bills_bill_duedate1);
		
		final TextView bill_no3 = (TextView) findViewById(R.id.last_bills_billno2);
		final TextView bill_date3 = (TextView) findViewById(R.id.last_bills_bill_date2);
		final TextView bill_amt3 = (TextView) findViewById(R.id.last_bills_bill_amt2);
		final TextView bill_due_date3 = (TextView) findViewById(R.id.last_bills_bill_duedate2);

		@Override
		protected void onPreExecute() {
			asyncDialog.setIndeterminate(true);
			@SuppressWarnings("deprecation")
			int Type = ProgressDialog.STYLE_SPINNER;
			asyncDialog.setProgressStyle(Type);
			asyncDialog.setMessage("Loading...");
			// The spinner is shown before the request starts and dismissed on both exits of
			// onPostExecute.
			asyncDialog.show();
			super.onPreExecute();
		}
		
		@Override
		protected Void doInBackground(String... params) {
			try
				{
					// Same request as search_bill, but with no parsing or view access here, since
					// views must not be touched from this thread.
					url = new URL("https://billing.example:9091/AppWebService.war/restmobile/searchbill");
					conn = (HttpURLConnection) url.openConnection();

					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type", "application/json");
					Log.e("url", String.valueOf(url));
					String account = ((ConnectionDetector) getApplicationContext()).getAccount();
					input = "{\"billingAcntNum\" : " + "\"" + account + "\"}";
					Log.e("test", input);
	 
					OutputStream os = conn.getOutputStream();
					os.write(input.getBytes());
					os.flush();
	 
					BufferedReader br = new BufferedReader(new InputStreamReader(
						(conn.getInputStream())));
	 
					String output;
					System.out.println("Output from Server .... \n");
					while ((output = br.readLine()) != null) {
					System.out.println(output);
					Log.d("outfff", output);
					// As in search_bill, only the last line survives in jsonout.
					jsonout = output;
				}
				Log.d("new output", jsonout);
				
			
			  } catch (MalformedURLException e) {
	 
					e.printStackTrace();
	 
				  } catch (ProtocolException e) {
	 
						e.printStackTrace();
	 
				  } catch (IOException e) {
	 
	            	e.printStackTrace();
	 
	                  } finally {
					// Runs after success or failure; conn is null only if openConnection never
					// returned.
					if (conn != null) conn.disconnect();
				  }
			return null;	
		}
		@Override
		protected void onPostExecute(Void result) {
			// no response was read, nothing to show
			if (jsonout == null) {
				// This early return skips the dismiss at the end of the method, so the dialog has
				// to be closed here or the spinner would stay on screen.
				asyncDialog.dismiss();
				return;
			}
			// A JSON error is printed and control falls through to the dismiss, so rows filled
			// before the error keep their new text.
			try {
				JSONObject Jobject=new JSONObject(jsonout);
				JSONArray Jarray = Jobject.getJSONArray("billsList");
				
				int arrlen=Jarray.length();
				
				if(arrlen>0)
		         {
		             for (int i = 0; i <= 0; i++)
		             {
		                 JSONObject object = Jarray.getJSONObject(i);
		                 billno=object.getString("billNumber");
		                 billdate=object.getString("billDateStr");
		                 dueDateStr=object.getString("dueDateStr");
		                 amount=object.getString("amount");
		                 billdate=billdate.substring(0,10);
		                 Log.e("billno1",billno);
		                 Log.e("billno1",billdate);
		                 bill_no1.setText(billno);
		                 bill_date1.setText(billdate);
		                 bill_amt1.setText("Rs. "+amount);
		                 bill_due_date1.setText(dueDateStr.substring(0,10));
		             }//endFor
		         }//endif
				
				if(arrlen>1)
		         {
		             for (int i = 1; i <= 1; i++)
		             {
		                 JSONObject object = Jarray.getJSONObject(i);
		                 billno1=object.getString("billNumber");
		                 billdate1=object.getString("billDateStr");
		                 dueDateStr1=object.getString("dueDateStr");
		                 amount1=object.getString("amount");
		                 Log.e("billno2",billno);
		                 bill_no2.setText(billno1);
		                 bill_date2.setText(billdate1.substring(0,10));
		                 bill_amt2.setText("Rs. "+amount1);
		                 bill_due_date2.setText(dueDateStr1.substring(0,10));
		             }//endFor
		         }//endif
				
				if(arrlen>2)
		         {
		             for (int i = 2; i <= 2; i++)
		             {
		                 JSONObject object = Jarray.getJSONObject(i);
		                 billno2=object.getString("billNumber");
		                 billdate2=object.getString("billDateStr");
		                 dueDateStr2=object.getString("dueDateStr");
		                 amount2=object.getString("amount");
		                 Log.e("billno3",billno);
		                 bill_no3.setText(billno2);
		                 bill_date3.setText(billdate2.substring(0,10));
		                 bill_amt3.setText("Rs. "+amount2);
		                 bill_due_date3.setText(dueDateStr2.substring(0,10));
		             }//endFor
		         }//endif
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			
			// Closes the spinner on the normal path once the rows have been filled.
			asyncDialog.dismiss();
			super.onPostExecute(result);
		}
	}
}
