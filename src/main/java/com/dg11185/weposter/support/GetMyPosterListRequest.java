/*
 * Sends userId, pageSize and pageNo to the mine path; e.g. pageSize 10 with pageNo 2 asks for the
 * second block of ten.
 */
package com.dg11185.weposter.support;

import com.dg11185.libs.network.http.client.HttpRequest;

/** A page of the user's posters, newest first (GET, pageNo from 1). */
public class GetMyPosterListRequest extends HttpRequest<GetMyPosterListResponse> {

	public GetMyPosterListRequest(String userId, int pageSize, int pageNo) {
		super("/works/mine", GetMyPosterListResponse.class);
		addParam("userId", userId);
		addParam("pageSize", pageSize);
		addParam("pageNo", pageNo);
	}
}
