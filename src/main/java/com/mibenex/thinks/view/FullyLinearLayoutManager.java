/*
 * Makes a LinearLayoutManager report a size that fits all of its adapter's items, not just the
 * ones laid out. onLayoutChildren keeps the Recycler. setMeasuredDimension then measures every
 * position, borrowing views from that Recycler for items that are not attached. It adds up their
 * decorated sizes along the list's direction and takes the largest size across it.
 */
package com.mibenex.thinks.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * LinearLayoutManager whose wrap_content size covers every item, not only the laid-out ones, so a
 * RecyclerView inside a ScrollView gets its full size.
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

	/**
	 * Stays null until the first layout pass; until then measuring falls back to the base
	 * behaviour.
	 */
	private RecyclerView.Recycler mRecycler;

	public FullyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
		super(context, orientation, reverseLayout);
	}

	@Override
	public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
		// Kept for setMeasuredDimension, which the measuring pass calls right after this.
		mRecycler = recycler;
		super.onLayoutChildren(recycler, state);
	}

	@Override
	public void setMeasuredDimension(Rect childrenBounds, int wSpec, int hSpec) {
		if (mRecycler == null) {
			super.setMeasuredDimension(childrenBounds, wSpec, hSpec);
			return;
		}
		boolean horizontal = getOrientation() == HORIZONTAL;
		int along = 0, across = 0;
		// Attached views already have a measured size. Any other position gets a view from the
		// recycler, which is measured and then handed back, so no extra child stays attached.
		for (int i = 0; i < getItemCount(); i++) {
			View view = findViewByPosition(i);
			boolean scrap = view == null;
			if (scrap) {
				view = mRecycler.getViewForPosition(i);
				measureChildWithMargins(view, 0, 0);
			}
			RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
			int w = getDecoratedMeasuredWidth(view) + lp.leftMargin + lp.rightMargin;
			int h = getDecoratedMeasuredHeight(view) + lp.topMargin + lp.bottomMargin;
			// A vertical list with items 100 wide and 40, 50 and 60 tall gives along = 150 and
			// across = 100.
			along += horizontal ? w : h;
			across = Math.max(across, horizontal ? h : w);
			if (scrap) {
				mRecycler.recycleView(view);
			}
		}
		// The new bounds keep the children's top-left corner, and the base class turns them into
		// the measured size under the given specs.
		int l = childrenBounds.left, t = childrenBounds.top;
		super.setMeasuredDimension(horizontal ? new Rect(l, t, l + along, t + across)
				: new Rect(l, t, l + across, t + along), wSpec, hSpec);
	}
}
