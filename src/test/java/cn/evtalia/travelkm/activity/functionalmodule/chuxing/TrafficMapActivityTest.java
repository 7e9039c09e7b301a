/*
 * Exercises the live traffic map, its location service and the city metadata store end to end,
 * entering from the home screen as a user would. setUp resets shared test state, switches on both
 * the map stub network and the general network, and installs new WeatherCache1 and VersionBean
 * singletons. fromHome and controllerFromHome click the home tile, prepare the location service
 * for binding, and open the map either as a ready activity or as a controller for lifecycle steps.
 * Helpers draw the map to count traffic-colour pixels, build GPS fixes, and feed them through the
 * shadow LocationManager after advancing the main looper.
 */
package cn.evtalia.travelkm.activity.functionalmodule.chuxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.evtalia.frame.cache.WeatherCache1;
import cn.evtalia.frame.location.InternetGPS;
import cn.evtalia.frame.location.LocationService;
import cn.evtalia.stub.StubServer;
import cn.evtalia.travelkm.R;
import cn.evtalia.travelkm.TestSupport;
import cn.evtalia.travelkm.activity.MainActivity;
import cn.evtalia.travelkm.appconfigmgr.EvtaliaConfig;
import cn.evtalia.travelkm.map.MapMain_BaiduMgr;
import cn.evtalia.travelkm.map.MapTestSupport;
import cn.evtalia.travelkm.map.entity.PoiEntity;
import cn.evtalia.travelkm.map.tools.CDPoint;
import cn.evtalia.travelkm.modul.metadata.BusinessAreaInfo;
import cn.evtalia.travelkm.modul.metadata.CityMDVersionInfo;
import cn.evtalia.travelkm.modul.metadata.MainMgr;
import cn.evtalia.travelkm.modul.metadata.MetadataDBMgr;
import cn.evtalia.travelkm.modul.metadata.MetadataDataInfo;
import cn.evtalia.travelkm.modul.metadata.TouristInfo;
import cn.evtalia.travelkm.service.VersionBean;

import com.baidu.mapapi.CoordinateConvert;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;

/**
 * 实时路况（M1）、定位服务（M4）与城市元数据（M5）：从主界面的"实时路况"进入后像用户一样操作。
 */
@RunWith(RobolectricTestRunner.class)
public class TrafficMapActivityTest {

	private Context app;

	@Before
	public void setUp() {
		TestSupport.reset();
		MapTestSupport.reset();
		MapTestSupport.network(true);
		TestSupport.networkOn();
		app = RuntimeEnvironment.getApplication();
		// Replacing these singletons keeps cached weather and version data from one test out of
		// the next.
		WeatherCache1.instance = new WeatherCache1();
		VersionBean.instance = new VersionBean();
	}

	/** 主界面点"实时路况"，定位服务随页面绑定建起，窗口得到焦点 */
	private TrafficMapActivity fromHome() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
		// The click goes to btn_img inside the btn_go container, because a search for btn_img from
		// the root would return the first match anywhere on the home screen.
		main.findViewById(R.id.btn_go).findViewById(R.id.btn_img).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		// This runs after the intent is captured and before the map opens, so the service binding
		// made when the map is created finds the prepared service.
		MapTestSupport.locationServiceForBinding();
		return MapTestSupport.open(next, TrafficMapActivity.class);
	}

	/** 同 fromHome，交回页面的控制器（暂停、离开） */
	private ActivityController<TrafficMapActivity> controllerFromHome() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
		main.findViewById(R.id.btn_go).findViewById(R.id.btn_img).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		MapTestSupport.locationServiceForBinding();
		// setup alone does not deliver window focus, so focus is sent explicitly to give the same
		// state that fromHome produces.
		return Robolectric.buildActivity(TrafficMapActivity.class, next).setup().windowFocusChanged(true);
	}

	/** 此刻活着的路况图块下载管理线程 */
	private static Set<Thread> tileManagers() {
		Set<Thread> set = new HashSet<Thread>();
		// getAllStackTraces covers every live thread in the JVM, so threads left behind by earlier
		// tests are included as well.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// Threads are matched by the suffix of their runtime class name, since the nested
			// class is never referenced directly here.
			if (t.getClass().getName().endsWith("EvtaliaTrafficOverlay$ThreadManager")) {
				set.add(t);
			}
		}
		return set;
	}

	private static MapView map(TrafficMapActivity a) {
		return (MapView) a.findViewById(R.id.mapEngine);
	}

	/** 画出地图，数其中替身路况图块的道路色（畅通、缓行、拥堵）的像素 */
	private static int trafficPixels(MapView map) {
		// The bitmap uses the view's laid-out size; a zero width or height, as an unmeasured view
		// would have, makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
		map.draw(new Canvas(bitmap));
		int count = 0;
		for (int y = 0; y < bitmap.getHeight(); y++) {
			for (int x = 0; x < bitmap.getWidth(); x++) {
				int c = bitmap.getPixel(x, y);
				// Only exact ARGB matches count, so blended edge pixels and other map colours are
				// left out.
				if (c == 0xFF00B050 || c == 0xFFFFC000 || c == 0xFFE00000) {
					count++;
				}
			}
		}
		return count;
	}

	private static String slot(long millis) {
		// Integer division floors the time to a 300000 ms (five-minute) slot: 10:07:42 becomes
		// 10:05:00 and formats as "10:05", using the default locale and time zone.
		return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(millis / 300000 * 300000));
	}

	private static Location gps(double lat, double lon) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lon);
		fix.setAccuracy(10);
		// This timestamp is only a starting value; simulate stamps the fix again after advancing
		// the clock.
		fix.setTime(System.currentTimeMillis());
		return fix;
	}

	/** 该 GPS 点的百度坐标（公开的换算） */
	private static GeoPoint baidu(double lat, double lon) {
		// Degrees become integer microdegrees before conversion: 25.04 becomes 25040000, and the
		// cast truncates toward zero.
		return CoordinateConvert.bundleDecode(CoordinateConvert.fromWgs84ToBaidu(new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6))));
	}

	/** 相差不到约 50 米 */
	private static void assertNear(GeoPoint expected, GeoPoint actual) {
		// The tolerance is 500 microdegrees, which is 0.0005 of a degree on each axis.
		assertEquals(expected.getLatitudeE6(), actual.getLatitudeE6(), 500);
		assertEquals(expected.getLongitudeE6(), actual.getLongitudeE6(), 500);
	}

	/** 过两秒（GPS 每 1.5 秒一次）后得到这次定位 */
	private void simulate(Location fix) {
		// The clock advances first, so the fix is stamped after the idle and is not older than the
		// time the service last saw.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		// The always-true condition is used only for the pumping that TestSupport.await does
		// before returning, so the fix is handled before the caller asserts.
		TestSupport.await(() -> true);
	}

	// ---------- M1 路况：时间、图块、刷新、缩放 ----------

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void trafficTimeTilesRefreshAndZoom() {
		// Taken before the map opens, so the check below still passes if the fetch crosses a
		// five-minute boundary.
		long before = System.currentTimeMillis();
		TrafficMapActivity a = fromHome();
		MapView map = map(a);
		assertTrue(TestSupport.texts(a.getWindow().getDecorView()).contains("实时路况"));
		assertEquals(15, map.getZoomLevel());

		// 路况时间取自服务器，显示时分
		TestSupport.await(() -> !"--:--".equals(a.ibtn_dti.getText().toString()));
		String shown = a.ibtn_dti.getText().toString();
		// If the test starts at 10:04:59 and reaches this line at 10:05:01, both "10:00" and
		// "10:05" are accepted.
		assertTrue(shown, shown.equals(slot(before)) || shown.equals(slot(System.currentTimeMillis())));
		// 点路况时间：重新取，按钮一分钟内不可再点
		a.ibtn_dti.performClick();
		assertFalse(a.ibtn_dti.isEnabled());
		// The one-minute lock runs on the main looper, so idling it by 60 seconds is what
		// re-enables the button.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertTrue(a.ibtn_dti.isEnabled());

		// 可见范围的路况图块从服务器取来并画在地图上
		TestSupport.await(() -> trafficPixels(map) > 1000);

		a.findViewById(R.id.base_right).performClick();
		assertEquals("正在刷新路况…", ShadowToast.getTextOfLatestToast());
		TestSupport.await(() -> trafficPixels(map) > 1000);

		// 放大到 18 级后放大键不可用，缩小到 10 级后缩小键不可用；换级后画的是新级别的图块
		View zoomIn = a.findViewById(R.id.imgbtn_zoom_in);
		View zoomOut = a.findViewById(R.id.imgbtn_zoom_out);
		// Three clicks take the map from its starting level of 15 to the maximum of 18.
		for (int i = 0; i < 3; i++) {
			zoomIn.performClick();
			TestSupport.await(() -> true);
		}
		assertEquals(18, map.getZoomLevel());
		assertFalse(zoomIn.isEnabled());
		assertTrue(zoomOut.isEnabled());
		TestSupport.await(() -> trafficPixels(map) > 1000);
		for (int i = 0; i < 8; i++) {
			// Going from 18 down to 10 takes eight clicks; the isEnabled check keeps the loop from
			// clicking a disabled button if the limit is reached early.
			if (zoomOut.isEnabled()) {
				zoomOut.performClick();
				TestSupport.await(() -> true);
			}
		}
		assertEquals(10, map.getZoomLevel());
		assertFalse(zoomOut.isEnabled());
		assertTrue(zoomIn.isEnabled());
		TestSupport.await(() -> trafficPixels(map) > 1000);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void tilesMissedOfflineComeWithTheNextDrag() throws Exception {
		// The network is off before the map opens, so the first tile refresh runs without it.
		MapTestSupport.network(false);
		TrafficMapActivity a = fromHome();
		MapView map = map(a);
		// 首次刷新（300 毫秒后）没有网络，图块都没取到
		Thread.sleep(1000);
		TestSupport.await(() -> true);
		assertEquals(0, trafficPixels(map));
		// 网络恢复后稍一拖动，可见的图块重新取来
		MapTestSupport.network(true);
		// The drag alone, with no refresh button pressed, must be enough to fetch the visible
		// tiles again.
		MapTestSupport.drag(a.findViewById(R.id.touchFrame), 160, 200, 40, 30);
		TestSupport.await(() -> trafficPixels(map) > 1000);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void pausedMapStillDrawsAndLeavingEndsTheTileThread() {
		// Threads that already exist are recorded first, so tile threads left alive by earlier
		// tests in the same JVM are not counted.
		Set<Thread> before = tileManagers();
		ActivityController<TrafficMapActivity> c = controllerFromHome();
		// Fails unless opening the map started at least one tile manager thread that was not there
		// before.
		assertFalse(before.containsAll(tileManagers()));
		simulate(gps(25.0400, 102.7000));
		// 页面暂停（上面盖着半透明的窗口）时地图照样重画；回来后马上来了定位，也照样重画
		c.pause();
		// The pixel count is thrown away; the check is only that drawing succeeds while the page
		// is paused.
		trafficPixels(map(c.get()));
		c.resume();
		simulate(gps(25.0600, 102.7200));
		trafficPixels(map(c.get()));
		// 离开路况地图：图块下载线程随之结束
		c.pause().stop().destroy();
		// Passes once every remaining manager thread is one that existed before this map opened.
		TestSupport.await(() -> before.containsAll(tileManagers()));
	}

	// ---------- M1 图例、三个图层与弹出框、双击返回 ----------

	@Test
	public void legendPoiLayersAndDoubleBack() {
		TrafficMapActivity a = fromHome();
		MapView map = map(a);

		// 图例：十二张翻页，关闭按钮收起；面板开着时返回只收起面板
		a.findViewById(R.id.intru_lk).performClick();
		View panel = a.findViewById(R.id.poupDialog);
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertTrue(TestSupport.texts(panel).contains("1/12"));
		ViewPager pager = (ViewPager) panel.findViewById(R.id.showdata);
		// Index 11 is the twelfth and last page.
		pager.setCurrentItem(11);
		assertTrue(TestSupport.texts(panel).contains("12/12"));
		// With the panel open, the back button only closes the panel, so the later double-back
		// check still starts from the first press.
		a.findViewById(R.id.base_back).performClick();
		assertEquals(View.GONE, panel.getVisibility());
		a.findViewById(R.id.intru_lk).performClick();
		a.findViewById(R.id.btn_close).performClick();
		assertEquals(View.GONE, panel.getVisibility());

		// 检测站图层：载入后打开，地图上标出各检测站；点标注弹出名称、地址、电话
		TestSupport.await(() -> a.btn_jcz.hasOnClickListeners());
		assertFalse(MapTestSupport.drawnTexts(map).contains("城北机动车检测站"));
		a.btn_jcz.performClick();
		assertTrue(map.getOverlays().contains(a.jczOverlay));
		assertTrue(MapTestSupport.drawnTexts(map).containsAll(Arrays.asList("城北机动车检测站", "西山机动车检测站", "官渡机动车检测站")));
		assertFalse("车管所不在检测站图层", MapTestSupport.drawnTexts(map).contains("市车管所"));
		PoiEntity poi = a.jczList.get(0);
		// Projects the station's geo point to a screen pixel; the tap then lands 8 pixels above
		// it.
		Point p = MapTestSupport.pixelOf(map, poi.point);
		MapTestSupport.tap(a.findViewById(R.id.touchFrame), p.x, p.y - 8);
		assertTrue(MapTestSupport.drawnTexts(map).containsAll(Arrays.asList("地址：昆明市盘龙区北京路延长线1号", "电话：0871-65550101")));
		// 交警大队、快处快赔图层同样可开
		a.btn_jjd.performClick();
		a.btn_kckp.performClick();
		assertTrue(MapTestSupport.drawnTexts(map).containsAll(Arrays.asList("交警一大队", "五华快处快赔中心")));
		// 再点一次关掉检测站图层
		a.btn_jcz.performClick();
		assertFalse(MapTestSupport.drawnTexts(map).contains("西山机动车检测站"));

		// 返回：第一次提示，两秒内第二次离开
		a.findViewById(R.id.base_back).performClick();
		assertEquals("再按一次退出路况地图", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		// The second press comes straight after the first with no clock advance, well inside the
		// two-second window.
		a.findViewById(R.id.base_back).performClick();
		assertTrue(a.isFinishing());
	}

	// ---------- M1 定位与跟随、离开昆明的提示；M4 定位服务 ----------

	@Test
	public void locateFollowsServiceFixesAndWarnsOutsideKunming() throws Exception {
		TrafficMapActivity a = fromHome();
		MapView map = map(a);
		// Waits until the locate button shows its normal image and is enabled, which means
		// location is ready.
		TestSupport.await(() -> a.curLocate == R.drawable.btn_location_normal && a.findViewById(R.id.imgbtn_locate).isEnabled());
		// 网络定位：扫描到的 WiFi 接入点发往服务器（本机），没有应答坐标时没有位置
		shadowOf((android.net.wifi.WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(new java.util.ArrayList<android.net.wifi.ScanResult>());
		assertNull(new InternetGPS(a).getGPS());

		// GPS 定位：服务换成偏移坐标后广播，地图（跟随中）移到该点的百度坐标
		simulate(gps(25.0400, 102.7000));
		// The service keeps both the raw fix and its offset copy; the checks below show the raw
		// one unchanged and the offset one moved by more than 0.001 degrees of longitude.
		Location offset = LocationService.getOffSetLocation();
		assertNotNull(offset);
		assertEquals(25.0400, LocationService.getLocation().getLatitude(), 1e-9);
		assertTrue("偏移后的坐标与原始不同", Math.abs(offset.getLongitude() - 102.7000) > 0.001);
		// The map follows the Baidu conversion of the raw GPS point, checked within the assertNear
		// tolerance.
		assertNear(baidu(25.0400, 102.7000), map.getMapCenter());
		assertNull("在昆明不提示", ShadowDialog.getLatestDialog());

		// 拖动地图后不再跟随：新的定位不移动地图
		MapTestSupport.drag(a.findViewById(R.id.touchFrame), 160, 200, 80, 60);
		TestSupport.await(() -> true);
		GeoPoint dragged = map.getMapCenter();
		simulate(gps(25.0600, 102.7200));
		// Latitude is compared exactly, since any follow movement would shift it.
		assertEquals(dragged.getLatitudeE6(), map.getMapCenter().getLatitudeE6());
		// 点定位：回到最近一次定位并重新跟随
		a.findViewById(R.id.imgbtn_locate).performClick();
		assertEquals("正在定位…", ShadowToast.getTextOfLatestToast());
		// Pressing locate centres the map on the latest fix (25.06, 102.72), not the first one.
		assertNear(baidu(25.0600, 102.7200), map.getMapCenter());

		// 定位到昆明以外：提示一次已离开昆明
		simulate(gps(39.9000, 116.4000));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		assertTrue(TestSupport.texts(dialog.getWindow().getDecorView()).contains("您已离开昆明市范围，路况信息只覆盖昆明市。"));
		dialog.findViewById(R.id.btn_positive).performClick();
		assertFalse(dialog.isShowing());
		simulate(gps(39.9100, 116.4100));
		// A second outside fix after dismissal does not show the dialog again.
		assertFalse(dialog.isShowing());
	}

	@Test
	public void lostGpsKeepsTheLastFixAndNoGsmCellGivesNoPosition() throws Exception {
		// The map is opened only so the location service is bound and running.
		fromHome();
		android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		shadowOf(wifi).setScanResults(new java.util.ArrayList<android.net.wifi.ScanResult>());
		simulate(gps(25.0400, 102.7000));
		// GPS 断开：服务改用网络定位，本机服务器应答不出坐标，仍记着上一次的定位
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		TestSupport.await(() -> true);
		// Real time is given for the network-location attempt the service makes off the main
		// thread.
		Thread.sleep(1000);
		assertEquals(25.0400, LocationService.getLocation().getLatitude(), 1e-9);
		// 不开 WiFi 只用移动网络、手机不在 GSM 小区（CDMA 或不知小区）：没有位置，也不出错
		wifi.setWifiEnabled(false);
		// With WiFi off, only the mobile-network path remains, and it yields null here without
		// throwing.
		assertNull(new InternetGPS(app).getGPS());
	}

	// ---------- 出错：没有网络、GPS 未开 ----------

	@Test
	public void noNetworkDisablesLocate() {
		// Turned off before the map opens, so the locate button's first state already reflects it.
		MapTestSupport.network(false);
		TrafficMapActivity a = fromHome();
		TestSupport.await(() -> !a.findViewById(R.id.imgbtn_locate).isEnabled());
		assertEquals(R.drawable.btn_location_unable, a.curLocate);
	}

	@Test
	public void gpsOffPromptsOnceAndOpensSettings() {
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// GPS is disabled before the map opens, so the prompt appears during creation.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		TrafficMapActivity a = fromHome();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		assertTrue(TestSupport.texts(dialog.getWindow().getDecorView()).contains("GPS未开启，定位可能不准确。是否现在去打开GPS？"));
		// 勾选不再提示，确定后去系统的定位设置
		((CheckBox) dialog.findViewById(R.id.noneedtips)).performClick();
		// Ticking the box saves noshow right away, before the positive button is pressed.
		assertTrue(app.getSharedPreferences("appdata", 0).getBoolean("noshow", false));
		dialog.findViewById(R.id.btn_positive).performClick();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
		assertFalse(dialog.isShowing());

		// 再进来不再提示
		a.finish();
		// Clears the recorded latest dialog, so the null check below sees only dialogs from the
		// second open.
		ShadowDialog.reset();
		fromHome();
		assertNull(ShadowDialog.getLatestDialog());
	}

	// ---------- M5 城市元数据：请求带授权码，替身拒绝，走拒绝的路 ----------

	@Test
	public void cityMetadataRequestsAreRefusedAndMapStaysOnKunming() throws Exception {
		TrafficMapActivity a = fromHome();
		TestSupport.await(() -> new JSONArray(StubServer.records("meta")).length() >= 2);
		// The extra real wait and pump give a late third request time to arrive before the count
		// is checked as exactly two.
		Thread.sleep(300);
		TestSupport.await(() -> true);
		JSONArray meta = new JSONArray(StubServer.records("meta"));
		assertEquals(2, meta.length());
		assertEquals("/tc/meta/check_version.service", meta.getJSONObject(0).getString("path"));
		assertEquals("/tc/meta/city_list.service", meta.getJSONObject(1).getString("path"));
		// Only the first request, the version check, is checked for a license field.
		assertTrue(meta.getJSONObject(0).has("license"));
		// 没有城市列表、没有当前城市，也没有下载城市元数据；地图停在昆明市区
		assertFalse(MainMgr.Instance().getMetadataMgr().isPresencOfCitylist());
		assertNull(MainMgr.Instance().getMetadataMgr().getCurCityInfo());
		assertNull(EvtaliaConfig.Instance().getCityCode());
		// Without a city from metadata, the map centre's latitude stays exactly at DEFAULT_CENTER.
		assertEquals(MapMain_BaiduMgr.DEFAULT_CENTER.getLatitudeE6(), map(a).getMapCenter().getLatitudeE6());
		// 再要当前城市的元数据：同样被拒，不报成功
		assertFalse(MainMgr.Instance().getMetadataMgr().downloadCurCityMetaData());
	}

	@Test
	public void storedCityMetadataReadsBackAndSurvivesAFailedUpdate() {
		// Built on the application context, with no activity involved.
		MetadataDBMgr db = new MetadataDBMgr(app);
		// 还没存过的城市没有元数据
		assertNull(db.getCityMD("530100"));
		MetadataDataInfo data = new MetadataDataInfo();
		data.setmCityMDVersionInfo(new CityMDVersionInfo());
		data.getmCityMDVersionInfo().setCityid("530100");
		BusinessAreaInfo area = new BusinessAreaInfo();
		area.setId("b1");
		area.setName("南屏街");
		// The business area has no box set, which the read-back below shows is allowed.
		data.setmBusinessAreaListInfo(Collections.singletonMap("b1", area));
		assertTrue(db.addCityMD(data));
		// 没有范围框的商圈照样读出
		assertEquals("南屏街", db.getCityMD("530100").getmBusinessAreaListInfo().get("b1").getName());
		// 再次更新时有一条写不进（景点的范围框一个点也没有）：原有的数据保留
		TouristInfo site = new TouristInfo();
		site.setId("t1");
		// A zero-length box makes this tourist entry unwritable, so the update below fails.
		site.setBox(new CDPoint[0]);
		data.setmTouristListInfo(Collections.singletonMap("t1", site));
		// The failed update returns false, and the next line shows the business area stored
		// earlier can still be read.
		assertFalse(db.addCityMD(data));
		assertEquals("南屏街", db.getCityMD("530100").getmBusinessAreaListInfo().get("b1").getName());
	}
}
