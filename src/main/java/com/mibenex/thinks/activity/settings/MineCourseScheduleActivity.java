/*
 * Sets up a two-page ViewPager screen that holds a current-month pager and a course-list pager,
 * both BaseSecondPager subclasses. initData builds the pager list and hands it to
 * MineCourseScheduleAdapter. When the ViewPager needs a page, the adapter asks that pager to load
 * its data and then adds its rootView.
 */
package com.mibenex.thinks.activity.settings;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.mibenex.thinks.activity.second.BaseDoublePagerActivity;
import com.mibenex.thinks.activity.second.pager.BaseSecondPager;
import com.mibenex.thinks.activity.settings.pager.MineCourseSchedule_CurrentMonthPager;
import com.mibenex.thinks.activity.settings.pager.MineCourseSchedule_ListCoursesPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的课表
 */
public class MineCourseScheduleActivity extends BaseDoublePagerActivity {
	/**
	 * Read from the PageCount extra, with a default of 2, and used only as the list's starting
	 * capacity; the page count the ViewPager sees comes from pagerList.size(), which is 2 here
	 * whatever the extra says.
	 */
	private int PAGE_COUNT;

	/************************************ PagerAdapter *********************************************/
	private	List<BaseSecondPager>	pagerList;
	private	MineCourseScheduleAdapter	adapter;
	/************************************ initData *********************************************/
	@Override
	protected void initData() {
		setMainTitle("我的课表");
		setBothLeftText("课表");
		setBothRightText("全部课程");
		
		//1.获取数据源
		PAGE_COUNT=getIntent().getIntExtra("PageCount", 2);
		pagerList = new ArrayList<BaseSecondPager>(PAGE_COUNT);
		MineCourseSchedule_CurrentMonthPager pager0 = new MineCourseSchedule_CurrentMonthPager(this);
		pagerList.add(pager0);
		MineCourseSchedule_ListCoursesPager pager1=new MineCourseSchedule_ListCoursesPager(this);
		pagerList.add(pager1);
		//2.将数据源传入到PagerAdapter适配器
		adapter = new MineCourseScheduleAdapter();
		mViewPager.setAdapter(adapter);
	}

	/************************************ PagerAdapter *********************************************/
	private class MineCourseScheduleAdapter extends PagerAdapter {
		@Override//2.返回PagerView数量
		public int getCount() {
			return pagerList!=null?pagerList.size():0;
		}
		@Override//3.确定新创建的View是否与instantiateItem()返回的对象有关系
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page's view itself, so the page and its key are the same
			// object and identity is the right test.
			return view==object;
		}
		@Override//1.实例化PagerView并将其加入到ViewPager中
		public View instantiateItem(ViewGroup container, int position) {
			BaseSecondPager pager=pagerList.get(position);
			// initData runs every time the ViewPager instantiates this position, including again
			// after destroyItem has removed the page.
			pager.initData();
			View view=pager.rootView;
			container.addView(view);
			return view;
		}
		@Override//4.删除当前页
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
