/*
 * Shows a web payment page for the current account in a JavaScript-enabled WebView, with a
 * progress bar that hides once a page finishes loading. The account from the ConnectionDetector
 * application object is URL-encoded into the username parameter, and a load error swaps in a
 * bundled error page.
 */
package com.talronor.talronor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

public class qp extends Activity {

	ProgressBar progressBar;

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qp);

		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);

		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		final ConnectionDetector cd = (ConnectionDetector) getApplicationContext();



		webView = (WebView) findViewById(R.id.webView_qp); 
		webView.getSettings().setJavaScriptEnabled(true); 
		webView.loadUrl("https://pay.example/index1_app1.php?username="+ Uri.encode(cd.getAccount()));
		// Subclasses the nested WebViewClient declared below, not the platform one, so the link
		// handling and progress-bar hiding stay in force while the error fallback is added.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {

				webView.loadUrl("file:///android_asset/error.html");
			}
		});

	}
	public class WebViewClient extends android.webkit.WebViewClient {


		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);

		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// Loads each link in this same WebView and returns true to mark it handled, so no
			// external browser is opened.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {

			super.onPageFinished(view, url);    
			// Hidden after the first finished page; no callback here shows it again on later
			// navigations.
			progressBar.setVisibility(View.GONE);
		}
	}
}
