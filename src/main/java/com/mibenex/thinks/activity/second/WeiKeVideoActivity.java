/*
 * Shows short-video course listings as one or two swipeable pages, one sorted by hotness and one
 * by newest. The listings are filtered by a product category id taken from the launching intent.
 * onNewIntent stores the new intent and reruns initData, which rebuilds the pages and sets a fresh
 * adapter. Each page loads its own data when the pager instantiates it.
 */
package com.mibenex.thinks.activity.second;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.mibenex.thinks.activity.second.pager.BaseSecondPager;
import com.mibenex.thinks.activity.second.pager.WeiKeListPager;
import com.mibenex.thinks.net.webservices.beans.GoodsType;
import com.mibenex.thinks.utils.OrderType;
import com.mibenex.thinks.utils.Type_Columns;

import java.util.ArrayList;
import java.util.List;

public class WeiKeVideoActivity extends BaseDoublePagerActivity {
    private WeiKeVideoPagerAdapter adapter;
    private List<BaseSecondPager> pagerList;
    /**
     * Key name used to read the category id from the intent; it is also passed on to each page.
     */
    private String productCategory = "productCategoryId";
    /**
     * Stays -1 until some intent supplies a category id.
     */
    private int productCategoryId = -1;
    private int PAGE_COUNT;
    private Intent intent;

    @Override
    protected void initView() {
        super.initView();
        // Kept in a field so that initData reads whichever intent arrived last.
        intent = getIntent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.intent = intent;
        initData();
    }

    @Override
    protected void initData() {
        PAGE_COUNT = intent.getIntExtra("PageCount", 2);
        // The current id is the fallback, so a new intent without the extra keeps the previous
        // category.
        productCategoryId = intent.getIntExtra(productCategory, productCategoryId);
        setMainTitle("微课视频");
        setBothLeftText("热门");
        setBothRightText("最新");
        pagerList = new ArrayList<>(PAGE_COUNT);
        // Case 2 falls through to case 1. A count of 2 gives [HOT, NEWLAST]; a count of 1 gives
        // only NEWLAST.
        switch (PAGE_COUNT) {
            case 2:
                WeiKeListPager weiKeListPager2 = new WeiKeListPager(WeiKeVideoActivity.this, Type_Columns.COLUMN_TWO, OrderType.HOT, productCategory, productCategoryId);
                pagerList.add(weiKeListPager2);
            case 1:
                WeiKeListPager weiKeListPager1 = new WeiKeListPager(WeiKeVideoActivity.this, Type_Columns.COLUMN_TWO, OrderType.NEWLAST, productCategory, productCategoryId);
                pagerList.add(weiKeListPager1);
                break;
        }
        adapter = new WeiKeVideoPagerAdapter();
        mViewPager.setAdapter(adapter);
        setCurrentGoodType(GoodsType.weike);
        showSelect();
    }

    private class WeiKeVideoPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Reports PAGE_COUNT, which equals the list size when it is 1 or 2.
            return PAGE_COUNT;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            BaseSecondPager secondPager = pagerList.get(position);
            // Runs on each instantiation, so a page recreated after destroyItem loads its data
            // again.
            secondPager.initData();
            View view = secondPager.rootView;
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
