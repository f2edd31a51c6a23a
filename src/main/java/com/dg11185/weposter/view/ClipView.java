/*
 * Darkens the whole view with a translucent black mask except for a centred square, then outlines
 * that square in white to mark the poster crop frame.
 */
package com.dg11185.weposter.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 用于设置剪切框border方便用户手动剪切海报
 */
public class ClipView extends View {
	private Paint mPaint = new Paint();// 使用同一个Paint节省开销
	/**
	 * Gap in pixels between the square and the left and right edges; the square's side is the view
	 * width minus twice this.
	 */
	public static final int BORDERDISTANCE = 50;

	public ClipView(Context context) {
		this(context, null);
	}

	public ClipView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ClipView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		// For a 1080x1920 view, borderlength is 980, the top band is 0–470, the bottom band is
		// 1450–1920 and the side bands are x 0–50 and 1030–1080, which leaves the square at x
		// 50–1030, y 470–1450.
		int borderlength = width - 2 * BORDERDISTANCE;
		mPaint.setColor(0xAA000000);
		canvas.drawRect(0, 0, width, (height - borderlength) / 2, mPaint);// 上边
		canvas.drawRect(0, (height + borderlength) / 2, width, height, mPaint);// 下边
		canvas.drawRect(0, (height - borderlength) / 2, BORDERDISTANCE,
				(height + borderlength) / 2, mPaint);// 左边
		canvas.drawRect(borderlength + BORDERDISTANCE,
				(height - borderlength) / 2, width, (height + borderlength) / 2,
				mPaint);// 右边
		// The one Paint keeps its colour between draws, so it is set to white here and back to
		// translucent black at the start of every onDraw.
		mPaint.setColor(Color.WHITE);
		mPaint.setStrokeWidth(2);
		canvas.drawLine(BORDERDISTANCE, (height - borderlength) / 2, width
				- BORDERDISTANCE, (height - borderlength) / 2, mPaint);
		canvas.drawLine(BORDERDISTANCE, (height + borderlength) / 2, width
				- BORDERDISTANCE, (height + borderlength) / 2, mPaint);
		canvas.drawLine(BORDERDISTANCE, (height - borderlength) / 2,
				BORDERDISTANCE, (height + borderlength) / 2, mPaint);
		canvas.drawLine(width - BORDERDISTANCE, (height - borderlength) / 2,
				width - BORDERDISTANCE, (height + borderlength) / 2, mPaint);
	}

}
