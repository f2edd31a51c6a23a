/*
 * Static helpers shared by the app: toasts shown on the main thread through the application
 * context, debug logging under one tag, screen-size and storage-path queries, resolving a picked
 * picture's uri to a file path, and date formatting. The only state is a counter that keeps
 * generated picture names apart.
 */
package com.dg11185.weposter.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.dg11185.weposter.main.MainApp;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Small helpers used across the app. */
public class Tools {

	private static final String TAG = "weposter";
	private static int tempCount;

	/** Shows a short toast with the application context; safe to call from any thread. */
	public static void showToast(final String msg) {
		Runnable show = new Runnable() {
			@Override
			public void run() {
				Toast.makeText(MainApp.getMainApp(), msg, Toast.LENGTH_SHORT).show();
			}
		};
		// On the main thread the toast is shown at once; from any other thread it is posted to a
		// handler on the main looper.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			show.run();
		} else {
			new Handler(Looper.getMainLooper()).post(show);
		}
	}

	public static void showLog(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	/** True for large and extra large screens. */
	public static boolean isTablet(Context context) {
		// The size bits share screenLayout with other flags, so they are masked out before being
		// compared with the ordered size constants.
		int size = context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/** A new file path for a picked or taken picture, in the external cache (else the cache). */
	public static String getTempImgPath() {
		MainApp app = MainApp.getMainApp();
		File dir = app.getExternalCacheDir();
		if (dir == null) {
			dir = app.getCacheDir();
		}
		// The counter keeps two names made in the same millisecond apart.
		return new File(dir, "img_" + System.currentTimeMillis() + "_" + (++tempCount) + ".jpg").getAbsolutePath();
	}

	/** The file path of a picked picture: a file uri's path, or the media store's DATA column. */
	public static String getRealPathFromURI(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		String scheme = uri.getScheme();
		// A uri without a scheme is treated as a bare file path.
		if (scheme == null || "file".equals(scheme)) {
			return uri.getPath();
		}
		if (!"content".equals(scheme)) {
			return null;
		}
		String[] projection = { MediaStore.MediaColumns.DATA };
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, projection, null, null, null);
			if (cursor == null || !cursor.moveToFirst()) {
				return null;
			}
			int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
			return column < 0 ? null : cursor.getString(column);
		} catch (RuntimeException e) {
			showLog("getRealPathFromURI: " + e);
			return null;
		} finally {
			// The cursor is closed on every exit, including the early null returns and a caught
			// exception.
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/** Epoch millis as "yyyy-MM-dd HH:mm". */
	public static String convertDate(long time) {
		// A new formatter per call, so no instance is shared between threads; the default time
		// zone applies.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
	}
}
