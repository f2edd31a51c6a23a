/*
 * Base adapter that shows a list of items with one row layout: getView inflates a row only when
 * the list offers none to recycle, then hands the row and its item to the subclass's bind. The
 * setImage and setText helpers find children through ViewHolder's cached lookup and fill them,
 * images through the shared image loader.
 */
package com.dg11185.weposter.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dg11185.libs.imageloader.core.DisplayImageOptions;
import com.dg11185.libs.imageloader.core.ImageLoader;

import java.util.List;

/**
 * 列表适配器基类: 每项一个行布局, 空列表显示为空, 行视图复用后由bind重新填充
 */
public abstract class ListItemAdapter<T> extends BaseAdapter {

	private final LayoutInflater inflater;
	private final List<T> items;
	private final int layoutId;
	private final DisplayImageOptions imgOptions;

	protected ListItemAdapter(Context context, List<T> items, int layoutId) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		this.layoutId = layoutId;
		// One options object per adapter, built once and reused for every row's image, with loaded
		// images cached in memory and on disc.
		imgOptions = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build();
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = inflater.inflate(layoutId, parent, false);
		}
		// A recycled row still shows its previous item, so bind must set every child it uses.
		bind(view, getItem(position));
		return view;
	}

	/** 把一项的数据填入行视图 */
	protected abstract void bind(View row, T item);

	/** 行内图片经图片加载器显示 */
	protected void setImage(View row, int id, String url) {
		ImageView image = ViewHolder.getAdapterView(row, id);
		ImageLoader.getInstance().displayImage(url, image, imgOptions);
	}

	protected void setText(View row, int id, CharSequence text) {
		TextView textView = ViewHolder.getAdapterView(row, id);
		textView.setText(text);
	}
}
