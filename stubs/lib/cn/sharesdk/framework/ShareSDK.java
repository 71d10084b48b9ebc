// Stand-in for ShareSDK (cn.sharesdk.framework) ShareSDK, which no registry serves. It knows the
// two platforms the app uses and keeps one instance of each for the process.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {

	private static final HashMap<String, Platform> platforms = new HashMap<String, Platform>();

	public static synchronized void initSDK(Context context) {
		// The context is ignored. The real initSDK reads the app's ShareSDK configuration through
		// it.
		if (platforms.isEmpty()) {
			platforms.put(Wechat.NAME, new Wechat());
			platforms.put(SinaWeibo.NAME, new SinaWeibo());
		}
	}

	/** Null for a platform other than Wechat.NAME or SinaWeibo.NAME. */
	public static synchronized Platform getPlatform(Context context, String name) {
		initSDK(context);
		return platforms.get(name);
	}
}
