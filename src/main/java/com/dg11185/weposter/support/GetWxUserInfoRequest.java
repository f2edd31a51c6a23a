/*
 * Passes the access token and the openid from the access-token step as parameters; the profile
 * answer is parsed into GetWxUserInfoResponse.
 */
package com.dg11185.weposter.support;

import com.dg11185.libs.network.http.client.HttpRequest;

/** WeChat OAuth: the signed-in WeChat user's profile (GET). */
public class GetWxUserInfoRequest extends HttpRequest<GetWxUserInfoResponse> {

	public GetWxUserInfoRequest(String accessToken, String openId) {
		super("/sns/userinfo", GetWxUserInfoResponse.class);
		addParam("access_token", accessToken);
		addParam("openid", openId);
	}
}
