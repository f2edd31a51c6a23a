/*
 * Holds one link of a page as an int type plus its display text and href; pages and templates each
 * keep lists of these.
 */
package com.dg11185.weposter.support.bean;

/** A link (anchor) of a template page. */
public class FunctionalBean {

	private int type;
	private String text;
	private String href;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getHref() {
		return href;
	}

	public void setHref(String href) {
		this.href = href;
	}
}
