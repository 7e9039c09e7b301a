// 百度地图 SDK（com.baidu.mapapi）的替身：CoordinateConvert，把 WGS-84（GPS）和 GCJ-02（国测局）坐标换算成百度坐标 BD-09。
// 换算用公开的算法：WGS-84→GCJ-02 是以克拉索夫斯基椭球为底的偏移多项式（中国境外不偏移），GCJ-02→BD-09 是常见的 3000·π/180 旋转加平移公式。
package com.baidu.mapapi;

import android.os.Bundle;

/**
 * 坐标换算。fromXxxToBaidu 返回的 Bundle 交给 {@link #bundleDecode(Bundle)} 得到百度坐标点。
 */
public class CoordinateConvert {

	private static final String KEY_LAT = "latitudeE6";
	private static final String KEY_LON = "longitudeE6";

	/** 克拉索夫斯基椭球长半轴 */
	private static final double KRASOVSKY_A = 6378245.0;
	/** 克拉索夫斯基椭球第一偏心率的平方 */
	private static final double KRASOVSKY_EE = 0.00669342162296594323;
	/** BD-09 换算所用的角度系数 */
	private static final double BD_X_PI = Math.PI * 3000.0 / 180.0;

	/**
	 * GCJ-02 坐标换算成百度坐标。
	 * 
	 * @param point GCJ-02 点（微度）
	 * @return 交给 {@link #bundleDecode(Bundle)} 的结果
	 */
	public static Bundle fromGcjToBaidu(GeoPoint point) {
		double[] bd = gcjToBd(point.getLatitudeE6() / 1E6, point.getLongitudeE6() / 1E6);
		return encode(bd);
	}

	/**
	 * WGS-84 坐标换算成百度坐标。
	 * 
	 * @param point WGS-84 点（微度）
	 * @return 交给 {@link #bundleDecode(Bundle)} 的结果
	 */
	public static Bundle fromWgs84ToBaidu(GeoPoint point) {
		double[] bd = wgsToBd(point.getLatitudeE6() / 1E6, point.getLongitudeE6() / 1E6);
		return encode(bd);
	}

	/**
	 * 从换算结果中取出百度坐标点。
	 * 
	 * @return 百度坐标点；bundle 为 null 或不是换算结果时为 null
	 */
	public static GeoPoint bundleDecode(Bundle bundle) {
		if (bundle == null || !bundle.containsKey(KEY_LAT) || !bundle.containsKey(KEY_LON)) {
			return null;
		}
		return new GeoPoint(bundle.getInt(KEY_LAT), bundle.getInt(KEY_LON));
	}

	private static Bundle encode(double[] latLon) {
		Bundle bundle = new Bundle();
		bundle.putInt(KEY_LAT, (int) Math.round(latLon[0] * 1E6));
		bundle.putInt(KEY_LON, (int) Math.round(latLon[1] * 1E6));
		return bundle;
	}

	/**
	 * WGS-84 → BD-09，返回 {纬度, 经度}（度）。
	 */
	static double[] wgsToBd(double lat, double lon) {
		double[] gcj = wgsToGcj(lat, lon);
		return gcjToBd(gcj[0], gcj[1]);
	}

	/**
	 * GCJ-02 → BD-09，返回 {纬度, 经度}（度）。
	 */
	static double[] gcjToBd(double lat, double lon) {
		double z = Math.sqrt(lon * lon + lat * lat) + 0.00002 * Math.sin(lat * BD_X_PI);
		double theta = Math.atan2(lat, lon) + 0.000003 * Math.cos(lon * BD_X_PI);
		return new double[] { z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065 };
	}

	/**
	 * WGS-84 → GCJ-02，返回 {纬度, 经度}（度）；中国境外的点原样返回。
	 */
	static double[] wgsToGcj(double lat, double lon) {
		if (lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271) {
			return new double[] { lat, lon };
		}
		double dLat = offsetLat(lon - 105.0, lat - 35.0);
		double dLon = offsetLon(lon - 105.0, lat - 35.0);
		double radLat = lat / 180.0 * Math.PI;
		double magic = Math.sin(radLat);
		magic = 1 - KRASOVSKY_EE * magic * magic;
		double sqrtMagic = Math.sqrt(magic);
		dLat = (dLat * 180.0) / ((KRASOVSKY_A * (1 - KRASOVSKY_EE)) / (magic * sqrtMagic) * Math.PI);
		dLon = (dLon * 180.0) / (KRASOVSKY_A / sqrtMagic * Math.cos(radLat) * Math.PI);
		return new double[] { lat + dLat, lon + dLon };
	}

	private static double offsetLat(double x, double y) {
		double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
		ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
		return ret;
	}

	private static double offsetLon(double x, double y) {
		double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
		ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
		return ret;
	}
}
