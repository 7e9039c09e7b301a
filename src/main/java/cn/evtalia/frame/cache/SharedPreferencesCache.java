/*
 * Wraps the "welcome_version" preferences file to read and store one integer under "icon_version".
 * newInstance must run first, or both methods throw on the null field.
 */
package cn.evtalia.frame.cache;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesCache {

	private static SharedPreferences wvpreferences;
	
	public static void newInstance(Context mContext){
		wvpreferences = mContext.getSharedPreferences("welcome_version", Context.MODE_PRIVATE);
	}

	public static int getImgVersion(){
		// Returns 0 until a version has been saved.
		return wvpreferences.getInt("icon_version", 0);
	}
	
	public static void saveImgVersion(int versioncode){
		SharedPreferences.Editor editor = wvpreferences.edit();
		editor.putInt("icon_version", versioncode);
		// commit writes synchronously, so the value is on disk when this returns.
		editor.commit();
	}
}
