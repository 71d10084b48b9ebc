/*
 * Base activity that hosts a single WebView with a loading indicator. initView binds the views,
 * and initData configures JavaScript, DOM storage, zoom, viewport scaling, a JavaScript bridge,
 * page and download clients. The load helpers and back handling all act on that same WebView, so
 * initView and initData must have run before any of them is used.
 */
package com.mibenex.thinks.activity.third;

import android.annotation.SuppressLint;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.mibenex.thinks.R;
import com.mibenex.thinks.activity.first.BaseActivity;
import com.mibenex.thinks.application.JavaScriptAction;
import com.mibenex.thinks.net.webservices.base.QzWebViewDownLoadListener;
import com.mibenex.thinks.net.webservices.base.QzWebViewWebViewClient;
import com.mibenex.thinks.view.loading.LoadingView;

/**
 * <p/>
 * 功    能 ： 本地webview的显示
 */

public abstract class WebViewBaseActivity extends BaseActivity {
    protected WebView mWebView;
    protected WebSettings webSettings;
    /**
     * 客户端加载
     */
    private QzWebViewWebViewClient webViewClient;
    protected LoadingView mLoadingView;

    @Override
    protected void initView() {
        /**默认初始化外层视图**/
        mWebView = (WebView) findViewById(R.id.wv_webview_base);
        mLoadingView = (LoadingView) findViewById(R.id.lv_webview_base);
    }

    @Override
    public View addContentView() {
        // The layout is inflated with no parent and returned, so its parent class attaches it.
        View view = inflater.inflate(R.layout.activity_webview_base_layout, null);
        return view ;
    }


    @Override
    public void onBackPressed() {
        // The back key first walks back through the page history and leaves the activity only when
        // no earlier page remains.
        boolean canGoBack = mWebView.canGoBack(); // 是否可以返回
        if(canGoBack){
            mWebView.goBack(); // 返回上一页面
        }else{
            super.onBackPressed();
        }
    }

    public void redirect2URL(final String url) {
        // Posting to the view queues the load on the UI thread, so callers on other threads can
        // use this method.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl(url);
            }
        });
    }


    @SuppressLint("JavascriptInterface")
    @Override
    protected void initData() {
        // 添加交互，与后台交互,productCategory属性
        mWebView.addJavascriptInterface(new JavaScriptAction(this,mWebView), "productCategory");
        webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        mWebView.requestFocus();
        webSettings.setSupportZoom(true);
        webSettings.setDomStorageEnabled(true);
        // 适应不同屏幕
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // 设置支持缩放
        webSettings.setBuiltInZoomControls(true);

        mLoadingView.setLoadingText("加载中...");
        // The client receives the loading view so that page events can drive the indicator.
        // reConnect relies on this field.
        webViewClient = new QzWebViewWebViewClient(this,mLoadingView);
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(webViewClient);
        // 监听下载链接
        mWebView.setDownloadListener(new QzWebViewDownLoadListener(this));
    }



    protected void loadUrl(final String url) {
        mWebView.loadUrl(url);

    }

    protected void loadHtmlContent(final String htmlContent) {
           // Loads the HTML as text/html in UTF-8 against a fixed base URL, which relative links
           // in the content resolve against.
           mWebView.loadDataWithBaseURL("http://www.sample-shop.example", htmlContent, "text/html", "utf-8", null);

    }

    protected void loadHtmlContent(String baseUrl, String data,
                                   String mimeType, String encoding,
                                   String failUrl){
        mWebView.loadDataWithBaseURL(baseUrl,data,mimeType,encoding,failUrl);

    }



    public void reConnect(){
        // webViewClient is assigned only in initData, so calling this earlier throws a
        // NullPointerException.
        webViewClient.reConnect();
    }

}
