// 百度地图 SDK（com.baidu.mapapi）的替身：MKSearchListener，MKSearch 各种检索结果的回调。
package com.baidu.mapapi;

/**
 * 检索结果回调，都在主线程上调用。error 为 0 表示成功。替身的 {@link MKSearch} 只会调用 {@link #onGetAddrResult(MKAddrInfo, int)}。
 */
public interface MKSearchListener {

	/**
	 * 反地理编码的结果
	 */
	void onGetAddrResult(MKAddrInfo addrInfo, int error);

	/**
	 * POI 检索的结果
	 */
	void onGetPoiResult(MKPoiResult poiResult, int type, int error);

	/**
	 * POI 详情检索的结果
	 */
	void onGetPoiDetailSearchResult(int type, int error);

	/**
	 * 驾车路线的结果
	 */
	void onGetDrivingRouteResult(MKDrivingRouteResult drivingResult, int error);

	/**
	 * 公交换乘路线的结果
	 */
	void onGetTransitRouteResult(MKTransitRouteResult transitResult, int error);

	/**
	 * 步行路线的结果
	 */
	void onGetWalkingRouteResult(MKWalkingRouteResult walkingResult, int error);

	/**
	 * 公交线路详情的结果
	 */
	void onGetBusDetailResult(MKBusLineResult busLineResult, int error);

	/**
	 * 联想词的结果
	 */
	void onGetSuggestionResult(MKSuggestionResult suggestionResult, int error);

	/**
	 * 短串分享地址的结果
	 */
	void onGetRGCShareUrlResult(String shareUrl, int error);
}
