/*
 * Plays a GIF read from the layout's android:src through android.graphics.Movie. The constructor
 * decodes it once. onMeasure asks for the GIF's own size plus padding. Each onDraw picks the frame
 * from the time elapsed since the first draw, scales it to fit, centres it, and then asks for
 * another frame, so the animation keeps looping. With no resource, or one that fails to decode,
 * mMovie stays null and the view draws nothing.
 */
package com.mibenex.thinks.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * Plays an animated GIF in a loop. The GIF is the resource given by the layout's android:src
 * (e.g. a .gif under res/drawable or res/raw); it is scaled to fit the view, keeping its aspect.
 */
public class GifMovieView extends View {

	/**
	 * Namespace used to read the standard android:src attribute from the AttributeSet.
	 */
	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

	private Movie mMovie;
	/**
	 * Uptime in milliseconds of the first drawn frame; 0 means no frame has been drawn yet.
	 */
	private long l_start;

	public GifMovieView(Context context) {
		this(context, null);
	}

	public GifMovieView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GifMovieView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Movie only draws on a software canvas.
		setLayerType(LAYER_TYPE_SOFTWARE, null);
		// A missing attribute, or no AttributeSet at all, gives 0, so no movie is loaded.
		int resId = attrs != null ? attrs.getAttributeResourceValue(ANDROID_NS, "src", 0) : 0;
		if (resId != 0) {
			InputStream in = getResources().openRawResource(resId);
			mMovie = Movie.decodeStream(in);
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mMovie == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		// resolveSize caps the GIF's natural size at an AT_MOST limit and replaces it with an
		// EXACTLY size.
		setMeasuredDimension(
				resolveSize(mMovie.width() + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(mMovie.height() + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mMovie == null || mMovie.width() == 0 || mMovie.height() == 0) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		if (l_start == 0) {
			l_start = now;
		}
		int duration = mMovie.duration();
		// The time wraps around the duration: with a 1000 ms GIF and 2500 ms elapsed, the frame at
		// 500 ms is shown. A zero duration always shows time 0.
		mMovie.setTime(duration > 0 ? (int) ((now - l_start) % duration) : 0);

		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		// The smaller ratio keeps the aspect: a 300x200 content area and a 100x100 GIF give a
		// scale of 2, drawn 200x200 and moved 50 px right to centre it.
		float scale = Math.min((float) w / mMovie.width(), (float) h / mMovie.height());
		canvas.save();
		canvas.translate(getPaddingLeft() + (w - mMovie.width() * scale) / 2,
				getPaddingTop() + (h - mMovie.height() * scale) / 2);
		canvas.scale(scale, scale);
		mMovie.draw(canvas, 0, 0);
		canvas.restore();
		if (duration > 0) {
			// Each draw asks for the next frame, which keeps the loop going; a still GIF is drawn
			// once.
			postInvalidateOnAnimation();
		}
	}
}
