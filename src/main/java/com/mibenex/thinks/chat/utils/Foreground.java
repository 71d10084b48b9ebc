/*
 * Singleton that, once registered through init, tracks with lifecycle callbacks whether an
 * activity is resumed. Resuming sets the flag, pausing clears it, and the other callbacks do
 * nothing.
 */
package com.mibenex.thinks.chat.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 记录应用是否在前台：有 Activity 处于 resumed 状态即为前台
 */
public class Foreground implements Application.ActivityLifecycleCallbacks {

	private static Foreground instance;

	/**
	 * False until the first activity resumes after registration.
	 */
	private boolean b_foreground = false;

	/** Registers once; later calls return the same instance. */
	public static Foreground init(Application application) {
		// The application argument is used only on the first call; later calls ignore it.
		if (instance == null) {
			instance = new Foreground();
			application.registerActivityLifecycleCallbacks(instance);
		}
		return instance;
	}

	@Override
	public void onActivityResumed(Activity activity) {
		b_foreground = true;
	}

	@Override
	public void onActivityPaused(Activity activity) {
		// Switching screens pauses one and then resumes the next, so this is true again at once.
		b_foreground = false;
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}
}
