/*
 * Checks SplashActivity's hand-off to MainActivity after its timer, and the greeting it picks from
 * today's day of the year.
 */
package net.galvivik.teslanews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.CALLS_REAL_METHODS;
import static org.mockito.Mockito.mockStatic;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@Test
	public void opensMainActivityOnceItsTimerHasRun() {
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		// Advancing the main looper's clock by one second runs the delayed start; MainActivity
		// must be the next started activity and the splash must be finishing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.get().isFinishing());
	}

	@Test
	public void greetsOnDays178To180Only() {
		// 177 and 181 lie just outside the greeting range and 178 and 180 are its inside edges;
		// inside days expect the greeting, the others the site URL.
		for (int day : new int[] {177, 178, 180, 181}) {
			Calendar today = Calendar.getInstance();
			today.set(2025, Calendar.JANUARY, 1);
			today.set(Calendar.DAY_OF_YEAR, day);
			SplashActivity splash;
			// CALLS_REAL_METHODS stubs only Calendar.getInstance and leaves other static methods
			// real; the stub lives only inside the try block, so the greeting must be chosen
			// during create().
			try (MockedStatic<Calendar> calendar = mockStatic(Calendar.class, CALLS_REAL_METHODS)) {
				calendar.when(Calendar::getInstance).thenReturn(today);
				splash = Robolectric.buildActivity(SplashActivity.class).create().get();
			}
			TextView greeting = splash.findViewById(R.id.tv_greeting_msg);
			assertEquals("day " + day, day == 178 || day == 180 ? "happy birthday Elon!" : "https://newsportal.example",
					greeting.getText().toString());
		}
	}
}
