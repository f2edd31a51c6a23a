/*
 * Builds a FileUpload for the picture file named by the user's portaitImg, adds the userId and the
 * file's name as parameters, and sends it. Each callback reads the listener field only when an
 * answer arrives, so a listener set after upload() still hears the result, and a null listener
 * drops it.
 */
package com.dg11185.weposter.support;

import com.alibaba.fastjson.JSONObject;
import com.dg11185.weposter.main.User;

import java.io.File;

/**
 * Uploads the picture at the user's portaitImg path as the user's avatar (POST /user/icon).
 * onFailed gets the server's error word: user_not_exist, not_image or out_size (null when the
 * server can't be reached). Callbacks run on the main thread.
 */
public class EditUserRequest {

	public interface UploadUserIconResponse {
		void onSuccess(String responseStr, int status, String imageUrl);

		void onFailed(int resultCode, String error);
	}

	private final User user;
	private UploadUserIconResponse uploadResponse;

	public EditUserRequest(User user) {
		this.user = user;
	}

	public void setUploadResponse(UploadUserIconResponse uploadResponse) {
		this.uploadResponse = uploadResponse;
	}

	public void upload() {
		File file = new File(user.getPortaitImg());
		new FileUpload("/user/icon", file).param("userId", user.getUserId()).param("name", file.getName())
				.send(new FileUpload.Callback() {

					@Override
					public void onSuccess(String responseStr, JSONObject answer) {
						// Copied into a local so the null check and the call use the same
						// listener.
						UploadUserIconResponse listener = uploadResponse;
						if (listener != null) {
							// The answer's code becomes the int status, e.g. {"code":0} gives 0,
							// and fastjson's getIntValue also gives 0 when code is missing.
							listener.onSuccess(responseStr, answer.getIntValue("code"), answer.getString("imageUrl"));
						}
					}

					@Override
					public void onFailed(int resultCode, String error) {
						UploadUserIconResponse listener = uploadResponse;
						if (listener != null) {
							listener.onFailed(resultCode, error);
						}
					}
				});
	}
}
