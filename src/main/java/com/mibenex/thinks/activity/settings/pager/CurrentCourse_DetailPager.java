/*
 * Shows the detail of one broadcast course passed in at construction: teacher avatar, title, time
 * range and a status row. initData asks the schedule model for the teacher's info by id and fills
 * the avatar and title in that callback. It then formats the start and end times and compares them
 * with the current time to pick one of three statuses. Only while the course is running is the
 * status row given the click handler, which opens LvbCheckActivity with the same item. Both that
 * tap and the close icon finish the host activity.
 */
package com.mibenex.thinks.activity.settings.pager;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibenex.thinks.R;
import com.mibenex.thinks.activity.second.pager.BaseSecondPager;
import com.mibenex.thinks.activity.third.LvbCheckActivity;
import com.mibenex.thinks.net.model.QzBaseModel;
import com.mibenex.thinks.net.model.QzMineCourseScheduleModel;
import com.mibenex.thinks.net.webservices.beans.TeacherClassItemBean;
import com.mibenex.thinks.net.webservices.beans.TutorialBroadcastItemBean;
import com.mibenex.thinks.utils.ConstantUtils;
import com.mibenex.thinks.utils.ConstantVariable;
import com.mibenex.thinks.utils.DateUtils;
import com.mibenex.thinks.view.CircleImageView;
import com.squareup.picasso.Picasso;

import java.util.Date;

public class CurrentCourse_DetailPager extends BaseSecondPager {
	
	private ImageView mIv_close;
	private CircleImageView mIv_headicon;
	private TextView mTv_introduce;
	private TextView mTv_time;
	
	private LinearLayout mLl_status;
	private ImageView mIv_status;
	private TextView mTv_status;

	private TutorialBroadcastItemBean lvbItemBean;
	
	public CurrentCourse_DetailPager(Activity context, TutorialBroadcastItemBean lvbItemBean) {
		super(context);
		this.lvbItemBean = lvbItemBean; 
	}
	
	@Override
	protected View initView() {
		View view = View.inflate(context, R.layout.item_of_current_day_course_viewpager_content, null);
		mIv_close = (ImageView) view.findViewById(R.id.iv_mine_course_detail_view_dialog_close);
		mIv_headicon = (CircleImageView) view.findViewById(R.id.iv_mine_course_detail_view_dialog_headicon);
		mTv_introduce = (TextView) view.findViewById(R.id.tv_mine_course_detail_view_dialog_introduce);
		mTv_time = (TextView) view.findViewById(R.id.tv_mine_course_detail_view_dialog_time);
		mLl_status = (LinearLayout) view.findViewById(R.id.ll_mine_course_detail_view_dialog_status);
		mIv_status = (ImageView) view.findViewById(R.id.iv_mine_course_detail_view_dialog_status);
		mTv_status = (TextView) view.findViewById(R.id.tv_mine_course_detail_view_dialog_status);
		return view;
	}

	@Override
	public void initData() {
		// The request is asynchronous, so the avatar and title appear only when onSuccess arrives
		// with a non-null result. An error leaves them at their layout defaults and shows the
		// reason.
		getHeadIcon(lvbItemBean.i_teacherId);
		// Must run before the status branch below, because that branch attaches
		// mainOnClickListener, which is null until initListener creates it.
		initListener();
		// Date(long) takes the stored values as milliseconds since the epoch.
		Date startDate = new Date(lvbItemBean.time_start);	
		Date endDate = new Date(lvbItemBean.time_end);
		String str_startDate = DateUtils.formatDate(startDate, "M月d日 HH:mm");	
		// Only the start shows month and day; the end shows just hour and minute, so the label
		// reads as the start date and time, a dash, then the end time.
		String str_endDate = DateUtils.formatDate(endDate, "HH:mm");
		mTv_time.setText(str_startDate + "-" + str_endDate);
		Date curDate = new Date();
		
		// Both comparisons are strict. If the current time equals the start or end time exactly,
		// no branch matches, and the status row keeps its layout default with no click handler.
		if (curDate.after(startDate) && curDate.before(endDate)) {
			mLl_status.setOnClickListener(mainOnClickListener);
			mIv_status.setImageResource(R.drawable.iv_mine_course_course_detail_going);
			mTv_status.setText("正在上课");
		}else if (curDate.after(endDate)) {
			mLl_status.setClickable(false);
			mLl_status.setFocusable(false);
			mIv_status.setImageResource(R.drawable.iv_mine_course_course_detail_over);
			mTv_status.setText("完成课程");	
		}else if(curDate.before(startDate)){ 
			mLl_status.setClickable(false);
			mLl_status.setFocusable(false);
			mIv_status.setImageResource(R.drawable.iv_mine_course_course_detail_waitting);
			mTv_status.setText("等待上课");	
		}
		
	}
	
	private void getHeadIcon(int teacherid) {
		QzMineCourseScheduleModel.get().getTeacherInfoUri(teacherid, new QzBaseModel.ModelHandler() {
			
			@Override
			public void onSuccess(Object object) {
				if (object != null) {
					TeacherClassItemBean itemBean = (TeacherClassItemBean) object;
					String headIconUrl = itemBean.str_imageUrl;
					Picasso.with(context)
											.load(headIconUrl)
											.placeholder(R.drawable.iv_avatar_default)
											.into(mIv_headicon);
					// The title text is set only in this success path, so a failed or null
					// response leaves it unset.
					mTv_introduce.setText(lvbItemBean.str_name);
				}
			}
			
			@Override
			public void onError(String reason) {
				ConstantUtils.showMsg(context, reason);
			}
		});
	}

	private MainOnClickListener mainOnClickListener;
	
	private void initListener() {
		mainOnClickListener = new MainOnClickListener();
		mIv_close.setOnClickListener(mainOnClickListener);
	}
	
	private class MainOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_mine_course_detail_view_dialog_status:
				Intent intent = new Intent(context, LvbCheckActivity.class);
				intent.putExtra(ConstantVariable.ToTutorialBroadcastCourseVideoActivity, lvbItemBean);
				context.startActivity(intent);
				// Finishing right after starting the player closes this detail, so Back does not
				// return to it.
				context.finish();
				break;
			case R.id.iv_mine_course_detail_view_dialog_close:
				context.finish();
				break;
			default:
				break;
			}
		}
		
	}
	
}
