/*
 * Serves two screens, chosen by the setWork extra. With it, the user edits the poster's name,
 * description and cover: picking a new cover shows it at once and starts an upload, and confirm
 * returns the updated WorkSetBean. Without it, the screen shows the title, description and cover
 * from the extras and sends the poster link to a WeChat chat or to the timeline. Only the current
 * mode's buttons get the click listener, and the other mode's buttons are hidden.
 */
package com.dg11185.weposter.make;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.dg11185.libs.imageloader.core.ImageLoader;
import com.dg11185.weposter.R;
import com.dg11185.weposter.make.entity.WorkSetBean;
import com.dg11185.weposter.support.UploadImageFile;
import com.dg11185.weposter.utils.BitmapUtil;
import com.dg11185.weposter.utils.Tools;
import com.dg11185.weposter.wxapi.WXEntryActivity;

import java.io.File;

/**
 * 两种用法: 带 setWork 时编辑作品简介 (名称, 描述, 封面); 带 posterUrl 时分享到微信
 */
public class ShareActivity extends Activity implements View.OnClickListener {
	private static final int PICK_IMAGE_CODE = 1;
	private ImageView shareImg;
	private EditText titleEt, introEt;
	/** 简介模式的作品设置, 分享模式为 null */
	private WorkSetBean setWork;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		shareImg = (ImageView) findViewById(R.id.share_img);
		titleEt = (EditText) findViewById(R.id.share_title_et);
		introEt = (EditText) findViewById(R.id.share_intro_et);
		findViewById(R.id.title_back).setOnClickListener(this);
		setWork = (WorkSetBean) getIntent().getSerializableExtra("setWork");
		if (setWork != null) {
			titleEt.setText(setWork.getName());
			introEt.setText(setWork.getDescription());
			// A locally picked file takes precedence over the remote cover URL. It is decoded with
			// 128 as the size limit for the thumbnail.
			if (setWork.getImgPath() != null) {
				shareImg.setImageBitmap(BitmapUtil.getInstance().compressBitmap(setWork.getImgPath(), 128, 128));
			} else if (setWork.getCover() != null) {
				ImageLoader.getInstance().displayImage(setWork.getCover(), shareImg);
			}
			findViewById(R.id.share_weixin).setVisibility(View.GONE);
			findViewById(R.id.share_friends).setVisibility(View.GONE);
			shareImg.setOnClickListener(this);
			findViewById(R.id.share_confirm_btn).setOnClickListener(this);
		} else {
			titleEt.setText(getIntent().getStringExtra("title"));
			introEt.setText(getIntent().getStringExtra("description"));
			findViewById(R.id.share_confirm_btn).setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(getIntent().getStringExtra("coverUrl"), shareImg);
			findViewById(R.id.share_weixin).setOnClickListener(this);
			findViewById(R.id.share_friends).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_img:
			startActivityForResult(new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_IMAGE_CODE);
			break;
		case R.id.share_confirm_btn:
			// Returns the same bean with its text fields updated. The cover fields change only
			// when an upload has already succeeded.
			setWork.setName(titleEt.getText().toString());
			setWork.setDescription(introEt.getText().toString());
			Intent data = new Intent();
			data.putExtra("setWork", setWork);
			setResult(RESULT_OK, data);
			finish();
			break;
		case R.id.share_weixin:
			share(false);
			break;
		case R.id.share_friends:
			share(true);
			break;
		case R.id.title_back:
			finish();
			break;
		default:
			break;
		}
	}

	/** 发到微信好友或朋友圈, 缩略图用封面 */
	private void share(boolean toTimeline) {
		Drawable d = shareImg.getDrawable();
		Bitmap thumb = d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap()
				: BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
		new WXEntryActivity().shareToWX(getIntent().getStringExtra("posterUrl"),
				titleEt.getText().toString(), introEt.getText().toString(), thumb, toTimeline);
		// The toast follows the call without checking its outcome.
		Tools.showToast("已发送到微信");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Ignores other request codes, cancelled picks and empty results.
		if (requestCode != PICK_IMAGE_CODE || resultCode != RESULT_OK || data == null) {
			return;
		}
		final String path = Tools.getRealPathFromURI(this, data.getData());
		// Paths that cannot be resolved, or that are not regular files, stop here before any
		// upload.
		if (path == null || !new File(path).isFile()) {
			Tools.showToast("获取图片失败");
			return;
		}
		// The preview changes before the upload finishes. If the upload fails, the preview keeps
		// the new image while setWork keeps its old cover.
		shareImg.setImageBitmap(BitmapUtil.getInstance().compressBitmap(path, 128, 128));
		UploadImageFile upload = new UploadImageFile(new File(path));
		upload.setUploadResponse(new UploadImageFile.UploadUserIconResponse() {

			@Override
			public void onSuccess(String responseStr, String status, String imagePath, String imageUrl) {
				// 封面换成上传后的地址
				setWork.setCover(imageUrl);
				// Stored together with the uploaded URL. On reopening, this local file is
				// preferred over the URL for the thumbnail.
				setWork.setImgPath(path);
			}

			@Override
			public void onFailed(int resultCode, String result) {
				Tools.showToast("图片上传失败,请重新上传");
			}
		});
		upload.upload();
		// The upload result arrives later through the callback above.
		Tools.showToast("图片上传中");
	}
}
