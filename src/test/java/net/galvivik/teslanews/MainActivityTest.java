/*
 * Drives MainActivity in Robolectric to check tab switching and the back key. Each test gets a
 * freshly set-up activity from the field initializer. select() taps a tab and drains the main
 * looper so the fragment transaction has committed before hidden state is read. homeOffTheSite()
 * fakes a two-entry history on Home's WebView so that back has a page to return to.
 */
package net.galvivik.teslanews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * JUnit builds a new instance per test, so each test starts from a created, started and
	 * resumed activity with Home shown and Widgets hidden.
	 */
	private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

	private Fragment tab(String tag) {
		return activity.getSupportFragmentManager().findFragmentByTag(tag);
	}

	private void select(int position) {
		((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(position).select();
		// The tab listener only commits its transaction; without idling the looper, isHidden()
		// would still report the previous state.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private WebView homeOffTheSite() {
		WebView webView = ((FragmentHome) tab("home")).webView;
		// The WebView's current URL is the last entry pushed, so one back step from the story
		// lands on this first entry.
		shadowOf(webView).pushEntryToHistory("https://newsportal.example");
		shadowOf(webView).pushEntryToHistory("https://electrek.co/story");
		return webView;
	}

	@Test
	public void tabsSwitchPagesAndBackOnWidgetsCloses() {
		assertFalse(tab("home").isHidden());
		assertTrue(tab("widgets").isHidden());
		select(1);
		assertTrue(tab("home").isHidden());
		assertFalse(tab("widgets").isHidden());
		assertEquals("file:///android_asset/widgets.html", shadowOf(((FragmentWidgets) tab("widgets")).webView).getLastLoadedUrl());
		select(0);
		assertFalse(tab("home").isHidden());
		assertTrue(tab("widgets").isHidden());
		// With Widgets showing, back closes the activity even though Home still has a page to go
		// back to.
		select(1);
		homeOffTheSite();
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backStepsBackOffTheSiteThenScrollsHomeToTopAndCloses() {
		WebView webView = homeOffTheSite();
		activity.onBackPressed();
		assertEquals("https://newsportal.example", webView.getUrl());
		assertFalse(activity.isFinishing());
		// On the site's own page a single back press both resets the scroll to 0 and finishes the
		// activity.
		webView.scrollTo(0, 300);
		activity.onBackPressed();
		assertEquals(0, webView.getScrollY());
		assertTrue(activity.isFinishing());
	}
}
