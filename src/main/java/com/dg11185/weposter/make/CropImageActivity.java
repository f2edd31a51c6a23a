/*
 * Base crop screen. onCreate sets up the title bar, decodes the image with loadBitmap and, on
 * success, calls show. The confirm button cuts cropRect out of the bitmap, writes it as a JPEG
 * temp file and returns its path. Subclasses override the hooks, which run in the order layoutId,
 * titleText, loadBitmap, show, with cropRect called only on confirm. Used directly, it crops the
 * largest centered area with the w:h ratio from the intent.
 */
package com.dg11185.weposter.make;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dg11185.weposter.R;
import com.dg11185.weposter.utils.BitmapUtil;
import com.dg11185.weposter.utils.Tools;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 按比例 w:h 裁剪图片: 取居中的最大区域, 写到新文件, 返回其路径 imagePath
 */
public class CropImageActivity extends Activity implements View.OnClickListener {
	/** 解码时的大致尺寸上限 */
	static final int MAX_SIDE = 1080;
	/**
	 * Decoded image shared with subclasses; it is non-null whenever show or cropRect runs.
	 */
	protected Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layoutId());
		((TextView) findViewById(R.id.title_name)).setText(titleText());
		TextView confirm = (TextView) findViewById(R.id.title_right);
		confirm.setText("确定");
		confirm.setVisibility(View.VISIBLE);
		confirm.setOnClickListener(this);
		findViewById(R.id.title_back).setOnClickListener(this);
		bitmap = loadBitmap();
		// A failed decode finishes with RESULT_CANCELED before show, so the hooks never see a null
		// bitmap.
		if (bitmap == null) {
			Tools.showToast("获取图片失败");
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		show();
	}

	protected int layoutId() {
		return R.layout.crop_image;
	}

	protected String titleText() {
		return "裁剪图片";
	}

	protected void show() {
		((ImageView) findViewById(R.id.crop_image_view)).setImageBitmap(bitmap);
	}

	/** 要裁出的区域 */
	protected Rect cropRect() {
		return centerRect(bitmap.getWidth(), bitmap.getHeight(),
				getIntent().getIntExtra("w", 0), getIntent().getIntExtra("h", 0));
	}

	/** 相册: intent 的 Uri; 拍照: File 类型的 imagePath */
	protected Bitmap loadBitmap() {
		Uri uri = getIntent().getData();
		String path;
		if (uri != null) {
			// Gallery picks arrive as a content Uri converted to a file path, and camera shots
			// arrive as a File extra. A null path still goes to compressBitmap.
			path = Tools.getRealPathFromURI(this, uri);
		} else {
			File file = (File) getIntent().getSerializableExtra("imagePath");
			path = file == null ? null : file.getAbsolutePath();
		}
		return BitmapUtil.getInstance().compressBitmap(path, MAX_SIDE, MAX_SIDE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_right:
			finishWithCrop(bitmap, cropRect());
			break;
		case R.id.title_back:
			setResult(RESULT_CANCELED);
			finish();
			break;
		default:
			break;
		}
	}

	/** bw×bh 图中居中的、比例为 w:h 的最大矩形 (w 或 h 无效时取整张图) */
	static Rect centerRect(int bw, int bh, int w, int h) {
		// A missing ratio extra (default 0) or a non-positive one returns the whole image.
		if (w <= 0 || h <= 0) {
			return new Rect(0, 0, bw, bh);
		}
		int cw = bw;
		// Tries the full width first; for example, 1000×800 at 16:9 gives ch = 1000*9/16 = 562,
		// which fits, so the area is 1000×562 at y = 119. The long arithmetic keeps large products
		// from overflowing.
		int ch = (int) ((long) bw * h / w);
		// Too tall, so the full height is used instead; for example, 1000×800 at 1:1 gives ch =
		// 1000 > 800, so the area is 800×800 at x = 100.
		if (ch > bh) {
			ch = bh;
			cw = Math.max(1, (int) ((long) bh * w / h));
		}
		// Both sides stay at least 1, so the rectangle is never empty even for extreme ratios.
		ch = Math.max(1, ch);
		int x = (bw - cw) / 2;
		int y = (bh - ch) / 2;
		return new Rect(x, y, x + cw, y + ch);
	}

	/** 裁出 r 写成 JPEG 新文件, 带 imagePath 返回 RESULT_OK; 失败则提示 */
	private void finishWithCrop(Bitmap src, Rect r) {
		// r must lie inside src; both crop paths build rectangles within the bitmap bounds.
		Bitmap out = Bitmap.createBitmap(src, r.left, r.top, r.width(), r.height());
		File file = new File(Tools.getTempImgPath());
		try {
			FileOutputStream os = new FileOutputStream(file);
			try {
				// JPEG at quality 90. The stream is closed in finally even if compress throws.
				out.compress(Bitmap.CompressFormat.JPEG, 90, os);
			} finally {
				os.close();
			}
		} catch (Exception e) {
			// Any write error keeps the screen open, so the user can confirm again or go back.
			Tools.showToast("保存图片失败");
			return;
		}
		Intent data = new Intent();
		data.putExtra("imagePath", file.getAbsolutePath());
		setResult(RESULT_OK, data);
		finish();
	}
}
