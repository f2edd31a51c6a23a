/*
 * Backs a two-level music picker in which groups holds the category titles and audios holds, at
 * the same index, the tracks of that category, so the two lists must keep the same length and
 * order. The one highlighted track is kept as a pair of group and child positions. setIndex moves
 * that pair and asks the list to redraw, and getChildView colors each row by comparing its own
 * positions with the pair.
 */
package com.dg11185.weposter.make.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.dg11185.weposter.R;
import com.dg11185.weposter.make.SelectMusicActivity;
import com.dg11185.weposter.support.bean.AudioBean;
import com.dg11185.weposter.utils.ViewHolder;

import java.util.List;

/**
 * 背景音乐列表: 按分类分组, 选中的音乐高亮
 */
public class ExpandAdapter extends BaseExpandableListAdapter {

	private LayoutInflater inflater;
	private List<List<AudioBean>> audios;
	private List<String> groups;
	/**
	 * Positions, not track objects, mark the selection, so an index outside the lists matches no
	 * row and nothing is highlighted.
	 */
	private int groupIndex, childIndex;
	private int selectedColor, normalColor;

	public ExpandAdapter(Context context, List<List<AudioBean>> audios, List<String> groups,
			int groupIndex, int childIndex) {
		this.inflater = LayoutInflater.from(context);
		this.audios = audios;
		this.groups = groups;
		this.groupIndex = groupIndex;
		this.childIndex = childIndex;
		// Both colors are resolved once here, so binding a row only has to pick one of them.
		selectedColor = context.getResources().getColor(R.color.main_bg);
		normalColor = context.getResources().getColor(R.color.text_black);
	}

	/** 记下选中的音乐并刷新 */
	public void setIndex(int group, int child) {
		groupIndex = group;
		childIndex = child;
		// Without this redraw, rows already on screen would keep the old highlight until they are
		// scrolled away and back.
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return audios.get(groupPosition).size();
	}

	@Override
	public String getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public AudioBean getChild(int groupPosition, int childPosition) {
		return audios.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
		if (view == null) {
			view = inflater.inflate(R.layout.group_item_layout, parent, false);
		}
		TextView name = ViewHolder.getAdapterView(view, R.id.group_name);
		name.setText(getGroup(groupPosition));
		TextView count = ViewHolder.getAdapterView(view, R.id.group_count);
		// The count shown beside the title is the size of the matching inner list, e.g. a group
		// with 12 tracks reads "(12)".
		count.setText("(" + getChildrenCount(groupPosition) + ")");
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View view, ViewGroup parent) {
		if (view == null) {
			view = inflater.inflate(R.layout.item_audio, parent, false);
		}
		AudioBean audio = getChild(groupPosition, childPosition);
		TextView name = ViewHolder.getAdapterView(view, R.id.audio_name);
		name.setText(audio.getName());
		// Both positions must match, so the same child index in another group stays in the normal
		// color.
		boolean selected = groupPosition == groupIndex && childPosition == childIndex;
		name.setTextColor(selected ? selectedColor : normalColor);
		View onlineFlag = ViewHolder.getAdapterView(view, R.id.audio_online_flag);
		// Set both ways on every bind, since a recycled row may have shown an online track before.
		onlineFlag.setVisibility(audio.getType() == SelectMusicActivity.ONLINE ? View.VISIBLE : View.GONE);
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
