/*
 * Base screen for course detail pages. It finds the title frame, the tab indicator, the view pager
 * and the store bottom bar, then routes bottom-bar clicks to abstract hooks that subclasses
 * implement. The tab indicator starts hidden and the bottom bar starts shown, and subclasses
 * switch content and bottom bar with the hid and show methods.
 */
package com.mibenex.thinks.activity.third;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibenex.thinks.R;
import com.mibenex.thinks.activity.first.BaseActivity;
import com.viewpagerindicator.TabPageIndicator;

public abstract class TutorialBroadcastCouseBaseActivity extends BaseActivity {
	/** 标题 **/
	protected FrameLayout mFm_title;
	// 内容
	protected LinearLayout mLl_content;
	// 展示课程各种信息
	protected TabPageIndicator mTpi_content;
	// 用于展示不同页面
	protected ViewPager mVp_content;

	// 1、底部条目
	protected LinearLayout mLl_bottom;
	// 分享
	protected TextView mTv_share;
	// 收藏
	protected CheckBox mCb_collect;
	// 已经购买
	protected Button mBtn_has_buy;
	// 添加到购物车
	protected Button mBtn_add2cart;
	// 立即购买
	protected Button mBtn_buy;

	protected MainOnClickListener mainOnClickListener;

	@Override
	protected void initView() {
		mFm_title = (FrameLayout) findViewById(R.id.fm_class_title);
		// 内容
		mLl_content = (LinearLayout) findViewById(R.id.ll_class_content);
		mTpi_content = (TabPageIndicator) findViewById(R.id.tpi_class_content);
		// Stays hidden until a subclass attaches a ViewPager to it and makes it visible.
		mTpi_content.setVisibility(View.GONE);
		mVp_content = (ViewPager) findViewById(R.id.vp_class_content);

		// 1,底部条目
		mLl_bottom = (LinearLayout) findViewById(R.id.ll_store_bottom);
		// 分享
		mTv_share = (TextView) findViewById(R.id.tv_store_share);
		mCb_collect = (CheckBox) findViewById(R.id.cb_store_collect);
		// 已经购买
		mBtn_has_buy = (Button) findViewById(R.id.btn_store_has_buy);
		// 添加到购物车
		mBtn_add2cart = (Button) findViewById(R.id.btn_store_add2cart);
		// 立即购买
		mBtn_buy = (Button) findViewById(R.id.btn_store_buy);
		showBottom();
	}

	@Override
	protected void initData() {

	}

	protected void hidContent() {
		mLl_content.setVisibility(View.GONE);
	}

	protected void showContent() {
		mLl_content.setVisibility(View.VISIBLE);
	}

	protected void hidBottom() {
		mLl_bottom.setVisibility(View.GONE);
	}

	protected void showBottom() {
		mLl_bottom.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initListener() {
		// 底部条目监听
		mCb_collect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checked state after the click decides the action: checked adds to the
				// collection, unchecked cancels, and the label swaps to match.
				if (mCb_collect.isChecked()) {
					mCb_collect.setText("取消收藏");
					addIntoCollection();
				} else {
					mCb_collect.setText("收藏");
					cancleCollection();
				}
			}
		});
		mainOnClickListener = new MainOnClickListener();
		// Only the share view gets mainOnClickListener here, so of the switch cases only
		// tv_store_share is reached through this wiring.
		mTv_share.setOnClickListener(mainOnClickListener);
	}

	// 添加内容
	@Override
	public View addContentView() {
		View view = inflater.inflate(R.layout.activity_book_detail_base_layout_content, null);
		return view;
	}

	@Override
	public View addBottomView() {
		View view = inflater.inflate(R.layout.activity_book_detail_base_bottombar, null);
		return view;
	}

	protected abstract void addIntoCollection();

	protected abstract void cancleCollection();

	protected abstract void addIntoShoppingCart();

	protected abstract void buyGoodsNow();

	protected abstract void shareContent();

	private class MainOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The action is chosen by the clicked view's id; unknown ids fall to default and do
			// nothing.
			switch (v.getId()) {
			case R.id.tv_store_share:
				shareContent();
				break;
			case R.id.btn_store_has_buy:
				entryIntoClassRoom();
				break;
			case R.id.btn_store_add2cart:
				addIntoShoppingCart();
				break;
			case R.id.btn_store_buy:
				buyGoodsNow();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Hook for the already-bought button. It does nothing here, and subclasses may override it to
	 * open the classroom.
	 */
	public void entryIntoClassRoom() {

	}
}
