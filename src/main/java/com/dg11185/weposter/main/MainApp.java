/*
 * Application subclass that stores itself in a static field at startup, configures the shared
 * image loader once, and creates the WeChat API handle on demand for other screens. getMainApp
 * returns null until onCreate has run.
 */
package com.dg11185.weposter.main;

import android.app.Application;

import com.dg11185.libs.imageloader.core.ImageLoader;
import com.dg11185.libs.imageloader.core.ImageLoaderConfiguration;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 应用入口: 全局实例, 图片加载器与微信接口
 */
public class MainApp extends Application {

	private static MainApp mainApp;
	private IWXAPI wxapi;

	@Override
	public void onCreate() {
		super.onCreate();
		mainApp = this;
		// Runs before any activity starts, so every later displayImage call finds the loader
		// configured.
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this).build());
	}

	public static MainApp getMainApp() {
		return mainApp;
	}

	/** 微信接口, 首次使用时创建 */
	public IWXAPI getWxapi() {
		// Created on the first call and reused for the rest of the process.
		if (wxapi == null) {
			wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		}
		return wxapi;
	}
}
