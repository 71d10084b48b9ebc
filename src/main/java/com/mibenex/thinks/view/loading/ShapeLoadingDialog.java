/*
 * Makes a LoadingView the dialog's whole content, and setLoadingText passes straight through to
 * that view's label.
 */
package com.mibenex.thinks.view.loading;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * Untitled dialog showing a LoadingView.
 */
public class ShapeLoadingDialog extends Dialog {

	private LoadingView mLoadingView;

	public ShapeLoadingDialog(Context context) {
		super(context);
		// This must run before setContentView, because a window feature cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mLoadingView = new LoadingView(context);
		setContentView(mLoadingView);
	}

	public void setLoadingText(CharSequence text) {
		mLoadingView.setLoadingText(text);
	}
}
