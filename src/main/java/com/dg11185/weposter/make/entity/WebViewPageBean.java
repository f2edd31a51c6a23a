/*
 * Holds one page in the shape the poster web page reads: a style string, the picture and text
 * entries as lists of strings, and the page's links as FunctionalBean entries, each kept exactly
 * as set.
 */
package com.dg11185.weposter.make.entity;

import com.dg11185.weposter.support.bean.FunctionalBean;

import java.util.List;

/** One page as the poster web page draws it. */
public class WebViewPageBean {

	private String style;
	private List<String> pics;
	private List<String> texts;
	private List<FunctionalBean> functional;

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public List<String> getPics() {
		return pics;
	}

	public void setPics(List<String> pics) {
		this.pics = pics;
	}

	public List<String> getTexts() {
		return texts;
	}

	public void setTexts(List<String> texts) {
		this.texts = texts;
	}

	public List<FunctionalBean> getFunctional() {
		return functional;
	}

	public void setFunctional(List<FunctionalBean> functional) {
		this.functional = functional;
	}
}
