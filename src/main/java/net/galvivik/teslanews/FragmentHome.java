/*
 * Shows a WebView that starts on a bundled local page and switches to the remote home address when
 * the network comes up or the user pulls to refresh. A connectivity receiver, registered in
 * onCreateView and unregistered in onDestroy, either restores the state that onPause saved or
 * loads the home address. Links whose address contains the home host load in this WebView, and
 * every other link opens NewActivity with the address as its "url" extra. handledBackPressed lets
 * the host step back through pages outside the home host.
 */
package net.galvivik.teslanews;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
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

public class FragmentHome extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

	WebView webView;
	/**
	 * Holds WebView state from onPause until the next network-up broadcast restores and clears it.
	 * It is created in onCreate, so both of those places see a non-null bundle.
	 */
	private Bundle webViewBundle;
	private SwipeRefreshLayout swipe_refresh_layout;
	private ProgressBar spinner;
	/**
	 * Static, so every instance shares one target address for refresh and reconnect loads.
	 */
	static String this_url = "https://newsportal.example";
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		webViewBundle = new Bundle();
	}
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_home, container, false);
		swipe_refresh_layout = rootView.findViewById(R.id.swiperefreshlayout1);
		swipe_refresh_layout.setOnRefreshListener(this);
		spinner = rootView.findViewById(R.id.progressBar1);
		webView = rootView.findViewById(R.id.webView1);
		webView.setWebViewClient(new CustomWebViewClient());
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
		webView.loadUrl("file:///android_asset/index.html");
		if (this.getActivity() != null) {
			this.getActivity().registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		}
		return rootView;
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onPause() {
		super.onPause();
		try{
			// Only an empty bundle is written, so saved state is kept until the receiver restores
			// and clears it, and later pauses before that cannot overwrite it.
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
			// Runs in both branches so the pull-to-refresh indicator always stops; the progress
			// bar then tracks the load instead.
			swipe_refresh_layout.setRefreshing(false);
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Returns true only when it moved the WebView back a page, telling the caller the press is
	 * consumed. A page on the home host scrolls to the top and returns false. Any other page goes
	 * back when history allows. A null address from getUrl fails both tests, so it also tries to
	 * go back.
	 */
	public boolean handledBackPressed() {
		if (webView != null) {
			String url = webView.getUrl();
			// Do not go back if there is nothing to go back to
			// If we are on the homepage, scroll to top
			if (Util.isHomeUrl(url)) {
				webView.scrollTo(0, 0);
			} else if (!Util.isFeedsUrl(url)){
				if (webView.canGoBack()) {
					webView.goBack();
					return true;
				}
			}
		}
		return false;
	}

	private BroadcastReceiver networkStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			try {
				if (Util.isNetworkAvailable(context)) {
					// Restoring takes priority over reloading. Clearing afterwards lets the next
					// onPause save fresh state. With an empty bundle the home address is loaded
					// instead.
					if(webViewBundle != null && !webViewBundle.isEmpty()) {
						webView.restoreState(webViewBundle);
						webViewBundle.clear();
					} else {
						webView.loadUrl(this_url);
					}
				} else {
					Util.toast(FragmentHome.this.getActivity(), "No Internet Connection");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private class CustomWebViewClient extends WebViewClient {
		/**
		 * Returning false lets the WebView load the link itself, and returning true cancels it. So
		 * home-host links load here, other links go to NewActivity, and offline every link is
		 * dropped after a toast.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if(Util.isNetworkAvailable(FragmentHome.this.getActivity())){
				if (Util.containsHomeUrl(url)) {
					return false;
				} else {
					try {
						Intent intent = new Intent(getActivity(), NewActivity.class);
						intent.putExtra("url", url);
						// If starting the activity fails, the error is printed and the link is
						// dropped, because true is still returned.
						startActivityForResult(intent, 1);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				Util.toast(FragmentHome.this.getActivity(), "No Internet Connection");
			}
			return true; 
		}
		@Override
		public void onPageStarted(WebView view, String url, Bitmap fav) {
			Util.refreshProgress(spinner, true);
			super.onPageStarted(view, url, fav);
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			Util.refreshProgress(spinner, false);
			super.onPageFinished(view, url);
		}
		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			super.onReceivedError(view, request, error);
			Util.refreshProgress(spinner, false);
		}
	}

}
