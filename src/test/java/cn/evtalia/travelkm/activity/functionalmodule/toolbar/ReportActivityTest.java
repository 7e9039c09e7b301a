/*
 * Drives the feedback screen, opened from the home screen's report button, through Robolectric.
 * One test fills the content, two spinners and the phone, submits, waits for the success dialog
 * and reads the first record StubServer kept under "feedback". The other presses submit again and
 * again, fixing one fault at a time, so each refusal toast appears in the code's checking order.
 * Apart from toast from TestSupport and the local reportScreen, the helpers come from the
 * statically imported AccountFlow.
 */
package cn.evtalia.travelkm.activity.functionalmodule.toolbar;

import static cn.evtalia.travelkm.TestSupport.toast;
import static cn.evtalia.travelkm.activity.functionalmodule.toolbar.AccountFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Spinner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.evtalia.stub.StubServer;
import cn.evtalia.travelkm.R;
import cn.evtalia.travelkm.TestSupport;
import cn.evtalia.travelkm.activity.MainActivity;

/**
 * U6 feedback: the choices, the text and (logged out) the phone, sent to the stand-in, which keeps
 * it; then what the code refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {

	@Before
	public void setUp() {
		// Runs before each test so records and state left by another test cannot change what these
		// assertions see.
		TestSupport.reset();
	}

	@Test
	public void feedbackFromTheMenuIsStored() throws Exception {
		ReportActivity report = reportScreen(home());
		// Checks that the contact row is shown, since the phone field inside it is typed into
		// below and its value is asserted among the stored fields.
		assertEquals(View.VISIBLE, report.findViewById(R.id.layoutlxdd).getVisibility());
		type(report, R.id.t_report_content, "北京路口信号灯时间太短");
		((Spinner) report.findViewById(R.id.drive_year)).setSelection(2);
		((Spinner) report.findViewById(R.id.drive_sex)).setSelection(1);
		type(report, R.id.phone, "13900000066");
		click(report, R.id.btn_submit);
		// Submission completes in the background, so the test waits until a dialog is up before
		// reading it.
		TestSupport.await(() -> dialog() != null && dialog().isShowing());

		Dialog done = dialog();
		// The dialog's texts in view order: title, message, then the button that leaves.
		assertEquals("[提交成功, 感谢您的反馈，我们会尽快处理。, 离开]", text(done.getWindow().getDecorView()));
		// records returns JSON array text; index 0 is the only submission, because setUp emptied
		// the store.
		JSONObject kept = new JSONArray(StubServer.records("feedback")).getJSONObject(0);
		assertEquals("北京路口信号灯时间太短", kept.getString("content"));
		// The stored values are the spinner labels, not the positions: position 2 of drive_year
		// and position 1 of drive_sex give these texts.
		assertEquals("1-3年", kept.getString("drive_year"));
		assertEquals("男", kept.getString("sex"));
		assertEquals("13900000066", kept.getString("phone_no"));
		// The negative button is the leave button, and pressing it must finish the report screen.
		click(done, R.id.btn_negative);
		assertTrue(report.isFinishing());
	}

	@Test
	public void missingChoicesAShortPhoneAndNoNetworkAreRefused() {
		ReportActivity report = reportScreen(home());
		// Each refusal is reached only after the fault before it is fixed: empty content, then no
		// driving-years choice, then no sex choice, then a short phone, then no network.
		click(report, R.id.btn_submit);
		assertEquals("请输入反馈内容", toast());
		type(report, R.id.t_report_content, "建议");
		click(report, R.id.btn_submit);
		assertEquals("请选择驾龄", toast());
		((Spinner) report.findViewById(R.id.drive_year)).setSelection(1);
		click(report, R.id.btn_submit);
		assertEquals("请选择性别", toast());
		((Spinner) report.findViewById(R.id.drive_sex)).setSelection(2);
		// Seven digits, fewer than the eleven the message asks for.
		type(report, R.id.phone, "1390000");
		click(report, R.id.btn_submit);
		assertEquals("手机号码不足11位", toast());

		ConnectivityManager cm = (ConnectivityManager) report.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network info, the network check refuses even though every field now
		// passes.
		shadowOf(cm).setActiveNetworkInfo(null);
		click(report, R.id.btn_submit);
		assertEquals("网络不可用，请检查网络设置", toast());
		// records is plain text here, so this proves the typed content never reached StubServer.
		assertFalse(StubServer.records("feedback").contains("建议"));
	}

	/**
	 * Presses the home screen's report button and returns the ReportActivity that next takes from
	 * the started intents.
	 */
	private static ReportActivity reportScreen(MainActivity home) {
		click(home, R.id.btn_report);
		return next(home, ReportActivity.class);
	}
}
