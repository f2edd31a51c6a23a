/*
 * Shows the statistics of one poster. All data arrives in Intent extras: like, hate and click
 * counts, the title and a cover URL, and only the cover is loaded remotely. The back button in the
 * title bar closes the screen.
 */
package com.dg11185.weposter.myposter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dg11185.libs.imageloader.core.DisplayImageOptions;
import com.dg11185.libs.imageloader.core.ImageLoader;
import com.dg11185.weposter.R;

/**
 * 作品信息视图
 */
public class PosterInfoActivity extends Activity implements
		View.OnClickListener {

	private ImageView posterCover;
	private TextView posterTitle;
	private TextView clickNum;
	private TextView hateNum;
	private TextView likeNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must come first, because initData writes into the views it looks up.
		initView();
		initData();
	}

	private void initData() {
		Intent intent = getIntent();

		// A missing count extra falls back to 0 and is shown as "0".
		likeNum.setText(String.valueOf(intent.getIntExtra("likeNum", 0)));
		hateNum.setText(String.valueOf(intent.getIntExtra("hateNum", 0)));
		clickNum.setText(String.valueOf(intent.getIntExtra("clickNum", 0)));

		// A missing title extra is concatenated as the text "null".
		posterTitle.setText("作品名称：" + intent.getStringExtra("title"));

		// 下载作品封面图
		DisplayImageOptions imgOptions = new DisplayImageOptions.Builder()
				.cacheInMemory().cacheOnDisc().build();
		ImageLoader.getInstance().displayImage(intent.getStringExtra("cover"),
				posterCover, imgOptions);
	}

	private void initView() {
		setContentView(R.layout.activity_works_info);
		((TextView) findViewById(R.id.title_name)).setText("作品信息");
		findViewById(R.id.title_back).setOnClickListener(this);

		posterCover = (ImageView) findViewById(R.id.works_info_cover_img);
		posterTitle = (TextView) findViewById(R.id.works_info_name);
		clickNum = (TextView) findViewById(R.id.works_info_click_num);
		hateNum = (TextView) findViewById(R.id.works_info_hate_num);
		likeNum = (TextView) findViewById(R.id.works_info_like_num);
	}

	@Override
	public void onClick(View v) {
		// Only the title bar's back view is handled; any other click is ignored.
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		default:
			break;
		}
	}
}
