/*
 * Runs WeChat sign-in and sharing. onCreate ends at once when a user id is already stored.
 * Otherwise it passes the launching intent to the WeChat API and, when asked with requestCode
 * 4097, sends an authorization request. WeChat's answer reaches onResp, which checks the state
 * token and starts a callback chain: reqAccessToken, getUserInfo, weChatLogin, saveUserInfo. Every
 * failure in that chain shows a toast and finishes the activity. saveUserInfo writes the id that
 * isLogined reads, so a later launch finishes immediately.
 */
package com.dg11185.weposter.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import java.util.UUID;

import com.dg11185.libs.network.NetClient;
import com.dg11185.libs.network.http.client.HttpRequest;
import com.dg11185.weposter.R;
import com.dg11185.weposter.main.DataModel;
import com.dg11185.weposter.main.MainApp;
import com.dg11185.weposter.main.NormalLoginActivity;
import com.dg11185.weposter.main.User;
import com.dg11185.weposter.support.AccessTokenRequest;
import com.dg11185.weposter.support.AccessTokenResponse;
import com.dg11185.weposter.support.GetWxUserInfoRequest;
import com.dg11185.weposter.support.GetWxUserInfoResponse;
import com.dg11185.weposter.support.WeChatLoginRequest;
import com.dg11185.weposter.support.WeChatLoginResponse;
import com.dg11185.weposter.utils.Tools;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler,
		View.OnClickListener {

	private IWXAPI wxapi = null;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	private int requestCode = -1;
	private final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
	/**
	 * Static, so the token set by reqCode in one instance is still present when a later instance,
	 * created for WeChat's answer, runs onResp.
	 */
	private static String authState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferences = getSharedPreferences("COM.DG11185.WEPOSTER.PREFERENCE_FILE_KEY",
				Context.MODE_PRIVATE);
		editor = preferences.edit();

		if (isLogined()) {
			finish();
		} else {
			wxapi = MainApp.getMainApp().getWxapi();
			// Passes any WeChat result carried in the launching intent to this object's onReq or
			// onResp.
			wxapi.handleIntent(getIntent(), this);

			if (!isWXSupport()) {
				Tools.showToast("当前系统没有安装微信");
				finish();
				loginByNormal();
			} else if (!isSupportTimeline()) {
				Tools.showToast("当前微信版本过低");
				loginByNormal();
			}
			// Only 4097 sends an authorization request; a missing extra gives -1 and does nothing
			// more.
			requestCode = getIntent().getIntExtra("requestCode", -1);
			if(requestCode == 4097){
				reqCode();
				finish();
			}
			
		}
	}

	private void loginByNormal() {
		Intent intent = new Intent(this,NormalLoginActivity.class);
		// The normal-login screen gets the same 4097 code and is started for a result with request
		// code 102.
		intent.putExtra("requestCode",4097);
		startActivityForResult(intent,102);
	}

	private boolean isWXSupport() {
		return wxapi.isWXAppInstalled();

	}

	private boolean isSupportTimeline() {
		int wxAppSupportAPI = wxapi.getWXAppSupportAPI();
		// WeChat reports its supported API level, and any value below TIMELINE_SUPPORTED_VERSION
		// counts as too old.
		return wxAppSupportAPI >= TIMELINE_SUPPORTED_VERSION;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.welcome_login_img:
			reqCode();
			finish();
			break;
		default:
			break;
		}

	}

	private void getUserInfo(String accessToken, String openId) {
		GetWxUserInfoRequest request = new GetWxUserInfoRequest(accessToken,
				openId);
		request.setActionListener(new HttpRequest.ActionListener<GetWxUserInfoResponse>() {

			@Override
			public void onSuccess(GetWxUserInfoResponse result) {
				// 到服务器去获取用户信息
				weChatLogin(result);
			}

			@Override
			public void onFailure(int resultCode) {
				Toast.makeText(WXEntryActivity.this,
						"获取微信用户信息失败，请稍后再试", Toast.LENGTH_SHORT).show();
				finish();
			}
		});

		NetClient.httpGet(request);
	}

	private void weChatLogin(GetWxUserInfoResponse response) {
		WeChatLoginRequest request = new WeChatLoginRequest(response);
		request.setActionListener(new HttpRequest.ActionListener<WeChatLoginResponse>() {

			@Override
			public void onSuccess(WeChatLoginResponse result) {
				saveUserInfo(result);
				Toast.makeText(WXEntryActivity.this, "登录成功",
						Toast.LENGTH_SHORT).show();
				finish();
			}

			@Override
			public void onFailure(int resultCode) {
				Toast.makeText(WXEntryActivity.this,
						"获取服务器用户信息失败，请稍后再试", Toast.LENGTH_SHORT).show();
				finish();
			}

		});
		NetClient.httpGet(request);
	}

	/**
	 * Stores the user both in DataModel for the running app and in preferences; commit writes
	 * synchronously, and the stored id is what isLogined checks.
	 */
	private void saveUserInfo(WeChatLoginResponse result) {
		User user = new User();
		user.setPortaitImg(result.getHeadImgUrl());
		user.setUserId(result.getId());
		user.setUserName(result.getUserName());
		DataModel.getInstance().setUser(user);
		editor.putString("PRE_KEY_USER_ID", result.getId());
		editor.putString("PRE_KEY_USER_NAME", result.getUserName());
		editor.putString("PRE_KEY_USER_HEADIMG", result.getHeadImgUrl());
		editor.commit();
	}

	private void reqCode() {
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		// Each request gets a fresh random token, a UUID with its dashes removed and appended to a
		// fixed prefix; onResp accepts a response only when its state equals this token.
		authState = "YOUR_WX_APP_ID" + UUID.randomUUID().toString().replace("-", "");
		req.state = authState;
		wxapi.sendReq(req);
	}

	private void reqAccessToken(String code) {
		// Exchanges the one-time code from the authorization response for an access token and open
		// id, which getUserInfo then uses.
		AccessTokenRequest request = new AccessTokenRequest("YOUR_WX_APP_ID",
				"YOUR_WX_APP_SECRET", code, "authorization_code");
		request.setActionListener(new HttpRequest.ActionListener<AccessTokenResponse>() {

			@Override
			public void onSuccess(AccessTokenResponse result) {
				getUserInfo(result.getAccess_token(), result.getOpenid());
			}

			@Override
			public void onFailure(int resultCode) {
				Toast.makeText(WXEntryActivity.this, "获取用户信息失败，请稍后再试",
						Toast.LENGTH_SHORT).show();
				finish();
			}

		});
		NetClient.httpGet(request);
	}

	private boolean isLogined() {
		// A missing key defaults to the empty string, which counts as not logged in.
		String userId = preferences.getString("PRE_KEY_USER_ID", "");
		return !userId.equals("");
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			try{
				// The cast fails for responses other than SendAuth.Resp; the exception is
				// swallowed and control falls into the default case, which finishes the activity.
				SendAuth.Resp authResp = (SendAuth.Resp) resp;
				String expectedState = authState;
				// Cleared before comparing so each token is accepted at most once; a repeated
				// response finds null and is ignored.
				authState = null;
				if (expectedState != null && expectedState.equals(authResp.state)) {
					String code = authResp.code;
					reqAccessToken(code);
				}
			    // Reached only after a successful cast; the activity is not finished here, so the
			    // callbacks of the request chain end it.
			    break;
			}catch(Exception e){
				
			}
		default:
			// cancelled, denied, or an answer to another request: nothing more to show
			finish();
			break;
		}
	}
	
	public void shareToWX(String url,String title,String msgContent,Bitmap bm,boolean isToFriendCircle){
		WXWebpageObject webObj = new WXWebpageObject();
		webObj.webpageUrl = url;
		
		// WeChat refuses a thumbnail over 32 KB: the picture is scaled to 150 px on its longer side
		float scale = 150f / Math.max(bm.getWidth(), bm.getHeight());
		WXImageObject imageObj = new WXImageObject(Bitmap.createScaledBitmap(bm,
				Math.round(bm.getWidth() * scale), Math.round(bm.getHeight() * scale), true));
		WXMediaMessage msg = new WXMediaMessage(webObj);
		msg.title = title;
		msg.description = msgContent;
		msg.thumbData = imageObj.imageData;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// Without this flag req.scene keeps its default value.
		if(isToFriendCircle){
			req.scene = SendMessageToWX.Req.WXSceneTimeline;	
		}
		// The current time in milliseconds serves as the transaction tag of this request.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// Uses the app-wide API object rather than the wxapi field, which is set only in
		// onCreate's not-logged-in branch.
		MainApp.getMainApp().getWxapi().sendReq(req);
	}

}
