/*
 * Shows a pull-to-refresh list of books from the book market, sorted by orderType and filtered by
 * category. initData fills bookMarketItemList first from a cached JSON array, then from a
 * first-page network request run by GetDataTask, and then wires the listeners. Pull-down reloads
 * page one and replaces the list; reaching the last item requests the next page and appends it.
 * Every change goes through setAdapter2GridView, which creates the adapter once and afterwards
 * only notifies it. The adapter reads bookMarketItemList directly, and a tap opens the detail
 * screen with the tapped bean.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mibenex.thinks.R;
import com.mibenex.thinks.activity.first.SearchActivity;
import com.mibenex.thinks.activity.third.BookDetailActivity;
import com.mibenex.thinks.net.model.QzBaseModel;
import com.mibenex.thinks.net.model.QzBookMarketModel;
import com.mibenex.thinks.net.webservices.beans.BookMarketItemBean;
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

/**
 * 功 能：图书超市-热销、最新图书列表-ListView页面
 * 
 */
public class BookMarketListPager extends BaseSecondPager {

	private final static int	pageSize	= ConstantVariable.PAGE_SIZE;

	/**
	 * Last page requested: reset to the first page on every refresh, raised by load-more and
	 * lowered back when that load fails.
	 */
	private int					pageNumber	= ConstantVariable.FIRST_PAGE_NUMBER;
	/**
	 * Shared by the cache load, both network callbacks, the adapter and the click handler; it
	 * stays null until one of them sets it, and the adapter treats null as an empty list.
	 */
	private ArrayList<BookMarketItemBean>	bookMarketItemList;

	private OrderType			orderType;
	/**
	 * 书籍分类目录中的分类
	 */
	private String				productCategory		= "";
	/**
	 * 书籍分类目录中的分类ID
	 */
	private int					productCategoryId	= 0;

	private PullToRefreshListView	lv_main;

	private ListPagerAdapter			adapter;

	public BookMarketListPager(Activity activity, Type_Columns type, OrderType orderType, String productCategory,
			int productCategoryId){
		super(activity, type);
		this.orderType = orderType;
		this.productCategory = productCategory;
		this.productCategoryId = productCategoryId;
	}

	@Override
	protected View initView(){
		// ListView的布局
		View view = View.inflate(context, R.layout.pull_to_refresh_listview_inside, null);

		// Only the list itself is returned as rootView; the inflated outer layout is not kept.
		lv_main = (PullToRefreshListView) view.findViewById(R.id.lv_pull_to_refresh_listview);

		return lv_main;
	}

	@Override
	public void initData(){
		// 获取缓存数据和网络数据，并刷新界面
		getDataFromCache();

		// The cache is read first, so any later network result replaces the cached list; the
		// listeners are attached last.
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
			String cacheKey = "";
			// orderType picks the cache key: HOT reads the hot-book key, and any other value reads
			// the newest-book key.
			if (orderType == OrderType.HOT) {
				cacheKey = CacheKeySet.BOOK_HOT_CACHE;
			} else {
				cacheKey = CacheKeySet.BOOK_LAST_CACHE;
			}
			// 获取缓存数据
			String cacheStr = CacheUtils.getString(cacheKey);
			// A cache string that does not parse as a JSON array throws JSONException, which is
			// caught below, so the list and adapter are left untouched.
			JSONArray jsonArray = new JSONArray(cacheStr);
			// 解析Json数据
			bookMarketItemList = JsonParser.parseJsonArray2BookMarketItemList(jsonArray);
			setAdapter2GridView();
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

		// Pull-down runs the same GetDataTask as the initial load, so a refresh drops any appended
		// pages and shows page one only.
		lv_main.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			// 下拉刷新，重新获取网络数据，解析
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView){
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
				// Requests the page after the last one loaded, with the same order and category as
				// the first page.
				QzBookMarketModel.get().getBookListByPage(orderType, pageSize, pageNumber, productCategory,
						productCategoryId, new QzBaseModel.ModelHandler() {
							@Override
							public void onSuccess(Object object){
								if (object != null) {
									ArrayList<BookMarketItemBean> itemList = (ArrayList<BookMarketItemBean>) object;
									// Appends to whatever list is current, or to an empty one when
									// neither the cache nor a first-page load has set it.
									if (bookMarketItemList == null) bookMarketItemList = new ArrayList<>();
									bookMarketItemList.addAll(itemList);// 在已有数据基础上，增加
									setAdapter2GridView();
									ConstantUtils.showMsg(context, "加载更多数据成功");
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
		// 设置点击事件，跳转到书籍详情界面
		lv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// position counts the header row the pull-to-refresh list puts before the items, so
			// the bean index is position minus one; this relies on bookMarketItemList matching
			// what the adapter shows.
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id){
				// 跳转到书籍详情界面
				Intent intent = new Intent(context, BookDetailActivity.class);
				// 使用intent传递Bean类对象
				intent.putExtra(ConstantVariable.ToBookDetailActivity, bookMarketItemList.get(position - 1));
				context.startActivity(intent);
			}
		});
	}

	/**
	 * @Title: getDataFromNet
	 * @Description: 网络获取数据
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
		protected Void doInBackground(Void... params){
			pageNumber = ConstantVariable.FIRST_PAGE_NUMBER;// 一定要先复位，页码，刷新时候，只要第一页数据即可。
			// The result reaches the view only through this handler; doInBackground returns null
			// whatever the outcome.
			QzBookMarketModel.get().getBookListByPage(orderType, pageSize, pageNumber, productCategory,
					productCategoryId, new QzBaseModel.ModelHandler() {
						@Override
						public void onSuccess(Object object){
							if (object != null) {
								bookMarketItemList = (ArrayList<BookMarketItemBean>) object;
								setAdapter2GridView();
							}
						}

						@Override
						public void onError(String reason){
							// On failure the view is still refreshed with the list it already has,
							// such as the cached one, before the message is shown.
							setAdapter2GridView();
							ConstantUtils.showMsg(context, reason);
						}
					});
			return null;
		}

		/**
		 * 结果处理完成后执行
		 */
		@Override
		protected void onPostExecute(Void result){
			// The mode is turned off around onRefreshComplete and then restored to
			// PULL_FROM_START, so the header closes and pulling down works again.
			lv_main.setMode(PullToRefreshBase.Mode.DISABLED);
			lv_main.onRefreshComplete();// 取消下拉
			lv_main.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			super.onPostExecute(result);
		}

	}

	/**
	 * @Title: setAdapter2GridView
	 * @Description: 有数据（网络/缓存），将数据显示到ListView
	 * @return void
	 */
	protected void setAdapter2GridView(){
		// The adapter is created on the first call only and attached to the list. Later calls just
		// notify it, because it reads bookMarketItemList directly; this also covers a list that
		// was replaced rather than appended to.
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
	 * @Description: ListView的适配器实现
	 *
	 */
	private class ListPagerAdapter extends BaseAdapter {

		private LayoutInflater	mInflater;

		public ListPagerAdapter(Context c){

			this.mInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount(){
			// A null list counts as zero rows, so the adapter can be attached even when the first
			// load failed before any data arrived.
			return bookMarketItemList != null ? bookMarketItemList.size() : 0;
		}

		@Override
		public BookMarketItemBean getItem(int position){
			return bookMarketItemList != null ? bookMarketItemList.get(position) : null;
		}

		@Override
		public long getItemId(int position){
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent){
			HViewHolder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_of_book_market, null);
				holder = new HViewHolder();
				holder.cover = (ImageView) convertView.findViewById(R.id.iv_item_book_cover);
				holder.book_name = (TextView) convertView.findViewById(R.id.tv_item_book_name);
				holder.book_author = (TextView) convertView.findViewById(R.id.tv_item_book_author);
				holder.book_publish = (TextView) convertView.findViewById(R.id.tv_item_book_publish);
				holder.book_price = (TextView) convertView.findViewById(R.id.tv_item_book_price);
				convertView.setTag(holder);
			}

			// The holder is read back from the tag on both paths, so a recycled row and a newly
			// inflated one are filled the same way.
			holder = (HViewHolder) convertView.getTag();

			BookMarketItemBean itemBean = getItem(position);

			// 图片
			Picasso.with(context).load(itemBean.str_imageUrl).placeholder(R.drawable.book_sample_of_book_market)
					.into(holder.cover);
			// 书名
			holder.book_name.setText(itemBean.str_title);

			holder.book_author.setText(itemBean.str_author);

			holder.book_publish.setText(itemBean.str_publisher);

			// Shown as the yuan sign followed by getTwoDecimal's string for d_new_price.
			holder.book_price.setText("￥" + ConstantUtils.getTwoDecimal(itemBean.d_new_price));

			return convertView;
		}

	}

	/**
	 * Adds nothing to SearchActivity.BookViewHolder; getView fills its cover, name, author,
	 * publisher and price views.
	 */
	private static class HViewHolder extends SearchActivity.BookViewHolder {

	}

}
