/*
 * Launch screen that also saves the signed-in user in private shared preferences and restores it.
 * onResume checks for a saved user every time the screen comes back to the foreground, so a user
 * saved by either login flow or by an earlier launch goes straight to MainActivity. Otherwise the
 * user chooses WeChat login or account login.
 */
package com.dg11185.weposter.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.dg11185.weposter.R;
import com.dg11185.weposter.wxapi.WXEntryActivity;

/**
 * 欢迎页(启动页): 已登录直接进入主界面, 否则选择微信登录或账号登录
 */
public class WelcomeActivity extends Activity implements View.OnClickListener {

	/**
	 * Package-visible, so other classes in this package can open the same preferences file.
	 */
	static final String PREFS = "COM.DG11185.WEPOSTER.PREFERENCE_FILE_KEY";
	private static final String KEY_ID = "PRE_KEY_USER_ID";
	private static final String KEY_NAME = "PRE_KEY_USER_NAME";
	private static final String KEY_HEADIMG = "PRE_KEY_USER_HEADIMG";
	private static final String KEY_LOGINNAME = "PRE_KEY_USER_LOGINNAME";
	private static final String KEY_SEX = "PRE_KEY_USER_SEX";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		findViewById(R.id.welcome_login_img).setOnClickListener(this);
		findViewById(R.id.normal_login_button).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 微信登录返回后也从这里进入主界面
		User user = loadUser(this);
		// Finishing here removes the welcome screen from the back stack once a user is known.
		if (user != null) {
			DataModel.getInstance().setUser(user);
			startActivity(new Intent(this, MainActivity.class));
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.welcome_login_img:// 微信登录
			Intent intent = new Intent(this, WXEntryActivity.class);
			intent.putExtra("requestCode", 4097);
			startActivity(intent);
			break;
		case R.id.normal_login_button:// 账号登录
			startActivity(new Intent(this, NormalLoginActivity.class));
			break;
		default:
			break;
		}
	}

	/** 保存登录用户 */
	static void saveUser(Context context, User user) {
		// commit() writes synchronously, so the user is on disk before the caller starts the main
		// screen.
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putString(KEY_ID, user.getUserId())
				.putString(KEY_NAME, user.getUserName())
				.putString(KEY_HEADIMG, user.getPortaitImg())
				.putString(KEY_LOGINNAME, user.getLoginName())
				.putString(KEY_SEX, user.getSex()).commit();
	}

	/** 读取已保存的用户, 没有时返回null */
	private static User loadUser(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		// A missing key gives the empty default, so a missing id and an empty saved id both mean
		// nobody is logged in.
		String id = prefs.getString(KEY_ID, "");
		if (id.length() == 0) {
			return null;
		}
		User user = new User();
		user.setUserId(id);
		// All fields other than the id become null when absent.
		user.setUserName(prefs.getString(KEY_NAME, null));
		user.setPortaitImg(prefs.getString(KEY_HEADIMG, null));
		user.setLoginName(prefs.getString(KEY_LOGINNAME, null));
		user.setSex(prefs.getString(KEY_SEX, null));
		return user;
	}
}
