/*
 * Application subclass that stores itself in a static field during onCreate, so getInstance and
 * getContext work anywhere afterwards. logout ends the session across the app.
 */
package com.mibenex.thinks.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.mibenex.thinks.net.model.QzAccountModel;
import com.mibenex.thinks.utils.ActivityCollector;
import com.mibenex.thinks.utils.CacheKeySet;
import com.mibenex.thinks.utils.CacheUtils;

public class QzApplication extends Application {

	private static QzApplication mInstance;

	//IM的关系链(群组、好友、黑名单)托管在IM服务器，登录后从服务器拉取
	public boolean bHostRelaytionShip = true;

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
	}

	public static QzApplication getInstance() {
		return mInstance;
	}

	public static Context getContext() {
		// Precondition: only valid after onCreate has set mInstance.
		return mInstance.getApplicationContext();
	}

	/**
	 * 退出登录：清除保存的账号，销毁账户信息，关闭其它页面并跳转到登录界面
	 */
	public static void logout(Activity activity) {
		// ConstantUtils.checkLogin skips re-login when either saved value is empty, so blanking
		// both stops automatic login.
		CacheUtils.putString(CacheKeySet.Account_UserName, "");
		CacheUtils.putString(CacheKeySet.Account_Pwd, "");
		CacheUtils.putString(CacheKeySet.ACCOUNT_INFO, "");
		QzAccountModel.get().destory();
		ActivityCollector.logout(activity);
	}
}
