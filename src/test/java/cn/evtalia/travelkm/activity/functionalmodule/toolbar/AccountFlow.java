/*
 * Drives the app's screens as a user would for the account tests. It builds home through
 * Robolectric, types into fields, taps views and then drains the main looper, and picks up the
 * screen that the last tap started. Each helper returns the next screen, so tests chain them.
 * login composes loginScreen, the typing, the tap and a wait on the login screen finishing before
 * it fetches the user centre.
 */
package cn.evtalia.travelkm.activity.functionalmodule.toolbar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cn.evtalia.travelkm.R;
import cn.evtalia.travelkm.TestSupport;
import cn.evtalia.travelkm.activity.MainActivity;

/**
 * The steps the account tests take as a user: home, the menu entries, typing, the screens that
 * open next, the toast and dialog last shown.
 */
final class AccountFlow {

	/**
	 * Holds only static helpers, so no instance is made.
	 */
	private AccountFlow() {
	}

	/** Home as the splash screen opens it, with the window focused. */
	static MainActivity home() {
		return homeController().get();
	}

	static ActivityController<MainActivity> homeController() {
		// The controller itself is returned so that a test can later restart and resume the same
		// home, as NotifiMessageActivityTest does after logging in.
		return Robolectric.buildActivity(MainActivity.class, new Intent()).setup().windowFocusChanged(true);
	}

	/** The screen that from started last, brought up as the system would, with the window focused. */
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		return TestSupport.nextScreen(from, cls).windowFocusChanged(true).get();
	}

	/**
	 * The cast is unchecked: if id names no view in a's layout this throws NullPointerException,
	 * and if the view is not an EditText it throws ClassCastException.
	 */
	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Same as the Activity form, but it looks the field up among the dialog's own views, which the
	 * recovery and agreement dialogs need.
	 */
	static void type(Dialog d, int id, String text) {
		((EditText) d.findViewById(id)).setText(text);
	}

	/** Taps the view and lets the main thread handle what the tap posted. */
	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Idles the main looper after the tap, as the Activity form does, so whatever the dialog
	 * posted has run before the next step.
	 */
	static void click(Dialog d, int id) {
		d.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Dialog dialog() {
		// Robolectric's most recently shown dialog. A newer one, such as the version prompt, takes
		// its place, so a caller that needs an older dialog must keep its own reference.
		return ShadowDialog.getLatestDialog();
	}

	/** The menu's login entry, then the login form: returns the screen the login opens. */
	static LoginActivity loginScreen(MainActivity home) {
		click(home, R.id.btn_login);
		return next(home, LoginActivity.class);
	}

	/** Logs in from the home menu and returns the user centre the login opens. */
	static UserinfoActivity login(MainActivity home, String name, String password) {
		final LoginActivity login = loginScreen(home);
		type(login, R.id.et_username, name);
		type(login, R.id.et_password, password);
		click(login, R.id.btn_login);
		// The login is not complete when the tap returns, so the user centre is fetched only after
		// the login screen has begun finishing.
		TestSupport.await(() -> login.isFinishing());
		return next(login, UserinfoActivity.class);
	}

	static String text(View root) {
		// Joins the texts as a List string, a bracketed comma-separated list such as "[返回, 关于,
		// ...]", which tests match with startsWith, contains or endsWith.
		return TestSupport.texts(root).toString();
	}
}
