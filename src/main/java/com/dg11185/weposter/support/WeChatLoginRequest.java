/*
 * Forwards the WeChat profile's openid, nickname, head image URL and sex as parameters, so it
 * needs the answer from GetWxUserInfoRequest first.
 */
package com.dg11185.weposter.support;

import com.dg11185.libs.network.http.client.HttpRequest;

/** Signs in to the poster server as a WeChat user (GET). */
public class WeChatLoginRequest extends HttpRequest<WeChatLoginResponse> {

	public WeChatLoginRequest(GetWxUserInfoResponse info) {
		super("/user/wxlogin", WeChatLoginResponse.class);
		addParam("openId", info.getOpenid());
		addParam("nickName", info.getNickname());
		addParam("headImgUrl", info.getHeadimgurl());
		addParam("sex", info.getSex());
	}
}
