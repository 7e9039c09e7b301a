/*
 * Stand-in for the old WeChat open SDK (com.tencent.mm.sdk.openapi.BaseResp), which no package
 * registry serves. Own code written from this project's callers (MainActivity, WXEntryActivity).
 * No WeChat is installed here: the API says so by refusing every call.
 */
package com.tencent.mm.sdk.openapi;

/**
 * 微信返回的回应
 */
public abstract class BaseResp {

	/**
	 * 错误码
	 */
	public interface ErrCode {
		/** 成功 */
		int ERR_OK = 0;
		/** 用户取消 */
		int ERR_USER_CANCEL = -2;
		/** 认证被拒绝 */
		int ERR_AUTH_DENIED = -4;
	}

	/** 错误码，见ErrCode */
	public int errCode;
}
