package cn.evtalia.travelkm.modul.systemsetting;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class UserData {

	private static SharedPreferences userdata;
	private static SharedPreferences.Editor editor;

	private static String username = "";

	public static void newInstance(Context mContext,String name) {
		// The preferences file is opened on the first call and again whenever the user changes.
		if (editor == null || !TextUtils.equals(username, name)) {
			username = name;
			userdata = mContext.getSharedPreferences(getShareFileName(),
				Context.MODE_PRIVATE);
			editor = userdata.edit();
		}
	}
	
	/**
	 * 返回每个用户存放信息内容的唯一文件名
	 * @return
	 */
	public static String getShareFileName(){
		// Device id "123" and user "u" give the name "123_u".
		return SystemData.DEVICEID+"_"+username;
	}
	
	
	/**
	 * 保存进度
	 * @param progress
	 */
	public static void writeDealProgress(int progress){
		// newInstance must be called first, because editor is null until then.
		editor.putInt("dealprogress", progress);
		editor.commit();
	}
	
	/**
	 * 获取保存的操作进度
	 * @Description  获取进度
	 */
	public static int getDealProgress(){
		// Returns 0 when no progress has been saved.
		return userdata.getInt("dealprogress", 0);
	}


}
