/*
 * Stand-in for the WeChat open SDK (a sign-in and sharing service; not the real SDK): only what
 * the app calls, written from its callers. See openapi.StandInWXAPI.
 */
package com.tencent.mm.sdk.modelmsg;

/** A shared web page. */
public class WXWebpageObject implements WXMediaMessage.IMediaObject {

	public String webpageUrl;
}
