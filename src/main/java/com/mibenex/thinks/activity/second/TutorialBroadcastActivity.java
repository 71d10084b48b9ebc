/*
 * Shows live-course listings as one or two swipeable pages, one sorted by hotness and one by
 * newest. The listings are filtered by a product category id read from the launching intent. The
 * intent is captured in initView and replaced in onNewIntent, which reruns initData to rebuild the
 * pages and adapter from the new extras.
 */
package com.mibenex.thinks.activity.second;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.mibenex.thinks.activity.second.pager.BaseSecondPager;
import com.mibenex.thinks.activity.second.pager.TutorialBroadcastListPager;
import com.mibenex.thinks.net.webservices.beans.GoodsType;
import com.mibenex.thinks.utils.OrderType;
import com.mibenex.thinks.utils.Type_Columns;

import java.util.ArrayList;
import java.util.List;

public class TutorialBroadcastActivity extends BaseDoublePagerActivity {
    private TutorialBroadcastPagerAdapter adapter;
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
        // initData reads this field rather than getIntent, so that onNewIntent can swap it.
        intent = getIntent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.intent = intent;
        // Rebuilds every page and sets a fresh adapter, so the new category and page count replace
        // the old pages.
        initData();
    }

    @Override
    protected void initData() {
        PAGE_COUNT = intent.getIntExtra("PageCount", 2);
        // The current id is the fallback, so an intent without the extra keeps the last id. A
        // first intent carrying 5 followed by a new intent without the extra still leaves 5.
        productCategoryId = intent.getIntExtra(productCategory, productCategoryId);
        setMainTitle("直播课程");
        setBothLeftText("热门");
        setBothRightText("最新");
        pagerList = new ArrayList<>(PAGE_COUNT);
        // Case 2 falls through to case 1. A count of 2 gives [HOT, NEWLAST], under the left and
        // right labels; a count of 1 gives only NEWLAST.
        switch (PAGE_COUNT) {
            case 2:
                TutorialBroadcastListPager tutorialBroadcastListPager2 = new TutorialBroadcastListPager(TutorialBroadcastActivity.this, Type_Columns.COLUMN_TWO, OrderType.HOT, productCategory, productCategoryId);
                pagerList.add(tutorialBroadcastListPager2);
            case 1:
                TutorialBroadcastListPager tutorialBroadcastListPager1 = new TutorialBroadcastListPager(TutorialBroadcastActivity.this, Type_Columns.COLUMN_TWO, OrderType.NEWLAST, productCategory, productCategoryId);
                pagerList.add(tutorialBroadcastListPager1);
                break;
        }
        adapter = new TutorialBroadcastPagerAdapter();
        mViewPager.setAdapter(adapter);
        setCurrentGoodType(GoodsType.lvb);
        showSelect();
    }

    private class TutorialBroadcastPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Reports PAGE_COUNT, which equals the list size when it is 1 or 2.
            return PAGE_COUNT;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            BaseSecondPager secondPager = pagerList.get(position);
            // 初始化页面中的数据
            secondPager.initData();
            View view = secondPager.rootView;
            // The page's root view is added to the pager and returned as its key, which
            // destroyItem later removes.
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
