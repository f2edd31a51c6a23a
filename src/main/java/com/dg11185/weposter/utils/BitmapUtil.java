/*
 * Decodes a picture file at reduced resolution in two passes: a bounds-only decode reads its size,
 * then a power-of-two sample size is chosen and the real decode runs with it. getInstance hands
 * out one shared instance, which holds no state.
 */
package com.dg11185.weposter.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Loads pictures scaled down to the size they are shown at. */
public class BitmapUtil {

	private static final BitmapUtil INSTANCE = new BitmapUtil();

	private BitmapUtil() {
	}

	public static BitmapUtil getInstance() {
		return INSTANCE;
	}

	/**
	 * Decodes the picture at path, skipping pixels by the largest power of two that keeps it at
	 * least w x h. Null when path is null or not a readable picture.
	 */
	public Bitmap compressBitmap(String path, int w, int h) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		if (w > 0 && h > 0) {
			// Example: a 4000×3000 file with w=1000 and h=700 tries 2 (2000×1500 fits), then 4
			// (1000×750 fits), then 8 (500 is below 1000), so the sample is 4.
			while (options.outWidth / (sample * 2) >= w && options.outHeight / (sample * 2) >= h) {
				sample *= 2;
			}
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
