// 百度地图 SDK（com.baidu.mapapi）的替身：MKGeneralListener，BMapManager.init 的第二个参数的类型。
package com.baidu.mapapi;

/**
 * BMapManager 的一般事件监听。替身不连网络、不校验 key，没有事件要报告，所以这里没有方法。
 */
public interface MKGeneralListener {
}
