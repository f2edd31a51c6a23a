/*
 * Stand-in for the WeChat open SDK (a sign-in and sharing service; not the real SDK). WeChat
 * counts as installed and new enough unless a test says otherwise; sent requests are kept to be
 * read back; an incoming intent's extras become the SendAuth.Resp the handler gets.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.ArrayList;
import java.util.List;

public class StandInWXAPI implements IWXAPI {

	/** Extras of a sign-in answer. */
	public static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
	public static final String EXTRA_AUTH_CODE = "_wxapi_sendauth_resp_code";
	public static final String EXTRA_AUTH_STATE = "_wxapi_sendauth_resp_state";

	private boolean installed = true;
	private int supportAPI = 0x21020001;
	private final List<BaseReq> sentRequests = new ArrayList<BaseReq>();

	@Override
	public boolean isWXAppInstalled() {
		return installed;
	}

	@Override
	public int getWXAppSupportAPI() {
		return supportAPI;
	}

	@Override
	public boolean sendReq(BaseReq req) {
		// Every request is kept and true is returned; the WeChat SDK's sendReq returns false when
		// the request's checkArgs fails.
		sentRequests.add(req);
		return true;
	}

	@Override
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		if (intent == null || handler == null
				|| !(intent.hasExtra(EXTRA_AUTH_STATE) || intent.hasExtra(EXTRA_AUTH_CODE))) {
			return false;
		}
		SendAuth.Resp resp = new SendAuth.Resp();
		resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
		resp.code = intent.getStringExtra(EXTRA_AUTH_CODE);
		resp.state = intent.getStringExtra(EXTRA_AUTH_STATE);
		handler.onResp(resp);
		return true;
	}

	/** Test control: whether WeChat counts as installed (default true). */
	public void setWXAppInstalled(boolean installed) {
		this.installed = installed;
	}

	/** Test control: the API level WeChat reports (default 0x21020001, enough for the timeline). */
	public void setWXAppSupportAPI(int supportAPI) {
		this.supportAPI = supportAPI;
	}

	/** The requests sent so far, oldest first. */
	public List<BaseReq> getSentRequests() {
		return sentRequests;
	}
}
