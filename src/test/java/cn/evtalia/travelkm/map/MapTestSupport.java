/*
 * Holds helpers for map page tests. reset clears static singletons by reflection and destroys the
 * LocationService the previous test built. network sets or clears the active connection.
 * locationServiceForBinding builds a created service and registers its binder, so a page's
 * bindService connects to it. open, tap, drag and pinch drive pages and touch input, while pixelOf
 * and drawnTexts read back where a GeoPoint lands and what text the map drew. The static field
 * service links reset and locationServiceForBinding, so reset must run before each test.
 */
package cn.evtalia.travelkm.map;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowNetworkInfo;

import cn.evtalia.frame.location.LocationService;
import cn.evtalia.travelkm.map.tools.MapMgr;
import cn.evtalia.travelkm.map.tools.NetWorkHandler;
import cn.evtalia.travelkm.modul.metadata.MainMgr;
import cn.evtalia.travelkm.modul.systemsetting.SystemData;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;

/**
 * 地图页面的测试共用：清掉单例、系统网络、像系统一样建起定位服务、打开下一页、在地图上点按、读地图上画出的文字。
 */
public final class MapTestSupport {

	/** 上一个测试建起的定位服务（它的网络定位定时器一直在跑） */
	private static ServiceController<LocationService> service;

	private MapTestSupport() {
	}

	/**
	 * 停掉上一个测试的定位服务，清掉它留下的地图、定位和元数据单例（它们握着上一个测试的 Context）。
	 */
	public static void reset() {
		// Destroying and then nulling the field means a second reset does nothing more to the
		// service.
		if (service != null) {
			service.destroy();
			service = null;
		}
		set(MainMgr.class, "instance");
		set(MapMgr.class, "instance");
		set(NetWorkHandler.class, "instance");
		set(LocationService.class, "locMgr");
		set(LocationService.class, "myLocation");
		set(LocationService.class, "offSetLocation");
		SystemData.display = null;
	}

	/**
	 * A renamed or missing field fails the test with an AssertionError instead of being skipped.
	 */
	private static void set(Class<?> cls, String name) {
		try {
			Field field = cls.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, null);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * 系统报告连着（或断开）Wi-Fi。
	 */
	public static void network(boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Connected reports a Wi-Fi network in the CONNECTED state. Disconnected sets no active
		// network, so getActiveNetworkInfo yields null.
		shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	/**
	 * 像系统一样：页面绑定定位服务时，服务已建起（onCreate 已向系统要位置）。
	 */
	public static LocationService locationServiceForBinding() {
		Context app = RuntimeEnvironment.getApplication();
		if (service != null) {
			// A service left by an earlier call is destroyed, so only one is live.
			service.destroy();
		}
		// Only create runs; the binder is obtained by calling onBind directly.
		service = Robolectric.buildService(LocationService.class).create();
		// Registers that binder for a LocationService intent, so a page calling bindService
		// receives this instance's binder.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, LocationService.class), new ComponentName(app, LocationService.class),
				service.get().onBind(new Intent(app, LocationService.class)));
		return service.get();
	}

	/**
	 * 按上一页发出的 intent 打开下一页（窗口得到焦点）。
	 */
	public static <T extends Activity> T open(Intent intent, Class<T> expected) {
		// A null intent or a different target class fails with both names in the message.
		if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected " + expected.getName() + " but got " + intent);
		}
		// windowFocusChanged(true) gives the page window focus after setup.
		return Robolectric.buildActivity(expected, intent).setup().windowFocusChanged(true).get();
	}

	/**
	 * 手指在 view 上 (x, y) 处按下再抬起。
	 */
	public static void tap(View view, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Down and up share one down time, and the up is stamped 50 ms later.
		MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
		MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
		view.dispatchTouchEvent(down);
		view.dispatchTouchEvent(up);
		down.recycle();
		up.recycle();
	}

	/**
	 * 手指在 view 上从 (x, y) 拖动 (dx, dy)。
	 */
	public static void drag(View view, float x, float y, float dx, float dy) {
		long t = SystemClock.uptimeMillis();
		// Four events 50 ms apart: down at the start, moves to halfway and to the end, then up at
		// the end.
		MotionEvent[] events = { MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0),
				MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2, 0),
				MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0),
				MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x + dx, y + dy, 0) };
		for (MotionEvent event : events) {
			view.dispatchTouchEvent(event);
			event.recycle();
		}
	}

	/**
	 * 两指在 view 上以 (cx, y) 为中点横向张合，指间距离从 from 变到 to。
	 */
	public static void pinch(View view, float cx, float y, float from, float to) {
		long t = SystemClock.uptimeMillis();
		MotionEvent.PointerProperties[] both = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		both[0].id = 0;
		both[1].id = 1;
		// steps holds the finger spacing for each event: from for the first two events, to for the
		// rest.
		float[][] steps = { { from }, { from }, { to }, { to }, { to } };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_2_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_POINTER_2_UP,
				MotionEvent.ACTION_UP };
		for (int i = 0; i < actions.length; i++) {
			// Events 0 and 4 carry one pointer, events 1 to 3 carry two. Pointer 0 sits left of cx
			// and pointer 1 right, each half the spacing away. Example: cx 200, from 100 and to
			// 300 put the fingers at 150 and 250, then at 50 and 350.
			int count = i == 0 || i == 4 ? 1 : 2;
			MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
			for (int j = 0; j < count; j++) {
				coords[j] = new MotionEvent.PointerCoords();
				coords[j].x = cx + (j == 0 ? -1 : 1) * steps[i][0] / 2;
				coords[j].y = y;
			}
			// Built with pointer properties, so ids 0 and 1 stay distinct across events. The
			// trailing arguments set meta and button state 0, both precisions 1, and device, edge
			// flags, source and flags 0.
			MotionEvent event = MotionEvent.obtain(t, t + i * 50, actions[i], count, both, coords, 0, 0, 1, 1, 0, 0, 0, 0);
			view.dispatchTouchEvent(event);
			event.recycle();
		}
	}

	/**
	 * 地图点在地图上的像素位置。
	 */
	public static Point pixelOf(MapView map, GeoPoint point) {
		// Uses the map's current projection, so the result changes after a drag or zoom.
		return map.getProjection().toPixels(point, null);
	}

	/**
	 * 地图此刻画出的文字（图层标注、弹出框），按画的次序。须在默认的图形模式（LEGACY）下调用。
	 */
	public static List<String> drawnTexts(MapView map) {
		// A blank Canvas records draw calls; in LEGACY mode its shadow is a ShadowLegacyCanvas
		// that keeps each drawn text, read back here in order.
		Canvas canvas = new Canvas();
		map.draw(canvas);
		ShadowLegacyCanvas shadow = (ShadowLegacyCanvas) shadowOf(canvas);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
			texts.add(shadow.getDrawnTextEvent(i).text);
		}
		return texts;
	}
}
