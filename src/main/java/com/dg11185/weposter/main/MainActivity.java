/*
 * Hosts the main screen: a menu fragment plus two content fragments (template making and the
 * user's posters) stacked in one container and switched by two tab labels. The fragments report
 * scrolling back through the listener interfaces, and the activity shows the header only while the
 * active list is at its top. On creation it also starts a fetch of the hot-poster list into
 * DataModel if no earlier run has filled it.
 */
package com.dg11185.weposter.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dg11185.libs.network.NetClient;
import com.dg11185.libs.network.http.client.HttpRequest;
import com.dg11185.weposter.R;
import com.dg11185.weposter.make.MakeFragment;
import com.dg11185.weposter.make.entity.HotWorks;
import com.dg11185.weposter.make.entity.PosterBaseInfoEntity;
import com.dg11185.weposter.myposter.MyPosterFragment;
import com.dg11185.weposter.support.GetSquarePostersRequest;
import com.dg11185.weposter.support.GetSquarePostersResponse;

import java.util.ArrayList;
import java.util.List;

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
		// Tab order in the layout must match the fragments array: child 0 maps to index 0 and
		// child 1 to index 1.
		tabs = new TextView[] { (TextView) tabGroup.getChildAt(0), (TextView) tabGroup.getChildAt(1) };
		for (TextView tab : tabs) {
			tab.setOnClickListener(this);
		}
		// Both fragments are added once and then only shown or hidden, so each keeps its view and
		// scroll position across tab switches.
		fragments = new Fragment[] { new MakeFragment(), new MyPosterFragment() };
		getSupportFragmentManager().beginTransaction().add(R.id.slidingpane_menu, new MenuFragment())
				.add(R.id.slidingpane_content, fragments[0])
				.add(R.id.slidingpane_content, fragments[1]).commit();
		selectTab(0);
		// A null list means it was never loaded. An empty list from a successful fetch counts as
		// loaded and is not fetched again.
		if (DataModel.getInstance().getHotPoster() == null) {
			loadHotPoster();
		}
	}

	/** 分享页的热门作品: 广场推荐列表的第一页 */
	private void loadHotPoster() {
		GetSquarePostersRequest request = new GetSquarePostersRequest(1, 10, 1);
		request.setActionListener(new HttpRequest.ActionListener<GetSquarePostersResponse>() {

			@Override
			public void onSuccess(GetSquarePostersResponse result) {
				// Only the id, name and cover of each poster are copied into HotWorks; all other
				// fields are dropped.
				List<HotWorks> hot = new ArrayList<HotWorks>();
				for (PosterBaseInfoEntity poster : result.getPosters()) {
					HotWorks works = new HotWorks();
					works.setId(poster.getId());
					works.setName(poster.getName());
					works.setCover(poster.getCover());
					hot.add(works);
				}
				DataModel.getInstance().setHotPoster(hot);
			}

			@Override
			public void onFailure(int resultCode) {
				// 取不到时分享页不显示热门作品, 下次启动再取
			}
		});
		NetClient.httpGet(request);
	}

	@Override
	public void onClick(View v) {
		// Any view other than the first tab selects tab 1, so only the two tab labels may use this
		// listener.
		selectTab(v == tabs[0] ? 0 : 1);
	}

	/** 显示选中的tab, 隐藏另一个 */
	private void selectTab(int index) {
		// Assumes exactly two tabs: 1 - index picks the other one (0 gives 1, 1 gives 0).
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

	/**
	 * Both scroll callbacks ignore distanceY; only the at-top flag decides the header.
	 */
	@Override
	public void onTemplateScrollStateChanged(float distanceY, boolean atTop) {
		showHeader(atTop);
	}

	@Override
	public void onMyPosterScrollStateChanged(float distanceY, boolean isTop) {
		showHeader(isTop);
	}
}
