/*
 * Stand-in for the old WeChat open SDK (com.tencent.mm.sdk.openapi.IWXAPIEventHandler), which no package
 * registry serves. Own code written from this project's callers (MainActivity, WXEntryActivity).
 * No WeChat is installed here: the API says so by refusing every call.
 */
package com.tencent.mm.sdk.openapi;

/**
 * 接收微信发来的请求与回应
 */
public interface IWXAPIEventHandler {

	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
