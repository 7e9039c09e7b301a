/*
 * Stand-in for the old WeChat open SDK (com.tencent.mm.sdk.openapi.WXMediaMessage), which no package
 * registry serves. Own code written from this project's callers (MainActivity, WXEntryActivity).
 * No WeChat is installed here: the API says so by refusing every call.
 */
package com.tencent.mm.sdk.openapi;

/**
 * 微信消息：标题、描述和消息内容
 */
public class WXMediaMessage {

	/**
	 * 消息内容（文本等）
	 */
	public interface IMediaObject {
	}

	public String title;
	public String description;
	/**
	 * IMediaObject declares no methods here. The SDK's IMediaObject declares serialize,
	 * unserialize, type and checkArgs.
	 */
	public IMediaObject mediaObject;
}
