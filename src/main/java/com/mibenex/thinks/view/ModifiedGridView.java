/*
 * Gives a GridView an AT_MOST height spec with a very large size whatever its parent passes, so
 * the grid asks for the height of all its rows rather than the one it was offered.
 */
package com.mibenex.thinks.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that measures all its rows, so it shows at full height inside a ScrollView.
 */
public class ModifiedGridView extends GridView {

	public ModifiedGridView(Context context) {
		super(context);
	}

	public ModifiedGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ModifiedGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The top two bits of a MeasureSpec hold the mode, so MAX_VALUE >> 2 is the largest size
		// that fits; AT_MOST then lets the grid's height come out as all rows stacked.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
