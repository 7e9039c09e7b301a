/*
 * Helpers shared by the Robolectric screen tests. reset clears static state across StubServer, the
 * HttpUrlTools session, UserData and NotifyMsgCache, then rebinds the update service. Tests call
 * it, usually followed by networkOn, before building any activity. await polls the main looper
 * under a 15 s deadline while background work goes on, and nextScreen, next and fromHome follow
 * the intents a screen starts. texts and screenshot read what a screen shows, and mediaStore
 * installs a minimal provider for the camera intents.
 */
package cn.evtalia.travelkm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.evtalia.frame.cache.NotifyMsgCache;
import cn.evtalia.frame.network.HttpUrlTools;
import cn.evtalia.stub.StubServer;
import cn.evtalia.travelkm.activity.MainActivity;
import cn.evtalia.travelkm.activity.data.UserData;
import cn.evtalia.travelkm.activity.receiver.NetworkReceiver;
import cn.evtalia.travelkm.activity.service.AppVersionDownLoadService;

/**
 * What the screen tests share: a clean start, the network as the system reports it, waiting for
 * the app's background work, and reading or drawing what a screen shows.
 */
public final class TestSupport {

	/**
	 * Holds static helpers only; never instantiated.
	 */
	private TestSupport() {
	}

	/**
	 * Clears what a test leaves behind in the stand-in server and in the app's static state.
	 */
	public static void reset() {
		StubServer.reset();
		HttpUrlTools.instance.cleanSession();
		UserData.logOut();
		UserData.cleanData();
		// The notification store is opened again on this test's application, as the splash screen
		// does at every start (the previous one belongs to another test's files).
		NotifyMsgCache.server = null;
		NotifyMsgCache.preferences = null;
		NotifyMsgCache.Instance(RuntimeEnvironment.getApplication());
		// The binding is registered on the application, and each test runs with a new application,
		// so it is redone on every reset.
		bindServices();
	}

	/**
	 * Lets bindService reach the app's bound services as the system would: the service is created
	 * and the binder it returns is handed to the caller (the home screen binds the update service).
	 */
	public static void bindServices() {
		// setupService creates the service; onBind is given a null intent, and its binder is what
		// a bindService caller receives.
		AppVersionDownLoadService service = Robolectric.setupService(AppVersionDownLoadService.class);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), AppVersionDownLoadService.class), service.onBind(null));
	}

	/**
	 * Tells the app the network is up, as the system does on a connectivity change.
	 */
	public static void networkOn() {
		// The receiver is called directly instead of through a broadcast, so it has run on the
		// calling thread before this method returns.
		new NetworkReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/**
	 * Runs the main looper until the condition holds (background threads and tasks go on meanwhile).
	 */
	public static void await(Callable<Boolean> condition) {
		// The deadline is wall-clock time, so background threads get up to 15 s. The condition is
		// checked after each idle, so one that already holds returns after a single pass.
		long end = System.currentTimeMillis() + 15000;
		try {
			while (true) {
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return;
				}
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("timed out waiting");
				}
				Thread.sleep(20);
			}
		} catch (AssertionError e) {
			// A timeout, or an assertion failing inside the condition, passes through unchanged.
			throw e;
		} catch (Exception e) {
			// Any other exception, from the condition or an interrupted sleep, is wrapped so
			// callers need not declare it.
			throw new AssertionError(e);
		}
	}

	/**
	 * Opens home as the splash screen does, taps the module tile and brings up the screen it opens.
	 */
	public static <T extends Activity> T fromHome(int tile, Class<T> cls) {
		MainActivity home = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
		// The tile is found by id and its inner btn_img child is clicked, not the tile view
		// itself.
		home.findViewById(tile).findViewById(R.id.btn_img).performClick();
		return next(home, cls);
	}

	/**
	 * The screen that from started last, which must be cls, brought up as the system would.
	 */
	public static <T extends Activity> ActivityController<T> nextScreen(Activity from, Class<T> cls) {
		// The intent is removed from the record, so a second call sees the screen started after
		// it, or null.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen was started", intent);
		// The check compares the class name of the intent's component, so the intent must name an
		// explicit class.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// The screen is built from the started intent, so its extras reach it, and setup takes it
		// to resumed.
		return Robolectric.buildActivity(cls, intent).setup();
	}

	/**
	 * {@link #nextScreen}, the screen itself.
	 */
	public static <T extends Activity> T next(Activity from, Class<T> cls) {
		return nextScreen(from, cls).get();
	}

	/**
	 * The text of the last toast shown, or null.
	 */
	public static String toast() {
		// Gives null while no toast has been shown since the last ShadowToast.reset.
		return ShadowToast.getLatestToast() == null ? null : ShadowToast.getTextOfLatestToast().toString();
	}

	/**
	 * Waits until a toast with this text is shown.
	 */
	public static void awaitToast(final String text) {
		// Calling equals on text makes a missing toast simply count as not yet shown.
		await(() -> text.equals(toast()));
	}

	/**
	 * The texts of the shown text views under root, in layout order.
	 */
	public static List<String> texts(View root) {
		List<String> texts = new ArrayList<String>();
		collect(root, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// A view that is invisible or gone is skipped along with its whole subtree, so hidden
		// texts never appear.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty text views are left out; a dialog with title "退出", an empty label and a button
		// "确定" gives [退出, 确定].
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		// Children are visited depth first in index order, which gives the layout order the
		// callers compare against.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	/**
	 * Draws the activity's window into target/screens/NAME.png (the test class needs
	 * {@code @GraphicsMode(GraphicsMode.Mode.NATIVE)} for real drawing).
	 */
	public static File screenshot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		// Bitmap.createBitmap rejects a zero width or height, so a window that was never laid out
		// gives a 1x1 image instead of failing.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The relative path resolves against the process's working directory.
		File file = new File("target/screens", name + ".png");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		// PNG is lossless, so the quality argument has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	/**
	 * The phone's media store, as far as the camera intents need it (Robolectric has none): the
	 * photo file the system registers before a camera intent is handed back as the camera's address.
	 */
	public static void mediaStore() {
		// Registers the provider under the MediaStore authority, so resolver calls to that
		// authority reach MediaScanner.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
	}

	/** The media store of {@link #mediaStore()}. */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			// Returning true marks the provider as loaded.
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// The remaining operations do nothing: query, getType and insert give null, and delete
			// and update report 0 rows.
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
