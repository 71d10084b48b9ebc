/*
 * Runs either as a JUnit test or as a plain program through main. It starts a fresh server on a
 * free port and resolves the launcher activity through the package manager. It then lets the
 * activity run for three seconds so network answers land, and walks the visible view tree printing
 * every non-empty text. MainActivityTest reuses startLauncher, and the finally block stops the
 * server even when the launch fails.
 */
package com.mibenex.thinks;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mibenex.thinks.server.ApiServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The start command: starts the API server replacement, points the app at it, starts the launcher
 * activity found through the manifest under Robolectric and prints the text the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherText {

	@Test
	public void printLauncherText() throws Exception {
		ApiServer server = ApiServer.start(0);
		System.setProperty("thinks.api.host", server.baseUrl());
		try {
			Activity activity = startLauncher();
			System.out.println("launcher: " + activity.getClass().getName());
			AppTest.idleFor(3000);
			dump(activity.getWindow().getDecorView());
		} finally {
			server.stop();
		}
	}

	/** Finds the MAIN/LAUNCHER activity through the manifest and starts it. */
	@SuppressWarnings("unchecked")
	public static Activity startLauncher() throws ClassNotFoundException {
		android.content.Context context = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName());
		List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(main, 0);
		// Takes the first match, so the manifest must declare at least one MAIN/LAUNCHER activity
		// in this package or get(0) throws.
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(found.get(0).activityInfo.name);
		return Robolectric.buildActivity(type, main).setup().get();
	}

	private static void dump(View view) {
		// Returning here for a hidden view also skips its whole subtree, so children of a hidden
		// group are never printed.
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  text: " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) dump(group.getChildAt(i));
		}
	}

	/** Robolectric's main thread is not a daemon: end with System.exit. */
	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(LauncherText.class);
		// Each failure's stack trace goes to stderr, and the exit status is 1 if any test failed.
		result.getFailures().forEach(f -> System.err.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
