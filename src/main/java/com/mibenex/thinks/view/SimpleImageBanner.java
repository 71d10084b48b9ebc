/*
 * A banner from the FlycoBanner library with one page per BannerItemBean. BaseBanner calls
 * onCreateItemView for each position, and Picasso loads that bean's image URL into a new
 * ImageView.
 */
package com.mibenex.thinks.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.flyco.banner.widget.Banner.base.BaseBanner;
import com.mibenex.thinks.net.webservices.beans.BannerItemBean;
import com.squareup.picasso.Picasso;

/**
 * Home screen ad banner: one page per BannerItemBean, showing its image.
 */
public class SimpleImageBanner extends BaseBanner<BannerItemBean, SimpleImageBanner> {

	public SimpleImageBanner(Context context) {
		super(context);
	}

	public SimpleImageBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SimpleImageBanner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public View onCreateItemView(int position) {
		ImageView iv = new ImageView(getContext());
		// CENTER_CROP fills the whole page and crops whatever does not fit, so images with other
		// aspect ratios leave no empty bars.
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// mDatas is the data list kept by BaseBanner; Picasso loads the image in the background
		// and sets it on the view when it arrives.
		Picasso.with(getContext()).load(mDatas.get(position).str_imageUrl).into(iv);
		return iv;
	}
}
