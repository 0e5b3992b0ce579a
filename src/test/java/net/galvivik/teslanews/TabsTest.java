/*
 * Checks the Home and Widgets fragments inside a live MainActivity: which links each loads in
 * place, blocks, or sends to NewActivity, and how both react to refresh, pause and resume, and
 * connectivity broadcasts. refreshesAndFollowsConnectivity runs one sequence against either tab,
 * given its live URL and the ids of its spinner and swipe layout. offline() is static so the other
 * test classes can reuse it.
 */
package net.galvivik.teslanews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Home and Widgets as MainActivity hosts them. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {

	private final ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();

	static void offline() {
		Context app = RuntimeEnvironment.getApplication();
		// A null active network info makes the connectivity manager report no network, so every
		// later network check in the test sees offline.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	private static Intent nextStarted() {
		// Pops the queue of started activities and returns null when none started, which
		// assertStays relies on.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static void assertOpensInNewActivity(WebView webView, String url) {
		// True means the WebView does not load the link itself; the started intent must name
		// NewActivity and carry the same URL as "url".
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url));
		Intent intent = nextStarted();
		assertEquals(NewActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(url, intent.getStringExtra("url"));
	}

	private static void assertStays(WebView webView, String url, boolean blocked) {
		// blocked is the expected return of shouldOverrideUrlLoading; in either case no activity
		// may start.
		assertEquals(blocked, shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url));
		assertNull(nextStarted());
	}

	private Fragment tab(String tag) {
		return main.get().getSupportFragmentManager().findFragmentByTag(tag);
	}

	@Test
	public void homeLoadsSiteLinksInPlaceAndOpensOthersInNewActivity() {
		WebView webView = ((FragmentHome) tab("home")).webView;
		assertStays(webView, "https://newsportal.example/reddit", false);
		assertOpensInNewActivity(webView, "https://electrek.co/story");
		// Once offline, the same off-site link is swallowed without starting NewActivity, and a
		// toast says why.
		offline();
		assertStays(webView, "https://electrek.co/story", true);
		assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void widgetsLoadWidgetLinksInPlaceAndBlockOtherSiteLinks() {
		WebView webView = ((FragmentWidgets) tab("widgets")).webView;
		assertStays(webView, "https://newsportal.example/widgets/charts", false);
		// Widgets swallows both a non-widget page of the same site and a page on another host,
		// without opening anything.
		assertStays(webView, "https://newsportal.example/reddit", true);
		assertStays(webView, "https://www.teslafi.com/", true);
		assertOpensInNewActivity(webView, "https://electrek.co/story");
	}

	@Test
	public void homeRefreshesAndFollowsConnectivity() {
		FragmentHome home = (FragmentHome) tab("home");
		refreshesAndFollowsConnectivity(home, home.webView, "https://newsportal.example", R.id.progressBar1, R.id.swiperefreshlayout1);
	}

	@Test
	public void widgetsRefreshAndFollowConnectivity() {
		FragmentWidgets widgets = (FragmentWidgets) tab("widgets");
		refreshesAndFollowsConnectivity(widgets, widgets.webView, "https://newsportal.example/widgets", R.id.progressBar2,
				R.id.swiperefreshlayout2);
	}

	private void refreshesAndFollowsConnectivity(Fragment tab, WebView webView, String liveUrl, int spinnerId, int swipeId) {
		// The cast holds only because each tab fragment itself implements OnRefreshListener.
		SwipeRefreshLayout.OnRefreshListener refresh = (SwipeRefreshLayout.OnRefreshListener) tab;
		ProgressBar spinner = tab.getView().findViewById(spinnerId);
		SwipeRefreshLayout swipe = tab.getView().findViewById(swipeId);
		WebViewClient client = shadowOf(webView).getWebViewClient();
		client.onPageStarted(webView, liveUrl, null);
		assertEquals(View.VISIBLE, spinner.getVisibility());
		client.onPageFinished(webView, liveUrl);
		assertEquals(View.GONE, spinner.getVisibility());

		swipe.setRefreshing(true);
		// onRefresh reloads the live URL, shows the spinner and clears the swipe indicator set
		// just before.
		refresh.onRefresh();
		assertEquals(liveUrl, webView.getUrl());
		assertEquals(View.VISIBLE, spinner.getVisibility());
		assertFalse(swipe.isRefreshing());

		// The state saved at the first pause is restored by the next connectivity event, then dropped.
		shadowOf(webView).pushEntryToHistory(liveUrl + "/saved");
		// The pause saves state while the current entry is the /saved page; the later push moves
		// away from it so the restore is visible.
		main.pause().resume();
		shadowOf(webView).pushEntryToHistory("https://electrek.co/story");
		connectivityChanged();
		assertEquals(liveUrl + "/saved", webView.getUrl());
		// Nothing is saved any more, so this event loads the live URL instead.
		connectivityChanged();
		assertEquals(liveUrl, webView.getUrl());

		offline();
		// A refresh while offline hides the spinner and shows exactly one toast, which also proves
		// no toast appeared earlier in this test.
		refresh.onRefresh();
		assertEquals(View.GONE, spinner.getVisibility());
		assertEquals(1, ShadowToast.shownToastCount());
		// A broadcast while offline keeps the live URL and toasts again.
		connectivityChanged();
		assertEquals(liveUrl, webView.getUrl());
		assertTrue(ShadowToast.shownToastCount() > 1);
		assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
	}

	private static void connectivityChanged() {
		// The broadcast is queued on the main looper; idling it delivers the intent to the
		// fragments' registered receivers.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
