/*
 * Exercises MainActivity's list of the signed-in user's posters against the server; posters are
 * created through save before the screen is built, and every check waits on the list adapter. Rows
 * are built afresh through the adapter's getView for each check, and their buttons are clicked to
 * delete, recommend, open, edit, share and show counters. Outcomes are confirmed both on screen
 * and with detail requests to the server.
 */
package com.dg11185.weposter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;

import com.dg11185.weposter.main.MainActivity;
import com.dg11185.weposter.make.EditPosterActivity;
import com.dg11185.weposter.make.ShareActivity;
import com.dg11185.weposter.make.entity.PosterBaseInfoEntity;
import com.dg11185.weposter.myposter.PosterInfoActivity;
import com.dg11185.weposter.myposter.ShowPosterActivity;
import com.dg11185.weposter.support.GetPosterDetailRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** My posters, showing a poster and poster info: from MainActivity's "我的作品" list. */
public class MyPostersTest extends AppTest {

	@Test
	public void listsNewestFirstAddsOnResumeDeletesAndCommends() throws Exception {
		signIn("1", "管理员");
		// Two posters for user 1 and one for user 2; only user 1's appear, newest first.
		String a = save("1", "甲"), b = save("1", "乙"), others = save("2", "别人的");
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		ListView lv = main.get().findViewById(R.id.my_poster_lv);
		await("my posters", () -> lv.getAdapter().getCount() == 2);
		assertEquals(Arrays.asList(b, a), ids(lv));

		String c = save("1", "丙");
		// A pause and resume reloads the list, bringing the poster saved meanwhile to the top.
		main.pause().resume();
		await("new poster", () -> lv.getAdapter().getCount() == 3);
		assertEquals(Arrays.asList(c, b, a), ids(lv));

		// two rows deleted before the first answer is handled: the second row's position is out of date
		View delB = row(lv, 1).findViewById(R.id.my_poster_del), delA = row(lv, 2).findViewById(R.id.my_poster_del);
		// delB is the row built for b at position 1 and delA the one for a at position 2; each
		// click is confirmed in its dialog.
		delB.performClick();
		confirm();
		Thread.sleep(500); // b's answer waits on the main thread's queue
		delA.performClick();
		confirm();
		// Only c is left, so the second delete removed a even though b's removal had moved a to
		// position 1.
		await("deleted", () -> lv.getAdapter().getCount() == 1);
		assertEquals(Arrays.asList(c), ids(lv));
		// The detail request for b fails, so send returns null.
		assertNull(send(new GetPosterDetailRequest(b), false));

		View row = row(lv, 0);
		Button hot = row.findViewById(R.id.my_poster_commend_hot), tpl = row.findViewById(R.id.my_poster_commend_template);
		// The recommend button is shown for user 1; for user 2 the next test finds it hidden.
		assertEquals(View.VISIBLE, hot.getVisibility());
		assertEquals("设为推荐", hot.getText().toString());
		assertEquals("设为模板", tpl.getText().toString());
		hot.performClick();
		confirm();
		// The label changes only once the server has answered.
		await("recommended", () -> "取消推荐".equals(hot.getText().toString()));
		// A newly built row shows the new label too, so the item itself changed, not only the
		// clicked button.
		assertEquals("取消推荐", ((Button) row(lv, 0).findViewById(R.id.my_poster_commend_hot)).getText().toString());
		tpl.performClick();
		confirm();
		await("template", () -> "取消模板".equals(tpl.getText().toString()));
		PosterBaseInfoEntity p = send(new GetPosterDetailRequest(c), false).getPoster();
		assertEquals(1, p.getIsHot());
		assertEquals(2, p.getWorkType());

		// another user signs in in the same run: only their own posters
		String own = save("2", "测试的");
		signIn("2", "测试用户");
		ListView other = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.my_poster_lv);
		await("their posters", () -> other.getAdapter().getCount() >= 2);
		// Compared as sets, order aside; user 1's posters are absent.
		assertEquals(Set.of(others, own), new HashSet<>(ids(other)));
	}

	@Test
	public void rowShowsPosterEditsAndShares() throws Exception {
		signIn("2", "测试用户");
		String id = save("2", "春游");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView lv = main.findViewById(R.id.my_poster_lv);
		await("my posters", () -> lv.getAdapter().getCount() == 1);
		View row = row(lv, 0);
		assertEquals(View.GONE, row.findViewById(R.id.my_poster_commend_hot).getVisibility());
		// Tapping the row opens the poster, whose WebView loads the AppPage address for its id.
		row.findViewById(R.id.my_poster_layout).performClick();
		ShowPosterActivity show = startNext(main, ShowPosterActivity.class);
		String url = shadowOf((WebView) show.findViewById(R.id.show_wv)).getLastLoadedUrl();
		assertTrue(url.endsWith("AppPage.html?worksId=" + id));

		show.findViewById(R.id.show_edit).performClick();
		Intent[] next = new Intent[1];
		// The editor does not start at once, so the intent is awaited and kept through the array,
		// since getNextStartedActivity removes it.
		await("editor", () -> (next[0] = shadowOf(show).getNextStartedActivity()) != null);
		assertEquals(EditPosterActivity.class.getName(), next[0].getComponent().getClassName());
		assertEquals(Long.parseLong(id), next[0].getLongExtra("worksId", 0));

		show.findViewById(R.id.title_share_img).performClick();
		Intent share = shadowOf(show).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		// Sharing passes the same address and the poster's name.
		assertEquals(url, share.getStringExtra("posterUrl"));
		assertEquals("春游", share.getStringExtra("title"));
	}

	@Test
	public void infoShowsTitleAndCounters() throws Exception {
		signIn("2", "测试用户");
		String id = save("2", "秋色");
		// The server's counters for this poster are set to 7, 5 and 3, which the info screen shows
		// in its click, like and hate fields.
		server.getStore().setCounters(id, 7, 5, 3);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView lv = main.findViewById(R.id.my_poster_lv);
		await("my posters", () -> lv.getAdapter().getCount() == 1);
		// The row's view button opens the info screen.
		row(lv, 0).findViewById(R.id.my_poster_view).performClick();
		PosterInfoActivity info = startNext(main, PosterInfoActivity.class);
		assertEquals("作品名称：秋色", text(info, R.id.works_info_name));
		assertEquals("7", text(info, R.id.works_info_click_num));
		assertEquals("5", text(info, R.id.works_info_like_num));
		assertEquals("3", text(info, R.id.works_info_hate_num));
	}

	private static View row(ListView lv, int i) {
		// A null convertView makes the adapter inflate and bind a new row for item i, not attached
		// to the list.
		return lv.getAdapter().getView(i, null, lv);
	}

	private static List<String> ids(ListView lv) {
		List<String> ids = new ArrayList<>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			ids.add(((PosterBaseInfoEntity) lv.getAdapter().getItem(i)).getId());
		}
		return ids;
	}

	private static void confirm() {
		// Presses the positive button of the newest dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}
}
