/*
 * Covers the equipment repair form reached from the home screen's comprehensive-service menu.
 * Small helpers open the form, type into fields, press send and read the latest toast, and pick an
 * address source from the popup that appears when the right edge of the address field is touched.
 * The tests submit a complete form and read StubServer's "repair" records; fill the address from a
 * simulated network fix and from the map screen's result; and walk the validation refusals, ending
 * with a server failure that stores nothing. Every test starts from a reset with the network on.
 */
package cn.evtalia.travelkm.activity.functionalmodule.zonghefuwu;

import static cn.evtalia.travelkm.TestSupport.fromHome;
import static cn.evtalia.travelkm.TestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.evtalia.stub.StubServer;
import cn.evtalia.travelkm.R;
import cn.evtalia.travelkm.TestSupport;

/**
 * 设备报修：从首页的综合服务进入，填写地点（输入、定位、地图选点）、设备、故障、说明和电话后提交，替身服务器记下报修
 */
@RunWith(RobolectricTestRunner.class)
public class EquipRepairTest {

	@Before
	public void setUp() {
		TestSupport.reset();
		// With the network on from the start, only the forced server failure below can make a send
		// fail.
		TestSupport.networkOn();
	}

	/**
	 * Returns the repair form that the menu's guzhang item starts, taken from the menu's started
	 * intents by next.
	 */
	private static EquipRepairActivity open() {
		ZongheActivity menu = fromHome(R.id.btn_zonghe, ZongheActivity.class);
		menu.findViewById(R.id.guzhang).performClick();
		return next(menu, EquipRepairActivity.class);
	}

	private static void type(EquipRepairActivity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * String.valueOf turns a missing toast into the text "null", so a send that shows nothing
	 * fails the comparison instead of throwing.
	 */
	private static String sendAndToast(EquipRepairActivity a) {
		a.findViewById(R.id.send).performClick();
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}

	/** 点地点框右侧的图标，在弹出的选单中点 item */
	private static void chooseAddr(EquipRepairActivity a, String item) {
		EditText addr = (EditText) a.findViewById(R.id.addr);
		long t = SystemClock.uptimeMillis();
		// The touch is 4 pixels inside the right edge at mid height. The down and up events share
		// a start time and are 50 ms apart, so together they form a tap.
		addr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, addr.getWidth() - 4, addr.getHeight() / 2, 0));
		addr.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, addr.getWidth() - 4, addr.getHeight() / 2, 0));
		// The popup is the latest dialog; the first child of its content view holds the item rows.
		Dialog chooser = ShadowDialog.getLatestDialog();
		assertTrue(chooser.isShowing());
		ViewGroup items = (ViewGroup) chooser.findViewById(android.R.id.content);
		items = (ViewGroup) items.getChildAt(0);
		// Clicks the first TextView whose text equals item and stops there; children that are not
		// TextViews are skipped.
		for (int i = 0; i < items.getChildCount(); i++) {
			View v = items.getChildAt(i);
			if (v instanceof TextView && item.equals(((TextView) v).getText().toString())) {
				v.performClick();
				return;
			}
		}
		// Reached only if no row matched, so a popup without the item fails the test here.
		throw new AssertionError("no item " + item);
	}

	@Test
	public void guestReportIsSentAndStored() throws Exception {
		EquipRepairActivity a = open();
		assertEquals(a.getString(R.string.txt_equiprepair_title), ((TextView) a.findViewById(R.id.base_title)).getText().toString());
		type(a, R.id.addr, "北京路与东风东路口");
		((Spinner) a.findViewById(R.id.equip)).setSelection(1);
		((Spinner) a.findViewById(R.id.repairtype)).setSelection(2);
		type(a, R.id.addmsg, "东向西方向的灯杆被撞倒");
		type(a, R.id.phone, "13912345678");
		a.findViewById(R.id.send).performClick();
		// Sending runs in the background, so the test waits for a showing dialog that contains the
		// join_ok string.
		TestSupport.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& TestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(a.getString(R.string.join_ok)));
		// Exactly one record, because setUp emptied the store.
		JSONArray records = new JSONArray(StubServer.records("repair"));
		assertEquals(1, records.length());
		JSONObject r = records.getJSONObject(0);
		assertEquals("北京路与东风东路口", r.getString("repair_addr"));
		// The spinners store their labels: equip position 1 and repairtype position 2 give these
		// texts.
		assertEquals("电子警察", r.getString("repair_equip"));
		assertEquals("倒伏", r.getString("repair_type"));
		assertEquals("东向西方向的灯杆被撞倒", r.getString("repair_content"));
		assertEquals("13912345678", r.getString("phone_no"));
		// The negative button on the success dialog leaves, which must finish the form.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_negative).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void addressLocatedOrPickedOnTheMap() {
		Context app = RuntimeEnvironment.getApplication();
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// Enables the network provider, the same provider that the simulated fix below uses.
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		EquipRepairActivity a = open();
		EditText addr = (EditText) a.findViewById(R.id.addr);

		// 当前位置：网络定位得到一个新位置，地点框填上它的地址
		chooseAddr(a, "当前位置");
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(25.0406);
		fix.setLongitude(102.7122);
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(fix);
		// The address is filled in the background after the fix arrives, so the test waits for any
		// text and then checks that it names the city.
		TestSupport.await(() -> addr.getText().length() > 0);
		assertTrue(addr.getText().toString().contains("昆明"));

		// 地图选点：地图页交回所选的地址
		chooseAddr(a, "地图选点");
		// peek leaves the intent queued so next can still consume it to open the map screen. The
		// peeked intent is reused as the request when the result is handed back.
		Intent map = shadowOf(a).peekNextStartedActivity();
		next(a, GetLocationFromMapActivity.class);
		// Result code 1 with an "addr" extra imitates the map screen returning a chosen address.
		shadowOf(a).receiveResult(map, 1, new Intent().putExtra("addr", "云南省昆明市五华区人民中路"));
		// An always-true condition just lets pending main-thread work run once before the check.
		TestSupport.await(() -> true);
		assertEquals("云南省昆明市五华区人民中路", addr.getText().toString());
	}

	@Test
	public void wrongInputAndServerFailureAreReported() {
		EquipRepairActivity a = open();
		// The refusals come in this order: empty address, missing phone, short phone, then a bad
		// prefix.
		assertEquals("报修地点不能为空", sendAndToast(a));
		type(a, R.id.addr, "北京路");
		assertEquals("请输入联系电话", sendAndToast(a));
		type(a, R.id.phone, "1391234");
		assertEquals(a.getString(R.string.tel_err_short), sendAndToast(a));
		// Eleven digits, but starting with 12, so the format check rejects it after the length
		// check passes.
		type(a, R.id.phone, "12912345678");
		assertEquals("手机号格式不对", sendAndToast(a));
		type(a, R.id.phone, "13912345678");
		// failNext(1) fails only the next request, so this send reaches StubServer but is not
		// stored.
		StubServer.failNext(1);
		a.findViewById(R.id.send).performClick();
		TestSupport.await(() -> "提交失败，请稍后再试。".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		// An empty JSON array text means no repair was kept.
		assertEquals("[]", StubServer.records("repair"));
	}
}
