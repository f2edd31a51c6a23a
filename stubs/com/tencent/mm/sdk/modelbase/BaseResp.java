/*
 * Stand-in for the WeChat open SDK (a sign-in and sharing service; not the real SDK): only what
 * the app calls, written from its callers. See openapi.StandInWXAPI.
 */
package com.tencent.mm.sdk.modelbase;

/** WeChat's answer to a request. */
public class BaseResp {

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}

	public int errCode;
	public String errStr;
	public String transaction;
}
