/*
 * Shows the book store as two list pages on the two-page base: one BookMarketListPager ordered HOT
 * and one ordered NEWLAST. initView keeps the launching Intent. initData reads the page count and
 * product category from it and builds a fresh pager list and adapter. onNewIntent swaps in the new
 * Intent and reruns initData, so a relaunch rebuilds the pages. The adapter asks each pager to
 * load its data when its view is instantiated.
 */
package com.mibenex.thinks.activity.second;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.mibenex.thinks.activity.second.pager.BaseSecondPager;
import com.mibenex.thinks.activity.second.pager.BookMarketListPager;
import com.mibenex.thinks.net.webservices.beans.BannerItemBean;
import com.mibenex.thinks.net.webservices.beans.GoodsType;
import com.mibenex.thinks.utils.OrderType;
import com.mibenex.thinks.utils.Type_Columns;

import java.util.ArrayList;
import java.util.List;

public class BookMarketActivity extends BaseDoublePagerActivity {
    /**
     * Read from the PageCount extra, default 2. getCount returns it directly, so it has to equal
     * the number of pagers initData added.
     */
    private int PAGE_COUNT;
    /**
     * initData reads this field, so it must be set first; that is why initView captures it right
     * after super.initView.
     */
    private Intent intent;
    //图书商城所拥有的主页面
    private List<BaseSecondPager> pagerList;

    private BookMarketPagerAdapter bookMarketPagerAdapter;
    //图书商城轮播广告图片的集合
    protected ArrayList<BannerItemBean> bannerItemList;

    /**
     * Key name and id handed to each list pager. Both can be overridden by extras, and a blank
     * productCategory extra keeps the default key.
     */
    private String productCategory = "productCategoryId";
    private int productCategoryId = 15;//图书分类

    @Override
    protected void initView() {
        super.initView();
        intent = getIntent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.intent = intent;
        // Rebuilds titles, pagers and adapter from the new extras.
        initData();
    }

    @Override
    protected void initData() {
        setMainTitle("图书商城");
        setBothLeftText("精品教辅");
        setBothRightText("新书上架");

        PAGE_COUNT = intent.getIntExtra("PageCount", 2);
        String productCategry = intent.getStringExtra("productCategory");
        if (!TextUtils.isEmpty(productCategry)) {
            productCategory = productCategry;
        }
        productCategoryId = intent.getIntExtra("productCategoryId", productCategoryId);
        pagerList = new ArrayList<>(PAGE_COUNT);
        // Case 2 has no break, so a count of 2 adds the HOT pager and then the NEWLAST pager. A
        // count of 1 adds only NEWLAST, and any other count adds none.
        switch (PAGE_COUNT) {
            case 2:
                BookMarketListPager bookMarketListPager = new BookMarketListPager(this, Type_Columns.COLUMN_ONE, OrderType.HOT,
                        productCategory, productCategoryId);
                pagerList.add(bookMarketListPager);
            case 1:
                bookMarketListPager = new BookMarketListPager(this, Type_Columns.COLUMN_ONE, OrderType.NEWLAST,
                        productCategory, productCategoryId);
                pagerList.add(bookMarketListPager);
                break;
            default:
                break;
        }
        bookMarketPagerAdapter = new BookMarketPagerAdapter();
        // Setting a new adapter on each call replaces any pages built from a previous Intent.
        mViewPager.setAdapter(bookMarketPagerAdapter);

        setCurrentGoodType(GoodsType.tushu);

        showSelect();
    }

    private class BookMarketPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            BaseSecondPager pager = pagerList.get(position);
            // Data loads when the pager's view is attached to the container, not when the pager is
            // constructed.
            pager.initData();
            View view = pager.rootView;
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each item is a pager's root view itself, so identity comparison is enough.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    }
}
