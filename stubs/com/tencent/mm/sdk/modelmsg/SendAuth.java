/*
 * Stand-in for the WeChat open SDK (a sign-in and sharing service; not the real SDK): only what
 * the app calls, written from its callers. See openapi.StandInWXAPI.
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/** Sign-in: the request asks for a code, the answer brings it back with the request's state. */
public final class SendAuth {

	private SendAuth() {
	}

	public static class Req extends BaseReq {

		public String scope;
		public String state;

		@Override
		public int getType() {
			return 1;
		}
	}

	public static class Resp extends BaseResp {

		public String code;
		public String state;
	}
}
