/*
 * Holds the poster server's id, user name and head image URL for the WeChat user; the id is a
 * string here, while WorksBaseBean keeps userId as a Long.
 */
package com.dg11185.weposter.support;

/** The poster server's user for a WeChat sign-in. */
public class WeChatLoginResponse {

	private String id;
	private String userName;
	private String headImgUrl;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getHeadImgUrl() {
		return headImgUrl;
	}

	public void setHeadImgUrl(String headImgUrl) {
		this.headImgUrl = headImgUrl;
	}
}
