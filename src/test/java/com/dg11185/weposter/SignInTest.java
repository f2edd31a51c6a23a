/*
 * Covers the welcome screen's two paths. Without a saved user it shows the login button and leads
 * to the login form. Signing in with a wrong and then a right password must toast and keep the
 * screen on refusal, and save the user to preferences and DataModel on success. With a user
 * already saved, the welcome screen finishes at once and opens the main screen.
 */
package com.dg11185.weposter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.dg11185.weposter.main.DataModel;
import com.dg11185.weposter.main.MainActivity;
import com.dg11185.weposter.main.NormalLoginActivity;
import com.dg11185.weposter.main.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Start and sign in. */
public class SignInTest extends AppTest {

	@Test
	public void signsInWithAccountAndPassword() throws Exception {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// With no saved user, the welcome screen stays open and starts nothing.
		assertFalse(welcome.isFinishing());
		assertNull(shadowOf(welcome).getNextStartedActivity());
		assertTrue(welcome.findViewById(R.id.welcome_login_img).isShown());
		welcome.findViewById(R.id.normal_login_button).performClick();
		NormalLoginActivity login = startNext(welcome, NormalLoginActivity.class);

		// the server refuses a wrong password: toast, the screen stays, nothing saved
		logIn(login, "test", "wrong");
		// The refusal arrives asynchronously, so the test waits for the toast rather than checking
		// right after the click.
		await("refusal", () -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertNull(DataModel.getInstance().getUser());
		assertFalse(prefs().contains("PRE_KEY_USER_ID"));

		logIn(login, "test", "123456");
		// The login screen finishes only on success, which is the signal to go on.
		await("sign-in", login::isFinishing);
		assertFalse(startNext(login, MainActivity.class).isFinishing());
		// The id and name stored are the server's answer for account "test", not the text typed
		// in.
		assertEquals("2", prefs().getString("PRE_KEY_USER_ID", null));
		assertEquals("测试用户", prefs().getString("PRE_KEY_USER_NAME", null));
		assertEquals("2", DataModel.getInstance().getUser().getUserId());
		assertEquals("test", DataModel.getInstance().getUser().getLoginName());
	}

	@Test
	public void savedUserGoesStraightToMainScreen() throws Exception {
		// commit writes synchronously, so the welcome screen built next already sees the saved
		// user.
		prefs().edit().putString("PRE_KEY_USER_ID", "1").putString("PRE_KEY_USER_NAME", "管理员").commit();
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertTrue(welcome.isFinishing());
		assertFalse(startNext(welcome, MainActivity.class).isFinishing());
		// The user in DataModel is rebuilt from the saved name.
		assertEquals("管理员", DataModel.getInstance().getUser().getUserName());
	}

	private static void logIn(NormalLoginActivity login, String account, String password) {
		((EditText) login.findViewById(R.id.login_account)).setText(account);
		((EditText) login.findViewById(R.id.login_pwd)).setText(password);
		// The click starts an asynchronous login; callers wait for its outcome.
		login.findViewById(R.id.login_btn).performClick();
	}
}
