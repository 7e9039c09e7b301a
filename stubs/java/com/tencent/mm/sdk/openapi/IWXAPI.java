/*
 * Stand-in for the old WeChat open SDK (com.tencent.mm.sdk.openapi.IWXAPI), which no package
 * registry serves. Own code written from this project's callers (MainActivity, WXEntryActivity).
 * No WeChat is installed here: the API says so by refusing every call.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

/**
 * 第三方应用与微信通信的接口
 */
public interface IWXAPI {

	/**
	 * 将应用的appId注册到微信
	 * @param appId
	 * @return 是否注册成功
	 */
	boolean registerApp(String appId);

	/**
	 * 发送请求到微信
	 * @param req
	 * @return 是否发送成功
	 */
	boolean sendReq(BaseReq req);

	/**
	 * 处理微信回调的Intent，把请求或回应交给handler
	 * @param intent
	 * @param handler
	 * @return 是否是微信的回调
	 */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
