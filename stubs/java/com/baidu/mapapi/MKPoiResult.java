// 百度地图 SDK（com.baidu.mapapi）的替身：MKPoiResult，MKSearchListener 中的结果类型；替身不做这种检索，它只是个类型。
package com.baidu.mapapi;

/**
 * 检索结果类型，只用在 {@link MKSearchListener} 的方法签名里；替身的 {@link MKSearch} 不会给出它。
 */
public class MKPoiResult {
}
