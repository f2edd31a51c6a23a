/*
 * Square portrait cropper built on CropImageActivity's flow. It loads the image from a path
 * string, scales it to cover the ClipView frame and centers it, and on confirm maps the frame back
 * through the inverse image matrix to a square of bitmap pixels. If the views are not measured or
 * the mapping fails, it falls back to the largest centered square.
 */
package com.dg11185.weposter.make;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.dg11185.weposter.R;
import com.dg11185.weposter.utils.BitmapUtil;
import com.dg11185.weposter.view.ClipView;

/**
 * 头像裁剪: 取 ClipView 方框里的正方形, 写到新文件, 返回其路径 imagePath
 */
public class ClipImageActivity extends CropImageActivity {
	private ImageView img;
	private ClipView clipView;

	@Override
	protected int layoutId() {
		return R.layout.activity_clip;
	}

	@Override
	protected String titleText() {
		return "裁剪头像";
	}

	@Override
	protected Bitmap loadBitmap() {
		// Here imagePath is a plain string path, unlike the base class, which reads a File extra.
		return BitmapUtil.getInstance().compressBitmap(getIntent().getStringExtra("imagePath"), MAX_SIDE, MAX_SIDE);
	}

	@Override
	protected void show() {
		img = (ImageView) findViewById(R.id.clip_img);
		clipView = (ClipView) findViewById(R.id.clip_view);
		img.setScaleType(ImageView.ScaleType.MATRIX);
		img.setImageBitmap(bitmap);
		// The matrix needs measured view sizes, so it is applied after layout. The listener stays
		// registered and reapplies the matrix after every layout pass.
		img.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				applyMatrix();
			}
		});
	}

	/** 方框在视图中的位置; 视图未测量时为 null */
	private RectF frame() {
		int w = clipView.getWidth();
		// Frame side is the clip view width minus the border on each side; for example, a width of
		// 720 with a border of 40 gives a 640 square.
		int side = w - 2 * ClipView.BORDERDISTANCE;
		if (side <= 0 || img.getWidth() <= 0 || img.getHeight() <= 0) {
			return null;
		}
		// The frame is vertically centered and starts at the border horizontally.
		float top = (clipView.getHeight() - side) / 2;
		return new RectF(ClipView.BORDERDISTANCE, top, ClipView.BORDERDISTANCE + side, top + side);
	}

	/** 让图片铺满方框并居中 */
	private boolean applyMatrix() {
		RectF f = frame();
		if (f == null) {
			return false;
		}
		// The larger ratio makes the image cover the square in both directions: a 1000×500 bitmap
		// with a 640 frame gives max(0.64, 1.28) = 1.28, so the height fills 640 and the width
		// becomes 1280.
		float scale = Math.max(f.width() / bitmap.getWidth(), f.height() / bitmap.getHeight());
		Matrix m = new Matrix();
		m.postScale(scale, scale);
		// Centers the scaled image in the image view. The frame matches it only while the clip
		// view overlays the image view at the same size.
		m.postTranslate((img.getWidth() - bitmap.getWidth() * scale) / 2,
				(img.getHeight() - bitmap.getHeight() * scale) / 2);
		img.setImageMatrix(m);
		return true;
	}

	/** 方框映射回图片上的正方形; 未测量时取居中最大正方形 */
	@Override
	protected Rect cropRect() {
		int bw = bitmap.getWidth();
		int bh = bitmap.getHeight();
		Matrix inverse = new Matrix();
		// Reapplies the matrix first so the inverse matches the current frame. An uninvertible
		// matrix falls through to the centered square.
		if (applyMatrix() && img.getImageMatrix().invert(inverse)) {
			RectF r = frame();
			inverse.mapRect(r);
			Rect out = new Rect(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
			// Clips to the bitmap, then takes the shorter side so the result stays square and
			// inside the bitmap. No overlap gives side 0 and the fallback.
			int side = out.intersect(0, 0, bw, bh) ? Math.min(out.width(), out.height()) : 0;
			if (side > 0) {
				return new Rect(out.left, out.top, out.left + side, out.top + side);
			}
		}
		return centerRect(bw, bh, 1, 1);
	}
}
