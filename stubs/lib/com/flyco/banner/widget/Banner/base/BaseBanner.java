// Stand-in for FlycoBanner's BaseBanner (com.flyco.banner), which no registry serves. Only what
// the app uses: a ViewPager of item views made by the subclass, auto scroll, item clicks.
package com.flyco.banner.widget.Banner.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Only the item pages exist in this stub, with no indicator or title bar, and the page period is
 * fixed at five seconds; FlycoBanner's BaseBanner draws an indicator and lets the caller set the
 * delay and period.
 */
public abstract class BaseBanner<E, T extends BaseBanner<E, T>> extends RelativeLayout {

	/** Time each page stays before the banner moves on, in ms. */
	private static final long PERIOD = 5000;

	protected List<E> mDatas = new ArrayList<E>();
	protected ViewPager mViewPager;
	private OnItemClickL mOnItemClickL;
	private boolean b_scrolling;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mScrollTask = new Runnable() {
		@Override
		public void run() {
			int count = mDatas.size();
			if (count > 1) {
				mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count);
			}
			mHandler.postDelayed(this, PERIOD);
		}
	};

	public BaseBanner(Context context) {
		this(context, null);
	}

	public BaseBanner(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BaseBanner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mViewPager = new ViewPager(context);
		addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Builds the page view for mDatas.get(position). */
	public abstract View onCreateItemView(int position);

	@SuppressWarnings("unchecked")
	public T setSource(List<E> list) {
		mDatas = list != null ? list : new ArrayList<E>();
		return (T) this;
	}

	/** Shows the current source from its first page and moves on every PERIOD ms. */
	public void startScroll() {
		mViewPager.setAdapter(new InnerAdapter());
		mHandler.removeCallbacks(mScrollTask);
		b_scrolling = true;
		mHandler.postDelayed(mScrollTask, PERIOD);
	}

	public void setOnItemClickL(OnItemClickL onItemClickL) {
		mOnItemClickL = onItemClickL;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// No automatic move while the user holds the banner.
		if (b_scrolling) {
			int action = ev.getActionMasked();
			if (action == MotionEvent.ACTION_DOWN) {
				mHandler.removeCallbacks(mScrollTask);
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				mHandler.removeCallbacks(mScrollTask);
				mHandler.postDelayed(mScrollTask, PERIOD);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mHandler.removeCallbacks(mScrollTask);
		b_scrolling = false;
	}

	private class InnerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mDatas.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View view = onCreateItemView(position);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnItemClickL != null) {
						mOnItemClickL.onItemClick(position);
					}
				}
			});
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	public interface OnItemClickL {
		void onItemClick(int position);
	}
}
