/*
 * Shows a fixed portal page in a JavaScript-enabled WebView and replaces it with a bundled error
 * page when a load error is reported.
 */
package com.talronor.talronor;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class quick_payment extends Activity {
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quick_payment);

		webView = (WebView) findViewById(R.id.webView_newconn1);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl("https://www.portal.example/app/index.php");
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {

				// The client is the platform WebViewClient, so links follow its default handling;
				// only the error path is changed.
				webView.loadUrl("file:///android_asset/error.html");
			}
		});

	}
}
