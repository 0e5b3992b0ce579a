/*
 * Checks Util's URL predicates and its network check, including their handling of null input.
 */
package net.galvivik.teslanews;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

	@Test
	public void urlAndNetworkRules() {
		assertTrue(Util.isFeedsUrl("https://newsportal.example/youtube?page=2"));
		// The site name appearing only in another host's path does not make a feeds URL.
		assertFalse(Util.isFeedsUrl("https://electrek.co/newsportal"));
		// Each predicate returns false for null rather than throwing.
		assertFalse(Util.isHomeUrl(null) || Util.isFeedsUrl(null) || Util.containsWidgetUrl(null)
				|| Util.containsHomeUrl(null) || Util.containsTeslaFiUrl(null));
		assertFalse(Util.containsWidgetUrl("https://newsportal.example/reddit"));

		assertTrue(Util.isNetworkAvailable(RuntimeEnvironment.getApplication()));
		// A null context reports no network instead of failing.
		assertFalse(Util.isNetworkAvailable(null));
		TabsTest.offline();
		assertFalse(Util.isNetworkAvailable(RuntimeEnvironment.getApplication()));
	}
}
