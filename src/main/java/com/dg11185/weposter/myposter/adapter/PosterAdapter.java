/*
 * Binds the user's posters to rows of a list view and turns row taps into actions: opening the
 * poster, opening its info screen, deleting it, or toggling its recommend and template flags.
 * getView reads each row's entity and attaches ItemClick listeners that carry the poster id and
 * position. ItemClick picks the action from the tapped view's id and calls a navigation method or
 * a confirmation dialog. Deletes and flag changes each go through a dialog, then a network
 * request. Its success callback edits the shared posters list or its entities and calls
 * notifyDataSetChanged. The adapter changes the same list object it was given.
 */
package com.dg11185.weposter.myposter.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dg11185.libs.imageloader.core.DisplayImageOptions;
import com.dg11185.libs.imageloader.core.ImageLoader;
import com.dg11185.libs.network.NetClient;
import com.dg11185.libs.network.http.client.HttpRequest;
import com.dg11185.weposter.R;
import com.dg11185.weposter.main.DataModel;
import com.dg11185.weposter.make.entity.PosterBaseInfoEntity;
import com.dg11185.weposter.myposter.PosterInfoActivity;
import com.dg11185.weposter.myposter.ShowPosterActivity;
import com.dg11185.weposter.support.DelPosterRequest;
import com.dg11185.weposter.support.DelPosterResponse;
import com.dg11185.weposter.support.SetCommendRequest;
import com.dg11185.weposter.support.SetCommendWorksResponse;
import com.dg11185.weposter.utils.Tools;
import com.dg11185.weposter.utils.ViewHolder;

import java.util.List;

public class PosterAdapter extends BaseAdapter {

	private Context context;
	private List<PosterBaseInfoEntity> posters;
	private LayoutInflater inflater;
	private DisplayImageOptions imgOptions;
	
	/**
	 * The current poster and the row widgets are fields that each getView call overwrites, so they
	 * point at whichever row was bound last; callbacks use their own captured id and button
	 * instead.
	 */
	private PosterBaseInfoEntity poster;	
	private LinearLayout posterLayout;
	private LinearLayout viewPoster;
	private TextView clickNum, delPoster;
	private TextView posterName, posterPageNum;
	private TextView posterDescription;
	private TextView editTime;
	private ImageView posterImg;
	private Button hotBtn, templateBtn;
	
	public PosterAdapter(Activity context, List<PosterBaseInfoEntity> posters) {
		this.inflater = LayoutInflater.from(context);
		this.posters = posters;
		this.context = context;
		// Covers are cached in memory and on disk, so scrolling back to a row reuses the image
		// instead of fetching it again.
		imgOptions = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows.
		return (posters != null ? posters.size() : 0);
	}

	@Override
	public PosterBaseInfoEntity getItem(int position) {
		return posters.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it shifts when a row above is deleted; the poster's own
		// id travels in ItemClick instead.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		this.poster = getItem(position);
		// Row views are recycled, and only a null one is inflated, so the texts and listeners set
		// below replace those of the poster shown before.
		if (view == null) {
			view = inflater.inflate(R.layout.item_my_poster, null);
		}
		posterLayout = ViewHolder.getAdapterView(view, R.id.my_poster_layout);
		// Each ItemClick is fixed to this poster's id and position at bind time, and onClick
		// chooses the action from the view id.
		posterLayout.setOnClickListener(new ItemClick(poster.getId(), position));
		viewPoster = ViewHolder.getAdapterView(view, R.id.my_poster_view);
		viewPoster.setOnClickListener(new ItemClick(poster.getId(), position));
		clickNum = ViewHolder.getAdapterView(view, R.id.my_poster_click_num);
		clickNum.setText(getItem(position).getClickNum() + "次");
		delPoster = ViewHolder.getAdapterView(view, R.id.my_poster_del);
		delPoster.setOnClickListener(new ItemClick(poster.getId(), position));
		posterName = ViewHolder.getAdapterView(view, R.id.my_poster_name);
		posterName.setText(poster.getName());
		posterPageNum = ViewHolder.getAdapterView(view, R.id.my_poster_pagenum);
		posterPageNum.setText("(" + poster.getPageNum() + "页)");
		posterImg = ViewHolder.getAdapterView(view, R.id.my_poster_img);
		ImageLoader.getInstance().displayImage(poster.getCover(), posterImg, imgOptions);
		posterDescription = ViewHolder.getAdapterView(view, R.id.my_poster_descript);
		posterDescription.setText(poster.getDescription());
		editTime = ViewHolder.getAdapterView(view, R.id.my_poster_time);
		editTime.setText(Tools.convertDate(poster.getEditTime()));
		// Only a user whose id is the string "1" gets the recommend and template buttons; for any
		// other user this block does not touch them.
		if("1".equals(DataModel.getInstance().getUser().getUserId()))//用户ID为1时显示推荐和模板操作
		{
			hotBtn = ViewHolder.getAdapterView(view, R.id.my_poster_commend_hot);
			hotBtn.setVisibility(View.VISIBLE);
			if(poster.getIsHot()==0)//如果是非推荐作品
			{
				hotBtn.setText("设为推荐");
			}
			else 
			{
				// Any non-zero isHot counts as recommended. setCommend flips the label by
				// comparing it with this exact cancel text, so the strings here and there must
				// match.
				hotBtn.setText("取消推荐");
			}
			hotBtn.setOnClickListener(new ItemClick(poster.getId(), position));
			templateBtn = ViewHolder.getAdapterView(view, R.id.my_poster_commend_template);
			templateBtn.setVisibility(View.VISIBLE);
			// workType 1 gets the set-template label; any other value gets the cancel label.
			if(poster.getWorkType()==1)//如果是非模板
			{
				templateBtn.setText("设为模板");
			}
			else
			{
				templateBtn.setText("取消模板");
			}
			templateBtn.setOnClickListener(new ItemClick(poster.getId(), position));
		}
		
		return view;
	}
	/**
	 * Holds the id and position captured when the row was bound, so a later tap still refers to
	 * that poster after the adapter's row fields have moved on.
	 */
	private class ItemClick implements View.OnClickListener 
	{
		private String id;
		private int position;
		
		public ItemClick(String id, int position)
		{
			this.id = id;
			this.position = position;
		}
		
		@Override
		public void onClick(View v) 
		{
			// A view with any other id matches no case, and the tap does nothing.
			switch(v.getId()) 
			{
			case R.id.my_poster_layout:
				show(id, position);
				break;
			case R.id.my_poster_commend_hot:
				commendConfirm(id, position, true, (Button) v);
				break;
			case R.id.my_poster_commend_template:
				commendConfirm(id, position, false, (Button) v);
				break;
			case R.id.my_poster_view:
				showInfo(id, position);
				break;
			case R.id.my_poster_del:
				delConfirm(id, position);
				break;
			}
		}
	}
	//删除
	private void del(final String id, final int position) 
	{
		// The list changes only after the server reports success; on failure the row stays and a
		// toast is shown.
		DelPosterRequest request = new DelPosterRequest(id);
		request.setActionListener(new HttpRequest.ActionListener<DelPosterResponse>() 
		{	
			@Override
			public void onSuccess(DelPosterResponse response) 
			{
				// Removes by id (an earlier delete may have moved the row), then redraws the list.
				for (PosterBaseInfoEntity p : posters)
				{
					if (p.getId().equals(id))
					{
						// break follows right after the remove, so the for-each iterator is not
						// advanced over the changed list.
						posters.remove(p);
						break;
					}
				}
				notifyDataSetChanged();
				Tools.showToast("删除成功");
			}
			@Override
			public void onFailure(int errorCode) 
			{
				Tools.showToast("删除失败，请稍后再试");
			}
		});
		NetClient.httpPost(request);
	}
	//查看作品
	private void show(String id, int position) 
	{
		Intent intent = new Intent(context, ShowPosterActivity.class);
		// id must parse as a long, or new Long throws NumberFormatException before the activity
		// starts.
		intent.putExtra("posterId", new Long(id));
		intent.putExtra("title", getItem(position).getName());
		intent.putExtra("description", getItem(position).getDescription());
		intent.putExtra("coverUrl", getItem(position).getCover());
		context.startActivity(intent);
	}	
	//查看作品信息
	private void showInfo(String id, int position) 
	{
		Intent intent = new Intent(context, PosterInfoActivity.class);
		intent.putExtra("posterId", new Long(id));
		intent.putExtra("title", getItem(position).getName());
		intent.putExtra("cover", getItem(position).getCover());
		// The counters go along as extras, so the info screen can show them without another
		// lookup.
		intent.putExtra("clickNum", getItem(position).getClickNum());
		intent.putExtra("hateNum", getItem(position).getHateNum());
		intent.putExtra("likeNum", getItem(position).getLikeNum());
		context.startActivity(intent);
	}
	//设置为模板或推荐
	private void setCommend(String id, final boolean isHot, final Button btn) 
	{
		// isHot picks between the recommend and template operations. On success the button text
		// is flipped, based on its current label, and the poster takes the answer's isHot and
		// workType, so getView sets the same label the next time the row is bound.
		SetCommendRequest request = new SetCommendRequest(id, isHot);
		request.setActionListener(new HttpRequest.ActionListener<SetCommendWorksResponse>() 
		{
			@Override
			public void onSuccess(SetCommendWorksResponse response) 
			{
				Tools.showToast("操作成功");
				// The loop has no break, so every entity with this id takes the server's values.
				for (PosterBaseInfoEntity p : posters)
				{
					if (p.getId().equals(id))
					{
						p.setIsHot(response.getIsHot());
						p.setWorkType(response.getWorkType());
					}
				}
				if(isHot)
				{
					if("取消推荐".equals(btn.getText().toString()))
					{
						btn.setText("设为推荐");
					}
					else
					{
						btn.setText("取消推荐");
					}
				}
				else 
				{
					if("取消模板".equals(btn.getText().toString()))
					{
						btn.setText("设为模板");
					}
					else
					{
						btn.setText("取消模板");
					}
				}
				notifyDataSetChanged(); // btn may now be bound to another row

			}
			@Override
			public void onFailure(int errorCode) 
			{
				Tools.showToast("操作失败，请稍后再试");
			}	
		});
		// This request is sent as a GET, while delete uses a POST.
		NetClient.httpGet(request);
	}
	
	// 删除确认
	private void delConfirm(final String id, final int position) 
	{
		// Deletion only runs from the positive button; the negative one just closes the dialog.
		new AlertDialog.Builder(context).setTitle("提醒")
				.setMessage("确定删除该作品吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						del(id, position);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						dialog.dismiss();
					}
				}).show();
	}
	// 设置推荐或模板确认
	private void commendConfirm(final String id, final int position, final boolean isHot, final Button btn)
	{
		String msg;
		// The message does not depend on the current state, because setCommend decides the
		// direction later from the button label; btn is the tapped button, passed on to be
		// relabelled.
		if(isHot)
		{
			msg = "确定将该作品设为推荐或取消推荐吗？";
		}
		else 
		{
		    msg = "确定将该作品设为模板或取消为模板吗？";	
		}
		new AlertDialog.Builder(context).setTitle("提醒")
				.setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						setCommend(id, isHot, btn);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						dialog.dismiss();
					}
				}).show();
	}
}
