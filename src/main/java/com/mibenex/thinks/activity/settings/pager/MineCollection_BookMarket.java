/*
 * Lists the user's collected book-market items (goods type tushu) in a pull-to-refresh list. A
 * refresh or the first load resets pageNumber to the first page and replaces the whole list.
 * Reaching the last row fetches the next page and appends it. In edit mode a tap toggles the
 * item's b_hasTaged flag and rows show a checkbox. cancelDataList removes the tagged items
 * locally, then sends their ids to the server. bookMarketItemList, pageNumber, editFlag and the
 * adapter are shared by all of these paths; the adapter exists only after the first load callback
 * has called setAdapter2GridView.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mibenex.thinks.R;
import com.mibenex.thinks.activity.first.SearchActivity;
import com.mibenex.thinks.activity.third.BookDetailActivity;
import com.mibenex.thinks.net.model.QzBaseModel;
import com.mibenex.thinks.net.model.QzPersonalCenterModel;
import com.mibenex.thinks.net.webservices.beans.BookMarketItemBean;
import com.mibenex.thinks.net.webservices.beans.GoodsType;
import com.mibenex.thinks.utils.ConstantUtils;
import com.mibenex.thinks.utils.ConstantVariable;
import com.mibenex.thinks.utils.Type_Columns;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MineCollection_BookMarket extends CollectionBasePager {
	
	private PullToRefreshListView lv_main;
	private ListPagerAdapter adapter;
	/**
	 * Null means nothing has loaded yet, or the server returned null; the adapter and size methods
	 * treat that as zero rows.
	 */
	private ArrayList<BookMarketItemBean> bookMarketItemList;
	
	private final int pageSize			 	=ConstantVariable.PAGE_SIZE;
	/**
	 * Page currently loaded: a refresh resets it to the first page, and each end-of-list load
	 * raises it by one.
	 */
	private int pageNumber 					=ConstantVariable.FIRST_PAGE_NUMBER;
	private GoodsType goodsType				=GoodsType.tushu;
	
	public MineCollection_BookMarket(Activity context, Type_Columns type) {
		super(context, type);
	}

	@Override
	protected View initView() {
		lv_main = (PullToRefreshListView) View.inflate(context, R.layout.pull_to_refresh_listview_inside, null)
																												.findViewById(R.id.lv_pull_to_refresh_listview);
		return lv_main;
	}

	@Override
	public void initData() {
		// Resets isInit before the first load is started.
		super.initData();
		ConstantUtils.showErrorInfo("MineCollection_BookMarket");
		getDataFromNet();
		initListener();
	}
	
	private void initListener() {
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
				//加载更多数据
				//用pageNumber的方式;
				pageNumber++;
				QzPersonalCenterModel.get().getPersonalCollectionListByType(pageSize, pageNumber, goodsType, new QzBaseModel.ModelHandler() {
					
					@Override
					public void onSuccess(Object object) {
						if (object != null) {
							ArrayList<BookMarketItemBean> itemList = (ArrayList<BookMarketItemBean>) object;
							// Guards the case where the first load returned null, so appended
							// pages still get a list.
							if (bookMarketItemList == null) bookMarketItemList = new ArrayList<>();
							bookMarketItemList.addAll(itemList);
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
		lv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list position is offset by one from the data index, so position 1 reads item
				// 0.
				BookMarketItemBean itemBean = bookMarketItemList.get(position - 1);
				if (editFlag) {
					itemBean.b_hasTaged = !itemBean.b_hasTaged;
					adapter.notifyDataSetChanged();
				}else {	
					Intent intent = new Intent(context, BookDetailActivity.class);
					intent.putExtra(ConstantVariable.ToBookDetailActivity, itemBean);
					context.startActivity(intent);
				}
			}
		});
	}
	
	@Override
	public void getDataFromNet() {
		new GetDataTask().execute();
	}
	/**
	 * 实现异步刷新下拉列表
	 */
	private class GetDataTask extends AsyncTask<Void, Void, Void> { 

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Turning pulling off while a load is running stops a second pull-to-refresh from
			// starting; onPostExecute turns it back on.
			lv_main.setMode(PullToRefreshBase.Mode.DISABLED);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Every run of this task starts again from the first page, so a refresh replaces the
			// list rather than appending.
			pageNumber = ConstantVariable.FIRST_PAGE_NUMBER;
			QzPersonalCenterModel.get().getPersonalCollectionListByType(pageSize, pageNumber, goodsType, new QzBaseModel.ModelHandler() {
				
				@Override
				public void onSuccess(Object object) {
					if (object != null) {
						bookMarketItemList = (ArrayList<BookMarketItemBean>) object;
					}else {
						// A null response clears the list, so the adapter then reports zero rows.
						bookMarketItemList = null;
					}
					setAdapter2GridView();
				}
				
				@Override
				public void onError(String reason) {
					// The adapter is still created or refreshed on failure, so later calls that
					// use it find it present.
					setAdapter2GridView();
					ConstantUtils.showMsg(context, reason);
				}
			});			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			lv_main.onRefreshComplete();
			lv_main.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Creates and attaches the adapter on the first call only; later calls just redraw, because
	 * the adapter reads bookMarketItemList directly.
	 */
	protected void setAdapter2GridView() {
		if (adapter == null) {
			adapter = new ListPagerAdapter(context);						
			lv_main.setAdapter(adapter);
		}else {
			adapter.notifyDataSetChanged();
		}
	}
	
	private class ListPagerAdapter extends BaseAdapter {
		
		private LayoutInflater mInflater;
		
		public ListPagerAdapter(Context context) {
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return bookMarketItemList == null ? 0 : bookMarketItemList.size();
		}

		@Override
		public BookMarketItemBean getItem(int position) {
			return bookMarketItemList == null ? null : bookMarketItemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_of_book_market, null);
				HViewHolder holder = new HViewHolder();
				holder.cover = (ImageView) convertView.findViewById(R.id.iv_item_book_cover);
				holder.book_name = (TextView) convertView.findViewById(R.id.tv_item_book_name);
				holder.book_author = (TextView) convertView.findViewById(R.id.tv_item_book_author);
				holder.book_publish = (TextView) convertView.findViewById(R.id.tv_item_book_publish);
				holder.book_price = (TextView) convertView.findViewById(R.id.tv_item_book_price);
				holder.cb_tag = (CheckBox) convertView.findViewById(R.id.cb_item_book_tag);
				convertView.setTag(holder);
			}
			// The holder is stored once when a row view is inflated and reused for every later
			// item shown in that recycled view.
			HViewHolder holder = (HViewHolder) convertView.getTag();						
			final BookMarketItemBean itemBean = getItem(position);		
			if (itemBean == null) {
				convertView = null;
			}else {
				Picasso.with(context)
								.load(itemBean.str_imageUrl)
								.placeholder(R.drawable.book_sample_of_book_market)
								.into(holder.cover);											
				holder.book_name.setText(itemBean.str_title);			
				holder.book_author.setText(itemBean.str_author);
				holder.book_publish.setText(itemBean.str_publisher);
				holder.book_price.setText("￥" + ConstantUtils.getTwoDecimal(itemBean.d_new_price));
				// The checkbox is tagged with its item and shows b_hasTaged only in edit mode.
				// Otherwise it is GONE, so normal-mode rows take no space for it.
				if (editFlag) {
					holder.cb_tag.setVisibility(View.VISIBLE);
					holder.cb_tag.setTag(itemBean);
					holder.cb_tag.setChecked(itemBean.b_hasTaged);
				}else {
					holder.cb_tag.setVisibility(View.GONE);
				}
			}     
			return convertView;
		}
		
	}
	
	private static class HViewHolder extends SearchActivity.BookViewHolder {
		public CheckBox cb_tag;
	}
	
	@Override
	public void switch2EditMode() {
		// Requires the adapter to exist, meaning a load callback has already run
		// setAdapter2GridView.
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
		return (bookMarketItemList == null || bookMarketItemList.size() == 0);
	}

	@Override
	public int getDataSourceSize() {
		return isDataSourceisNull() ? 0 : bookMarketItemList.size();
	}

	@Override
	public void cancelDataList() {
		ArrayList<Integer> idList = new ArrayList<Integer>();
		// Deletes while iterating by index. After a removal, the decrement makes the loop re-check
		// the index that the next element shifted into. With [A tagged, B tagged, C], A goes, i
		// returns to 0, B goes, then C stays.
		for (int i = 0; i < bookMarketItemList.size(); i ++) {
			BookMarketItemBean itemBean = bookMarketItemList.get(i);
			if (itemBean.b_hasTaged) {
				idList.add(itemBean.i_id);
				bookMarketItemList.remove(i);
				-- i;
			}
		}
		// The local list is redrawn before the server call, so the rows disappear even if the
		// request then fails; onError only shows the reason.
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
		// Sets every loaded item to the same tag state; the redraw then updates the visible
		// checkboxes.
		for (int i = 0; i < bookMarketItemList.size(); i ++) {
			BookMarketItemBean itemBean = bookMarketItemList.get(i);
			itemBean.b_hasTaged = isChecked;			
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void refreshDataSet() {
		// The null check lets this be called before any load has created the adapter.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
		
}
