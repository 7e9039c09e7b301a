/*
 * Drives the app from its launcher activity through every screen it opens by itself, recording
 * each one. Each pass builds the activity from the intent that started it and runs the main looper
 * for SETTLE_MS. It then saves a screenshot and prints the screen's texts, the latest toast and
 * any open dialog. If the screen started nothing while settling, it gets WAIT_MS more. A null
 * intent ends the loop. TestSupport.reset and networkOn must come first so the app starts from
 * cleared static state with the network reported as up.
 */
package cn.evtalia.travelkm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The README's start command (not a test: its name is outside surefire's patterns). Against the
 * stand-in server the surefire listener has started on 127.0.0.1, it launches the manifest's
 * launcher activity as a phone would and lets the app move on by itself (its timers and background
 * work) from screen to screen. Each screen shown is drawn to target/screens/N-Activity.png and its
 * texts are printed. The run ends at the first screen that waits for the user.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	/** How long a screen is given to settle before it is drawn */
	private static final long SETTLE_MS = 2000;
	/** How long a screen is given to start the next one by itself */
	private static final long WAIT_MS = 12000;

	@Test
	public void start() throws Exception {
		TestSupport.reset();
		TestSupport.networkOn();
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		System.out.println("server " + System.getProperty("travelkm.server") + ", launcher " + intent.getComponent().getClassName());
		for (int n = 1; intent != null; n++) {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			// setup runs the lifecycle up to resume, and windowFocusChanged(true) then delivers
			// window focus as a phone would after showing the window.
			Activity screen = Robolectric.buildActivity(cls, intent).setup().windowFocusChanged(true).get();
			// The next intent is taken during settling, before drawing, so a screen that moves on
			// quickly is not missed; the screenshot still shows this screen because the new one is
			// only built on the next pass.
			Intent next = run(screen, SETTLE_MS);
			String name = n + "-" + cls.getSimpleName();
			TestSupport.screenshot(screen, name);
			System.out.println("\n[" + name + "] target/screens/" + name + ".png");
			System.out.println("  texts: " + TestSupport.texts(screen.getWindow().getDecorView()));
			if (ShadowToast.getTextOfLatestToast() != null) {
				System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
				// Clearing the toast record keeps a toast from being printed again under later
				// screens.
				ShadowToast.reset();
			}
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing()) {
				System.out.println("  dialog: " + TestSupport.texts(dialog.getWindow().getDecorView()));
			}
			// A screen that started nothing while settling gets WAIT_MS more; null from that wait
			// too means the screen waits for the user.
			intent = next != null ? next : run(screen, WAIT_MS);
		}
		System.out.println("\nThe last screen waits for the user.");
	}

	/** Runs the main looper for up to ms milliseconds; returns the next screen started meanwhile, or null */
	private static Intent run(Activity screen, long ms) throws InterruptedException {
		// The deadline is wall-clock time because background threads run in real time, while idle
		// only runs what is queued on the main looper.
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			// getNextStartedActivity removes the intent it returns, so each started screen is seen
			// once.
			Intent next = shadowOf(screen).getNextStartedActivity();
			// Intents without a component, such as implicit share or view intents, are not screens
			// of this app and are passed over.
			if (next != null && next.getComponent() != null) {
				return next;
			}
			// The pause gives background threads time to post their results before the next idle.
			Thread.sleep(50);
		}
		return null;
	}
}
