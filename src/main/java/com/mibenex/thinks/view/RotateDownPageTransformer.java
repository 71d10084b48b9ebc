/*
 * Rotates each ViewPager page about its bottom centre in proportion to its offset from the centre
 * position.
 */
package com.mibenex.thinks.view;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Pages swing around their bottom centre while they slide, up to ROT_MAX degrees.
 */
public class RotateDownPageTransformer implements ViewPager.PageTransformer {

	private static final float ROT_MAX = 20.0f;

	@Override
	public void transformPage(View view, float position) {
		// Pages beyond one page away are reset to 0, so a page that was tilted is upright when it
		// comes back.
		if (position < -1 || position > 1) {
			view.setRotation(0);
		} else {
			view.setPivotX(view.getMeasuredWidth() * 0.5f);
			view.setPivotY(view.getMeasuredHeight());
			// The angle grows linearly: position -0.5 gives -10 degrees, and a page one full page
			// away gets 20.
			view.setRotation(ROT_MAX * position);
		}
	}
}
