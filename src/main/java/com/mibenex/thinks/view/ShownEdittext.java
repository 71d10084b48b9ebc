/*
 * Makes an EditText's right compound drawable a show/hide toggle for its text. The constructor
 * adds an eye icon if the layout gave none. onTouchEvent catches a release over that drawable,
 * swaps between the password and plain transformation, and updateIcon sets the icon's alpha from
 * the current mode.
 */
package com.mibenex.thinks.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * Password field with a "show" toggle: tapping the right drawable switches between hidden and
 * plain text. The layout's drawableRight is used; without one an eye icon is set. The icon is dim
 * while the password is hidden.
 */
public class ShownEdittext extends EditText {

	public ShownEdittext(Context context) {
		this(context, null);
	}

	public ShownEdittext(Context context, AttributeSet attrs) {
		// Passing editTextStyle keeps the standard EditText look when the view comes from a
		// layout.
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ShownEdittext(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Drawable[] ds = getCompoundDrawables();
		// Compound drawables come in left, top, right, bottom order, so index 2 is the right one.
		if (ds[2] == null) {
			// mutate gives this view its own drawable state, so later alpha changes do not touch
			// the shared system icon.
			Drawable eye = getResources().getDrawable(android.R.drawable.ic_menu_view).mutate();
			// The icon is 1.5 times the text size: 40 px text gives a 60 px icon.
			int size = (int) (getTextSize() * 1.5f);
			eye.setBounds(0, 0, size, size);
			setCompoundDrawables(ds[0], ds[1], eye, ds[3]);
		}
		updateIcon();
	}

	/**
	 * Any transformation other than a PasswordTransformationMethod counts as plain, including none
	 * at all.
	 */
	private boolean isPlain() {
		return !(getTransformationMethod() instanceof PasswordTransformationMethod);
	}

	private void updateIcon() {
		Drawable right = getCompoundDrawables()[2];
		if (right != null) {
			// The icon is fully opaque when the text is shown and about 43% opaque (110 of 255)
			// when it is hidden.
			right.mutate().setAlpha(isPlain() ? 255 : 110);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() >= getWidth() - getTotalPaddingRight()) {
			// Changing the transformation can move the cursor, so the old selection end is
			// restored; a value below 0 puts it at the end of the text.
			int sel = getSelectionEnd();
			setTransformationMethod(isPlain() ? PasswordTransformationMethod.getInstance()
					: HideReturnsTransformationMethod.getInstance());
			setSelection(sel < 0 ? length() : sel);
			updateIcon();
			// Consuming the release stops the base class from moving the cursor or handling a tap
			// over the icon.
			return true;
		}
		return super.onTouchEvent(event);
	}
}
