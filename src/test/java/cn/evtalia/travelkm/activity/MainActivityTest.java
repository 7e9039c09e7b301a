/*
 * Exercises the home screen end to end, always entering through the splash screen as a user would.
 * setUp resets shared static state, reports the network as up, replaces the weather and version
 * singletons and marks the guide as seen. Helpers then reach home either logged in, through
 * remembered auto-login (homeLoggedIn), or as a guest, through the login screen's skip button
 * (homeAsGuest). Tests drive views by id and follow the intents each screen starts. Because login,
 * weather, update checks and downloads run in the background, the tests wait with
 * TestSupport.await on toasts, dialogs or UserData.status.
 */
package cn.evtalia.travelkm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.evtalia.frame.cache.WeatherCache1;
import cn.evtalia.stub.StubServer;
import cn.evtalia.travelkm.R;
import cn.evtalia.travelkm.TestSupport;
import cn.evtalia.travelkm.activity.data.NotifyMessageData;
import cn.evtalia.travelkm.activity.data.UserData;
import cn.evtalia.travelkm.activity.functionalmodule.chejia.CarServerActiicty;
import cn.evtalia.travelkm.activity.functionalmodule.chuxing.TrafficMapActivity;
import cn.evtalia.travelkm.activity.functionalmodule.dongtai.TravelActivity;
import cn.evtalia.travelkm.activity.functionalmodule.shigu.TrafficAccidentActivity;
import cn.evtalia.travelkm.activity.functionalmodule.toolbar.AboutActivity;
import cn.evtalia.travelkm.activity.functionalmodule.toolbar.HelpActivity;
import cn.evtalia.travelkm.activity.functionalmodule.toolbar.LoginActivity;
import cn.evtalia.travelkm.activity.functionalmodule.toolbar.NotifiMessageActivity;
import cn.evtalia.travelkm.activity.functionalmodule.toolbar.ReportActivity;
import cn.evtalia.travelkm.activity.functionalmodule.toolbar.UserinfoActivity;
import cn.evtalia.travelkm.activity.functionalmodule.weatherdate.WeatherDetailActivity;
import cn.evtalia.travelkm.activity.functionalmodule.weifa.TrafficFoulActivity;
import cn.evtalia.travelkm.activity.functionalmodule.zonghefuwu.ZongheActivity;
import cn.evtalia.travelkm.service.VersionBean;

/**
 * 主界面（时钟、天气、六个模块、角标）、侧滑菜单、启动后的后台登录、版本更新与天气详情，
 * 都从启动页进入主界面后像用户一样操作
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * The test's application context, used for shared preferences and system services.
	 */
	private Context app;

	@Before
	public void setUp() {
		TestSupport.reset();
		TestSupport.networkOn();
		app = RuntimeEnvironment.getApplication();
		// New weather and version instances keep data from an earlier test from satisfying this
		// test's waits.
		WeatherCache1.instance = new WeatherCache1();
		VersionBean.instance = new VersionBean();
		// 已不是首次运行（引导页看过）
		app.getSharedPreferences("versionpreferences", 0).edit().putInt("code", 14).commit();
	}

	/** 登录界面勾选记住密码、自动登录后保存的内容 */
	private void remember(String name, String pwd, boolean auto) {
		// The account id is fixed and ifRempwd is always true; auto decides whether a background
		// login starts after the splash screen, which the S4 tests depend on.
		app.getSharedPreferences("rememberpwd", 0).edit().putString("accountid", "1001").putString("username", name)
				.putString("pwd", pwd).putBoolean("ifRempwd", true).putBoolean("ifAutologin", auto).commit();
	}

	/** 点启动页，按它给出的去向打开下一界面 */
	private Activity fromSplash() {
		// The splash screen is given window focus and then a click on its root layout before it
		// starts its next screen.
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().windowFocusChanged(true).get();
		welcome.findViewById(R.id.layout).performClick();
		Intent next = shadowOf(welcome).getNextStartedActivity();
		// Where the splash screen goes depends on the remembered login: home when auto-login is
		// saved, otherwise the login screen, as homeAsGuest and the logout test assert.
		return next(next);
	}

	private Activity next(Intent intent) {
		try {
			// Builds whichever class the intent names and passes it the intent, so its extras
			// reach the screen.
			return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
					.setup().windowFocusChanged(true).get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** 登录后从主界面进入：已记住并选自动登录，后台登录完成 */
	private MainActivity homeLoggedIn() {
		remember("zhangsan", "123456", true);
		MainActivity main = (MainActivity) fromSplash();
		// Both the login flag and the success toast are awaited, so the data synced at login is in
		// place before tests read badges.
		TestSupport.await(() -> UserData.status && "登录成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		return main;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void tap(Activity a, int id) {
		View v = a.findViewById(id);
		// Tiles wrap an inner btn_img that takes the click, while plain buttons have none, so the
		// found view itself is clicked.
		View img = v.findViewById(R.id.btn_img);
		(img != null ? img : v).performClick();
	}

	private static String started(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		// Gives null when nothing was started; it also removes the intent, so each check sees only
		// the screen its own tap started.
		return i == null ? null : i.getComponent().getClassName();
	}

	// ---------- S2 主界面 ----------

	@Test
	public void homeShowsClockWeatherTilesAndBadges() {
		MainActivity main = homeLoggedIn();
		// Weather loads in the background, so the test waits for the city name before reading the
		// temperature from the same block.
		TestSupport.await(() -> text(main, R.id.weather_addr).equals("昆明"));
		// The patterns check only the format, such as "08:05", "03月09日" and "星期二", not the current
		// time.
		assertTrue(text(main, R.id.date_time).matches("\\d\\d:\\d\\d"));
		assertTrue(text(main, R.id.date_day).matches("\\d\\d月\\d\\d日"));
		assertTrue(text(main, R.id.date_week).startsWith("星期"));
		assertEquals("14℃/24℃", text(main, R.id.weather_temperature));

		// 角标：登录后同步的提醒里的未读条数
		int foul = NotifyMessageData.instannce.getTrafficFoulNum();
		// A count above zero shows the post-login sync returned unread items, and the badge must
		// then show exactly that number.
		assertTrue(foul > 0);
		View foulBadge = main.findViewById(R.id.btn_foul).findViewById(R.id.btn_num);
		assertEquals(View.VISIBLE, foulBadge.getVisibility());
		assertEquals(String.valueOf(foul), ((TextView) foulBadge).getText().toString());
		assertEquals(String.valueOf(NotifyMessageData.instannce.getMsgNum()), text(main, R.id.btn_message));

		// Tiles and target screens are paired by index, so the two arrays must stay in the same
		// order.
		int[] tiles = { R.id.btn_go, R.id.btn_car, R.id.btn_traffic, R.id.btn_foul, R.id.btn_acc, R.id.btn_zonghe };
		Class<?>[] targets = { TrafficMapActivity.class, CarServerActiicty.class, TravelActivity.class, TrafficFoulActivity.class,
				TrafficAccidentActivity.class, ZongheActivity.class };
		for (int i = 0; i < tiles.length; i++) {
			tap(main, tiles[i]);
			assertEquals(targets[i].getName(), started(main));
		}
	}


	/** 启动页进登录界面，点“跳过”以游客进入主界面 */
	private MainActivity homeAsGuest() {
		Activity login = fromSplash();
		assertEquals(LoginActivity.class, login.getClass());
		// Skipping login leads to home without a session.
		login.findViewById(R.id.btn_skip).performClick();
		return (MainActivity) next(shadowOf(login).getNextStartedActivity());
	}

	private static Dialog dialog() {
		// The latest dialog shown by any activity in this test.
		return ShadowDialog.getLatestDialog();
	}

	private static String toast() {
		// valueOf turns a missing toast into the text "null" instead of failing, so comparisons
		// are simply false.
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}

	// ---------- S3 侧滑菜单 ----------

	@Test
	public void menuEntriesDoWhatTheySay() {
		MainActivity main = homeAsGuest();
		// A guest has no synced messages, so the message entry shows no count.
		assertEquals("", text(main, R.id.btn_message));

		tap(main, R.id.btn_login);
		Intent login = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The menu opens login with flag set to true.
		assertTrue(login.getBooleanExtra("flag", false));
		tap(main, R.id.btn_report);
		assertEquals(ReportActivity.class.getName(), started(main));
		tap(main, R.id.btn_about);
		assertEquals(AboutActivity.class.getName(), started(main));
		tap(main, R.id.btn_message);
		assertEquals(NotifiMessageActivity.class.getName(), started(main));
		tap(main, R.id.btn_help);
		Intent help = shadowOf(main).getNextStartedActivity();
		assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
		assertTrue(help.getBooleanExtra("vision", false));
		tap(main, R.id.btn_skin);
		// The skin entry is opened for a result and must carry CODE_CHANGESKIN as its request
		// code.
		assertEquals(MainActivity.CODE_CHANGESKIN, shadowOf(main).getNextStartedActivityForResult().requestCode);

		// 检查更新：没有新版本
		tap(main, R.id.btn_version_update);
		// The first toast appears right on the tap, before the check's answer arrives in the
		// background.
		assertEquals("正在检查新版本…", toast());
		TestSupport.await(() -> toast().equals("当前已是最新版本"));

		// 退出：先问一次，取消则留在主界面
		tap(main, R.id.btn_exit);
		Dialog exit = dialog();
		// The dialog's texts come out in layout order: title, message, confirm, cancel.
		assertEquals("[退出, 确定要退出吗？, 确定, 取消]", TestSupport.texts(exit.getWindow().getDecorView()).toString());
		exit.findViewById(R.id.btn_negative).performClick();
		assertFalse(exit.isShowing());
		assertFalse(main.isFinishing());
	}

	@Test
	public void theHomeKeepsBackButLeavesTheVolumeKeysToThePhone() {
		MainActivity main = homeAsGuest();
		// Back is consumed by home (true), while volume keys are not (false), so the system still
		// handles them.
		assertTrue(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
	}

	@Test
	public void shareOffersTheAppsAndHandsTheTextOn() {
		// 手机上装有短信应用，没有微信
		android.content.pm.ResolveInfo sms = new android.content.pm.ResolveInfo();
		sms.activityInfo = new android.content.pm.ActivityInfo();
		sms.activityInfo.packageName = "com.android.mms";
		sms.activityInfo.name = "com.android.mms.ui.ComposeMessageActivity";
		sms.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
		sms.activityInfo.applicationInfo.packageName = "com.android.mms";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_SEND).addCategory(Intent.CATEGORY_DEFAULT).setType("text/plain"), sms);

		MainActivity main = homeAsGuest();
		tap(main, R.id.btn_share);
		Dialog share = dialog();
		ListView list = (ListView) share.findViewById(R.id.listview);
		// Idling lets the list's adapter fill before its entries are counted.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// The six targets sit in the list between the title and 取消, which lie outside the adapter.
		assertEquals(6, list.getAdapter().getCount());
		assertEquals("[分享至, 短信, 邮件, 新浪微博, 腾讯微博, 微信, 朋友圈, 取消]", TestSupport.texts(share.getWindow().getDecorView()).toString());

		// Entry 0 is 短信; the send intent must be aimed at that package and carry text mentioning
		// 实时路况.
		shadowOf(list).performItemClick(0);
		Intent send = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("com.android.mms", send.getPackage());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("实时路况"));

		// Entry 5 has no app behind it, so only a toast is shown and no intent is started.
		shadowOf(list).performItemClick(5);
		assertEquals("请先安装'朋友圈'客户端后再进行分享", toast());
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void weChatsAnswerToAShareClosesItsEntryScreen() {
		// 微信分享后启动回调界面，带着回应（用户取消）
		Intent answer = new Intent(app, cn.evtalia.travelkm.wxapi.WXEntryActivity.class)
				.putExtra(com.tencent.mm.sdk.openapi.WXAPIFactory.EXTRA_RESP_ERRCODE, com.tencent.mm.sdk.openapi.BaseResp.ErrCode.ERR_USER_CANCEL);
		// Handling the cancel response during setup makes the entry screen finish at once.
		assertTrue(Robolectric.buildActivity(cn.evtalia.travelkm.wxapi.WXEntryActivity.class, answer).setup().get().isFinishing());
	}

	// ---------- S4 启动后的后台登录与被迫下线 ----------

	@Test
	public void backgroundLoginFailsWithAWrongPasswordOrNoNetwork() {
		// The password differs from the "123456" that logs in successfully in homeLoggedIn.
		remember("zhangsan", "000000", true);
		MainActivity main = (MainActivity) fromSplash();
		TestSupport.await(() -> toast().equals("自动登录失败，请重新登录"));
		assertFalse(UserData.status);
		// Hidden login tips and a LoginActivity tag mean the menu entry leads to login rather than
		// the user centre, unlike after a successful login.
		assertEquals(View.INVISIBLE, main.findViewById(R.id.logintips).getVisibility());
		assertEquals(LoginActivity.class, main.findViewById(R.id.btn_login).getTag());

		// Clearing toasts lets the wait below see only this start's toasts.
		ShadowToast.reset();
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network info the app sees no connection, even though the saved password
		// is the right one.
		shadowOf(cm).setActiveNetworkInfo(null);
		remember("zhangsan", "123456", true);
		main = (MainActivity) fromSplash();
		// A final copy so the lambda below can refer to this screen.
		MainActivity m = main;
		TestSupport.await(() -> m.findViewById(R.id.logintips).getVisibility() == View.INVISIBLE && ShadowToast.shownToastCount() > 0);
		assertFalse(UserData.status);
		assertEquals("自动登录失败，请重新登录", toast());
	}

	@Test
	public void aBackgroundLoginLoggedOutInTheUserCentreIsNotRepeatedAtTheNextStart() {
		MainActivity main = homeLoggedIn();
		tap(main, R.id.btn_login);
		Activity centre = next(shadowOf(main).getNextStartedActivity());
		assertEquals(UserinfoActivity.class, centre.getClass());
		centre.findViewById(R.id.btn_logout).performClick();
		assertFalse(UserData.status);
		// 回到主界面，再从启动页启动：要登录
		main.onRestart();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Logging out cleared the remembered auto-login, so the splash screen now leads to the
		// login screen.
		assertEquals(LoginActivity.class, fromSplash().getClass());
	}

	@Test
	public void loggedInElsewhereShowsTheOfflineDialogAndLogsOut() throws Exception {
		MainActivity main = homeLoggedIn();
		assertEquals(UserinfoActivity.class, main.findViewById(R.id.btn_login).getTag());
		// 同一帐号在另一部手机上登录
		java.net.HttpURLConnection con = (java.net.HttpURLConnection) new java.net.URL(cn.evtalia.travelkm.protocol.ProtocolDef.LOGIN).openConnection();
		con.setDoOutput(true);
		con.getOutputStream().write(cn.evtalia.utils.JsonPackageUtil.Login("zhangsan", "123456").getBytes("UTF-8"));
		assertEquals(200, con.getResponseCode());

		tap(main, R.id.btn_report);
		Activity report = next(shadowOf(main).getNextStartedActivity());
		((TextView) report.findViewById(R.id.t_report_content)).setText("北京路口信号灯时间太短");
		((android.widget.Spinner) report.findViewById(R.id.drive_year)).setSelection(1);
		((android.widget.Spinner) report.findViewById(R.id.drive_sex)).setSelection(1);
		// Submitting feedback is the app's first server call after the other login, and its answer
		// brings up the offline dialog.
		report.findViewById(R.id.btn_submit).performClick();
		TestSupport.await(() -> dialog() != null && dialog().isShowing() && TestSupport.texts(dialog().getWindow().getDecorView()).contains("下线通知"));
		Dialog offline = dialog();
		assertTrue(TestSupport.texts(offline.getWindow().getDecorView()).contains(app.getString(R.string.txt_longoutAuto)));
		offline.findViewById(R.id.btn_negative).performClick();
		// 关闭界面的广播送到：反馈页关闭，登录页打开
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(report.isFinishing());
		assertEquals(LoginActivity.class.getName(), started(report));
		assertFalse(UserData.status);
		// ifAutologin must be cleared; reading it with default true means a missing key would also
		// fail the test.
		assertFalse(app.getSharedPreferences("rememberpwd", 0).getBoolean("ifAutologin", true));
	}

	// ---------- S5 版本更新 ----------

	@Test
	public void anOfferedUpdateIsDownloadedAndOffersToInstall() {
		// The download needs mounted external storage, and the server now offers a newer version,
		// which the check made on reaching home picks up without a tap.
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		StubServer.setLatestVersion("1.0.15");
		MainActivity main = homeAsGuest();
		TestSupport.await(() -> dialog() != null && dialog().isShowing());
		Dialog offer = dialog();
		List<String> texts = TestSupport.texts(offer.getWindow().getDecorView());
		assertEquals("版本更新", texts.get(0));
		assertTrue(texts.get(1).contains("最新版本：1.0.15"));
		offer.findViewById(R.id.btn_positive).performClick();
		assertEquals("正在后台下载新版本，可在通知栏查看进度", toast());

		Intent install = null;
		// A loop with its own 30 s bound instead of await's 15 s gives the download more time.
		long end = System.currentTimeMillis() + 30000;
		while (install == null && System.currentTimeMillis() < end) {
			shadowOf(android.os.Looper.getMainLooper()).idle();
			// The install screen is started on the application, not on home, so the application's
			// record is polled.
			install = shadowOf((android.app.Application) app).getNextStartedActivity();
		}
		assertNotNull(install);
		assertTrue(new java.io.File(cn.evtalia.travelkm.protocol.ProtocolDef.UPDATE_ADDR).length() > 0);
		android.app.NotificationManager nm = (android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Exactly one notification must remain once the download has finished.
		TestSupport.await(() -> shadowOf(nm).getAllNotifications().size() == 1);

		Activity installer = next(install);
		Dialog ask = dialog();
		assertTrue(TestSupport.texts(ask.getWindow().getDecorView()).contains("立即安装"));
		ask.findViewById(R.id.btn_positive).performClick();
		Intent view = shadowOf(installer).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// ACTION_VIEW with the APK MIME type hands the downloaded file to the package installer.
		assertEquals("application/vnd.android.package-archive", view.getType());
	}

	@Test
	public void anUpdateNeedsTheSdCardAndAWorkingDownload() {
		StubServer.setLatestVersion("1.0.15");
		// With the card removed, confirming the offer must only toast and not download.
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_REMOVED);
		MainActivity main = homeAsGuest();
		TestSupport.await(() -> dialog() != null && dialog().isShowing());
		dialog().findViewById(R.id.btn_positive).performClick();
		TestSupport.await(() -> toast().equals("SD卡不可用，无法下载新版本"));

		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		tap(main, R.id.btn_version_update);
		TestSupport.await(() -> dialog().isShowing());
		// The next server request, the download, is made to fail.
		StubServer.failNext(1);
		dialog().findViewById(R.id.btn_positive).performClick();
		TestSupport.await(() -> toast().equals("新版本下载失败，请稍后再试"));
		// A failed download must start no install screen.
		assertEquals(null, shadowOf((android.app.Application) app).getNextStartedActivity());
	}

	// ---------- S6 天气详情 ----------

	@Test
	public void theWeatherBlockOpensTheDetail() {
		MainActivity main = homeAsGuest();
		TestSupport.await(() -> text(main, R.id.weather_addr).equals("昆明"));
		tap(main, R.id.weather);
		Activity detail = next(shadowOf(main).getNextStartedActivity());
		assertEquals(WeatherDetailActivity.class, detail.getClass());
		List<String> texts = TestSupport.texts(detail.getWindow().getDecorView());
		// The texts are checked as a set, so layout order does not matter; the forecast days are
		// checked below.
		assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("今日天气", "昆明", "21℃", "风向/风力：西南风 2级", "湿度：62%", "多云", "路况指数：天气较好")));
		assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("晴", "13℃/25℃", "阵雨", "小雨")));
	}

	@Test
	public void theWeatherDetailSaysWhenTheServiceFails() {
		MainActivity main = homeAsGuest();
		TestSupport.await(() -> text(main, R.id.weather_addr).equals("昆明"));
		// A new cache makes the detail screen fetch again instead of reusing home's data, and the
		// failure set next makes that fetch fail.
		WeatherCache1.instance = new WeatherCache1();
		StubServer.failNext(1);
		tap(main, R.id.weather);
		Activity detail = next(shadowOf(main).getNextStartedActivity());
		TestSupport.await(() -> toast().equals("获取数据失败"));
		// After the failed fetch the detail screen must not show the city.
		assertFalse(TestSupport.texts(detail.getWindow().getDecorView()).contains("昆明"));
	}
}
