/*
 * Drives WeChat sign-in under Robolectric through the WeChat handle MainApp holds. ask taps the
 * welcome screen's WeChat button and reads back the SendAuth.Req that the handle recorded. answer
 * restarts WXEntryActivity with the extras that StandInWXAPI.handleIntent turns into a
 * SendAuth.Resp. One test takes a cancel, a wrong state and the right state through to the
 * server's user store; the other covers the NormalLoginActivity fallback and an already signed-in
 * user. The handle is shared across tests, so the second test restores its install and API
 * settings in finally.
 */
package com.dg11185.weposter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dg11185.weposter.main.DataModel;
import com.dg11185.weposter.main.MainActivity;
import com.dg11185.weposter.main.MainApp;
import com.dg11185.weposter.main.NormalLoginActivity;
import com.dg11185.weposter.main.User;
import com.dg11185.weposter.main.WelcomeActivity;
import com.dg11185.weposter.support.GetFormatListRequest;
import com.dg11185.weposter.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.StandInWXAPI;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** WeChat sign-in. */
public class WeChatSignInTest extends AppTest {

	@Test
	public void signsInWithWeChat() throws Exception {
		ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
		WelcomeActivity welcome = controller.get();

		// a cancelled sign-in closes the screen WeChat came back to
		assertTrue(answer(BaseResp.ErrCode.ERR_USER_CANCEL, ask(welcome).state, null).isFinishing());
		// an answer whose state is not the request's signs no one in: checked after as many round trips as a sign-in takes
		answer(BaseResp.ErrCode.ERR_OK, ask(welcome).state + "x", "bad");
		// Three requests, one for each step of a sign-in, give any chain the mismatched answer
		// could have started time to finish before the checks below run.
		for (int i = 0; i < 3; i++) {
			send(new GetFormatListRequest(), false);
		}
		assertFalse(prefs().contains("PRE_KEY_USER_ID"));
		assertNull(DataModel.getInstance().getUser());
		// These are still only the users the server began with. The matching answer below adds
		// one, and wxLogin numbers a new user as the largest id plus one, hence "3".
		assertEquals(2, server.getStore().userCount());
		// the matching answer: token → WeChat user → server sign-in (a new user "3")
		answer(BaseResp.ErrCode.ERR_OK, ask(welcome).state, "good");
		// The server's answer arrives on NetClient's background thread and reaches the app through
		// the main looper, so the prefs are polled rather than read at once.
		await("WeChat sign-in", () -> prefs().contains("PRE_KEY_USER_ID"));
		String head = server.getBaseUrl() + "/img/portrait.png";
		assertEquals("3", prefs().getString("PRE_KEY_USER_ID", null));
		assertEquals("微信用户good", prefs().getString("PRE_KEY_USER_NAME", null));
		assertEquals(head, prefs().getString("PRE_KEY_USER_HEADIMG", null));
		User user = DataModel.getInstance().getUser();
		assertEquals("3", user.getUserId());
		assertEquals("微信用户good", user.getUserName());
		assertEquals(head, user.getPortaitImg());

		// Runs the welcome screen's pause and resume again now that a user is stored; the screen
		// must then start MainActivity.
		controller.pause().resume();
		startNext(welcome, MainActivity.class);
	}

	@Test
	public void fallsBackWithoutOrWithOldWeChatAndFinishesWhenSignedIn() throws Exception {
		StandInWXAPI wx = (StandInWXAPI) MainApp.getMainApp().getWxapi();
		wx.setWXAppInstalled(false);
		try {
			startNext(entry(new Intent().putExtra("requestCode", 4097)), NormalLoginActivity.class);
			wx.setWXAppInstalled(true);
			wx.setWXAppSupportAPI(0x21020000);// too old for the timeline
			startNext(entry(new Intent().putExtra("requestCode", 4097)), NormalLoginActivity.class);
		} finally {
			wx.setWXAppInstalled(true);
			wx.setWXAppSupportAPI(0x21020001);
		}
		// Counted before signing in, so the check at the end proves that the signed-in entry sent
		// WeChat nothing.
		int sent = wx.getSentRequests().size();
		signIn("1", "管理员");
		WXEntryActivity entry = entry(new Intent().putExtra("requestCode", 4097));
		assertTrue(entry.isFinishing());
		assertNull(shadowOf(entry).getNextStartedActivity());
		assertEquals(sent, wx.getSentRequests().size());
	}

	/** Taps WeChat sign-in; returns the auth request WeChat was sent. */
	private static SendAuth.Req ask(WelcomeActivity welcome) throws Exception {
		welcome.findViewById(R.id.welcome_login_img).performClick();
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(4097, next.getIntExtra("requestCode", 0));
		assertTrue(entry(next).isFinishing());
		List<BaseReq> sent = ((StandInWXAPI) MainApp.getMainApp().getWxapi()).getSentRequests();
		// Takes the newest request, since the list keeps them oldest first; the cast fails if the
		// tap sent anything other than an auth request.
		return (SendAuth.Req) sent.get(sent.size() - 1);
	}

	/** WeChat answers by starting WXEntryActivity with the sign-in extras. */
	private static WXEntryActivity answer(int errCode, String state, String code) {
		// A null code still puts the extra, so handleIntent accepts the cancel answer through its
		// state extra.
		return entry(new Intent().putExtra(StandInWXAPI.EXTRA_ERR_CODE, errCode)
				.putExtra(StandInWXAPI.EXTRA_AUTH_CODE, code).putExtra(StandInWXAPI.EXTRA_AUTH_STATE, state));
	}

	private static WXEntryActivity entry(Intent intent) {
		intent.setClassName("com.dg11185.weposter", WXEntryActivity.class.getName());
		return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
	}
}
