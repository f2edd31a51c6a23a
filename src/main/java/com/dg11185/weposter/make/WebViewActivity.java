/*
 * Preview screen for a saved poster. It loads the preview page in a WebView with JavaScript
 * enabled, and a WyApi bridge exposed as wyApi runs preview(...) with the page parameters from the
 * intent. The title comes from setWork, and the share button opens ShareActivity in share mode
 * with a poster link built from worksId and the cover extra.
 */
package com.dg11185.weposter.make;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dg11185.weposter.R;
import com.dg11185.weposter.make.entity.WorkSetBean;

/**
 * 保存后预览整个海报 (所有页面), 可分享
 */
public class WebViewActivity extends Activity implements View.OnClickListener {
	private WorkSetBean setWork;
	private long worksId;

	@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview_poster);
		Intent in = getIntent();
		setWork = (WorkSetBean) in.getSerializableExtra("setWork");
		// Defaults to 0 when the caller passes no worksId; the share link is still built with that
		// value.
		worksId = in.getLongExtra("worksId", 0);
		if (setWork != null) {
			((TextView) findViewById(R.id.title_name)).setText(setWork.getName());
		}
		findViewById(R.id.title_back).setOnClickListener(this);
		View share = findViewById(R.id.title_share_img);
		share.setVisibility(View.VISIBLE);
		share.setOnClickListener(this);

		WebView webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// 首次加载完成后执行 preview(所有页面的参数)
		WyApi api = new WyApi(getApplicationContext(), webView, new Handler());
		// JSON-encoding the parameter string turns it into one quoted JavaScript string literal
		// with quotes and backslashes escaped; a null parameter becomes null.
		api.registerJsFunction("preview(" + JSON.toJSONString(in.getStringExtra("parameter")) + ")");
		// Added before loadUrl, so the page being loaded can reach the bridge under this name.
		webView.addJavascriptInterface(api, "wyApi");
		webView.loadUrl("https://preview.example/wePoster/wy/PreView.html");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_share_img:
			Intent intent = new Intent(this, ShareActivity.class);
			// setWork is not passed, so ShareActivity opens in share mode.
			intent.putExtra("posterUrl", "http://www.poster-site.example/wePoster/wy/AppPage.html?worksId=" + worksId);
			intent.putExtra("coverUrl", getIntent().getStringExtra("cover"));
			// Without setWork, the title and description extras are absent, and the share screen
			// starts with empty fields.
			if (setWork != null) {
				intent.putExtra("title", setWork.getName());
				intent.putExtra("description", setWork.getDescription());
			}
			startActivity(intent);
			break;
		case R.id.title_back:
			finish();
			break;
		default:
			break;
		}
	}
}
