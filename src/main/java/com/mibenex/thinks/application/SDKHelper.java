/*
 * Initialises the IM SDK and makes UserInfoManagerNew's singleton the group assistant listener, so
 * its onGroupAdd runs as groups are added.
 */
package com.mibenex.thinks.application;

import android.content.Context;

import com.mibenex.thinks.chat.c2c.UserInfoManagerNew;
import com.tencent.TIMManager;

/**
 * 初始化IM SDK
 */
public class SDKHelper {

	public SDKHelper() {
	}

	/** UserInfoManagerNew hears about joined groups, so its chat-room list holds them at once. */
	public void init(Context context) {
		TIMManager.getInstance().init(context);
		TIMManager.getInstance().setGroupAssistantListener(UserInfoManagerNew.getInstance());
	}
}
