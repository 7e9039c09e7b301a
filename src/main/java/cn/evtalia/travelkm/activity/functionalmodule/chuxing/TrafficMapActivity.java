/*
 * Shows a Baidu traffic map with road-condition refresh, a current-location lock and three
 * switchable point-of-interest layers. onCreate inflates the page, creates the MapMain_BaiduMgr
 * that every click, touch and lifecycle handler later talks to, binds LocationService and
 * registers the location and city-update receivers. It also asks for one location fix, starts the
 * periodic refresh timer, takes a screen wake lock and loads the layer data on a background task.
 * The back key and the back button share a press-twice-to-exit rule. onDestroy undoes the
 * registrations, the service binding and the refresh timer.
 */
package cn.evtalia.travelkm.activity.functionalmodule.chuxing;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.evtalia.frame.location.LocationService;
import cn.evtalia.frame.network.NetWorkTools;
import cn.evtalia.travelkm.R;
import cn.evtalia.travelkm.activity.base.BaseMap2Activity;
import cn.evtalia.travelkm.activity.ui.dialog.CustomDialog;
import cn.evtalia.travelkm.activity.ui.view.TrafficTimeButton;
import cn.evtalia.travelkm.appconfigmgr.EvtaliaConfig;
import cn.evtalia.travelkm.map.MapBounds;
import cn.evtalia.travelkm.map.MapMain_BaiduMgr;
import cn.evtalia.travelkm.map.baidu.MyPoiOverlay;
import cn.evtalia.travelkm.map.baidu.PopupWin;
import cn.evtalia.travelkm.map.entity.PoiEntity;
import cn.evtalia.travelkm.map.tools.CDPoint;
import cn.evtalia.travelkm.modul.metadata.CityData;
import cn.evtalia.travelkm.modul.metadata.MainMgr;
import cn.evtalia.travelkm.modul.metadata.MetadataMgr;
import cn.evtalia.travelkm.modul.systemsetting.SettingData;
import cn.evtalia.travelkm.protocol.ProtocolDef;
import cn.evtalia.travelkm.protocol.xml.BianmingHandler;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.LocationListener;

import java.math.BigDecimal;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TrafficMapActivity extends BaseMap2Activity implements View.OnClickListener, View.OnTouchListener {

	/**
	 * One-shot 30-second timer created by autoLock; a new call replaces it, and losing window
	 * focus cancels it.
	 */
	private Timer lockPositionTimer;
	/**
	 * Message code that myHandler turns into a lockPosition call when the auto-lock timer fires.
	 */
	private final int HANDLER_AUTOLOCK = 3;

	public static final String ON_NEW_INTENT_WEIBO_SHOW = "weibo_show_info";
	public static final String ON_NEW_INTENT_WEIBO_SEND_PUSH_PLAY = "weibo_poush_play";
	LocationClient locClient;
	CDPoint recordCDPoint = null;
	private boolean isMapLocation = false;

	// 第一次执行
	private boolean isFirst = true;
	private CityData city = null;
	// 时间刷新周期
	public float refreshRate = 5;
	/**
	 * Copied from SettingData by getButtonsState on create and on each later focus gain.
	 */
	public boolean isShowTrafficlayer = true;
	ImageView intru_lk;
	Bitmap intruDrawable;
	ImageView touchFrame;
	/**
	 * Finger spacing in pixels: olddis is taken when the second pointer goes down, newdis during
	 * two-finger moves, and both reset to 0 when a pointer lifts.
	 */
	double olddis = 0, newdis = 0;
	boolean isLocation = true;
	
	ImageView btn_jcz,btn_kckp,btn_jjd;
	ImageButton imgbtn_Locate, imgbtn_zoom_in, imgbtn_zoom_out;
	Button btn_nav_map;
	Dialog intruDialog;
	CustomDialog leaveDialog;
	private MapMain_BaiduMgr	mMapMainMgr;
	/**
	 * Slide-in panel holding the layer buttons; intru_lk toggles it, and btn_close, the back
	 * button and the back key hide it.
	 */
	View 						poupDialog;

	@Override
	public void onClick(View v) {
		// Dispatches every view whose listener is this activity, including the base page's back
		// and right buttons set in onCreate.
		switch (v.getId()) {
		case R.id.base_back://返回
			// An open panel takes the first back press, so the exit countdown only starts once the
			// panel is gone.
			if(poupDialog.getVisibility()==View.VISIBLE) {
				poupDialog.startAnimation(AnimationUtils.loadAnimation(this, R.anim.poup_exit));
				poupDialog.setVisibility(View.GONE);
			}else {
				// Two-press exit: the first press sets agreeClosed and shows a hint, and a timer
				// thread clears the flag 2000 ms later. Presses at 0 s and 1.5 s close the screen;
				// presses at 0 s and 2.5 s only show the hint again.
				if(!agreeClosed) {
					agreeClosed = true;
					showToast(R.string.double_click_exit);
					new Timer().schedule(new TimerTask(){
						@Override
						public void run() {
							agreeClosed = false;
						}
					}, 2000);
				}else {
					finish();
					// Cancels the shared toast so the exit hint does not stay on screen after the
					// activity finishes.
					myToast.cancel();
				}
			}
			break;
		case R.id.base_right://刷新
				showToast(R.string.refresh_road);
				// Does the same work as one tick of the refresh timer but leaves the timer's
				// schedule unchanged.
				ibtn_dti.updateTrafficTime();
				mMapMainMgr.mapEngineRefreshRC();
			break;
			
		case R.id.imgbtn_zoom_out://缩小
			// The button is disabled before zooming, and nothing in this class enables it again.
			imgbtn_zoom_out.setEnabled(false);
			mMapMainMgr.doMapEngineZoomOut();
			break;
		case R.id.imgbtn_zoom_in://放大
			imgbtn_zoom_in.setEnabled(false);
			mMapMainMgr.doMapEngineZoomIn();
			break;
			
		case R.id.imgbtn_locate://定位
			showToast(R.string.locationing);
			// Shows the locked icon and turns the GPS lock on; the next drag in onTouch turns it
			// off and restores curLocate.
			imgbtn_Locate.setBackgroundResource(R.drawable.btn_location_lock);
			mMapMainMgr.setlockGps(true);
			break;
			
		case R.id.intru_lk:
			if (poupDialog.getVisibility() != View.VISIBLE) {
				poupDialog.setVisibility(View.VISIBLE);
				poupDialog.startAnimation(AnimationUtils.loadAnimation(this, R.anim.poup_enter));
			} else {
				poupDialog.startAnimation(AnimationUtils.loadAnimation(this, R.anim.poup_exit));
				poupDialog.setVisibility(View.GONE);
			}
			break;
			
		case R.id.btn_jjd:
			// Whether the overlay is in the map's overlay list is the only on/off state; the
			// button image just follows it. These buttons get listeners only after loadDataTask
			// has built the overlays.
			if(mMapMainMgr.mapEngine.getOverlays().contains(  jjdOverlay ) == true) {
				mMapMainMgr.mapEngine.getOverlays().remove( jjdOverlay );
				btn_jjd.setImageResource(R.drawable.btn_jjd_normal);
			} else {
				mMapMainMgr.mapEngine.getOverlays().add( jjdOverlay );
				btn_jjd.setImageResource(R.drawable.btn_jjd_push);
			}
			// Forces the map to redraw so the added or removed layer shows at once.
			mMapMainMgr.mapEngine.refreshDrawableState();
			mMapMainMgr.mapEngine.invalidate();
			break;
		case R.id.btn_jcz:
			if(mMapMainMgr.mapEngine.getOverlays().contains(  jczOverlay ) == true) {
				mMapMainMgr.mapEngine.getOverlays().remove( jczOverlay );
				btn_jcz.setImageResource(R.drawable.btn_jcz_normal);
			} else {
				mMapMainMgr.mapEngine.getOverlays().add( jczOverlay );
				btn_jcz.setImageResource(R.drawable.btn_jcz_push);
			}
			mMapMainMgr.mapEngine.refreshDrawableState();
			mMapMainMgr.mapEngine.invalidate();
			break;
		case R.id.btn_kckp:
			if(mMapMainMgr.mapEngine.getOverlays().contains(  kckpOverlay ) == true) {
				mMapMainMgr.mapEngine.getOverlays().remove( kckpOverlay );
				btn_kckp.setImageResource(R.drawable.btn_kckp_normal);
			} else {
				mMapMainMgr.mapEngine.getOverlays().add( kckpOverlay );
				btn_kckp.setImageResource(R.drawable.btn_kckp_push);
			}
			mMapMainMgr.mapEngine.refreshDrawableState();
			mMapMainMgr.mapEngine.invalidate();
			break;
		case R.id.btn_close:
			if (poupDialog != null) {
				poupDialog.startAnimation(AnimationUtils.loadAnimation(this, R.anim.poup_exit));
				poupDialog.setVisibility(View.GONE);
			}
			break;

			default:
			break;
		}
	}
	
	/**
	 * Must run after setPageContent in onCreate, because each lookup searches the inflated layout.
	 * The three layer buttons get no listener here.
	 */
	private void findView() {
		poupDialog = findViewById(R.id.poupDialog);
		findViewById(R.id.btn_close).setOnClickListener(this);
		touchFrame = (ImageView) findViewById(R.id.touchFrame);
		imgbtn_zoom_in = (ImageButton) findViewById(R.id.imgbtn_zoom_in);
		imgbtn_zoom_out = (ImageButton) findViewById(R.id.imgbtn_zoom_out);
		imgbtn_Locate = (ImageButton) findViewById(R.id.imgbtn_locate);
		
		btn_jcz = (ImageView)findViewById(R.id.btn_jcz);
		btn_kckp = (ImageView)findViewById(R.id.btn_kckp);
		btn_jjd = (ImageView)findViewById(R.id.btn_jjd);
		
		ibtn_dti = (TrafficTimeButton) findViewById(R.id.ibtn_dti);
		touchFrame.setOnTouchListener(this);
		imgbtn_zoom_in.setOnClickListener(this);
		imgbtn_zoom_out.setOnClickListener(this);
		imgbtn_Locate.setOnClickListener(this);
	}
	

	/**
	 * The map never displays a route, so the framework is told false.
	 */
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	public void onNewIntent(Intent intent) {
		// An intent carrying evtalia_exit asks for confirmation instead of being passed on to the
		// base class.
		if (intent.getBooleanExtra("evtalia_exit", false)) {
			exitDialog();
		}else {
			super.onNewIntent(intent);
		}
	}

	/**
	 * Turns the GPS lock off, loads the new current city into the map manager, then stops and
	 * restarts the refresh timer so exactly one timer keeps running.
	 */
	private void switcherCity() {
		mMapMainMgr.setlockGps(false);
		settingCityInfo();
		startTrafficInfoTime(false);
		startTrafficInfoTime(true);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs only on the first focus gain. It offers the location settings screen when GPS is
		// off, unless the user earlier ticked the box that stores "noshow".
		if (isFirst && hasFocus) {
			isFirst = false;
			final SharedPreferences preferences = getSharedPreferences("appdata", MODE_PRIVATE);
			if (!LocationService.isGPSEnabled() && !preferences.getBoolean("noshow", false)) {
				CustomDialog dialog = new CustomDialog.Builder(this)
						.setLayout(R.layout.dialog_custom_9)
						.setTitle(getString(R.string.massage_prompt))
						.setPositiveButton(getString(R.string.confirm),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
										startActivity(myIntent);
										dialog.dismiss();
									}
								})
						.setNegativeButton(getString(R.string.cancel),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,	int which) {
										dialog.dismiss();
									}
								})
						.setCancelable(true)
						.setCanceledOnTouchOutside(false)
						.create();
				((TextView) CustomDialog.layout.findViewById(R.id.dialog_content)).setText(R.string.gps_message);
				// Saves "noshow" on every tick change, whichever button later closes the dialog;
				// commit writes synchronously.
				CheckBox checkBox = (CheckBox) CustomDialog.layout.findViewById(R.id.noneedtips);
				checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						SharedPreferences.Editor editor = preferences.edit();
						editor.putBoolean("noshow", isChecked);
						editor.commit();
					}

				});
				dialog.show();
			}
		} else if (hasFocus){
			getButtonsState();
		} else {
			// Losing focus cancels a pending auto-lock. The field keeps the cancelled timer, which
			// autoLock cancels again harmlessly.
			if(lockPositionTimer != null) 
				lockPositionTimer.cancel();
		}
	}
	

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The map manager is told about the change before the framework handles it.
		mMapMainMgr.onConfigurationChanged();
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Cancels any pending timer so at most one countdown is live. After 30000 ms it posts
	 * HANDLER_AUTOLOCK to myHandler, so lockPosition runs on the handler's thread and not on the
	 * timer thread.
	 */
	private void autoLock() {
		if (lockPositionTimer != null) {
			lockPositionTimer.cancel();
			lockPositionTimer = null;
		}
		lockPositionTimer = new Timer();
		lockPositionTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message msg  = new Message();
				msg.what = HANDLER_AUTOLOCK;
				myHandler.sendMessage(msg);
			}
		}, 30 * 1000);
	}
	
	/**
	 * Each call restarts the 30-second auto-lock countdown and clears isMapLocation.
	 */
	public void movePosition() {
		if (isMapLocation) {
			isMapLocation = false;
		}
		autoLock();
	}

	public void lockPosition() {
	}
	
	// 城市定位
	private void settingCityInfo() {
		// Reads the current city from the metadata manager, keeps it in city and passes it to the
		// map manager.
		MetadataMgr tMetadataMgr = MainMgr.Instance().getMetadataMgr();
		city = tMetadataMgr.getCurCityInfo();
		mMapMainMgr.settingCityInfo(city);
	}
	
	// 判断路况刷新时间间隔是否改变
	private void checkTrafficInfoFlag() {
		// Compares the float values exactly and restarts the timer only when they differ. If the
		// stored rate is 10, the timer started in onCreate with 5 minutes is replaced by one
		// firing every 600000 ms.
		final SettingData settingData = SettingData.instance(getApplicationContext());
		if (refreshRate != settingData.getRefreshRate()) {
			refreshRate = settingData.getRefreshRate();
			startTrafficInfoTime(false);
			startTrafficInfoTime(true);
		}
	}
	
	// 退出确认对话框
	protected void exitDialog() {
		// Both buttons dismiss the dialog; only confirm also finishes the activity.
		new AlertDialog.Builder(this)
				.setMessage(getString(R.string.msg_exit))
				.setTitle(getString(R.string.massage_prompt))
				.setPositiveButton(getString(R.string.confirm),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
								dialog.dismiss();
							}
						})
				.setNegativeButton(getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).create().show();
	}
	
	TrafficTimeButton ibtn_dti;
	private Timer trafficTimer;
	private PowerManager.WakeLock wakeLock;
	
	// 启动路况刷新定时器
	private void startTrafficInfoTime(boolean isShow) {
		// A cancelled java.util.Timer cannot take new tasks, so every start builds a fresh Timer.
		// The first tick comes after 300 ms and then once per period, and the task runs on the
		// timer's own thread.
		if (isShow) {
			if (trafficTimer != null) {
				trafficTimer.cancel();
			}
			TimerTask mTimerTask = new TimerTask() {
				public void run() {
					ibtn_dti.updateTrafficTime();
					mMapMainMgr.mapEngineRefreshRC();
				}// run
			};
			trafficTimer = new Timer();
			// Converts minutes to milliseconds and truncates any fraction: 0.5 gives 30000, 1.25
			// gives 75000.
			int period = new BigDecimal(refreshRate * 1000 * 60).intValue();
			trafficTimer.schedule(mTimerTask, 300, period);
		} else {
			if (trafficTimer != null) {
				trafficTimer.cancel();
			}
		}
	}
	
	private void getButtonsState() {
		SettingData setting = SettingData.instance(getApplicationContext());
		// 获得路况显示状态
		isShowTrafficlayer = setting.getTrafficlayerShow();
		setButtonFirstState();
	}

	private void setButtonFirstState() {
	}

	/**
	 * One Toast, created in onCreate before any showToast call, is reused so a new message
	 * replaces the one on screen.
	 */
	private Toast myToast;

	private void showToast(int resId) {
		myToast.setText(resId);
		myToast.show();
	}

	private void showToast(String text) {
		myToast.setText(text);
		myToast.show();
	}

	/**
	 * Keeps the bound LocationService in locationService while connected and clears it to null
	 * when the connection drops.
	 */
	private ServiceConnection connectionGPS = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			locationService = ((LocationService.LoactionBinder) service).getService();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			locationService = null;
		}

	};
	
	private void doGPS_BindService() {
		// BIND_AUTO_CREATE starts the service if it is not running; onDestroy unbinds it.
		bindService(new Intent(this, LocationService.class), connectionGPS, Context.BIND_AUTO_CREATE);
	}

	private void doGPS_UnbindService() {
		unbindService(connectionGPS);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The page must be set before findView and the intru_lk lookup, since both search the
		// inflated layout.
		View parent =  LayoutInflater.from(this).inflate(R.layout.content_traffic_main, null);
		setPageContent(parent);
		// baseBack and btnRight come from the base activity; both are routed to onClick for the
		// back and refresh actions.
		baseBack.setVisibility(View.VISIBLE);
		baseBack.setOnClickListener(this);
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setOnClickListener(this);
		btnRight.setBackgroundDrawable(null);
		btnRight.setImageResource(R.drawable.btn_reflesh);
		setPageTitle(R.string.zhcx_title);
        
        
        mMapMainMgr        = new MapMain_BaiduMgr(this,this);
        mMapMainMgr.onCreate();
        
        intru_lk = (ImageView) findViewById(R.id.intru_lk);
        intru_lk.setOnClickListener(this);
        // The preferences file name is set before MainMgr initialises its modules.
        EvtaliaConfig.Instance().SetSharedpreferencesFileName(getApplicationContext(), ProtocolDef.theProtocolDef.IMSI); // 设置SharedPreferences
		// Created before findView and the rest of setup so any later showToast call has a Toast to
		// update.
		myToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		MainMgr.Instance().InitModul(getApplicationContext());
		findView();
		
		doGPS_BindService();// 服务绑定
		mMapMainMgr.recordMapInit();
		mMapMainMgr.initCityInfo();
		mMapMainMgr.setlockGps(true);
		// Both receivers are unregistered in onDestroy, matching this registration.
		registerReceiver(locationBroadcastReceiver, new IntentFilter("cn.evtalia.action.loation"));
		registerReceiver(cityUpdateBroadcastReceiver, new IntentFilter("cn.evtalia.action.cityupdate"));
		
		// One-shot listener: the first non-null fix is rebroadcast on the same location action the
		// receivers listen to, then the listener removes itself.
		mLocationListener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				if(location != null){
					Intent intent = new Intent("cn.evtalia.action.loation");
					intent.putExtra("cn.evtalia.location", location);
					sendBroadcast(intent);
					mMapMainMgr.bMapMan.getLocationManager().removeUpdates(mLocationListener);
				}
			}
		};
		mMapMainMgr.bMapMan.getLocationManager().setNotifyInternal(-1, -1);
		mMapMainMgr.bMapMan.getLocationManager().requestLocationUpdates(mLocationListener);
		
		// Checks the network on a worker thread and posts 0 (connected) or -1 to netHandler, which
		// sets the locate button on the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				netHandler.sendEmptyMessage(NetWorkTools.isConnected(TrafficMapActivity.this) ? 0 : -1);
			}
		}).start();
			
		// Starts with the default rate; checkTrafficInfoFlag then restarts the timer if the stored
		// rate differs.
		startTrafficInfoTime(true);
		mMapMainMgr.showAndStartMap();
		
		getButtonsState(); // 获得按钮状态
		checkTrafficInfoFlag(); // 判断刷新时间间隔
		
		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		// Keeps the screen bright while the map is shown. With reference counting off, the single
		// release in onStop frees it.
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "MyActivity");
		wakeLock.acquire();
		wakeLock.setReferenceCounted(false);
		// 锁定到当前位置
		autoLock();
		// Builds the three layer overlays off the main thread and then enables their buttons.
		new loadDataTask().execute();
	} // onCreate	
	
	
	LocationService locationService;
	/**
	 * Lets other code listen for the same location broadcast that mLocationListener sends.
	 */
	public void regReceiver(BroadcastReceiver receiver) {
		registerReceiver(receiver, new IntentFilter("cn.evtalia.action.loation"));
	}
	
	public void unRegReceiver(BroadcastReceiver receiver) {
		// Exceptions are swallowed, so unregistering a receiver that was never registered has no
		// effect.
		try {
			unregisterReceiver(receiver);
		} catch (Exception e) {}
	}
	
	private BroadcastReceiver locationBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
		};
	};
	
	/**
	 * City changes arrive on the main thread and trigger a full city switch with a timer restart.
	 */
	private BroadcastReceiver cityUpdateBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			switcherCity();
		};
	};
	
	@Override
	public void onResume() {
		// Map manager first, then the framework, mirroring onPause.
		mMapMainMgr.onResume();
		super.onResume();
	}

	@Override
	public void onPause() {
		mMapMainMgr.onPause();
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops the Baidu location client if one was set and releases the wake lock taken in
		// onCreate.
		if (locClient != null)
			locClient.stop();
		if(wakeLock != null)
			wakeLock.release();
	}
	
	@Override
	protected void onDestroy() {
		// Undoes the setup from onCreate: receivers, service binding, refresh timer, map manager
		// and module manager, then recycles the intro bitmap if one is held.
		unregisterReceiver(locationBroadcastReceiver);
		unregisterReceiver(cityUpdateBroadcastReceiver);
		doGPS_UnbindService();
		startTrafficInfoTime(false);
		mMapMainMgr.onDestroy();
		MainMgr.Instance().destory();
		exit();
		super.onDestroy();
		if (intruDrawable != null) {
			intruDrawable.recycle();
			intruDrawable = null;
		}
		System.gc();
	} // onDestroy	
	
	
	
	

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		boolean handled = true;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_POINTER_2_DOWN:
			olddis = spacing(ev);
			break;
		// Returns at once with handled true, so the second pointer lifting never reaches the map.
		case MotionEvent.ACTION_POINTER_2_UP:
			olddis = 0;
			newdis = 0;
			return handled;
		case MotionEvent.ACTION_UP:
			olddis = 0;
			newdis = 0;
			break;
		case MotionEvent.ACTION_MOVE: 
			// Restores the network-based locate icon, normal or unable, because a drag ends the
			// GPS lock.
			imgbtn_Locate.setBackgroundResource(curLocate);
			mMapMainMgr.setlockGps(false);
			if (ev.getPointerCount() == 2) {
				newdis = spacing(ev);
				
			}
			break;
		default:
			break;
		}
		
		// 已到最大或最小缩放级别时不再响应双指缩放
		if (!(ev.getPointerCount() == 2
				&& mMapMainMgr.mapEngine.getZoomLevel() == MapMain_BaiduMgr.MAP_LEVEL_MAX && newdis > olddis)
				&& !(ev.getPointerCount() == 2
						&& mMapMainMgr.mapEngine.getZoomLevel() == MapMain_BaiduMgr.MAP_LEVEL_MINI && newdis <= olddis)) {
			// Example: at MAP_LEVEL_MAX two fingers spreading from olddis 120 to newdis 180 skip
			// this call, so handled stays true. At MAP_LEVEL_MINI a pinch to 90 is also skipped,
			// and equal distances count as pinching in.
			handled = mMapMainMgr.mapEngine.onTouchEvent(ev);
		}	
		return handled;
	}

	/**
	 * Straight-line distance between pointers 0 and 1, so it needs two pointers; (0,0) and (30,40)
	 * give 50.
	 */
	private double spacing(MotionEvent ev) {
		float x = ev.getX(0) - ev.getX(1);
		float y = ev.getY(0) - ev.getY(1);
		return Math.sqrt(x * x + y * y);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean handled = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(poupDialog.getVisibility()==View.VISIBLE) {
				poupDialog.startAnimation(AnimationUtils.loadAnimation(this, R.anim.poup_exit));
				poupDialog.setVisibility(View.GONE);
			}else {
				if(!agreeClosed) {
					agreeClosed = true;
					showToast(R.string.double_click_exit);
					new Timer().schedule(new TimerTask(){
						@Override
						public void run() {
							agreeClosed = false;
						}
					}, 2000);
				}else {
					finish();
					myToast.cancel();
				}
			}
		} else {
			handled = super.onKeyUp(keyCode, event);
		}	
		return handled;
	}
	
	int mapLevel;
	/**
	 * Null until loadDataTask finishes.
	 */
	MyPoiOverlay jczOverlay,kckpOverlay,jjdOverlay;
	CustomDialog tipsDialog;
	/**
	 * Builds the notice dialog once and reuses it. It shows when the point lies outside the
	 * MapBounds rectangle, compared in microdegrees, for example a latitude E6 below leftbottom's.
	 * Pressing confirm sets ishidden, which stops the notice for the rest of this activity's life.
	 */
	public void showLeftBounds(GeoPoint baiduPoint) {
		if(tipsDialog == null) {
			tipsDialog = new CustomDialog.Builder(this)
				.setLayout(R.layout.dialog_custom_1)
				.setTitle("提示")
				.setMessage(R.string.leftkm)
				.setPositiveButton(R.string.confirm,new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ishidden = true;
						dialog.dismiss();
					}
				}).hidenNullButton().setCanceledOnTouchOutside(false).setCancelable(true).create();
		}
		if(!ishidden && (baiduPoint.getLatitudeE6() < MapBounds.leftbottom.getLatitudeE6()
			|| baiduPoint.getLatitudeE6() > MapBounds.righttop.getLatitudeE6()
			|| baiduPoint.getLongitudeE6() < MapBounds.leftbottom.getLongitudeE6()
			|| baiduPoint.getLongitudeE6() > MapBounds.righttop.getLongitudeE6()))
			tipsDialog.show();
	}
	class loadDataTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// The first file is parsed and filtered to JCZ entries; the other two lists are taken
			// straight from getData's return value.
			BianmingHandler bmHandler = new BianmingHandler();

			bmHandler.getData(TrafficMapActivity.this,"bianminglist.xml");
			jczList = bmHandler.getListByType(PoiEntity.PoiType.JCZ);

			jjdList = bmHandler.getData(TrafficMapActivity.this,"jiaojingteamlist.xml");
			kckpList = bmHandler.getData(TrafficMapActivity.this, "kckplist.xml");
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the main thread after loading; all three layers share the pin image and
			// differ only by colour.
			jczOverlay = new MyPoiOverlay(getResources().getDrawable(R.drawable.icon_tuding), jczList, Color.RED, poiListener);
			jjdOverlay = new MyPoiOverlay(getResources().getDrawable(R.drawable.icon_tuding), jjdList, Color.MAGENTA, poiListener);
			kckpOverlay = new MyPoiOverlay(getResources().getDrawable(R.drawable.icon_tuding), kckpList, Color.BLUE, poiListener);
			
			jczOverlay.setDrawFocusedItem(true);
			jjdOverlay.setDrawFocusedItem(true);
			kckpOverlay.setDrawFocusedItem(true);
			// 图层开关在图层建好后才响应
			btn_jcz.setOnClickListener(TrafficMapActivity.this);
			btn_kckp.setOnClickListener(TrafficMapActivity.this);
			btn_jjd.setOnClickListener(TrafficMapActivity.this);
		}
	}
	
	List<PoiEntity> jczList;
	List<PoiEntity> kckpList;
	List<PoiEntity> jjdList;
	
     PopupWin popup;

     int curLocate;
	
	/**
	 * Every tap reuses one PopupWin, filling it with the tapped entity and adding it to the map;
	 * move takes it off again.
	 */
	MyPoiOverlay.OnItemClickListener poiListener = new MyPoiOverlay.OnItemClickListener() {
		@Override
		public void onTap(PoiEntity entity) {
			if(popup == null)
			{
				popup = new PopupWin(entity);
			}
			else
			{
				popup.setData(entity);
			}
			mMapMainMgr.mapEngine.getOverlays().add(popup);
			mMapMainMgr.mapEngine.refreshDrawableState();
			mMapMainMgr.mapEngine.invalidate();
		}
		
		@Override
		public void move() {
			if(popup != null) {
				mMapMainMgr.mapEngine.getOverlays().remove(popup);
			}
		}
	};
	// 自动锁定位置
	private Handler myHandler = new Handler() {
	        // Created during field initialisation on the main thread, so auto-lock messages are
	        // handled there.
	        public void handleMessage(Message msg) {   
	             switch (msg.what) {   
	             case HANDLER_AUTOLOCK:
					   lockPosition();
	                       break;   
	             }   
	             super.handleMessage(msg);   
	        }   
	}; 
			
	// 判断网络是否有效
	Handler netHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
					case 0:// 网络已连接
						imgbtn_Locate.setEnabled(true);
						curLocate = R.drawable.btn_location_normal;	
						break;

					case -1:// 网络失败
						imgbtn_Locate.setEnabled(false);
						curLocate = R.drawable.btn_location_unable;
						break;
					}
					imgbtn_Locate.setBackgroundResource(curLocate);
				}
	};

	LocationListener mLocationListener;
	LocationManager lm;
	String provider;
	/**
	 * Set on the main thread and cleared by the 2000 ms timer thread in the exit logic.
	 */
	boolean agreeClosed = false;
	/**
	 * Starts false; once set by the notice dialog's confirm button it stays set.
	 */
	boolean ishidden;
}
