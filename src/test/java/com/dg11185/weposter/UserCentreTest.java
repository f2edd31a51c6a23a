/*
 * Signs in as admin through the login form and opens the user editor from the main screen's
 * portrait. It replaces the avatar by going through camera, clipping and upload, then tries a
 * non-image that the server refuses. Finally it logs out. Each step feeds the next screen's result
 * back by hand with receiveResult, and preferences and DataModel are checked after each change.
 */
package com.dg11185.weposter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;

import com.dg11185.weposter.main.DataModel;
import com.dg11185.weposter.main.EditUserActivity;
import com.dg11185.weposter.main.MainActivity;
import com.dg11185.weposter.main.NormalLoginActivity;
import com.dg11185.weposter.main.WelcomeActivity;
import com.dg11185.weposter.make.ClipImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The user centre. */
public class UserCentreTest extends AppTest {

	@Test
	public void changesAvatarAndLogsOut() throws Exception {
		NormalLoginActivity login = Robolectric.buildActivity(NormalLoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_account)).setText("admin");
		((EditText) login.findViewById(R.id.login_pwd)).setText("admin123");
		login.findViewById(R.id.login_btn).performClick();
		await("sign-in", login::isFinishing);
		// The main screen is built separately, since the login screen only finishes.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.menu_portrait).performClick();
		EditUserActivity edit = startNext(main, EditUserActivity.class);
		assertEquals("admin", text(edit, R.id.login_name));
		assertEquals("管理员", text(edit, R.id.user_name));
		assertEquals("男", text(edit, R.id.sex));

		// camera → ClipImageActivity → a square clip → upload
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		edit.findViewById(R.id.user_img).performClick();
		// Item 1 of the avatar dialog is the one that starts ACTION_IMAGE_CAPTURE.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		IntentForResult camera = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// A 300×200 PNG is written to the EXTRA_OUTPUT path the app asked for, standing for the
		// captured photo.
		writePng(new File(photo.getPath()), 300, 200);
		// The camera result carries no data; the photo is read from the path the app chose.
		shadowOf(edit).receiveResult(camera.intent, Activity.RESULT_OK, null);
		IntentForResult clipping = shadowOf(edit).getNextStartedActivityForResult();
		// The clipping screen is given the photo's path.
		assertEquals(photo.getPath(), clipping.intent.getStringExtra("imagePath"));
		ClipImageActivity clip = Robolectric.buildActivity(ClipImageActivity.class, clipping.intent).setup().get();
		clip.findViewById(R.id.title_right).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(clip).getResultCode());
		Intent clipped = shadowOf(clip).getResultIntent();
		Bitmap square = BitmapFactory.decodeFile(clipped.getStringExtra("imagePath"));
		// The clip is square and smaller than the 300-pixel-wide photo.
		assertEquals(square.getWidth(), square.getHeight());
		assertTrue(square.getWidth() < 300);
		shadowOf(edit).receiveResult(clipping.intent, Activity.RESULT_OK, clipped);
		// The upload finishes asynchronously; success is seen when a server icon URL appears in
		// preferences.
		await("avatar upload", () -> prefs().getString("PRE_KEY_USER_HEADIMG", "").startsWith(server.getBaseUrl() + "/img/icon_"));
		// After the upload, preferences and the DataModel user hold the same avatar.
		assertEquals(prefs().getString("PRE_KEY_USER_HEADIMG", null), DataModel.getInstance().getUser().getPortaitImg());

		// the server refuses a file that is not a picture
		File text = new File(edit.getCacheDir(), "note.txt");
		Files.write(text.toPath(), "not a picture".getBytes("UTF-8"));
		// A text file is passed back as if it had been clipped, so the server refuses it.
		shadowOf(edit).receiveResult(clipping.intent, Activity.RESULT_OK, new Intent().putExtra("imagePath", text.getPath()));
		await("not_image toast", () -> "上传的文件不是图片类型！".equals(ShadowToast.getTextOfLatestToast()));
		// After the refusal the previous avatar stays, in both places.
		assertEquals(prefs().getString("PRE_KEY_USER_HEADIMG", null), DataModel.getInstance().getUser().getPortaitImg());

		// log out, confirmed
		edit.findViewById(R.id.loginout).performClick();
		// Logout happens only after the positive button confirms the dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await("log out", edit::isFinishing);
		for (String key : new String[] { "ID", "NAME", "HEADIMG", "LOGINNAME", "SEX" }) {
			// All five stored user keys are removed.
			assertFalse(key, prefs().contains("PRE_KEY_USER_" + key));
		}
		// The welcome screen opened after logout stays open, since no user is saved.
		assertFalse(startNext(edit, WelcomeActivity.class).isFinishing());
	}
}
