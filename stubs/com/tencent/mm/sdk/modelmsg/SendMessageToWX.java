/*
 * Stand-in for the WeChat open SDK (a sign-in and sharing service; not the real SDK): only what
 * the app calls, written from its callers. See openapi.StandInWXAPI.
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

/** Sharing a message to a chat (WXSceneSession) or the timeline (WXSceneTimeline). */
public final class SendMessageToWX {

	private SendMessageToWX() {
	}

	public static class Req extends BaseReq {

		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		public int scene;

		@Override
		public int getType() {
			return 2;
		}
	}
}
