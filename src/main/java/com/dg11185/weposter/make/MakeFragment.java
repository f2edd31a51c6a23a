/*
 * Shows poster templates in a grid, lets the user filter them by type, and opens the tapped one
 * for editing. onCreateView binds the views before loading data, because subFormats sets the
 * adapter on typeGrid. The template list comes from the DataModel singleton or, when that holds
 * none, from a network request whose result is also stored back in DataModel. The full list is
 * split once into three per-type lists, and tempFormats is the single list the adapter shows; the
 * filter buttons refill it and notify the adapter rather than making a new one. When scrolling
 * stops, the grid's distance and whether it is at its top are passed to the host activity, which
 * must implement OnTemplateScrolledListener.
 */
package com.dg11185.weposter.make;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dg11185.libs.network.NetClient;
import com.dg11185.libs.network.http.client.HttpRequest;
import com.dg11185.weposter.R;
import com.dg11185.weposter.main.DataModel;
import com.dg11185.weposter.make.adapter.TypeAdapter;
import com.dg11185.weposter.make.entity.FormatEntity;
import com.dg11185.weposter.support.GetFormatListRequest;
import com.dg11185.weposter.support.GetFormatListResponse;
import com.dg11185.weposter.utils.Tools;
import com.dg11185.weposter.view.TemplateGridView;

import java.util.ArrayList;
import java.util.List;

/**
 *  制作fragment
 */
public class MakeFragment extends Fragment implements View.OnClickListener,OnScrollListener{
	private View rootView;
	private TemplateGridView typeGrid;
	private TypeAdapter adapter;
	/**
	 * tempFormats backs both the adapter and the item click handler, so it is changed in place;
	 * formats is the full list and the other three are its subsets by type.
	 */
	private List<FormatEntity> tempFormats,singlePicFormats,multiPicFormats,picTextFormats,formats;
	private OnTemplateScrolledListener onScrolledListener;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_make, container, false);
		initView();
		initData();
		return rootView;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the host activity does not implement
		// OnTemplateScrolledListener; onScrollStateChanged calls through this reference.
		onScrolledListener = (OnTemplateScrolledListener) activity;
	}
	
	private void initData(){
		formats = DataModel.getInstance().getFormats();
		tempFormats = new ArrayList<FormatEntity>();
		singlePicFormats = new ArrayList<FormatEntity>();
		multiPicFormats = new ArrayList<FormatEntity>();
		picTextFormats = new ArrayList<FormatEntity>();
		// A null list means DataModel holds nothing yet, so it is fetched; otherwise the held list
		// is split without a request.
		if (formats == null) {
			loadFromNet();
		} else {
			subFormats(formats);
		}
	}
	
	private void loadFromNet(){
		GetFormatListRequest request = new GetFormatListRequest();
		request.setActionListener(new HttpRequest.ActionListener<GetFormatListResponse>() {
			
			@Override
			public void onSuccess(GetFormatListResponse result) {
				formats = result.getFormats();
				// Storing the list in DataModel lets a later initData skip the request.
				DataModel.getInstance().setFormats(formats);
				subFormats(formats);
			}
			
			@Override
			public void onFailure(int resultCode) {
				if (resultCode == NetClient.NO_CONNECTION) {// 网络连接失败
					Tools.showToast("网络连接失败");
				} else {
					Tools.showToast("获取网络数据失败");
				}
				// After a failure adapter becomes non-null, so onClick no longer returns early,
				// and the empty formats list gives the All filter nothing to add.
				adapter = new TypeAdapter(getActivity(), null);
				formats = new ArrayList<FormatEntity>();
			}
		});
		NetClient.httpGet(request);
	}
	
	private void subFormats(List<FormatEntity> formats){
		// Type 1 goes to singlePicFormats, 2 to multiPicFormats and 3 to picTextFormats; any other
		// type shows only under All. Example: types [1, 3, 5] put one entry in the single and
		// pic-text lists and all three in tempFormats.
		for (FormatEntity format : formats) {
			switch (format.getType()) {
			case 1://单图
				singlePicFormats.add(format);
				break;
			case 2://多图
				multiPicFormats.add(format);
				break;
			case 3://图文
				picTextFormats.add(format);
        	default:
				break;
			}
		}
		// The grid starts on the unfiltered list.
		tempFormats.addAll(formats);
		adapter = new TypeAdapter(getActivity(), tempFormats);
		typeGrid.setAdapter(adapter);
	}
	
	private void initView(){
		typeGrid = (TemplateGridView) rootView.findViewById(R.id.type_gv);
		if(Tools.isTablet(getActivity())){
			// Tablets get four columns; otherwise the layout's column count stays.
			typeGrid.setNumColumns(4);
		}
		typeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Intent intent = new Intent(getActivity(),EditPosterActivity.class);
				// position indexes tempFormats, the list the adapter currently shows, so it
				// matches the filtered grid.
				intent.putExtra("formatId", tempFormats.get(position).getId());
				startActivity(intent);
			}
		});
		typeGrid.setOnScrollListener(this);
		rootView.findViewById(R.id.all_type_tv).setOnClickListener(this);
		rootView.findViewById(R.id.single_img_tv).setOnClickListener(this);
		rootView.findViewById(R.id.multi_img_tv).setOnClickListener(this);
		rootView.findViewById(R.id.img_text_tv).setOnClickListener(this);
	}
	
	/**
	 * The first id is painted with the main_bg color as the active tab and every other id black,
	 * so callers pass the chosen tab first.
	 */
	private void changeTextColor(int... tvs){
		for (int i = 0; i < tvs.length; i++) {
			TextView tv = (TextView)rootView.findViewById(tvs[i]);
			if (i == 0) {
				tv.setTextColor(getActivity().getResources().getColor(R.color.main_bg));
			} else {
				tv.setTextColor(Color.BLACK);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// adapter stays null until subFormats or the failure callback runs, so filter taps before
		// then do nothing.
		if (adapter == null) {// 模板列表还未返回
			return;
		}
		switch (v.getId()) {
		case R.id.all_type_tv://全部
			// Clearing and refilling the same list keeps the adapter's reference valid;
			// notifyDataSetChanged then redraws the grid.
			tempFormats.clear();
			tempFormats.addAll(formats);
			adapter.notifyDataSetChanged();
			changeTextColor(R.id.all_type_tv,R.id.single_img_tv,R.id.multi_img_tv,R.id.img_text_tv);
			break;
		case R.id.single_img_tv://单图
			tempFormats.clear();
			tempFormats.addAll(singlePicFormats);
			adapter.notifyDataSetChanged();
			changeTextColor(R.id.single_img_tv,R.id.all_type_tv,R.id.multi_img_tv,R.id.img_text_tv);
			break;
		case R.id.multi_img_tv://多图
			tempFormats.clear();
			tempFormats.addAll(multiPicFormats);
			adapter.notifyDataSetChanged();
			changeTextColor(R.id.multi_img_tv,R.id.all_type_tv,R.id.single_img_tv,R.id.img_text_tv);
			break;
		case R.id.img_text_tv://图文
			tempFormats.clear();
			tempFormats.addAll(picTextFormats);
			adapter.notifyDataSetChanged();
			changeTextColor(R.id.img_text_tv,R.id.all_type_tv,R.id.single_img_tv,R.id.multi_img_tv);
			break;
		default:
			break;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		// Only the idle state reports; atTop is true when the first visible item is position 0.
		case OnScrollListener.SCROLL_STATE_IDLE:
			onScrolledListener.onTemplateScrollStateChanged(
					typeGrid.getDistanceY(),
					view.getFirstVisiblePosition()==0);
			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
		case OnScrollListener.SCROLL_STATE_FLING:
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
	
	/**
	 * 模板列表滚动监听
	 */
	public interface OnTemplateScrolledListener{
		/**
		 * distanceY comes from TemplateGridView.getDistanceY, and atTop tells whether the first
		 * grid item is visible.
		 */
		public void onTemplateScrollStateChanged(float distanceY,boolean atTop);
	}
}
