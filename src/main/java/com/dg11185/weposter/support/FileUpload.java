/*
 * Wraps the shared HttpRequest so that callers only give a path and a file, chain their
 * parameters, and then call send(). send registers a listener that turns the library's success and
 * failure into Callback calls, then posts the request through NetClient.
 */
package com.dg11185.weposter.support;

import com.alibaba.fastjson.JSONObject;
import com.dg11185.libs.network.NetClient;
import com.dg11185.libs.network.http.client.HttpRequest;

import java.io.File;

/**
 * Posts a file as the body of a request (its parameters go in the query string) and reads the
 * answer as a plain JSON object. Shared by UploadImageFile and EditUserRequest.
 */
class FileUpload extends HttpRequest<JSONObject> {

	/** Called on the main thread. */
	interface Callback {
		void onSuccess(String responseStr, JSONObject answer);

		/** error is the server's error word, or null (e.g. no connection). */
		void onFailed(int resultCode, String error);
	}

	FileUpload(String path, File file) {
		super(path, JSONObject.class);
		setFile(file);
	}

	FileUpload param(String name, Object value) {
		addParam(name, value);
		return this;
	}

	void send(final Callback callback) {
		// The listener is set before the post, so no answer can arrive before it is in place.
		setActionListener(new ActionListener<JSONObject>() {

			@Override
			public void onSuccess(JSONObject answer) {
				callback.onSuccess(answer.toJSONString(), answer);
			}

			@Override
			public void onFailure(int resultCode) {
				callback.onFailed(resultCode, getError());
			}
		});
		NetClient.httpPost(this);
	}
}
