/*
 * Static helpers shared by the screens: substring tests that sort addresses by host, a
 * connectivity check, spinner visibility and a toast that tolerates null.
 */
package net.galvivik.teslanews;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

final class Util {
	/**
	 * Matching is plain substring containment, so an address with this text anywhere, even in its
	 * query, counts as on the host.
	 */
	private static String home_url = "newsportal.example";
	private static String widgets_url = "newsportal.example/widgets";

	static Boolean isHomeUrl(String url) {
		if(url == null){
			return false;
		}
		return url.contains(home_url);
	}
	//Check if the url is in the suite of pages
	static Boolean isFeedsUrl(String url) {
		boolean is_feed = false;
		if (url != null) {
			if (containsHomeUrl(url)) {
				if (url.contains(home_url)) { is_feed = true; }
				else if (url.contains(widgets_url)) { is_feed = true; }
				else if (url.contains("https://newsportal.example/reddit")) { is_feed = true; }
				else if (url.contains("https://newsportal.example/tesla")) { is_feed = true; }
				else if (url.contains("https://newsportal.example/tesla-motors-club")) {
					is_feed = true;
				} else if (url.contains("https://newsportal.example/tesla-owners-online")) {
					is_feed = true;
				} else if (url.contains("https://newsportal.example/electrek")) {
					is_feed = true;
				} else if (url.contains("https://newsportal.example/youtube")) {
					is_feed = true;
				} else if (url.contains("https://newsportal.example/others")) {
					is_feed = true;
				}
			}
		}
		return is_feed;
	}
	static Boolean containsWidgetUrl(String url) {
		if(url == null){
			return false;
		}
		return url.contains(widgets_url);
	}
	static Boolean containsHomeUrl(String url) {
		if(url == null){
			return false;
		}
		return url.contains(home_url);
	}
	static Boolean containsTeslaFiUrl(String url) {
		if(url == null){
			return false;
		}
		return url.contains("teslafi.com");
	}

	/**
	 * Only an active, connected network yields true. A null context, a missing service or no
	 * active network all give false, because any exception is caught and the default stays false.
	 */
	static Boolean isNetworkAvailable(Context context) {
		Boolean availability = false;
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ni = connectivityManager.getActiveNetworkInfo();
			if (ni != null) {
				if (ni.isConnected()) {
					availability = true;
				} else {
					availability = false;
				}
			}
		} catch(Exception e){
			e.printStackTrace();
		}
		return availability;
	}

	/**
	 * A null spinner throws inside the try and is only printed, so callers may pass one that has
	 * not been assigned yet. GONE also removes the bar from the layout, unlike INVISIBLE.
	 */
	static void refreshProgress(ProgressBar spinner, boolean show) {
		try {
			if(show){
				spinner.setVisibility(View.VISIBLE);
			}
			else{
				spinner.setVisibility(View.GONE);
			}
		} catch(Exception e){
			e.printStackTrace();
		}
	}

	static void toast(Context context, String message) {
		// Does nothing when the context is null, which happens when a detached fragment passes
		// getActivity.
		if(context != null) {
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}
	}
}
