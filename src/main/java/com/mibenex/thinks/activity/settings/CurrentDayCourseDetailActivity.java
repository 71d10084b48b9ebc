/*
 * Shows each course of one day as a swipeable page. The day bean arrives as a serializable intent
 * extra, and every entry of its course list becomes a detail pager whose root view the inner
 * adapter hands to the ViewPager, with a circle indicator following the pages. The screen closes
 * itself when the extra is missing or its course list is empty.
 */
package com.mibenex.thinks.activity.settings;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import com.mibenex.thinks.R;
import com.mibenex.thinks.activity.second.pager.BaseSecondPager;
import com.mibenex.thinks.activity.settings.pager.CurrentCourse_DetailPager;
import com.mibenex.thinks.net.webservices.beans.DayAndCourseItemBean;
import com.mibenex.thinks.utils.ConstantVariable;
import com.mibenex.thinks.view.RotateDownPageTransformer;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class CurrentDayCourseDetailActivity extends AppCompatActivity {

    /**
     * Day bean read from the intent in initData; the size of its courseItemList sets the page
     * count.
     */
    private DayAndCourseItemBean currentCourseIteamBean;

    // views
    private ViewPager mViewPager;
    private CirclePageIndicator mIndicator;
    // adapters\fragements
    private List<BaseSecondPager> pagerList;
    private ContentViewPagerAdapter mViewPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_current_day_course_detail);
        // initView must run before initData, because initData configures the pager and indicator
        // that initView finds.
        initView();
        initData();
    }

    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.vp_my_course_detail_view_dialog_content);
        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator_my_course_detail_view_dialog);
    }

    private void initData() {
        currentCourseIteamBean = (DayAndCourseItemBean)getIntent().getSerializableExtra(ConstantVariable.ToCurrentDayCourseDetailActivity);
        if (currentCourseIteamBean == null) {
            finish();
            return;
        }
        // A null course list and an empty one both end the activity, so the pager is never shown
        // with zero pages.
        if (currentCourseIteamBean.courseItemList != null && currentCourseIteamBean.courseItemList.size() > 0) {
            int pagerSize = currentCourseIteamBean.courseItemList.size();
            pagerList = new ArrayList<BaseSecondPager>(pagerSize);
            for (int i = 0; i < pagerSize; i++) {
                CurrentCourse_DetailPager pager = new CurrentCourse_DetailPager(this, currentCourseIteamBean.courseItemList.get(i));
                pagerList.add(pager);
            }
            // pager动画
            mViewPager.setPageTransformer(true, new RotateDownPageTransformer());
            // setadapter
            mViewPagerAdapter = new ContentViewPagerAdapter();
            mViewPager.setAdapter(mViewPagerAdapter);
            // indicator
            mIndicator.setViewPager(mViewPager);
        } else {
            finish();
        }
    }

    private class ContentViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pagerList != null ? pagerList.size() : 0;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            BaseSecondPager pager = pagerList.get(position);
            // initData runs every time a page is instantiated, so a page dropped and rebuilt by
            // the ViewPager fills its views again.
            pager.initData();
            container.addView(pager.rootView);
            return pager.rootView;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // The item object is the pager's root view itself, so an identity check is enough to
            // match a page to its view.
            return view == obj;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    }

}
