/*
 * Pager whose whole view is a ScrollListenerWebView created in initView. Callers choose a URL with
 * setUrl or an HTML fragment with setContent before initData, which loads it. getWebView exposes
 * the view so callers can attach listeners.
 */
package com.mibenex.thinks.activity.third.pager;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;

import com.mibenex.thinks.net.webservices.QzBaseWebService;
import com.mibenex.thinks.view.ScrollListenerWebView;

/**
 * A page that is just a web view, showing either an HTML fragment (setContent) or a URL
 * (setUrl). initData loads whichever was set last.
 */
public class WebViewThirdPager extends BaseThirdPager {

	// No initialisers: initView sets mWv_content from the super constructor.
	private ScrollListenerWebView mWv_content;
	private String str_content;
	private String str_url;

	public WebViewThirdPager(Activity context) {
		super(context);
	}

	@Override
	public View initView() {
		mWv_content = new ScrollListenerWebView(context);
		mWv_content.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// JavaScript is enabled for both kinds of content, URLs and HTML fragments.
		mWv_content.getSettings().setJavaScriptEnabled(true);
		// Links and redirects stay in this view instead of opening a browser.
		mWv_content.setWebViewClient(new WebViewClient());
		return mWv_content;
	}

	/** HTML to show; relative links resolve against the API host. */
	public void setContent(String html) {
		str_content = html;
		// Each setter nulls the other field, so the str_url check in initData picks whichever
		// setter ran last.
		str_url = null;
	}

	public void setUrl(String url) {
		str_url = url;
		str_content = null;
	}

	@Override
	public void initData() {
		// A URL wins whenever one is set; otherwise the HTML fragment is loaded as UTF-8
		// text/html.
		if (str_url != null) {
			mWv_content.loadUrl(str_url);
		} else {
			mWv_content.loadDataWithBaseURL(QzBaseWebService.getHost(), str_content, "text/html", "utf-8", null);
		}
	}

	public ScrollListenerWebView getWebView() {
		return mWv_content;
	}
}
