/*
 * Holds the shared steps for the car and violation UI tests: reset state, enter a module from
 * MainActivity, switch tabs, follow started activities, log in through the page or the dialog, and
 * read text or fetch pages. open keeps the module's ActivityController in the static field module,
 * and backToModule pauses and resumes it, so open must run first in each test. Every wait goes
 * through TestSupport.await, so background requests finish before assertions read the views.
 */
package cn.evtalia.travelkm.chejia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cn.evtalia.frame.cache.SearchCache;
import cn.evtalia.travelkm.R;
import cn.evtalia.travelkm.TestSupport;
import cn.evtalia.travelkm.activity.MainActivity;
import cn.evtalia.travelkm.activity.data.UserData;
import cn.evtalia.travelkm.activity.functionalmodule.toolbar.LoginActivity;
import cn.evtalia.travelkm.activity.tools.LoginFrame;

/**
 * 车驾、违法页面测试的共用步骤：进入模块、切换页签、跟随下一个页面、登录、读提示
 */
final class Flow {

	private Flow() {
	}

	/** 每个测试开始前：替身服务器、登录状态与查询缓存复位，网络可用 */
	static void reset() {
		TestSupport.reset();
		LoginFrame.clean();
		SearchCache.cleanCarData();
		SearchCache.cleanDriverData();
		SearchCache.cleanClwfList();
		SearchCache.cleanJsywfData();
		SearchCache.cleanLjjfData();
		// The network is switched on last, because a test such as the search-form test turns it
		// off mid-run.
		TestSupport.networkOn();
	}

	/** 在首页点模块按钮 tile 进入 cls，等它初始化完（网页区已建好） */
	static <T extends Activity> T open(int tile, Class<T> cls) {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Drains every activity MainActivity started during setup, so the next read returns only
		// the one started by the tile click.
		while (shadowOf(home).getNextStartedActivity() != null) {
			// 首页启动时顺带启动的页面不看
		}
		// The click lands on btn_img inside the tile view, not on the tile itself.
		home.findViewById(tile).findViewById(R.id.btn_img).performClick();
		Intent it = shadowOf(home).getNextStartedActivity();
		assertEquals(cls.getName(), it.getComponent().getClassName());
		// The module is built from the very intent MainActivity sent, and its controller is kept
		// for backToModule.
		module = Robolectric.buildActivity(cls, it).setup();
		final T a = cls.cast(module.get());
		// webparent gains a child only once the module has built its tabs; reading tab content
		// earlier would find it empty.
		TestSupport.await(() -> ((ViewGroup) a.findViewById(R.id.webparent)).getChildCount() > 0);
		return a;
	}

	/** 最近从首页进入的模块页面 */
	private static ActivityController<? extends Activity> module;

	/** 用户从后面的页面回到模块页面 */
	static void backToModule() {
		// Pausing then resuming mimics coming back from a later page. Idling the main looper runs
		// whatever onResume posted.
		module.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 点按钮，处理它发出的消息，等它在后台发出的请求（等待框）结束 */
	static void click(View v) {
		v.performClick();
		// Ends when the latest dialog is not a ProgressDialog or is no longer showing. If the
		// click shows no progress dialog, the wait ends at once.
		TestSupport.await(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) || !ShadowDialog.getLatestDialog().isShowing());
	}

	/** 点导航栏上标签为 title 的按钮 */
	static void tab(Activity a, int title) {
		// Tab buttons carry their title string resource id as view tag, so lookup is by tag from
		// the decor view. A missing tag fails the assertion.
		View button = a.getWindow().getDecorView().findViewWithTag(title);
		assertNotNull(button);
		button.performClick();
	}

	/** 等 a 启动下一个页面，再照 next 建起来 */
	static <T extends Activity> T awaitNext(final Activity a, Class<T> cls) {
		// peek leaves the intent queued, so TestSupport.next can still consume it.
		TestSupport.await(() -> shadowOf(a).peekNextStartedActivity() != null);
		return TestSupport.next(a, cls);
	}

	/** 在登录页登录，等它转到首页 */
	static void login(String name, String password) {
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_username)).setText(name);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		TestSupport.await(() -> shadowOf(login).peekNextStartedActivity() != null);
		// A successful login starts MainActivity and sets UserData.status.
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals(true, UserData.status);
	}

	/** 在弹出的登录框里登录 */
	static void loginFrame(String name, String password) {
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.username)).setText(name);
		((EditText) d.findViewById(R.id.password)).setText(password);
		d.findViewById(R.id.btn_positive).performClick();
		// Waits for both the login flag and the dialog closing, so the next click sees the
		// logged-in state.
		TestSupport.await(() -> UserData.status && !d.isShowing());
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static List<String> texts(Activity a) {
		return TestSupport.texts(a.getWindow().getDecorView());
	}

	/** 从替身服务器取一页的内容 */
	static String get(String url) throws Exception {
		java.net.HttpURLConnection con = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
		// Any status other than 200 fails the test before the body is read.
		assertEquals(200, con.getResponseCode());
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		java.io.InputStream in = con.getInputStream();
		// Reads byte by byte to end of stream and decodes only at the end, so multibyte characters
		// are not split.
		for (int b; (b = in.read()) >= 0;) {
			out.write(b);
		}
		in.close();
		return out.toString("UTF-8");
	}
}
