/*
 * Sends tabIndex, pageSize and pageNo as parameters of the square path; the tab value chooses
 * which listing the server returns.
 */
package com.dg11185.weposter.support;

import com.dg11185.libs.network.http.client.HttpRequest;

/** A page of the square's public posters (GET): tab 1 recommended, 2 most liked, 4 newest. */
public class GetSquarePostersRequest extends HttpRequest<GetSquarePostersResponse> {

	public GetSquarePostersRequest(int tabIndex, int pageSize, int pageNo) {
		super("/works/square", GetSquarePostersResponse.class);
		addParam("tabIndex", tabIndex);
		addParam("pageSize", pageSize);
		addParam("pageNo", pageNo);
	}
}
