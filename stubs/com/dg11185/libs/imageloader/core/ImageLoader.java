/*
 * Stand-in for the maker's image loader library (not served by any registry): a thin layer that
 * hands every call on to Universal Image Loader 1.9.5.
 */
package com.dg11185.libs.imageloader.core;

import android.widget.ImageView;

public class ImageLoader {

	private static final ImageLoader INSTANCE = new ImageLoader();

	private ImageLoader() {
	}

	public static ImageLoader getInstance() {
		return INSTANCE;
	}

	/** Later calls keep the first configuration. */
	public void init(ImageLoaderConfiguration configuration) {
		loader().init(configuration.configuration);
	}

	public void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
		loader().displayImage(uri, imageView, options == null ? null : options.options);
	}

	public void displayImage(String uri, ImageView imageView) {
		loader().displayImage(uri, imageView);
	}

	private static com.nostra13.universalimageloader.core.ImageLoader loader() {
		return com.nostra13.universalimageloader.core.ImageLoader.getInstance();
	}
}
