// Stand-in for ShareSDK (cn.sharesdk.framework) Platform, which no registry serves. No third-party
// app is involved: authorize() always succeeds and stores the account name "<NAME>用户" in memory,
// share() records the params. Listener calls arrive on the main thread.
// For tests only: getLastShareParams() / getLastSharePlatformName() return the last share().
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;

public abstract class Platform {

	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_SHARE = 9;

	private static ShareParams lastShareParams;
	private static String lastSharePlatformName;

	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	public abstract String getName();

	public PlatformDb getDb() {
		return db;
	}

	public boolean isValid() {
		return !TextUtils.isEmpty(db.getUserName());
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void authorize() {
		db.setUserName(getName() + "用户");
		complete(ACTION_AUTHORIZING);
	}

	public void removeAccount() {
		db.setUserName(null);
	}

	public void share(ShareParams params) {
		synchronized (Platform.class) {
			lastShareParams = params;
			lastSharePlatformName = getName();
		}
		complete(ACTION_SHARE);
	}

	public static synchronized ShareParams getLastShareParams() {
		return lastShareParams;
	}

	public static synchronized String getLastSharePlatformName() {
		return lastSharePlatformName;
	}

	/**
	 * onError and onCancel are never called here, unlike the real Platform, which reports failed
	 * or cancelled actions through them.
	 */
	private void complete(final int action) {
		final PlatformActionListener l = listener;
		if (l == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				l.onComplete(Platform.this, action, new HashMap<String, Object>());
			}
		});
	}

	public static class ShareParams {
		private String title;
		private String text;
		private String imageUrl;
		private String url;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public String getImageUrl() {
			return imageUrl;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}
}
