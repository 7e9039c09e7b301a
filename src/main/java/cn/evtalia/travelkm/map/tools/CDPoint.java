/*
 * A mutable longitude and latitude pair. Both start at 0.0 and nothing checks their range, so the
 * unit depends on the code that fills them.
 */
package cn.evtalia.travelkm.map.tools;

/**
 * 经纬度点（单位：度）
 */
public class CDPoint {

	private double longitude;// 经度
	private double latitude;// 纬度

	public CDPoint() {
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
}
