/*
 * Stand-in for the WeChat open SDK (a sign-in and sharing service; not the real SDK): only what
 * the app calls, written from its callers. See openapi.StandInWXAPI.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

/** Makes the WeChat handle: here always a StandInWXAPI. */
public final class WXAPIFactory {

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		// The context and appId are ignored here, whereas the SDK's factory builds its handle from
		// both.
		return new StandInWXAPI();
	}
}
