/*
 * Tests the learner centre reached from the home screen through the comprehensive-service menu,
 * with StubServer answering every lookup. Helpers open the learner tab once its startup wait bar
 * closes, fill and send a search, wait for the next started activity, answer the phone-check
 * dialog, and log in from the info page's bind button. The tests follow a search to the info page
 * and then to the binding and step screens, bind an account's own learner, open and unbind a
 * learner already bound at login, and check the search refusals. Login state lives in the static
 * UserData and LoginFrame, so setUp clears them with the search cache before each test.
 */
package cn.evtalia.travelkm.activity.functionalmodule.zonghefuwu;

import static cn.evtalia.travelkm.TestSupport.fromHome;
import static cn.evtalia.travelkm.TestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.evtalia.frame.cache.SearchCache;
import cn.evtalia.stub.StubServer;
import cn.evtalia.travelkm.R;
import cn.evtalia.travelkm.TestSupport;
import cn.evtalia.travelkm.activity.data.UserData;
import cn.evtalia.travelkm.activity.MainActivity;
import cn.evtalia.travelkm.activity.functionalmodule.toolbar.LoginActivity;
import cn.evtalia.travelkm.activity.receiver.NetworkReceiver;
import cn.evtalia.travelkm.activity.tools.LoginFrame;
import cn.evtalia.travelkm.protocol.ProtocolDef;

/**
 * 学员中心：从首页的综合服务进入，查询学员、登录后绑定（核对手机后四位）、学车流程与各步须知、解绑
 */
@RunWith(RobolectricTestRunner.class)
public class LearnerTest {

	/**
	 * The learner ID used in searches. Its last four characters match the digits that the phone
	 * check accepts below.
	 */
	private static final String ID = "110101199001010033";

	@Before
	public void setUp() {
		TestSupport.reset();
		// Also clears the login frame and the cached learner data, which logins and lookups in
		// other tests would otherwise leave behind.
		LoginFrame.clean();
		SearchCache.cleanXuecheData();
		// The network is on by default; only the unbind test turns it off, and it does so on
		// purpose.
		TestSupport.networkOn();
	}

	/** 首页 → 综合服务 → 学员查询，等初始化完，切到学员页 */
	private static XueyuanChaXunActivity learnerTab() {
		ZongheActivity menu = fromHome(R.id.btn_zonghe, ZongheActivity.class);
		menu.findViewById(R.id.xueyuan).performClick();
		final XueyuanChaXunActivity a = next(menu, XueyuanChaXunActivity.class);
		// waiteBar shows while the screen starts up. Switching tabs before it closes would run
		// into that startup work.
		TestSupport.await(() -> !a.waiteBar.isShowing());
		// The tab view is found by its tag, which holds the resource id of its label string.
		a.getWindow().getDecorView().findViewWithTag(R.string.txt_xueyuan).performClick();
		return a;
	}

	private static void search(Activity a, String id, String name) {
		((EditText) a.findViewById(R.id.idcode)).setText(id);
		((EditText) a.findViewById(R.id.name)).setText(name);
		a.findViewById(R.id.btn_search).performClick();
	}

	private static String toastAfterSearch(Activity a, String id, String name) {
		// The toast is reset first, so a toast left by an earlier search cannot end the wait.
		ShadowToast.reset();
		search(a, id, name);
		TestSupport.await(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast().toString();
	}

	private static <T extends Activity> T awaitNext(final Activity a, Class<T> cls) {
		// The next activity is started only after a background lookup, so the helper waits until
		// an intent is queued before next consumes it.
		TestSupport.await(() -> shadowOf(a).peekNextStartedActivity() != null);
		return next(a, cls);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** 在手机号对话框里输入后四位并确定 */
	private static void lastFour(String digits) {
		Dialog d = ShadowDialog.getLatestDialog();
		// Asserting the dialog's title ensures the digits go into the phone-check dialog and not
		// into some other latest dialog.
		assertTrue(TestSupport.texts(d.getWindow().getDecorView()).contains("验证手机号"));
		((EditText) d.findViewById(R.id.lasefour_telcode)).setText(digits);
		d.findViewById(R.id.btn_negative).performClick();
	}

	/** 学车信息页上点“登录后添加”，在登录框登录，按钮变为可添加 */
	private static Button loginToBind(final XuecheInfoActivity info, String name, String password) {
		final Button bind = (Button) info.findViewById(R.id.btn_submit);
		// Before login the button shows the not-logged-in label, and pressing it opens a login
		// dialog instead of binding.
		assertEquals(info.getString(R.string.add_nologin_3), bind.getText().toString());
		bind.performClick();
		Dialog login = ShadowDialog.getLatestDialog();
		((EditText) login.findViewById(R.id.username)).setText(name);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.btn_positive).performClick();
		// Login completes in the background; the switch to the add label is the signal that
		// binding is now possible.
		TestSupport.await(() -> info.getString(R.string.txt_add_mycenter).equals(bind.getText().toString()));
		return bind;
	}

	@Test
	public void searchBindAfterPhoneCheckAndFollowTheSteps() throws Exception {
		XueyuanChaXunActivity centre = learnerTab();
		search(centre, ID, "赵六");
		final XuecheInfoActivity info = awaitNext(centre, XuecheInfoActivity.class);
		// The info page fills its fields after its own fetch, so the test waits for the school
		// field before reading any of them.
		TestSupport.await(() -> text(info, R.id.jiaxiao).length() > 0);
		assertEquals("赵六的学车信息", text(info, R.id.name));
		assertEquals("昆明顺达驾驶培训学校", text(info, R.id.jiaxiao));
		assertEquals("科目二", text(info, R.id.xuexi));

		// 未登录：按钮先要登录，登录后可添加
		final Button bind = loginToBind(info, "zhangsan", "123456");

		// 学员登记的手机号与本账号的不同：须输入其后四位，输错时提示
		bind.performClick();
		// The bind click first runs a lookup; the test waits for its wait bar to close and for the
		// phone dialog to show.
		TestSupport.await(() -> !info.waiteBar.isShowing() && ShadowDialog.getLatestDialog().isShowing());
		lastFour("1234");
		// Wrong digits leave the user on the info page with this toast, so bind has to be pressed
		// again.
		TestSupport.await(() -> "绑定手机号后4位输入错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		bind.performClick();
		TestSupport.await(() -> !info.waiteBar.isShowing() && ShadowDialog.getLatestDialog().isShowing());
		lastFour("0033");

		// 绑定后打开学车流程：科目一合格，科目二待考
		XuecheLiuChengActivity steps = awaitNext(info, XuecheLiuChengActivity.class);
		// A successful bind adds the learner to UserData.instance.xueyuanList, which the unbind
		// test later empties.
		assertEquals(ID, UserData.instance.xueyuanList.get(0).getIdcard());
		assertEquals(steps.getString(R.string.xuechelc_tips2), text(steps, R.id.tips));
		View step1 = steps.findViewById(R.id.step_1);
		// Step 1 shows score 95 and a pass, and step 2 is still waiting for its exam, as the
		// search reply for this ID gives them.
		assertEquals("95", ((TextView) step1.findViewById(R.id.item_cj)).getText().toString());
		assertEquals("合格", ((TextView) step1.findViewById(R.id.item_status)).getText().toString());
		assertEquals("待考", ((TextView) steps.findViewById(R.id.step_2).findViewById(R.id.item_status)).getText().toString());

		// 点科目一看办理须知网页
		step1.performClick();
		XuecheLiuChengDetailActivity detail = next(steps, XuecheLiuChengDetailActivity.class);
		assertEquals(steps.getString(R.string.step_1), text(detail, R.id.base_title));
		// The detail page loads a fixed path under ProtocolDef.SERVER. The test then fetches the
		// same URL to prove that the server actually serves HTML there.
		String url = ProtocolDef.SERVER + "/dede/a/jingwugongkai/xueyuanxinxi/2013/0813/213.html";
		assertEquals(url, shadowOf((WebView) detail.findViewById(R.id.fr_web)).getLastLoadedUrl());
		InputStream page = new URL(url).openStream();
		assertTrue(new String(page.readAllBytes(), "UTF-8").contains("<html>"));
		page.close();
	}

	@Test
	public void ownLearnerBindsWithoutPhoneCheckAndShowsTheRecords() {
		XueyuanChaXunActivity centre = learnerTab();
		search(centre, "110101199001010044", "孙七");
		final XuecheInfoActivity info = awaitNext(centre, XuecheInfoActivity.class);
		TestSupport.await(() -> text(info, R.id.jiaxiao).length() > 0);
		// Here the logged-in account owns the learner, so bind goes straight to the step screen
		// with no phone dialog in between.
		loginToBind(info, "sunqi", "777777").performClick();
		XuecheLiuChengActivity steps = awaitNext(info, XuecheLiuChengActivity.class);
		assertEquals("不合格", ((TextView) steps.findViewById(R.id.step_3).findViewById(R.id.item_status)).getText().toString());
	}

	@Test
	public void boundLearnerOpensStepsAndUnbinds() {
		// Logging in through LoginActivity first means the account already has a bound learner
		// when the centre opens.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_username)).setText("lisi");
		((EditText) login.findViewById(R.id.et_password)).setText("654321");
		login.findViewById(R.id.btn_login).performClick();
		awaitNext(login, MainActivity.class);
		assertTrue(UserData.status);

		final XueyuanChaXunActivity centre = learnerTab();
		final ListView list = (ListView) centre.findViewById(R.id.lv_list);
		// The bound learner list fills in the background; exactly one row is expected.
		TestSupport.await(() -> list.getChildCount() == 1);
		// The status view is hidden when bound learners exist, in contrast to the fresh start in
		// searchInputAndLookupErrors.
		assertEquals(View.GONE, centre.findViewById(R.id.status).getVisibility());
		assertTrue(TestSupport.texts(list).toString().contains("赵六"));

		// 点学员：查出考试记录后打开学车流程
		View row = list.getChildAt(0).findViewById(R.id.layout);
		row.performClick();
		XuecheLiuChengActivity steps = awaitNext(centre, XuecheLiuChengActivity.class);
		assertEquals("95", ((TextView) steps.findViewById(R.id.step_1).findViewById(R.id.item_cj)).getText().toString());

		// 没有网络时不能解绑
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Saves the current network info so it can be restored after the offline check.
		NetworkInfo connected = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		// Delivers the change to NetworkReceiver by hand, because changing the shadow's info sends
		// no broadcast on its own.
		new NetworkReceiver().onReceive(RuntimeEnvironment.getApplication(), null);
		row.performLongClick();
		// A long press asks for confirmation, and the positive button confirms the unbind.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
		assertEquals("网络连接不可用。", ShadowToast.getTextOfLatestToast());

		// 有网络：长按确认后解绑，列表清空
		shadowOf(cm).setActiveNetworkInfo(connected);
		// Restores both the connectivity info and whatever TestSupport.networkOn sets up.
		TestSupport.networkOn();
		row.performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
		// The unbind runs in the background, so the test waits for its success toast.
		TestSupport.await(() -> "解绑成功。".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		assertEquals(0, UserData.instance.xueyuanList.size());
		// Both the shared learner list and the list view's adapter must be empty.
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void searchInputAndLookupErrors() {
		XueyuanChaXunActivity centre = learnerTab();
		// With no bound learners, the status view is visible.
		assertEquals(View.VISIBLE, centre.findViewById(R.id.status).getVisibility());
		// The refusals come in this order: empty ID, 17 characters, a letter before the last
		// place, a blank name, a name that does not match, then a server failure.
		assertEquals(centre.getString(R.string.sfz_err_null), toastAfterSearch(centre, "", "赵六"));
		assertEquals(centre.getString(R.string.sfz_err_short), toastAfterSearch(centre, "11010119900101003", "赵六"));
		assertEquals(centre.getString(R.string.sfz_err_gs), toastAfterSearch(centre, "1101011990010100AX", "赵六"));
		// A single space counts as no name.
		assertEquals(centre.getString(R.string.zjxm_err_null), toastAfterSearch(centre, ID, " "));
		assertEquals(centre.getString(R.string.xueyuan_err_1), toastAfterSearch(centre, ID, "赵七"));
		// Only the next request fails, so a valid search shows the generic failure string.
		StubServer.failNext(1);
		assertEquals(centre.getString(R.string.change_err_1), toastAfterSearch(centre, ID, "赵六"));
	}
}
