package net.galvivik.teslanews;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in Robolectric as a launcher would, and saves each screen it opens as a PNG
 * under target/. Run by the README's start command, not by the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		// The splash class is not named here: it is whichever activity the manifest registers for
		// the launcher intent.
		String splash = app.getPackageManager().resolveActivity(launcher, 0).activityInfo.name;
		open(launcher.setClassName(app, splash));
		// open() has already run 900 ms; these 100 ms bring the splash to the one second
		// SplashActivityTest waits, so its next activity has been started and can be opened in
		// turn.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** Starts the activity, lets 900 ms of its animations run and saves what it draws. */
	private static void open(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		View screen = Robolectric.buildActivity(type, intent).setup().get().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
		// Only this second draw, after the animations have run, ends up in the file; it paints
		// over the first.
		screen.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and target/ has to exist or the stream
		// fails to open.
		String png = "target/" + type.getSimpleName() + ".png";
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Opened " + type.getName() + "; its screen is in " + png);
	}
}
