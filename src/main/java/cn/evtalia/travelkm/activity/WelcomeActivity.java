/*
 * Shows a splash screen with a weekday background and then sends the user on to help, the main
 * screen or login. onCreate loads the background, reads the saved credentials, collects device
 * details into the shared terminal record and posts them to the statistics URL on a worker thread.
 * loadImgTask arms an 8-second timer and copies the bundled skins once. The timer and the tap
 * handler both lead to enter() through the main-thread handler or onClick, and isEnter stops the
 * timer from posting after a tap.
 */
package cn.evtalia.travelkm.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.evtalia.frame.cache.NotifyMsgCache;
import cn.evtalia.frame.network.HttpUrlTools;
import cn.evtalia.frame.network.NetWorkTools;
import cn.evtalia.travelkm.R;
import cn.evtalia.travelkm.activity.base.BaseActivity;
import cn.evtalia.travelkm.activity.entity.TerminalInfo;
import cn.evtalia.travelkm.activity.functionalmodule.toolbar.HelpActivity;
import cn.evtalia.travelkm.activity.functionalmodule.toolbar.LoginActivity;
import cn.evtalia.travelkm.activity.service.DownloadWelcomeService;
import cn.evtalia.travelkm.protocol.ProtocolDef;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends BaseActivity implements View.OnClickListener
{
	ImageView welcome = null;
	LinearLayout layout = null;
	/**
	 * Set by onClick after a tap so the timer task skips posting FLAG_CANENTER.
	 */
	boolean isEnter = false;
	private final static int   FLAG_CANENTER = 1;
	public final static int   FLAG_TXT_SHOW = -100;
	
	/**
	 * Created while the activity is built on the main thread, so handleMessage runs there; the
	 * Timer thread posts here instead of calling enter() itself, because enter() starts activities
	 * and touches views.
	 */
	private Handler mHandler = new Handler()
	  { 
		  @Override
		  public void handleMessage(Message msg)
		  {
			  switch(msg.what)
			  {
			  	case FLAG_TXT_SHOW:
			  		welcome_txt.setVisibility(View.VISIBLE);
			  		welcome_txt.startAnimation(txt_show);
			  		break;
			  		
				case FLAG_CANENTER:// 让进入客户端~~
					enter();
					break;
			
			  }
		  }
	  };
	 SharedPreferences preferences;
	 private SharedPreferences copyData;
	 Animation txt_show;
	 ImageView welcome_txt;
	 BitmapDrawable  bd;
	 Bitmap bitmap;
	 DownloadWelcomeService myService;
	 
	 /**
	  * On bind, it casts the binder to DownloadWelcomeService.MyBinder, keeps the service and
	  * starts it at once; on disconnect the reference is cleared.
	  */
	 ServiceConnection conn = new ServiceConnection()
	 {
		@Override
		public void onServiceDisconnected(ComponentName name)
		{
			myService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service)
		{
			myService = ((DownloadWelcomeService.MyBinder) service).getService();
			myService.start();
		}
	 };
	 
	 @Override  
	 public void onWindowFocusChanged(boolean hasFocus) 
	 {  
	    // Runs each time the window gains focus, so the wifi or mobile-data notice can appear
	    // again, alongside the one shown at the end of txt_show.
	    if(hasFocus)
	    {
			    if(NetWorkTools.wifiIsOpen(WelcomeActivity.this))
			    {
			    	showMsg("已开启wifi，将不会产生网络流量");
			    }
			    else
			    	showMsg("wifi未激活，将使用您的网络流量");
	    }
	 } 



	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		
		welcome = (ImageView) findViewById(R.id.welcome);
		layout = (LinearLayout) findViewById(R.id.layout);
		welcome_txt = (ImageView) findViewById(R.id.welcome);
		layout.setEnabled(true);
		layout.setOnClickListener(this);
		welcome.setOnClickListener(this);
		
		// "welcome_version" is held in preferences; "copytheme" holds the copythemeend flag that
		// copyImg sets.
		preferences= getSharedPreferences("welcome_version", MODE_PRIVATE);
		copyData=getSharedPreferences("copytheme", MODE_PRIVATE);
		
		txt_show = AnimationUtils.loadAnimation(this, R.anim.scalein);
		txt_show.setAnimationListener(new Animation.AnimationListener()
		{

			@Override
			public void onAnimationStart(Animation animation)
			{}
			
			@Override
			public void onAnimationRepeat(Animation animation)
			{}
			
			@Override
			public void onAnimationEnd(Animation animation)
			{
				 if(NetWorkTools.wifiIsOpen(WelcomeActivity.this))
				    {
				    	showMsg("已开启wifi，将不会产生网络流量");
				    }
				    else
				    	showMsg("wifi未激活，将使用您的网络流量");
				
			}
		});
		
		
		Date date = new Date();
		// getDay() gives 0 for Sunday to 6 for Saturday, so a Tuesday looks up "wel_2"; if that
		// drawable does not exist getIdentifier returns 0 and wel_3 is used.
		int dayofweek = date.getDay(); 
		int imgId = getResources().getIdentifier("wel_" + dayofweek, "drawable" , getPackageName());
		if ( imgId == 0)
		{
			imgId = R.drawable.wel_3;
		}
		InputStream  is = this.getResources().openRawResource(imgId);
		bitmap = BitmapFactory.decodeStream(is);
		bd = new BitmapDrawable(bitmap);
		layout.setBackgroundDrawable(bd);
		
		new loadImgTask().execute();
		
		
		// The saved credentials are read before the statistics thread starts, since the thread
		// reports accountid as sid; an absent value reads as an empty string.
		SharedPreferences spUserInfo = getSharedPreferences("rememberpwd", MODE_PRIVATE);
		accountid = spUserInfo.getString("accountid", "");
		username = spUserInfo.getString("username", "");
		pwd = spUserInfo.getString("pwd", "");
		
		// Must run before the thread below so the terminal record it serialises is already filled
		// in.
		getTerminalInfo();
		
		// The POST runs on its own thread because Android does not allow network calls on the main
		// thread; any failure is only printed, and the splash goes on.
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					// 以POST方式上报登录统计信息
					final String[] key = { "sid", "clientinfo", "sourse" };
					final String[] valueArray = new String[3];
					valueArray[0] = accountid == null ? "" : accountid ;
					valueArray[1] = setTerminalJSONObj(mBaiduMapApplication.mTerminalInfo);
					valueArray[2] = "androidBx";
					HttpUrlTools.instance.sendServerPOST(ProtocolDef.STATISTICS_URL, key, valueArray);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	private String accountid;
	private String username;
	private String pwd;
	
	/**
	 * Builds the clientinfo value with account_id, an empty logintype and the terminal object. On
	 * a JSONException the keys put so far are still returned.
	 */
	private String setTerminalJSONObj(TerminalInfo terminalInfo)
	{
		final JSONObject jsonobj = new JSONObject();
		try
		{
			jsonobj.put("account_id", accountid == null ? "" : accountid );
			jsonobj.put("logintype", "");
			jsonobj.put("terminal", terminalInfo == null ? "" : terminalInfo.toJSONObject());
		}
		
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		return jsonobj.toString();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back is swallowed so the splash stays; other keys, such as volume, go on to the system.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			return true;
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Fills mBaiduMapApplication.mTerminalInfo in place. A TelephonyManager field that comes back
	 * null leaves the earlier value as it was.
	 */
	private void getTerminalInfo()
	{
		TelephonyManager iPhoneManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		/*
		 * !android.permission.READ_PHONE_STATE
		 */
		if (null != iPhoneManager.getDeviceId())// 移动终端唯一标识
			mBaiduMapApplication.mTerminalInfo.IMEI = iPhoneManager.getDeviceId();
		if (null != iPhoneManager.getSubscriberId())// 手机SIM识别号码
			mBaiduMapApplication.mTerminalInfo.IMSI = iPhoneManager.getSubscriberId();// IMSI
		if (null != iPhoneManager.getNetworkOperatorName())// 手机运行商
			mBaiduMapApplication.mTerminalInfo.mno = iPhoneManager.getNetworkOperatorName();

		mBaiduMapApplication.mTerminalInfo.phonetype = android.os.Build.MODEL;// 手机型号
		mBaiduMapApplication.mTerminalInfo.osver = android.os.Build.VERSION.RELEASE;// 系统版本

		
		ConnectivityManager connectionManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		if (null != connectionManager)
		{
			NetworkInfo networkInfo = connectionManager.getActiveNetworkInfo();
			if (null != networkInfo)
				mBaiduMapApplication.mTerminalInfo.network = networkInfo.getTypeName();
		}
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Width takes the shorter side and height the longer one, so 1920x1080 in landscape is
		// stored as 1080 wide by 1920 high, whatever the orientation.
		mBaiduMapApplication.mTerminalInfo.srmWidth=Math.min(
				dm.widthPixels, dm.heightPixels);
		mBaiduMapApplication.mTerminalInfo.srmHeight=Math.max(
				dm.widthPixels, dm.heightPixels);
		// Stores the density scale as text, for example "2.0", not a physical screen size.
		mBaiduMapApplication.mTerminalInfo.screensize =  dm.density+"";
		
	}
	
	/**
	 * Runs off the main thread for the one-time cache and skin setup; onPostExecute does nothing,
	 * so entering the app relies only on the timer or a tap.
	 */
	class loadImgTask extends AsyncTask<Void, Void, Void>
	{
		

		// 此方法在主线程执行
		public loadImgTask()
		{
		}

	
		@Override
		protected Void doInBackground(Void... params)
		{
			try
			{
				// After 8000 ms the task posts FLAG_CANENTER unless a tap has already set isEnter;
				// the timer is scheduled before the slower copy work, so the copy does not push
				// back the deadline.
				Timer timer = new Timer();
				timer.schedule(new TimerTask()
				{
					
					@Override
					public void run()
					{
						if ( !isEnter )
						{
							mHandler.sendEmptyMessage(FLAG_CANENTER);
						}
					}	
				}, 8000);
				
        		NotifyMsgCache.Instance(WelcomeActivity.this);
        		// 首次启动时把自带的皮肤图片写入皮肤目录（copyImg 写完记下 copythemeend）
        		if (!copyData.getBoolean("copythemeend", false))
        			copyImg();

			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return null;
		}

		// 此方法在主线程执行
		@Override
		protected void onPostExecute(Void result)
		{
		}
	}
	
	/**
	 * Picks the next screen and finishes the splash. A stored "code" lower than the installed
	 * versionCode (-1 on first run) opens HelpActivity once and saves the new code, so stored 3
	 * with installed 4 shows help and stores 4. Otherwise auto-login goes to MainActivity and
	 * anything else to LoginActivity.
	 */
	private void enter()
	{
		try
		{
			SharedPreferences spUserInfo = getSharedPreferences("versionpreferences", MODE_PRIVATE);
			int code = spUserInfo.getInt("code", -1);
			int versioncode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
			if ( code < versioncode)
			{
				SharedPreferences.Editor edit = spUserInfo.edit();
				edit.putInt("code",versioncode);
				edit.commit();
				Intent intent = new Intent(WelcomeActivity.this, HelpActivity.class);
				startActivity(intent);
				finish();
				mToast.cancel();
			}
			else
			{
				
				// Auto-login needs a non-empty account id, user name and password plus the
				// ifAutologin flag; any empty value falls through to LoginActivity.
				if ( accountid != null && username != null && pwd != null
						&& !"".equals(accountid) && !"".equals(username) && !"".equals(pwd) && getSharedPreferences("rememberpwd", MODE_PRIVATE).getBoolean("ifAutologin", false))
				{
					Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
					intent.putExtra("fromwelcome", true);
					startActivity(intent);
					overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);
					// Sends the login info with the stored account and user name at the moment the
					// main screen is opened.
					mBaiduMapApplication.sendLoginInfo(accountid,username,0);
					finish();
					mToast.cancel();
					
				}
				else
				{
					Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
					intent.putExtra("fromwelcome", true);
					startActivity(intent);
					overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);
					finish();
					mToast.cancel();
				}
					
			}
			
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Removes the background and detaches the drawable's callback before recycling the bitmap, so
	 * the layout never draws a recycled bitmap.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		layout.setBackgroundDrawable(null);
		bd.setCallback(null);
		if ( bitmap != null )
		{
			bitmap.recycle();
			bitmap = null;
		}
		
		System.gc();
	}

	@Override
	public void onClick(View v)
	{
		// Both the layout and the image lead to enter(); isEnter is set afterwards so a pending
		// timer tick does not post again.
		switch (v.getId())
		{	
			case R.id.layout:
			{
				enter();
				isEnter = true;
			} break;
			case R.id.welcome:
			{
				enter();
				isEnter = true;
			} break;
		}
	}
	
	
	
	/**
	 * Writes the bundled background drawables to ProtocolDef.BCAKGROUND as PNG files, and does so
	 * only while external storage is mounted.
	 */
	void copyImg()
	{
		/*
		 * 将资源中的背景图片写入SD卡上的背景文件夹
		 */
		String sdStatus = Environment.getExternalStorageState();
		// With no mounted storage nothing is written and copythemeend stays false, so loadImgTask
		// tries again on the next launch.
		if (sdStatus.equals(Environment.MEDIA_MOUNTED))
		{
			File file = new File(ProtocolDef.BCAKGROUND);
			if (!file.exists())
			{
				file.mkdirs();
			}
			
			Bitmap bg1Bitmap =  BitmapFactory.decodeResource(getResources(), R.drawable.bg1);	
			Bitmap bg2Bitmap =  BitmapFactory.decodeResource(getResources(), R.drawable.bg2);
			Bitmap bg3Bitmap =  BitmapFactory.decodeResource(getResources(), R.drawable.bg3);
			Bitmap bg4Bitmap =  BitmapFactory.decodeResource(getResources(), R.drawable.bg4);
			Bitmap bgDefaultmap =  BitmapFactory.decodeResource(getResources(), R.drawable.bg);
			
			String bg1Path=ProtocolDef.BCAKGROUND+"/bg1.png";
			String bg2Path=ProtocolDef.BCAKGROUND+"/bg2.png";
			String bg3Path=ProtocolDef.BCAKGROUND+"/bg3.png";
			String bg4Path=ProtocolDef.BCAKGROUND+"/bg4.png";
			String bgDefaultPath=ProtocolDef.BCAKGROUND+"/bg_default.png";
			
			FileOutputStream out = null;
			
			try
			{
				out = new FileOutputStream(bg1Path);
				// PNG is lossless, so the quality value 100 has no effect; each bitmap is recycled
				// as soon as it is written to keep memory use low.
				bg1Bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				
				bg1Bitmap.recycle();
				out = new FileOutputStream(bg2Path);
				bg2Bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				
				bg2Bitmap.recycle();
				out = new FileOutputStream(bg3Path);
				bg3Bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				
				bg3Bitmap.recycle();
				out = new FileOutputStream(bg4Path);
				bg4Bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				bg4Bitmap.recycle();
				
				out = new FileOutputStream(bgDefaultPath);
				bgDefaultmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				
				bgDefaultmap.recycle();
				// The flag is committed only after all five files are written; an exception on any
				// file skips it, so the copy is repeated on the next launch.
				SharedPreferences.Editor edit = copyData.edit();
				edit.putBoolean("copythemeend",true);
				edit.commit();
				
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				try
				{
					if (out != null)
					{
						out.flush(); 
						out.close();
					}
	            } catch (IOException e) 
	            { 
	            }
			}  
		}
		
		
	}
}
