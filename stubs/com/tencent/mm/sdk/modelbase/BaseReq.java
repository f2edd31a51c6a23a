/*
 * Stand-in for the WeChat open SDK (a sign-in and sharing service; not the real SDK): only what
 * the app calls, written from its callers. See openapi.StandInWXAPI.
 */
package com.tencent.mm.sdk.modelbase;

/** A request the app sends to WeChat. */
public abstract class BaseReq {

	public String transaction;

	public abstract int getType();
}
