/*
 * Lets the user tap a point on a Baidu map, reverse-geocodes it to an address, and after
 * confirmation returns that address to the caller with result code 1 under the "addr" extra. The
 * BMapManager is initialised before super.onCreate and initMapActivity. It gets the location
 * listener and is started in onResume, stopped in onPause and destroyed in onDestroy. One
 * ProgressDialog both shows progress and gates the flow: taps are ignored while it is visible, and
 * the search callback acts only while it still shows. Zoom and locate buttons move the map through
 * its controller.
 */
package cn.evtalia.travelkm.activity.functionalmodule.zonghefuwu;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.evtalia.travelkm.R;
import cn.evtalia.travelkm.activity.ui.dialog.CustomDialog;
import cn.evtalia.travelkm.activity.ui.view.CanClickMap;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKSuggestionResult;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MyLocationOverlay;

/**
 * 从地图中选取一个地址
 */
public class GetLocationFromMapActivity extends MapActivity implements OnClickListener {
	//用于获取定位
	LocationManager  lm ;
	String provider ; //位置提供者
	Location result ;//位置
	BMapManager bMapMan ;
	ImageButton btn_zoom_in,btn_zoom_out ,btn_locate;
	CanClickMap mapView;
	MapController mMapController ;
	LocationListener mLocationListener ;
	Toast mToast ;
	MKSearch mkSearch ;

	private ImageButton btn_back, btn_btnRight ;
	private TextView title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Created and initialised ahead of super.onCreate, then handed to initMapActivity below.
		bMapMan = new BMapManager(getApplication()) ;
		bMapMan.init("YOUR_BAIDU_MAP_KEY", null);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_getlocationfrommap) ;
		super.initMapActivity(bMapMan);
		btn_zoom_in = (ImageButton) findViewById(R.id.imgbtn_zoom_in) ;
		btn_zoom_out = (ImageButton) findViewById(R.id.imgbtn_zoom_out) ;
		btn_locate = (ImageButton) findViewById(R.id.imgbtn_locate) ;
		btn_zoom_in.setOnClickListener(this);
		btn_zoom_out.setOnClickListener(this);
		btn_locate.setOnClickListener(this);
		mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT) ;
		
		btn_back = (ImageButton) findViewById(R.id.btn_back) ;
		btn_btnRight = (ImageButton) findViewById(R.id.btn_btnRight) ;
		title = (TextView) findViewById(R.id.txt_head) ;
		btn_back.setVisibility(View.VISIBLE) ;
		btn_btnRight.setVisibility(View.INVISIBLE) ;
		title.setText("选择报修地点");
		
		mapView = (CanClickMap) findViewById(R.id.mapEngine) ;
		mapView.removeViewAt(1) ;
		mapView.setTraffic(false) ;
		mapView.setBuiltInZoomControls(false) ;
		mMapController = mapView.getController() ; //获得控制器
		// Fixed starting view; GeoPoint takes latitude and longitude as int millionths of a
		// degree.
		GeoPoint point = new GeoPoint(25049429, 102720195);
		
		mMapController.setCenter(point);
		mMapController.setZoom(15);
		mLocationListener = new LocationListener() {
			
			@Override
			public void onLocationChanged(Location location) {
				if (location != null) {
					// Degrees are scaled by 1E6 and truncated to int, so a latitude of 25.5
					// becomes 25500000; each fix recentres the map by animation.
					GeoPoint pt = new GeoPoint(
							(int) (location.getLatitude() * 1E6),
							(int) (location.getLongitude() * 1E6));
					mMapController.animateTo(pt);
				} 
			}
		};
		// The overlay draws the device position and a compass on the map, separately from
		// mLocationListener.
		MyLocationOverlay mLocationOverlay = new MyLocationOverlay(this, mapView);
		mapView.getOverlays().add(mLocationOverlay);
		mLocationOverlay.enableMyLocation();// 启用位置更新
        mLocationOverlay.enableCompass(); //启用指南针
        
        mLocationOverlay.isMyLocationEnabled();
        mapView.setClickListener(listener);
        
        btn_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish() ;
			}
		});
		// While this spinner shows, map taps start no new search; if it is closed some other way,
		// the pending geocode result is dropped.
		waiteDialog = new ProgressDialog(this);
		waiteDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		waiteDialog.setMessage("正在定位地图...");
	}
	ProgressDialog waiteDialog ;
	
	MKSearchListener searchListener = new MKSearchListener() {
		
		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult walkingResult, int error) {
		}
		
		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult transitResult, int error) {
		}
		
		@Override
		public void onGetSuggestionResult(MKSuggestionResult suggestionResult, int error) {
		}
		
		@Override
		public void onGetRGCShareUrlResult(String shareUrl, int error) {
		}
		
		@Override
		public void onGetPoiResult(MKPoiResult poiResult, int type, int error) {
		}
		
		@Override
		public void onGetPoiDetailSearchResult(int type, int error) {
		}
		
		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult drivingResult, int error) {
		}
		
		@Override
		public void onGetBusDetailResult(MKBusLineResult busLineResult, int error) {
		}
		
		@Override
		public void onGetAddrResult(final MKAddrInfo addrInfo, int error) {
			// Results that arrive after the wait dialog has closed are not shown. A nonzero error
			// closes it with a message, so the map can be tapped again.
			if (error != 0 && waiteDialog.isShowing()) {
				waiteDialog.dismiss() ;
				showMsg("获取地址失败，请重新选择。");
			}
			if (error == 0 && waiteDialog.isShowing()) {
				waiteDialog.dismiss() ;
				// Copied into a final local so the confirm handler returns exactly the text shown
				// in the dialog.
				final String addr = addrInfo.strAddr ;
				new CustomDialog.Builder(GetLocationFromMapActivity.this).setLayout(R.layout.dialog_custom_1)
					.setTitle("选择的地点").setMessage(addr).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss() ;
							// The Intent carries only the address; the caller requires result code
							// 1 and a non-null "addr".
							Intent intent = new Intent() ;
							intent.putExtra("addr", addr) ;
							setResult(1 , intent ) ;
							finish() ;
						}
					}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Cancelling just closes the dialog, leaving the map open for another
							// tap.
							dialog.dismiss() ;
						}
					}).create().show() ;
			}
		}
	} ;
	
	String addr = "" ;
	View popView = null ;
	/**
	 * Each tap starts at most one reverse geocode, with the wait dialog serving as the in-flight
	 * flag; MKSearch is created on the first tap and bound to searchListener.
	 */
	CanClickMap.MapOnClickListener listener = new CanClickMap.MapOnClickListener() {
		@Override
		public void onClick(GeoPoint p) {
			if (!waiteDialog.isShowing()) {
				waiteDialog.show() ;
				if (mkSearch == null) {
					mkSearch = new MKSearch() ;
					mkSearch.init(bMapMan, searchListener) ;
				}
				mkSearch.reverseGeocode(p);
			}
		}
	};
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	protected void onDestroy() {
		if (bMapMan != null) {
			bMapMan.destroy() ;
			bMapMan = null ;
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		if (bMapMan != null) {
			bMapMan.stop() ;
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (bMapMan != null) {
			// Location updates are registered on each resume before the manager starts, so
			// mLocationListener keeps recentring the map while it is visible.
			bMapMan.getLocationManager().requestLocationUpdates(mLocationListener) ;
			bMapMan.start() ;
		}
		super.onResume();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Back finishes without setResult, so the caller gets no address; returning true consumes
		// the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish() ;
			return true;
		}
		// Every key but back gets the default handling (volume and the like).
		return super.onKeyDown(keyCode, event);
	}
	public void showMsg(String msg){
		mToast.setText(msg);
		mToast.show();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_zoom_out:
			mMapController.zoomOut() ;
			
			break;

		case R.id.imgbtn_zoom_in:
			mMapController.zoomIn() ;
			break ;
			
		case R.id.imgbtn_locate:
			// Uses the manager's current location info; if none is available yet, the button does
			// nothing.
			Location location = bMapMan.getLocationManager().getLocationInfo() ;
			if (location != null) {
				GeoPoint point = new GeoPoint((int)(location.getLatitude()*1E6),
						(int)(location.getLongitude()*1E6));
				mMapController.animateTo(point) ;
			}
			break;
		default:
			break;
		}
	}
}
