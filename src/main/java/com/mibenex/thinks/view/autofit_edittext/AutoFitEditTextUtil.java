/*
 * Walks a view tree and sets a touch listener on every view except an AutoFitEditText. The
 * listener hides the soft keyboard and clears focus from the given AutoFitEditText whenever a
 * touch starts while it has focus. It recurses into ViewGroups but not into AdapterViews. Each
 * listener replaces any touch listener the view had before.
 */
package com.mibenex.thinks.view.autofit_edittext;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

public class AutoFitEditTextUtil {

	/**
	 * Makes a touch anywhere under rootView, outside the edit text, end editing: the soft keyboard
	 * is hidden and the edit text loses focus. The touch itself goes on as usual. Items of adapter
	 * views are left alone, since they are recycled.
	 */
	public static void setNormalization(final Activity activity, View rootView,
			final AutoFitEditText aText) {
		// Any AutoFitEditText is skipped, including aText itself, so touching it keeps its focus
		// and keyboard.
		if (rootView instanceof AutoFitEditText) {
			return;
		}
		rootView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// This only acts on the first touch-down while aText is focused; later touches
				// find it without focus and do nothing.
				if (event.getAction() == MotionEvent.ACTION_DOWN && aText.hasFocus()) {
					InputMethodManager imm = (InputMethodManager) activity
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(aText.getWindowToken(), 0);
					aText.clearFocus();
				}
				// Returning false leaves the touch unconsumed, so the view still handles it as
				// usual.
				return false;
			}
		});
		// AdapterView children are not visited, so their rows get no listener and keep their own
		// touch handling.
		if (rootView instanceof ViewGroup && !(rootView instanceof AdapterView)) {
			ViewGroup group = (ViewGroup) rootView;
			for (int i = 0; i < group.getChildCount(); i++) {
				setNormalization(activity, group.getChildAt(i), aText);
			}
		}
	}
}
