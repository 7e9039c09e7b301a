/*
 * Drives the launcher screen under Robolectric and checks which screen a tap on it opens,
 * depending on what the app has stored. Every test starts from TestSupport.reset and networkOn, so
 * preferences and stub-server records from earlier tests do not carry over. launchAndTap repeats
 * the desktop launch-and-tap path, so a test can change stored preferences and then see where the
 * next launch leads. The first test covers a fresh install: weekday art, the statistics post and
 * the guide. The second follows a login with auto-login ticked into the next launch, then turns
 * auto-login off again.
 */
package cn.evtalia.travelkm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;

import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import cn.evtalia.stub.StubServer;
import cn.evtalia.travelkm.R;
import cn.evtalia.travelkm.TestSupport;
import cn.evtalia.travelkm.activity.data.UserData;
import cn.evtalia.travelkm.activity.functionalmodule.toolbar.HelpActivity;
import cn.evtalia.travelkm.activity.functionalmodule.toolbar.LoginActivity;

/**
 * 启动页：当天的启动图、启动统计，点击后按首次运行、自动登录、其他三种情况进入引导、主界面或登录界面
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WelcomeActivityTest {

	private Context app;

	@Before
	public void setUp() {
		// Must run first: the first test expects the guide, which only appears when nothing from
		// an earlier run is stored.
		TestSupport.reset();
		TestSupport.networkOn();
		app = RuntimeEnvironment.getApplication();
	}

	/** 像桌面一样从清单里的启动界面启动，点一下启动图，返回它打开的下一界面 */
	private Intent launchAndTap() {
		// Resolving the launch intent through the package manager checks the manifest wiring
		// instead of building the intent by hand.
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
		welcome.findViewById(R.id.welcome).performClick();
		// getNextStartedActivity removes the intent it returns, so each call yields the next
		// started screen, or null when there is none.
		return shadowOf(welcome).getNextStartedActivity();
	}

	@Test
	public void firstRunShowsTheDaysArtPostsTheStatisticsAndOpensTheGuide() throws Exception {
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// If the manifest's launcher entry named another class, every later assertion would be
		// testing the wrong screen.
		assertEquals(WelcomeActivity.class.getName(), launcher.getComponent().getClassName());
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();

		// Assumes the background is a BitmapDrawable; any other drawable type makes this cast
		// throw.
		Bitmap shown = ((BitmapDrawable) welcome.findViewById(R.id.layout).getBackground()).getBitmap();
		// Date.getDay gives 0 for Sunday through 6 for Saturday, so the looked-up name runs from
		// wel_0 to wel_6; a Wednesday resolves wel_3.
		int art = app.getResources().getIdentifier("wel_" + new Date().getDay(), "drawable", app.getPackageName());
		assertTrue(shown.sameAs(BitmapFactory.decodeResource(app.getResources(), art)));
		// 返回键留在启动页，音量键交给手机
		assertTrue(welcome.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		// A false return means the activity did not consume the key, so the system still receives
		// it.
		assertFalse(welcome.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		// The statistics post is sent off the main thread, so the test polls the stub server's
		// record instead of checking once.
		TestSupport.await(() -> StubServer.records("statistics").contains("androidBx"));
		// The key is matched with backslash-escaped quotes because that is how it appears in the
		// recorded text.
		assertTrue(StubServer.records("statistics").contains("\\\"osver\\\""));

		welcome.findViewById(R.id.layout).performClick();
		assertEquals(HelpActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		// The welcome screen finishes itself as it hands over, so it does not stay in the back
		// stack behind the guide.
		assertTrue(welcome.isFinishing());
		// 第二次启动不再显示引导
		assertEquals(LoginActivity.class.getName(), launchAndTap().getComponent().getClassName());
	}

	@Test
	public void aLoginWithAutoLoginMakesTheNextStartGoHome() {
		// Pre-sets the stored version code so this launch is not treated as a first run; the
		// assertion below relies on that to reach LoginActivity rather than the guide.
		app.getSharedPreferences("versionpreferences", 0).edit().putInt("code", 14).commit();
		Intent toLogin = launchAndTap();
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
		// The fromwelcome flag lets the opened screen know it came straight from the launcher.
		assertTrue(toLogin.getBooleanExtra("fromwelcome", false));

		// 登录界面：输入帐号密码，勾选自动登录
		Activity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		((EditText) login.findViewById(R.id.et_username)).setText("zhangsan");
		((EditText) login.findViewById(R.id.et_password)).setText("123456");
		((CheckBox) login.findViewById(R.id.cb_autologin)).setChecked(true);
		login.findViewById(R.id.btn_login).performClick();
		// Login completes asynchronously; peekNextStartedActivity waits without consuming the
		// intent, which the next line still needs.
		TestSupport.await(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

		// 重新启动应用：不经登录界面直接进入主界面，由主界面在后台登录
		TestSupport.reset();
		// After the reset above, in-memory state is cleared, but the auto-login choice saved in
		// preferences still sends this launch straight to MainActivity.
		Intent home = launchAndTap();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		assertTrue(home.getBooleanExtra("fromwelcome", false));
		// status staying false shows the welcome path did not log in by itself.
		assertEquals(false, UserData.status);

		// 没选自动登录时回到登录界面
		app.getSharedPreferences("rememberpwd", 0).edit().putBoolean("ifAutologin", false).commit();
		assertEquals(LoginActivity.class.getName(), launchAndTap().getComponent().getClassName());
	}
}
