/*
 * Shows online testing on the two-page base. Page 0 is a TestOnlinePager and page 1 an
 * ExamOnlinePager filtered by category. initView keeps the launch Intent. initData, which
 * onNewIntent also reruns, reads the extras, rebuilds both pagers and a new adapter, and jumps to
 * the second page when a category id was supplied.
 */
package com.mibenex.thinks.activity.second;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.mibenex.thinks.activity.second.pager.BaseSecondPager;
import com.mibenex.thinks.activity.second.pager.ExamOnlinePager;
import com.mibenex.thinks.activity.second.pager.TestOnlinePager;
import com.mibenex.thinks.net.webservices.beans.GoodsType;
import com.mibenex.thinks.utils.Type_Columns;

import java.util.ArrayList;
import java.util.List;

public class ExamOnlineActivity extends BaseDoublePagerActivity {
    private List<BaseSecondPager> pagerList;
    private String productCategory = "categoryId";
    /**
     * -1 means no category was given. Any other value from the productCategoryId extra opens the
     * exam page directly.
     */
    private int productCategoryId = -1;
    private Intent intent;
    private int PAGE_COUNT;//页面的个数
    private ExamOnlinePagerAdapter adapter;

    @Override
    protected void initView() {
        super.initView();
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
        productCategoryId = intent.getIntExtra("productCategoryId", productCategoryId);
        setMainTitle("在线考试");
        setBothLeftText("测试");
        setBothRightText("统考");
        // The adapter's count comes from pagerList, which is always filled with exactly two pages
        // here.
        pagerList = new ArrayList<>(PAGE_COUNT);
        TestOnlinePager testOnlinePager = new TestOnlinePager(this);
        pagerList.add(testOnlinePager);
        ExamOnlinePager examOnlinePager = new ExamOnlinePager(this, Type_Columns.COLUMN_ONE, productCategory, productCategoryId);
        pagerList.add(examOnlinePager);
        adapter = new ExamOnlinePagerAdapter();
        mViewPager.setAdapter(adapter);
        setCurrentGoodType(GoodsType.exam);
        showSelect();
        // Both the page and the right button are set, so the visible page and the highlighted
        // button agree.
        if (productCategoryId != -1) {
            mViewPager.setCurrentItem(1);
            rb_right.setChecked(true);
        }
    }

    private class ExamOnlinePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Returns 0 before initData has built the list.
            return pagerList != null ? pagerList.size() : 0;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            BaseSecondPager pager = pagerList.get(position);
            // Each pager loads its data only when its view is attached.
            pager.initData();
            View view = pager.rootView;
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Items are the pagers' root views, so identity comparison is enough.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
