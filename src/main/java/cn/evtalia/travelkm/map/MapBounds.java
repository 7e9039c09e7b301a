package cn.evtalia.travelkm.map;

import com.baidu.mapapi.GeoPoint;

/**
 * 路况地图的服务范围（昆明市，百度坐标）；定位点在范围外时提示已离开昆明
 */
public class MapBounds {

	/** 左下角（西南） */
	public static GeoPoint leftbottom = new GeoPoint(24383000, 102167000);
	/** 右上角（东北） */
	public static GeoPoint righttop = new GeoPoint(26550000, 103683000);
}
