/*
 * Before each test, the local API server is started once per JVM, its store is reseeded, and the
 * app statics that outlive a test are cleared. The helpers drive asynchronous work by idling the
 * main looper repeatedly, with short real sleeps between passes, until a condition holds or time
 * runs out. The server address goes through the thinks.api.host system property, which offline and
 * online switch between a dead port and the server.
 */
package com.mibenex.thinks;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.mibenex.thinks.application.JavaScriptAction;
import com.mibenex.thinks.chat.c2c.UserInfoManagerNew;
import com.mibenex.thinks.net.model.QzAccountModel;
import com.mibenex.thinks.net.webservices.beans.WebBean;
import com.mibenex.thinks.server.ApiServer;
import com.mibenex.thinks.server.Store;
import com.mibenex.thinks.utils.ActivityCollector;
import com.mibenex.thinks.utils.CacheUtils;
import com.tencent.TIMManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the API server replacement on 127.0.0.1, freshly seeded for each test,
 * with the app pointed at it; the main looper is run while the app's HTTP callbacks arrive.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	public static final String MEMBER = "student";
	public static final String PASSWORD = "123456a";
	private static ApiServer server;
	protected static Store store;

	@Before
	public void startServer() throws Exception {
		// Started lazily on port 0, so any free port is used. It is kept in a static, so every
		// test class in the JVM shares one server and only its data is reset per test.
		if (server == null) {
			server = ApiServer.start(0);
		}
		store = server.store();
		store.reset();
		// Set on every test, because offline or a test that writes the property leaves it pointing
		// elsewhere.
		System.setProperty("thinks.api.host", server.baseUrl());
		// the app keeps these in statics, which Robolectric keeps from one test to the next
		ActivityCollector.activities.clear();
		QzAccountModel.get().destory();
		clearStatic(CacheUtils.class, "sp");
		clearStatic(UserInfoManagerNew.class, "instance");
		TIMManager.reset();
	}

	/**
	 * Nulls a private static field through reflection. getDeclaredField throws if the name does
	 * not exist, so a renamed field makes setup fail.
	 */
	private static void clearStatic(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, null);
	}

	/** Points the app at a port of this machine where nothing listens. */
	protected static void offline() {
		System.setProperty("thinks.api.host", "http://127.0.0.1:1/");
	}

	/** Points the app at the server replacement again. */
	protected static void online() {
		System.setProperty("thinks.api.host", server.baseUrl());
	}

	/** Logs the seeded member in through the app's account model, as LoginActivity does. */
	protected static void login() {
		login(MEMBER, PASSWORD);
	}

	protected static void login(final String name, final String pwd) {
		// A one-element array lets the anonymous handler set a flag that the waitFor lambda reads,
		// because captured locals must be effectively final.
		final boolean[] done = new boolean[1];
		QzAccountModel.get().login(name, pwd, new QzAccountModel.AccountHandler() {
			@Override
			public void onSuccess() {
				CacheUtils.putString("account_username", name);
				CacheUtils.putString("account_pwd", pwd);
				done[0] = true;
			}

			@Override
			public void onError(String reason) {
				throw new AssertionError(reason);
			}
		});
		if (!waitFor(() -> done[0])) throw new AssertionError("no login answer");
	}

	/** Runs the main looper until the condition holds (or 10 s pass); returns the condition. */
	public static boolean waitFor(BooleanSupplier condition) {
		// The deadline is ten seconds of real time. The condition is tested after every idle pass,
		// so a condition that is already true returns after one pass.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return true;
			// This is checked after the condition, so one last check always happens past the
			// deadline; false means the time ran out.
			if (System.currentTimeMillis() > end) return false;
			// A 20 ms pause between looper passes gives the server and HTTP threads time to
			// answer.
			sleep(20);
		}
	}

	/** Runs the main looper for the given time, so that the pending requests are answered. */
	public static void idleFor(long millis) {
		long end = System.currentTimeMillis() + millis;
		// Unlike waitFor this has no early exit, so it always spends the full time.
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			sleep(20);
		}
	}

	/** Waits for the given toast text. */
	protected static boolean toastShown(String text) {
		return waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The activity that the given one started last. */
	protected static Intent started(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The screen the activity started, which must be of the given class. */
	protected static Intent opened(Activity activity, Class<?> screen) {
		Intent i = started(activity);
		assertNotNull(screen.getSimpleName() + " not started", i);
		// Full class names are compared, so a subclass of the expected screen does not match.
		assertEquals(screen.getName(), cls(i));
		return i;
	}

	protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	protected static String cls(Intent i) {
		// This expects an explicit intent, whose component names the target class.
		return i.getComponent().getClassName();
	}

	/** The URL handed to a web view screen. */
	protected static String url(Intent i) {
		return ((WebBean) i.getSerializableExtra("webBean")).str_url;
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The bridge (productCategory) of a web view screen, which its page calls. */
	public static JavaScriptAction bridge(Activity a) {
		return (JavaScriptAction) shadowOf((WebView) a.findViewById(R.id.wv_webview_base)).getJavascriptInterface("productCategory");
	}

	/** Taps the positive button of the dialog shown last (its listener runs through the looper). */
	protected static void confirm() {
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// One idle pass makes the work posted by the click run before the caller checks its
		// effect.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Restores the interrupt flag so that callers can still see it; the wait itself goes
			// on.
			Thread.currentThread().interrupt();
		}
	}
}
