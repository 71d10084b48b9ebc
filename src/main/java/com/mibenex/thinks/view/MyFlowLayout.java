/*
 * Holds the views built from a BaseAdapter and places them in rows, wrapping when the next child
 * would pass the right edge, with i_spacing between children and between rows. setAdapter and
 * every data change run rebuild, which replaces all children and gives each one a click listener
 * that reports its position. onMeasure and onLayout apply the same wrapping rule, so the height
 * that was measured matches the rows that are laid out.
 */
package com.mibenex.thinks.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Lays its children out left to right, wrapping to a new row when a row is full. The children
 * are the adapter's views, rebuilt whenever the adapter's data changes; tapping one reports its
 * position to the TagItemClickListener.
 */
public class MyFlowLayout extends ViewGroup {

	private BaseAdapter mAdapter;
	private TagItemClickListener mItemClickListener;
	private int i_spacing;
	/**
	 * Any change or invalidation of the data rebuilds all children from scratch.
	 */
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			rebuild();
		}

		@Override
		public void onInvalidated() {
			rebuild();
		}
	};

	public MyFlowLayout(Context context) {
		this(context, null);
	}

	public MyFlowLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyFlowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Gap between tags and between rows: 8dp.
		i_spacing = (int) (8 * getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * The old adapter is unregistered first so its changes stop rebuilding this layout; passing
	 * null leaves the layout empty.
	 */
	public void setAdapter(BaseAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		rebuild();
	}

	public void setItemClickListener(TagItemClickListener listener) {
		mItemClickListener = listener;
	}

	private void rebuild() {
		removeAllViews();
		if (mAdapter == null) {
			return;
		}
		for (int i = 0; i < mAdapter.getCount(); i++) {
			final int position = i;
			// No convertView is passed, so every child is a new view from the adapter.
			View child = mAdapter.getView(i, null, this);
			child.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mItemClickListener != null) {
						mItemClickListener.itemClick(position);
					}
				}
			});
			addView(child);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// An unspecified width sets no line limit, so all children go on one row.
		int maxLine = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: widthSize - getPaddingLeft() - getPaddingRight();
		int lineWidth = 0, lineHeight = 0, usedWidth = 0, height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int cw = child.getMeasuredWidth(), ch = child.getMeasuredHeight();
			// The lineWidth > 0 check stops an empty row from wrapping, so a child wider than the
			// line still gets a row of its own. Example: a 200 px line, spacing 8 and children 90
			// wide: 90, then 188, and the third child (196 + 90 > 200) starts a new row.
			if (lineWidth > 0 && lineWidth + i_spacing + cw > maxLine) {
				height += lineHeight + i_spacing;
				lineWidth = 0;
				lineHeight = 0;
			}
			lineWidth += (lineWidth > 0 ? i_spacing : 0) + cw;
			lineHeight = Math.max(lineHeight, ch);
			usedWidth = Math.max(usedWidth, lineWidth);
		}
		// The last row has not been added inside the loop, so it is added here; no visible
		// children gives just the padding.
		height += lineHeight + getPaddingTop() + getPaddingBottom();
		// EXACTLY takes the given width, any other mode the widest row plus padding, and AT_MOST
		// then caps that width at its limit.
		int width = widthMode == MeasureSpec.EXACTLY ? widthSize
				: usedWidth + getPaddingLeft() + getPaddingRight();
		if (widthMode == MeasureSpec.AT_MOST) {
			width = Math.min(width, widthSize);
		}
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int cw = child.getMeasuredWidth(), ch = child.getMeasuredHeight();
			// x already includes the spacing after the previous child, so this matches the
			// onMeasure test: in the 200 px example the third child starts at 196 and would end at
			// 286, so it wraps.
			if (x > getPaddingLeft() && x + cw > maxRight) {
				x = getPaddingLeft();
				y += lineHeight + i_spacing;
				lineHeight = 0;
			}
			child.layout(x, y, x + cw, y + ch);
			x += cw + i_spacing;
			lineHeight = Math.max(lineHeight, ch);
		}
	}

	/**
	 * Receives the adapter position of a tapped child.
	 */
	public interface TagItemClickListener {
		void itemClick(int position);
	}
}
