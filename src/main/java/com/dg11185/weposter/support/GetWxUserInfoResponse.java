/*
 * Holds the profile fields under the answer's own key names; WeChatLoginRequest forwards all four
 * of them to the poster server.
 */
package com.dg11185.weposter.support;

/** The WeChat user's profile. */
public class GetWxUserInfoResponse {

	private String openid;
	private String nickname;
	private String headimgurl;
	/**
	 * sex is kept as the int the answer gives and is forwarded unchanged.
	 */
	private int sex;

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}

	public void setHeadimgurl(String headimgurl) {
		this.headimgurl = headimgurl;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}
}
