/*
 * Carries one point of interest from a search: latitude and longitude, a Baidu GeoPoint, name,
 * address, phone and a category, with getPoiType mapping a Chinese category label to that
 * category.
 */
package cn.evtalia.travelkm.map.entity;

import com.baidu.mapapi.GeoPoint;

public class PoiEntity {
	public double lat;
	public double lon;
	public GeoPoint point;//百度地图的点
	
	public String name;
	public String addr;
	public String tel;
	
	public PoiType type;//搜索类型
	
	public enum PoiType {
		JCZ, CGS, BMD, KCKP,JJD
	}
	
	/**
	 * Only the five exact labels match; null, empty or any other text yields null.
	 */
	public static PoiType getPoiType(final String typename) {
		if(typename != null && !"".equals(typename)) {
			if("检测站".equals(typename)) {
				return PoiType.JCZ;
			} else if("车管所".equals(typename)) {
				return PoiType.CGS;
			} else if("便民服务点".equals(typename)) {
				return PoiType.BMD;
			} else if("便民服务中心".equals(typename)) {
				return PoiType.KCKP;
			} else if("交警大队".equals(typename)) {
				return PoiType.JJD;
			}
		}
		return null;
	}
	
	public PoiEntity() {
		
	}

	/**
	 * lat and lon are not set here and stay 0.0; only point holds the position.
	 */
	public PoiEntity(GeoPoint point, String name, String addr, String tel, PoiType type) {

		this.point = point;
		this.name = name;
		this.addr = addr;
		this.tel = tel;
		this.type = type;
	}
	
	
	
	
}
