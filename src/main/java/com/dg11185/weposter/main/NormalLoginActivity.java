/*
 * Account-and-password login screen. A successful response becomes the current user in DataModel
 * and is saved through WelcomeActivity.saveUser, so later launches skip login. MainActivity then
 * replaces the whole task. Failures appear as toasts chosen by result code.
 */
package com.dg11185.weposter.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dg11185.libs.network.NetClient;
import com.dg11185.libs.network.http.client.HttpRequest;
import com.dg11185.weposter.R;
import com.dg11185.weposter.support.LoginRequest;
import com.dg11185.weposter.support.LoginResponse;
import com.dg11185.weposter.utils.Tools;

/**
 * 账号密码登录
 */
public class NormalLoginActivity extends Activity implements View.OnClickListener {

	private EditText account, password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_normal_login);
		((TextView) findViewById(R.id.title_name)).setText("账号登录");
		findViewById(R.id.title_back).setOnClickListener(this);
		account = (EditText) findViewById(R.id.login_account);
		password = (EditText) findViewById(R.id.login_pwd);
		findViewById(R.id.login_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.login_btn:
			// Only the account is trimmed; the password is sent exactly as typed, so leading or
			// trailing spaces stay part of it.
			login(account.getText().toString().trim(), password.getText().toString());
			break;
		default:
			break;
		}
	}

	private void login(String name, String pwd) {
		LoginRequest request = new LoginRequest(name, pwd);
		request.setActionListener(new HttpRequest.ActionListener<LoginResponse>() {

			@Override
			public void onSuccess(LoginResponse result) {
				// The response object itself is passed as the user, so setUser clears the cached
				// posters when the id differs from the previous user.
				DataModel.getInstance().setUser(result);
				// Saved before MainActivity starts, so WelcomeActivity finds this user on the next
				// launch.
				WelcomeActivity.saveUser(NormalLoginActivity.this, result);
				// 清掉欢迎页等旧界面, 返回键不会再回到登录流程
				Intent intent = new Intent(NormalLoginActivity.this, MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				finish();
			}

			@Override
			public void onFailure(int resultCode) {
				// Codes 401 and 404 both report wrong credentials, NO_CONNECTION reports a network
				// error, and any other code reports a generic failure.
				if (resultCode == 401 || resultCode == 404) {
					Tools.showToast("账号或密码错误");
				} else if (resultCode == NetClient.NO_CONNECTION) {
					Tools.showToast("网络连接失败");
				} else {
					Tools.showToast("登录失败");
				}
			}
		});
		NetClient.httpPost(request);
	}
}
