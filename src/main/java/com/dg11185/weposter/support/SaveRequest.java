/*
 * Serializes the whole WorksBaseBean to one JSON string with fastjson and sends it as the single
 * data parameter.
 */
package com.dg11185.weposter.support;

import com.alibaba.fastjson.JSON;
import com.dg11185.libs.network.http.client.HttpRequest;
import com.dg11185.weposter.support.bean.WorksBaseBean;

/** Saves a poster, new or changed (POST); the answer holds its id. */
public class SaveRequest extends HttpRequest<SaveResponse> {

	public SaveRequest(WorksBaseBean works) {
		super("/works/save", SaveResponse.class);
		addParam("data", JSON.toJSONString(works));
	}
}
