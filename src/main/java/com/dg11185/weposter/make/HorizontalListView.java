/*
 * Forwards the two constructors used from code and layout inflation to HorizontalScrollView and
 * adds no behavior.
 */
package com.dg11185.weposter.make;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 编辑页底部的横向列表 (页面缩略图的位置)
 */
public class HorizontalListView extends HorizontalScrollView {

	public HorizontalListView(Context context) {
		super(context);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
