/*
 * Tests logging in and password recovery against accounts on StubServer. A login from the menu
 * saves the name, password, account id and both checkboxes under rememberpwd, and a new login
 * screen fills itself from them. Missing fields are refused as soon as the button is tapped, a
 * wrong password only after the server has answered. From the splash a guest can skip login, and
 * that is recorded as a guest login. recoveryDialog opens the forgotten-password list and picks a
 * row; the SMS and mail dialogs then check their input before asking the server.
 */
package cn.evtalia.travelkm.activity.functionalmodule.toolbar;

import static cn.evtalia.travelkm.TestSupport.toast;
import static cn.evtalia.travelkm.TestSupport.awaitToast;
import static cn.evtalia.travelkm.activity.functionalmodule.toolbar.AccountFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.evtalia.stub.StubServer;
import cn.evtalia.travelkm.R;
import cn.evtalia.travelkm.TestSupport;
import cn.evtalia.travelkm.activity.MainActivity;
import cn.evtalia.travelkm.activity.WelcomeActivity;
import cn.evtalia.travelkm.activity.asynctask.AppVersionTask;
import cn.evtalia.travelkm.activity.data.UserData;
import cn.evtalia.travelkm.modul.systemsetting.SystemData;

/**
 * U1 log in (remembered choices, wrong input, guest) and U2 password recovery by SMS and by mail.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Before
	public void setUp() {
		TestSupport.reset();
	}

	@Test
	public void loginFromTheMenuKeepsTheBoxesAndOpensTheUserCentre() {
		MainActivity home = home();
		LoginActivity login = loginScreen(home);
		// Skip is hidden when login is opened from the menu; only the splash path shows it.
		assertEquals(View.GONE, login.findViewById(R.id.btn_skip).getVisibility());
		type(login, R.id.et_username, "zhangsan");
		type(login, R.id.et_password, "123456");
		click(login, R.id.cb_autologin);
		// Ticking auto login also ticks remember password.
		assertTrue(((CheckBox) login.findViewById(R.id.cb_remberpwd)).isChecked());
		click(login, R.id.btn_login);
		TestSupport.await(() -> login.isFinishing());

		UserinfoActivity centre = next(login, UserinfoActivity.class);
		// The phone number comes from zhangsan's account on the server and is shown in the user
		// centre.
		assertTrue(text(centre.getWindow().getDecorView()).contains("zhangsan, 联系电话, 13800000001"));
		assertTrue(UserData.status);
		SharedPreferences sp = login.getSharedPreferences("rememberpwd", Context.MODE_PRIVATE);
		assertEquals("zhangsan", sp.getString("username", null));
		assertEquals("123456", sp.getString("pwd", null));
		assertEquals("1001", sp.getString("accountid", null));
		assertTrue(sp.getBoolean("ifRempwd", false) && sp.getBoolean("ifAutologin", false));

		// 下次打开登录页时按记下的选择填好
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("123456", ((EditText) again.findViewById(R.id.et_password)).getText().toString());
		assertTrue(((CheckBox) again.findViewById(R.id.cb_autologin)).isChecked());
	}

	@Test
	public void emptyFieldsAndAWrongPasswordAreRefused() {
		LoginActivity login = loginScreen(home());
		click(login, R.id.btn_login);
		// Waits for the button to be enabled again before reading the first refusal's toast.
		TestSupport.await(() -> login.findViewById(R.id.btn_login).isEnabled());
		assertEquals("请输入用户名", toast());
		type(login, R.id.et_username, "zhangsan");
		click(login, R.id.btn_login);
		// No wait here: the missing password is refused as soon as the tap runs.
		assertEquals("请输入密码", toast());
		type(login, R.id.et_password, "999999");
		click(login, R.id.btn_login);
		// A wrong password is refused only after the server answers, so its toast is awaited.
		awaitToast("密码错误");
		assertFalse(UserData.status);
		assertFalse(login.isFinishing());
		// Nothing was started, so the user stays on the login screen.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void skipFromTheSplashEntersAsGuest() throws Exception {
		WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// With version code 14 stored before the tap, the splash goes straight to login;
		// HelpActivityTest stores nothing, and there the same tap opens the guide.
		splash.getSharedPreferences("versionpreferences", 0).edit().putInt("code", 14).commit();
		click(splash, R.id.layout);
		LoginActivity login = next(splash, LoginActivity.class);
		// From the splash there is no back button, only skip.
		assertEquals(View.INVISIBLE, login.findViewById(R.id.base_back).getVisibility());
		click(login, R.id.btn_skip);
		next(login, MainActivity.class);
		assertTrue(login.isFinishing());
		assertFalse(UserData.status);
		// 登录统计里记下一次游客登录（0 登录，1 游客）
		TestSupport.await(() -> StubServer.records("statistics").contains("\\\"logintype\\\":\\\"1\\\""));
	}

	@Test
	public void passwordRecoveredBySmsCode() {
		MainActivity home = home();
		LoginActivity login = loginScreen(home);
		Dialog tel = recoveryDialog(login, 1);
		// 主页的版本检查这时才答复有新版本：提示框建在后面的主页上，号码和验证码仍从前面这个对话框读
		StubServer.setLatestVersion("1.0.15");
		new AppVersionTask(home, false).execute();
		// Once dialog() no longer returns a dialog with edit_edit_1, the version prompt is on top;
		// typing still reaches tel through the kept reference.
		TestSupport.await(() -> dialog().findViewById(R.id.edit_edit_1) == null);
		type(tel, R.id.edit_edit_1, "13800000001");
		click(tel, R.id.btn_getcode);
		awaitToast("验证码已发送，请注意查收短信");
		type(tel, R.id.edit_edit_2, "12345");
		click(tel, R.id.btn_negative);
		// Five digits are refused before any request; the code must be six digits.
		assertEquals("请输入6位数字验证码", toast());
		String code = StubServer.smsCode("13800000001");
		// Enters a six-digit code that differs from the real one: 000001 if the real code is
		// 000000, otherwise 000000.
		type(tel, R.id.edit_edit_2, code.equals("000000") ? "000001" : "000000");
		click(tel, R.id.btn_negative);
		awaitToast("短信验证码错误");

		// Opens the dialog again and enters the code sent earlier; no new code is requested.
		tel = recoveryDialog(login, 1);
		type(tel, R.id.edit_edit_1, "13800000001");
		type(tel, R.id.edit_edit_2, code);
		click(tel, R.id.btn_negative);
		awaitToast("新密码已通过短信发送到您的手机");
		// The latest message to this number now carries the new password, so smsCode is read as
		// that password.
		String newPassword = StubServer.smsCode("13800000001");
		type(login, R.id.et_username, "zhangsan");
		type(login, R.id.et_password, newPassword);
		click(login, R.id.btn_login);
		TestSupport.await(() -> login.isFinishing());
		assertTrue(UserData.status);
	}

	@Test
	public void passwordRecoveredByMail() {
		LoginActivity login = loginScreen(home());
		Dialog mail = recoveryDialog(login, 3);
		click(mail, R.id.btn_negative);
		// An empty address is refused before anything is sent, as is one without a domain after
		// the @.
		assertEquals("请输入邮箱", toast());
		type(mail, R.id.edit_edit_1, "zhangsan@");
		click(mail, R.id.btn_negative);
		assertEquals("邮箱格式不正确", toast());
		type(mail, R.id.edit_edit_1, "zhangsan@example.com");
		click(mail, R.id.btn_negative);
		awaitToast("新密码已发送到您的邮箱，请查收");
		assertFalse(mail.isShowing());
		// The mail carries a six-character new password, read through the same smsCode lookup
		// keyed by the address.
		assertEquals(6, StubServer.smsCode("zhangsan@example.com").length());
	}

	@Test
	public void aSecondUserInTheSameRunKeepsTheirOwnProgress() {
		Context app = RuntimeEnvironment.getApplication();
		// newInstance binds the static UserData to one user; reads and writes go to that user's
		// file until the next newInstance.
		cn.evtalia.travelkm.modul.systemsetting.UserData.newInstance(app, "zhangsan");
		cn.evtalia.travelkm.modul.systemsetting.UserData.writeDealProgress(3);
		// 换 lisi 登录：读写的是他自己的文件
		cn.evtalia.travelkm.modul.systemsetting.UserData.newInstance(app, "lisi");
		// lisi starts at the default 0, not at zhangsan's 3.
		assertEquals(0, cn.evtalia.travelkm.modul.systemsetting.UserData.getDealProgress());
		cn.evtalia.travelkm.modul.systemsetting.UserData.writeDealProgress(1);
		// zhangsan's file, named from the device id plus "_zhangsan", still holds 3 after lisi
		// writes 1.
		assertEquals(3, app.getSharedPreferences(SystemData.DEVICEID + "_zhangsan", Context.MODE_PRIVATE).getInt("dealprogress", 0));
	}

	/** “忘记密码”，再点找回方式列表的第 item 行（1 手机，3 邮箱），返回打开的对话框 */
	private static Dialog recoveryDialog(LoginActivity login, int item) {
		click(login, R.id.btn_getpwd);
		Dialog list = dialog();
		// The list dialog's content view holds one container, and its children are the rows that
		// item indexes from 0.
		ViewGroup items = (ViewGroup) ((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0);
		items.getChildAt(item).performClick();
		assertFalse(list.isShowing());
		// The list closes on the tap and the chosen dialog shows afterwards, so the wait ends once
		// dialog() is no longer the list.
		TestSupport.await(() -> dialog() != list);
		return dialog();
	}
}
