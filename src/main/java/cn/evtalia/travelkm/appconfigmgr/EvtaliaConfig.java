/*
 * Wraps one SharedPreferences file and a Context to store app settings such as first-run flags,
 * user fields and city data, and to ask the device for the app version, network state and
 * installed packages. Callers usually share one object through Instance() and must call
 * SetSharedpreferencesFileName first, because that call sets both setting and context. Before
 * then, the preference and Context methods throw NullPointerException. contrastPartner drives the
 * reset path through clearBag and removeOverdueOfflineMap.
 */
package cn.evtalia.travelkm.appconfigmgr;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import cn.evtalia.travelkm.R;
import cn.evtalia.travelkm.db.entity.User;
import cn.evtalia.utils.FileHelper;

import java.io.IOException;

public class EvtaliaConfig {
	private static EvtaliaConfig instance = null;

	SharedPreferences setting;

	private String SHAREDPREFERENCES = "";

	Context context;

	/**
	 * Creates the shared instance on first use and is synchronized, so two threads calling at once
	 * cannot each create their own. The constructor is public, so other instances can still exist
	 * and do not share the prepared setting.
	 */
	public synchronized static EvtaliaConfig Instance() {
		if (instance == null) {
			instance = new EvtaliaConfig();
		}
		return instance;
	}

	public EvtaliaConfig() {
		SHAREDPREFERENCES = "TRAFFICMAPCONFIG";
	}

	/**
	 * Stores the context and opens the named preferences file in private mode. With a null
	 * context, setting is not opened, the null context is still stored, and the method throws
	 * NullPointerException.
	 */
	public void SetSharedpreferencesFileName(Context context, String strName) {
		if (TextUtils.isEmpty(strName)) {
			SHAREDPREFERENCES = "TRAFFICMAPCONFIG";
		}
		SHAREDPREFERENCES = strName;

		this.context = context;
		if (context != null)
			setting = context.getSharedPreferences(strName, Context.MODE_PRIVATE);
		if (setting == null || context == null) {
			throw new NullPointerException();
		}
	}
	
	public String getAppVersionName() {
		return context.getString(R.string.versionname);
	}
	
	/**
	 * Reads versionCode from this app's installed package info. Any failure is swallowed and -1 is
	 * returned instead.
	 */
	public int getAppVersionCode() {
		int verCode = -1;
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(
					context.getPackageName(), 0);
			verCode = info.versionCode;
		} catch (Exception e) {
		}
		return verCode;
	}
	
	/**
	 * Each removal is committed on its own, so a failure part way through leaves the earlier keys
	 * already gone. The map deletion only starts a thread, so the final commit can finish before
	 * any files are deleted.
	 */
	public void clearBag() {
		setting.edit().remove(AppConfig.EXCEPTIONS_OLD).commit();
		setting.edit().remove(AppConfig.EXCEPTIONS).commit();
		removeOverdueOfflineMap();
		setting.edit().remove(AppConfig.CITY_LIST).remove(AppConfig.CITY_VERSION).commit();
	}
	
	/**
	 * Does nothing unless FileHelper.isSDCard() returns true. Otherwise the deletions run on a new
	 * thread and the method returns at once. An IOException skips the remaining deletions and is
	 * only printed to standard error.
	 */
	public void removeOverdueOfflineMap() {
		if (FileHelper.isSDCard()) {
			new Thread(
				new Runnable() {
					@Override
					public void run() {
						//删除地图文件
						FileHelper fileTools = new FileHelper();
						try {
							if (fileTools.isFileExist(AppConfig.SD_OFFLINE_MAP_PATH)) {
								fileTools.deleteDir(AppConfig.SD_OFFLINE_MAP_PATH);
							}
							//地图瓦片配置文件
							if (fileTools.isFileExist(AppConfig.SD_MAP_CONFIG_PATH)) {
								fileTools.deleteDir(AppConfig.SD_MAP_CONFIG_PATH);
							}
							//原始目录
							if (fileTools.isFileExist(AppConfig.SD_OLD_DIR)) {
								fileTools.deleteDir(AppConfig.SD_OLD_DIR);
							}
						} catch (IOException e) {
							System.err.println("删除地图瓦片缓存及相关无用目录异常: "+e);
						}
					}
				}).start();
		}
	}
	
	public final String EVTALIA_2_PACKAGE="com.evtalia.activity";
	public final String EVTALIA_3_PACKAGE="pc.com.evtalia.activity";
	
	/**
	 * Runs clearBag only when the stored partner code is absent or differs from the fixed value,
	 * and then stores that value. On later calls with the same stored code, nothing is cleared.
	 */
	public void contrastPartner() {
		String partnerCode=setting.getString("cn.evtalia.partner_code", null);
		if(partnerCode==null||!partnerCode.equals("5678901234"))
		{
			clearBag();
			setting.edit().putString("cn.evtalia.partner_code", "5678901234").commit();
		}	
	}

	/**
	 * Returns false when there is no active network; otherwise it reports whether that network is
	 * available.
	 */
	public boolean isNetWork() {
		ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info != null) {
				return info.isAvailable();
		}
		return false;
	}
	
	public boolean isFirstLogin() {
		return setting.getBoolean(AppConfig.FIRST_MARK, true);
	}
	
	public void setFirstLogin() {
		setting.edit().putBoolean(AppConfig.FIRST_MARK, false).commit();
	}
	
	public void setUserInfo(Context tContext, String strUserName, String strPassword, String strNo, String strLicense, int nRememberPassword) {
		
		SharedPreferences.Editor editor = setting.edit();
		editor.putString(AppConfig.USERNAME, strUserName);
		editor.putString(AppConfig.PASSWORD, strPassword);		
		editor.putString(AppConfig.SERVERNO, strNo);
		editor.putString(AppConfig.LICENSE, strLicense);
		editor.putInt(AppConfig.REMEMBERPASSWORD, nRememberPassword);
		editor.commit();		
	}
	
	/**
	 * Only the stored user name, or an empty string if none was stored, is copied into user.
	 */
	public void getUserInfo(Context tContext, User user) {
		
		String strUserName = setting.getString(AppConfig.USERNAME, "");
		String strPassword = setting.getString(AppConfig.PASSWORD, "");
		String strNo = setting.getString(AppConfig.SERVERNO, "");
		String strLicense = setting.getString(AppConfig.LICENSE, "");
		setting.getInt(AppConfig.REMEMBERPASSWORD, 0);
		user.setName(strUserName);
	}
	
	public String getCitylistVersion() {
		return setting.getString(AppConfig.CITYLISTVERSION, "");
	}
	
	public void setCitylistVersion(String strCitylistVersion) {
		setting.edit().putString(AppConfig.CITYLISTVERSION, strCitylistVersion).commit();
	}
	
	public String getCityCode() {
		return setting.getString(AppConfig.CITY_CODE, null);
	}
	
	public void setCityCode(String cityCode) {
		setting.edit().putString(AppConfig.CITY_CODE, cityCode).commit();
	}
	
	/**
	 * 判断是否有旧版本
	 */
	public boolean isEvtalia2Application(){
		boolean installed =false;
		try {
			context.getPackageManager().getPackageInfo(EVTALIA_2_PACKAGE, 0);
			installed =true;
		} catch(PackageManager.NameNotFoundException e) {
			installed =false;
		}
		return installed;
	}
	
	/**
	 * 判断是否有新版本
	 */
	public boolean isEvtalia3Application(){
		boolean installed =false;
		try {
			context.getPackageManager().getPackageInfo(EVTALIA_3_PACKAGE, 0);
			installed =true;
		} catch(PackageManager.NameNotFoundException e) {
			installed =false;
		}
		return installed;
	}

	public boolean isFirstUseFavorite() {
		return setting.getBoolean(AppConfig.FIRST_FAVORITES_HELP, true);
	}
	
	/**
	 * 第一次打开页面 ,true=显示，false=不显示
	 */
	public void setFirstUseFavorite() {
		setting.edit().putBoolean(AppConfig.FIRST_FAVORITES_HELP, false).commit();
	}
}
