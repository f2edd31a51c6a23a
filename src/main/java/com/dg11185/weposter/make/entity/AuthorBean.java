/*
 * Holds a head string and a name string exactly as they are set, with no conversion or checks.
 */
package com.dg11185.weposter.make.entity;

/** Author shown on the share page of a poster. */
public class AuthorBean {

	private String head;
	private String name;

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
