/*
 * A ListView that reports how far its content has scrolled vertically; the computation is a static
 * method shared with TemplateGridView, which passes its own items per row and spacing.
 */
package com.dg11185.weposter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 作品列表, 可取得已滚动的垂直距离
 */
public class PosterListView extends ListView {

	public PosterListView(Context context) {
		super(context);
	}

	public PosterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PosterListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** 已滚动的垂直距离, 顶部为0 */
	public float getDistanceY() {
		return distanceY(this, 1, getDividerHeight());
	}

	/**
	 * 首个可见项之前的行数乘行高(含行间距), 加上首个子视图移出顶部的部分。
	 * 例: 每行2项, 行高100, 间距10, 首个可见项4且顶部为-30时为 2*110+30=250
	 */
	static float distanceY(AbsListView list, int perRow, int spacing) {
		View first = list.getChildAt(0);
		if (first == null) {
			return 0;
		}
		// Integer division turns a position into a row, so position 5 with 2 per row is row 2;
		// every row above is taken to be as tall as the first visible child.
		int rows = list.getFirstVisiblePosition() / perRow;
		// Padding is added because getTop counts from the list's edge: at the very top with
		// padding 8 the first child sits at 8, giving 0.
		return rows * (first.getHeight() + spacing) + list.getPaddingTop() - first.getTop();
	}
}
