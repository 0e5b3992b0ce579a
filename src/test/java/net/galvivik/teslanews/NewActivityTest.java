/*
 * Checks NewActivity, which shows the URL passed as the "url" extra in a WebView with a close
 * button. The tests drive its WebViewClient directly, pushing history entries and calling
 * onPageStarted and onPageFinished by hand, since the shadow WebView loads nothing by itself. They
 * cover the initial load, the close button, back navigation, handing non-web schemes to other
 * apps, the progress bar and the offline path.
 */
package net.galvivik.teslanews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewActivityTest {

	private static final String STORY = "https://electrek.co/story";

	/**
	 * Runs the full create, start and resume sequence with STORY as the extra, so each test begins
	 * with the page already requested.
	 */
	private static NewActivity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewActivity.class).putExtra("url", STORY);
		return Robolectric.buildActivity(NewActivity.class, intent).setup().get();
	}

	@Test
	public void loadsTheUrlAndTheCloseButtonFinishes() {
		NewActivity activity = open();
		assertEquals(STORY, shadowOf(activity.webView).getLastLoadedUrl());
		activity.findViewById(R.id.fab_close).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backStepsBackFromAFollowedLinkToTheStartPageThenCloses() {
		NewActivity activity = open();
		WebViewClient client = shadowOf(activity.webView).getWebViewClient();
		// Each pushed entry is paired with onPageStarted so the activity sees the same page
		// sequence a real load would report; afterwards the current URL is the comments page.
		shadowOf(activity.webView).pushEntryToHistory(STORY);
		client.onPageStarted(activity.webView, STORY, null);
		shadowOf(activity.webView).pushEntryToHistory(STORY + "/comments");
		client.onPageStarted(activity.webView, STORY + "/comments", null);
		// The first press returns to STORY and keeps the activity open; the second, with no
		// earlier entry, finishes it.
		activity.onBackPressed();
		assertEquals(STORY, activity.webView.getUrl());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void otherSchemesGoToOtherAppsWhileWebLinksLoadInPlace() {
		NewActivity activity = open();
		WebView webView = activity.webView;
		WebViewClient client = shadowOf(webView).getWebViewClient();
		// A false return lets the WebView load the https link itself, so no activity may start.
		assertFalse(client.shouldOverrideUrlLoading(webView, "https://electrek.co/other"));
		assertNull(shadowOf(activity).getNextStartedActivity());
		// A true return means the WebView skips the link and a VIEW intent carries the same URI to
		// another app.
		assertTrue(client.shouldOverrideUrlLoading(webView, "mailto:news@electrek.co"));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("mailto:news@electrek.co", intent.getDataString());

		client.onPageStarted(webView, "https://electrek.co/other", null);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.progressBar3).getVisibility());
		client.onPageFinished(webView, "https://electrek.co/other");
		assertEquals(View.GONE, activity.findViewById(R.id.progressBar3).getVisibility());
	}

	@Test
	public void offlineLoadsNothingAndSaysSo() {
		// The active network is cleared before the activity is built, so its creation already sees
		// the offline state.
		TabsTest.offline();
		assertNull(shadowOf(open().webView).getLastLoadedUrl());
		assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
	}
}
