/*
 * Converts a WGS-84 position into the offset (GCJ-02) position through wgtochina_lb. Input and
 * output are integers in 1/3686400-degree units. The method scales to degrees and applies the two
 * private polynomial transforms around 105°E, 35°N. It then turns their results into degrees along
 * the ellipsoid and writes the answer back in the same units.
 */
package cn.evtalia.travelkm.map.tools;

/**
 * WGS-84坐标转换为偏移后的坐标（GCJ-02）
 * <p>
 * 用公开的转换算法：以克拉索夫斯基椭球为底的偏移多项式；中国境外的点不偏移。
 * 经纬度的单位均为1/3686400度（1度=3686400）。
 */
public class LatLongOffSet {

	/** 1度的长度 */
	private static final double UNIT = 3686400.0;
	/** 克拉索夫斯基椭球长半轴 */
	private static final double A = 6378245.0;
	/** 克拉索夫斯基椭球第一偏心率的平方 */
	private static final double EE = 0.00669342162296594323;

	public LatLongOffSet() {
	}

	/**
	 * WGS-84坐标转换为偏移后的坐标
	 * 
	 * @param flag	调用次序（0、1），本算法不加随机扰动，两次结果相同
	 * @param lng	经度（1/3686400度）
	 * @param lat	纬度（1/3686400度）
	 * @param height	高度，不用
	 * @param week	GPS周，不用
	 * @param time	GPS周内秒，不用
	 * @param point	输出偏移后的经纬度（1/3686400度）
	 * @return 0为成功
	 */
	public int wgtochina_lb(int flag, int lng, int lat, int height, int week, int time, CDPoint point) {
		// UNIT is a double, so this is floating division. For example, 102.7° arrives as 378593280
		// and becomes 102.7 again.
		double lon = lng / UNIT;
		double la = lat / UNIT;
		// Points outside this longitude and latitude box are written back unchanged.
		if (lon >= 72.004 && lon <= 137.8347 && la >= 0.8293 && la <= 55.8271) {
			double dLat = transformLat(lon - 105.0, la - 35.0);
			double dLon = transformLon(lon - 105.0, la - 35.0);
			// The radians come from the input latitude before any shift is added, so both
			// corrections use the same latitude.
			double radLat = la / 180.0 * Math.PI;
			double magic = Math.sin(radLat);
			magic = 1 - EE * magic * magic;
			double sqrtMagic = Math.sqrt(magic);
			dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
			dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
			la += dLat;
			lon += dLon;
		}
		point.setLongitude(lon * UNIT);
		point.setLatitude(la * UNIT);
		// Always returns 0; the flag, height, week and time arguments do not affect the result.
		return 0;
	}

	private static double transformLat(double x, double y) {
		double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
		ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
		return ret;
	}

	private static double transformLon(double x, double y) {
		double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
		ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
		return ret;
	}
}
