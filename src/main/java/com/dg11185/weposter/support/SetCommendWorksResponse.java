/*
 * Both flags are ints, matching the isHot and workType fields of PosterBaseInfoEntity, so a caller
 * can copy them straight onto the listed poster.
 */
package com.dg11185.weposter.support;

/** The poster's new recommend and template flags. */
public class SetCommendWorksResponse {

	private int isHot;
	private int workType;

	public int getIsHot() {
		return isHot;
	}

	public void setIsHot(int isHot) {
		this.isHot = isHot;
	}

	public int getWorkType() {
		return workType;
	}

	public void setWorkType(int workType) {
		this.workType = workType;
	}
}
