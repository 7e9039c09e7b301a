/*
 * Stand-in for the old WeChat open SDK (com.tencent.mm.sdk.openapi.SendMessageToWX), which no package
 * registry serves. Own code written from this project's callers (MainActivity, WXEntryActivity).
 * No WeChat is installed here: the API says so by refusing every call.
 */
package com.tencent.mm.sdk.openapi;

/**
 * 发送消息到微信
 */
public class SendMessageToWX {

	/**
	 * 发送消息的请求
	 */
	public static class Req extends BaseReq {
		/** 发到朋友圈 */
		public static final int WXSceneTimeline = 1;

		/** 要发送的消息 */
		public WXMediaMessage message;
		/** 发送的场景，如WXSceneTimeline */
		public int scene;
	}
}
