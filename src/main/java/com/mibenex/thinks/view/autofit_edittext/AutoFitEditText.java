/*
 * Shrinks an EditText's text size until its text fits on one line across the content width. It
 * starts from the size the layout set and steps down to a minimum of 8sp. A size is worked out
 * again when the text or the width changes. The answer can be kept in a cache keyed by text
 * length; a change of width clears it, and setEnableSizeCache clears it too. Measuring uses its
 * own copy of the paint, so trial sizes never show on screen.
 */
package com.mibenex.thinks.view.autofit_edittext;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.widget.EditText;

/**
 * EditText that shrinks its text size, down to a minimum, so the whole line fits its width. The
 * size from the layout is the largest used. With the size cache on, the size found for a text
 * length is reused until the width changes.
 */
public class AutoFitEditText extends EditText {

	/**
	 * Taken from the text size at construction; it stays fixed afterwards, so later setTextSize
	 * calls do not raise the limit.
	 */
	private float f_maxTextSize;
	private float f_minTextSize;
	private boolean b_enableSizeCache = true;
	/**
	 * Maps a text length to the size found for it, so any two texts of the same length share one
	 * size until the cache is cleared.
	 */
	private SparseArray<Float> mSizeCache;
	private TextPaint mMeasurePaint;

	public AutoFitEditText(Context context) {
		this(context, null);
	}

	public AutoFitEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public AutoFitEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mSizeCache = new SparseArray<Float>();
		// A separate paint lets trial sizes be measured without changing the size of the drawn
		// text.
		mMeasurePaint = new TextPaint(getPaint());
		f_maxTextSize = getTextSize();
		f_minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8,
				getResources().getDisplayMetrics());
	}

	public void setEnableSizeCache(boolean enable) {
		b_enableSizeCache = enable;
		// Clearing keeps sizes stored under the old setting from being reused.
		mSizeCache.clear();
		adjustTextSize();
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		adjustTextSize();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The fit depends only on the width, so a change of height leaves the cache and size as
		// they are.
		if (w != oldw) {
			mSizeCache.clear();
			adjustTextSize();
		}
	}

	private void adjustTextSize() {
		// TextView's constructor sets the text before this class has set its fields up.
		if (f_maxTextSize == 0) {
			return;
		}
		int available = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
		// Before the first layout the width is 0, so nothing is fitted; onSizeChanged runs the fit
		// once a width is known.
		if (available <= 0) {
			return;
		}
		String text = getText().toString();
		Float size = b_enableSizeCache ? mSizeCache.get(text.length()) : null;
		if (size == null) {
			float s = f_maxTextSize;
			mMeasurePaint.setTextSize(s);
			// The size drops 1 px per step and stops at the first size that fits, or at the
			// minimum even if the text still overflows: from 40 px down to a 16 px minimum takes
			// at most 24 steps.
			while (s > f_minTextSize && mMeasurePaint.measureText(text) > available) {
				s = Math.max(f_minTextSize, s - 1);
				mMeasurePaint.setTextSize(s);
			}
			size = s;
			if (b_enableSizeCache) {
				mSizeCache.put(text.length(), size);
			}
		}
		// setTextSize is only called when the size changes, which avoids a layout pass on every
		// keystroke.
		if (size != getTextSize()) {
			setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		}
	}
}
