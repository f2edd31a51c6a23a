package com.dg11185.weposter.support.bean;

/** One saved page: its template, position (from 1) and its own pics and texts list strings. */
public class PageBaseBean {

	private long formatId;
	private int orderNum;
	private String pics;
	private String texts;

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
}
