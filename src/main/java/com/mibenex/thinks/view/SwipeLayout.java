/*
 * A list row that opens with a swipe, built on a ViewDragHelper. Child 0 is the back view, pinned
 * to the right edge; child 1 is the front, which can only be dragged between left 0 (closed) and
 * minus the back view's width (open). On release, DragCallback picks open or close, and
 * computeScroll drives the animation frame by frame. Each change of the open state is reported
 * once to the OnSwipeChangeListener, and every touch-down is reported through onDown.
 */
package com.mibenex.thinks.view;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * List row that opens by a left swipe. Child 0 is the back view (e.g. a delete button), pinned to
 * the right edge; child 1 is the front content, which slides left by the back view's width to
 * reveal it.
 */
public class SwipeLayout extends FrameLayout {

	private View mBackView;
	private View mFrontView;
	/**
	 * Width of the back view, refreshed on every layout; the front's left edge is kept between
	 * -i_range and 0.
	 */
	private int i_range;
	/**
	 * Last state reported to the listener, so onOpen and onClose each fire only once per change.
	 */
	private boolean b_open;
	/**
	 * Where the last touch-down landed, used to tell a horizontal move from a vertical one.
	 */
	private float f_downX, f_downY;
	private ViewDragHelper mDragHelper;
	private OnSwipeChangeListener mListener;

	public SwipeLayout(Context context) {
		this(context, null);
	}

	public SwipeLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mDragHelper = ViewDragHelper.create(this, new DragCallback());
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The layout must declare exactly two children in this order, back first; with fewer,
		// onLayout fails on a null view.
		mBackView = getChildAt(0);
		mFrontView = getChildAt(1);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		i_range = mBackView.getMeasuredWidth();
		int w = getMeasuredWidth();
		// A relayout keeps the front where it is (open, closed or mid-swipe).
		int frontLeft = Math.max(-i_range, Math.min(0, mFrontView.getLeft()));
		mFrontView.layout(frontLeft, 0, frontLeft + mFrontView.getMeasuredWidth(), mFrontView.getMeasuredHeight());
		// The back view ends at the right edge, so it covers the strip the open front leaves
		// uncovered.
		mBackView.layout(w - i_range, 0, w, mBackView.getMeasuredHeight());
	}

	public void setOnSwipeChangeListener(OnSwipeChangeListener listener) {
		mListener = listener;
	}

	public void open() {
		// smoothSlideViewTo returns true when there is still distance to cover; the invalidate
		// starts the computeScroll loop that finishes the slide. open and close only work after a
		// layout has set i_range.
		if (mDragHelper.smoothSlideViewTo(mFrontView, -i_range, 0)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	public void close() {
		if (mDragHelper.smoothSlideViewTo(mFrontView, 0, 0)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	@Override
	public void computeScroll() {
		// continueSettling moves the front one step per frame and returns false once it arrives,
		// which ends the loop.
		if (mDragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			f_downX = ev.getX();
			f_downY = ev.getY();
			if (mListener != null) {
				mListener.onDown(this);
			}
		}
		// The helper decides whether to take the gesture from the children, for example once a
		// drag passes its touch slop.
		return mDragHelper.shouldInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A mainly horizontal move belongs to this row, not to the list scrolling around it.
		if (ev.getActionMasked() == MotionEvent.ACTION_MOVE
				&& Math.abs(ev.getX() - f_downX) > Math.abs(ev.getY() - f_downY)) {
			// Blocks the parent list from intercepting, so it cannot take the gesture and scroll.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		mDragHelper.processTouchEvent(ev);
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}

	private class DragCallback extends ViewDragHelper.Callback {

		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			// Only the front view can be dragged; touches on the back view stay with it.
			return child == mFrontView;
		}

		@Override
		public int getViewHorizontalDragRange(View child) {
			// A range above 0 lets the helper treat horizontal drags as drags of this view.
			return i_range;
		}

		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			// With i_range 150, a left of 30 is held at 0 and a left of -200 at -150.
			return Math.max(-i_range, Math.min(0, left));
		}

		@Override
		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
			// Only the end positions change the state; positions in between report nothing.
			if (left == -i_range && !b_open) {
				b_open = true;
				if (mListener != null) {
					mListener.onOpen(SwipeLayout.this);
				}
			} else if (left == 0 && b_open) {
				b_open = false;
				if (mListener != null) {
					mListener.onClose(SwipeLayout.this);
				}
			}
		}

		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			// A fast left fling opens the row, and a fast right fling closes it. Otherwise the
			// position decides: with i_range 150 the row opens at left -80 and closes at -60, past
			// or short of -75.
			if (xvel < -mDragHelper.getMinVelocity()
					|| (xvel <= mDragHelper.getMinVelocity() && mFrontView.getLeft() < -i_range / 2)) {
				open();
			} else {
				close();
			}
		}
	}

	/**
	 * onDown fires on every touch-down on the row, onOpen and onClose when the front reaches an
	 * end position.
	 */
	public interface OnSwipeChangeListener {
		void onOpen(SwipeLayout swipeLayout);

		void onDown(SwipeLayout swipeLayout);

		void onClose(SwipeLayout swipeLayout);
	}
}
