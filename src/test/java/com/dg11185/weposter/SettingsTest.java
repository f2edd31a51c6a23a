/*
 * Drives the poster settings screen together with the screens around it, passing activities along
 * by hand. Each click's started intent is taken from the shadow and rebuilt through a Parcel by
 * open. The child's result is then handed back to its parent by back. The first test goes from the
 * editor to the settings and intro screens and back, then saves and reads the stored poster from
 * the server. The second checks that the intro keeps a remote cover, and the third drives the
 * grouped music list with recorded shadow media players.
 */
package com.dg11185.weposter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Parcel;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dg11185.weposter.make.EditPosterActivity;
import com.dg11185.weposter.make.SelectMusicActivity;
import com.dg11185.weposter.make.SettingActivity;
import com.dg11185.weposter.make.ShareActivity;
import com.dg11185.weposter.make.entity.PosterBaseInfoEntity;
import com.dg11185.weposter.make.entity.WorkSetBean;
import com.dg11185.weposter.support.GetPosterDetailRequest;
import com.dg11185.weposter.support.GetSquarePostersRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/** Poster settings and background music. */
public class SettingsTest extends AppTest {

	/** Settings from the editor change setBean, the intro renames, the editor's save sends it. */
	@Test
	public void settingsFromEditorAreSaved() throws Exception {
		signIn("2", "测试用户");
		// The editor's template pager only gets an adapter once template 1 has loaded, which is
		// why the test waits for it before clicking the settings button.
		EditPosterActivity editor = Robolectric.buildActivity(EditPosterActivity.class,
				new Intent().putExtra("formatId", 1L)).setup().get();
		ViewPager pager = editor.findViewById(R.id.edit_poster_content_pager);
		await("template", () -> pager.getAdapter() != null);
		editor.findViewById(R.id.edit_poster_set).performClick();
		// getNextStartedActivity consumes the intent, so it is kept in a variable: open builds the
		// child from it, and back later needs the same intent to match the request.
		Intent toSetting = shadowOf(editor).getNextStartedActivity();
		SettingActivity setting = open(toSetting, SettingActivity.class);
		// a new poster is public, recommended and turns up and down: both boxes go off, effect left-right
		setting.findViewById(R.id.setting_recommend_go).performClick();
		setting.findViewById(R.id.setting_open_go).performClick();
		setting.findViewById(R.id.left_and_right).performClick();

		setting.findViewById(R.id.setting_intro).performClick();
		Intent toIntro = shadowOf(setting).getNextStartedActivity();
		ShareActivity intro = open(toIntro, ShareActivity.class);
		EditText name = intro.findViewById(R.id.share_title_et);
		// The default title is built from the user name given to signIn, 测试用户, so it shows which
		// user the screen read.
		assertEquals("测试用户的微海报", name.getText().toString());
		name.setText("春日海报");
		((EditText) intro.findViewById(R.id.share_intro_et)).setText("花开了");
		intro.findViewById(R.id.share_confirm_btn).performClick();
		back(setting, toIntro, intro);
		assertEquals("春日海报", text(setting, R.id.setting_intro_name));

		// Confirming puts the WorkSetBean under "setWork" in the result. Both states are 0 because
		// both boxes were switched off, and "slideleft" comes from the left_and_right choice.
		setting.findViewById(R.id.setting_confirm_btn).performClick();
		WorkSetBean set = (WorkSetBean) shadowOf(setting).getResultIntent().getSerializableExtra("setWork");
		assertEquals(0, set.getHotState());
		assertEquals(0, set.getPublicState());
		assertEquals("slideleft", set.getPagesEffect());
		// The bean must reach the editor before the preview click, or the save would go out
		// without these settings.
		back(editor, toSetting, setting);

		editor.findViewById(R.id.edit_poster_preview_txt).performClick();
		// peek leaves the intent in place, so the getNextStartedActivity call that follows can
		// still take it.
		await("save", () -> shadowOf(editor).peekNextStartedActivity() != null);
		long id = shadowOf(editor).getNextStartedActivity().getLongExtra("worksId", 0);
		// The poster is read back from the server, so the check covers what was stored and not
		// just what the app held.
		PosterBaseInfoEntity poster = send(new GetPosterDetailRequest(id + ""), false).getPoster();
		assertEquals("春日海报", poster.getName());
		assertEquals("花开了", poster.getDescription());
		assertEquals("slideleft", poster.getPagesEffect());
		assertEquals(List.of(0, 0), List.of(poster.getPublicState(), poster.getHotState()));
		// The square listing asked for here stays empty, which fits a poster saved with public and
		// hot states both 0.
		assertTrue(send(new GetSquarePostersRequest(4, 10, 1), false).getPosters().isEmpty());
	}

	/** The intro left without a new picture keeps showing the poster's cover. */
	@Test
	public void introKeepsRemoteCover() throws Exception {
		WorkSetBean set = new WorkSetBean();
		set.setPagesEffect("slideup");
		set.setCover(server.getBaseUrl() + "/img/tpl1_cover.png");
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class,
				new Intent().putExtra("setWork", set)).setup().get();
		ImageView cover = setting.findViewById(R.id.setting_intro_img);
		// The remote cover has to be loaded before leaving, so the check after returning tests
		// that it stays rather than that it arrives.
		await("cover", () -> shown(cover));
		setting.findViewById(R.id.setting_intro).performClick();
		Intent toIntro = shadowOf(setting).getNextStartedActivity();
		ShareActivity intro = open(toIntro, ShareActivity.class);
		intro.findViewById(R.id.share_confirm_btn).performClick();
		back(setting, toIntro, intro);
		assertTrue(shown(cover));
	}

	/** Grouped list, saved track preselected, a tap in another group selects and plays, group 0 only marks. */
	@Test
	public void musicIsChosenFromGroupedList() throws Exception {
		// players act as on a device, where stop() on a player that never started throws
		List<ShadowMediaPlayer> players = new ArrayList<>();
		// Every new player is recorded in creation order, so the last element is the player
		// started most recently. ASSERT makes any call in an invalid state fail the test.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> {
			shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
			players.add(shadow);
		});
		String piano = server.getBaseUrl() + "/music/piano.wav";
		// MediaInfo(1000, 0) gives the server track a 1000 ms duration and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(piano), new ShadowMediaPlayer.MediaInfo(1000, 0));
		// a track in the app's assets is known by where it starts in the package
		DataSource.setFileDescriptorTransform((fd, offset) -> "asset at " + offset);
		// The asset is opened to get its start offset, so the DataSource registered here matches
		// the one built from the same descriptor through the transform.
		AssetFileDescriptor localPiano = RuntimeEnvironment.getApplication().getAssets().openFd("music/piano.wav");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(localPiano.getFileDescriptor(),
				localPiano.getStartOffset(), localPiano.getLength()), new ShadowMediaPlayer.MediaInfo(1000, 0));
		WorkSetBean set = new WorkSetBean();
		set.setName("海报");
		set.setPagesEffect("slideup");
		// The saved category and track are preselected later as group 2, row 1.
		set.setAudioCategroy("自然之声");
		set.setAudioName("海浪");
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class,
				new Intent().putExtra("setWork", set)).setup().get();
		setting.findViewById(R.id.setting_music).performClick();
		Intent toMusic = shadowOf(setting).getNextStartedActivity();
		// This first screen is paused with no player ever started; with ASSERT set, a stop() on
		// that unstarted player would fail the test.
		Robolectric.buildActivity(SelectMusicActivity.class, toMusic).setup().pause(); // left before a track is chosen
		SelectMusicActivity music = open(toMusic, SelectMusicActivity.class);
		ExpandableListView list = music.findViewById(R.id.setting_music_list);
		await("audio list", () -> list.getExpandableListAdapter() != null);
		ExpandableListAdapter groups = list.getExpandableListAdapter();
		// There are three groups, with 无音乐 first. Only the group of the saved track is expanded.
		assertEquals(3, groups.getGroupCount());
		assertEquals("无音乐", groups.getGroup(0));
		assertEquals("轻音乐", groups.getGroup(1));
		assertEquals(3, groups.getChildrenCount(2));
		assertTrue(list.isGroupExpanded(2));
		assertFalse(list.isGroupExpanded(1));
		assertTrue(marked(list, 2, 1));

		tap(list, 1, 0);// 钢琴小品, from the app's assets
		await("local track playing", () -> players.get(players.size() - 1).getState() == ShadowMediaPlayer.State.STARTED);
		assertTrue(marked(list, 1, 0));
		tap(list, 1, 1);// 午后钢琴, from the server: buffered off the main thread, then played
		// This is checked before the await, so a prepare done synchronously on tap would fail
		// here.
		assertEquals(ShadowMediaPlayer.State.PREPARING, players.get(players.size() - 1).getState());
		await("playing", () -> players.get(players.size() - 1).getState() == ShadowMediaPlayer.State.STARTED);
		assertTrue(marked(list, 1, 1));
		// Choosing a track in group 1 clears the mark on the preselected track in group 2.
		assertFalse(marked(list, 2, 1));
		tap(list, 0, 0);
		assertTrue(marked(list, 0, 0));
		assertFalse(marked(list, 1, 1));

		music.findViewById(R.id.title_right).performClick();
		back(setting, toMusic, music);
		// The name is still 午后钢琴 even though 无音乐 was marked last, because a tap in group 0 only
		// moves the mark.
		assertEquals("午后钢琴", text(setting, R.id.setting_music_name));
		setting.findViewById(R.id.setting_confirm_btn).performClick();
		set = (WorkSetBean) shadowOf(setting).getResultIntent().getSerializableExtra("setWork");
		assertEquals("轻音乐", set.getAudioCategroy());
		// The audio saved is the server URL that was registered for the piano track.
		assertEquals(piano, set.getAudio());
	}

	/** Builds the screen an intent starts, the intent passed through a Parcel as Android does. */
	private static <T extends Activity> T open(Intent started, Class<T> type) {
		Parcel parcel = Parcel.obtain();
		// Writing the intent and reading it back from position 0 turns Serializable extras such as
		// the WorkSetBean into new objects. This way parent and child never share an instance.
		started.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		return Robolectric.buildActivity(type, copy).setup().get();
	}

	/** Hands the finished child's result to the screen that started it. */
	private static void back(Activity parent, Intent started, Activity child) {
		// The result code and intent are read from the finished child; the started intent is what
		// lets the parent match them to its request.
		shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	private static void tap(ExpandableListView list, int group, int child) {
		// The group is expanded first because only the children of an expanded group have a flat
		// list position.
		list.expandGroup(group);
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
		list.performItemClick(null, flat, child);
	}

	private static boolean shown(ImageView image) {
		// A drawable of another type, or a BitmapDrawable without a bitmap, counts as not shown.
		return image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap() != null;
	}

	private static boolean marked(ExpandableListView list, int group, int child) {
		// A fresh child view is built from the adapter, so rows in collapsed groups can be checked
		// too. The selected row is the one coloured main_bg.
		TextView row = list.getExpandableListAdapter().getChildView(group, child, false, null, list)
				.findViewById(R.id.audio_name);
		return row.getCurrentTextColor() == RuntimeEnvironment.getApplication().getColor(R.color.main_bg);
	}
}
