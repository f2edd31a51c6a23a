/*
 * Wraps FileUpload for a bare picture upload: only the file's name goes as a parameter, and on
 * success the answer's code, imagePath and imageUrl reach the listener as strings.
 */
package com.dg11185.weposter.support;

import com.alibaba.fastjson.JSONObject;

import java.io.File;

/**
 * Uploads a picture to the server (POST /upload). The listener may be set after upload(); it is
 * read when the answer arrives and called on the main thread.
 */
public class UploadImageFile {

	public interface UploadUserIconResponse {
		void onSuccess(String responseStr, String status, String imagePath, String imageUrl);

		void onFailed(int resultCode, String result);
	}

	private final File file;
	private UploadUserIconResponse uploadResponse;

	public UploadImageFile(File file) {
		this.file = file;
	}

	public void setUploadResponse(UploadUserIconResponse uploadResponse) {
		this.uploadResponse = uploadResponse;
	}

	public void upload() {
		new FileUpload("/upload", file).param("name", file.getName()).send(new FileUpload.Callback() {

			@Override
			public void onSuccess(String responseStr, JSONObject answer) {
				// Read into a local so the null check and the call see the same listener even if
				// it is replaced in the meantime.
				UploadUserIconResponse listener = uploadResponse;
				if (listener != null) {
					// code is read as a string here, unlike the int status that EditUserRequest
					// passes on.
					listener.onSuccess(responseStr, answer.getString("code"),
							answer.getString("imagePath"), answer.getString("imageUrl"));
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
