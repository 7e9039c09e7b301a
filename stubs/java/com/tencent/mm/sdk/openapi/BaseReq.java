/*
 * Stand-in for the old WeChat open SDK (com.tencent.mm.sdk.openapi.BaseReq), which no package
 * registry serves. Own code written from this project's callers (MainActivity, WXEntryActivity).
 * No WeChat is installed here: the API says so by refusing every call.
 */
package com.tencent.mm.sdk.openapi;

/**
 * 发往微信的请求
 */
public abstract class BaseReq {

	/** 唯一标识一个请求 */
	public String transaction;
}
