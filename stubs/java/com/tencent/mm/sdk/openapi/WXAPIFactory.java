/*
 * Stand-in for the old WeChat open SDK (com.tencent.mm.sdk.openapi.WXAPIFactory), which no package
 * registry serves. Own code written from this project's callers (MainActivity, WXEntryActivity).
 * No WeChat is installed here: the API says so by refusing to register or send. A response that the
 * host hands in, in this stand-in's own intent format (EXTRA_RESP_ERRCODE), reaches the handler.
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

	/** 回调 Intent 中回应的错误码（int）：本替身自定的格式，没有它的 Intent 不是回调 */
	public static final String EXTRA_RESP_ERRCODE = "wxstub.resp.errcode";

	/**
	 * 获取IWXAPI实例。本机没有安装微信，返回的实例拒绝注册与发送
	 * @param context
	 * @param appId
	 * @param checkSignature
	 * @return IWXAPI
	 */
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		// The appId and checkSignature arguments are ignored, and the context is not kept.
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
				if (intent == null || !intent.hasExtra(EXTRA_RESP_ERRCODE)) {
					return false;
				}
				BaseResp resp = new BaseResp() {
				};
				resp.errCode = intent.getIntExtra(EXTRA_RESP_ERRCODE, BaseResp.ErrCode.ERR_OK);
				// Only onResp is ever called here. The WeChat SDK's handleIntent also passes
				// requests coming from WeChat to onReq.
				handler.onResp(resp);
				return true;
			}
		};
	}
}
