/*
 * Sends a request with no parameters to the audio list path and parses the answer into
 * GetAudioListResponse.
 */
package com.dg11185.weposter.support;

import com.dg11185.libs.network.http.client.HttpRequest;

/** The background music list (GET). */
public class GetAudioListRequest extends HttpRequest<GetAudioListResponse> {

	public GetAudioListRequest() {
		super("/audio/list", GetAudioListResponse.class);
	}
}
