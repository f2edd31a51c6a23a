/*
 * Side menu that shows the current user's portrait and name from DataModel and reloads them on
 * every resume. Tapping the portrait or the name opens the user editor, and the square button
 * opens the poster square.
 */
package com.dg11185.weposter.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dg11185.libs.imageloader.core.DisplayImageOptions;
import com.dg11185.libs.imageloader.core.ImageLoader;
import com.dg11185.weposter.R;
import com.dg11185.weposter.square.SquareActivity;

/**
 * 菜单: 用户头像和昵称(进入用户中心), 作品广场入口
 */
public class MenuFragment extends Fragment implements View.OnClickListener {

	private ImageView portrait;
	private TextView userName;
	private DisplayImageOptions imgOptions;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_menu_layout, container, false);
		portrait = (ImageView) rootView.findViewById(R.id.menu_portrait);
		userName = (TextView) rootView.findViewById(R.id.menu_username);
		portrait.setOnClickListener(this);
		userName.setOnClickListener(this);
		rootView.findViewById(R.id.content_temp_btn).setOnClickListener(this);
		// Portraits are cached in memory and on disk. A missing URL or a failed load shows the
		// default portrait instead.
		imgOptions = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc()
				.showImageForEmptyUri(R.drawable.default_portrait)
				.showImageOnFail(R.drawable.default_portrait).build();
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// 用户中心可能改了头像, 每次回来都刷新
		User user = DataModel.getInstance().getUser();
		// With no user in DataModel, the views keep what the layout inflated.
		if (user != null) {
			ImageLoader.getInstance().displayImage(user.getPortaitImg(), portrait, imgOptions);
			userName.setText(user.getUserName());
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.content_temp_btn) {// 作品广场
			startActivity(new Intent(getActivity(), SquareActivity.class));
		} else {
			startActivity(new Intent(getActivity(), EditUserActivity.class));
		}
	}
}
