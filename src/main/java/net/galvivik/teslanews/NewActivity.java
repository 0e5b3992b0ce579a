/*
 * Opens the address passed as the "url" extra in a full-screen WebView with a close button,
 * loading it only when a network is available. http and https links stay in the WebView; links
 * with other schemes go to whatever app handles ACTION_VIEW for them. Back steps through history
 * until it reaches the starting page, then closes the activity.
 */
package net.galvivik.teslanews;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class NewActivity extends Activity {

	private ProgressBar spinner;
	WebView webView;
	/**
	 * Static. It is overwritten first by the intent extra and then on every page start, so it ends
	 * up holding the latest address. onBackPressed compares against the extra, not this field.
	 */
	static String url = "";

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new);
		Intent intent = getIntent();
		url = intent.getStringExtra("url");

		webView = findViewById(R.id.webView3);
		webView.setWebViewClient(new CustomWebViewClient());
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowContentAccess(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
		// When offline, nothing is loaded, and the page stays blank with no retry.
		if(Util.isNetworkAvailable(this.getApplicationContext())){
			webView.loadUrl(url);
		}
		else {
			Util.toast(this.getApplicationContext(), "No Internet Connection");
		}

		final FloatingActionButton fab_close = findViewById(R.id.fab_close);
		fab_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Page callbacks that reach refreshProgress before this assignment do no harm, because its
		// catch absorbs the null spinner.
		spinner = findViewById(R.id.progressBar3);

   }

	@Override
	public void onBackPressed() {//handle back press button
		try {
			// Going back stops on the page that the activity was started with; otherwise the
			// activity closes. getUrl can be null, which the catch absorbs.
			if (webView.canGoBack() && !webView.getUrl().equals(getIntent().getStringExtra("url"))) {
				if (Util.isNetworkAvailable(this)) {
					Util.refreshProgress(spinner, true);
				} else {
					Util.refreshProgress(spinner, false);
				}
				webView.goBack();
			} else {
				finish();
			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	private class CustomWebViewClient extends WebViewClient {
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// The test is case-sensitive, so anything not starting exactly with "http:" or
			// "https:" is handed off, including uppercase forms. Returning true stops the WebView
			// from trying the link. If no app handles it, the catch prints the error and nothing
			// opens.
			if (!url.startsWith("http:") && !url.startsWith("https:")) {
				// Handle the other native app schemes here
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}
			return false;
		}
		@Override
		public void onPageStarted(WebView view, String url, Bitmap fav) {
			// Runs on every page start, redirects included, so the static field tracks the page
			// currently loading.
			NewActivity.url = url;
			super.onPageStarted(view, url, fav);
			Util.refreshProgress(spinner, true);
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			Util.refreshProgress(spinner, false);
		}
		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			super.onReceivedError(view, request, error);
			Util.refreshProgress(spinner, false);
		}
	}

}
