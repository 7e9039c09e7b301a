/*
 * Converts app coordinates to Baidu map points and tests whether a point lies inside the map
 * view's visible area. Both converters scale degrees to integer microdegrees to build a GeoPoint,
 * pass it through the Baidu SDK's GCJ-02 or WGS-84 conversion, and decode the result. The CDPoint
 * overload of isPointInWindow treats its input as GCJ-02.
 */
package cn.evtalia.travelkm.map.tools;

import com.baidu.mapapi.CoordinateConvert;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;

public class MapBaiduTools {

	/*
	 * 将GCJ-02坐标转换为百度坐标
	 */
	public static GeoPoint LatLongOffSetBaidu(CDPoint cdPoint) {
        // The cast truncates toward zero, e.g. 25.0421234567 degrees becomes 25042123
        // microdegrees.
        GeoPoint geoPoint = new GeoPoint(
                (int)(cdPoint.getLatitude()*1e6),
                (int)(cdPoint.getLongitude()*1e6));
        
        return CoordinateConvert.bundleDecode(CoordinateConvert.fromGcjToBaidu(geoPoint));
	}
	

	/**
	 * Same steps as above, but the input is read as WGS-84.
	 */
	public static GeoPoint LatLongSetBaidu(CDPoint cdPoint) {
        GeoPoint geoPoint = new GeoPoint(
                (int)(cdPoint.getLatitude()*1e6),
                (int)(cdPoint.getLongitude()*1e6));
        
        return CoordinateConvert.bundleDecode(CoordinateConvert.fromWgs84ToBaidu(geoPoint));
	}

	public static boolean isPointInWindow(MapView mapView,GeoPoint geoPoint) {
		GeoPoint centerPoint = mapView.getMapCenter();
		int latSpan = mapView.getLatitudeSpan();
		int lonSpa = mapView.getLongitudeSpan();
		int mLat = geoPoint.getLatitudeE6();
		int mLon = geoPoint.getLongitudeE6();
		
		// Bounds are the center plus or minus half of each span using integer division, e.g.
		// center 25000000 and span 100001 give half 50000 and a range of 24950000 to 25050000;
		// points on an edge count as inside.
		int latMax = centerPoint.getLatitudeE6() + latSpan / 2;
		int latMini = centerPoint.getLatitudeE6() - latSpan / 2;
		int lonMax = centerPoint.getLongitudeE6() + lonSpa / 2;
		int lonMini = centerPoint.getLongitudeE6() - lonSpa / 2;
		
		return ((mLat >= latMini) && (mLat <= latMax) && (mLon >= lonMini) && (mLon <= lonMax));
	}

    public static boolean isPointInWindow(MapView mapView,CDPoint offPoint) {
        return isPointInWindow(mapView, LatLongOffSetBaidu(offPoint));
    }
}
