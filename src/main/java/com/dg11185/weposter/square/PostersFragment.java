/*
 * Shows one tab of the poster square as a pull-to-refresh list filled by paged network loads. The
 * tab index is kept in the fragment arguments and chooses what the server returns; an index of 3
 * is stored as 4, the newest tab. Pulling down resets pageNo to 1 and reloads, and pulling up asks
 * for the next page. Each successful load merges into the posters list that the adapter also
 * holds, then advances pageNo and ends the refresh animation. Tapping a row opens the poster
 * viewer.
 */
package com.dg11185.weposter.square;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dg11185.libs.network.NetClient;
import com.dg11185.libs.network.http.client.HttpRequest;
import com.dg11185.weposter.R;
import com.dg11185.weposter.make.entity.PosterBaseInfoEntity;
import com.dg11185.weposter.myposter.ShowPosterActivity;
import com.dg11185.weposter.square.adapter.SquareAdapter;
import com.dg11185.weposter.support.GetSquarePostersRequest;
import com.dg11185.weposter.support.GetSquarePostersResponse;
import com.dg11185.weposter.utils.Tools;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class PostersFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener{
	
	private View rootView;
	
	private int tabIndex = 1;
	/**
	 * The page the next request fetches; it grows by one after each successful load and returns to
	 * 1 on pull-down.
	 */
	private int pageNo = 1;
	
	private List<PosterBaseInfoEntity> posters;
	private PullToRefreshListView posterLV;
	
	private SquareAdapter adapter;
	
	/** Used by the system to restore a tab; the tab index comes back in the arguments. */
	public PostersFragment(){
		this(1);
	}

	public PostersFragment(int tabIndex){
		this.tabIndex = tabIndex;
		// SquareActivity builds its tabs with 1, 2 and 3, so they end up with 1, 2 and 4.
		if(tabIndex==3){
			this.tabIndex=4;
		}
		posters = new ArrayList<PosterBaseInfoEntity>();
		Bundle args = new Bundle();
		args.putInt("tabIndex", this.tabIndex);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reading the index from the arguments instead of the field lets arguments restored by the
		// system take effect.
		tabIndex = getArguments().getInt("tabIndex");
		rootView = inflater.inflate(R.layout.fragment_square_posters, null);
		initView();
		initData();
		return rootView;
	}

	/*================ Init Data =================*/
	private void initData(){
		loadLocal();
		loadNet();
	}
	
	private void loadNet(){
		// Each request asks for 10 posters from page pageNo of this tab.
		GetSquarePostersRequest request = new GetSquarePostersRequest(tabIndex, 10, pageNo);
		request.setActionListener(new HttpRequest.ActionListener<GetSquarePostersResponse>() {

			@Override
			public void onSuccess(GetSquarePostersResponse resp) {
				addNewData(resp.getPosters());
			}

			@Override
			public void onFailure(int errorCode) {
				// NetClient.NO_CONNECTION shows the network message; any other code shows the generic load
				// failure.
				if(NetClient.NO_CONNECTION == errorCode){
					Tools.showToast("当前网络联接");
				}else{
					Tools.showToast("加载数据失败");
				}
				posterLV.onRefreshComplete();
			}
			
		});
		NetClient.httpGet(request);
	}
	
	/**
	 * Page 1 replaces the list, except on the newest tab, where only newer items are put at the
	 * top. Later pages append only items that compareTo finds are not already present. For
	 * example, a second page that repeats two posters from the first adds only the others.
	 */
	private void addNewData(List<PosterBaseInfoEntity> datas){
		if(pageNo == 1){
			if(tabIndex==4){//最新
				addNewestData(datas);
			}else{
				// Removing the list from itself empties it but keeps the same list object that the
				// adapter holds.
				posters.removeAll(posters);
				posters.addAll(datas);
			}
		}else{//滚动加载
			for(PosterBaseInfoEntity pl:datas){
				if(!isDataExist(pl)){//原来不存在则加入
					posters.add(pl);
				}
			}
		}
		
		adapter.notifyDataSetChanged();
		pageNo++;
		
		posterLV.onRefreshComplete();
	}
	/**
	 * 最新的作品消除最后时间早于第一作品的时间的数据加入数据列表头
	 */
	private void addNewestData(List<PosterBaseInfoEntity> datas){
		if(datas==null || datas.size()==0){
			return;
		}
		// lastTime stays the original first item's time. Going from the end, each newer item goes
		// in at index 0, so the received order is kept at the top. Example: first item time 100,
		// received 130, 120, 90: 90 is dropped, then 120 and 130 are inserted, giving 130, 120,
		// 100.
		if(posters.size()>0){
			long lastTime = posters.get(0).getCreateTime();
			for(int i=datas.size()-1;i>=0;i--){
				if(datas.get(i).getCreateTime() <= lastTime){
					datas.remove(i);
				}else{
					posters.add(0, datas.get(i));
				}
			}
		}else{
			posters.addAll(datas);
		}
	}
	
	/**
	 * A linear scan, so appending a page costs about list size times page size comparisons.
	 */
	private boolean isDataExist(PosterBaseInfoEntity p){
		boolean isExist = false;
		for(PosterBaseInfoEntity pl:posters){
			if(pl.compareTo(p)==0){//如果相同作品则退出
				isExist = true;
				break;
			}
		}
		return isExist;
	}
	
	private void loadLocal(){
		
	}
	
	private void initView(){
		posterLV = (PullToRefreshListView)rootView.findViewById(R.id.square_posters_list);
		posterLV.setMode(PullToRefreshBase.Mode.BOTH);
		posterLV.setOnRefreshListener(this);
		posterLV.setOnItemClickListener(this);
		adapter = new SquareAdapter(getActivity(), posters, tabIndex);
		posterLV.setAdapter(adapter);
		ILoadingLayout loadLayout = posterLV.getLoadingLayoutProxy(false, true);
		loadLayout.setPullLabel("上拉加载");
		loadLayout.setRefreshingLabel("正在加载...");
		loadLayout.setReleaseLabel("松开加载数据");
	}

	/*================ PullToRefresh =================*/
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageNo =1;
		loadNet();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadNet();
	}
	
	/*================ Item Click =================*/
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The pull-to-refresh list counts its header as row 0, so the data index is position-1.
		PosterBaseInfoEntity p = posters.get(position-1);
		Intent i = new Intent(getActivity(), ShowPosterActivity.class);
		i.putExtra("posterId", Long.valueOf(p.getId()));
		i.putExtra("isSquare", true);
		i.putExtra("posterName", p.getName());
		i.putExtra("title", p.getName());
		i.putExtra("description", p.getDescription());
		i.putExtra("coverUrl", p.getCover());
		startActivity(i);
		getActivity().overridePendingTransition(R.anim.fliper_right_in, R.anim.anim_temp);
	}
}
