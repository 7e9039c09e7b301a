// 百度地图 SDK（com.baidu.mapapi）的替身：MKSearch，检索服务；替身不连百度服务器，反地理编码的地址由所给的点算出。
package com.baidu.mapapi;

import android.os.Handler;
import android.os.Looper;

import java.util.Locale;

/**
 * 检索服务。先 {@link #init(BMapManager, MKSearchListener)}，结果通过监听在主线程上给出。
 */
public class MKSearch {

	private MKSearchListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * 初始化。
	 * 
	 * @return manager 和 listener 都不为 null 时为 true
	 */
	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		return manager != null && listener != null;
	}

	/**
	 * 反地理编码：由地图点得到地址，结果（error 为 0）稍后在主线程上交给 {@link MKSearchListener#onGetAddrResult(MKAddrInfo, int)}。
	 * 地址由点的经纬度写成，如 "云南省昆明市 北纬25.04943° 东经102.72020° 附近"（昆明一带的点带上"云南省昆明市"）。
	 * 
	 * @param point 百度坐标点
	 * @return 0 表示已发出；未 init 或 point 为 null 时为 -1
	 */
	public int reverseGeocode(GeoPoint point) {
		if (listener == null || point == null) {
			return -1;
		}
		final MKSearchListener target = listener;
		final MKAddrInfo info = new MKAddrInfo();
		info.strAddr = addressOf(point.getLatitudeE6() / 1E6, point.getLongitudeE6() / 1E6);
		handler.post(new Runnable() {
			@Override
			public void run() {
				target.onGetAddrResult(info, 0);
			}
		});
		return 0;
	}

	/**
	 * 由经纬度（度）写出地址文字（定位结果的地址也由它写出）。
	 */
	public static String addressOf(double lat, double lon) {
		// This static helper is specific to this stub; the Baidu SDK's MKSearch does not expose a
		// method that turns coordinates into text locally.
		String where = "";
		// 昆明市辖区的大致范围
		if (lat >= 24.3 && lat <= 26.6 && lon >= 102.1 && lon <= 103.7) {
			where = "云南省昆明市 ";
		}
		return where + String.format(Locale.US, "%s%.5f° %s%.5f° 附近", lat >= 0 ? "北纬" : "南纬", Math.abs(lat),
				lon >= 0 ? "东经" : "西经", Math.abs(lon));
	}
}
