/*
 * Keeps the user's last map zoom level and center in a private SharedPreferences file and reads
 * them back with fallbacks. One lazily created instance holds the preferences. recordLevel and
 * recordMapCenter write or clear entries, and recordMapInit clears both. The getters return stored
 * values or defaults: zoom 15, or the current city's center from metadata when no center is saved.
 */
package cn.evtalia.travelkm.map.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.evtalia.travelkm.modul.metadata.CityData;
import cn.evtalia.travelkm.modul.metadata.MainMgr;
import cn.evtalia.travelkm.modul.metadata.MetadataMgr;

public class MapMgr {

	static private MapMgr instance = null;

	/**
	 * Only the first call's context is used to open the preferences; later contexts are ignored.
	 */
	static public MapMgr Instance(Context context) {
		if (instance == null)
			instance = new MapMgr(context);
		return instance;
	}

	private final SharedPreferences setting;
	public static final String SHARED_MAP = "evtalia.map";// 地图模块使用的SharedPreferences名称
	private final String MAP_LEVEL = "evtalia_mapLevel"; // 地图等级
	private final String MAP_LATITUDE = "map_latitude";
	private final String MAP_LONGITUDE = "map_longitude";

	private MapMgr(Context context) {
		setting = context.getSharedPreferences(SHARED_MAP, Context.MODE_PRIVATE);
	}

	/**
	 * 清除已保存的地图缩放级别和中心点
	 */
	public void recordMapInit() {
		recordLevel(0);
		recordMapCenter(null);
	}

	/**
	 * 用户自定义地图缩放参数
	 * 
	 * @param level
	 */
	public void recordLevel(int level) {
		// Levels 1 to 10 change nothing and leave any stored level. Above 10 stores the level, and
		// 0 or below removes it, e.g. recordLevel(8) keeps a saved 16.
		if (level > 10)
			setting.edit().putInt(MAP_LEVEL, level).commit();
		if (level <= 0)
			setting.edit().remove(MAP_LEVEL).commit();
	}

	/**
	 * 用户自定义地图中心点
	 * 
	 * @param CenterPoint
	 */
	public void recordMapCenter(CDPoint CenterPoint) {
		if (CenterPoint != null) {
			// Coordinates are saved as strings because SharedPreferences has no double type; each
			// key is committed in its own edit.
			setting.edit()
					.putString(MAP_LONGITUDE,
							CenterPoint.getLongitude() + "").commit();
			setting.edit()
					.putString(MAP_LATITUDE,
							CenterPoint.getLatitude() + "").commit();
		} else {
			setting.edit().remove(MAP_LONGITUDE).commit();
			setting.edit().remove(MAP_LATITUDE).commit();
		}
	}

	/**
	 * 获取存储在setting里中的地图缩放
	 * 
	 * @return 缩放级别，默认值为15;
	 */
	public int getMapProvLevel() {
		// Returns 15 when nothing is stored, including after recordLevel(0).
		return setting.getInt(MAP_LEVEL, 15);
	}

	/**
	 * 获取存储在setting里中的地图中心点
	 * 
	 * @return 中心点,默认返回城市的中心点，但有可能为null
	 */
	public CDPoint getMapProvCenter(Context context) {
		String longitude = setting.getString(MAP_LONGITUDE, null);
		String latitude = setting.getString(MAP_LATITUDE, null);
		CDPoint cdPoint = null;
        
		// Both strings must be non-empty; if either is missing, the saved center is ignored and
		// the city center is used instead.
		if (!TextUtils.isEmpty(longitude)
				&& !TextUtils.isEmpty(latitude)) {
			cdPoint = new CDPoint();
			// Parses the text written by recordMapCenter back into doubles.
			cdPoint.setLongitude(Double.parseDouble(longitude));
			cdPoint.setLatitude(Double.parseDouble(latitude));
		} else {
			// 获取城市中心点
			MetadataMgr tMetadataMgr = MainMgr.Instance().getMetadataMgr();
			CityData city = tMetadataMgr.getCurCityInfo();
			// With no current city, the method returns null.
			if (city != null) {
				cdPoint = city.getCentrePoint();
			}
		}
		return cdPoint;
	}
}
