/*
 * Initialises the IM SDK and copies its current login user into the static userID, which keeps
 * that value until init runs again.
 */
package com.mibenex.thinks.application;

import android.content.Context;

import com.tencent.TIMManager;

/**
 * 登录账号：userID 为当前IM账号（如 "member42"）
 */
public class TLSHelper {

	public static String userID;

	public TLSHelper() {
	}

	/** Picks up the account already logged in to IM, if any. */
	public void init(Context context) {
		TIMManager.getInstance().init(context);
		userID = TIMManager.getInstance().getLoginUser();
	}
}
