/*
 * Shows a pull-to-refresh grid of micro-lesson video items, in one or two columns by the column
 * type, for a given order type and product category. On initData it wires the listeners, fills the
 * grid from a cached JSON array picked by order type, then requests the first page from
 * QzWeikeVideoModel. Pulling down repeats that first-page request, and reaching the last item
 * requests the next page and appends it. videoItemList and pageNumber are shared by the adapter,
 * the click handler and both loaders, and setAdapter2GridView creates the adapter once and
 * afterwards only notifies it. Tapping an item opens CourseWeiKeActivity with that item's i_id.
 */
package com.mibenex.thinks.activity.second.pager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.mibenex.thinks.R;
import com.mibenex.thinks.activity.first.MainActivity.MViewHolder;
import com.mibenex.thinks.activity.third.CourseWeiKeActivity;
import com.mibenex.thinks.net.model.QzBaseModel.ModelHandler;
import com.mibenex.thinks.net.model.QzWeikeVideoModel;
import com.mibenex.thinks.net.webservices.beans.WeiKeVideoItemBean;
import com.mibenex.thinks.utils.CacheKeySet;
import com.mibenex.thinks.utils.CacheUtils;
import com.mibenex.thinks.utils.ConstantUtils;
import com.mibenex.thinks.utils.ConstantVariable;
import com.mibenex.thinks.utils.JsonParser;
import com.mibenex.thinks.utils.OrderType;
import com.mibenex.thinks.utils.Type_Columns;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class WeiKeListPager extends BaseSecondPager {

	private PullToRefreshGridView gv_main;
	private OrderType orderType;
	private ArrayList<WeiKeVideoItemBean> videoItemList;
	private ListPagerAdapter adapter;

	private final int pageSize = ConstantVariable.PAGE_SIZE;
	/**
	 * Page last requested: reset to the first page on refresh, raised before each load-more and
	 * lowered again on error, so a failed page is asked for again next time.
	 */
	private int pageNumber = ConstantVariable.FIRST_PAGE_NUMBER;
	private String productCategory = "";
	private int productCategoryId = 0;

	public WeiKeListPager(Activity context, Type_Columns type, OrderType orderType, String productCategory, int productCategoryId) {
		super(context, type);
		this.orderType = orderType;
		this.productCategory = productCategory;
		this.productCategoryId = productCategoryId;
	}

	@Override
	protected View initView() {
		View view = View.inflate(context, R.layout.layout_grid_detail_view, null);
		gv_main = (PullToRefreshGridView) view.findViewById(R.id.gv_grid_detail_view);
		// COLUMN_ONE gives one column; every other column type gives two.
		gv_main.getRefreshableView().setNumColumns(type == Type_Columns.COLUMN_ONE ? 1 : 2);
		return view;
	}

	@Override
	public void initData() {
		// Listeners are set first so the grid has its mode before loading, and the cache is read
		// before the network call so cached items show until the server answers.
		initListener();
		getDataFromCache();
		getDataFromNet();
	}

	/* 根据缓存数据源给GridView初始化 */
	private void getDataFromCache() {
		try {
			// HOT reads the hot cache key and any other order reads the latest cache key; the
			// category is not part of the key.
			String cacheKey = orderType == OrderType.HOT ? CacheKeySet.VK_COURSE_HOT_CACHE : CacheKeySet.VK_COURSE_LAST_CACHE;
			String cacheStr = CacheUtils.getString(cacheKey);
			JSONArray jsonArray = new JSONArray(cacheStr);
			videoItemList = JsonParser.parseJsonArray2WeikeVideoItemList(jsonArray);
			setAdapter2GridView();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initListener() {
		gv_main.setMode(Mode.PULL_FROM_START);
		gv_main.setOnRefreshListener(new OnRefreshListener<GridView>() {
			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				new GetDataTask().execute();
			}
		});
		gv_main.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// Raised before the request so it asks for the page after the last one loaded,
				// e.g. page 2 right after the first page.
				pageNumber++;
				QzWeikeVideoModel.get().getWeikeVideoByPage(orderType, pageSize, pageNumber, productCategory, productCategoryId, new ModelHandler() {
					@Override
					public void onSuccess(Object object) {
						if (object != null) {
							@SuppressWarnings("unchecked")
							ArrayList<WeiKeVideoItemBean> itemList = (ArrayList<WeiKeVideoItemBean>) object;
							// The list can still be null if neither the cache nor the first
							// request filled it.
							if (videoItemList == null) videoItemList = new ArrayList<>();
							videoItemList.addAll(itemList);
							adapter.notifyDataSetChanged();
							ConstantUtils.showMsg(context, "加载更多数据成功");
						}
					}

					@Override
					public void onError(String reason) {
						// Undo the increment so the next scroll to the end asks for the same page
						// again.
						pageNumber--;
						ConstantUtils.showMsg(context, reason);
					}
				});
			}
		});

		gv_main.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, CourseWeiKeActivity.class);
				// position indexes videoItemList directly, the same list the adapter draws from.
				intent.putExtra(ConstantVariable.ToCourseWeiKeActivity, videoItemList.get(position).i_id);
				context.startActivity(intent);
			}
		});
	}

	private class GetDataTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			// A refresh always restarts at the first page, and its success handler replaces the
			// whole list instead of appending.
			pageNumber = ConstantVariable.FIRST_PAGE_NUMBER;
			QzWeikeVideoModel.get().getWeikeVideoByPage(orderType, pageSize, pageNumber, productCategory, productCategoryId, new ModelHandler() {
				@SuppressWarnings("unchecked")
				@Override
				public void onSuccess(Object object) {
					if (object != null) {
						// A null result keeps the previous list, e.g. the cached items.
						videoItemList = (ArrayList<WeiKeVideoItemBean>) object;
					}
					setAdapter2GridView();
				}

				@Override
				public void onError(String reason) {
					// The adapter is still set or refreshed on error so cached items stay visible.
					setAdapter2GridView();
					ConstantUtils.showMsg(context, reason);
				}
			});
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The mode goes to DISABLED around onRefreshComplete and then back to PULL_FROM_START,
			// so after each load only pull-down refresh is enabled.
			gv_main.setMode(Mode.DISABLED);
			gv_main.onRefreshComplete();
			gv_main.setMode(Mode.PULL_FROM_START);
			super.onPostExecute(result);
		}
	}

	private void getDataFromNet() {
		new GetDataTask().execute();
	}

	/**
	 * The adapter reads videoItemList directly, so even after the list reference is replaced a
	 * notifyDataSetChanged is enough to redraw.
	 */
	protected void setAdapter2GridView() {
		if (adapter == null) {
			// 首次使用要设置适配器，再次则刷新数据
			adapter = new ListPagerAdapter(context);
			gv_main.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	private class ListPagerAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater mInflater;

		public ListPagerAdapter(Context context) {
			super();
			this.context = context;
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// A null list is shown as an empty grid.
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
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_of_main_weike_cell, null);
				MViewHolder holder = new MViewHolder();
				holder.cover = (ImageView) convertView.findViewById(R.id.iv_main_cell_paper_cover);
				holder.title = (TextView) convertView.findViewById(R.id.tv_main_cell_paper_name);
				holder.detail = (TextView) convertView.findViewById(R.id.tv_main_cell_paper_detail);
				holder.price = (TextView) convertView.findViewById(R.id.tv_main_cell_paper_price);
				convertView.setTag(holder);
			}
			// Recycled cells reuse the holder set as tag when the cell was first inflated.
			MViewHolder holder = (MViewHolder) convertView.getTag();
			final WeiKeVideoItemBean itemBean = getItem(position);

			Picasso.with(context)//
					.load(itemBean.str_imageUrl)//
					.placeholder(R.drawable.weike_paper_sample_of_mainface)//
					.into(holder.cover);//
			holder.title.setText(itemBean.str_name);
			holder.detail.setTextColor(Color.GRAY);
			// Hit count followed by the label meaning people studying.
			holder.detail.setText(itemBean.i_hits + "人学习");
			// A price of exactly zero shows the free label; any other price shows the yuan sign
			// and the value formatted by ConstantUtils.getTwoDecimal.
			if (itemBean.d_new_price == 0) {
				holder.price.setText("免费");
			} else {
				holder.price.setText("￥" + ConstantUtils.getTwoDecimal(itemBean.d_new_price));
			}
			return convertView;
		}
	}
}
