/*
 * Sends the template id to the detail path as the long formatId parameter; the answer lands in
 * GetFormatDetailResponse.
 */
package com.dg11185.weposter.support;

import com.dg11185.libs.network.http.client.HttpRequest;

/** One template (GET). */
public class GetFormatDetailRequest extends HttpRequest<GetFormatDetailResponse> {

	public GetFormatDetailRequest(long formatId) {
		super("/format/detail", GetFormatDetailResponse.class);
		addParam("formatId", formatId);
	}
}
