/*
 * Drives the car tab of the car module end to end under Robolectric. Each test opens the module
 * from the home screen through Flow, fills forms, clicks, then asserts on the text shown and on
 * what StubServer recorded or returns. Flow.reset runs before every test, so login state, search
 * caches and the network start the same each time. Tests that need an already bound car log in
 * first through Flow.login; the others log in from the login frame in the middle of the flow. The
 * last test skips the UI and calls CarTransgressServer and RelativeUserAndCarServer directly on
 * the app database, creating the tables itself.
 */
package cn.evtalia.travelkm.chejia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.evtalia.frame.network.HttpUrlTools;
import cn.evtalia.stub.StubServer;
import cn.evtalia.travelkm.R;
import cn.evtalia.travelkm.TestSupport;
import cn.evtalia.travelkm.activity.functionalmodule.chejia.CarInfoActiivty;
import cn.evtalia.travelkm.activity.functionalmodule.chejia.CarInfoDetailActiivty;
import cn.evtalia.travelkm.activity.functionalmodule.chejia.CarServerActiicty;
import cn.evtalia.travelkm.activity.functionalmodule.weifa.FoulListActivity;
import cn.evtalia.travelkm.activity.functionalmodule.weifa.TransgressInfoActivity;
import cn.evtalia.travelkm.activity.functionalmodule.weifa.TransgressViewObjActivity;
import cn.evtalia.travelkm.db.base.BaseOpenhelper;
import cn.evtalia.travelkm.db.entity.CarTransgress;
import cn.evtalia.travelkm.db.entity.RelativeUserAndCar;
import cn.evtalia.travelkm.db.server.CarTransgressServer;
import cn.evtalia.travelkm.db.server.RelativeUserAndCarServer;
import cn.evtalia.travelkm.protocol.ProtocolDef;
import cn.evtalia.utils.JsonPackageUtil;

/**
 * 车辆：查询并绑定（V1），已绑车辆的详情、违法与处理说明（V3），长按解绑（V5）；手机上存的违法与绑定记录
 */
@RunWith(RobolectricTestRunner.class)
public class CarJobsTest {

	@Before
	public void setUp() {
		// Without this, login state or cached search results from an earlier test would change
		// which button text and list rows appear.
		Flow.reset();
	}

	/** 在车辆页填表查询，进入车辆信息页 */
	private CarInfoActiivty search(CarServerActiicty home, String plate, String engine) {
		((EditText) home.findViewById(R.id.car_id)).setText(plate);
		((EditText) home.findViewById(R.id.car_frame_id1)).setText(engine);
		home.findViewById(R.id.btn_search_car).performClick();
		// The search request runs in the background and then starts CarInfoActiivty, so the helper
		// first waits for that start.
		final CarInfoActiivty info = Flow.awaitNext(home, CarInfoActiivty.class);
		// An empty car_code means the result is not yet on screen, so asserting before this wait
		// would read blank text.
		TestSupport.await(() -> Flow.text(info, R.id.car_code).length() > 0);
		return info;
	}

	/** 服务器上该用户绑定的号牌（重新登录一次读出） */
	private static String boundOnServer(String user, String password) {
		// Reads bindings by repeating the login request rather than through the UI, so the check
		// covers what the server itself holds. Callers only test whether the raw response contains
		// a number.
		return new HttpUrlTools().getJSON(null, null, ProtocolDef.LOGIN, JsonPackageUtil.Login(user, password), "post");
	}

	@Test
	public void searchACarLogInAndBindItWithThePhoneAndFrameCheck() {
		CarServerActiicty home = Flow.open(R.id.btn_car, CarServerActiicty.class);
		// The module opens on another tab; the car info tab must be selected before its search
		// fields are used.
		Flow.tab(home, R.string.txt_carinfo);
		// The plate is typed in lowercase here; the assertion below shows the page displays it
		// upper-cased with the province prefix.
		CarInfoActiivty info = search(home, "a00002", "0034");
		assertEquals("云A00002", Flow.text(info, R.id.car_code));
		assertEquals("小型汽车", Flow.text(info, R.id.car_type));
		assertEquals("违法记录 1 条", Flow.text(info, R.id.car_foucl));

		final Button add = (Button) info.findViewById(R.id.btn_submit);
		// Before login the button offers login-then-add and clicking it raises the login frame.
		// After a successful login the same button switches to plain add.
		assertEquals("登录添加", add.getText().toString());
		add.performClick();
		Flow.loginFrame("lisi", "654321");
		assertEquals("添加到个人中心", add.getText().toString());

		// 第一次没连上服务器，再点时重新请求
		StubServer.failNext(1);
		Flow.click(add);
		assertEquals("服务器连接失败", TestSupport.toast());
		Flow.click(add);
		// The check dialog's field lasefour_telcode takes phone digits and confirm_four takes the
		// last four of the frame number.
		Dialog check = ShadowDialog.getLatestDialog();
		assertEquals("验证手机号", ((TextView) check.findViewById(R.id.dialog_title)).getText().toString());
		((EditText) check.findViewById(R.id.lasefour_telcode)).setText("0002");
		((EditText) check.findViewById(R.id.confirm_four)).setText("5678");
		// btn_negative submits the check here. A wrong frame value is rejected with a toast while
		// the dialog stays up for another try.
		Flow.click(check.findViewById(R.id.btn_negative));
		assertEquals("车架号后四位不正确", TestSupport.toast());
		((EditText) check.findViewById(R.id.confirm_four)).setText("1234");
		// Only the second field is corrected; the phone digits typed before are kept.
		Flow.click(check.findViewById(R.id.btn_negative));

		Dialog ok = ShadowDialog.getLatestDialog();
		assertEquals("车辆已添加到个人中心。", ((TextView) ok.findViewById(R.id.dialog_content)).getText().toString());
		ok.findViewById(R.id.btn_positive).performClick();
		// The detail page is started from the info page, not from the module, so it is followed
		// from info.
		CarInfoDetailActiivty detail = TestSupport.next(info, CarInfoDetailActiivty.class);
		TestSupport.await(() -> Flow.text(detail, R.id.clsbdh).length() > 0);
		assertEquals("LFV2A21K6D4001234", Flow.text(detail, R.id.clsbdh));

		// Coming back makes the module reload its bound list. The list must then hold exactly one
		// row for this plate, and the status view is hidden.
		Flow.backToModule();
		ListView bound = (ListView) home.findViewById(R.id.car).findViewById(R.id.lv_list);
		TestSupport.await(() -> bound.getChildCount() == 1);
		assertTrue(TestSupport.texts(bound).contains("车辆号牌：云A00002"));
		assertEquals(View.GONE, home.findViewById(R.id.car).findViewById(R.id.status).getVisibility());
		assertTrue(boundOnServer("lisi", "654321").contains("云A00002"));
		// 绑定统计里没有号牌、发动机号等车辆信息
		TestSupport.await(() -> StubServer.records("statistics").contains("event"));
		assertFalse(StubServer.records("statistics").contains("A00002"));
	}

	@Test
	public void theSearchFormTheNetworkAndTheOneCarLimit() {
		CarServerActiicty home = Flow.open(R.id.btn_car, CarServerActiicty.class);
		Flow.tab(home, R.string.txt_carinfo);
		EditText plate = (EditText) home.findViewById(R.id.car_id);
		EditText engine = (EditText) home.findViewById(R.id.car_frame_id1);
		// Each row holds plate, engine number and expected toast. The rows cover an empty plate, a
		// five-character plate, a plate starting with a digit, an empty engine number and a
		// three-digit engine number. Validation runs before any request, so the toast is read at
		// once.
		String[][] cases = { { "", "0034", "请输入号牌号码" }, { "A0002", "0034", "号牌号码不能少于6位" }, { "100002", "0034", "号牌号码格式不正确" },
				{ "A00002", "", "请输入发动机号" }, { "A00002", "034", "发动机号不能少于4位" } };
		for (String[] c : cases) {
			plate.setText(c[0]);
			engine.setText(c[1]);
			home.findViewById(R.id.btn_search_car).performClick();
			assertEquals(c[2], TestSupport.toast());
		}
		// A valid form whose engine number StubServer does not match reaches the server. Its
		// not-found toast comes later, hence awaitToast.
		engine.setText("9999");
		home.findViewById(R.id.btn_search_car).performClick();
		TestSupport.awaitToast("没有查到该车辆，请核对后重新输入");

		// The current NetworkInfo is saved so it can be put back after the offline check.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo up = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		engine.setText("0034");
		home.findViewById(R.id.btn_search_car).performClick();
		assertEquals("网络不可用，请检查网络设置", TestSupport.toast());
		// With no active network the app must stop at the toast and start no activity.
		assertEquals(null, shadowOf(home).peekNextStartedActivity());
		// Restored before the next search; otherwise search would wait for an activity that never
		// starts.
		shadowOf(cm).setActiveNetworkInfo(up);

		CarInfoActiivty info = search(home, "A00002", "0034");
		info.findViewById(R.id.btn_submit).performClick();
		// This account already has a car bound, so the add is refused with the one-car limit toast
		// instead of the phone check dialog.
		Flow.loginFrame("zhangsan", "123456");
		Flow.click(info.findViewById(R.id.btn_submit));
		assertEquals("您已经绑定了一辆车，不能再绑定了。", TestSupport.toast());
	}

	@Test
	public void aBoundCarItsViolationsOneViolationAndItsHandlingPage() throws Exception {
		// Logging in before opening the module lets the car tab load the account's bound list
		// straight away.
		Flow.login("zhangsan", "123456");
		CarServerActiicty home = Flow.open(R.id.btn_car, CarServerActiicty.class);
		Flow.tab(home, R.string.txt_carinfo);
		ListView bound = (ListView) home.findViewById(R.id.car).findViewById(R.id.lv_list);
		TestSupport.await(() -> bound.getChildCount() == 1);
		assertTrue(TestSupport.texts(bound).contains("车辆号牌：云A00001"));
		bound.getChildAt(0).performClick();

		CarInfoDetailActiivty detail = Flow.awaitNext(home, CarInfoDetailActiivty.class);
		TestSupport.await(() -> Flow.text(detail, R.id.car_owner).length() > 0);
		assertEquals("张三", Flow.text(detail, R.id.car_owner));
		assertEquals("LSVAU033512345678", Flow.text(detail, R.id.clsbdh));
		// The summary counts unprocessed violations; clicking it opens the violation list.
		assertEquals("未处理违法 1 条，点击查看", Flow.text(detail, R.id.car_foul_record));
		detail.findViewById(R.id.car_foul_record).performClick();

		FoulListActivity foul = TestSupport.next(detail, FoulListActivity.class);
		ListView rows = (ListView) foul.findViewById(R.id.lv_list);
		TestSupport.await(() -> rows.getChildCount() == 1);
		assertEquals("1", Flow.text(foul, R.id.num));
		assertTrue(TestSupport.texts(rows).contains("北京路与人民路交叉口"));
		rows.getChildAt(0).performClick();

		TransgressInfoActivity one = TestSupport.next(foul, TransgressInfoActivity.class);
		TestSupport.await(() -> Flow.text(one, R.id.txt_deal_score).length() > 0);
		assertEquals("驾驶机动车违反道路交通信号灯通行的", Flow.text(one, R.id.txt_content));
		assertEquals("6", Flow.text(one, R.id.txt_deal_score));
		assertEquals("云A00001", Flow.text(one, R.id.txt_car_code));
		// btn_banlididian opens a page that holds a WebView inside a ViewFlipper.
		one.findViewById(R.id.btn_banlididian).performClick();

		TransgressViewObjActivity page = TestSupport.next(one, TransgressViewObjActivity.class);
		assertTrue(Flow.texts(page).contains("处理地点"));
		// Robolectric records the URL the WebView loaded without rendering it, so the page text is
		// fetched separately through Flow.get.
		String url = shadowOf((WebView) ((ViewFlipper) page.findViewById(R.id.holder)).getCurrentView().findViewById(R.id.fr_web)).getLastLoadedUrl();
		assertEquals(ProtocolDef.SERVER + "/dede/a/jiaotongweifa/lianxidizhi/2013/0701/190.html", url);
		assertTrue(Flow.get(url).contains("违法处理中心"));
	}

	@Test
	public void unbindACarByALongPressInTheBoundList() {
		Flow.login("zhangsan", "123456");
		CarServerActiicty home = Flow.open(R.id.btn_car, CarServerActiicty.class);
		Flow.tab(home, R.string.txt_carinfo);
		ListView bound = (ListView) home.findViewById(R.id.car).findViewById(R.id.lv_list);
		TestSupport.await(() -> bound.getChildCount() == 1);
		bound.getChildAt(0).performLongClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		// A long press on a bound row asks for confirmation before unbinding.
		assertEquals("确定删除吗？", ((TextView) confirm.findViewById(R.id.dialog_content)).getText().toString());
		confirm.findViewById(R.id.btn_positive).performClick();
		TestSupport.awaitToast("解绑成功。");
		TestSupport.await(() -> bound.getChildCount() == 0);
		// The confirm dialog must be gone once unbinding has finished.
		assertFalse(confirm.isShowing());
		assertFalse(boundOnServer("zhangsan", "123456").contains("云A00001"));
	}

	/**
	 * Builds a violation with only plate and score set. Queries below pass score 0 to show that
	 * the lookup ignores the score.
	 */
	private static CarTransgress foul(String car, int score) {
		CarTransgress foul = new CarTransgress();
		foul.setCar_code(car);
		foul.setTransgress_score(score);
		return foul;
	}

	@Test
	public void violationsAndBindingsKeptOnThePhoneAreFoundByWhatIsGiven() {
		Context app = RuntimeEnvironment.getApplication();
		CarTransgressServer fouls = new CarTransgressServer(app);
		// 表还没有：整批写不进去，不报成功
		assertEquals(-1, fouls.insert(Arrays.asList(foul("云A00001", 6))));
		// Both tables are created by hand with the columns the two servers use. The connection is
		// closed before the servers open their own.
		SQLiteDatabase db = new BaseOpenhelper(app).getWritableDatabase();
		db.execSQL("CREATE TABLE travel_car_transgress (_id INTEGER PRIMARY KEY AUTOINCREMENT, car_code TEXT, transgress_date TEXT, transgress_addr TEXT, "
				+ "transgress_content TEXT, transgress_basis TEXT, transgress_acount TEXT, transgress_score INTEGER, status TEXT, dmpt TEXT, flag TEXT)");
		db.execSQL("CREATE TABLE travel_relative_user_car (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id INTEGER, car_id INTEGER, flag TEXT)");
		db.close();
		// 只给号牌：各种记分的违法都查得到、删得掉
		assertEquals(3, fouls.insert(Arrays.asList(foul("云A00001", 6), foul("云A00001", 3), foul("云A00002", 0))));
		assertEquals(2, fouls.query(foul("云A00001", 0)).size());
		assertEquals(2, fouls.del(foul("云A00001", 0)));
		// 只给用户：他绑定的车都查得到、删得掉
		RelativeUserAndCarServer links = new RelativeUserAndCarServer(app);
		// Three links, two of them sharing the first value 5. Querying or deleting with 5, 0 and
		// null matches only those two.
		links.insert(Arrays.asList(new RelativeUserAndCar(5, 1, "0"), new RelativeUserAndCar(5, 2, "0"), new RelativeUserAndCar(6, 1, "0")));
		assertEquals(2, links.query(new RelativeUserAndCar(5, 0, null)).size());
		assertEquals(2, links.del(new RelativeUserAndCar(5, 0, null)));
	}
}
