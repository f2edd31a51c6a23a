/*
 * Holds the id, name and cover strings of one recommended poster; each is read back exactly as set
 * and stays null until it is set.
 */
package com.dg11185.weposter.make.entity;

/** A recommended poster shown on the share page. */
public class HotWorks {

	private String id;
	private String name;
	private String cover;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}
}
