/*
 * Main screen shown after the welcome flow. It hosts the main function fragment and a right-hand
 * sliding shortcut menu, and runs the background work that fills them: weather loading, the
 * version check, an optional background login and a bound download service. Status changes arrive
 * as `what` codes on `mHandler`, sent by this activity and by code that holds it. `islogined` and
 * the shared `UserData.status` are compared on restart to pick up logins or logouts made on other
 * screens. The share dialog builds a fixed list of six targets, checks each against the apps on
 * the device, and sends the promotion text by explicit intent, mail chooser or the messaging SDK.
 */
package cn.evtalia.travelkm.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cn.evtalia.frame.cache.SharedPreferencesCache;
import cn.evtalia.frame.cache.WeatherCache;
import cn.evtalia.frame.cache.WeatherCache1;
import cn.evtalia.frame.network.HttpUrlTools;
import cn.evtalia.travelkm.R;
import cn.evtalia.travelkm.activity.adapter.ShareAdapter;
import cn.evtalia.travelkm.activity.asynctask.AppVersionTask;
import cn.evtalia.travelkm.activity.asynctask.LoadWelcomeDataTask;
import cn.evtalia.travelkm.activity.asynctask.LoginBackgroundTask;
import cn.evtalia.travelkm.activity.data.AppInfoData;
import cn.evtalia.travelkm.activity.data.UserData;
import cn.evtalia.travelkm.activity.functionalmodule.toolbar.AboutActivity;
import cn.evtalia.travelkm.activity.functionalmodule.toolbar.ChangeSkinActivity;
import cn.evtalia.travelkm.activity.functionalmodule.toolbar.HelpActivity;
import cn.evtalia.travelkm.activity.functionalmodule.toolbar.NotifiMessageActivity;
import cn.evtalia.travelkm.activity.functionalmodule.toolbar.ReportActivity;
import cn.evtalia.travelkm.activity.functionalmodule.weatherdate.WeatherDetailActivity;
import cn.evtalia.travelkm.activity.receiver.NetworkReceiver;
import cn.evtalia.travelkm.activity.service.AppVersionDownLoadService;
import cn.evtalia.travelkm.activity.ui.dialog.CustomDialog;
import cn.evtalia.travelkm.frag.MainFunFragment;
import cn.evtalia.travelkm.frag.ShortCutBarFragment;
import cn.evtalia.travelkm.modul.systemsetting.SystemData;
import cn.evtalia.travelkm.protocol.ProtocolDef;
import cn.evtalia.utils.FileUtils;

import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingActivity;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能界面主页面
 */
public class MainActivity extends SlidingActivity implements View.OnClickListener {
	/**
	 * 成功登录
	 */
	public static final int FLAG_STATUS_LOGIN_OK = 0;
	
	/**
	 * 成功注销
	 */
	public static final int FLAG_STATUS_LOGOUT_OK = 1;
	
	/**
	 * 启动界面登录，登录成功
	 */
	public static final int FLAG_STATUS_AUTOLOGIN_OK = 100;
	
	/**
	 * 请求码：启动界面登录成功
	 */
	public static final int CODE_LOGIN_OK = 101;
	
	/**
	 * 请求码：更换皮肤
	 */
	public static final int CODE_CHANGESKIN = 102;
	
	/**
	 * 登录失败
	 */
	public static final int FLAG_STATUS_LOGIN_ERR = -4;
	
	/**
	 * 文本显示
	 */
	public static final int FLAG_TXT_SHOW = -100;
	
	/**
	 * 没有连接网络
	 */
	public static final int FLAG_NO_NET = -3;
	
	/**
	 * 天气数据加载完成
	 */
	public static final int FLAG_LOADWEATHER = -2;
	
	/**
	 * 自动登录
	 */
	public static final int FLAG_AUTOLOGIN = -1;
	
	/**
	 * 进入
	 */
	public static final int FLAG_ENTER = 2;
	
	/**
	 * 功能界面
	 */
	public MainFunFragment mainUi;
	
	/**
	 * 界面跳转Intent
	 */
	private Intent intent;
	
	/**
	 * 自定义提示用Toast
	 */
	public Toast mToast;
	
	/**
	 * 快捷栏Fragment
	 */
	ShortCutBarFragment funcUi;
	
	/**
	 * 更新用Service
	 */
	public AppVersionDownLoadService service;
	
	/**
	 * 滑动区域
	 */
	SlidingMenu sm;
	
	/**
	 * 网络状态变化接收器
	 */
	NetworkReceiver netReceiver;
	
	SharedPreferences preferences;

	private Context mContext;
	
	/**
	 * `sp` stores, under "skin_type", a file path to the chosen skin image, which `setBgPic`
	 * decodes. `copyData` is opened on the "copytheme" file.
	 */
	SharedPreferences sp,copyData;

	/**
	 * Behind offset for the sliding menu in pixels. `onWindowFocusChanged` computes it only while
	 * it is still 0, so it is measured once after layout.
	 */
	int offX = 0;
	/**
	 * Login state last applied to this screen. `onRestart` compares it with `UserData.status` and
	 * sends the matching login or logout message when they differ.
	 */
	boolean islogined = false;
	
	// 微信分享
	private final String APP_ID = "YOUR_WECHAT_APP_ID";
	/**
	 * Created and registered at the end of `onCreate`, then used by `sharepyq` to post to the
	 * timeline.
	 */
	private IWXAPI api;
	private final String SHARE_MSG = "昆明交警、昆明移动近期推出便民服务安卓手机软件-“畅行昆明”，免费提供实时路况，违章查询提醒，快处快赔流程。还有车驾服务、交通动态、综合服务等丰富内容。下载地址（http://download.example）";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mToast = Toast.makeText(MainActivity.this, "", Toast.LENGTH_SHORT);
		setContentView(R.layout.frame_content);
		setBehindContentView(R.layout.frame_menu);

		// The welcome flag is read only while no user is logged in, so a logged-in start always
		// gives the fragment false.
		boolean fromWelcome = false;
		if(UserData.status == false)
			fromWelcome = getIntent().getBooleanExtra("fromwelcome", false);//启动界面传过来的boolean值
		
		// Both containers are filled in one transaction: `R.id.menu` is the sliding behind view
		// set just above, and `R.id.content` is the main view.
		FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
		funcUi = new ShortCutBarFragment();// 快捷栏
		mainUi = new MainFunFragment(fromWelcome);// 功能界面
		fragmentTransaction.replace(R.id.menu, funcUi);
		fragmentTransaction.replace(R.id.content, mainUi);
		fragmentTransaction.commit();

		// 自定义滑动区域
		sm = getSlidingMenu();
		sm.setShadowWidth(50);
		sm.setFadeDegree(0.35f);
		// RIGHT mode opens the menu from the right edge, matching the offset later computed from
		// the login button width.
		sm.setMode(SlidingMenu.RIGHT);
		sm.setTouchModeAbove(1);
		// The opened and closed listeners swap the main fragment's toggle icon between the
		// collapse and expand drawables so it reflects the menu state.
		sm.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
			@Override
			public void onOpened() {
				if (mainUi != null) {
					mainUi.switchIcon(R.drawable.btn_collpend);
				}
			}
		});
		sm.setOnCloseListener(new SlidingMenu.OnCloseListener() {
			@Override
			public void onClose() {
				if (mainUi != null) {
					mainUi.switchIcon(R.drawable.btn_expend);
				}
			}
		});
		
		/**
		 * 初始化系统设置的单例
		 */
		SystemData.newInstance(this);
		
		/**
		 * 初始化缓存的单例
		 */
		SharedPreferencesCache.newInstance(this);
		
		/**
		 * 注册网络状态变化接收器
		 */
		netReceiver = new NetworkReceiver();
		// Registered here and unregistered in `onDestroy`. The two calls must stay paired, or
		// unregistering would fail or the receiver would leak.
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(netReceiver, filter);
		preferences = getSharedPreferences("welcome_version", Activity.MODE_PRIVATE);
		copyData = getSharedPreferences("copytheme", Activity.MODE_PRIVATE);
		sp = getSharedPreferences("skin_type", Context.MODE_PRIVATE);
		
		// Binding is asynchronous, so `service` stays null until `onServiceConnected` runs. That
		// is why the update and exit handlers test it for null first.
		registerService();
		// Weather and services load for the city id from `ProtocolDef`. The version check passes
		// false here, while the update button passes true.
		new LoadWelcomeDataTask(this).execute(ProtocolDef.theProtocolDef.strCityId);//加载服务与天气
		new AppVersionTask(this, false).execute();//检测版本更新
		
		// Background login runs only when nobody is logged in and the intent came from the welcome
		// screen with "fromwelcome" set.
		if(UserData.status == false && getIntent().getBooleanExtra("fromwelcome", false))
		{
			/**
			 * 进入功能菜单界面，进行后台登录
			 */
			new LoginBackgroundTask(this).execute();
		}
		
		// Taken after the login task is started, so it holds the state before that task reports
		// back through `FLAG_STATUS_AUTOLOGIN_OK`.
		islogined = UserData.status;

		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		api = WXAPIFactory.createWXAPI(getApplicationContext(), APP_ID, true);

		// 将应用的appId注册到微信
		api.registerApp(APP_ID);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		System.gc();
		// Each resume refreshes the notification count and the menu's login buttons, picking up
		// changes made on screens opened from here.
		resetNumber();
	}

	@Override
	protected void onDestroy() {// 注销网络接收器
		unregisterReceiver(netReceiver);
		unRegisterService();
		super.onDestroy();
		// After the receiver and service are released, the WebView cache directory under the app's
		// private data path is deleted.
		File f = new File("/data/data/" + getPackageName() + "/cache/webviewCacheChromium");
		FileUtils.deleteFile(f);
	}
	
	/**
	 * 关闭界面
	 */
	public void closeActivity() {

	}

	/**
	 * 注册网络接收器
	 */
	public void regReceiver() {

	}
	
	/**
	 * 设置皮肤背景
	 */
	private void setBgPic() {
		try {
			// Without mounted external storage the default background is used, since the saved
			// skin path is expected to be on that storage.
			if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			{
				mainUi.setBgPic(R.drawable.bg);
				return;
			}
			String skinPath = sp.getString("skin_type", null);
			if(skinPath == null)
			{
				mainUi.setBgPic(R.drawable.bg);
			}else{
				Bitmap bmpDefaultPic;
				//找到默认存储地址去拿图片
				FileInputStream skinIn = new FileInputStream(skinPath);
				// A null result, for example a file that is not an image, falls back to the
				// default background below. An exception such as a missing file is caught and
				// leaves the background unchanged.
				bmpDefaultPic = BitmapFactory.decodeStream(skinIn);
				skinIn.close();
				if (bmpDefaultPic!=null) {
					mainUi.setBgPic(new BitmapDrawable(bmpDefaultPic));
				}else {
					mainUi.setBgPic(R.drawable.bg);
				}
			}
		} catch (Exception e) {
		}
		
	}

	/**
	 * 句柄处理
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each case updates both fragments and the shared `UserData` state. Callers send only
			// the `what` code and no payload.
			switch (msg.what) {

			case FLAG_STATUS_LOGIN_OK:
				mainUi.hiddenLoginUi();
				funcUi.setLoginStatus();
				UserData.logIn();
				resetNumber();
				break;

			// Same as `FLAG_STATUS_LOGIN_OK`, but it also records the login in `islogined` so
			// `onRestart` won't send it again, and it shows a success toast.
			case FLAG_STATUS_AUTOLOGIN_OK:
				islogined = true;
				mainUi.hiddenLoginUi();
				funcUi.setLoginStatus();
				UserData.logIn();
				resetNumber();
				showMsg(R.string.loginok);
				break;

			case FLAG_LOADWEATHER:
			{
				// Only `WeatherCache1` is checked here, even though the senders test
				// `WeatherCache.isEmpty()`. The fragment refreshes only when `WeatherCache1` holds
				// data.
				if (WeatherCache1.instance.getWeather() != null) {
					mainUi.setWeatherData();
				}
			}
				break;

			case FLAG_TXT_SHOW:
				break;

			case FLAG_STATUS_LOGOUT_OK:
			{
				// Logout resets the menu and main fragment, clears user data and the HTTP session,
				// then stores `ifAutologin` false in "rememberpwd" so the next start won't log in
				// by itself.
				funcUi.setLogOutStatus();
				mainUi.exit();
				UserData.logOut();
				UserData.cleanData();
				HttpUrlTools.instance.cleanSession();
				
				/**
				 * 注销后,禁止自动登录
				 */
				SharedPreferences rmb = getSharedPreferences("rememberpwd",
						Activity.MODE_PRIVATE);
				SharedPreferences.Editor edit = rmb.edit();
				edit.putBoolean("ifAutologin", false);
				edit.commit();
			}
				break;

			case FLAG_STATUS_LOGIN_ERR:
				showMsg(R.string.loginerr);
				break;

			case FLAG_NO_NET:
				showMsg(R.string.network_err_2);
				break;
				
			case FLAG_ENTER:
				break;

			default:
				break;
			}
		};
	};

	// 按钮点击
	public void onClick(View v) {
		// Most branches end with `toggle()` to close the sliding menu after acting. The share and
		// weather branches leave it as it is.
		switch (v.getId()) {
		case R.id.btn_more:
			toggle();
			break;

		case R.id.btn_login:
			// The login button's tag must hold the target `Activity` class, or the cast fails. The
			// "flag" extra is always true from here.
			intent = new Intent(this, (Class<?>) v.getTag());
			intent.putExtra("flag", true);
			startActivity(intent);
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			toggle();
			break;

		case R.id.btn_logout:
			if (UserData.status == false) {
				Toast.makeText(this, R.string.txt_err_no_login_2,
						Toast.LENGTH_SHORT).show();
			} else {
				mHandler.sendEmptyMessage(FLAG_STATUS_LOGOUT_OK);
			}
			toggle();
			break;

		case R.id.btn_report:
			enterActivity(ReportActivity.class);
			toggle();
			break;

		case R.id.btn_version_update:
			// A new check starts when the service is not bound yet or not downloading. During a
			// download it only shows the "downloading" toast.
			if (service == null || !service.downing()) {// 是否下载中
				new AppVersionTask(this, true).execute();
			} else {
				showMsg(R.string.downing);
			}
			toggle();
			break;

		case R.id.btn_skin:
			// Started for a result so `onActivityResult` can reload the background when the skin
			// screen returns.
			enterActivity(ChangeSkinActivity.class, CODE_CHANGESKIN);
			toggle();
			break;

		case R.id.btn_about:
			enterActivity(AboutActivity.class);
			toggle();
			break;

		case R.id.btn_help:

			// Uses the keyed overload: "vision" becomes a boolean extra set to true.
			enterActivity(HelpActivity.class, new String[] { "vision" }, new Boolean[] { true });
			toggle();
			break;

		case R.id.btn_share:
			shareApp();
			break;

		case R.id.btn_exit:
			showExitDialog();
			toggle();
			break;
		case R.id.weather:
			enterActivity(WeatherDetailActivity.class);
			break;
		case R.id.btn_message:
			enterActivity(NotifiMessageActivity.class);
			toggle();
			break;

		default:
			break;
		}
	}

	/**
	 * 界面跳转无参数
	 * 
	 * @param cls
	 */
	private void enterActivity(Class cls) {
		// Each overload stores the intent in the shared `intent` field and fades between screens
		// instead of using the default transition.
		intent = new Intent(this, cls);
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);// 淡入淡出
	}

	/**
	 * 界面跳转
	 * 
	 * @param cls
	 * @param requstCode
	 */
	private void enterActivity(Class cls, int requstCode) {
		intent = new Intent(this, cls);
		startActivityForResult(intent, requstCode);
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);// 淡入淡出
	}

	/**
	 * 界面跳转有参数
	 * 
	 * @param cls
	 * @param keys
	 * @param objs
	 */
	private void enterActivity(Class cls, String[] keys, Object[] objs) {
		intent = new Intent(this, cls);
		// `keys` and `objs` are parallel arrays, and `objs` needs at least `keys.length` entries.
		// Values that are neither String nor Boolean are skipped with no extra added.
		for (int i = 0; i < keys.length; i++) {
			if (objs[i] instanceof String) {
				intent.putExtra(keys[i], objs[i].toString());
			} else if (objs[i] instanceof Boolean) {
				// The Boolean is put as a primitive boolean extra, so the target must read it with
				// `getBooleanExtra`.
				intent.putExtra(keys[i], Boolean.valueOf(objs[i].toString()));
			}
		}
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);// 淡入淡出
	}

	/**
	 * 退出对话框
	 */
	private void showExitDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setLayout(R.layout.dialog_custom_1).setTitle(R.string.txt_exit)
				.setMessage(R.string.msg_exit)
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Running downloads in the bound service are cancelled before `finish()`.
						// `System.exit(0)` then ends the whole process, not just this screen.
						if (service != null) {
							service.cancelAll();
						}
						dialog.dismiss();
						finish();
						System.exit(0);
					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setCancelable(true).create().show();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data)// 返回监听
	{
		switch (requestCode) {
		// A skin change only reloads the background. Any other request code refreshes the weather
		// if none is cached, and only that path calls super.
		case CODE_CHANGESKIN : {
			setBgPic();
		}
		break;
		
		default:
			if (WeatherCache.instance.isEmpty()) {
				mHandler.sendEmptyMessage(FLAG_LOADWEATHER);
			}
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) // 按键点击监听
	{
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			toggle();
			break;
		case KeyEvent.KEYCODE_BACK:
			// Back sends the task to the background instead of finishing. Menu and back are
			// handled here; every other key, such as volume, goes on to the system.
			moveTaskToBack(true);
			break;
		default:
			return super.onKeyDown(keyCode, event);
		}
		// True marks menu and back as consumed so the system does not act on them again.
		return true;
	}
	
	/**
	 * 分享当前应用
	 */
	private void shareApp() {
		showShare();
	}
	
	/**
	 * 分享到朋友圈
	 */
	private void sharepyq() {
		// 初始化一个WXTextObject对象
		WXTextObject textObj = new WXTextObject();
		// The text goes both as the text object and as the description, with "畅行昆明" as the title
		// shown on the timeline.
		textObj.text = "昆明交警、昆明移动近期推出便民服务安卓手机软件-“畅行昆明”，免费提供实时路况，违章查询提醒，快处快赔流程。还有网上车管、交通动态、综合服务等丰富内容。下载地址（http://download.example）";

		// 用WXTextObject对象初始化一个WXMediaMessage对象
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.title = "畅行昆明";
		msg.description = "昆明交警、昆明移动近期推出便民服务安卓手机软件-“畅行昆明”，免费提供实时路况，违章查询提醒，快处快赔流程。还有网上车管、交通动态、综合服务等丰富内容。下载地址（http://download.example）";

		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// A millisecond timestamp makes each request's transaction string distinct, for example
		// "text" followed by the current time.
		req.transaction = "text" + System.currentTimeMillis(); // transaction字段用于唯一标识一个请求
		req.message = msg;
		// The timeline scene is what separates this path from the plain "微信" entry, which shares
		// the same package.
		req.scene = SendMessageToWX.Req.WXSceneTimeline;

		// 调用api接口发送数据到微信
		api.sendReq(req);
	}
	
	/** 
     * 弹出一个分享对话框 
     */  
    private void showShare() {  
    	
    	View view = LayoutInflater.from(this).inflate(R.layout.dialog_share, null);
        ListView oListView = (ListView) view.findViewById(R.id.listview);
        // The device's share-capable activities are collected first, so `setAppInfos` can check
        // each fixed target against them.
        List<AppInfoData> allshareAppInfos = getAllShareAppList();
        List<AppInfoData> appInfos = setAppInfos(allshareAppInfos);
        //到数据与视图进行绑定的对象  
        ShareAdapter shareAdapter = new ShareAdapter(mContext,appInfos);//与动态数组进行适配   
        oListView.setAdapter(shareAdapter);//为ListView绑定适配数据         
        
        oListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Intent targeted = new Intent(Intent.ACTION_SEND);
				targeted.setType("text/plain"); 
				targeted.putExtra(Intent.EXTRA_TEXT, "昆明交警、昆明移动近期推出便民服务安卓手机软件-“畅行昆明”，免费提供实时路况，违章查询提醒，快处快赔流程。还有车驾服务、交通动态、综合服务等丰富内容。下载地址（http://download.example）");
				// `position` indexes the same list the adapter shows, so list order decides which
				// target a row opens.
				AppInfoData ai = appInfos.get(position);
				if(!ai.isHasApp())
				{					
					Toast.makeText(mContext, "请先安装'" + ai.getAppCNName() + "'客户端后再进行分享", Toast.LENGTH_LONG).show();
				}
				else
				{
					// Targets are matched by display name: "邮件" opens the filtered mail chooser,
					// "朋友圈" posts through the SDK, and every other entry sends a plain-text
					// `ACTION_SEND` to its package.
					if(ai.getAppCNName().equals("邮件"))
					{
						shareMail();
					}
					else if(ai.getAppCNName().equals("朋友圈"))
					{
						sharepyq();	
					}
					else
					{						
						// An explicit package skips the system chooser. The intent goes straight
						// to that app's handler for text/plain.
						targeted.setPackage(ai.getAppPkgName());					
						startActivity(targeted);
					}					
				}
			}

        });
        
        new AlertDialog.Builder(this)
        	.setTitle("分享至")
        	.setView(view)
        	.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			}).create().show();
    }  
    
    private List<AppInfoData> setAppInfos(List<AppInfoData> shareAppInfos)
    {
    	// 设置内容
    	List<AppInfoData> appInfos = new ArrayList<AppInfoData>();
        // Each target is built from a package and activity name together with the device list. Its
        // `isHasApp()` result picks between two drawables, a normal one and a second ("2")
        // variant, for the row icon.
        AppInfoData app_sina = new AppInfoData("com.sina.weibo","com.sina.weibo.EditActivity",shareAppInfos);
        int drawid;
        if(app_sina.isHasApp())
        {
        	drawid = R.drawable.logo_sinaweibo;
        }
        else
        {
        	drawid = R.drawable.logo_sinaweibo2;
        }
        
        Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), drawid);        
        app_sina.setAppIcon(bm);
        app_sina.setAppCNName("新浪微博");
        
        
        AppInfoData app_tx_weibo = new AppInfoData("com.tencent.WBlog","com.tencent.WBlog.intentproxy.TencentWeiboIntent",shareAppInfos);
        if(app_tx_weibo.isHasApp())
        {
        	drawid = R.drawable.logo_tencentweibo;
        }
        else
        {
        	drawid = R.drawable.logo_tencentweibo2;
        }
        bm = BitmapFactory.decodeResource(mContext.getResources(), drawid);        
        app_tx_weibo.setAppIcon(bm);     
        app_tx_weibo.setAppCNName("腾讯微博");
        
        
        // The mail entry uses "mail" for both names. Selecting it does not use that package and
        // goes through `shareMail` instead.
        AppInfoData app_mail = new AppInfoData("mail","mail",shareAppInfos);
        if(app_mail.isHasApp())
        {
        	drawid = R.drawable.logo_email;
        }
        else
        {
        	drawid = R.drawable.logo_email2; 
        }        
        bm = BitmapFactory.decodeResource(mContext.getResources(), drawid);        
        app_mail.setAppIcon(bm);      
        app_mail.setAppCNName("邮件");
        
        
        AppInfoData app_message = new AppInfoData("com.android.mms","com.android.mms.ui.ComposeMessageActivity",shareAppInfos);
        if(app_message.isHasApp())
        {
        	drawid = R.drawable.logo_shortmessage;
        }
        else
        {
        	drawid = R.drawable.logo_shortmessage2; 
        }        
        bm = BitmapFactory.decodeResource(mContext.getResources(), drawid);        
        app_message.setAppIcon(bm);     
        app_message.setAppCNName("短信");
        
        
        AppInfoData app_weixin = new AppInfoData("com.tencent.mm","com.tencent.mm.ui.tools.ShareImgUI",shareAppInfos);
        if(app_weixin.isHasApp())
        {
        	drawid = R.drawable.logo_wechat;
        }
        else
        {
        	drawid = R.drawable.logo_wechat2; 
        }        
        bm = BitmapFactory.decodeResource(mContext.getResources(), drawid);        
        app_weixin.setAppIcon(bm);    
        app_weixin.setAppCNName("微信");
        
        
        // Built with the same package and activity as the "微信" entry, so both rows get the same
        // `isHasApp()` result. Only their display names tell them apart in the click handler.
        AppInfoData app_pengyouquan = new AppInfoData("com.tencent.mm","com.tencent.mm.ui.tools.ShareImgUI",shareAppInfos);
        if(app_pengyouquan.isHasApp())
        {
        	drawid = R.drawable.logo_wechatmoments;
        }
        else
        {
        	drawid = R.drawable.logo_wechatmoments2; 
        }        
        bm = BitmapFactory.decodeResource(mContext.getResources(), drawid);        
        app_pengyouquan.setAppIcon(bm);     
        app_pengyouquan.setAppCNName("朋友圈");
        
        // 添加内容       
        appInfos.add(app_message);
        appInfos.add(app_mail);
        appInfos.add(app_sina);
        appInfos.add(app_tx_weibo);
	    appInfos.add(app_weixin);
	    appInfos.add(app_pengyouquan);
	    
	    return appInfos;
    }
    
    private void shareMail()
    {  	
    	Intent it  =   new  Intent(Intent.ACTION_SEND );
		it.setType( "text/plain" ); // 纯文本
		// Every plain-text `ACTION_SEND` handler is listed. Those whose package contains ".gm" or
		// "mail" each get their own intent with the share text.
		List< ResolveInfo > resInfo = this .getPackageManager().queryIntentActivities( it , 0 );
		if (!resInfo.isEmpty()) 
		{
			List<Intent> targetedShareIntents = new ArrayList<Intent>();
	    	for (ResolveInfo info : resInfo) 
	    	{
	    	    Intent targeted = new Intent(Intent.ACTION_SEND);
	    	    targeted.setType( "text/plain" );
	    	    ActivityInfo activityInfo = info.activityInfo;
	    	    if(activityInfo.packageName.contains(".gm") || activityInfo.packageName.contains("mail"))
	    	    {
	 	    	    targeted.putExtra(Intent.EXTRA_TEXT, "昆明交警、昆明移动近期推出便民服务安卓手机软件-“畅行昆明”，免费提供实时路况，违章查询提醒，快处快赔流程。还有车驾服务、交通动态、综合服务等丰富内容。下载地址（http://download.example）" );
	    	    // create intent to launch the given activity
 	    	    	targeted.setPackage(activityInfo.packageName);
 	    	    	targetedShareIntents.add(targeted);
	    	    }
	    	}   
	 	    Intent chooserIntent = null;	    		
	 	    if(targetedShareIntents.size() > 0)
	 	    {
	 	    	// The first match becomes the chooser's base intent and the rest go in
	 	    	// `EXTRA_INITIAL_INTENTS`. With three matches, the chooser shows one base target
	 	    	// plus two extra ones.
	 	    	chooserIntent  =   Intent.createChooser( targetedShareIntents.remove( 0 ), "选择使用的邮件" );
	 	    }
	 	    // No matching mail app means nothing is started and no message is shown.
	 	    if(chooserIntent == null) return;
	 	    // add the rest of explicit set of share intents
	 	    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray( new Parcelable[ 0 ]));
	 	    try {
	 	    	startActivity(chooserIntent);
	 	    }
	 	    catch (ActivityNotFoundException ex) {
	 	        Toast.makeText( this ,  "Can't find share component to share" ,  Toast.LENGTH_SHORT).show();
	 	    }
		}
    }
	 
    private List<ResolveInfo> getAllShareApps(Context context) {    
         Intent intent = new Intent(Intent.ACTION_SEND);  
         // `CATEGORY_DEFAULT` limits the query to activities that accept implicit intents, the
         // same kind of intent the dialog sends.
         intent.addCategory(Intent.CATEGORY_DEFAULT);  
         intent.setType("text/plain");  
         PackageManager pm = context.getPackageManager();  
         return  pm.queryIntentActivities(intent, 0);  
   }
    
    private List<AppInfoData> getAllShareAppList()
    {
    	 // 获取当前设备所有可用的分享应用
    	List<AppInfoData> shareAppInfos = new ArrayList<AppInfoData>();
        PackageManager packageManager = mContext.getPackageManager();
        List<ResolveInfo> resolveInfos = getAllShareApps(mContext);
        // A null query result gives back null instead of an empty list, so callers get whatever
        // `setAppInfos` does with null.
        if (resolveInfos == null) {
        	shareAppInfos = null;
        } else {
            for (ResolveInfo resolveInfo : resolveInfos) {
                AppInfoData appInfo = new AppInfoData();
                appInfo.setAppPkgName(resolveInfo.activityInfo.packageName);
                appInfo.setAppLauncherClassName(resolveInfo.activityInfo.name);
                appInfo.setAppName(resolveInfo.loadLabel(packageManager).toString());
                // Only a bitmap icon is kept; others (adaptive or vector icons) leave it empty.
                android.graphics.drawable.Drawable icon = resolveInfo.loadIcon(packageManager);
                // A null icon is stored when the drawable is not a `BitmapDrawable`.
                appInfo.setAppIcon(icon instanceof BitmapDrawable ? ((BitmapDrawable) icon).getBitmap() : null);
                shareAppInfos.add(appInfo);
            }
        }
        return shareAppInfos;
    }

	/**
	 * 重置数字
	 */
	private void resetNumber() {
		// Exceptions from the fragment calls are printed and then ignored, so a failing refresh
		// never stops `onResume` or a handler case.
		try {
			// 设置消息数量
			mainUi.setNotifyNum();
			funcUi.setLoginStatus();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Posted on every focus change, gained or lost, whenever no weather data is cached.
		if (WeatherCache.instance.isEmpty()) {
			mHandler.sendEmptyMessage(FLAG_LOADWEATHER);
		}
		if(hasFocus)
		{
			// The menu's login buttons are synced to the shared status each time the window gains
			// focus, covering logins made elsewhere.
			if(UserData.status)
			{
				funcUi.setLoginStatus();
			}
			else
			{
				funcUi.setLogOutStatus();
			}
			if(sm!=null && offX == 0)
			{
				// The behind offset is the screen width minus the login button width minus 10 px,
				// so the open menu is about that button's width plus 10 px. With a 1080 px screen
				// and a 200 px button, `offX` becomes 870.
				offX = getWindowManager().getDefaultDisplay().getWidth() - findViewById(R.id.btn_login).getWidth() - 10;
				sm.setBehindOffset(offX);
			}
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// The stored snapshot is compared with the current status, and a message is posted only
		// when they differ. A logout made elsewhere runs the full logout case, and a login
		// elsewhere runs the plain login case.
		if(UserData.status == false)
		{
			if(islogined){
				islogined = false;
				mHandler.sendEmptyMessage(FLAG_STATUS_LOGOUT_OK);
			}
		}else
		{
			if(!islogined){
				islogined = true;
				mHandler.sendEmptyMessage(FLAG_STATUS_LOGIN_OK);
			}
		}
		
	}
	
	private void registerService() {
		Intent intent = new Intent(this, AppVersionDownLoadService.class);
		// BIND_AUTO_CREATE: binding creates the service if it isn't running.
		bindService(intent, conn, Context.BIND_AUTO_CREATE);
	}
	
	ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Cleared when the service process disconnects, so the null checks in `onClick` and
			// the exit dialog go back to the unbound path.
			service = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			// The binder must be the service's own `AppVersionDownLoadBinder` type, since the cast
			// assumes a local bind to this process.
			AppVersionDownLoadService.AppVersionDownLoadBinder mBinder = (AppVersionDownLoadService.AppVersionDownLoadBinder) binder;
			service = mBinder.getService();
		}
	};
	
	private void unRegisterService() {
		unbindService(conn);
	}
	
	public void showMsg(int resId) {
		// One toast is reused so a new message replaces the text of the one showing instead of
		// queueing another toast.
		mToast.setText(resId);
		mToast.show();
	}
}
