/*
 * One shared instance answering device questions; storage counts as present only in the
 * MEDIA_MOUNTED state, so read-only or absent media give false.
 */
package com.dg11185.weposter.utils;

import android.os.Environment;

/** Facts about the device. */
public class SystemModel {

	private static final SystemModel INSTANCE = new SystemModel();

	private SystemModel() {
	}

	public static SystemModel getInstance() {
		return INSTANCE;
	}

	/** True when the external storage is mounted (the camera writes its picture there). */
	public boolean isSdcardExist() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
