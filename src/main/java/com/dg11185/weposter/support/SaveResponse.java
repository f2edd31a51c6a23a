/*
 * Holds the saved poster's id, read as a long from the save answer.
 */
package com.dg11185.weposter.support;

public class SaveResponse {

	private long worksId;

	public long getWorksId() {
		return worksId;
	}

	public void setWorksId(long worksId) {
		this.worksId = worksId;
	}
}
