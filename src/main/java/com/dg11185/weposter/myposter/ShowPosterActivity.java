/*
 * Shows a poster's web page in a WebView, using a URL built from the posterId extra. Extras choose
 * one of three modes: hot shows neither edit nor share, square shows share with the poster name as
 * title, and the default shows both. Edit fetches the poster detail and opens EditPosterActivity
 * with the format and work ids. Share forwards this screen's extras to ShareActivity.
 */
package com.dg11185.weposter.myposter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.dg11185.libs.network.NetClient;
import com.dg11185.libs.network.http.client.HttpRequest;
import com.dg11185.weposter.R;
import com.dg11185.weposter.make.EditPosterActivity;
import com.dg11185.weposter.make.ShareActivity;
import com.dg11185.weposter.support.GetPosterDetailRequest;
import com.dg11185.weposter.support.GetPosterDetailResponse;
import com.dg11185.weposter.utils.Tools;

/**
 * 作品展示视图
 */

public class ShowPosterActivity extends Activity implements
		View.OnClickListener {

	private WebView showWv;

	private String posterId;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
		initView();
	}

	private void initData() {
		// A missing extra gives 0, which becomes the string "0" through concatenation.
		posterId = getIntent().getLongExtra("posterId", 0) + "";
		// The poster id is appended as the worksId query parameter.
		url = "http://www.poster-site.example/wePoster/wy/AppPage.html?worksId="
				+ posterId;
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		setContentView(R.layout.activity_show);
		TextView titleName = (TextView) findViewById(R.id.title_name);
		findViewById(R.id.title_back).setOnClickListener(this);

		// isHot is checked first, so when both flags are true the hot layout wins and isSquare is
		// ignored.
		if (getIntent().getBooleanExtra("isHot", false)) {
			findViewById(R.id.show_edit).setVisibility(View.GONE);
			titleName.setText("推荐作品");
		} else if (getIntent().getBooleanExtra("isSquare", false)) {
			findViewById(R.id.show_edit).setVisibility(View.GONE);
			titleName.setText(getIntent().getStringExtra("posterName"));
			ImageView shareImg = ((ImageView) findViewById(R.id.title_share_img));
			shareImg.setVisibility(View.VISIBLE);
			shareImg.setOnClickListener(this);
		} else {
			findViewById(R.id.show_edit).setOnClickListener(this);
			ImageView shareImg = ((ImageView) findViewById(R.id.title_share_img));
			shareImg.setVisibility(View.VISIBLE);
			titleName.setText("我的作品");

			shareImg.setOnClickListener(this);
		}

		showWv = (WebView) findViewById(R.id.show_wv);
		showWv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		showWv.getSettings().setJavaScriptEnabled(true);
		showWv.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		showWv.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		showWv.getSettings().setDomStorageEnabled(true);
		showWv.getSettings().setDatabaseEnabled(true);
		// The database and app cache both go under the app's files directory, in webcache.
		String cacheDirPath = getFilesDir().getAbsolutePath() + "/webcache";
		showWv.getSettings().setDatabasePath(cacheDirPath);
		showWv.getSettings().setAppCachePath(cacheDirPath);
		showWv.getSettings().setAppCacheEnabled(true);
		showWv.setWebChromeClient(new WebChromeClient());
		// Returning true after loading the link keeps every navigation inside this WebView.
		showWv.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		showWv.loadUrl(url);
	}

	@Override
	protected void onResume() {
		// setContentView and loadUrl run again on every resume, including right after onCreate, so
		// the views and the page are rebuilt each time.
		initView();
		super.onResume();
	}

	@Override
	protected void onPause() {
		showWv.loadUrl("");
		super.onPause();
	}

	/**
	 * The id arrives as a decimal string, and new Long(id) parses it back to a number. The format
	 * id comes from the first page of the detail response.
	 */
	private void edit(final String id) {
		GetPosterDetailRequest request = new GetPosterDetailRequest(id);
		request.setActionListener(new HttpRequest.ActionListener<GetPosterDetailResponse>() {

			@Override
			public void onSuccess(GetPosterDetailResponse result) {
				Intent intent = new Intent(ShowPosterActivity.this,
						EditPosterActivity.class);
				intent.putExtra("formatId", Long.valueOf(result.getPages().get(0).getFormatId()));
				intent.putExtra("worksId", new Long(id));
				startActivity(intent);
			}

			@Override
			public void onFailure(int resultCode) {
				Tools.showToast("好像出了点问题，等下再试吧");
			}
		});
		NetClient.httpGet(request);
	}

	/**
	 * The page URL is passed along with the cover, title and description extras this activity
	 * received, and posterId is sent as a String.
	 */
	private void share() {
		Intent intent = new Intent(this, ShareActivity.class);
		intent.putExtra("posterId", posterId);
		intent.putExtra("posterUrl", url);
		intent.putExtra("coverUrl", getIntent().getStringExtra("coverUrl"));
		intent.putExtra("title", getIntent().getStringExtra("title"));
		intent.putExtra("description",
				getIntent().getStringExtra("description"));

		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.show_edit:
			// 进入编辑作品界面
			edit(posterId);
			break;
		case R.id.title_back:
			finish();
			overridePendingTransition(0, R.anim.fliper_right_out);
			break;
		case R.id.title_share_img:
			share();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always finishes with the slide-out animation. When the WebView has history, it
		// first steps back and returns true. Otherwise it returns false, so the key event
		// continues to default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && showWv.canGoBack()) {
			showWv.goBack();
			finish();
			overridePendingTransition(0, R.anim.fliper_right_out);
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(0, R.anim.fliper_right_out);
		}
		return false;
	}
}
