/*
 * Base for store detail screens: initView looks up the title frame, content area, tab indicator,
 * pager and bottom bar by id and shows the bottom bar. initListener wires the collect checkbox and
 * the share text, and creates one shared click listener that routes share, cart, buy and
 * already-bought clicks to the subclass hooks. Subclasses attach that listener to further buttons
 * after calling super.initListener().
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

public abstract class BookDetailBaseActivity extends BaseActivity{
	protected LinearLayout mLl_content;
	protected TabPageIndicator mTpi_content;
	protected ViewPager mVp_content;
	protected LinearLayout mLl_bottom;
	protected TextView mTv_share; 
	protected Button mBtn_buy;
	protected CheckBox mCb_collect;
	protected Button mBtn_has_buy;
	protected Button mBtn_add2cart;
	protected FrameLayout mFm_title;
	@Override
	protected void initView() {
		mFm_title = (FrameLayout) findViewById(R.id.fm_class_title);
		mLl_content = (LinearLayout) findViewById(R.id.ll_class_content);
		mTpi_content = (TabPageIndicator) findViewById(R.id.tpi_class_content);
		// Stays hidden until a subclass has set an adapter and shows the indicator itself.
		mTpi_content.setVisibility(View.GONE);
		mVp_content = (ViewPager) findViewById(R.id.vp_class_content);
		mLl_bottom = (LinearLayout) findViewById(R.id.ll_store_bottom);
		mTv_share = (TextView) findViewById(R.id.tv_store_share);
		mCb_collect = (CheckBox) findViewById(R.id.cb_store_collect);
		mBtn_has_buy = (Button) findViewById(R.id.btn_store_has_buy);
		mBtn_add2cart = (Button) findViewById(R.id.btn_store_add2cart);
		mBtn_buy = (Button) findViewById(R.id.btn_store_buy);
		showBottom();
	}

	protected void initData(){
		
	}
	
	protected void hidContent(){
		mLl_content.setVisibility(View.GONE);
	}
	protected void showContent(){
		mLl_content.setVisibility(View.VISIBLE);
	}
	protected void hidBottom(){
		mLl_bottom.setVisibility(View.GONE);
	}
	protected void showBottom(){
		mLl_bottom.setVisibility(View.VISIBLE);
	}
	protected abstract void addIntoCollection();
	protected abstract void cancleCollection();
	protected abstract void shareContent();
	protected abstract void addIntoShoppingCart();
	protected abstract void buyGoodsNow();
	
	private class MainOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Dispatches by view id, so one instance serves every button registered with it; any
			// id not listed is ignored.
			switch (v.getId()) {
			case R.id.tv_store_share:
				shareContent();
				break;
			case R.id.btn_store_has_buy:
				// entryIntoClassRoom is empty here and does something only when a subclass
				// overrides it.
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
	 * Null until initListener runs, so subclasses must call super.initListener() before
	 * registering it.
	 */
	protected MainOnClickListener mainOnClickListener;
	protected void initListener(){
		mCb_collect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The CheckBox has already toggled when onClick runs, so "checked" means the user
				// just chose to collect. The label changes before the network call returns.
				if(mCb_collect.isChecked()){
					mCb_collect.setText("取消收藏");
					addIntoCollection();
				}
				else{
					mCb_collect.setText("收藏");
					cancleCollection();
				}
			}
		});
		mainOnClickListener = new MainOnClickListener();
		mTv_share.setOnClickListener(mainOnClickListener);
	}
	
	@Override
	public View addContentView() {
		View view = inflater.inflate(R.layout.activity_book_detail_base_layout_content_2, null);
		return view;
	}

	@Override
	public View addBottomView() {
		View view = inflater.inflate(R.layout.activity_book_detail_base_bottombar, null);
		return view;
	}
	public void entryIntoClassRoom() {
		
	}
}
