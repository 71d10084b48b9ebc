/*
 * Opens a web page or an HTML snippet described by a WebBean from the Intent extra, using loading
 * and title-bar methods from WebViewBaseActivity. The title is set when given, the URL and then
 * the HTML content are each loaded when non-empty, and the title bar is hidden when the bean asks
 * for it.
 */
package com.mibenex.thinks.activity.settings;

import android.text.TextUtils;
import android.view.View;

import com.mibenex.thinks.activity.third.WebViewBaseActivity;
import com.mibenex.thinks.net.webservices.beans.WebBean;
import com.mibenex.thinks.utils.ConstantVariable;

/**
 * 此界面是显示webview的界面
 */
public class WebViewActivity extends WebViewBaseActivity {
	@Override
	protected void initData() {
		super.initData();
		// The caller must put a WebBean under this key, because its fields are read below without
		// a check.
		WebBean itemBean = (WebBean) getIntent().getSerializableExtra(ConstantVariable.ToWebViewActivity);
		String url = itemBean.str_url;
		String mainTitle = itemBean.str_title;
		String content = itemBean.str_content;
		boolean isNeedHideTitleBar = itemBean.isNeedHideTitleBar;

		if (!TextUtils.isEmpty(mainTitle)) {
			setMainTitle(mainTitle);
		}
		if (!TextUtils.isEmpty(url)) {
			loadUrl(url);
		}
		// When both a URL and content are set, both loads are issued, with the content last.
		if (!TextUtils.isEmpty(content)) {
			loadHtmlContent(content);
		}
		if (isNeedHideTitleBar) {
			hidTitleBar();
		}
	}

	@Override
	public View addBottomView() {
		return null;
	}

	@Override
	protected void initListener() {
	}
}
