/*
 * Runs the traffic map screen for its activity. onCreate builds the map manager, the map view and
 * two overlays, and showAndStartMap places the view. onResume and onPause start and stop the
 * manager and location updates, and onDestroy saves the level and center and frees the map. Saved
 * and city centers are kept in offset coordinates and converted to Baidu coordinates before use.
 * The location receiver and the follow flag share the last location, and a worker thread refreshes
 * city metadata.
 */
package cn.evtalia.travelkm.map;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.widget.ImageButton;
import android.widget.ImageView;

import cn.evtalia.frame.location.LocationService;
import cn.evtalia.travelkm.R;
import cn.evtalia.travelkm.activity.functionalmodule.chuxing.TrafficMapActivity;
import cn.evtalia.travelkm.map.baidu.EvtaliaTrafficOverlay;
import cn.evtalia.travelkm.map.baidu.MapTileService;
import cn.evtalia.travelkm.map.baidu.MyLocationOverlay;
import cn.evtalia.travelkm.map.tools.CDPoint;
import cn.evtalia.travelkm.map.tools.MapBaiduTools;
import cn.evtalia.travelkm.map.tools.MapMgr;
import cn.evtalia.travelkm.modul.metadata.CityData;
import cn.evtalia.travelkm.modul.metadata.MainMgr;
import cn.evtalia.travelkm.modul.metadata.MetadataMgr;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKMapViewListener;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;

import java.util.Map;

/**
 * 路况地图管理：百度地图、路况图层、我的位置图层、缩放、比例尺、跟随定位及城市信息
 */
public class MapMain_BaiduMgr {

	/** 城市信息更新的广播 */
	public static final String ACTION_CITY_UPDATE = "cn.evtalia.action.cityupdate";
	/** 没有保存的中心也没有城市信息时的中心：昆明市区（与便民服务地图的默认位置相同） */
	public static final GeoPoint DEFAULT_CENTER = new GeoPoint(25049905, 102713341);
	/** 路况地图的最大、最小级别 */
	public static final int MAP_LEVEL_MAX = 18, MAP_LEVEL_MINI = 10;

	public TrafficMapActivity mTrafficMapActivity;
	public MapView mapEngine;
	public BMapManager bMapMan;

	private Context mContext;
	private MapController mController;
	private EvtaliaTrafficOverlay mTrafficOverlay;
	private MyLocationOverlay mLocationOverlay;
	private ImageButton imgbtn_zoom_in, imgbtn_zoom_out;
	private ImageView img_mapscale;
	/** 是否跟随当前位置 */
	private boolean isLockGps = false;
	/** 最近一次定位（百度坐标） */
	private GeoPoint mLastPoint = null;

	/**
	 * Only stores the context and activity. onCreate must run before any other method, since all
	 * of them use the map objects it creates.
	 */
	public MapMain_BaiduMgr(Context ctx, TrafficMapActivity act) {
		mContext = ctx;
		mTrafficMapActivity = act;
	}

	/**
	 * 创建地图：地图管理者、地图、路况图层和我的位置图层。此时还不能读城市信息（元数据模块尚未初始化）。
	 */
	public void onCreate() {
		// The manager is created and initialised first because the activity, the traffic overlay
		// and the move listener are all handed it.
		bMapMan = new BMapManager(mTrafficMapActivity.getApplication());
		bMapMan.init("YOUR_BAIDU_MAP_KEY", null);
		mTrafficMapActivity.initMapActivity(bMapMan);

		mapEngine = (MapView) mTrafficMapActivity.findViewById(R.id.mapEngine);
		imgbtn_zoom_in = (ImageButton) mTrafficMapActivity.findViewById(R.id.imgbtn_zoom_in);
		imgbtn_zoom_out = (ImageButton) mTrafficMapActivity.findViewById(R.id.imgbtn_zoom_out);
		img_mapscale = (ImageView) mTrafficMapActivity.findViewById(R.id.map_img_mapscale);
		mController = mapEngine.getController();
		mapEngine.setTraffic(false);// 路况由自己的图层画
		mapEngine.setBuiltInZoomControls(false);
		// Only the upper limit goes to the controller. The lower limit MAP_LEVEL_MINI is kept by
		// doMapEngineZoomOut and by the zoom-out button state.
		mController.setMaxZoomLevel(MAP_LEVEL_MAX);

		mTrafficOverlay = new EvtaliaTrafficOverlay(mContext, mapEngine, bMapMan);
		mLocationOverlay = new MyLocationOverlay(mContext, mapEngine);
		mapEngine.getOverlays().add(mTrafficOverlay);
		mapEngine.getOverlays().add(mLocationOverlay);

		// 拖动、缩放结束后重新取路况图块
		mapEngine.regMapViewListener(bMapMan, new MKMapViewListener() {
			@Override
			public void onMapMoveFinish() {
				// After every drag or zoom the tiles, scale and buttons are refreshed.
				// movePosition on the activity is called only when the map is not following the
				// location.
				onMapMoved();
				if (!isLockGps) {
					mTrafficMapActivity.movePosition();
				}
			}
		});
	}

	/**
	 * 清除保存的地图级别和中心点
	 */
	public void recordMapInit() {
		MapMgr.Instance(mContext).recordMapInit();
	}

	/**
	 * 城市信息：在线程中检查元数据版本，需要时下载城市列表；没有当前城市时取列表中的第一个城市；
	 * 再按需下载当前城市的元数据。城市列表或当前城市变了时发出城市信息更新的广播。
	 */
	public void initCityInfo() {
		final MetadataMgr tMetadataMgr = MainMgr.Instance().getMetadataMgr();
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean bUpdate = false;
				tMetadataMgr.metadataVersionUpdate();
				if (!tMetadataMgr.isPresencOfCitylist() || !tMetadataMgr.isSameOfCityListVersion()) {
					bUpdate = tMetadataMgr.downloadCitylist();
				}
				Map<String, CityData> citylist = tMetadataMgr.getCitylist();
				// With no current city, the first key the list's iterator yields becomes current.
				// An empty list leaves no current city, so the metadata download below is skipped.
				if (tMetadataMgr.getCurCityInfo() == null && !citylist.isEmpty()) {
					tMetadataMgr.setCurCityNo(citylist.keySet().iterator().next());
					bUpdate = true;
				}
				// getCurCityInfo is read again because the step above may have just set it.
				if (tMetadataMgr.getCurCityInfo() != null
						&& (!tMetadataMgr.isPersencOfCurCityMetaData() || !tMetadataMgr.isSameOfCurCityMDVersion())) {
					tMetadataMgr.downloadCurCityMetaData();
				}
				if (bUpdate) {
					mContext.sendBroadcast(new Intent(ACTION_CITY_UPDATE));
				}
			}
		}).start();
	}

	/**
	 * 是否跟随当前位置；开始跟随时移到最近一次定位
	 */
	public void setlockGps(boolean isLock) {
		isLockGps = isLock;
		// With no location yet, nothing moves now; the receiver moves the map on the next location
		// update while the flag stays set.
		if (isLock && mLastPoint != null) {
			mController.animateTo(mLastPoint);
		}
	}

	/**
	 * 按保存的（或默认的）级别和中心点显示地图。中心点依次取保存的、当前城市的中心、昆明市区。
	 */
	public void showAndStartMap() {
		MapMgr tMapMgr = MapMgr.Instance(mContext);
		mController.setZoom(tMapMgr.getMapProvLevel());
		// The saved center is in offset coordinates, which is how onDestroy stores it, so it is
		// converted to Baidu coordinates. Without a saved center the fixed default is used.
		CDPoint center = tMapMgr.getMapProvCenter(mContext);
		if (center != null) {
			mController.setCenter(MapBaiduTools.LatLongOffSetBaidu(center));
		} else {
			mController.setCenter(DEFAULT_CENTER);
		}
		updateZoomState();
	}

	/**
	 * 重新取当前范围的路况图块（可在非UI线程调用）
	 */
	public void mapEngineRefreshRC() {
		mTrafficOverlay.refreshRoadTile();
	}

	/**
	 * 放大一级，并恢复缩放按钮（已到最大级别时不再放大）
	 */
	public void doMapEngineZoomIn() {
		// The guard keeps the level at or below 18 even if this is called directly. The buttons
		// are then enabled or disabled from the new level.
		if (mapEngine.getZoomLevel() < MAP_LEVEL_MAX) {
			mController.zoomIn();
		}
		updateZoomState();
	}

	/**
	 * 缩小一级，并恢复缩放按钮（已到最小级别时不再缩小）
	 */
	public void doMapEngineZoomOut() {
		if (mapEngine.getZoomLevel() > MAP_LEVEL_MINI) {
			mController.zoomOut();
		}
		updateZoomState();
	}

	/**
	 * 移到城市中心
	 * 
	 * @param city	城市信息，可为null（不移动）
	 */
	public void settingCityInfo(CityData city) {
		if (city != null && city.getCentrePoint() != null) {
			// City centers are offset coordinates, so they are converted before the Baidu
			// controller gets them.
			mController.animateTo(MapBaiduTools.LatLongOffSetBaidu(city.getCentrePoint()));
		}
	}

	/**
	 * 屏幕方向改变：按新的屏幕重新取路况图块
	 */
	public void onConfigurationChanged() {
		mTrafficOverlay.onMapMoveFinish();
	}

	public void onResume() {
		bMapMan.start();
		mLocationOverlay.enableMyLocation(this);
		mTrafficMapActivity.regReceiver(locationReceiver);
	}

	public void onPause() {
		// Runs in the reverse order of onResume: the receiver goes off first, then the location
		// overlay, then the manager stops.
		mTrafficMapActivity.unRegReceiver(locationReceiver);
		mLocationOverlay.disableMyLocation(this);
		bMapMan.stop();
	}

	/**
	 * 释放地图，并保存级别和中心点
	 */
	public void onDestroy() {
		mTrafficOverlay.destory();
		MapMgr tMapMgr = MapMgr.Instance(mContext);
		// Level and center are read before bMapMan.destroy, while the map view is still usable.
		// The center is turned back into offset coordinates so that showAndStartMap can convert it
		// again next time.
		tMapMgr.recordLevel(mapEngine.getZoomLevel());
		tMapMgr.recordMapCenter(baiduToOffSet(mapEngine.getMapCenter()));
		bMapMan.destroy();
	}

	/**
	 * 地图移动后：路况图块、比例尺、缩放按钮
	 */
	private void onMapMoved() {
		mTrafficOverlay.onMapMoveFinish();
		updateZoomState();
	}

	private void updateZoomState() {
		int level = mapEngine.getZoomLevel();
		// Example: at level 18 zoom-in is disabled, at level 10 zoom-out is disabled, and any
		// level in between enables both. The scale image follows the same level.
		imgbtn_zoom_in.setEnabled(level < MAP_LEVEL_MAX);
		imgbtn_zoom_out.setEnabled(level > MAP_LEVEL_MINI);
		img_mapscale.setImageResource(MapTileService.getMapScale(level));
	}

	/**
	 * 定位广播（与MyLocationOverlay相同）：偏移后的位置换成百度坐标，百度定位直接使用。
	 * 提示是否离开服务范围；跟随时移到该点。
	 */
	private BroadcastReceiver locationReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			GeoPoint point = null;
			// The offset location is preferred and converted like other offset points. Only when
			// it is absent is the plain location used, and it is taken as already in map
			// coordinates.
			Location location = intent.getParcelableExtra(LocationService.DATA_OFFSET_LOACTION);
			if (location != null) {
				CDPoint offSet = new CDPoint();
				offSet.setLongitude(location.getLongitude());
				offSet.setLatitude(location.getLatitude());
				point = MapBaiduTools.LatLongOffSetBaidu(offSet);
			} else {
				location = intent.getParcelableExtra(LocationService.DATA_LOACTION);
				if (location != null) {
					// Degrees are scaled to micro-degrees and truncated; for example, latitude
					// 25.05 becomes 25050000.
					point = new GeoPoint((int) (location.getLatitude() * 1E6), (int) (location.getLongitude() * 1E6));
				}
			}
			if (point == null) {
				return;
			}
			mLastPoint = point;
			mTrafficMapActivity.showLeftBounds(point);
			if (isLockGps) {
				mController.animateTo(point);
			}
		}
	};

	/**
	 * 百度坐标换回偏移后的经纬度（公开的BD-09→GCJ-02算法）
	 */
	private static CDPoint baiduToOffSet(GeoPoint point) {
		final double xPi = Math.PI * 3000.0 / 180.0;
		double x = point.getLongitudeE6() / 1E6 - 0.0065;
		double y = point.getLatitudeE6() / 1E6 - 0.006;
		// Example: longitude 102.7 and latitude 25.0 first become 102.6935 and 24.994. The radius
		// and angle of that point are then nudged by at most 0.00002 and 0.000003 before being
		// turned back into longitude and latitude.
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * xPi);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * xPi);
		CDPoint cdPoint = new CDPoint();
		cdPoint.setLongitude(z * Math.cos(theta));
		cdPoint.setLatitude(z * Math.sin(theta));
		return cdPoint;
	}
}
