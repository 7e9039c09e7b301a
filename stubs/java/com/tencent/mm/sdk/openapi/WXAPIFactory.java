/*
 * Stand-in for the old WeChat open SDK (com.tencent.mm.sdk.openapi.WXAPIFactory), which no package
 * registry serves. Own code written from this project's callers (MainActivity, WXEntryActivity).
 * No WeChat is installed here: the API says so by refusing every call.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * 获取IWXAPI实例的工厂
 */
public class WXAPIFactory {

	private static final String TAG = "WXAPI";

	/**
	 * 获取IWXAPI实例。本机没有安装微信，返回的实例拒绝所有调用
	 * @param context
	 * @param appId
	 * @param checkSignature
	 * @return IWXAPI
	 */
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				Log.w(TAG, "WeChat is not installed; registerApp(" + id + ") refused");
				return false;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				Log.w(TAG, "WeChat is not installed; request " + (req == null ? null : req.transaction) + " not sent");
				return false;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				// 没有微信，也就没有微信的回调
				return false;
			}
		};
	}
}
