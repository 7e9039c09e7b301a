/*
 * Exercises the user centre that opens after logging in from the home screen, with every request
 * answered by StubServer. One test reads the profile text, then cancels a phone dialog, changes
 * the mail, and changes the phone after first giving a wrong SMS code and then the right one. The
 * other walks the password dialog through its checks, logs out and logs in again with the new
 * password. Each step acts on whatever dialog() returns at that moment, so the order of the clicks
 * decides which dialog is touched. The tests also share the static UserData.status and the
 * "rememberpwd" preferences.
 */
package cn.evtalia.travelkm.activity.functionalmodule.toolbar;

import static cn.evtalia.travelkm.TestSupport.toast;
import static cn.evtalia.travelkm.TestSupport.awaitToast;
import static cn.evtalia.travelkm.activity.functionalmodule.toolbar.AccountFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cn.evtalia.stub.StubServer;
import cn.evtalia.travelkm.R;
import cn.evtalia.travelkm.TestSupport;
import cn.evtalia.travelkm.activity.MainActivity;
import cn.evtalia.travelkm.activity.data.UserData;

/**
 * U4 user centre: profile and bound counts, change phone (SMS code) and mail, change password,
 * log out.
 */
@RunWith(RobolectricTestRunner.class)
public class UserinfoActivityTest {

	@Before
	public void setUp() {
		// Clears state left by another test, including the login status and StubServer's stored
		// codes and records.
		TestSupport.reset();
	}

	@Test
	public void profileShowsTheLoginReplyAndPhoneAndMailChange() {
		// login returns the user centre reached after a successful login with these credentials.
		UserinfoActivity centre = login(home(), "zhangsan", "123456");
		String shown = text(centre.getWindow().getDecorView());
		// shown is passed as the message, so a failure prints the whole screen text. The fragment
		// checks the mail and both bound counts in view order.
		assertTrue(shown, shown.contains("zhangsan@example.com, 已绑定1辆车, 已绑定1本驾驶证, 添加学员"));

		// 先开手机号对话框再放弃，改邮箱，然后再改手机号
		click(centre, R.id.txt_tel);
		// On this dialog the positive button abandons and the negative button confirms, as the
		// later clicks show.
		click(dialog(), R.id.btn_positive);
		click(centre, R.id.txt_mail);
		Dialog mail = dialog();
		type(mail, R.id.edit_edit_1, "zs@example.com");
		click(mail, R.id.btn_negative);
		// awaitToast is used because the mail request runs in the background.
		awaitToast("验证邮件已发送，请登录邮箱激活");
		// StubServer keeps a code per address; a non-null value proves the request reached it.
		assertNotNull(StubServer.smsCode("zs@example.com"));

		click(centre, R.id.txt_tel);
		final Dialog tel = dialog();
		type(tel, R.id.edit_edit_1, "13900000088");
		click(tel, R.id.btn_getcode);
		awaitToast("验证码已发送，请注意查收短信");
		// After sending, the button is disabled and shows a countdown ending in this suffix.
		// Waiting for both proves the timer has started, not only that the toast appeared.
		TestSupport.await(() -> !tel.findViewById(R.id.btn_getcode).isEnabled()
				&& ((Button) tel.findViewById(R.id.btn_getcode)).getText().toString().endsWith("秒后重新获取"));
		String code = StubServer.smsCode("13900000088");
		// Picks a code that always differs from the real one: 000001 if the sent code is 000000,
		// otherwise 000000.
		type(tel, R.id.edit_edit_2, code.equals("000000") ? "000001" : "000000");
		click(tel, R.id.btn_negative);
		awaitToast("短信验证码错误");
		// 没改成：再打开的用户中心仍是原手机号
		assertTrue(text(Robolectric.buildActivity(UserinfoActivity.class).setup().get().getWindow().getDecorView()).contains("联系电话, 13800000001"));
		// Reopens the phone dialog but types only the code into the earlier tel object, relying on
		// the number entered before still being there.
		click(centre, R.id.txt_tel);
		type(tel, R.id.edit_edit_2, code);
		click(tel, R.id.btn_negative);
		awaitToast("手机号修改成功");
		// After success the centre updates its own phone view in place.
		assertEquals("13900000088", ((TextView) centre.findViewById(R.id.txt_tel)).getText().toString());

		click(centre, R.id.txt_addcartitle);
		Intent cars = shadowOf(centre).getNextStartedActivity();
		// Only the extra put by the activity is asserted; 0 is the default that getIntExtra
		// returns when the extra is missing.
		assertEquals(3, cars.getIntExtra("info_type", 0));
	}

	@Test
	public void passwordChangeThenLogOutAndLogInWithTheNewOne() {
		// The controller is kept so the same home activity can be restarted after logout.
		ActivityController<MainActivity> home = homeController();
		UserinfoActivity centre = login(home.get(), "zhangsan", "123456");
		click(centre, R.id.modifyPwd);
		Dialog pwd = dialog();
		// Confirming with every field empty shows that the old password is checked first.
		click(pwd, R.id.btn_negative);
		assertEquals("请输入原密码", toast());
		type(pwd, R.id.edit_edit_1, "111111");
		type(pwd, R.id.edit_edit_2, "abc123");
		// The new password and its repeat differ on purpose, but the wrong old password is
		// reported before the mismatch.
		type(pwd, R.id.edit_edit_3, "abc124");
		click(pwd, R.id.btn_negative);
		assertEquals("原密码错误", toast());
		type(pwd, R.id.edit_edit_1, "123456");
		click(pwd, R.id.btn_negative);
		// With the right old password, the mismatch becomes the first failure.
		assertEquals("两次输入的新密码不一致", toast());
		type(pwd, R.id.edit_edit_3, "abc123");
		click(pwd, R.id.btn_negative);
		awaitToast("密码修改成功，请牢记新密码");
		SharedPreferences sp = centre.getSharedPreferences("rememberpwd", 0);
		// A password change clears the remembered password to an empty string and turns off both
		// remember flags. The defaults null and true make a missing key fail these checks.
		assertEquals("", sp.getString("pwd", null));
		assertFalse(sp.getBoolean("ifRempwd", true) || sp.getBoolean("ifAutologin", true));

		click(centre, R.id.btn_logout);
		// Logout finishes the centre and clears UserData.status.
		assertTrue(centre.isFinishing());
		assertFalse(UserData.status);
		// Restarting, resuming and focusing home makes it refresh its login button, whose tag then
		// names the login screen it opens.
		home.restart().resume().windowFocusChanged(true);
		assertEquals(LoginActivity.class, home.get().findViewById(R.id.btn_login).getTag());
		// This login can succeed only with the new password, which proves the change reached
		// StubServer.
		login(home.get(), "zhangsan", "abc123");
		assertTrue(UserData.status);
	}
}
