/*
 * Builds up to three course pages for a swipeable pager, with the count taken from the "PageCount"
 * extra. Each page is a TeacherP2PPager for one course type, added in the order of the left,
 * center and right tab labels. An adapter hands each page's root view to the pager on demand.
 */
package com.mibenex.thinks.activity.second;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.mibenex.thinks.activity.second.pager.BaseSecondPager;
import com.mibenex.thinks.activity.second.pager.TeacherP2PPager;
import com.mibenex.thinks.net.webservices.beans.TeacherP2PItemBean;

import java.util.ArrayList;
import java.util.List;

public class TeacherP2PActivity extends BaseTriplePagerActivity {
    private TeacherP2PPagerAdapter adapter;
    private List<BaseSecondPager> pagerList;
    private int PAGE_COUNT;

    @Override
    protected void initData() {
        // Defaults to all three pages when the extra is absent.
        PAGE_COUNT = getIntent().getIntExtra("PageCount", 3);
        setMainTitle("名师面授");
        setThirdLeftText("常规课程");
        setThirdCenterText("特色课程");
        setThirdRightText("一对一课程");
        pagerList = new ArrayList<>(PAGE_COUNT);
        TeacherP2PPager teacherP2PPager1 = null, teacherP2PPager2 = null, teacherP2PPager3 = null;
        // The cases fall through. A count of 3 builds one2one, course and noselect; 2 builds
        // course and noselect; 1 builds only noselect. Any other value builds none and leaves the
        // adapter empty.
        switch (PAGE_COUNT) {
            case 3:
                teacherP2PPager3 = new TeacherP2PPager(TeacherP2PActivity.this, TeacherP2PItemBean.CourseType.one2one);
            case 2:
                teacherP2PPager2 = new TeacherP2PPager(TeacherP2PActivity.this, TeacherP2PItemBean.CourseType.course);
            case 1:
                teacherP2PPager1 = new TeacherP2PPager(TeacherP2PActivity.this, TeacherP2PItemBean.CourseType.noselect);
                break;
        }
        // Adding in this fixed order puts noselect first; with PageCount 2 the list is [noselect,
        // course].
        if (teacherP2PPager1 != null) {
            pagerList.add(teacherP2PPager1);
        }
        if (teacherP2PPager2 != null) {
            pagerList.add(teacherP2PPager2);
        }
        if (teacherP2PPager3!= null) {
            pagerList.add(teacherP2PPager3);
        }
        adapter = new TeacherP2PPagerAdapter();
        mViewPager.setAdapter(adapter);
    }

    private class TeacherP2PPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pagerList != null ? pagerList.size() : 0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            BaseSecondPager secondPager = pagerList.get(position);
            // initData runs every time a page is instantiated, so a page that was destroyed
            // off-screen loads again when swiped back into view.
            secondPager.initData();
            View view = secondPager.rootView;
            container.addView(view);
            // The root view also serves as the page key: isViewFromObject matches it by identity
            // and destroyItem removes it.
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
