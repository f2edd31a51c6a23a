/*
 * ViewPager that can tilt pages during a swipe. The adapter registers each page's object with
 * setObjectForPosition. While scrolling, onPageScrolled finds the current and next child views
 * through the adapter's isViewFromObject and rotates them around the Y axis in opposite
 * directions, then resets all children once the pager comes to rest.
 */
package com.dg11185.weposter.make;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;

/**
 * 带翻页特效的 ViewPager (support r7 没有 PageTransformer, 特效在 onPageScrolled 里做)
 */
public class JazzyViewPager extends ViewPager {

	public enum TransitionEffect {
		Standard, Tablet
	}

	/** 每页的视图, 按位置保存 */
	private HashMap<Integer, Object> objs = new HashMap<Integer, Object>();
	private TransitionEffect effect = TransitionEffect.Standard;
	/** Tablet 特效的最大旋转角度 */
	private static final float ROT_MAX = 15.0f;

	public JazzyViewPager(Context context) {
		super(context);
	}

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTransitionEffect(TransitionEffect effect) {
		this.effect = effect;
	}

	public void setObjectForPosition(Object obj, int position) {
		objs.put(position, obj);
	}

	/** 该位置的页面视图 (包在 OutlineContainer 里时返回外框) */
	public View findViewFromObject(int position) {
		Object o = objs.get(position);
		if (o == null || getAdapter() == null) {
			return null;
		}
		// Searches only the attached children, so a page the pager has not created yet gives null.
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			if (getAdapter().isViewFromObject(v, o)) {
				return v;
			}
		}
		return null;
	}

	@Override
	protected void onPageScrolled(int position, float offset, int offsetPixels) {
		if (effect == TransitionEffect.Tablet) {
			// An offset of 0 means the pager has settled on a page.
			if (offset == 0f) {
				// 静止时复原所有页
				for (int i = 0; i < getChildCount(); i++) {
					getChildAt(i).setRotationY(0);
				}
			} else {
				// 左页绕右边、右页绕左边转
				rotate(findViewFromObject(position), ROT_MAX * offset, true);
				rotate(findViewFromObject(position + 1), -ROT_MAX * (1 - offset), false);
			}
		}
		// The effect runs first, and the base handling still runs for every effect.
		super.onPageScrolled(position, offset, offsetPixels);
	}

	private void rotate(View v, float angle, boolean isLeft) {
		if (v == null) {
			return;
		}
		v.setPivotX(isLeft ? v.getMeasuredWidth() : 0);
		v.setPivotY(v.getMeasuredHeight() * 0.5f);
		v.setRotationY(angle);
	}
}
