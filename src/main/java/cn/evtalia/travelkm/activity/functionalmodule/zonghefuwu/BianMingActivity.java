/*
 * Shows a map of service points from three categories, loaded from bundled XML files, with a
 * slide-in list of the points and a filter bar that turns categories on or off. onCreate sets up
 * the map, buttons and filter entries, then starts loadDataTask. When that task finishes, it
 * builds one overlay per category and fills the shared `list` that backs the side list. Filter
 * clicks add or remove an overlay in the map's overlay list and the matching points in `list`, so
 * the map and the list stay in step. Touches reach a frame over the map first, which closes the
 * filter bar and blocks pinches past the zoom limits before passing the event to the map. The map
 * manager is started in onResume, stopped in onPause and destroyed in onDestroy.
 */
package cn.evtalia.travelkm.activity.functionalmodule.zonghefuwu;

import android.graphics.Color;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.evtalia.travelkm.R;
import cn.evtalia.travelkm.activity.adapter.PoiListAdapter;
import cn.evtalia.travelkm.activity.adapter.ShuaixuanListAdapter;
import cn.evtalia.travelkm.activity.base.BaseMap2Activity;
import cn.evtalia.travelkm.map.BaiduMapApplication;
import cn.evtalia.travelkm.map.baidu.MyPoiOverlay;
import cn.evtalia.travelkm.map.baidu.PopupWin;
import cn.evtalia.travelkm.map.entity.PoiEntity;
import cn.evtalia.travelkm.protocol.xml.BianmingHandler;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;
import com.baidu.mapapi.Overlay;

import java.util.ArrayList;
import java.util.List;

public class BianMingActivity extends BaseMap2Activity implements View.OnClickListener,
		View.OnTouchListener {
	PopupWin popup;

	// 主地图
	MapView mapEngine;
	BMapManager bMapMan;
	BaiduMapApplication app;
	MapController mController;
	List<Overlay> mapOverlay;
	Location mLocation;
	MyPoiOverlay jczOverlay;
	MyPoiOverlay jjdOverlay;
	MyPoiOverlay kckpOverlay;
	View parent;
	// list
	ListView bianminglist;

	/**
	 * Assigned on the background thread in loadDataTask and null until then; they are read only
	 * from onPostExecute onward, which is also when the filter adapter is set.
	 */
	List<PoiEntity> jczList, jjdList, kckpList;
	PoiListAdapter listAdapter;
	// 按钮
	ImageButton imgbtn_zoom_in, imgbtn_zoom_out, imgbtn_Locate, imgbtn_switch;
	ImageView touchFrame;
	/**
	 * MAP_LEVEL_MAX is also given to the controller as its max zoom; MAP_LEVEL_MINI is only
	 * checked in onTouch.
	 */
	int MAP_LEVEL_MAX = 18, MAP_LEVEL_MINI = 10;// 地图级别最大值
	TextView name;
	TextView tel;
	TextView addr;

	// 筛选条件
	LinearLayout bar_shuaixuan;
	ListView shuaixuanlist;
	List<ShuaixuanListAdapter.ShuaixuanEntity> shuaixuanEntities;
	/**
	 * Points of the categories now shown. It is handed to PoiListAdapter in onPostExecute, and
	 * every edit is followed by notifyDataSetChanged.
	 */
	List<PoiEntity> list = new ArrayList<PoiEntity>();

	Animation leftin, leftout, topin, topout;

	// 地图操作的一些boof
	double olddis = 0, newdis = 0;
	/**
	 * Makes the list-width fix in onWindowFocusChanged run once.
	 */
	boolean isReset = false;
	/**
	 * what -1 disables the locate button and what 0 enables it; any other value is ignored.
	 */
	Handler netHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
				imgbtn_Locate.setEnabled(false);
				break;
			case 0:
				imgbtn_Locate.setEnabled(true);
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Tapping a row pans the map to that point and hides both the list and the filter bar.
	 */
	private PoiListAdapter.OnItemOnClickListener listener = new PoiListAdapter.OnItemOnClickListener() {
		@Override
		public void click(PoiEntity entity) {
			mController.animateTo(entity.point);
			bianminglist.setVisibility(View.GONE);
			bar_shuaixuan.setVisibility(View.GONE);
		}
	};
	/**
	 * The entity's icon id picks the category: icon_jcz is jcz, icon_cgs is jjd and icon_bianming
	 * is kckp, matching the entries built in onCreate. isShow is read as the new state.
	 */
	private ShuaixuanListAdapter.OnItemOnClickListener shuaixuanListener = new ShuaixuanListAdapter.OnItemOnClickListener() {
		@Override
		public void click(ShuaixuanListAdapter.ShuaixuanEntity entity) {
			switch (entity.resicon) {
			case R.drawable.icon_jcz:
				if (entity.isShow) {
					mapOverlay.add(jczOverlay);
					list.addAll(jczList);
				} else {
					mapOverlay.remove(jczOverlay);
					remove(list, jczList);
				}
				break;
			case R.drawable.icon_bianming:
				if (entity.isShow) {
					mapOverlay.add(kckpOverlay);
					list.addAll(kckpList);
				} else {
					mapOverlay.remove(kckpOverlay);
					remove(list, kckpList);
				}
				break;
			case R.drawable.icon_cgs:
				if (entity.isShow) {
					mapOverlay.add(jjdOverlay);
					list.addAll(jjdList);
				} else {
					mapOverlay.remove(jjdOverlay);
					remove(list, jjdList);
				}
				break;
			}
			mapEngine.refreshDrawableState();
			mapEngine.invalidate();
			listAdapter.notifyDataSetChanged();
		}
	};
	/**
	 * One PopupWin is kept: it is made on the first tap and refilled with setData on later taps,
	 * then added to the overlays. move() takes it off again.
	 */
	MyPoiOverlay.OnItemClickListener poiListener = new cn.evtalia.travelkm.map.baidu.MyPoiOverlay.OnItemClickListener() {

		@Override
		public void onTap(PoiEntity poi) {
			if (popup == null)
				popup = new PopupWin(poi);
			else
				popup.setData(poi);
			mapOverlay.add(popup);

			mapEngine.refreshDrawableState();
			mapEngine.invalidate();
		}

		@Override
		public void move() {
			if (popup != null)
				mapOverlay.remove(popup);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPageContent(LayoutInflater.from(this).inflate(R.layout.activity_bianming,
				null));
		setPageTitle(R.string.bianminfuwu);

		// 地图的管理者
		bMapMan = new BMapManager(BianMingActivity.this);
		// 地图key
		bMapMan.init("YOUR_BAIDU_MAP_KEY", null);
		parent = findViewById(R.id.container);
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setOnClickListener(this);
		btnRight.setImageResource(R.drawable.btn_shuaixuan);
		initMapActivity(bMapMan);

		touchFrame = (ImageView) findViewById(R.id.touchFrame);

		// 初始化主地图
		mapEngine = (MapView) findViewById(R.id.mapEngine);
		mController = mapEngine.getController();// 获得地图控制器
		// Starting zoom level, between MAP_LEVEL_MINI and MAP_LEVEL_MAX.
		mController.setZoom(13);// 设置地图级别
		mController.setMaxZoomLevel(MAP_LEVEL_MAX);// 设置地图级别最大值
		
		mController.setCenter(new GeoPoint(25049905, 102713341));// 设置默认位置
		mapEngine.setClickable(true);
		
		// The listener is on touchFrame, not on the map; onTouch forwards accepted events to
		// mapEngine.onTouchEvent.
		touchFrame.setOnTouchListener(this);
		// The map's own overlay list: adding to or removing from it changes what the map draws
		// once it is invalidated.
		mapOverlay = mapEngine.getOverlays();
		// 添加控件
		imgbtn_zoom_in = (ImageButton) findViewById(R.id.imgbtn_zoom_in);
		imgbtn_zoom_out = (ImageButton) findViewById(R.id.imgbtn_zoom_out);
		imgbtn_Locate = (ImageButton) findViewById(R.id.imgbtn_locate);
		imgbtn_switch = (ImageButton) findViewById(R.id.switcher);
		// 给控件加监听
		imgbtn_zoom_in.setOnClickListener(this);
		imgbtn_zoom_out.setOnClickListener(this);
		imgbtn_Locate.setOnClickListener(this);
		imgbtn_switch.setOnClickListener(this);
		bianminglist = (ListView) findViewById(R.id.list);
		bar_shuaixuan = (LinearLayout) findViewById(R.id.bar_shuaixuan);
		shuaixuanlist = (ListView) findViewById(R.id.shuaixuanlist);

		shuaixuanEntities = new ArrayList<ShuaixuanListAdapter.ShuaixuanEntity>();
		// Each entity's icon resource id is the key that shuaixuanListener switches on.
		shuaixuanEntities.add(new ShuaixuanListAdapter.ShuaixuanEntity(R.drawable.icon_jcz, "检测站"));
		shuaixuanEntities.add(new ShuaixuanListAdapter.ShuaixuanEntity(R.drawable.icon_cgs, "交警大队"));
		shuaixuanEntities.add(new ShuaixuanListAdapter.ShuaixuanEntity(R.drawable.icon_bianming,
				"便民服务点"));
		// 定位覆盖物
		MyLocationOverlay lOverlay = new MyLocationOverlay(this, mapEngine);
		lOverlay.enableCompass();
		lOverlay.enableMyLocation();
		mapOverlay.add(lOverlay);

		// The overlays, the list adapter and the filter adapter are all set only in onPostExecute.
		new loadDataTask().execute();

		leftin = AnimationUtils.loadAnimation(this, R.anim.leftin);
		leftout = AnimationUtils.loadAnimation(this, R.anim.leftout);
	}

	@Override
	public void onResume() {
		super.onResume();
		// 启动地图
		if (bMapMan != null) {
			bMapMan.start();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// 停止地图
		if (bMapMan != null) {
			bMapMan.stop();
		}
	}

	/**
	 * 释放地图
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Nulled after destroy so the null checks in onResume and onPause skip it.
		if (bMapMan != null) {
			bMapMan.destroy();
			bMapMan = null;
		}
		if (mapEngine != null)
			mapEngine = null;
		System.gc();
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// By the time the window has focus, layout is done, so imgbtn_switch.getLeft() is real.
		// The list is made to end at the switch button's left edge: if that edge is at 400 px, the
		// list spans 0 to 400 px.
		if (hasFocus && !isReset) {
			bianminglist.measure(0, 0);
			bianminglist.layout(0, bianminglist.getTop(), imgbtn_switch.getLeft(),
					bianminglist.getBottom());
			ViewGroup.LayoutParams params = bianminglist.getLayoutParams();
			params.width = imgbtn_switch.getLeft();
			bianminglist.setLayoutParams(params);
			isReset = true;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (bar_shuaixuan.getVisibility() == View.VISIBLE)
				bar_shuaixuan.setVisibility(View.GONE);
			break;
		// Records the starting spacing of a pinch.
		case MotionEvent.ACTION_POINTER_2_DOWN:
			olddis = spacing(event);
			break;
		case MotionEvent.ACTION_POINTER_2_UP:
			olddis = 0;
			newdis = 0;
			// Returning true keeps the second finger's lift from reaching the map.
			return true;
		case MotionEvent.ACTION_UP:
			olddis = 0;
			newdis = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() == 2)
				newdis = spacing(event);
			break;
		}

		// 已到最大或最小级别时拦截继续缩放的双指手势
		if (event.getPointerCount() == 2
				&& mapEngine.getZoomLevel() == MAP_LEVEL_MAX
				&& newdis > olddis)
			return true;
		if (event.getPointerCount() == 2
				&& mapEngine.getZoomLevel() == MAP_LEVEL_MINI
				&& newdis <= olddis)
			return true;

		return mapEngine.onTouchEvent(event);
	}

	/**
	 * Straight-line distance between the first two pointers, so it needs at least two. Pointers at
	 * (0,0) and (30,40) give 50.
	 */
	private double spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return Math.sqrt(x * x + y * y);
	}

	/**
	 * 加载本地的xml文件并解析里面的内容
	 * 
	 */
	class loadDataTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			// The result of parsing the first file is not kept; jczList is taken from the handler
			// by type, while the other two lists are the returned parse results.
			BianmingHandler bmHandler = new BianmingHandler();
			bmHandler.getData(BianMingActivity.this, "bianminglist.xml");
			jczList = bmHandler.getListByType(PoiEntity.PoiType.JCZ);
			jjdList = bmHandler.getData(BianMingActivity.this, "jiaojingteamlist.xml");
			kckpList = bmHandler.getData(BianMingActivity.this, "kckplist.xml");
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the UI thread. All three categories share the pin drawable but differ by
			// color, and all three are added, so every category starts on the map.
			jczOverlay = new MyPoiOverlay(getResources().getDrawable(
					R.drawable.icon_tuding), jczList, Color.RED, poiListener);
			jjdOverlay = new MyPoiOverlay(getResources().getDrawable(
					R.drawable.icon_tuding), jjdList, Color.MAGENTA, poiListener);
			kckpOverlay = new MyPoiOverlay(getResources().getDrawable(
					R.drawable.icon_tuding), kckpList, Color.BLUE, poiListener);
			jczOverlay.setDrawFocusedItem(true);
			jjdOverlay.setDrawFocusedItem(true);
			kckpOverlay.setDrawFocusedItem(true);
			mapOverlay.add(jczOverlay);
			mapOverlay.add(jjdOverlay);
			mapOverlay.add(kckpOverlay);
			mapEngine.refreshDrawableState();
			mapEngine.invalidate();

			// The list order is jcz, then jjd, then kckp.
			list.addAll(jczList);
			list.addAll(jjdList);
			list.addAll(kckpList);
			listAdapter = new PoiListAdapter(BianMingActivity.this, list, listener);
			bianminglist.setAdapter(listAdapter);
			// 筛选的类别在地点载入后才可点
			shuaixuanlist.setAdapter(new ShuaixuanListAdapter(BianMingActivity.this,
					shuaixuanEntities, shuaixuanListener));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_zoom_out:
			mController.zoomOut();
			break;
		case R.id.imgbtn_zoom_in:
			mController.zoomIn();
			break;
		case R.id.imgbtn_locate:
			// The last fix of the map manager's location service. Converts degrees to microdegrees,
			// so 25.05 becomes 25050000. With no fix yet, the button does nothing.
			mLocation = bMapMan.getLocationManager().getLocationInfo();
			if (mLocation != null)
				mController.animateTo(new GeoPoint((int) (mLocation.getLatitude() * 1E6),
						(int) (mLocation.getLongitude() * 1E6)));
			break;
		case R.id.switcher:
			showOrHideList();
			break;
		// Toggles the filter bar between shown and gone.
		case R.id.base_right:
			if (bar_shuaixuan.getVisibility() != View.VISIBLE)
				bar_shuaixuan.setVisibility(View.VISIBLE);
			else
				bar_shuaixuan.setVisibility(View.GONE);
			break;
		}

	}

	/**
	 * When hiding, the leftout animation is started and then the view is set to GONE in the same
	 * call.
	 */
	void showOrHideList() {
		if (bianminglist.getVisibility() != View.VISIBLE) {
			bianminglist.setVisibility(View.VISIBLE);
			bianminglist.startAnimation(leftin);
		} else {
			bianminglist.startAnimation(leftout);
			bianminglist.setVisibility(View.GONE);
		}
	}

	@Override
	public void back(View v) {
		if (bar_shuaixuan.getVisibility() == View.VISIBLE)
			bar_shuaixuan.setVisibility(View.GONE);
		else if (bianminglist.getVisibility() == View.VISIBLE) {
			bianminglist.startAnimation(leftout);
			bianminglist.setVisibility(View.GONE);
		} else
			finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true when the back key only closed a panel; otherwise it leaves the key to the
		// superclass.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (bar_shuaixuan.getVisibility() == View.VISIBLE)
				bar_shuaixuan.setVisibility(View.GONE);
			else if (bianminglist.getVisibility() == View.VISIBLE) {
				bianminglist.startAnimation(leftout);
				bianminglist.setVisibility(View.GONE);
			} else
				return super.onKeyDown(keyCode, event);
			break;
		default:
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	/**
	 * 从target中去除所有的exclude.
	 * 
	 * @param exclude
	 *            表示要去除的List
	 */
	private void remove(List<PoiEntity> target, List<PoiEntity> exclude) {
		// Removes one match from target for each element of exclude, found by the list's equality
		// check. With target [a,b,c] and exclude [b,c], target becomes [a]. If target holds b
		// twice and exclude holds it once, one b stays.
		int size = exclude.size();
		for (int i = 0; i < size; i++) {
			if (target.contains(exclude.get(i)))
				target.remove(exclude.get(i));
		}
	}
}
