/*
 * Stand-in for the maker's image loader library (not served by any registry): Universal Image
 * Loader 1.9.5's rounded-corner displayer under the maker's name.
 */
package com.dg11185.libs.imageloader.core.display;

public class RoundedBitmapDisplayer extends com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer {

	public RoundedBitmapDisplayer(int cornerRadiusPixels) {
		super(cornerRadiusPixels);
	}
}
