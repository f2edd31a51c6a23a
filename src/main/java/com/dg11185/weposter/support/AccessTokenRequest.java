/*
 * Builds a request to the access_token path that carries the app id, secret, sign-in code and
 * grant type as parameters, and parses the answer into AccessTokenResponse.
 */
package com.dg11185.weposter.support;

import com.dg11185.libs.network.http.client.HttpRequest;

/** WeChat OAuth: sign-in code to access token and openid (GET). */
public class AccessTokenRequest extends HttpRequest<AccessTokenResponse> {

	public AccessTokenRequest(String appId, String secret, String code, String grantType) {
		super("/sns/oauth2/access_token", AccessTokenResponse.class);
		addParam("appid", appId);
		addParam("secret", secret);
		addParam("code", code);
		addParam("grant_type", grantType);
	}
}
