/*
 * Takes no parameters; the answer from the list path is parsed into GetFormatListResponse.
 */
package com.dg11185.weposter.support;

import com.dg11185.libs.network.http.client.HttpRequest;

/** All templates (GET). */
public class GetFormatListRequest extends HttpRequest<GetFormatListResponse> {

	public GetFormatListRequest() {
		super("/format/list", GetFormatListResponse.class);
	}
}
