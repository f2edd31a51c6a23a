/*
 * Holds one page as it is saved and loaded: formatId names its template and orderNum gives its
 * place among the pages.
 */
package com.dg11185.weposter.support.bean;

import java.util.List;

/** One saved page: its template, position (from 1), its own pics and texts list strings and its links. */
public class PageBaseBean {

	private long formatId;
	private int orderNum;
	/**
	 * pics and texts are single strings here, while WebViewPageBean holds the same kinds of
	 * content as lists of strings.
	 */
	private String pics;
	private String texts;
	private List<FunctionalBean> functionList;

	public long getFormatId() {
		return formatId;
	}

	public void setFormatId(long formatId) {
		this.formatId = formatId;
	}

	public int getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(int orderNum) {
		this.orderNum = orderNum;
	}

	public String getPics() {
		return pics;
	}

	public void setPics(String pics) {
		this.pics = pics;
	}

	public String getTexts() {
		return texts;
	}

	public void setTexts(String texts) {
		this.texts = texts;
	}

	public List<FunctionalBean> getFunctionList() {
		return functionList;
	}

	public void setFunctionList(List<FunctionalBean> functionList) {
		this.functionList = functionList;
	}
}
