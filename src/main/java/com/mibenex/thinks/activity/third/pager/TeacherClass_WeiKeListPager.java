/*
 * Shows a two-column, pull-to-refresh grid of a teacher's video items, fetched page by page
 * through QzTeacherClassModel. initData sets the columns, wires the listeners and starts
 * GetDataTask, which resets to the first page and replaces videoItemList. Reaching the last
 * visible item fetches the next page and appends it to the same list. Both paths share pageNumber
 * and videoItemList, and ListPagerAdapter reads videoItemList directly, so a change shows only
 * after setAdapter2GridView or notifyDataSetChanged. Tapping a cell opens CourseWeiKeActivity with
 * that item's id.
 */
package com.mibenex.thinks.activity.third.pager;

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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.mibenex.thinks.R;
import com.mibenex.thinks.activity.first.MainActivity;
import com.mibenex.thinks.activity.third.CourseWeiKeActivity;
import com.mibenex.thinks.net.model.QzBaseModel;
import com.mibenex.thinks.net.model.QzTeacherClassModel;
import com.mibenex.thinks.net.webservices.beans.WeiKeVideoItemBean;
import com.mibenex.thinks.utils.ConstantUtils;
import com.mibenex.thinks.utils.ConstantVariable;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class TeacherClass_WeiKeListPager extends BaseThirdPager {
	private final int pageSize = ConstantVariable.PAGE_SIZE;
	/**
	 * Page currently loaded: the refresh task resets it to FIRST_PAGE_NUMBER, and each load-more
	 * raises it by one before requesting.
	 */
	private int pageNumber = ConstantVariable.FIRST_PAGE_NUMBER;
	private PullToRefreshGridView gv_main;
	private ListPagerAdapter adapter;
	/**
	 * Backing list for the adapter; it is null until the first successful load, replaced by a
	 * refresh and grown by load-more.
	 */
	private ArrayList<WeiKeVideoItemBean> videoItemList;
	private int i_TeacherID;

	public TeacherClass_WeiKeListPager(Activity context,int i_TeacherID) {
		super(context);
		this.i_TeacherID = i_TeacherID;
	}

	@Override
	public View initView() {
		View view = View.inflate(context, R.layout.layout_grid_detail_view,
				null);
		gv_main = (PullToRefreshGridView) view
				.findViewById(R.id.gv_grid_detail_view);

		return view;
	}

	@Override
	public void initData() {
		gv_main.getRefreshableView().setNumColumns(2);
		initListener();
		getDataFromNet();
	}

	private void initListener() {
		// Only a pull down from the top triggers onRefresh; further pages come from the last-item
		// listener below.
		gv_main.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START);
		gv_main.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				new GetDataTask().execute();
			}
		});

		gv_main.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// Advanced before the request so the callback fetches the next page; onError steps
				// it back.
				pageNumber++;
				QzTeacherClassModel.get().getTeacherClassWeiKeList(
						i_TeacherID, pageSize, pageNumber,
						new QzBaseModel.ModelHandler() {

							@SuppressWarnings("unchecked")
							@Override
							public void onSuccess(Object object) {
								if (object != null) {
									ArrayList<WeiKeVideoItemBean> itemList = (ArrayList<WeiKeVideoItemBean>) object;
									// A load-more can succeed before any refresh has set the list,
									// so the list is created here before appending.
									if (videoItemList == null) videoItemList = new ArrayList<>();
									videoItemList.addAll(itemList);
									adapter.notifyDataSetChanged();
									ConstantUtils.showMsg(context, "加载更多数据成功");
								}
							}

							@Override
							public void onError(String reason) {
								// Undoes the increment so the next scroll to the end asks for the
								// same page again: with page 1 shown, a failed request for page 2
								// returns pageNumber to 1, and the next attempt asks for 2 again.
								pageNumber--;
								// Reasons containing "Found" are not shown to the user; any other
								// reason is.
								if (!(reason.contains("Found"))) {
									ConstantUtils.showMsg(context, reason);
								}
							}
						});
			}
		});

		gv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(context, CourseWeiKeActivity.class);
				// The tapped position indexes videoItemList directly, and that item's i_id is what
				// CourseWeiKeActivity receives.
				intent.putExtra(ConstantVariable.ToCourseWeiKeActivity, videoItemList.get(position).i_id);
				context.startActivity(intent);
			}

		});
	}

	private void getDataFromNet() {
		new GetDataTask().execute();
	}

	/**
	 * Creates and attaches the adapter only on the first call; later calls just redraw the grid
	 * from the current videoItemList.
	 */
	protected void setAdapter2GridView() {
		if (adapter == null) {
			adapter = new ListPagerAdapter(context);
			gv_main.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	private class GetDataTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// Every refresh starts over from the first page, so a later load-more continues from
			// there.
			pageNumber = ConstantVariable.FIRST_PAGE_NUMBER;
			QzTeacherClassModel.get().getTeacherClassWeiKeList(i_TeacherID,pageSize,
					pageNumber, new QzBaseModel.ModelHandler() {

						@SuppressWarnings("unchecked")
						@Override
						public void onSuccess(Object object) {
							if (object != null) {
								// Replaces the whole list rather than appending, which discards
								// pages added by earlier load-more calls.
								videoItemList = (ArrayList<WeiKeVideoItemBean>) object;
								setAdapter2GridView();
							}
						}

						@Override
						public void onError(String reason) {
							// Called even on failure so the grid still gets an adapter, which
							// reports zero items while videoItemList is null.
							setAdapter2GridView();
							if (!(reason.contains("Found"))) {
								ConstantUtils.showMsg(context, reason);
							}
						}
					});

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Ends the refresh indicator with the mode briefly disabled around onRefreshComplete,
			// then restores pull-from-top so the next pull works.
			gv_main.setMode(PullToRefreshBase.Mode.DISABLED);
			gv_main.onRefreshComplete();
			gv_main.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			super.onPostExecute(result);
		}

	}

	private class ListPagerAdapter extends BaseAdapter {

		private Context context;
		private LayoutInflater mInflater;

		public ListPagerAdapter(Context context) {
			this.context = context;
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// A null list counts as empty, so the grid can be bound before any data arrives.
			return videoItemList != null ? videoItemList.size() : 0;
		}

		@Override
		public WeiKeVideoItemBean getItem(int position) {
			return videoItemList != null ? videoItemList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MainActivity.MViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.item_of_main_weike_cell, null);
				holder = new MainActivity.MViewHolder();
				holder.cover = (ImageView) convertView
						.findViewById(R.id.iv_main_cell_paper_cover);
				holder.title = (TextView) convertView
						.findViewById(R.id.tv_main_cell_paper_name);
				holder.detail = (TextView) convertView
						.findViewById(R.id.tv_main_cell_paper_detail);
				holder.price = (TextView) convertView
						.findViewById(R.id.tv_main_cell_paper_price);
				convertView.setTag(holder);
			}
			// The holder is read from the tag in both branches, so a new view and a recycled one
			// are filled the same way.
			holder = (MainActivity.MViewHolder) convertView.getTag();
			WeiKeVideoItemBean itemBean = getItem(position);
			Picasso.with(context)
					.load(itemBean.str_imageUrl)
					.placeholder(R.drawable.weike_paper_sample_of_mainface)
					.into(holder.cover);
			holder.title.setText(itemBean.str_name);
			holder.detail.setTextColor(Color.GRAY);
			holder.detail.setText(itemBean.i_hits + "人学习");
			// A price of exactly 0.0 shows the free label; any other value is shown after a yuan
			// sign, formatted by ConstantUtils.getTwoDecimal.
			if (itemBean.d_new_price == 0.0) {
				holder.price.setText("免费");
			} else {
				holder.price.setText("￥"
						+ ConstantUtils.getTwoDecimal(itemBean.d_new_price));
			}

			return convertView;
		}

	}
}
