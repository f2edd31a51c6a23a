/*
 * Builds twelve posters from two users, recommends two and sets counters on two. It then checks
 * the order each of the square's three tabs lists them in. On the newest tab it pulls up for a
 * second page after a new poster has shifted the paging, and pulls down to refresh. It also taps a
 * row to open it and recreates the activity so every tab reloads its first page. The ids helper
 * reads a tab's adapter and waits until it holds the expected number of posters.
 */
package com.dg11185.weposter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Adapter;

import com.dg11185.weposter.make.entity.PosterBaseInfoEntity;
import com.dg11185.weposter.myposter.ShowPosterActivity;
import com.dg11185.weposter.square.PostersFragment;
import com.dg11185.weposter.square.SquareActivity;
import com.dg11185.weposter.support.SetCommendRequest;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The poster square: three tabs, pull up for more, refresh the newest, tap to show. */
public class SquareTest extends AppTest {

	@Test
	public void tabsPagesRefreshAndTap() throws Exception {
		signIn("2", "测试用户");
		List<String> s = new ArrayList<>(); // s.get(0) oldest
		for (int i = 0; i < 12; i++) {
			// Posters alternate between users "1" and "2"; s.get(i) is the i-th saved.
			s.add(save(i % 2 == 0 ? "1" : "2", "作品" + i));
		}
		send(new SetCommendRequest(s.get(3), true), false);
		send(new SetCommendRequest(s.get(5), true), false);
		server.getStore().setCounters(s.get(2), 0, 9, 0);
		server.getStore().setCounters(s.get(7), 0, 5, 0);
		ActivityController<SquareActivity> controller = Robolectric.buildActivity(SquareActivity.class).setup();
		SquareActivity square = controller.get();
		// The recommended tab lists s5 before s3, newest first.
		assertEquals(Arrays.asList(s.get(5), s.get(3)), ids(square, 0, 2));

		square.findViewById(R.id.square_tab_like).performClick();
		// The like tab lists s2 (counter 9) and then s7 (5), followed by the rest newest first.
		// That gives ten, one full page: 11, 10, 9, 8, 6, 5, 4, 3.
		assertEquals(pick(s, 2, 7, 11, 10, 9, 8, 6, 5, 4, 3), ids(square, 1, 10));

		square.findViewById(R.id.square_tab_new).performClick();
		// The newest tab shows s11 down to s2, ten items.
		assertEquals(pick(s, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2), ids(square, 2, 10));
		// a new poster moves s2 to page 2: pulling up must not repeat it
		s.add(save("1", "新作"));
		PostersFragment newest = (PostersFragment) square.getSupportFragmentManager()
				.findFragmentById(R.id.square_content); // the tab added last
		PullToRefreshListView ptr = newest.getView().findViewById(R.id.square_posters_list);
		newest.onPullUpToRefresh(ptr);
		// Twelve entries: the first page plus s1 and s0, with s2 not repeated.
		assertEquals(pick(s, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1, 0), ids(square, 2, 12));
		newest.onPullDownToRefresh(ptr);
		// After the refresh the list holds all thirteen, with s12 on top.
		assertEquals(pick(s, 12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1, 0), ids(square, 2, 13));

		ptr.getRefreshableView().performItemClick(null, 1, 0); // 1: the first poster, below the header row
		Intent show = shadowOf(square).getNextStartedActivity();
		assertEquals(ShowPosterActivity.class.getName(), show.getComponent().getClassName());
		assertTrue(show.getBooleanExtra("isSquare", false));
		// The list holds ids as strings, while the intent carries them as longs.
		assertEquals(Long.parseLong(s.get(12)), show.getLongExtra("posterId", 0));

		// rotated: the system builds the three tabs again, each loading its own list
		controller.recreate();
		// Each tab reloads only its first page of ten, so the newest tab shows s12 down to s3.
		assertEquals(pick(s, 12, 11, 10, 9, 8, 7, 6, 5, 4, 3), ids(controller.get(), 2, 10));
	}

	private static List<String> pick(List<String> s, int... order) {
		List<String> out = new ArrayList<>();
		for (int i : order) {
			out.add(s.get(i));
		}
		return out;
	}

	/** The ids the tab's list shows (tabs in the order they were opened), once it holds that many. */
	private static List<String> ids(SquareActivity square, int tab, int count) throws Exception {
		// The list is cleared and rebuilt on every poll, so it ends up holding exactly the last
		// reading.
		List<String> ids = new ArrayList<>();
		await("square tab " + tab, () -> {
			ids.clear();
			ViewGroup tabs = square.findViewById(R.id.square_content);
			// Tabs are children of square_content in the order they were opened. Items that are
			// not posters are skipped.
			Adapter a = ((PullToRefreshListView) tabs.getChildAt(tab).findViewById(R.id.square_posters_list))
					.getRefreshableView().getAdapter();
			for (int i = 0; a != null && i < a.getCount(); i++) {
				if (a.getItem(i) instanceof PosterBaseInfoEntity) {
					ids.add(((PosterBaseInfoEntity) a.getItem(i)).getId());
				}
			}
			return ids.size() == count;
		});
		return ids;
	}
}
