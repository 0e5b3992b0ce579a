/*
 * Shows the widgets page in a WebView, starting on a bundled local page and switching to the
 * remote widgets address when the network comes up or the user pulls to refresh. onPause, the
 * connectivity receiver and onRefresh share the saved-state bundle and the address. The receiver
 * restores saved state once and then clears it; otherwise it loads the address. Widget links load
 * in place, home-host and teslafi.com links are ignored, and all other links open NewActivity with
 * the address as its "url" extra.
 */
package net.galvivik.teslanews;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class FragmentWidgets extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

	WebView webView;
	/**
	 * Written by onPause only while empty, then restored and cleared by the receiver when the
	 * network returns.
	 */
	private Bundle webViewBundle;
	private SwipeRefreshLayout swipe_refresh_layout;
	private ProgressBar spinner;
	/**
	 * Static and shared by every instance, so reloads and reconnects always go here rather than to
	 * whatever page is showing.
	 */
	static String this_url = "https://newsportal.example/widgets";

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		webViewBundle = new Bundle();
	}
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_widgets, container, false);
		swipe_refresh_layout = rootView.findViewById(R.id.swiperefreshlayout2);
		swipe_refresh_layout.setOnRefreshListener(this);
		spinner = rootView.findViewById(R.id.progressBar2);
		// Tints the spinner's indeterminate drawable. SRC_IN keeps the drawable's shape and
		// replaces its colour.
		spinner.getIndeterminateDrawable().setColorFilter(Color.parseColor("#77cbff"), PorterDuff.Mode.SRC_IN);
		webView = rootView.findViewById(R.id.webView2);
		webView.setWebViewClient(new CustomWebViewClient());
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		// Media on the page waits for a user tap before it plays.
		webSettings.setMediaPlaybackRequiresUserGesture(true);
		webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
		webView.loadUrl("file:///android_asset/widgets.html");
		if (this.getActivity() != null) {
			this.getActivity().registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		}
		return rootView;
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			// Only an empty bundle is written, so state saved earlier survives further pauses
			// until the receiver consumes it.
			if(webViewBundle.isEmpty()) {
				webView.saveState(webViewBundle);
			}
		} catch(Exception e){
			e.printStackTrace();
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (this.getActivity() != null) {
			this.getActivity().unregisterReceiver(networkStateReceiver);
		}
	}
	@Override
	public void onRefresh() {
		try {
			if (Util.isNetworkAvailable(this.getActivity())) {
				Util.refreshProgress(spinner, true);
				webView.loadUrl(this_url);
			} else {
				Util.refreshProgress(spinner, false);
				Util.toast(this.getActivity(), "No Internet Connection");
			}
			// Runs in both branches, so the pull indicator always stops and the progress bar alone
			// shows loading.
			swipe_refresh_layout.setRefreshing(false);
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	private BroadcastReceiver networkStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			try {
				if (Util.isNetworkAvailable(context)) {
					// Restoring takes priority over reloading. Clearing afterwards lets the next
					// onPause save again.
					if(webViewBundle != null && !webViewBundle.isEmpty()) {
						webView.restoreState(webViewBundle);
						webViewBundle.clear();
					} else {
						webView.loadUrl(this_url);
					}
				} else {
					Util.toast(FragmentWidgets.this.getActivity(), "No Internet Connection");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private class CustomWebViewClient extends WebViewClient {
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if(Util.isNetworkAvailable(FragmentWidgets.this.getActivity())){
				if (Util.containsWidgetUrl(url)) {
					return false;
				} else if (Util.containsHomeUrl(url) || Util.containsTeslaFiUrl(url)) {
					return true;
				} else {
					try {
						Intent intent = new Intent(FragmentWidgets.this.getActivity(), NewActivity.class);
						intent.putExtra("url", url);
						// If starting the activity fails, the error is printed and the link is
						// dropped, since true is still returned.
						startActivityForResult(intent, 1);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				Util.toast(FragmentWidgets.this.getActivity(), "No Internet Connection");
			}
			return true;
		}
		@Override
		public void onPageStarted(WebView view, String url, Bitmap fav) {
			// The spinner stays visible from page start until the WebView reports either finish or
			// error.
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
