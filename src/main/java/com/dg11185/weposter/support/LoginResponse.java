package com.dg11185.weposter.support;

public class LoginResponse {

	private String userId;
	private String userName;
	private String loginName;
	private String portaitImg;
	private String sex;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getPortaitImg() {
		return portaitImg;
	}

	public void setPortaitImg(String portaitImg) {
		this.portaitImg = portaitImg;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}
}
