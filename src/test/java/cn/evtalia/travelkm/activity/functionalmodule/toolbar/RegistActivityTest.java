/*
 * Tests registration, opened from the login screen for a result. The name check on leaving the
 * field, the SMS code with its countdown, the agreement checkbox and the password confirmation
 * each hold back submission until met. A successful registration finishes with RESULT_OK, and the
 * login screen finishes on that result. The register screen then opens the user centre, logged in
 * as the new account with its name remembered. The second test checks the phone number locally
 * first, then against numbers already in use.
 */
package cn.evtalia.travelkm.activity.functionalmodule.toolbar;

import static cn.evtalia.travelkm.TestSupport.toast;
import static cn.evtalia.travelkm.TestSupport.awaitToast;
import static cn.evtalia.travelkm.activity.functionalmodule.toolbar.AccountFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.evtalia.stub.StubServer;
import cn.evtalia.travelkm.R;
import cn.evtalia.travelkm.TestSupport;
import cn.evtalia.travelkm.activity.data.UserData;

/**
 * U3 register: the name check, the SMS code and its countdown, the agreement, then the new account
 * is logged in and the user centre opens.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistActivityTest {

	@Before
	public void setUp() {
		TestSupport.reset();
	}

	@Test
	public void registerLogsTheNewAccountInAndOpensTheUserCentre() {
		LoginActivity login = loginScreen(home());
		click(login, R.id.btn_regist);
		// peek leaves the request queued so that next can build the register screen; the intent is
		// later replayed into login.
		Intent request = shadowOf(login).peekNextStartedActivityForResult().intent;
		RegistActivity reg = next(login, RegistActivity.class);

		final EditText name = (EditText) reg.findViewById(R.id.ed_username);
		name.requestFocus();
		name.setText("zhangsan");
		reg.findViewById(R.id.ed_password).requestFocus();
		// Moving focus off the name field triggers the name check; zhangsan already exists, so the
		// field shows an error.
		TestSupport.await(() -> "用户名已经存在".equals(String.valueOf(name.getError())));
		name.requestFocus();
		name.setText("wangwu");
		type(reg, R.id.ed_password, "abc123");
		reg.findViewById(R.id.ed_password).requestFocus();
		type(reg, R.id.ed_confirmpassword, "abc123");
		reg.findViewById(R.id.ed_confirmpassword).requestFocus();
		type(reg, R.id.ed_tel, "13900000099");

		final TextView getCode = (TextView) reg.findViewById(R.id.btn_confirmcode);
		getCode.performClick();
		awaitToast("验证码已发送，请注意查收短信");
		// While it counts down, the button reads "N秒后重新获取" and stays disabled.
		TestSupport.await(() -> getCode.getText().toString().matches("\\d+秒后重新获取") && !getCode.isEnabled());
		String code = StubServer.smsCode("13900000099");
		// Enters a six-digit code that differs from the real one: 000001 if the real code is
		// 000000, otherwise 000000.
		type(reg, R.id.ed_confirmcode, code.equals("000000") ? "000001" : "000000");

		// 未勾选协议：不提交
		click(reg, R.id.btn_regist);
		// With the agreement unticked, the button stays enabled and focus moves to the checkbox,
		// so nothing was sent.
		assertTrue(reg.findViewById(R.id.btn_regist).isEnabled());
		assertTrue(reg.findViewById(R.id.agreexieyi).hasFocus());
		click(reg, R.id.xieyidetail);
		Dialog agreement = dialog();
		assertTrue(text(agreement.getWindow().getDecorView()).startsWith("[用户协议, 1. "));
		click(agreement, R.id.btn_negative);
		click(reg, R.id.agreexieyi);

		click(reg, R.id.btn_regist);
		// Once the agreement is ticked, the wrong code reaches the server and is refused there,
		// and the screen stays open.
		awaitToast("短信验证码错误");
		assertFalse(reg.isFinishing());
		type(reg, R.id.ed_confirmcode, code);
		// 确认之后又改了密码：确认密码要重填才提交
		reg.findViewById(R.id.ed_password).requestFocus();
		type(reg, R.id.ed_password, "abc1234");
		click(reg, R.id.btn_regist);
		// Focus on the confirm field shows that the submission was stopped before anything was
		// sent.
		assertTrue(reg.findViewById(R.id.ed_confirmpassword).hasFocus());
		type(reg, R.id.ed_confirmpassword, "abc1234");
		click(reg, R.id.btn_regist);
		TestSupport.await(() -> reg.isFinishing());

		assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());
		// Passes RESULT_OK back to login, which finishes itself on that result.
		shadowOf(login).receiveResult(request, Activity.RESULT_OK, null);
		assertTrue(login.isFinishing());
		// The user centre is started by the register screen, not by login.
		UserinfoActivity centre = next(reg, UserinfoActivity.class);
		assertTrue(text(centre.getWindow().getDecorView()).contains("wangwu, 联系电话, 13900000099"));
		assertTrue(UserData.status);
		// 新帐号在替身服务器上已建立（帐号 id 来自其登录应答）
		assertEquals("2001", UserData.instance.user.getAccountid());
		assertEquals("wangwu", reg.getSharedPreferences("rememberpwd", 0).getString("username", null));
	}

	@Test
	public void anInvalidPhoneGetsNoCode() {
		LoginActivity login = loginScreen(home());
		click(login, R.id.btn_regist);
		RegistActivity reg = next(login, RegistActivity.class);
		type(reg, R.id.ed_tel, "1390000");
		click(reg, R.id.btn_confirmcode);
		// 1390000 has only seven digits and is refused before any request is made.
		assertEquals("请输入正确的手机号码", toast());
		type(reg, R.id.ed_tel, "13800000001");
		click(reg, R.id.btn_confirmcode);
		// 13800000001 already belongs to zhangsan, so the server refuses to send a code to it.
		awaitToast("该手机号已被使用");
	}
}
