/*
 * A WebView that passes each change of its scroll position to one OnScrollChangedCallback, set
 * through setOnScrollChangedCallback.
 */
package com.mibenex.thinks.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView that reports its scroll position to a callback.
 */
public class ScrollListenerWebView extends WebView {

	/**
	 * Null means nobody is told; setting a new callback replaces the previous one.
	 */
	private OnScrollChangedCallback mOnScrollChangedCallback;

	public ScrollListenerWebView(Context context) {
		super(context);
	}

	public ScrollListenerWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollListenerWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// The base handling runs first, and the callback only sees the change afterwards.
		super.onScrollChanged(l, t, oldl, oldt);
		if (mOnScrollChangedCallback != null) {
			mOnScrollChangedCallback.onScroll(l, t, oldl, oldt);
		}
	}

	public void setOnScrollChangedCallback(OnScrollChangedCallback callback) {
		mOnScrollChangedCallback = callback;
	}

	/**
	 * Gets the new and old horizontal and vertical scroll offsets, in pixels.
	 */
	public interface OnScrollChangedCallback {
		void onScroll(int l, int t, int oldl, int oldt);
	}
}
