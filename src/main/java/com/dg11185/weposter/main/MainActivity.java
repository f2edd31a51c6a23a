package com.dg11185.weposter.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dg11185.weposter.R;
import com.dg11185.weposter.make.MakeFragment;
import com.dg11185.weposter.myposter.MyPosterFragment;

/**
 * 主界面: 顶部菜单(用户信息, 作品广场), "制作"和"我的作品"两个tab
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener,
		MakeFragment.OnTemplateScrolledListener, MyPosterFragment.OnMyPosterScrolledListener {

	private View header;
	private TextView[] tabs;
	private Fragment[] fragments;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		header = findViewById(R.id.header);
		ViewGroup tabGroup = (ViewGroup) findViewById(R.id.content_tabs);
		tabs = new TextView[] { (TextView) tabGroup.getChildAt(0), (TextView) tabGroup.getChildAt(1) };
		for (TextView tab : tabs) {
			tab.setOnClickListener(this);
		}
		fragments = new Fragment[] { new MakeFragment(), new MyPosterFragment() };
		getSupportFragmentManager().beginTransaction().add(R.id.slidingpane_menu, new MenuFragment())
				.add(R.id.slidingpane_content, fragments[0])
				.add(R.id.slidingpane_content, fragments[1]).commit();
		selectTab(0);
	}

	@Override
	public void onClick(View v) {
		selectTab(v == tabs[0] ? 0 : 1);
	}

	/** 显示选中的tab, 隐藏另一个 */
	private void selectTab(int index) {
		getSupportFragmentManager().beginTransaction().show(fragments[index])
				.hide(fragments[1 - index]).commit();
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setTextColor(getResources().getColor(
					i == index ? R.color.main_bg : R.color.text_black));
		}
	}

	/** 列表停在顶部时显示头部, 否则隐藏 */
	private void showHeader(boolean atTop) {
		header.setVisibility(atTop ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onTemplateScrollStateChanged(float distanceY, boolean atTop) {
		showHeader(atTop);
	}

	@Override
	public void onMyPosterScrollStateChanged(float distanceY, boolean isTop) {
		showHeader(isTop);
	}
}
