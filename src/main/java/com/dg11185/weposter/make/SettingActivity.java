/*
 * Edits the settings of a work held in a WorkSetBean passed in as setWork: cover, name and
 * description, background music, page-turn effect, and public and recommended flags. Check boxes
 * and the radio group write their state into setBean at once, while intro and music editing run in
 * child activities that receive setBean and hand back an updated bean through onActivityResult.
 * The confirm button returns setBean with result code 5; back finishes without setting a result.
 * The color grid only changes the preview swatch.
 */
package com.dg11185.weposter.make;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dg11185.libs.imageloader.core.DisplayImageOptions;
import com.dg11185.libs.imageloader.core.ImageLoader;
import com.dg11185.weposter.R;
import com.dg11185.weposter.make.adapter.ColorAdapter;
import com.dg11185.weposter.make.entity.WorkSetBean;
import com.dg11185.weposter.utils.BitmapUtil;

/**
 * 作品设置
 */
public class SettingActivity extends Activity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	private WorkSetBean setBean;
	private CheckBox colorCB, is_recommend, is_open;

	private DisplayImageOptions imgOptions;// 图片配置信息

	public RadioButton mRadioUpAndDown;
	public RadioGroup mRadioGroup;
	public RadioButton mRadioLeftAndRight;
	/**
	 * Page-turn effect values kept in setBean; any stored value other than UP_AND_DOWN checks the
	 * left-right button.
	 */
	public static final String UP_AND_DOWN = "slideup";
	public static final String LEFT_AND_RIGHT = "slideleft";

	// 请求码
	private static final int SET_WORK_DETAIL = 5;
	/**
	 * Request codes steer onActivityResult: 5 for the intro screen, 6 for music.
	 */
	private static final int SET_MUSIC_DETAIL = 6;

	private GridView colorGridview;
	private ImageView cover;
	private TextView name, description, title, audioName;
	private View colorCurrent;

	// 颜色默认值
	private int[] colors = new int[] { 0xFFF1B658, 0xFFF575C8, 0xFFF95F5F,
			0xFF5DC4E5, 0xFF699C63, 0xFF8E94DE, 0xFF457DC8, 0xFFE98E59 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 配置图片展示信息
		imgOptions = new DisplayImageOptions.Builder().cacheInMemory()
				.cacheOnDisc().build();
		initView();
	}

	private void initView() {
		setContentView(R.layout.activity_setting);
		// setBean must be present in the intent, since every later step reads it without a null
		// check.
		setBean = (WorkSetBean) getIntent().getSerializableExtra("setWork");
		colorCurrent = findViewById(R.id.setting_color_current);
		colorCB = (CheckBox) findViewById(R.id.setting_color_go);
		colorCB.setOnCheckedChangeListener(this);
		is_recommend = (CheckBox) findViewById(R.id.setting_recommend_go);
		is_recommend.setOnCheckedChangeListener(this);
		// The listener is attached before setChecked, so restoring the stored state also runs
		// onCheckedChanged and writes the same value back to setBean.
		if (setBean.getHotState() == 1) {
			is_recommend.setChecked(true);
		}
		is_open = (CheckBox) findViewById(R.id.setting_open_go);
		is_open.setOnCheckedChangeListener(this);
		if (setBean.getPublicState() == 1) {
			is_open.setChecked(true);
		}
		findViewById(R.id.setting_confirm_btn).setOnClickListener(this);
		audioName = (TextView) findViewById(R.id.setting_music_name);
	   
		findViewById(R.id.setting_color).setOnClickListener(this);
		findViewById(R.id.setting_color_current).setOnClickListener(this);
		findViewById(R.id.setting_music).setOnClickListener(this);
		audioName.setOnClickListener(this);
		audioName.setText("无音乐");
		showAudioName();

		// 颜色设置gridview
		colorGridview = (GridView) findViewById(R.id.setting_color_list);
		// ColorAdapter and the click handler share the colors array, so a tapped position maps
		// straight to its ARGB value.
		ColorAdapter adapter = new ColorAdapter(this, colors);
		colorGridview.setAdapter(adapter);
		colorGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Only the preview swatch changes; the picked color is not written to setBean.
				colorCurrent.setBackgroundColor(colors[position]);
			}

		});

		findViewById(R.id.title_back).setOnClickListener(this);
		title = (TextView) findViewById(R.id.title_name);
		title.setText("作品设置");
		// 标题大标题部分设置
		name = (TextView) findViewById(R.id.setting_intro_name);
		name.setText(setBean.getName());
		description = (TextView) findViewById(R.id.setting_intro_descript);
		description.setText(setBean.getDescription());
		cover = (ImageView) findViewById(R.id.setting_intro_img);
		showCover();
		
		mRadioGroup = (RadioGroup) findViewById(R.id.radio_group);
		mRadioUpAndDown = (RadioButton) findViewById(R.id.up_and_down);
		mRadioLeftAndRight = (RadioButton) findViewById(R.id.left_and_right);
		mRadioGroup.setOnCheckedChangeListener(radioChangeListner);
		// The radio listener is set first, so this initial check also writes the effect back to
		// setBean; getPagesEffect must be non-null because equals is called on it.
		if(setBean.getPagesEffect().equals(UP_AND_DOWN)){
			mRadioUpAndDown.setChecked(true);
		}else{
			mRadioLeftAndRight.setChecked(true);
		}
		findViewById(R.id.setting_intro).setOnClickListener(this);
	}

	private RadioGroup.OnCheckedChangeListener radioChangeListner = new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if(checkedId == mRadioUpAndDown.getId()){
				setBean.setPagesEffect(UP_AND_DOWN);
			}else if(checkedId == mRadioLeftAndRight.getId()){
				setBean.setPagesEffect(LEFT_AND_RIGHT);
			}
		}
	};

	private void showAudioName() {
		// A null name, the literal string "null" and an empty string all show the no-music label.
		if (setBean.getAudioName() != null&&!setBean.getAudioName().equals("null")&& setBean.getAudioName().length() != 0) {
			audioName.setText(setBean.getAudioName());
		} else {
			audioName.setText("无音乐");
		}
	}

	private void showCover() {
		// A local image path takes precedence over a cover URL: the file is passed to
		// BitmapUtil.compressBitmap with 128 and 128, while the URL goes through ImageLoader with
		// memory and disc caching. With neither, the view keeps its layout image.
		if (setBean.getImgPath() != null) {
			cover.setImageBitmap(BitmapUtil.getInstance().compressBitmap(
					setBean.getImgPath(), 128, 128));
		} else if (setBean.getCover() != null) {
			ImageLoader.getInstance().displayImage(setBean.getCover(), cover,
					imgOptions);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Leaving a child screen without saving changes nothing. Other
		// codes assume data is present.
		if (resultCode == Activity.RESULT_CANCELED)
			return;
		// The intro branch copies four fields into the current setBean, while the music branch
		// replaces setBean with the returned bean.
		switch (requestCode) {
		case SET_WORK_DETAIL:// 简介
			WorkSetBean bean = (WorkSetBean) data.getSerializableExtra("setWork");
			if (bean != null) {
				setBean.setImgPath(bean.getImgPath());
				setBean.setCover(bean.getCover());
				setBean.setName(bean.getName());
				setBean.setDescription(bean.getDescription());
				showCover();
				name.setText(bean.getName());
				description.setText(bean.getDescription());
			}
			break;
		case SET_MUSIC_DETAIL:// 背景音乐
			setBean = (WorkSetBean)data.getSerializableExtra("setWork");
			showAudioName();
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// One Intent serves every case; only the child-screen and confirm cases use it.
		Intent intent = new Intent();
		switch (v.getId()) {
	
		case R.id.setting_color:
			// Tapping the color row or the swatch toggles colorCB, whose listener shows or hides
			// the color grid.
			colorCB.toggle();
			break;
		case R.id.setting_color_current:
			colorCB.toggle();
			break;

		case R.id.setting_music:
			intent.setClass(this, SelectMusicActivity.class);
			intent.putExtra("setWork", setBean);
			startActivityForResult(intent, SET_MUSIC_DETAIL);
			break;

		case R.id.setting_intro:// 基本信息
			intent.setClass(this, ShareActivity.class);
			intent.putExtra("setWork", setBean);
			startActivityForResult(intent, SET_WORK_DETAIL);
			break;
		case R.id.title_back:
			finish();
			break;
		case R.id.setting_confirm_btn:
			intent.putExtra("setWork", setBean);
			// Code 5 hands the edited bean back to the caller.
			setResult(5, intent);
			finish();
			break;
		// The music name label opens the same screen as the music row.
		case R.id.setting_music_name:// 背景音乐
			intent.setClass(this, SelectMusicActivity.class);
			intent.putExtra("setWork", setBean);
			startActivityForResult(intent, SET_MUSIC_DETAIL);
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.setting_color_go:
			if (isChecked) {
				colorGridview.setVisibility(View.VISIBLE);
			} else {
				colorGridview.setVisibility(View.GONE);
			}
			break;
		case R.id.setting_open_go:
			// Flags are stored as 1 for checked and 0 for unchecked, matching the == 1 checks in
			// initView.
			if (isChecked) {
				setBean.setPublicState(1);
			} else {
				setBean.setPublicState(0);
			}
			break;
		case R.id.setting_recommend_go:
			if (isChecked) {
				setBean.setHotState(1);
			} else {
				setBean.setHotState(0);
			}
			break;

		default:
			break;
		}
	}

}
