/*
 * Static helpers shared across screens: toasts and logging, null-safe string and URL handling,
 * decimal formatting, dp conversion, WeChat sharing through ShareSDK, price and cart badge views,
 * re-login with saved credentials, member de-duplication, asset reading, version checks and
 * network state. checkLogin and checkNewVersion call QzAccountModel and report back asynchronously
 * through the activity passed in. That activity may be null for checkLogin, but not for
 * checkNewVersion.
 */
package com.mibenex.thinks.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mibenex.thinks.activity.first.AnimationActivity;
import com.mibenex.thinks.activity.settings.NewVersionActivity;
import com.mibenex.thinks.net.model.QzAccountModel;
import com.mibenex.thinks.net.model.QzBaseModel;
import com.mibenex.thinks.net.webservices.QzBaseWebService;
import com.mibenex.thinks.net.webservices.beans.LvbCourseMemberIteamBean;
import com.mibenex.thinks.net.webservices.beans.NewVersionInfoBean;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

public class ConstantUtils {

	private static final String TAG = "Qz";

	//弹出提示，空文本（如列表到底时的onError("")）不提示
	public static void showMsg(Context context, String msg) {
		if (!TextUtils.isEmpty(msg)) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
	}

	public static void showMsg(Context context, int resId) {
		// Unlike the String version, this always shows a toast.
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	//服务器返回的null或"null"转为""
	public static String checkString(String str) {
		// null and "null" both give "", and any other string is returned unchanged.
		return str == null || "null".equals(str) ? "" : str;
	}

	/**
	 * 相对路径拼接到API服务器地址上，完整URL原样返回；空路径返回null（Picasso对null显示占位图，对""会抛异常）
	 */
	public static String checkUri(String uri) {
		if (TextUtils.isEmpty(checkString(uri))) {
			return null;
		}
		if (uri.contains("://")) {
			return uri;
		}
		// The leading slash is dropped before appending to getHost(), so "/img/a.png" and
		// "img/a.png" give the same URL.
		return QzBaseWebService.getHost() + (uri.startsWith("/") ? uri.substring(1) : uri);
	}

	//保留两位小数，如10 → "10.00"
	public static String getTwoDecimal(double d) {
		// valueOf goes through the decimal string, so 2.345 rounds half-up to "2.35";
		// toPlainString never uses exponent notation.
		return BigDecimal.valueOf(d).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	public static String getOneDecimal(double d) {
		return BigDecimal.valueOf(d).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 +
		// 0.5 = 5.
		return (int) (dpValue * scale + 0.5f);
	}

	public static void showLogInfo(String msg) {
		Log.i(TAG, msg);
	}

	public static void showLogInfo(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void showErrorInfo(String msg) {
		Log.e(TAG, msg);
	}

	//分享到微信
	public static void shareContent(Activity activity, String title, String content, String imageUrl, String url) {
		// The SDK is initialised on every share, before the WeChat platform is fetched.
		ShareSDK.initSDK(activity);
		Platform platform = ShareSDK.getPlatform(activity, Wechat.NAME);
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(title);
		sp.setText(content);
		sp.setImageUrl(imageUrl);
		sp.setUrl(url);
		platform.share(sp);
	}

	//原价加删除线
	public static void rePaintOldPrice(TextView textView) {
		textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
	}

	//购物车角标：未登录(-1)或数量为0时隐藏
	public static void setText2ShoppingCart(int count, TextView textView) {
		if (count > 0) {
			textView.setText(String.valueOf(count));
			textView.setVisibility(View.VISIBLE);
		} else {
			textView.setVisibility(View.GONE);
		}
	}

	//去掉搜索接口返回内容中的网页标签（如关键字高亮），使其能按JSON解析
	public static String getCancleWebPage(String result) {
		// Removes every <...> run, so "<em>java</em>" becomes "java"; null gives "".
		return result == null ? "" : result.replaceAll("<[^>]*>", "");
	}

	public static void checkLogin() {
		checkLogin(null);
	}

	/**
	 * 用保存的账号密码重新登录，刷新账户信息；成功后刷新activity的购物车角标，失败时在activity上提示
	 */
	public static void checkLogin(final Activity activity) {
		String userName = CacheUtils.getString(CacheKeySet.Account_UserName);
		String pwd = CacheUtils.getString(CacheKeySet.Account_Pwd);
		// With no saved credentials no request is made and neither callback runs.
		if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(pwd)) {
			return;
		}
		QzAccountModel.get().login(userName, pwd, new QzAccountModel.AccountHandler() {
			@Override
			public void onSuccess() {
				// instanceof is false for null, so the no-argument checkLogin does nothing on
				// success.
				if (activity instanceof AnimationActivity) {
					((AnimationActivity) activity).refreshShoppingCartCount();
				}
			}

			@Override
			public void onError(String reason) {
				// 被拒绝的登录会留下mLoginOk为false的账户，需清掉以免被当成已登录
				QzAccountModel model = QzAccountModel.get();
				if (model.checkLogin() && !model.getUserInfo().mLoginOk) {
					model.destory();
				}
				// Without an activity a failure is silent apart from the clean-up above.
				if (activity != null) {
					showMsg(activity, reason);
				}
			}
		});
	}

	//按成员id去重，保留先出现的
	public static void removeDuplicate(List<LvbCourseMemberIteamBean> list) {
		Set<Integer> ids = new HashSet<Integer>();
		Iterator<LvbCourseMemberIteamBean> iterator = list.iterator();
		while (iterator.hasNext()) {
			// Set.add returns false for an id already seen, and removing through the iterator
			// avoids ConcurrentModificationException; ids [3,5,3] become [3,5].
			if (!ids.add(iterator.next().i_id)) {
				iterator.remove();
			}
		}
	}

	//读取assets下的文本文件，失败返回""
	public static String readTextFromAsset(Context context, String fileName) {
		InputStream is = null;
		try {
			is = context.getAssets().open(fileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			// The whole file is buffered in 4096-byte chunks and decoded as UTF-8 only at the end,
			// so multi-byte characters split across chunks stay intact.
			while ((len = is.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} finally {
			// The stream is closed on both success and failure.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 检查新版本：服务器版本号大于当前版本时打开更新页面；isShowLatest为true时（用户主动检查）提示已是最新版本或失败原因
	 */
	public static void checkNewVersion(final Activity activity, final boolean isShowLatest) {
		QzAccountModel.get().getNewVersion(new QzBaseModel.ModelHandler() {
			@Override
			public void onSuccess(Object obj) {
				NewVersionInfoBean infoBean = (NewVersionInfoBean) obj;
				int serverCode = 0;
				try {
					// A version code that cannot be parsed leaves 0, which is never greater than
					// the installed code, so it is treated as no update.
					serverCode = Integer.parseInt(infoBean.str_versionCode.trim());
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				// Only a strictly greater code opens the update page; an equal one counts as
				// latest.
				if (serverCode > getVersionCode(activity)) {
					Intent intent = new Intent(activity, NewVersionActivity.class);
					intent.putExtra(ConstantVariable.ToNewVersionActivity, infoBean);
					activity.startActivity(intent);
				} else if (isShowLatest) {
					showMsg(activity, "当前已经是最新版本");
				}
			}

			@Override
			public void onError(String error) {
				if (isShowLatest) {
					showMsg(activity, error);
				}
			}
		});
	}

	public static boolean checkNetworkIsAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No ConnectivityManager, or no active network, gives false.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		// If the package lookup fails this gives 0, so any positive server code then counts as
		// newer.
		return info == null ? 0 : info.versionCode;
	}

	public static String getAppVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? "" : info.versionName;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}
}
