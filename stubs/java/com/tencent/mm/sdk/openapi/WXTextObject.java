/*
 * Stand-in for the old WeChat open SDK (com.tencent.mm.sdk.openapi.WXTextObject), which no package
 * registry serves. Own code written from this project's callers (MainActivity, WXEntryActivity).
 * No WeChat is installed here: the API says so by refusing every call.
 */
package com.tencent.mm.sdk.openapi;

/**
 * 文本消息内容
 */
public class WXTextObject implements WXMediaMessage.IMediaObject {

	public String text;
}
