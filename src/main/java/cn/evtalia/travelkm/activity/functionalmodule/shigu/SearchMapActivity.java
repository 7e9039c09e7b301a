/*
 * Map page that centres on a fixed point, overlays the device location, and loads the handling
 * points on a background task. When loading ends, the same list feeds both a pin overlay and the
 * ListView under the map. Picking a list row animates the map to that point, tapping a pin puts
 * one shared PopupWin on top of the overlays, and moving the map removes it. BMapManager is
 * initialised before initMapActivity and the map views, and its start, stop and destroy follow the
 * activity's resume, pause and destroy.
 */
package cn.evtalia.travelkm.activity.functionalmodule.shigu;

import android.graphics.Color;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import cn.evtalia.travelkm.R;
import cn.evtalia.travelkm.activity.adapter.PoiListAdapter;
import cn.evtalia.travelkm.activity.base.BaseMap2Activity;
import cn.evtalia.travelkm.map.baidu.MyPoiOverlay;
import cn.evtalia.travelkm.map.baidu.PopupWin;
import cn.evtalia.travelkm.map.entity.PoiEntity;
import cn.evtalia.travelkm.protocol.xml.KCKPHandler;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;
import com.baidu.mapapi.Overlay;

import java.util.ArrayList;
import java.util.List;

/**
 * 财产损失事故第4步“前往地点”：地图及列表显示快处快赔的办理地点（assets/kckplist.xml），
 * 点选列表项移到该点，点标注显示名称、地址和电话。
 */
public class SearchMapActivity extends BaseMap2Activity implements View.OnClickListener {

	/**
	 * Passed to setMaxZoomLevel, so zooming in stops at this level.
	 */
	int MAP_LEVEL_MAX = 18;// 地图级别最大值
	BMapManager bMapMan;
	MapView mapEngine;
	MapController mController;
	/**
	 * Live list from the MapView; adding or removing entries changes what is drawn after
	 * invalidate.
	 */
	List<Overlay> mapOverlay;
	MyPoiOverlay kckpOverlay;
	PopupWin popup;
	ListView pointlist;
	List<PoiEntity> kckpList;

	private PoiListAdapter.OnItemOnClickListener listener = new PoiListAdapter.OnItemOnClickListener() {
		@Override
		public void click(PoiEntity entity) {
			mController.animateTo(entity.point);
		}
	};

	MyPoiOverlay.OnItemClickListener poiListener = new MyPoiOverlay.OnItemClickListener() {
		@Override
		public void onTap(PoiEntity poi) {
			// 只用一个弹出框，每次点标注换其内容
			if (popup == null)
				popup = new PopupWin(poi);
			else
				popup.setData(poi);
			// Removing before adding keeps the popup in the list only once and puts it last, drawn
			// above the pins; invalidate forces the redraw.
			mapOverlay.remove(popup);
			mapOverlay.add(popup);
			mapEngine.invalidate();
		}

		@Override
		public void move() {
			// Before the first tap there is no popup, so there is nothing to remove.
			if (popup != null)
				mapOverlay.remove(popup);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 地图的管理者
		bMapMan = new BMapManager(getApplication());
		bMapMan.init("YOUR_BAIDU_MAP_KEY", null);
		// Runs after init and before the layout holding the MapView is inflated, so the manager is
		// ready before any map view is created.
		initMapActivity(bMapMan);

		setPageContent(LayoutInflater.from(this).inflate(R.layout.activity_map, null));
		setPageTitle(R.string.banlididian);
		baseBack.setVisibility(View.VISIBLE);
		baseBack.setOnClickListener(this);

		mapEngine = (MapView) findViewById(R.id.mapEngine);
		mController = mapEngine.getController();
		mController.setZoom(13);
		mController.setMaxZoomLevel(MAP_LEVEL_MAX);
		// GeoPoint takes degrees times 1E6 as integers, the same scale the locate button uses;
		// 25049905 is latitude 25.049905.
		mController.setCenter(new GeoPoint(25049905, 102713341));// 昆明
		mapOverlay = mapEngine.getOverlays();
		// 定位覆盖物
		MyLocationOverlay lOverlay = new MyLocationOverlay(this, mapEngine);
		// Added before the pins, so the pins and the popup draw above the location mark.
		lOverlay.enableMyLocation();
		mapOverlay.add(lOverlay);

		findViewById(R.id.imgbtn_zoom_in).setOnClickListener(this);
		findViewById(R.id.imgbtn_zoom_out).setOnClickListener(this);
		findViewById(R.id.imgbtn_locate).setOnClickListener(this);
		pointlist = (ListView) findViewById(R.id.pointlist);

		// Loading runs off the UI thread; until it finishes the map shows no pins and the list is
		// empty.
		new loadDataTask().execute();
	}

	@Override
	public void onResume() {
		super.onResume();
		bMapMan.start();
	}

	@Override
	public void onPause() {
		super.onPause();
		bMapMan.stop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		bMapMan.destroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.base_back:
			finish();
			break;
		case R.id.imgbtn_zoom_in:
			mController.zoomIn();
			break;
		case R.id.imgbtn_zoom_out:
			mController.zoomOut();
			break;
		case R.id.imgbtn_locate:
			// 没有定位时不动
			Location location = bMapMan.getLocationManager().getLocationInfo();
			if (location != null)
				mController.animateTo(new GeoPoint((int) (location.getLatitude() * 1E6),
						(int) (location.getLongitude() * 1E6)));
			break;
		default:
			break;
		}
	}

	/**
	 * 读入assets中的办理地点
	 */
	class loadDataTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			// Runs on a worker thread and only assigns the field; the views are touched only in
			// onPostExecute on the UI thread.
			kckpList = new KCKPHandler().getData(SearchMapActivity.this);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (kckpList == null)
				kckpList = new ArrayList<PoiEntity>();
			kckpOverlay = new MyPoiOverlay(getResources().getDrawable(R.drawable.icon_tuding), kckpList, Color.BLUE,
					poiListener);
			kckpOverlay.setDrawFocusedItem(true);
			mapOverlay.add(kckpOverlay);
			mapEngine.invalidate();
			pointlist.setAdapter(new PoiListAdapter(SearchMapActivity.this, kckpList, listener));
		}
	}
}
