/*
 * Shows one teacher's detail screen: a header with photo, name, grade, subject, rating, tag and a
 * subscribe checkbox, above a pager of up to two lists, micro-lecture videos and live courses. The
 * teacher bean arrives in the launching Intent. initData finishes the activity when the bean is
 * absent; otherwise it asks the server about the subscription, fills the header and builds the
 * pager list. Toggling the checkbox writes the new state into the bean and sends a subscribe or
 * cancel request. Tapping the header opens the teacher's introduction in a web view.
 */
package com.mibenex.thinks.activity.third;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mibenex.thinks.R;
import com.mibenex.thinks.activity.second.BaseDoublePagerActivity;
import com.mibenex.thinks.activity.settings.WebViewActivity;
import com.mibenex.thinks.activity.third.pager.BaseThirdPager;
import com.mibenex.thinks.activity.third.pager.TeacherClass_TutorialBroadcastListPager;
import com.mibenex.thinks.activity.third.pager.TeacherClass_WeiKeListPager;
import com.mibenex.thinks.net.model.QzAccountModel;
import com.mibenex.thinks.net.model.QzBaseModel;
import com.mibenex.thinks.net.model.QzPersonalCenterModel;
import com.mibenex.thinks.net.webservices.beans.TeacherClassItemBean;
import com.mibenex.thinks.net.webservices.beans.TutorialBroadcastItemBean;
import com.mibenex.thinks.net.webservices.beans.WebBean;
import com.mibenex.thinks.net.webservices.beans.WeiKeVideoItemBean;
import com.mibenex.thinks.utils.ConstantUtils;
import com.mibenex.thinks.utils.ConstantVariable;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 名师讲堂TeacherClassDetailActivity
 * 
 */
public class TeacherClassDetailActivity extends BaseDoublePagerActivity {
	/** 名师介绍 */
	private View headView;
	private ImageView headIcon;
	private TextView name;
	private TextView grade;
	private TextView subject;
	private CheckBox subscribe;
	private RatingBar ratingbar;
	
	/** 名师ID */
	private int i_TeacherID;
	
	/** 名师Bean */
	private TeacherClassItemBean teacherClassItem;

	/** 页面数量 */
	private int PAGE_COUNT;

	/**
	 * Page order in this list is the adapter's position order: the micro-lecture page, when
	 * present, is at index 0 under the left tab.
	 */
	private List<BaseThirdPager> pagerList;

	public TeacherClass_TutorialBroadcastListPager tutorialBroadcastListPager;
	public TeacherClass_WeiKeListPager weiKeListPager;

	public ArrayList<TutorialBroadcastItemBean> tutorialBroadcastList;
	public ArrayList<WeiKeVideoItemBean> weiKeVideoList;

	private TeacherClassDetailPagerAdapter adapter;
	private CheckBox mCb_tag;

	@Override
	protected void initView() {
		super.initView();
		headView = View.inflate(this, R.layout.module_teacher_class_describe, null);
		// 15 dp is converted to pixels so the header padding keeps the same physical size on every
		// screen density.
		int padding = ConstantUtils.dip2px(this, 15);
		headView.setPadding(padding, padding, padding, padding);
		// The header frame from the base class is made full width and content height, then shown,
		// so it sizes to the inflated header.
		mFrameLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		mFrameLayout.setVisibility(View.VISIBLE);
		mFrameLayout.addView(headView);
		// Needs headView to be inflated already; the views it finds are then filled by initUiData.
		initHeadView();
	}

	/** 初始化头部view */
	private void initHeadView() {
		if (headView != null) {
			mCb_tag = (CheckBox) headView.findViewById(R.id.cb_item_teacher_tag);
			headIcon = (ImageView) headView.findViewById(R.id.iv_teacher_head_icon);
			name = (TextView) headView.findViewById(R.id.tv_teacher_name);
			grade = (TextView) headView.findViewById(R.id.tv_teacher_grade);
			subject = (TextView) headView.findViewById(R.id.tv_teacher_subject);
			ratingbar = (RatingBar) headView
					.findViewById(R.id.rb_teacher_ratingbar);
			subscribe = (CheckBox) headView.findViewById(R.id.cb_teacher_subscribe);
		}

	}

	@Override
	protected void initData() {
		setMainTitle("名师讲堂");
		setBothLeftText("微课视频");
		setBothRightText("直播课程");
		// A missing extra defaults to 2, giving both pages; 1 gives only the live-course page.
		PAGE_COUNT = getIntent().getIntExtra("PageCount", 2);
		teacherClassItem = (TeacherClassItemBean) getIntent().getSerializableExtra(ConstantVariable.ToTeacherClassDetailActivity);
		// Without the bean there is nothing to show, so the activity closes and no later
		// initialization runs.
		if(teacherClassItem == null) {
			finish();
			return;
		}
		i_TeacherID = teacherClassItem.i_id;
		// The server check is asynchronous; its answer can overwrite the checkbox state that
		// initUiData sets from the bean a moment later.
		checkSubscribe();
		
		initUiData();
		initPager();
	}

	@Override
	protected void initListener() {
		super.initListener();
		headView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//名师介绍
				Intent intent = new Intent(TeacherClassDetailActivity.this, WebViewActivity.class);
				// Passes an empty string first and the teacher's introduction second, so the web
				// screen shows that text with the given title.
				WebBean webBean = new WebBean("", teacherClassItem.str_introduce,"名师详情");
				intent.putExtra(ConstantVariable.ToWebViewActivity, webBean);
				startActivity(intent);
			}
		});
		subscribe.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The bean is updated before the request is sent, so it matches the checkbox at
				// once, before the server replies.
				teacherClassItem.b_subscribe = isChecked;
				if(isChecked){
					QzPersonalCenterModel.get().addIntoPersonalSubscriptionById(i_TeacherID, new QzBaseModel.ModelHandler() {
						@Override
						public void onSuccess(Object object) {
							// On success the server's result object is shown as a toast through
							// its toString.
							ConstantUtils.showMsg(TeacherClassDetailActivity.this, object.toString());
						}
						
						@Override
						public void onError(String reason) {
							ConstantUtils.showMsg(TeacherClassDetailActivity.this, reason);
						}
					});
				}else{
					QzPersonalCenterModel.get().canclePersonalOneSubscriptionById(i_TeacherID, new QzBaseModel.ModelHandler() {
						@Override
						public void onSuccess(Object object) {
							ConstantUtils.showMsg(TeacherClassDetailActivity.this, object.toString());
						}
						
						@Override
						public void onError(String reason) {
							ConstantUtils.showMsg(TeacherClassDetailActivity.this, reason);
						}
					});
				}
			}
		});
	}
	
	/** 设置ui数据 */
	private void initUiData() {
		Picasso.with(this)
		.load(teacherClassItem.str_imageUrl)
		.placeholder(R.drawable.person_sample_of_mainface)
		.into(headIcon);
		name.setText(teacherClassItem.str_name);
		grade.setText(teacherClassItem.str_grade);
		subject.setText(teacherClassItem.str_subject);
		// f_score is passed straight to the RatingBar, which shows it against the bar's own star
		// count and step size.
		ratingbar.setRating(teacherClassItem.f_score);
		subscribe.setChecked(teacherClassItem.b_subscribe);
		// Only the checked state of the tag box is set here; no listener for it is registered in
		// this class.
		mCb_tag.setChecked(teacherClassItem.b_hasTaged);
	}

	/** 初始化ViewPager的Pager */
	private void initPager() {
		pagerList = new ArrayList<BaseThirdPager>(PAGE_COUNT);
		// Case 2 has no break and falls through into case 1. With 2, the list becomes
		// [micro-lecture, live course]; with 1, it becomes [live course].
		switch (PAGE_COUNT) {
		case 2:
			weiKeListPager = new TeacherClass_WeiKeListPager(this,i_TeacherID);
			pagerList.add(weiKeListPager);
		case 1:
			tutorialBroadcastListPager = new TeacherClass_TutorialBroadcastListPager(this,i_TeacherID);
			pagerList.add(tutorialBroadcastListPager);
			break;
		default:
			break;
		}
		adapter = new TeacherClassDetailPagerAdapter();
		mViewPager.setAdapter(adapter);
	}
	
	/** 登录后查询是否已订阅该名师 */
	private void checkSubscribe() {
		// The query runs only for a logged-in account; otherwise the checkbox keeps the bean's own
		// b_subscribe value.
		if(QzAccountModel.get().checkLogin()){
			QzPersonalCenterModel.get().isItInPersonalSubscriptionById(teacherClassItem.i_id, new QzBaseModel.ModelHandler() {
				@Override
				public void onSuccess(Object object) {
					if(object!=null){
						// Boolean.valueOf gives true only for the text "true" in any letter case.
						// For example "True" gives true, while "1" or "yes" give false.
						Boolean flag = Boolean.valueOf(object.toString());
						teacherClassItem.b_subscribe = flag;
						subscribe.setChecked(flag);
					}
				}
				
				@Override
				public void onError(String reason) {
					// 含 "Found" 的错误不提示
					if(!reason.contains("Found")){
						ConstantUtils.showMsg(TeacherClassDetailActivity.this, reason);
					}
				}
			});
		}
	}

	/**
	 * Serves the pages in pagerList, returning each page's root view itself as the key object.
	 */
	private class TeacherClassDetailPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return PAGE_COUNT;
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			// initData runs each time the ViewPager builds this position, so a page that was
			// destroyed and rebuilt loads its data again.
			BaseThirdPager pager = pagerList.get(position);
			pager.initData();
			View view = pager.getRootView();
			container.addView(view);
			return view;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Matches by identity because instantiateItem returned the page view itself as the
			// key.
			return view==object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
	
	
	
}
