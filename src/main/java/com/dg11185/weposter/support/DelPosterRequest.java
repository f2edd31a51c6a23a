/*
 * Sends the poster id as worksId to the delete path; the answer has no fields of its own.
 */
package com.dg11185.weposter.support;

import com.dg11185.libs.network.http.client.HttpRequest;

/** Deletes a poster (POST). */
public class DelPosterRequest extends HttpRequest<DelPosterResponse> {

	public DelPosterRequest(String id) {
		super("/works/delete", DelPosterResponse.class);
		addParam("worksId", id);
	}
}
