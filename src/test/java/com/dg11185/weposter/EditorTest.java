/*
 * Drives EditPosterActivity end to end under Robolectric with user 2 signed in: activities are
 * built by hand, the intents the editor starts are read off its shadow, and their results are fed
 * back through receiveResult. Each page is a WebView whose content is checked by parsing the
 * javascript:preview(...) URL last loaded into it, and the calls a page's script would make are
 * made directly on the WyApi object registered as its JavaScript interface. Steps that go over the
 * network, such as loading templates, uploading and saving, are awaited.
 */
package com.dg11185.weposter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dg11185.weposter.main.DataModel;
import com.dg11185.weposter.main.MainActivity;
import com.dg11185.weposter.make.AddPageActivity;
import com.dg11185.weposter.make.CropImageActivity;
import com.dg11185.weposter.make.EditPosterActivity;
import com.dg11185.weposter.make.EditTextActivity;
import com.dg11185.weposter.make.JazzyViewPager;
import com.dg11185.weposter.make.WebViewActivity;
import com.dg11185.weposter.make.WyApi;
import com.dg11185.weposter.support.GetPosterDetailRequest;
import com.dg11185.weposter.support.SaveRequest;
import com.dg11185.weposter.support.SetCommendRequest;
import com.dg11185.weposter.support.bean.PageBaseBean;
import com.dg11185.weposter.support.bean.WorksBaseBean;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The poster editor, one WebView a page, against the server replacement. */
public class EditorTest extends AppTest {

	private String img;

	@Before
	public void user() {
		signIn("2", "测试用户");
		// Picture addresses from the server are its base URL plus /img/ and a file name.
		img = server.getBaseUrl() + "/img/";
	}

	@Test
	public void opensNewAndSavedPosters() throws Exception {
		EditPosterActivity a = open("formatId", 1);
		assertEquals(1, count(a));
		assertEquals("01", text(a, R.id.edit_poster_show_page));
		assertEquals("https://preview.example/wePoster/wy/PreView.html",
				shadowOf((WebView) pager(a).findViewFromObject(0)).getLastLoadedUrl());
		JSONObject p = preview(a, 0);
		assertEquals(List.of("春日来信", "写下你想说的话"), p.getJSONArray("texts"));
		// Template pictures come back as full addresses on the server.
		assertEquals(List.of(img + "tpl1_a.png"), p.getJSONArray("pics"));

		WorksBaseBean works = new WorksBaseBean();
		works.setUserId(2L);
		// The page with formatId 1 is saved with orderNum 3 and the page with formatId 2 with
		// orderNum 1, listed in that order.
		works.setPages(List.of(page(1, 3, "[\"x.png\"]", "[\"一\",\"二\",\"三\"]"), page(2, 1, "[\"y.png\"]", "[\"四\"]")));
		long id = send(new SaveRequest(works), true).getWorksId();
		EditPosterActivity b = open("worksId", id);
		assertEquals(2, count(b));
		// The reopened editor orders pages by orderNum, not by list order, so the orderNum 1 page
		// comes first.
		assertEquals(List.of("四"), preview(b, 0).getJSONArray("texts"));
		assertEquals(List.of("一", "二", "三"), preview(b, 1).getJSONArray("texts"));
	}

	@Test
	public void addsAndDeletesPages() throws Exception {
		EditPosterActivity a = open("formatId", 1);
		addPage(a, 2);
		// Back to page 01, so the next page is added after it rather than at the end.
		a.findViewById(R.id.edit_image_left).performClick();
		addPage(a, 4);
		// The new page is inserted after the current one and becomes current: the pages are now
		// template 1, grid position 4, grid position 2.
		assertEquals(1, pager(a).getCurrentItem());
		assertEquals("02", text(a, R.id.edit_poster_show_page));
		assertEquals(List.of("春日来信", "简约之美", "诚挚邀请"), firstTexts(a));
		// Deleting page 02 removes the grid-4 page; the grid-2 page moves into 02 and stays
		// current, so the next delete removes it.
		delete(a);
		assertEquals(List.of("春日来信", "诚挚邀请"), firstTexts(a));
		delete(a);
		assertEquals(List.of("春日来信"), firstTexts(a));
		delete(a);
		// Deleting the only page left closes the editor.
		assertTrue(a.isFinishing());
	}

	@Test
	public void replacesPictureFromCamera() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		EditPosterActivity a = open("formatId", 2);
		WebView w = web(a, 0);
		// Asks to replace picture index 2 of page 0, passing its current address; idle lets the
		// choice dialog appear.
		api(a).editPic(0, 2, img + "tpl2_c.png");
		idle();
		// Choice 1 is the camera, as the next started intent shows.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The test plays the camera: it writes a 400×300 PNG where EXTRA_OUTPUT points and reports
		// success with no data intent.
		File shot = writePng(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 400, 300);
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
		// The crop screen receives the very file the camera wrote.
		assertEquals(shot, crop.getSerializableExtra("imagePath"));
		CropImageActivity c = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
		// title_right confirms the crop; the result carries the cropped file's path.
		c.findViewById(R.id.title_right).performClick();
		Intent cropped = shadowOf(c).getResultIntent();
		BitmapFactory.Options size = new BitmapFactory.Options();
		size.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(cropped.getStringExtra("imagePath"), size);
		// Holds only for a height of 225, that is 400 × 9 / 16; the width is not checked.
		assertEquals(400 * 9, size.outHeight * 16);
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, cropped);
		// The upload is finished once the page reloads with an address under the server's
		// /img/up_.
		await("upload", () -> shadowOf(w).getLastLoadedUrl().contains("/img/up_"));
		// Only index 2 changed; the first two template pictures stay.
		assertEquals(List.of(img + "tpl2_a.png", img + "tpl2_b.png", img + "up_1.jpg"), preview(a, 0).getJSONArray("pics"));
	}

	/** Upload under way: delete only offers to cancel it, a swipe away and back waits for it; a failed one frees the editor. */
	@Test
	public void uploadUnderWayAndFailed() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Built through a controller rather than open, so the test can later pause, stop and
		// destroy it.
		ActivityController<EditPosterActivity> c = Robolectric.buildActivity(EditPosterActivity.class, new Intent(
				RuntimeEnvironment.getApplication(), EditPosterActivity.class).putExtra("formatId", 2L)).setup();
		EditPosterActivity a = c.get();
		await("pages", () -> pager(a).getAdapter() != null);
		// A second page is added and the editor returns to page 01 before its picture 2 is
		// replaced.
		addPage(a, 0);
		a.findViewById(R.id.edit_image_left).performClick();
		WebView w = web(a, 0);
		upload(a);
		a.findViewById(R.id.edit_poster_delete).performClick();
		assertEquals("图片还未上传成功,确定取消上传吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		pager(a).setCurrentItem(1);
		pager(a).setCurrentItem(0);
		await("upload", () -> shadowOf(w).getLastLoadedUrl().contains("/img/up_"));
		// The delete dialog was never confirmed, so both pages remain.
		assertEquals(2, count(a));

		// With the server down, the next upload fails.
		server.stop();
		upload(a);
		await("upload failed", () -> ShadowToast.showedToast("图片上传失败,请重新上传"));
		// The failure hides the loading overlay, so the editor is usable again.
		assertEquals(View.GONE, a.findViewById(R.id.edit_poster_loading_layout).getVisibility());
		// once left, nothing is scheduled: the "+" hint no longer posts itself every 5 s
		c.pause().stop().destroy();
		// Six seconds spans a full 5-second interval, so a repeating task would have queued itself
		// again; ZERO means the queue is empty.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}

	/** On page 02 of three, its WebView built again (→ 03 ← 02); the edited link is saved and comes back. */
	@Test
	public void editsLinkThenText() throws Exception {
		EditPosterActivity a = open("formatId", 1);
		// Grid position 2 goes after page 01 and grid position 0 after that, giving 01, 02, 03;
		// the left arrow then makes 02 current.
		addPage(a, 2);
		addPage(a, 0);
		a.findViewById(R.id.edit_image_left).performClick();
		// Reads page 02 once so its WebView has finished loading before the script calls.
		preview(a, 1);
		// Asks to edit link 0 on page index 1; editText checks the editor offered its text with a
		// href box and enters new values.
		api(a).editAnchor(1, 0, "查看地图", "http://www.example.com/map");
		editText(a, "查看地图", "怎么走", "http://maps.example/park");
		// The link is the first functional item of the page's preview; its type stays 1 while text
		// and href change.
		JSONObject link = preview(a, 1).getJSONArray("functional").getJSONObject(0);
		assertEquals(List.of(1, "怎么走", "http://maps.example/park"),
				List.of(link.getIntValue("type"), link.getString("text"), link.getString("href")));
		// Text item 1 of the same page, so this time no href box is shown.
		api(a).editText(1, 1, "时间：周六下午两点");
		editText(a, "时间：周六下午两点", "时间：周日上午十点", null);
		JSONObject p = preview(a, 1);
		assertEquals(List.of("诚挚邀请", "时间：周日上午十点", "地点：城市广场"), p.getJSONArray("texts"));
		// The earlier link edit survives the text edit.
		assertEquals("怎么走", p.getJSONArray("functional").getJSONObject(0).getString("text"));

		// The preview button saves first; the next started activity carries the saved works id.
		a.findViewById(R.id.edit_poster_preview_txt).performClick();
		await("saved", () -> shadowOf(a).peekNextStartedActivity() != null);
		EditPosterActivity b = open("worksId", shadowOf(a).getNextStartedActivity().getLongExtra("worksId", 0));
		// Reopening from that id shows the edited href, so it reached the server.
		assertEquals("http://maps.example/park", preview(b, 1).getJSONArray("functional").getJSONObject(0).getString("href"));
	}

	@Test
	public void savesAndPreviewsAllPages() throws Exception {
		// User 1's poster is saved and marked recommended, then MainActivity is built so the hot
		// list reaches DataModel before the editor opens.
		String hot = save("1", "热门作品");
		send(new SetCommendRequest(hot, true), false);
		Robolectric.buildActivity(MainActivity.class).setup();
		await("hot works", () -> DataModel.getInstance().getHotPoster() != null);
		EditPosterActivity a = open("formatId", 3);
		// A page from grid position 1 is added after the template-3 page.
		addPage(a, 1);
		a.findViewById(R.id.edit_poster_preview_txt).performClick();
		await("saved", () -> shadowOf(a).peekNextStartedActivity() != null);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
		long id = next.getLongExtra("worksId", 0);
		// The preview screen receives the whole poster as JSON: the hot works for sharing and
		// every page.
		JSONObject parameter = JSON.parseObject(next.getStringExtra("parameter"));
		JSONObject hotWorks = parameter.getJSONObject("sharePage").getJSONArray("hotWorks").getJSONObject(0);
		assertEquals(List.of(hot, "热门作品"), List.of(hotWorks.getString("id"), hotWorks.getString("name")));
		JSONArray shown = parameter.getJSONArray("pages");
		assertEquals(List.of("诚挚邀请", "我的相册"),
				List.of(shown.getJSONObject(0).getJSONArray("texts").get(0), shown.getJSONObject(1).getJSONArray("texts").get(0)));
		List<PageBaseBean> saved = send(new GetPosterDetailRequest(id + ""), false).getPages();
		assertEquals(2, saved.size());
		// Each row is orderNum, formatId, pics, texts; List.equals compares element by element, so
		// 3L matches a Long formatId where an Integer 3 would not.
		assertEquals(List.of(1, 3L, "[\"" + img + "tpl3_a.png\"]", "[\"诚挚邀请\",\"时间：周六下午两点\",\"地点：城市广场\"]"), row(saved.get(0)));
		// The added page saved template 2's pictures as full addresses, so grid position 1 held
		// template 2.
		assertEquals(List.of(2, 2L, "[\"" + img + "tpl2_a.png\",\"" + img + "tpl2_b.png\",\"" + img + "tpl2_c.png\"]",
				"[\"我的相册\"]"), row(saved.get(1)));
	}

	/** Replaces picture 2 of page 0 with a cropped camera shot; returns with its upload under way. */
	private void upload(EditPosterActivity a) throws Exception {
		api(a).editPic(0, 2, img + "tpl2_c.png");
		idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
		writePng(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 400, 300);
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
		CropImageActivity c = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
		c.findViewById(R.id.title_right).performClick();
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, shadowOf(c).getResultIntent());
	}

	private static EditPosterActivity open(String extra, long value) throws Exception {
		EditPosterActivity a = Robolectric.buildActivity(EditPosterActivity.class, new Intent(
				RuntimeEnvironment.getApplication(), EditPosterActivity.class).putExtra(extra, value)).setup().get();
		// The pager gets its adapter once the editor has its pages.
		await("pages", () -> pager(a).getAdapter() != null);
		return a;
	}

	private static JazzyViewPager pager(Activity a) {
		return a.findViewById(R.id.edit_poster_content_pager);
	}

	private static int count(Activity a) {
		return pager(a).getAdapter().getCount();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The page's WebView, after its first load has finished. */
	private static WebView web(Activity a, int i) {
		// Idle first so the pager has created the page's view.
		idle();
		WebView w = (WebView) pager(a).findViewFromObject(i);
		// Robolectric loads nothing into the WebView, so the finished callback is invoked by hand
		// with the preview page address; what the editor does on completion runs before the caller
		// reads the view.
		shadowOf(w).getWebViewClient().onPageFinished(w, "https://preview.example/wePoster/wy/PreView.html");
		return w;
	}

	/** pages[0] of the page's latest preview(...) call. */
	private static JSONObject preview(Activity a, int i) {
		String url = shadowOf(web(a, i)).getLastLoadedUrl();
		assertTrue(url, url.startsWith("javascript:preview("));
		// javascript:preview( is 19 characters and the last character is the closing parenthesis;
		// the argument between them is a JSON string literal, so it is parsed once to a String and
		// again to the object.
		String arg = (String) JSON.parse(url.substring(19, url.length() - 1));
		return JSON.parseObject(arg).getJSONArray("pages").getJSONObject(0);
	}

	private static WyApi api(Activity a) {
		// The interface registered as wyApi on the current page's WebView.
		return (WyApi) shadowOf(web(a, pager(a).getCurrentItem())).getJavascriptInterface("wyApi");
	}

	private static List<Object> firstTexts(Activity a) {
		List<Object> out = new ArrayList<>();
		for (int i = 0; i < count(a); i++) {
			out.add(preview(a, i).getJSONArray("texts").get(0));
		}
		return out;
	}

	/** "+" → AddPageActivity → the template at that grid position. */
	private static void addPage(EditPosterActivity a, int position) throws Exception {
		int before = count(a);
		a.findViewById(R.id.titlebar_operater).performClick();
		Intent in = shadowOf(a).getNextStartedActivity();
		AddPageActivity add = Robolectric.buildActivity(AddPageActivity.class, in).setup().get();
		assertFalse(add.findViewById(R.id.img_text_tv).isShown());
		GridView grid = add.findViewById(R.id.type_gv);
		// The template grid is filled from the server, hence the wait.
		await("templates", () -> grid.getAdapter() != null);
		grid.performItemClick(null, position, 0);
		// The add screen's result goes back to the editor as if that screen had finished.
		shadowOf(a).receiveResult(in, Activity.RESULT_OK, shadowOf(add).getResultIntent());
		// Adding completes asynchronously, so the page count is awaited.
		await("page added", () -> count(a) == before + 1);
	}

	private static void delete(Activity a) {
		a.findViewById(R.id.edit_poster_delete).performClick();
		// Confirms the dialog, then idles so the deletion is applied.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** The EditTextActivity the editor started: shows `shown` (and a href box only for a link); types, confirms. */
	private static void editText(Activity a, String shown, String text, String href) {
		idle();
		Intent in = shadowOf(a).getNextStartedActivity();
		EditTextActivity e = Robolectric.buildActivity(EditTextActivity.class, in).setup().get();
		EditText textEt = e.findViewById(R.id.edit_text_et);
		EditText hrefEt = e.findViewById(R.id.edit_href_et);
		assertEquals(shown, textEt.getText().toString());
		// The href box is visible exactly when the caller expects a link.
		assertEquals(href != null, hrefEt.getVisibility() == View.VISIBLE);
		textEt.setText(text);
		hrefEt.setText(href);
		e.findViewById(R.id.edit_text_confirm_btn).performClick();
		// The text screen's result is handed back to the editor.
		shadowOf(a).receiveResult(in, Activity.RESULT_OK, shadowOf(e).getResultIntent());
	}

	private static PageBaseBean page(long formatId, int order, String pics, String texts) {
		PageBaseBean p = new PageBaseBean();
		p.setFormatId(formatId);
		p.setOrderNum(order);
		p.setPics(pics);
		p.setTexts(texts);
		return p;
	}

	private static List<Object> row(PageBaseBean p) {
		// Element order and boxed types must match the expected lists in savesAndPreviewsAllPages.
		return List.of(p.getOrderNum(), p.getFormatId(), p.getPics(), p.getTexts());
	}
}
