/*
 * A GridView that reports its vertical scroll distance by reusing PosterListView.distanceY, with
 * its column count as items per row and its vertical spacing between rows.
 */
package com.dg11185.weposter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 模板网格, 可取得已滚动的垂直距离
 */
public class TemplateGridView extends GridView {

	public TemplateGridView(Context context) {
		super(context);
	}

	public TemplateGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TemplateGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** 已滚动的垂直距离, 顶部为0 */
	public float getDistanceY() {
		// 未布局前列数可能为AUTO_FIT(-1)
		return PosterListView.distanceY(this, Math.max(1, getNumColumns()), getVerticalSpacing());
	}
}
