/*
 * Adds a gap of space pixels on the left of every RecyclerView item except the one at adapter
 * position 0, so in a horizontal list the gaps fall between items.
 */
package com.mibenex.thinks.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts a gap of space pixels before every item except the first (the home screen's list is
 * horizontal, so the gap is on the left).
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

	private int space;

	public SpaceItemDecoration(int space) {
		this.space = space;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// Only the left side is set; the other offsets stay at the 0 the RecyclerView passes in.
		if (parent.getChildAdapterPosition(view) != 0) {
			outRect.left = space;
		}
	}
}
