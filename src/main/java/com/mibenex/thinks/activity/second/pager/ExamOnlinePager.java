/*
 * Shows a pull-to-refresh list of online exam papers of one category, with the paper type fixed to
 * exam. initData shows the cached exam list, then GetDataTask loads page one from the network and
 * replaces examItemList, and then the listeners are set. Pull-down reloads page one; reaching the
 * end fetches the next page and appends it. updateListView creates the adapter once and later only
 * notifies it. Each row shows the paper's time span, length in minutes, score, source and price,
 * and a tap opens the paper page with its bean.
 */
package com.mibenex.thinks.activity.second.pager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mibenex.thinks.R;
import com.mibenex.thinks.activity.third.ExamDetailWebViewActivity;
import com.mibenex.thinks.net.model.QzBaseModel;
import com.mibenex.thinks.net.model.QzOnLineExamModel;
import com.mibenex.thinks.net.webservices.beans.ExamItemBean;
import com.mibenex.thinks.utils.CacheKeySet;
import com.mibenex.thinks.utils.CacheUtils;
import com.mibenex.thinks.utils.ConstantUtils;
import com.mibenex.thinks.utils.ConstantVariable;
import com.mibenex.thinks.utils.DateUtils;
import com.mibenex.thinks.utils.JsonParser;
import com.mibenex.thinks.utils.Type_Columns;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 功 能：在线组卷，ListView显示
 * 
 */
public class ExamOnlinePager extends BaseSecondPager {

	private PullToRefreshListView	lv_main;

	private ListPagerAdapter			adapter;

	private int						pageSize		= ConstantVariable.PAGE_SIZE;
	/**
	 * Paging state: pageNumber goes back to the first page on each refresh, rises by one on
	 * load-more and drops back if that load fails.
	 */
	private int						pageNumber	= ConstantVariable.FIRST_PAGE_NUMBER;
	/**
	 * Paper type sent with every request; inside this class this field hides the base class's
	 * type, so the name type here always means this value.
	 */
	private ExamItemBean.PaperType	type			= ExamItemBean.PaperType.exam;
	/**
	 * This default is replaced by the constructor argument before any request is made.
	 */
	private String					productCategory		= "categoryId";
	private int						productCategoryId		= 0;

	/**
	 * 从后台获取的数据结果，放入List中
	 */
	public ArrayList<ExamItemBean>	examItemList;

	public ExamOnlinePager(Activity activity, Type_Columns type, String productCategory, int productCategoryId){
		super(activity, type);
		this.productCategory = productCategory;
		this.productCategoryId = productCategoryId;
	}

	@Override
	protected View initView(){
		// ListView的布局
		View view = View.inflate(context, R.layout.pull_to_refresh_listview_inside, null);

		lv_main = (PullToRefreshListView) view.findViewById(R.id.lv_pull_to_refresh_listview);

		// Only the list itself is returned as rootView, as in the other list pager.
		return lv_main;
	}

	@Override
	public void initData(){
		// 获取缓存数据和网络数据，并刷新界面
		getDataFromCache();

		getDataFromNet();
		// 初始化下拉刷新、点击跳转监听
		initListener();
	}

	/**
	 * @Title: getDataFromCache
	 * @Description: 获取缓存数据
	 */
	private void getDataFromCache(){
		try {
			// 获取缓存数据
			String cacheStr = CacheUtils.getString(CacheKeySet.EXAM_CACHE);
			// A cache string that does not parse as a JSON array throws JSONException, which is
			// caught below and leaves examItemList and the adapter as they were.
			JSONArray jsonArray = new JSONArray(cacheStr);
			// 解析Json数据
			examItemList = JsonParser.parseJsonArray2ExamItemList(jsonArray);
			updateListView();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @Title: initListener
	 * @Description: 初始化下拉刷新、点击跳转监听
	 */
	private void initListener(){
		// 下拉刷新
		// 下拉，刷新一次；上拉，加载刷新一次
		lv_main.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		lv_main.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			// 下拉刷新，重新获取网络数据，解析
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView){
				// Uses the same task as the initial load, so a refresh keeps only page one and
				// drops any appended pages.
				new GetDataTask().execute();// 重新获取网络数据，解析
			}

		});

		// 上拉加载更多，设置监听
		lv_main.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible(){
				// The page is advanced before the request and restored on error, so the next
				// scroll to the end asks for the failed page again.
				pageNumber++;
				// Asks for the page after the last one loaded, with the same paper type and
				// category as page one.
				QzOnLineExamModel.get().getOnLineExamListByPage(pageSize, pageNumber, type, productCategory,
						productCategoryId, new QzBaseModel.ModelHandler() {

							@Override
							public void onSuccess(Object object){
								if (object != null) {
									ArrayList<ExamItemBean> itemList = (ArrayList<ExamItemBean>) object;
									// Appends to the current list, or to an empty one when neither
									// the cache nor a first-page load has set it.
									if (examItemList == null) examItemList = new ArrayList<>();
									examItemList.addAll(itemList);// 在已有数据基础上，增加
									updateListView();
									ConstantUtils.showMsg(context, "请再次上拉");
								}

							}

							@Override
							public void onError(String reason){
								pageNumber--;
								ConstantUtils.showMsg(context, reason);
							}
						});
			}

		});
		// 设置点击事件，跳转到试卷详情界面
		lv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// position includes the header row of the pull-to-refresh list, so the bean is at
			// position minus one in examItemList.
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id){
				// 跳转到试卷考试页面
				Intent intent = new Intent(context, ExamDetailWebViewActivity.class);
				// 使用intent传递Bean类对象
				intent.putExtra(ConstantVariable.ToExamDetailActivity, examItemList.get(position - 1));
				context.startActivity(intent);
			}
		});
	}

	/**
	 * @Title: getDataFromNet
	 * @Description: 从网络获取ExamList数据
	 */
	private void getDataFromNet(){
		new GetDataTask().execute();
	}

	/**
	 * @ClassName: GetDataTask
	 * @Description: 刷新，获取网络数据，解析，更新列表
	 */
	private class GetDataTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute(){
			super.onPreExecute();
			// Pulling is switched off while the task runs, so another pull cannot start a second
			// refresh until onPostExecute turns it back on.
			lv_main.setMode(PullToRefreshBase.Mode.DISABLED);
		}

		@Override
		protected Void doInBackground(Void... params){
			pageNumber = ConstantVariable.FIRST_PAGE_NUMBER;// 一定要先复位，页码，刷新时候，只要第一页数据即可。
			// The list and view change only inside this handler; doInBackground itself always
			// returns null.
			QzOnLineExamModel.get().getOnLineExamListByPage(pageSize, pageNumber, type, productCategory,
					productCategoryId, new QzBaseModel.ModelHandler() {

						@Override
						public void onSuccess(Object object){
							if (object != null) {
								examItemList = (ArrayList<ExamItemBean>) object;
								updateListView();
							}

						}

						@Override
						public void onError(String reason){
							// Even on failure the current list, such as the cached one, is pushed
							// to the view before the error message is shown.
							updateListView();
							ConstantUtils.showMsg(context, reason);
						}
					});

			return null;
		}

		@Override
		protected void onPostExecute(Void result){
			// Closes the refresh header, then re-enables pulling that onPreExecute switched off.
			lv_main.onRefreshComplete();// 取消下拉
			lv_main.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			super.onPostExecute(result);
		}

	}

	/**
	 * @Title: updateListView
	 * @Description: 有数据（网络/缓存），将数据显示到ListView
	 * @return void
	 */
	protected void updateListView(){
		// The adapter is built on the first call only; later calls notify it, because getCount and
		// getItem read examItemList directly, even after it has been replaced.
		if (adapter == null) {
			adapter = new ListPagerAdapter(context);
			lv_main.setAdapter(adapter);
		} else {
			// 如果已有适配器，就不需要再创建适配器，而是，使用原来的适配器来刷新界面。
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * @ClassName: ListPagerAdapter 
	 * @Description: 试卷列表的ListView适配器
	 *
	 */
	private class ListPagerAdapter extends BaseAdapter {
		private LayoutInflater	mInflater;

		public ListPagerAdapter(Context c){
			/*
			 * 上下文 LayoutInflater表示的就是在你应用程序的环境下的view层的界面的界面配置，
			 * 通过这个也可以找到自己定义的view,使用view下面的inflate来添加一个视图。
			 * 简要来说可以通过LayoutInflater的inflate来生成一个View
			 */
			this.mInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount(){
			// A null list means zero rows, so attaching the adapter after a failed first load
			// shows an empty list.
			return examItemList != null ? examItemList.size() : 0;
		}

		@Override
		public ExamItemBean getItem(int position){
			return examItemList != null ? examItemList.get(position) : null;
		}

		@Override
		public long getItemId(int position){
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent){
			EViewHolder viewHolder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_of_exam_online_cell, null);
				viewHolder = new EViewHolder();

				viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_paper_time);
				viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_paper_name);
				viewHolder.tv_year = (TextView) convertView.findViewById(R.id.tv_paper_year);
				viewHolder.tv_score = (TextView) convertView.findViewById(R.id.tv_paper_score);
				viewHolder.tv_source = (TextView) convertView.findViewById(R.id.tv_paper_source);
				viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_paper_price);

				convertView.setTag(viewHolder);// 组装viewholder
			}

			// Read from the tag on both paths, so recycled and newly inflated rows are filled
			// alike.
			viewHolder = (EViewHolder) convertView.getTag();

			ExamItemBean itemBean = getItem(position);

			// 时间
			viewHolder.tv_time.getPaint().setFakeBoldText(true);
			// The start is formatted with date and time and the end with time only, and the two
			// are joined by a dash into one label.
			String str_startTime = DateUtils.formatDate(new Date(itemBean.l_exam_startDate), "yyyy-MM-dd HH:mm");
			String str_endTime = DateUtils.formatDate(new Date(itemBean.l_exam_endDate), "HH:mm");
			String str_time = str_startTime + "-" + str_endTime;
			viewHolder.tv_time.setText(str_time);
			// 名称
			viewHolder.tv_name.setText(itemBean.str_title);
			// 时长
			long duration = (itemBean.l_exam_endDate - itemBean.l_exam_startDate) / (1000 * 60);
			int paperTime = (int) duration;
			viewHolder.tv_year.setText(paperTime + "分钟");
			// 分数
			viewHolder.tv_score.setText(itemBean.i_totalScore + "分");
			// 来源
			viewHolder.tv_source.setText(itemBean.str_source);
			// 价格
			viewHolder.tv_price.setText("￥" + itemBean.d_price);
			// A zero price overrides the text set just above, so 0.0 shows 免费, while 25.0 shows
			// ￥25.0 because the double is concatenated as it is.
			if (itemBean.d_price == 0) {
				viewHolder.tv_price.setText("免费");
			}

			return convertView;
		}

	}

	/**
	 * Holds one row's six text views, so getView looks them up only once per inflated row.
	 */
	public static class EViewHolder {

		public TextView	tv_time;
		public TextView	tv_name;
		public TextView	tv_year;
		public TextView	tv_score;
		public TextView	tv_source;
		public TextView	tv_price;

	}
}
