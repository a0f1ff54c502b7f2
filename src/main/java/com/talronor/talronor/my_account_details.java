/*
 * Presents an account menu whose tracked buttons each store a destination key in btt and then run
 * CheckTypesTask. The task shows a spinner dialog, starts the activity that matches the key, and
 * dismisses the dialog in onPostExecute. The back button instead wipes the whole MyPrefs
 * preferences file and finishes. The online-pay button opens qp directly without the task. btt is
 * the only state shared between the click handlers and the task, so it must be assigned before
 * execute() is called.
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
import android.widget.Button;

public class my_account_details extends Activity  {

	/**
	 * Key read by CheckTypesTask.doInBackground to choose the destination screen; it is null until
	 * a tracked button is pressed, and each press overwrites it.
	 */
	public String btt;
	final Context context = this;
	SharedPreferences sharedpreferences;
	/**
	 * Name of the preferences file cleared by the back button; the three key constants below name
	 * entries of that file but are not read or written anywhere in this class.
	 */
	public static final String MyPREFERENCES = "MyPrefs" ;
	public static final String Account = "nameKey";
	public static final String ServiceNumber = "emailKey";
	public static final String CustId = "CustIdKey";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_account_details);

		Button btnPlan = (Button) findViewById(R.id.my_accd_plan);
		Button btnBill = (Button) findViewById(R.id.my_accd_bill);
		Button btnConsume = (Button) findViewById(R.id.my_accd_datacon);
		Button btnPayments = (Button) findViewById(R.id.my_accd_vod);
		Button btnBack = (Button) findViewById(R.id.my_accd_back);
		Button btnProfile = (Button) findViewById(R.id.my_accd_profile);
		Button btnqp = (Button) findViewById(R.id.online_pay);

		// Click event hndlers 

		btnPlan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Assigned before execute() so the task sees the new key; the literal must match
				// the one compared in doInBackground exactly.
				btt  = "plan";
				new CheckTypesTask().execute();
			}
		});

		btnBill.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				btt  = "bills";
				new CheckTypesTask().execute();
			}
		});

		btnConsume.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				btt  = "consume";
				new CheckTypesTask().execute();
			}
		});

		btnPayments.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				btt  = "payments";
				new CheckTypesTask().execute();
			}
		});


		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// commit() writes synchronously, so the emptied file is stored before finish()
				// closes this screen; every entry in MyPrefs is removed, not only the three
				// declared keys.
				SharedPreferences pref = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE); 
				SharedPreferences.Editor editor = pref.edit();
				editor.clear();
				editor.commit();
				finish();
			}
		});

		// Profile
		btnProfile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				btt  = "profile";
				new CheckTypesTask().execute();
			}
		});

		btnqp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Opens the web payment screen straight away, with no progress dialog, unlike the
				// other buttons.
				Intent net_pay = new Intent(context,qp.class);
				startActivity(net_pay);
			}
		});

	}
	
	
	// Opens the screen chosen by btt while showing a progress dialog

	private class CheckTypesTask extends AsyncTask<Void, Void, Void>{

		/**
		 * A new dialog is built per task instance, so each button press gets its own dialog bound
		 * to this activity.
		 */
		ProgressDialog asyncDialog = new ProgressDialog(my_account_details.this);

		String typeStatus;

		@Override
		protected void onPreExecute() {
			asyncDialog.setIndeterminate(true);
			asyncDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			asyncDialog.setMessage("Loading...");
			asyncDialog.setMax(10);
			asyncDialog.show();

			super.onPreExecute();
		}

		@Override
		protected Void 
		doInBackground(Void... voids) {

			Log.e("btt" , btt);

			// Compares references; this matches because every value given to btt is a string
			// literal, and identical literals share one instance, so an equal string built at
			// runtime would not match.
			if (btt == "payments") {
				Intent i = new Intent(my_account_details.this, payments.class);
				// CLEAR_TOP: if the target is already in the task, the activities above it are
				// closed and it is brought forward instead of a new copy being stacked.
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}

			if (btt == "consume") {
				Intent i = new Intent(my_account_details.this, my_acc_d_consum.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}

			if (btt == "bills") {
				Intent i = new Intent(my_account_details.this, last_bills.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}

			if (btt == "plan") {
				Intent i = new Intent(my_account_details.this, my_acc_d_plan.class);
				// The plan screen is started in a new task with animation suppressed, and
				// overridePendingTransition(0, 0) removes the transition as well; unlike the other
				// branches it does not clear the top.
				i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
				overridePendingTransition(0, 0);
			}

			// The profile key opens quick_payment.
			if (btt == "profile") {
				Intent i = new Intent(my_account_details.this, quick_payment.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
			
			return  null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			// Runs on the UI thread after doInBackground returns; the dialog closes whether or not
			// a key matched, so with an unmatched btt no screen opens and the spinner simply
			// disappears.
			asyncDialog.dismiss();
			super.onPostExecute(aVoid);
		}
	}



}
