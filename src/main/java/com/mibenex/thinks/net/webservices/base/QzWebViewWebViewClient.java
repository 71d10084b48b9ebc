/*
 * WebViewClient that shows the LoadingView while a page loads and hides it when loading ends or
 * fails. It keeps the last WebView and real URL it saw. On a main-page failure it swaps in a
 * built-in error page, and reConnect later reloads the URL it kept, on the UI thread.
 */
package com.mibenex.thinks.net.webservices.base;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mibenex.thinks.view.loading.LoadingView;

/**
 * Shows the loading view while a page loads. When the main page fails, an error page is shown
 * whose link calls the page's productCategory.reConnect() (JavaScriptAction), which ends in
 * reConnect() here and loads the failed URL again.
 */
public class QzWebViewWebViewClient extends WebViewClient {

	private static final String ERROR_PAGE = "<html><head><meta name=\"viewport\" content=\"width=device-width\"/></head>"
			+ "<body style=\"text-align:center;padding-top:40%;color:#888888\">"
			+ "<p>网络连接失败</p><p><a href=\"javascript:productCategory.reConnect()\">点击重新加载</a></p></body></html>";

	private Activity mActivity;
	private LoadingView mLoadingView;
	private WebView mWebView;
	/** Last URL this client saw start loading, or the one that failed. */
	private String str_url;

	public QzWebViewWebViewClient(Activity activity, LoadingView loadingView) {
		mActivity = activity;
		mLoadingView = loadingView;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		// The view is captured on every page start, so reConnect has a target without being handed
		// one.
		mWebView = view;
		// The error page (loaded as data, so about:blank) must not replace the URL to retry.
		if (!"about:blank".equals(url) && !url.startsWith("data:")) {
			str_url = url;
		}
		mLoadingView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// Hidden on finish and on error alike, so a failure does not leave the spinner showing.
		mLoadingView.setVisibility(View.GONE);
	}

	// Called for main-page errors only (newer systems route main-frame errors here too).
	@SuppressWarnings("deprecation")
	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		// The error path records the view and URL too, in case no page start was seen before the
		// failure.
		mWebView = view;
		str_url = failingUrl;
		mLoadingView.setVisibility(View.GONE);
		view.loadDataWithBaseURL(null, ERROR_PAGE, "text/html", "utf-8", null);
	}

	/** Loads the last URL again. May be called from the JavaScript thread. */
	public void reConnect() {
		// JavaScript interface calls arrive off the UI thread, and WebView must be used on the UI
		// thread.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Before any page has started or failed there is nothing to reload, so the call
				// does nothing.
				if (mWebView != null && str_url != null) {
					mWebView.loadUrl(str_url);
				}
			}
		});
	}
}
