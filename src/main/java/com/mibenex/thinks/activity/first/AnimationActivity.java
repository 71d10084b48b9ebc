/*
 * Base activity for the app's screens. Each instance registers with ActivityCollector in onCreate
 * and unregisters in onDestroy, so the collector holds only live activities. Every startActivity
 * and finish plays a fade.
 */
package com.mibenex.thinks.activity.first;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mibenex.thinks.utils.ActivityCollector;

/**
 * Root of the app's screens: keeps ActivityCollector's stack in step with the live activities and
 * fades between screens.
 */
public class AnimationActivity extends Activity {

	/**
	 * getClass returns the runtime subclass, so each screen logs under its own name.
	 */
	protected final String TAG = getClass().getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityCollector.addActivity(this);
	}

	@Override
	protected void onDestroy() {
		ActivityCollector.removeActivity(this);
		super.onDestroy();
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// overridePendingTransition applies to the transition just requested, so it must follow
		// super.startActivity; the same holds after super.finish.
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	/**
	 * 刷新购物车数量；有购物车角标的页面重写此方法，没有角标的页面无需刷新
	 */
	public void refreshShoppingCartCount() {
	}
}
