/*
 * Plain data holder that pairs an author with a list of hot works; it has only getters and setters
 * that store and return the references given, with no logic.
 */
package com.dg11185.weposter.make.entity;

import java.util.List;

public class SharePageBean {
	/**
	 * @return the author
	 */
	public AuthorBean getAuthor() {
		return author;
	}

	/**
	 * @return the hotWorks
	 */
	public List<HotWorks> getHotWorks() {
		return hotWorks;
	}

	/**
	 * @param author
	 *            the author to set
	 */
	public void setAuthor(AuthorBean author) {
		this.author = author;
	}

	/**
	 * @param hotWorks
	 *            the hotWorks to set
	 */
	public void setHotWorks(List<HotWorks> hotWorks) {
		this.hotWorks = hotWorks;
	}

	private AuthorBean author;
	private List<HotWorks> hotWorks;

}
