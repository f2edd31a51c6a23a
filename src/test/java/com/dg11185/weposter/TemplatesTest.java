/*
 * Checks the template grid on the main screen. All five templates load and are cached in
 * DataModel. The filter tabs narrow the grid, and a tap opens the editor with that template's id.
 * With no server, both tab loads report a connection failure and nothing is cached, yet the tabs
 * still respond. A tab tapped while the first load is pending changes nothing.
 */
package com.dg11185.weposter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.dg11185.libs.network.NetClient;
import com.dg11185.weposter.main.DataModel;
import com.dg11185.weposter.main.MainActivity;
import com.dg11185.weposter.make.EditPosterActivity;
import com.dg11185.weposter.make.entity.FormatEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

/** The templates on the main screen's MakeFragment. */
public class TemplatesTest extends AppTest {

	@Test
	public void listsFiltersAndOpensTemplates() throws Exception {
		signIn("2", "测试用户");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView grid = main.findViewById(R.id.type_gv);
		await("templates", () -> grid.getAdapter() != null);
		// The five templates arrive in id order, and the list is also cached in DataModel.
		assertEquals(List.of(1L, 2L, 3L, 4L, 5L), ids(grid));
		assertEquals("清新单图", ((TextView) grid.getAdapter().getView(0, null, grid)
				.findViewById(R.id.make_type_item_name)).getText().toString());
		assertEquals(5, DataModel.getInstance().getFormats().size());
		// Filters: single gives 1 and 5, multi gives 2, img_text gives 3, and all restores the
		// five.
		main.findViewById(R.id.single_img_tv).performClick();
		assertEquals(List.of(1L, 5L), ids(grid));
		main.findViewById(R.id.multi_img_tv).performClick();
		assertEquals(List.of(2L), ids(grid));
		main.findViewById(R.id.all_type_tv).performClick();
		assertEquals(List.of(1L, 2L, 3L, 4L, 5L), ids(grid));
		main.findViewById(R.id.img_text_tv).performClick();
		assertEquals(List.of(3L), ids(grid));
		grid.performItemClick(null, 0, 0);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(EditPosterActivity.class.getName(), next.getComponent().getClassName());
		// Position 0 of the grid filtered to img_text is template 3, so the editor gets formatId
		// 3.
		assertEquals(3L, next.getLongExtra("formatId", 0));
	}

	/** No server: NetClient answers -404, both tabs' loads say so; nothing is cached and the tabs still work. */
	@Test
	public void reportsNoConnection() throws Exception {
		server.stop();
		signIn("2", "测试用户");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Each of the two loads shows one toast.
		await("two failures", () -> ShadowToast.shownToastCount() == 2);
		// Neither toast is the generic data failure message; the latest one reports the connection
		// failure.
		assertFalse(ShadowToast.showedToast("获取网络数据失败"));
		assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());
		assertNull(DataModel.getInstance().getFormats());
		TextView single = main.findViewById(R.id.single_img_tv);
		single.performClick();
		// Even with no data, the tab is highlighted in main_bg.
		assertEquals(main.getColor(R.color.main_bg), single.getCurrentTextColor());
	}

	/** A tab tapped while the first list is still on its way does nothing. */
	@Test
	public void tabBeforeListArrives() throws Exception {
		server.stop();
		signIn("2", "测试用户");
		// The socket accepts connections but never reads or replies, so both loads stay pending
		// inside the try block.
		try (ServerSocket silent = new ServerSocket(0)) { // takes the calls and never answers
			System.setProperty(NetClient.SERVER_PROPERTY, "http://127.0.0.1:" + silent.getLocalPort());
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			TextView single = main.findViewById(R.id.single_img_tv);
			single.performClick();
			// Tapped before any list has arrived, the tab keeps its colour.
			assertNotEquals(main.getColor(R.color.main_bg), single.getCurrentTextColor());
		}
		// Once the socket is closed at the end of the try block, the pending calls fail and the
		// two toasts appear.
		await("calls refused", () -> ShadowToast.shownToastCount() == 2);
	}

	private static List<Long> ids(GridView grid) {
		List<Long> ids = new ArrayList<>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			ids.add(((FormatEntity) grid.getAdapter().getItem(i)).getId());
		}
		return ids;
	}
}
