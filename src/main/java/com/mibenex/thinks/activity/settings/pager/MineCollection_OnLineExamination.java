/*
 * Shows the user's collected online exams in a pull-to-refresh list, with paging and an edit mode
 * for removing entries. GetDataTask reloads the first page from QzPersonalCenterModel and passes
 * the result to updateListView, which attaches ListPagerAdapter once and afterwards only notifies
 * it. Reaching the last row fetches the next page and appends it. examItemList, pageNumber and the
 * inherited editFlag are shared by the listeners, the adapter and the edit-mode methods. In edit
 * mode a tap toggles an item's b_hasTaged flag, and cancelDataList removes flagged items locally
 * before asking the server to drop them.
 */
package com.mibenex.thinks.activity.settings.pager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mibenex.thinks.R;
import com.mibenex.thinks.activity.second.pager.ExamOnlinePager;
import com.mibenex.thinks.activity.third.ExamDetailWebViewActivity;
import com.mibenex.thinks.net.model.QzBaseModel;
import com.mibenex.thinks.net.model.QzPersonalCenterModel;
import com.mibenex.thinks.net.webservices.beans.ExamItemBean;
import com.mibenex.thinks.net.webservices.beans.GoodsType;
import com.mibenex.thinks.utils.ConstantUtils;
import com.mibenex.thinks.utils.ConstantVariable;
import com.mibenex.thinks.utils.DateUtils;
import com.mibenex.thinks.utils.Type_Columns;

import java.util.ArrayList;
import java.util.Date;

public class MineCollection_OnLineExamination extends CollectionBasePager {

	private PullToRefreshListView lv_main;
	
	/**
	 * Backing list the adapter reads directly; null until a load returns data, and set back to
	 * null when a reload returns null.
	 */
	private ArrayList<ExamItemBean> examItemList;
	private ListPagerAdapter adapter;
	
	/**
	 * Page counter shared by reload and load-more: a reload resets it to the first page and
	 * load-more advances it.
	 */
	private int pageNumber = ConstantVariable.FIRST_PAGE_NUMBER;
	private final int pageSize = ConstantVariable.PAGE_SIZE;
	
	/**
	 * The same category goes with the list request and the cancellation request, so both address
	 * the exam collection.
	 */
	private GoodsType goodsType = GoodsType.exam;
	
	public MineCollection_OnLineExamination(Activity activity, Type_Columns type) {
		super(activity, type);
	}

	@Override
	protected View initView() {
		View converView = View.inflate(context, R.layout.pull_to_refresh_listview_inside, null);
		lv_main = (PullToRefreshListView) converView.findViewById(R.id.lv_pull_to_refresh_listview);
		return lv_main;
	}
	
	@Override
	public void initData() {
		super.initData();
		ConstantUtils.showErrorInfo("MineCollection_OnLineExamination");
		
		getDataFromNet();
		initListener();
	}
	
	private void initListener() {
		// Only a pull down from the top triggers a reload; further pages come from the last-item
		// listener instead.
		lv_main.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		
		lv_main.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				new GetDataTask().execute();
			}
		});
		
		lv_main.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				//到达listview底部时,调用相应业务处理新增加资源
				//刷新UI/遍历list集合
				pageNumber ++ ;

				QzPersonalCenterModel.get().getPersonalCollectionListByType(pageSize, pageNumber, goodsType, new QzBaseModel.ModelHandler() {
					@Override
					public void onSuccess(Object object) {
						if (object != null) {
							ArrayList<ExamItemBean> itemList = (ArrayList<ExamItemBean>) object;
							// The list is null when the first load returned nothing, so a new one
							// is made before appending.
							if (examItemList == null) examItemList = new ArrayList<>();
							examItemList.addAll(itemList);
							adapter.notifyDataSetChanged();
							ConstantUtils.showMsg(context, "请再次上拉");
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
		
		lv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// This list reports positions one ahead of examItemList indices, so row position 1
				// maps to the first bean.
				ExamItemBean itemBean = examItemList.get(position - 1);
				// In edit mode a tap flips the selection flag instead of opening the exam, and the
				// redraw shows the new checkbox state.
				if (editFlag) {
					itemBean.b_hasTaged = !itemBean.b_hasTaged;
					
					adapter.notifyDataSetChanged();
				} else {
					Intent intent = new Intent(context, ExamDetailWebViewActivity.class);
					// The whole bean travels as an Intent extra, so ExamItemBean has to be
					// Serializable or Parcelable.
					intent.putExtra(ConstantVariable.ToExamDetailActivity, itemBean);
					context.startActivity(intent);
				}
			}
		});
		
		
	}

	/**
	 * 联网加载数据
	 */
	@Override
	public void getDataFromNet() {
		new GetDataTask().execute();
	}
	
	/**
	 * 更新界面
	 */
	protected void updateListView() {
		// Created and attached once. Later reloads only notify it, because it reads examItemList
		// on each call and replacing the list is enough.
		if (adapter == null) {
			adapter = new ListPagerAdapter(context);
			lv_main.setAdapter(adapter);
		}else {
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 从网络加载数据;异步加载task
	 */
	private class GetDataTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Pulling is disabled while a reload runs so a second pull cannot start another task;
			// onPostExecute restores PULL_FROM_START.
			lv_main.setMode(PullToRefreshBase.Mode.DISABLED);
		}
		
		//执行耗时操作-联网请求数据
		@Override
		protected Void doInBackground(Void... params) {
			// Reset to the first page so that load-more after a refresh continues from the second
			// page.
			pageNumber = ConstantVariable.FIRST_PAGE_NUMBER;
			QzPersonalCenterModel.get().getPersonalCollectionListByType(pageSize, pageNumber, goodsType, new QzBaseModel.ModelHandler() {
				@Override
				public void onSuccess(Object object) {
					if (object != null) {
						examItemList = (ArrayList<ExamItemBean>) object;
					}else {
						examItemList = null;
					}
					// Called on both outcomes, so the adapter that the edit-mode methods and
					// load-more call directly exists even after a failed first load.
					updateListView();
				}
				@Override
				public void onError(String reason) {
					updateListView();
					ConstantUtils.showMsg(context, reason);
				}
			});
			return null;
		}
		
		//刷新UI
		@Override
		protected void onPostExecute(Void result) {
			lv_main.onRefreshComplete();
			lv_main.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			super.onPostExecute(result);
		}
		
	}
	
	private class ListPagerAdapter extends BaseAdapter{
		private LayoutInflater mInflater;
		
		public ListPagerAdapter(Context context) {
			mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		@Override
		public int getCount() {
			return examItemList != null ? examItemList.size() : 0;
		}

		@Override
		public ExamItemBean getItem(int position) {
			return examItemList != null ? examItemList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ExamItemBean itemBean = getItem(position);
			
			if (itemBean == null) return null;
			
			return getExamConverView(itemBean, convertView);
		}
		
		private View getExamConverView(ExamItemBean itemBean, View convertView){
			if (convertView != null) {
				Object tag = convertView.getTag();
				// A recycled row is reused only when its tag is an ExamViewHolder; any other row
				// is replaced by a freshly inflated one, so the cast below always finds a holder.
				if (tag != null && tag instanceof ExamViewHolder) {
					
				}else {
					convertView = generExamConverView();
				}
			}else if(convertView == null){
				convertView = generExamConverView();
			}
			
			ExamViewHolder holder = (ExamViewHolder) convertView.getTag();
			
			holder.tv_time.getPaint().setFakeBoldText(true);
			// Times are epoch milliseconds. The label shows the full start date and time, then
			// only the end clock time, joined by a dash.
			String startDate = DateUtils.formatDate(new Date(itemBean.l_exam_startDate), "yyyy-MM-dd HH:mm");
			String endDate = DateUtils.formatDate(new Date(itemBean.l_exam_endDate), "HH:mm");
			String time = startDate + "-" + endDate;
			
			holder.tv_time.setText(time);
			
			holder.tv_name.setText(itemBean.str_title);
			
			// Whole minutes, truncated: a 90-minute exam spans 5,400,000 ms, and 5,400,000 /
			// 60,000 = 90, shown as "90分钟".
			int minutes = (int) ((itemBean.l_exam_endDate - itemBean.l_exam_startDate) / (1000 * 60));
			
			holder.tv_year.setText(minutes + "分钟");
			
			holder.tv_score.setText(itemBean.i_totalScore + "分");
			
			holder.tv_source.setText(itemBean.str_source);
			
			holder.tv_price.setText("￥" + itemBean.d_price);
			// A zero price replaces the "￥" text set just above with "免费".
			if (itemBean.d_price == 0) {
				holder.tv_price.setText("免费");
			}
			
			if (editFlag) {
				holder.cb_tag.setVisibility(View.VISIBLE);
				// The checkbox carries its bean as tag, and its state is rebound on every call so
				// a recycled row does not keep another item's selection.
				holder.cb_tag.setTag(itemBean);
				holder.cb_tag.setChecked(itemBean.b_hasTaged);
			}else {
				holder.cb_tag.setVisibility(View.GONE);
			}
			
			return convertView;
		}
		
		private View generExamConverView(){
			View convertView = mInflater.inflate(R.layout.item_of_exam_online_cell, null);
			ExamViewHolder holder = new ExamViewHolder();
			
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_paper_time);
			
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_paper_name);
			
			holder.tv_year = (TextView) convertView.findViewById(R.id.tv_paper_year);
			
			holder.tv_score = (TextView) convertView.findViewById(R.id.tv_paper_score);
			
			holder.tv_source = (TextView) convertView.findViewById(R.id.tv_paper_source);
			
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_paper_price);
			
			holder.cb_tag = (CheckBox) convertView.findViewById(R.id.cb_paper_tag);
			
			convertView.setTag(holder);
			
			return convertView;
		}
	}
	
	/**
	 * Adds the selection checkbox to the holder fields shared with ExamOnlinePager.
	 */
	public static class ExamViewHolder extends ExamOnlinePager.EViewHolder{
		public CheckBox cb_tag;
	}
	

	@Override
	public void switch2EditMode() {
		editFlag = true;
		adapter.notifyDataSetChanged();
	}

	@Override
	public void switch2NormalMode() {
		editFlag = false;
		adapter.notifyDataSetChanged();
	}

	@Override
	public boolean isDataSourceisNull() {
		// Null and empty count alike, so a failed load and an empty load both report no data.
		return examItemList == null || examItemList.size() == 0;
	}

	@Override
	public int getDataSourceSize() {
		return !isDataSourceisNull() ? examItemList.size() : 0;
	}

	@Override
	public void cancelDataList() {
		ArrayList<Integer> idList = new ArrayList<Integer>();
		
		// Removing at i shifts the next item into slot i, so i is decremented to recheck that
		// slot. With [A tagged, B tagged, C], A goes at i=0, i returns to 0 and B goes, then C is
		// kept.
		for (int i=0; i<examItemList.size(); i++) {
			ExamItemBean itemBean = examItemList.get(i);
			if (itemBean.b_hasTaged == true) {
				idList.add(itemBean.i_id);
				
				examItemList.remove(i);
				i--;
			}
		}
		// The list and view change before the server call; onError only shows the reason and does
		// not put removed items back.
		adapter.notifyDataSetChanged();
		
		QzPersonalCenterModel.get().cancleAllPersonalCollectionByIdList(idList, goodsType, new QzBaseModel.ModelHandler() {
			@Override
			public void onSuccess(Object object) {
				ConstantUtils.showMsg(context, "删除成功");
			}
			@Override
			public void onError(String reason) {
				ConstantUtils.showMsg(context, reason);
			}
		});
	}
	
	@Override
	public void selecteAll(boolean isChecked) {
		int size = examItemList.size();
		
		for(int i=0; i<size; i++){
			ExamItemBean itemBean = examItemList.get(i);
			itemBean.b_hasTaged = isChecked;
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void refreshDataSet() {
		// Null-checked because this can be called before the first load has created the adapter.
		if (adapter != null) adapter.notifyDataSetChanged();
	}
}
