/*
 * Feeds a grid with one swatch per color int: the count and each item come straight from the
 * array, and each cell's background is set to the color at its position.
 */
package com.dg11185.weposter.make.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dg11185.weposter.R;

/**
 * 背景颜色网格: 每个颜色一个色块
 */
public class ColorAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private int[] colors;

	public ColorAdapter(Context context, int[] colors) {
		this.inflater = LayoutInflater.from(context);
		this.colors = colors;
	}

	@Override
	public int getCount() {
		return colors.length;
	}

	@Override
	public Integer getItem(int position) {
		return colors[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = inflater.inflate(R.layout.item_color, parent, false);
		}
		// Set on every call, even for a recycled cell, because a reused view still carries the
		// color of the position it showed before.
		view.setBackgroundColor(colors[position]);
		return view;
	}
}
