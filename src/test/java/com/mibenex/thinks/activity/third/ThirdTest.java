package com.mibenex.thinks.activity.third;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.mibenex.thinks.AppTest;
import com.mibenex.thinks.R;
import com.mibenex.thinks.net.model.QzAccountModel;
import com.mibenex.thinks.net.webservices.beans.WebBean;

import org.robolectric.Robolectric;

import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the detail, cart and pay tests. */
abstract class ThirdTest extends AppTest {

	/** Logs the seeded member 2 (who bought other things than member 1) in. */
	static void loginMember2() {
		final boolean[] done = new boolean[1];
		QzAccountModel.get().login("xiaoming", "654321b", new QzAccountModel.AccountHandler() {
			@Override
			public void onSuccess() {
				done[0] = true;
			}

			@Override
			public void onError(String reason) {
				throw new AssertionError(reason);
			}
		});
		if (!waitFor(() -> done[0])) throw new AssertionError("no login answer");
	}

	/** Whether a stored row has all the given field values. */
	static boolean has(Iterable<Map<String, Object>> rows, Object... kv) {
		next:
		for (Map<String, Object> r : rows) {
			for (int i = 0; i < kv.length; i += 2) if (!String.valueOf(kv[i + 1]).equals(String.valueOf(r.get(kv[i])))) continue next;
			return true;
		}
		return false;
	}

	static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static String cls(Intent i) {
		return i.getComponent().getClassName();
	}

	static String url(Intent i) {
		return ((WebBean) i.getSerializableExtra("webBean")).str_url;
	}

	/** The URL a WebViewBaseActivity shows. */
	static String page(Activity a) {
		return shadowOf((WebView) a.findViewById(R.id.wv_webview_base)).getLastLoadedUrl();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
