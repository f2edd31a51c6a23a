/*
 * Sends the poster id as worksId to the detail path, the same key the delete request uses.
 */
package com.dg11185.weposter.support;

import com.dg11185.libs.network.http.client.HttpRequest;

/** A poster with its pages (GET). */
public class GetPosterDetailRequest extends HttpRequest<GetPosterDetailResponse> {

	public GetPosterDetailRequest(String id) {
		super("/works/detail", GetPosterDetailResponse.class);
		addParam("worksId", id);
	}
}
