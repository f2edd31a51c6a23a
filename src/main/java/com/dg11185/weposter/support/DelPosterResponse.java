package com.dg11185.weposter.support;

public class DelPosterResponse {

	private String worksId;

	public String getWorksId() {
		return worksId;
	}

	public void setWorksId(String worksId) {
		this.worksId = worksId;
	}
}
