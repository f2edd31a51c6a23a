/*
 * Holds two ints, e.g. w 3 and h 4 for a 3:4 picture; nothing here checks for zero.
 */
package com.dg11185.weposter.support.bean;

/** Width and height ratio of one picture of a template. */
public class RatioBean {

	private int w;
	private int h;

	public int getW() {
		return w;
	}

	public void setW(int w) {
		this.w = w;
	}

	public int getH() {
		return h;
	}

	public void setH(int h) {
		this.h = h;
	}
}
