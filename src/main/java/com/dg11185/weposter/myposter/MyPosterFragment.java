/*
 * Lists the user's posters in a PosterListView, backed by a list shared with DataModel. When no
 * list is cached, the first view creation fetches 15 posters from page 1. Every resume after the
 * first run fetches only the newest poster and prepends it if its id differs. When scrolling
 * stops, the list's distance and whether the first row is visible are reported to the host
 * activity.
 */
package com.dg11185.weposter.myposter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.dg11185.libs.network.NetClient;
import com.dg11185.libs.network.http.client.HttpRequest;
import com.dg11185.weposter.R;
import com.dg11185.weposter.main.DataModel;
import com.dg11185.weposter.make.entity.PosterBaseInfoEntity;
import com.dg11185.weposter.myposter.adapter.PosterAdapter;
import com.dg11185.weposter.support.GetMyPosterListRequest;
import com.dg11185.weposter.support.GetMyPosterListResponse;
import com.dg11185.weposter.utils.Tools;
import com.dg11185.weposter.view.PosterListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的作品视图
 */
public class MyPosterFragment extends Fragment implements
		AbsListView.OnScrollListener {

	/**
	 * The host activity must implement this interface, because onAttach casts it. It is called
	 * only when the list comes to rest.
	 */
	public interface OnMyPosterScrolledListener {
		public void onMyPosterScrollStateChanged(float distanceY,boolean isTop);
	}

	/**
	 * Being static, the flag outlives fragment instances, so only the first resume in the process
	 * skips the refresh. After that, every new instance refreshes on resume.
	 */
	private static boolean isFirstRun = true; // 首次启动fragment标志

	private View rootView;

	private PosterListView myPosterLV;

	private PosterAdapter adapter;

	private List<PosterBaseInfoEntity> posters;

	/**
	 * Assigned by casting in onAttach; a host that does not implement the interface throws
	 * ClassCastException.
	 */
	private OnMyPosterScrolledListener onScrolledListener;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_my_poster, container,
				false);
		// initData must run first, because initView builds the adapter on the posters reference it
		// sets.
		initData();
		initView();
		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		onScrolledListener = (OnMyPosterScrolledListener) activity;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!isFirstRun) {
			loadFromNet(DataModel.getInstance().getUser().getUserId(), 1, 1);
		} else {
			isFirstRun = false;
		}
	}

	/**
	 * A cached list is reused as the same object, so changes made here also show in DataModel's
	 * copy.
	 */
	private void initData() {
		posters = DataModel.getInstance().getMyPosters();
		if (posters == null) {
			posters = new ArrayList<PosterBaseInfoEntity>();
			// The request is asynchronous. The adapter is created right after this, and results
			// reach it later through notifyDataSetChanged.
			loadFromNet(DataModel.getInstance().getUser().getUserId(), 15, 1);
		}
	}

	private void loadFromNet(String userId, final int pageSize, int pageNO) {
		GetMyPosterListRequest request = new GetMyPosterListRequest(userId,
				pageSize, pageNO);
		request.setActionListener(new HttpRequest.ActionListener<GetMyPosterListResponse>() {

			@Override
			public void onSuccess(GetMyPosterListResponse result) {
				// An empty response leaves the list and the adapter unchanged.
				if (result.getPosters().size() == 0) {
					return;
				}

				// a single-item refresh only prepends the newest poster if it is not already first
				if (pageSize == 1 && posters.size() > 0) {
					PosterBaseInfoEntity newPoster = result.getPosters().get(0);
					PosterBaseInfoEntity oldPoster = posters.get(0);
					// Only the first entries are compared. For example, if the list starts with id
					// 7, a response with id 8 inserts 8 at position 0, while id 7 again adds
					// nothing.
					if (oldPoster != null
							&& !oldPoster.getId().equals(newPoster.getId())) {
						posters.add(0, newPoster);
					}
				} else {
					// The page is appended, and the list is stored in DataModel so a later
					// creation reuses it instead of fetching again.
					posters.addAll(result.getPosters());
					DataModel.getInstance().setMyPosters(posters);
				}
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(int resultCode) {
				// A missing connection gets its own toast; every other failure code shows the
				// generic one.
				if (resultCode == NetClient.NO_CONNECTION) {
					Tools.showToast("网络连接失败");
				} else {
					Tools.showToast("获取网络数据失败");
				}
			}
		});
		NetClient.httpGet(request);
	}

	private void initView() {
		myPosterLV = (PosterListView) rootView
				.findViewById(R.id.my_poster_lv);
		myPosterLV.setOnScrollListener(this);
		adapter = new PosterAdapter(getActivity(), posters);
		myPosterLV.setAdapter(adapter);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case SCROLL_STATE_IDLE:
			onScrolledListener.onMyPosterScrollStateChanged(
					myPosterLV.getDistanceY(), view.getFirstVisiblePosition() == 0);
			break;
		default:
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}
}
