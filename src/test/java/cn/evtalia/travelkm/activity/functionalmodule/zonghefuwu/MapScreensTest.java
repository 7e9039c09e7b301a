/*
 * Opens the convenience map and the repair form's map picker through the comprehensive-service
 * menu and drives them with taps, pinches and key events. MapTestSupport reports what the map
 * draws, converts points to pixels and sends touches, while TestSupport reads view texts and waits
 * for background work. The convenience tests cover markers, the list, the filter bar, the order of
 * back presses, the zoom limits and the location button. The picker tests follow the intent from
 * the repair form to the map screen and hand its result back to the form, once with an address and
 * once cancelled.
 */
package cn.evtalia.travelkm.activity.functionalmodule.zonghefuwu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import cn.evtalia.travelkm.R;
import cn.evtalia.travelkm.TestSupport;
import cn.evtalia.travelkm.map.MapTestSupport;
import cn.evtalia.travelkm.map.entity.PoiEntity;

import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MapView;

/**
 * 便民服务地图（M2）与报修选点（M3）：从综合服务菜单和设备报修单进入后像用户一样操作。
 */
@RunWith(RobolectricTestRunner.class)
public class MapScreensTest {

	/**
	 * The application context, set in setUp and used to build intents and get system services.
	 */
	private Context app;

	@Before
	public void setUp() {
		TestSupport.reset();
		MapTestSupport.reset();
		// Both MapTestSupport and TestSupport switch their network flags on, so map lookups and
		// server requests can both succeed.
		MapTestSupport.network(true);
		TestSupport.networkOn();
		app = RuntimeEnvironment.getApplication();
	}

	/** 综合服务菜单上点一项，打开它指向的页面 */
	private <T extends Activity> T fromMenu(int item, Class<T> cls) {
		// The menu is built on its own rather than reached from the home screen.
		// MapTestSupport.open then starts the intent that the clicked item fired, as cls.
		ZongheActivity menu = Robolectric.buildActivity(ZongheActivity.class, new Intent(app, ZongheActivity.class)).setup().get();
		menu.findViewById(item).performClick();
		return MapTestSupport.open(shadowOf(menu).getNextStartedActivity(), cls);
	}

	/** 列表里显示的各行文字 */
	private static List<String> rows(ListView list) {
		// Waits until rows are laid out, or the adapter is empty, so an empty list returns at once
		// instead of waiting forever.
		TestSupport.await(() -> list.getChildCount() > 0 || list.getAdapter().getCount() == 0);
		return TestSupport.texts(list);
	}

	/** 列表里文字为 text 的一行 */
	private static View row(ListView list, String text) {
		// Only laid-out children are searched, so the wanted row must be within the visible part
		// of the list.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (TestSupport.texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + text + " in " + TestSupport.texts(list));
	}

	// ---------- M2 便民服务 ----------

	@Test
	public void convenienceMapListsFiltersAndCentres() {
		BianMingActivity a = fromMenu(R.id.bianmin, BianMingActivity.class);
		assertTrue(TestSupport.texts(a.getWindow().getDecorView()).contains("便民服务"));
		TestSupport.await(() -> a.listAdapter != null);
		MapView map = (MapView) a.findViewById(R.id.mapEngine);
		// 三类地点都标在地图上（车管所不在检测站里）
		List<String> drawn = MapTestSupport.drawnTexts(map);
		// The three kinds of places are checked by one name each on the drawn map.
		assertTrue(drawn.containsAll(Arrays.asList("城北机动车检测站", "交警一大队", "五华快处快赔中心")));
		assertFalse(drawn.contains("市车管所"));

		// 列表：点开关显示全部九个地点，点一个移到该点并收起
		ListView list = (ListView) a.findViewById(R.id.list);
		a.findViewById(R.id.switcher).performClick();
		assertEquals(View.VISIBLE, list.getVisibility());
		// The switcher opens the list with all nine places.
		assertEquals(9, rows(list).size());
		// 列表宽到开关的左边
		assertEquals(a.findViewById(R.id.switcher).getLeft(), list.getWidth());
		assertTrue(list.getWidth() > 200);
		row(list, "交警二大队").findViewById(R.id.item_title).performClick();
		// Index 1 of jjdList is the row just tapped, so its point must become the map centre.
		PoiEntity jjd2 = a.jjdList.get(1);
		assertEquals(jjd2.point.getLatitudeE6(), map.getMapCenter().getLatitudeE6());
		assertEquals(jjd2.point.getLongitudeE6(), map.getMapCenter().getLongitudeE6());
		assertEquals(View.GONE, list.getVisibility());

		// 点标注弹出名称、地址、电话
		Point p = MapTestSupport.pixelOf(map, jjd2.point);
		// Taps 8 pixels above the pixel of that point on the touch frame.
		MapTestSupport.tap(a.findViewById(R.id.touchFrame), p.x, p.y - 8);
		assertTrue(MapTestSupport.drawnTexts(map).containsAll(Arrays.asList("地址：昆明市盘龙区白塔路15号", "电话：0871-65551002")));

		// 筛选：去掉检测站，地图和列表里都没有了；再点加回来
		a.findViewById(R.id.base_right).performClick();
		View bar = a.findViewById(R.id.bar_shuaixuan);
		assertEquals(View.VISIBLE, bar.getVisibility());
		ListView filters = (ListView) a.findViewById(R.id.shuaixuanlist);
		// The filter rows appear in this category order.
		assertEquals(Arrays.asList("检测站", "交警大队", "便民服务点"), rows(filters));
		row(filters, "检测站").performClick();
		// An always-true condition lets the map redraw after the filter change before anything is
		// checked.
		TestSupport.await(() -> true);
		// The row's tick turns INVISIBLE, not GONE, so the row keeps its layout.
		assertEquals(View.INVISIBLE, row(filters, "检测站").findViewById(R.id.item_show).getVisibility());
		assertFalse(MapTestSupport.drawnTexts(map).contains("城北机动车检测站"));
		a.findViewById(R.id.switcher).performClick();
		// Six of the nine rows remain, so three belonged to the removed category.
		assertEquals(6, rows(list).size());
		assertFalse(TestSupport.texts(list).contains("西山机动车检测站"));

		// 返回：先收起筛选条，再收起列表，最后离开
		a.findViewById(R.id.base_back).performClick();
		assertEquals(View.GONE, bar.getVisibility());
		assertFalse(a.isFinishing());
		a.findViewById(R.id.base_back).performClick();
		assertEquals(View.GONE, list.getVisibility());
		assertFalse(a.isFinishing());
		a.findViewById(R.id.base_back).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void pinchZoomStopsAtTheLevelLimits() {
		BianMingActivity a = fromMenu(R.id.bianmin, BianMingActivity.class);
		MapView map = (MapView) a.findViewById(R.id.mapEngine);
		View frame = a.findViewById(R.id.touchFrame);
		// 18 级时两指并拢照样缩小
		for (int i = 0; i < 5; i++) {
			a.findViewById(R.id.imgbtn_zoom_in).performClick();
		}
		// Five zoom-ins reach level 18.
		assertEquals(18, map.getZoomLevel());
		MapTestSupport.pinch(frame, 160, 200, 240, 60);
		// At 18 this pinch zooms out by two levels, to 16.
		assertEquals(16, map.getZoomLevel());
		// 10 级时两指并拢不再缩小
		for (int i = 0; i < 6; i++) {
			a.findViewById(R.id.imgbtn_zoom_out).performClick();
		}
		// Six zoom-outs from 16 reach level 10.
		assertEquals(10, map.getZoomLevel());
		MapTestSupport.pinch(frame, 160, 200, 240, 60);
		// At 10 the same pinch leaves the level unchanged.
		assertEquals(10, map.getZoomLevel());
	}

	@Test
	public void locateMovesTheMapToTheFix() {
		BianMingActivity a = fromMenu(R.id.bianmin, BianMingActivity.class);
		MapView map = (MapView) a.findViewById(R.id.mapEngine);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(25.0800);
		fix.setLongitude(102.6600);
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		// Lets the location listener take the simulated fix before the button is pressed.
		TestSupport.await(() -> true);
		a.findViewById(R.id.imgbtn_locate).performClick();
		// 百度坐标与 GPS 相差不到 0.02 度
		assertEquals(25080000, map.getMapCenter().getLatitudeE6(), 20000);
		assertEquals(102660000, map.getMapCenter().getLongitudeE6(), 20000);
	}

	// ---------- M3 报修选点 ----------

	/** 报修单上点地址栏右侧的定位图标，在弹出的方式里点"地图选点" */
	private static Intent pickOnMap(EquipRepairActivity repair) {
		TextView addr = (TextView) repair.findViewById(R.id.addr);
		// The tap x lies 2 pixels left of the right padding, at mid height.
		MapTestSupport.tap(addr, addr.getWidth() - addr.getPaddingRight() - 2, addr.getHeight() / 2);
		Dialog chooser = ShadowDialog.getLatestDialog();
		assertTrue(chooser.isShowing());
		ViewGroup items = (ViewGroup) ((ViewGroup) chooser.findViewById(android.R.id.content)).getChildAt(0);
		// Unlike EquipRepairTest's helper, this loop neither stops at the match nor fails when
		// nothing matches. With no match, nothing is clicked and the call below finds no started
		// activity.
		for (int i = 0; i < items.getChildCount(); i++) {
			View item = items.getChildAt(i);
			if (item instanceof TextView && "地图选点".equals(((TextView) item).getText().toString())) {
				item.performClick();
			}
		}
		// The request intent is returned so it can both open the map screen and serve as the
		// request when the result comes back.
		return shadowOf(repair).getNextStartedActivityForResult().intent;
	}

	@Test
	public void pickAddressOnMapFillsRepairForm() {
		EquipRepairActivity repair = fromMenu(R.id.guzhang, EquipRepairActivity.class);
		Intent pick = pickOnMap(repair);
		GetLocationFromMapActivity a = MapTestSupport.open(pick, GetLocationFromMapActivity.class);
		assertTrue(TestSupport.texts(a.getWindow().getDecorView()).contains("选择报修地点"));
		MapView map = (MapView) a.findViewById(R.id.mapEngine);

		// 点地图：等待框，反查出地址后问是否选这里
		a.findViewById(R.id.imgbtn_zoom_in).performClick();
		// One zoom-in gives level 16.
		assertEquals(16, map.getZoomLevel());
		MapTestSupport.tap(map, map.getWidth() / 2, map.getHeight() / 2);
		// A tap starts the address lookup and shows waiteDialog at once; the dialog closes when
		// the lookup answers.
		assertTrue(a.waiteDialog.isShowing());
		TestSupport.await(() -> !a.waiteDialog.isShowing());
		Dialog ask = ShadowDialog.getLatestDialog();
		List<String> shown = TestSupport.texts(ask.getWindow().getDecorView());
		// The expected address is looked up for the map centre, converted from E6 units to
		// degrees. This works because the tap was made at the centre of the view.
		String address = MKSearch.addressOf(map.getMapCenter().getLatitudeE6() / 1E6, map.getMapCenter().getLongitudeE6() / 1E6);
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("选择的地点", address)));
		assertTrue(address.startsWith("云南省昆明市"));

		// 确定：带地址回到报修单，地址栏填上
		ask.findViewById(R.id.btn_positive).performClick();
		assertTrue(a.isFinishing());
		ShadowActivity shadow = shadowOf(a);
		// The picker finishes with result code 1 and an intent carrying the address; receiveResult
		// hands both to the repair form.
		assertEquals(1, shadow.getResultCode());
		shadowOf(repair).receiveResult(pick, shadow.getResultCode(), shadow.getResultIntent());
		TestSupport.await(() -> address.equals(((TextView) repair.findViewById(R.id.addr)).getText().toString()));
	}

	@Test
	public void cancelledPickLeavesRepairFormAlone() {
		EquipRepairActivity repair = fromMenu(R.id.guzhang, EquipRepairActivity.class);
		Intent pick = pickOnMap(repair);
		GetLocationFromMapActivity a = MapTestSupport.open(pick, GetLocationFromMapActivity.class);
		MapView map = (MapView) a.findViewById(R.id.mapEngine);
		// Any point will do, since this test only needs the confirmation dialog to appear.
		MapTestSupport.tap(map, 100, 100);
		TestSupport.await(() -> !a.waiteDialog.isShowing());
		Dialog ask = ShadowDialog.getLatestDialog();
		// 取消：留在地图上，可以重新点
		ask.findViewById(R.id.btn_negative).performClick();
		assertFalse(ask.isShowing());
		assertFalse(a.isFinishing());
		// 音量键不被本页吞下，留给系统调音量
		assertFalse(a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		// 标题栏返回：不带地址离开，报修单地址栏不变
		a.findViewById(R.id.btn_back).performClick();
		assertTrue(a.isFinishing());
		ShadowActivity shadow = shadowOf(a);
		// Leaving by the title-bar back button gives RESULT_CANCELED, so delivering this result
		// must leave the address field empty.
		assertEquals(Activity.RESULT_CANCELED, shadow.getResultCode());
		shadowOf(repair).receiveResult(pick, shadow.getResultCode(), shadow.getResultIntent());
		TestSupport.await(() -> true);
		assertEquals("", ((TextView) repair.findViewById(R.id.addr)).getText().toString());
	}
}
