/*
 * Gives a ListView an AT_MOST height spec with a very large size whatever its parent passes, so
 * the list measures every row and asks for their total height.
 */
package com.mibenex.thinks.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that measures all its rows, so it shows at full height inside a ScrollView.
 */
public class ModifiedListView extends ListView {

	public ModifiedListView(Context context) {
		super(context);
	}

	public ModifiedListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ModifiedListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MAX_VALUE >> 2 is the largest size that leaves the two mode bits of a MeasureSpec free;
		// with AT_MOST the measured height becomes the sum of all rows.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
