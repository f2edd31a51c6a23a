/*
 * Sends the account and the password as parameters of the login path and parses the answer as a
 * LoginResponse.
 */
package com.dg11185.weposter.support;

import com.dg11185.libs.network.http.client.HttpRequest;

/** Signs in with account and password (POST). */
public class LoginRequest extends HttpRequest<LoginResponse> {

	public LoginRequest(String account, String password) {
		super("/user/login", LoginResponse.class);
		addParam("account", account);
		addParam("password", password);
	}
}
