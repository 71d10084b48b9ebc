/*
 * Helpers shared by the book-detail, cart and pay tests on top of AppTest: logging in a second
 * seeded member, matching stored rows by field values, and reading the URL a web page screen last
 * loaded.
 */
package com.mibenex.thinks.activity.third;

import android.app.Activity;
import android.webkit.WebView;

import com.mibenex.thinks.AppTest;
import com.mibenex.thinks.R;

import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the detail, cart and pay tests. */
abstract class ThirdTest extends AppTest {

	/** Logs the seeded member 2 (who bought other things than member 1) in. */
	static void loginMember2() {
		login("xiaoming", "654321b");
	}

	/** Whether a stored row has all the given field values. */
	static boolean has(Iterable<Map<String, Object>> rows, Object... kv) {
		// kv alternates field name and expected value, so it must have an even length. With an
		// empty kv the first row matches; with no rows the result is false.
		next:
		for (Map<String, Object> r : rows) {
			// Both sides are compared as strings, so 5 matches "5", and a missing field matches
			// only the value "null".
			for (int i = 0; i < kv.length; i += 2) if (!String.valueOf(kv[i + 1]).equals(String.valueOf(r.get(kv[i])))) continue next;
			return true;
		}
		return false;
	}

	/** The URL a WebViewBaseActivity shows. */
	static String page(Activity a) {
		// Uses Robolectric's WebView shadow to return the last URL loaded into the screen's
		// wv_webview_base view.
		return shadowOf((WebView) a.findViewById(R.id.wv_webview_base)).getLastLoadedUrl();
	}
}
