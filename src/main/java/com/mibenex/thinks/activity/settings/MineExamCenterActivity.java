/*
 * Lists the user's exams in a pull-to-refresh ListView filled through QzMineExamCenterModel, with
 * each row's buttons chosen by the exam's status. GetDataTask reloads the first page from
 * initData, on each pull and on every resume after the first, and replaces examItemList. Reaching
 * the last row requests the next page and appends it. Rows with status 1 or 2 show a start or
 * continue button; rows with status 0 show the score with analyze and redo buttons.
 * MainOnClickListener reads the row position from the clicked view's tag and opens an online exam
 * page in ExamOnLineActivity or opens AnalyzeGradeActivity.
 */
package com.mibenex.thinks.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mibenex.thinks.R;
import com.mibenex.thinks.activity.examination.AnalyzeGradeActivity;
import com.mibenex.thinks.activity.examination.ExamOnLineActivity;
import com.mibenex.thinks.activity.first.BaseActivity;
import com.mibenex.thinks.net.model.QzBaseModel.ModelHandler;
import com.mibenex.thinks.net.model.QzMineExamCenterModel;
import com.mibenex.thinks.net.webservices.QzBaseWebService;
import com.mibenex.thinks.net.webservices.beans.MineExamItemBean;
import com.mibenex.thinks.net.webservices.beans.WebBean;
import com.mibenex.thinks.utils.ConstantUtils;
import com.mibenex.thinks.utils.ConstantVariable;
import com.mibenex.thinks.utils.DateUtils;
import com.mibenex.thinks.utils.UriUtils;

import java.util.ArrayList;

public class MineExamCenterActivity extends BaseActivity {
	private PullToRefreshListView lv_main;
	private ListPagerAdapter adapter;
	private MainOnClickListener mainOnClickListener;

	private final int pageSize=ConstantVariable.PAGE_SIZE;
	private int pageNumber=ConstantVariable.FIRST_PAGE_NUMBER;
	private Context context=this;
	/**
	 * Backs ListPagerAdapter; it is null until a page loads, and getCount treats that as zero
	 * rows.
	 */
	private ArrayList<MineExamItemBean> examItemList;
	/**
	 * True until the first onResume finishes, so that first resume skips a second reload on top of
	 * the one initData started; later resumes, such as returning from an exam screen, reload page
	 * one.
	 */
	private boolean isFirst=true;
	
	@Override
	protected void initView() {
		
	}

	@Override
	protected void initData() {
		setMainTitle("我的考试");
		iv_car.setVisibility(View.VISIBLE);
		iv_more.setVisibility(View.VISIBLE);
		getDataFromNet();
		initListener();
	}
	
	@Override
	protected void onResume() {
		if(!isFirst){
			getDataFromNet();
		}
		super.onResume();
		isFirst=false;
	}

	private void getDataFromNet() {
		new GetDataTask().execute();
	}

	@Override
	protected void initListener() {
		mainOnClickListener=new MainOnClickListener();
		lv_main.setMode(Mode.PULL_FROM_START);
		lv_main.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				new GetDataTask().execute();
			}
		});
		lv_main.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// Incremented before the request and decremented in onError, so a failed page n+1
				// is requested again the next time the last row becomes visible.
				pageNumber++;
				QzMineExamCenterModel.get().getMinePaperListByPage(pageSize, pageNumber, new ModelHandler() {
					@Override
					@SuppressWarnings("unchecked")
					public void onSuccess(Object object) {
						if (object != null) {
							ArrayList<MineExamItemBean> itemList = (ArrayList<MineExamItemBean>) object;
							if (examItemList == null) examItemList = new ArrayList<>();
							examItemList.addAll(itemList);
							// Notifies the existing adapter directly instead of going through
							// setAdapter2GridView.
							adapter.notifyDataSetChanged();
						}
					}
					
					@Override
					public void onError(String reason) {
						pageNumber--;
						ConstantUtils.showMsg(context, reason);
					}
				});
			}
		});
	}

	@Override
	public View addContentView() {
		View view_out=inflater.inflate(R.layout.module_pull_to_refresh_listview_outside, null);
		// The list is found by id inside the inflated layout and returned on its own as the
		// content view.
		lv_main  = (PullToRefreshListView) view_out.findViewById(R.id.lv_pull_to_refresh_listview);
		return lv_main;
	}

	@Override
	public View addBottomView() {
		return null;
	}
	
	/**
	 * The first call creates and attaches the adapter; later calls only notify it, since the
	 * adapter reads examItemList on every call.
	 */
	protected void setAdapter2GridView() {
		if(adapter==null){
			adapter = new ListPagerAdapter();
			lv_main.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged();
		}		
	}
	
	private class GetDataTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Pulling is switched off while the reload runs and switched back on in onPostExecute.
			lv_main.setMode(Mode.DISABLED);
		}
		@Override
		protected Void doInBackground(Void... params) {
			// Each reload starts again from the first page, so a later load-more continues after
			// it.
			pageNumber = ConstantVariable.FIRST_PAGE_NUMBER;
			QzMineExamCenterModel.get().getMinePaperListByPage(pageSize, pageNumber,new ModelHandler() {
				@SuppressWarnings("unchecked")
				@Override
				public void onSuccess(Object object) {
					if (object != null) {
						examItemList = (ArrayList<MineExamItemBean>) object;
						// A null result leaves the list and adapter as they were, while an error
						// still binds the adapter so it is attached even when no data arrived.
						setAdapter2GridView();
					}
				}
				@Override
				public void onError(String reason) {
					setAdapter2GridView();
					ConstantUtils.showMsg(context, reason);
				}
			});
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			// 加载完毕后更新UI
			lv_main.onRefreshComplete();
			lv_main.setMode(Mode.PULL_FROM_START);
			super.onPostExecute(result);
		}
	}
	
	private class ListPagerAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return examItemList!=null?examItemList.size():0;
		}
		@Override
		public MineExamItemBean getItem(int position) {
			return examItemList!=null?examItemList.get(position):null;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView==null){
				convertView=inflater.inflate(R.layout.item_of_mine_exam_center, null);
				MViewHolder holder=new MViewHolder();
				holder.mTv_time=(TextView)convertView.findViewById(R.id.tv_mine_exam_time);
				holder.mTv_name=(TextView)convertView.findViewById(R.id.tv_mine_exam_name);
				holder.mLl_score=(LinearLayout)convertView.findViewById(R.id.ll_mine_exam_score);
				holder.mTv_score=(TextView)convertView.findViewById(R.id.tv_mine_exam_score);
				holder.mTv_start_exam=(TextView)convertView.findViewById(R.id.tv_mine_exam_start_exam);
				holder.mLl_review=(LinearLayout)convertView.findViewById(R.id.ll_mine_exam_review_exam);
				holder.mTv_analyze=(TextView)convertView.findViewById(R.id.tv_mine_exam_analyze);
				holder.mTv_redo=(TextView)convertView.findViewById(R.id.tv_mine_exam_redo);
				convertView.setTag(holder);
			}
			MViewHolder holder=(MViewHolder) convertView.getTag();
			MineExamItemBean itemBean = getItem(position);
			holder.mTv_name.setText(itemBean.str_title);
			// The time cell joins the start's full date and time with only the end's hour and
			// minute; for example, a start at 14:00 and an end at 16:00 show the start's date,
			// then 14:00-16:00.
			String str_startTime=DateUtils.formatDate(itemBean.l_exam_startDate, "yyyy-MM-dd HH:mm");
			String str_endTime=DateUtils.formatDate(itemBean.l_exam_endDate, "HH:mm");
			holder.mTv_time.setText(str_startTime+"-"+str_endTime);
			holder.mTv_score.setText(ConstantUtils.getOneDecimal(itemBean.d_score));
			//根据不同的状态来加载布局数据
			switch (itemBean.i_status) {
			case 1://开始
				holder.mTv_start_exam.setText("开始考试");
				resumeExam(holder, position);
				break;
			case 2://正在考试
				holder.mTv_start_exam.setText("继续考试");
				resumeExam(holder, position);
				break;
			case 0://交卷完成
				holder.mLl_score.setVisibility(View.VISIBLE);
				holder.mLl_review.setVisibility(View.VISIBLE);
				holder.mTv_start_exam.setVisibility(View.GONE);
				holder.mTv_analyze.setTag(position);
				holder.mTv_analyze.setOnClickListener(mainOnClickListener);
				holder.mTv_redo.setTag(position);
				holder.mTv_redo.setOnClickListener(mainOnClickListener);
				break;
			default:
				break;
			}
			return convertView;
		}
		/**
		 * Shows only the start button and tags it with the row position, hiding the score and
		 * review views that a recycled row may still show from a status 0 item.
		 */
		private void resumeExam(MViewHolder holder,int position) {
			holder.mLl_score.setVisibility(View.GONE);
			holder.mLl_review.setVisibility(View.GONE);
			holder.mTv_start_exam.setVisibility(View.VISIBLE);
			holder.mTv_start_exam.setTag(position);
			holder.mTv_start_exam.setOnClickListener(mainOnClickListener);
		}
	}
	public static class MViewHolder{
		private TextView mTv_time;
		private TextView mTv_name;
		private LinearLayout mLl_score;
		private TextView mTv_score;
		private TextView mTv_start_exam;
		private LinearLayout mLl_review;
		private TextView mTv_analyze;
		private TextView mTv_redo;
	}
	
	private class MainOnClickListener implements OnClickListener{
		@Override
		public void onClick(View view) {
			// getView tagged every clickable view in a row with its row position, and that
			// position indexes the exam in examItemList.
			int position=(Integer) view.getTag();
			MineExamItemBean itemBean=examItemList.get(position);//考卷信息
			int id = itemBean.i_id;//考试id
			int examAnswerCardId = itemBean.i_cardId;//答题卡id
			
			String relativeUri = null;
			Intent intent=null;
			switch (view.getId()) {
			case R.id.tv_mine_exam_start_exam://开始/继续考试
				// Status 1 builds the start-exam request from the exam id; status 2 also passes
				// the answer card id along with it.
				switch (itemBean.i_status) {
				case 1://开始考试
					relativeUri=QzBaseWebService.makeGetRequestUrl(true,
							UriUtils.third_OnLineExam_startExamUri,
							"id",id+"")+"&examAnswerCardId";
					break;
				case 2://继续考试
					relativeUri=QzBaseWebService.makeGetRequestUrl(true,
							UriUtils.third_OnLineExam_startExamUri,
							"id",id+"",
							"examAnswerCardId",examAnswerCardId+"");
					break;
				default:
					break;
				}
				// The relative request is prefixed with the exam host and opened in
				// ExamOnLineActivity with its title bar hidden.
				WebBean webBean = new WebBean("http://www.exam-app.example/"+relativeUri,
						"", "");
				webBean.isNeedHideTitleBar=true;
				intent = new Intent(context, ExamOnLineActivity.class);
				intent.putExtra(ConstantVariable.ToWebViewActivity, webBean);
				break;
			case R.id.tv_mine_exam_analyze://分析卷面
				intent=new Intent(context, AnalyzeGradeActivity.class);
				// The whole exam item is passed as the extra, so MineExamItemBean must be a type
				// that Intent.putExtra accepts.
				intent.putExtra(ConstantVariable.ToAnalyzeGradeActivity, itemBean);
				break;
			case R.id.tv_mine_exam_redo://重新考试
				// Redo sends the answer card id under the id parameter, not the exam id.
				relativeUri=QzBaseWebService.makeGetRequestUrl(true,
						UriUtils.setting_PersonalCenter_MineExamRedoUri,
						"id",examAnswerCardId+"");
				webBean = new WebBean("http://www.exam-app.example/"+relativeUri,
						"", "");
				webBean.isNeedHideTitleBar=true;
				intent = new Intent(context, ExamOnLineActivity.class);
				intent.putExtra(ConstantVariable.ToWebViewActivity, webBean);
				break;
			default:
				break;
			}
			startActivity(intent);
		}
	}
}
