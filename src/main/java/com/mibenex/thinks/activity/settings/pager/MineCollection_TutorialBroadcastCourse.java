/*
 * Shows the user's collected live-broadcast tutorial courses in a pull-to-refresh grid, with
 * paging and an edit mode for removing entries. GetDataTask reloads the first page from
 * QzPersonalCenterModel and passes the result to setAdapter2GridView, which attaches
 * ListPagerAdapter once and afterwards only notifies it. Scrolling to the last cell fetches the
 * next page and appends it to videoItemList. The list, pageNumber and the inherited editFlag are
 * shared by the listeners, the adapter and the edit-mode methods. Each cell shows a cover, a name,
 * and either a live label or the scheduled time range, plus a selection checkbox in edit mode.
 */
package com.mibenex.thinks.activity.settings.pager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.mibenex.thinks.R;
import com.mibenex.thinks.activity.first.MainActivity;
import com.mibenex.thinks.activity.third.TutorialBroadcastCourseActivity;
import com.mibenex.thinks.net.model.QzBaseModel;
import com.mibenex.thinks.net.model.QzPersonalCenterModel;
import com.mibenex.thinks.net.webservices.beans.GoodsType;
import com.mibenex.thinks.net.webservices.beans.TutorialBroadcastItemBean;
import com.mibenex.thinks.utils.ConstantUtils;
import com.mibenex.thinks.utils.ConstantVariable;
import com.mibenex.thinks.utils.DateUtils;
import com.mibenex.thinks.utils.Type_Columns;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;

public class MineCollection_TutorialBroadcastCourse extends CollectionBasePager {

	private PullToRefreshGridView gv_main;
	
	/**
	 * Backing list the adapter reads directly; null until a load returns data, and set back to
	 * null when a reload returns null.
	 */
	private ArrayList<TutorialBroadcastItemBean> videoItemList;
	private ListPagerAdapter adapter;
	
	/**
	 * Page counter shared by reload and load-more: a reload resets it to the first page and
	 * load-more advances it.
	 */
	private int pageNumber = ConstantVariable.FIRST_PAGE_NUMBER;
	private final int pageSize = ConstantVariable.PAGE_SIZE;
	
	/**
	 * The same category goes with the list request and the cancellation request, so both address
	 * broadcast-course collections.
	 */
	private GoodsType goodsType = GoodsType.lvb;
	
	public MineCollection_TutorialBroadcastCourse(Activity activity, Type_Columns type) {
		super(activity, type);
	}

	@Override
	protected View initView() {
		View converView = View.inflate(context, R.layout.layout_grid_detail_view, null);
		gv_main = (PullToRefreshGridView) converView.findViewById(R.id.gv_grid_detail_view);
		return converView;
	}
	
	@Override
	public void initData() {
		super.initData();
		ConstantUtils.showErrorInfo("MineCollection_TutorialBroadcastCourse");
		
		// One column when the pager type is COLUMN_ONE, two for any other type.
		gv_main.getRefreshableView().setNumColumns((Type_Columns.COLUMN_ONE == type) ? 1 : 2);
		
		initListener();
		getDataFromNet();
	}
	
	private void initListener() {
		// Only a pull down from the top triggers a reload; further pages come from the last-item
		// listener.
		gv_main.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		
		gv_main.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				new GetDataTask().execute();
			}
		});
		
		gv_main.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				//到达listview底部时,调用相应业务处理新增加资源
				//刷新UI/遍历list集合
				pageNumber ++ ;

				QzPersonalCenterModel.get().getPersonalCollectionListByType(pageSize, pageNumber, goodsType, new QzBaseModel.ModelHandler() {
					@Override
					public void onSuccess(Object object) {
						if (object != null) {
							ArrayList<TutorialBroadcastItemBean> itemList = (ArrayList<TutorialBroadcastItemBean>) object;
							// The list is null when the first load returned nothing, so one is
							// created before appending.
							if (videoItemList == null) videoItemList = new ArrayList<>();
							videoItemList.addAll(itemList);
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
		
		gv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Grid positions index videoItemList directly.
				TutorialBroadcastItemBean itemBean = videoItemList.get(position);
				if (editFlag) {
					itemBean.b_hasTaged = !itemBean.b_hasTaged;
					adapter.notifyDataSetChanged();
				}else{
					
					Intent detailIntent = new Intent(context, TutorialBroadcastCourseActivity.class);
					// Only the course id goes to the detail screen, not the bean.
					detailIntent.putExtra(ConstantVariable.ToTutorialBroadcastCourseActivity, itemBean.i_id);
					context.startActivity(detailIntent);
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
	protected void setAdapter2GridView() {
		// Created and attached once; later reloads only notify it, because it reads videoItemList
		// on each call.
		if (adapter == null) {
			adapter = new ListPagerAdapter(context);
			gv_main.setAdapter(adapter);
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
			gv_main.setMode(PullToRefreshBase.Mode.DISABLED);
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
						videoItemList = (ArrayList<TutorialBroadcastItemBean>) object;
					}else {
						videoItemList = null;
					}
					// Called on both outcomes, so the adapter used directly by the edit-mode
					// methods and load-more exists even after a failed first load.
					setAdapter2GridView();
				}
				@Override
				public void onError(String reason) {
					setAdapter2GridView();
					ConstantUtils.showMsg(context, reason);
				}
			});
			return null;
		}
		
		//刷新UI
		@Override
		protected void onPostExecute(Void result) {
			gv_main.onRefreshComplete();
			gv_main.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			super.onPostExecute(result);
		}
		
	}
	
	private class ListPagerAdapter extends BaseAdapter{
		private LayoutInflater mInflater;
		private Context context;
		
		public ListPagerAdapter(Context context) {
			// Keeps the constructor's context for Picasso and resources; inside this adapter it
			// shadows the pager's own context.
			this.context = context;
			mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		@Override
		public int getCount() {
			return videoItemList != null ? videoItemList.size() : 0;
		}

		@Override
		public TutorialBroadcastItemBean getItem(int position) {
			return videoItemList != null ? videoItemList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A holder is built only for a newly inflated cell; recycled cells reuse the holder
			// stored in their tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_of_main_weike_cell, null);
				MainActivity.MViewHolder holder = new MainActivity.MViewHolder();
				holder.cover = (ImageView) convertView.findViewById(R.id.iv_main_cell_paper_cover);
				holder.title = (TextView) convertView.findViewById(R.id.tv_main_cell_paper_name);
				holder.detail = (TextView) convertView.findViewById(R.id.tv_main_cell_paper_detail);
				holder.cb_tag = (CheckBox) convertView.findViewById(R.id.cb_main_cell_paper_tag);
				
				convertView.setTag(holder);
			}
			
			MainActivity.MViewHolder holder = (MainActivity.MViewHolder) convertView.getTag();
			
			TutorialBroadcastItemBean itemBean = getItem(position);
			
			if (itemBean == null) return null;
			
			// Picasso shows the placeholder until the cover arrives and binds the result to this
			// cell's ImageView.
			Picasso.with(context).load(itemBean.str_imageUrl).placeholder(R.drawable.weike_paper_sample_of_mainface).into(holder.cover);
			holder.title.setText(itemBean.str_name);
			
			Date curDate = new Date();
			Date start_date = new Date(itemBean.time_start);
			Date end_date = new Date(itemBean.time_end);
			// Live only when the current time is strictly after the start and before the end; at
			// exactly the start or end time, or outside the range, the schedule is shown instead.
			if (curDate.after(start_date) && curDate.before(end_date)) {
				holder.detail.setTextColor(context.getResources().getColor(R.color.theme));
				holder.detail.setText("直播中");
			}else {
				//刷课时间 设置日期格式
				try {
					// The start shows month, day and clock time; the end shows only clock time.
					// The two are joined by a dash.
					String startStr = DateUtils.dateToString(start_date, "M月d日 HH:mm");
					String endStr = DateUtils.dateToString(end_date, "HH:mm");
					// The color is reset to gray because a recycled cell may still carry the theme
					// color from a live item.
					holder.detail.setTextColor(Color.GRAY);
					holder.detail.setText(startStr + "-" + endStr);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			if (editFlag) {
				holder.cb_tag.setVisibility(View.VISIBLE);
				// The checkbox carries its bean as tag, and its state is rebound on every call so
				// a recycled cell does not keep another item's selection.
				holder.cb_tag.setTag(itemBean);
				holder.cb_tag.setChecked(itemBean.b_hasTaged);
			}else {
				holder.cb_tag.setVisibility(View.GONE);
			}
			
			return convertView;
		}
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
		return videoItemList == null || videoItemList.size() == 0;
	}

	@Override
	public int getDataSourceSize() {
		return !isDataSourceisNull() ? videoItemList.size() : 0;
	}

	@Override
	public void cancelDataList() {
		ArrayList<Integer> idList = new ArrayList<Integer>();
		
		// Removing at i shifts the next item into slot i, so i is decremented to recheck it. With
		// [A tagged, B, C tagged], A goes at i=0, B is kept at index 0, and C goes at index 1.
		for (int i=0; i<videoItemList.size(); i++) {
			TutorialBroadcastItemBean itemBean = videoItemList.get(i);
			if (itemBean.b_hasTaged == true) {
				idList.add(itemBean.i_id);
				
				videoItemList.remove(i);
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
		// Every loaded item gets the same flag, then one redraw updates all visible checkboxes.
		int size = videoItemList.size();
		
		for(int i=0; i<size; i++){
			TutorialBroadcastItemBean itemBean = videoItemList.get(i);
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
