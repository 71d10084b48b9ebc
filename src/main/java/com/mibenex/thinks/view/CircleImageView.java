/*
 * Draws an ImageView's image and then erases everything outside the largest circle centred in the
 * view. onSizeChanged rebuilds the mask path for the new size, and onDraw uses that path with a
 * paint that clears pixels.
 */
package com.mibenex.thinks.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView drawn as a circle: the image is drawn into a layer and everything outside the
 * inscribed circle is cleared.
 */
public class CircleImageView extends ImageView {

	/**
	 * Set up in onSizeChanged; its inverse fill makes it cover the area outside the circle.
	 */
	private final Path mMask = new Path();
	private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleImageView(Context context) {
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// DST_OUT clears the destination wherever the mask is drawn, whatever the paint's colour.
		mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mMask.reset();
		// Inverse fill: the path covers everything outside the circle.
		mMask.setFillType(Path.FillType.INVERSE_WINDING);
		// The radius is half the shorter side: a 200x100 view gets a circle centred at (100, 50)
		// with radius 50.
		mMask.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The offscreen layer limits the clearing to the image just drawn; without it DST_OUT
		// would also punch through whatever lies behind the view. restoreToCount puts the masked
		// layer onto the canvas.
		int sc = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
		super.onDraw(canvas);
		canvas.drawPath(mMask, mMaskPaint);
		canvas.restoreToCount(sc);
	}
}
