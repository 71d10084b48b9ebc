/*
 * Shows an exam result as four web pages inside a ViewPager, switched by a radio group in the
 * bottom bar. initData reads the MineExamItemBean passed in the intent. If that bean is missing,
 * the activity finishes. Otherwise it builds four WebViewThirdPager pages, whose addresses come
 * from getUriByType with types 4, 1, 2 and 3, in page order. initListener links pager and radio
 * group both ways: selecting a page checks the radio child at the same index, and checking a
 * button moves the pager and sets the title. This relies on the group's first four children being
 * RadioButtons in the same order as pagerList.
 */
package com.mibenex.thinks.activity.examination;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.mibenex.thinks.R;
import com.mibenex.thinks.activity.first.BaseActivity;
import com.mibenex.thinks.activity.third.pager.WebViewThirdPager;
import com.mibenex.thinks.net.webservices.QzBaseWebService;
import com.mibenex.thinks.net.webservices.beans.MineExamItemBean;
import com.mibenex.thinks.utils.ConstantVariable;
import com.mibenex.thinks.utils.UriUtils;

import java.util.ArrayList;
import java.util.List;

public class AnalyzeGradeActivity extends BaseActivity {

	private ViewPager mVp_main;
	private RadioGroup mRg_grade_analyze;
	private RadioButton mRb_analyze_grade;
	private RadioButton mRb_analyze_all;
	private RadioButton mRb_wrong_topic_analysis;
	private RadioButton mRb_ranking_analysis;
	/**
	 * Exam record from the launching intent; its i_cardId and i_id go into every page address, so
	 * it must be set before getUriByType runs.
	 */
	private MineExamItemBean itemBean;
	private ViewPagerAdapter mVp_adapter;
	/**
	 * Pages in tab order: grade report, all answers, wrong answers, ranking; index i is both pager
	 * position i and radio child i.
	 */
	private List<WebViewThirdPager> pagerList;

	@Override
	protected void initView() {
		mVp_main = (ViewPager) findViewById(R.id.vp_main);
		mRg_grade_analyze = (RadioGroup) findViewById(R.id.rg_grade_analyze);
		mRb_analyze_grade = (RadioButton) findViewById(R.id.rb_grade_analyze_analyze_grade);
		mRb_analyze_all = (RadioButton) findViewById(R.id.rb_grade_analyze_analyze_all);
		mRb_wrong_topic_analysis = (RadioButton) findViewById(R.id.rb_grade_analyze_wrong_topic_analysis);
		mRb_ranking_analysis = (RadioButton) findViewById(R.id.rb_grade_analyze_ranking_analysis);

		// Shows the more-menu button, whose clicks BaseActivity's listener turns into the popup
		// menu.
		iv_more.setVisibility(View.VISIBLE);
		// Uses the int overload, which sets the value directly as a colour, so the resource must
		// be resolved with getColor first rather than passing the id.
		setMainTitleColor(getResources().getColor(R.color.second_theme));
	}

	@Override
	protected void initData() {

		// 获取传过来的对象信息
		itemBean = (MineExamItemBean) getIntent().getSerializableExtra(
				ConstantVariable.ToAnalyzeGradeActivity);
		// Returning here leaves the pager without an adapter; initListener still runs afterwards
		// because BaseActivity.onCreate calls it unconditionally.
		if (itemBean == null) {
			this.finish();
			return;
		}
		
		pagerList = new ArrayList<WebViewThirdPager>();
		
		// 成绩报告
		WebViewThirdPager analyze_grade_pager = new WebViewThirdPager(this);
		// Type 4 is added first so the grade report sits at position 0, the tab checked by default
		// at the end of initListener.
		analyze_grade_pager.setUrl(getUriByType(4));
		pagerList.add(analyze_grade_pager);
		
		// 全部解析
		WebViewThirdPager analyze_all_pager = new WebViewThirdPager(this);
		analyze_all_pager.setUrl(getUriByType(1));
		pagerList.add(analyze_all_pager);
		
		// 错题解析
		WebViewThirdPager wrong_topic_analysis_pager = new WebViewThirdPager(this);
		wrong_topic_analysis_pager.setUrl(getUriByType(2));
		pagerList.add(wrong_topic_analysis_pager);
		
		// 排名分析
		WebViewThirdPager ranking_analysis_pager = new WebViewThirdPager(this);
		ranking_analysis_pager.setUrl(getUriByType(3));
		pagerList.add(ranking_analysis_pager);
		
		// 为viewpager设置适配器
		mVp_adapter = new ViewPagerAdapter();
		// Set only after all four pages are in pagerList, so getCount reports 4 from the start.
		mVp_main.setAdapter(mVp_adapter);
	}

	@Override
	protected void initListener() {
		
		// viewpager切换监听
		mVp_main.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			// Checking the child fires onCheckedChanged, which also updates the title; e.g.
			// swiping to position 2 checks the third button and the title becomes the wrong-topic
			// label.
			@Override
			public void onPageSelected(int position) {
				((RadioButton)mRg_grade_analyze.getChildAt(position)).setChecked(true);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		
		// 分段导航按钮切换监听
		mRg_grade_analyze.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each case maps one button id to its pager index and title; an id outside the
				// four leaves pager and title unchanged.
				switch (checkedId) {
				// 成绩报告
				case R.id.rb_grade_analyze_analyze_grade:
					mVp_main.setCurrentItem(0);
					mRb_analyze_grade.setChecked(true);
					setMainTitle("成绩报告");
					break;
				// 全部解析
				case R.id.rb_grade_analyze_analyze_all:
					mVp_main.setCurrentItem(1);
					mRb_analyze_all.setChecked(true);
					setMainTitle("全部解析");
					break;
				// 错题解析
				case R.id.rb_grade_analyze_wrong_topic_analysis:
					mVp_main.setCurrentItem(2);
					mRb_wrong_topic_analysis.setChecked(true);
					setMainTitle("错题解析");
					break;
				// 排名分析
				case R.id.rb_grade_analyze_ranking_analysis:
					mVp_main.setCurrentItem(3);
					mRb_ranking_analysis.setChecked(true);
					setMainTitle("排名分析");
					break;

				default:
					break;
				}
			}
		});
		
		// 默认切换到第一个标签
		mRb_analyze_grade.setChecked(true);
		
	}
	
	/**
	 *  构建一个不同请求地址的uri
	 * @param type 1-全部解析;2-错题解析;3-排名分析;4-成绩报告
	 * @return
	 */
	private String getUriByType(int type){
		
		// Passes the card id, record id and page type as key/value pairs; e.g. type 2 with
		// i_cardId 7 and i_id 3 sends examAnswerCardId 7, id 3, type 2.
		String relativeUri = QzBaseWebService.makeGetRequestUrl(true, UriUtils.setting_PersonalCenter_MineExamAnalyzeUri,
				"examAnswerCardId", itemBean.i_cardId + "", "id", itemBean.i_id + "", "type", type + "");
		// Prefixes the fixed server base so the page receives an absolute address instead of the
		// relative one from makeGetRequestUrl.
		return "http://www.exam-server.example/" + relativeUri;
		
	}

	@Override
	public View addContentView() {
		// BaseActivity adds this view to the content frame before calling initView, which is why
		// findViewById can find vp_main there.
		View view = inflater.inflate(R.layout.module_viewpager, null);
		return view;
	}

	@Override
	public View addBottomView() {
		// Holds the radio group and its four buttons read in initView.
		View view = inflater.inflate(R.layout.module_grade_analyze_bottombar,
				null);
		return view;
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
	}
	
	
	/**
	 *  viewpager adapter
	 */
	private class ViewPagerAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			// Guards against an adapter call before initData has filled the list.
			return pagerList != null ? pagerList.size() : 0;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// initData on the page runs each time the pager creates this position, not just once.
			WebViewThirdPager bean = pagerList.get(position);
			bean.initData();
			container.addView(bean.getRootView());
			
			// The root view itself is the page key, so isViewFromObject only needs an identity
			// check.
			return bean.getRootView();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only detaches the view; the WebViewThirdPager stays in pagerList and is reused when
			// the position is created again.
			container.removeView((View)object);
		}

	}
}
