// 百度定位 SDK（com.baidu.location）的替身：BDLocation，一次定位的结果；地址由定位点的经纬度写成，不查百度服务器。
package com.baidu.location;

/**
 * 一次定位的结果。
 */
public class BDLocation {

	/**
	 * Holds only an address; the Baidu SDK's BDLocation also carries coordinates and a result
	 * code.
	 */
	private final String addrStr;

	BDLocation(String addrStr) {
		this.addrStr = addrStr;
	}

	/**
	 * 地址文字，如 "云南省昆明市 北纬25.05520° 东经102.72650° 附近"（昆明一带的点带上"云南省昆明市"），按百度坐标写出。
	 * 
	 * @return 定位失败或未设 addrType 为 "all" 时为 null
	 */
	public String getAddrStr() {
		return addrStr;
	}
}
