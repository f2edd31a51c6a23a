/*
 * Sends the poster id as worksId and the boolean isHot as parameters; the answer reports both
 * flags after the change.
 */
package com.dg11185.weposter.support;

import com.dg11185.libs.network.http.client.HttpRequest;

/** Flips a poster's recommend flag (isHot true) or its template flag (isHot false) (GET). */
public class SetCommendRequest extends HttpRequest<SetCommendWorksResponse> {

	public SetCommendRequest(String id, boolean isHot) {
		super("/works/commend", SetCommendWorksResponse.class);
		addParam("worksId", id);
		addParam("isHot", isHot);
	}
}
