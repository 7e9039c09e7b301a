/*
 * Tests the driving licence tab of the car module: search, bind after login with a two-field
 * check, view a bound licence's points and violations, and unbind by long press. Flow.reset runs
 * before each test. licencePage opens the module and switches tabs, and fill types the three-field
 * form and submits it. Server-side bindings are checked by logging in again and searching the raw
 * response for the licence number.
 */
package cn.evtalia.travelkm.chejia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.evtalia.frame.network.HttpUrlTools;
import cn.evtalia.stub.StubServer;
import cn.evtalia.travelkm.R;
import cn.evtalia.travelkm.TestSupport;
import cn.evtalia.travelkm.activity.functionalmodule.chejia.CarServerActiicty;
import cn.evtalia.travelkm.activity.functionalmodule.chejia.DriverInfoActiivty;
import cn.evtalia.travelkm.activity.functionalmodule.chejia.DriverInfoDetailActiivty;
import cn.evtalia.travelkm.activity.functionalmodule.weifa.FoulScoreListActivity;
import cn.evtalia.travelkm.protocol.ProtocolDef;
import cn.evtalia.utils.JsonPackageUtil;

/**
 * 驾驶证：查询并绑定（V2），已绑驾驶证的记分与违法（V4），长按解绑（V5）
 */
@RunWith(RobolectricTestRunner.class)
public class LicenceJobsTest {

	@Before
	public void setUp() {
		Flow.reset();
	}

	private static CarServerActiicty licencePage() {
		CarServerActiicty home = Flow.open(R.id.btn_car, CarServerActiicty.class);
		Flow.tab(home, R.string.txt_licenceinfo);
		return home;
	}

	/** 填表后点查询 */
	private static void fill(CarServerActiicty home, String id, String name, String file) {
		((EditText) home.findViewById(R.id.driver_id)).setText(id);
		((EditText) home.findViewById(R.id.driver_name)).setText(name);
		((EditText) home.findViewById(R.id.driver_dangan)).setText(file);
		// Invalid input gets a toast right away. A valid form sends a request whose result arrives
		// later, so callers await the next page or toast.
		home.findViewById(R.id.btn_search_driver).performClick();
	}

	private static String boundOnServer(String user, String password) {
		return new HttpUrlTools().getJSON(null, null, ProtocolDef.LOGIN, JsonPackageUtil.Login(user, password), "post");
	}

	@Test
	public void searchALicenceLogInAndBindItWithThePhoneAndBarcodeCheck() {
		CarServerActiicty home = licencePage();
		fill(home, "110101199001010022", "王五", "5022");
		DriverInfoActiivty info = Flow.awaitNext(home, DriverInfoActiivty.class);
		// Waits until the driver name is filled, meaning the search result has reached the page.
		TestSupport.await(() -> Flow.text(info, R.id.txt_drivername).length() > 0);
		assertEquals("王五", Flow.text(info, R.id.txt_drivername));
		assertEquals("2020-07-01", Flow.text(info, R.id.txt_submit_check_date));
		assertEquals("违法记录 1 条", Flow.text(info, R.id.txt_weifa_info));

		Button add = (Button) info.findViewById(R.id.btn_submit);
		// Before login this raises the login frame; after loginFrame returns, the same button
		// sends the add request.
		add.performClick();
		Flow.loginFrame("lisi", "654321");
		// 第一次没连上服务器，再点时重新请求
		StubServer.failNext(1);
		Flow.click(add);
		assertEquals("服务器连接失败", TestSupport.toast());
		Flow.click(add);
		Dialog check = ShadowDialog.getLatestDialog();
		// The check dialog labels its second field for the licence rather than for a frame number.
		assertEquals("证芯编号后四位：", ((TextView) check.findViewById(R.id.txt_edit_2)).getText().toString());
		((EditText) check.findViewById(R.id.lasefour_telcode)).setText("0022");
		((EditText) check.findViewById(R.id.confirm_four)).setText("0000");
		// First attempt: the phone digits fit but the second value is wrong, so the licence-field
		// toast shows.
		Flow.click(check.findViewById(R.id.btn_negative));
		assertEquals("证芯编号后四位不正确", TestSupport.toast());
		((EditText) check.findViewById(R.id.lasefour_telcode)).setText("9999");
		((EditText) check.findViewById(R.id.confirm_four)).setText("1188");
		// Second attempt: the second value now matches the last four of the number the detail page
		// later shows, but the phone digits are wrong. Each field has its own message.
		Flow.click(check.findViewById(R.id.btn_negative));
		assertEquals("绑定手机号后4位输入错误", TestSupport.toast());
		((EditText) check.findViewById(R.id.lasefour_telcode)).setText("0022");
		Flow.click(check.findViewById(R.id.btn_negative));

		Dialog ok = ShadowDialog.getLatestDialog();
		assertEquals("驾驶证已添加到个人中心。", ((TextView) ok.findViewById(R.id.dialog_content)).getText().toString());
		ok.findViewById(R.id.btn_positive).performClick();
		DriverInfoDetailActiivty detail = TestSupport.next(info, DriverInfoDetailActiivty.class);
		TestSupport.await(() -> Flow.text(detail, R.id.zxbh).length() > 0);
		assertEquals("5301002008071188", Flow.text(detail, R.id.zxbh));
		assertTrue(boundOnServer("lisi", "654321").contains("110101199001010022"));
		// 绑定统计里没有驾驶证号、姓名、档案编号等个人信息
		TestSupport.await(() -> StubServer.records("statistics").contains("event"));
		// The record is read only after an event was logged, so the absence of the licence number
		// is meaningful.
		assertFalse(StubServer.records("statistics").contains("110101199001010022"));
	}

	@Test
	public void theSearchFormAndAnUnknownLicence() {
		CarServerActiicty home = licencePage();
		// Each row holds licence number, name, file number and expected toast. The rows cover an
		// empty number, 17 characters, a letter among 18 characters, an empty name, an empty file
		// number and a three-digit file number.
		String[][] cases = { { "", "王五", "5022", "请输入驾驶证号" }, { "11010119900101002", "王五", "5022", "驾驶证号应为18位" },
				{ "1101011990010100A2", "王五", "5022", "驾驶证号格式不正确" }, { "110101199001010022", "", "5022", "请输入姓名" },
				{ "110101199001010022", "王五", "", "请输入档案编号" }, { "110101199001010022", "王五", "022", "档案编号不能少于4位" } };
		for (String[] c : cases) {
			fill(home, c[0], c[1], c[2]);
			assertEquals(c[3], TestSupport.toast());
		}
		// A valid form with a name that does not match the licence yields the not-found toast.
		fill(home, "110101199001010022", "王六", "5022");
		TestSupport.awaitToast("没有查到该驾驶证，请核对后重新输入");
	}

	@Test
	public void aBoundLicenceItsPointsAndItsViolations() {
		Flow.login("zhangsan", "123456");
		CarServerActiicty home = licencePage();
		ListView bound = (ListView) home.findViewById(R.id.licence).findViewById(R.id.lv_list);
		TestSupport.await(() -> bound.getChildCount() == 1);
		assertTrue(TestSupport.texts(bound).contains("姓名：李四"));
		bound.getChildAt(0).performClick();

		DriverInfoDetailActiivty detail = Flow.awaitNext(home, DriverInfoDetailActiivty.class);
		TestSupport.await(() -> Flow.text(detail, R.id.txt_totaljifen).length() > 0);
		// The total points and the list's num field both read 6 for the single violation.
		assertEquals("6", Flow.text(detail, R.id.txt_totaljifen));
		assertEquals("530100004888", Flow.text(detail, R.id.dabh));
		assertEquals("违法情况：共 1 条，点击查看", Flow.text(detail, R.id.txt_weifa));
		detail.findViewById(R.id.txt_weifa).performClick();

		FoulScoreListActivity foul = TestSupport.next(detail, FoulScoreListActivity.class);
		ListView rows = (ListView) foul.findViewById(R.id.lv_list);
		TestSupport.await(() -> rows.getChildCount() == 1);
		assertEquals("6", Flow.text(foul, R.id.num));
		// carid shows the licence number that is bound to this account.
		assertEquals("110101199001010011", Flow.text(foul, R.id.carid));
		assertTrue(TestSupport.texts(rows).contains("北京路与人民路交叉口"));
		// 本次没有查过车辆：违法详情页打开，查不到这条记录
		rows.getChildAt(0).performClick();
		// The page is built only so that its load runs; the test asserts on the toast, not on page
		// fields.
		TestSupport.next(foul, cn.evtalia.travelkm.activity.functionalmodule.weifa.TransgressInfoActivity.class);
		TestSupport.awaitToast("未获取到详细信息。");
	}

	@Test
	public void unbindALicenceByALongPressInTheBoundList() {
		Flow.login("zhangsan", "123456");
		CarServerActiicty home = licencePage();
		ListView bound = (ListView) home.findViewById(R.id.licence).findViewById(R.id.lv_list);
		TestSupport.await(() -> bound.getChildCount() == 1);
		bound.getChildAt(0).performLongClick();
		// The confirm text is not rechecked here; only the positive button is pressed.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
		TestSupport.awaitToast("解绑成功。");
		TestSupport.await(() -> bound.getChildCount() == 0);
		// The unbound licence number must be gone from the server's login response.
		assertFalse(boundOnServer("zhangsan", "123456").contains("110101199001010011"));
	}
}
