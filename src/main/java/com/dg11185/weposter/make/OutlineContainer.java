/*
 * Frame layout that forwards the two standard constructors and adds no behavior of its own.
 */
package com.dg11185.weposter.make;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 包住一页的外框 (页面视图是它的第一个子视图)
 */
public class OutlineContainer extends FrameLayout {

	public OutlineContainer(Context context) {
		super(context);
	}

	public OutlineContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
