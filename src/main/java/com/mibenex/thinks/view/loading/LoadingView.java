/*
 * Builds in code a centred vertical column with an indeterminate spinner above a grey 14sp label,
 * padded on all sides. Callers change only the label, through setLoadingText, which
 * ShapeLoadingDialog passes on.
 */
package com.mibenex.thinks.view.loading;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinning progress bar with a line of text under it, centred. Builds its own children.
 */
public class LoadingView extends LinearLayout {

	private TextView mTv_loading;

	public LoadingView(Context context) {
		this(context, null);
	}

	public LoadingView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LoadingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		// This is 16 dp in pixels, rounded half up. At density 2.0 the product is 32.5, which the
		// cast makes 32.
		int pad = (int) (16 * getResources().getDisplayMetrics().density + 0.5f);
		setPadding(pad, pad, pad, pad);

		addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		mTv_loading = new TextView(context);
		mTv_loading.setTextColor(Color.GRAY);
		mTv_loading.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		// Half the outer padding goes above the label to separate it from the spinner, for example
		// 16 px at density 2.0.
		mTv_loading.setPadding(0, pad / 2, 0, 0);
		addView(mTv_loading, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void setLoadingText(CharSequence text) {
		mTv_loading.setText(text);
	}
}
