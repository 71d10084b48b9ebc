/*
 * Shows a paged, pull-to-refresh list of comment items fetched through QzMineCommentModel, each
 * row showing a book's cover, title, author, price, rating, comment text and date. GetDataTask
 * reloads from the first page at start and on every pull, and replaces commentItemList. Reaching
 * the last visible row fetches the next page and appends it to the same list. Both paths share
 * pageNumber and commentItemList and end in setAdapter2ListView, which creates the adapter once
 * and afterwards only notifies it. Tapping a row opens BookDetailActivity for that comment's book.
 */
package com.mibenex.thinks.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mibenex.thinks.R;
import com.mibenex.thinks.activity.first.BaseActivity;
import com.mibenex.thinks.activity.third.BookDetailActivity;
import com.mibenex.thinks.net.model.QzBaseModel.ModelHandler;
import com.mibenex.thinks.net.model.QzMineCommentModel;
import com.mibenex.thinks.net.webservices.beans.MineCommentItemBean;
import com.mibenex.thinks.utils.ConstantUtils;
import com.mibenex.thinks.utils.ConstantVariable;
import com.mibenex.thinks.utils.DateUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MineCommentActivity extends BaseActivity{
	private PullToRefreshListView lv_main;
	private MainAdapter main_adapter;
	
	/**
	 * Page size and current page are shared by the refresh task and the load-more listener;
	 * refresh resets pageNumber to the first page, load-more advances it.
	 */
	private int pageSize=ConstantVariable.PAGE_SIZE;
	private int pageNumber=ConstantVariable.FIRST_PAGE_NUMBER;
	/**
	 * Used by the adapter for Picasso loads and by the click listener to build and start Intents.
	 */
	private Context context=this;
	
	/**
	 * Backs MainAdapter; it stays null until the first successful load, and getCount reports 0
	 * rows meanwhile.
	 */
	private List<MineCommentItemBean> commentItemList;
	private MainOnClickListener mainOnClickListener;

	@Override
	protected void initView() {
		iv_car.setVisibility(View.VISIBLE);
		iv_more.setVisibility(View.VISIBLE);
		setMainTitle("我的评论");
	}

	@Override
	protected void initData() {
		// Starts the first-page load through the same task that pull-to-refresh uses.
		initDataSource();
	}

	private void initDataSource() {
		new GetDataTask().execute();
	}

	@Override
	protected void initListener() {
		// One listener instance is created and shared by every row's container view.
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
				// Advanced before the request and stepped back in onError, so if the request for
				// page n+1 fails, pageNumber returns to n and the next time the last row shows it
				// asks for n+1 again.
				pageNumber++;
				QzMineCommentModel.get().getCommentListByPage(pageSize, pageNumber, new ModelHandler() {
					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(Object object) {
						if(object!=null){
							List<MineCommentItemBean> itemList=(List<MineCommentItemBean>) object;
							// Load-more can succeed before any refresh has filled the list, so the
							// list is created on demand before appending.
							if (commentItemList == null) commentItemList = new ArrayList<>();
							commentItemList.addAll(itemList);
							setAdapter2ListView();
						}
					}
					@Override
					public void onError(String reason) {
						pageNumber--;
						ConstantUtils.showMsg(MineCommentActivity.this, reason);
					}
				});
			}
		});
	}
	
	/**
	 * The first call attaches a new adapter to the list; later calls only signal a change, which
	 * is enough because the adapter reads commentItemList directly in getCount and getView.
	 */
	public void setAdapter2ListView(){
		if(main_adapter==null){
			main_adapter =new MainAdapter();
			lv_main.setAdapter(main_adapter);
		}else{
			main_adapter.notifyDataSetChanged();
		}
	}

	@Override
	public View addContentView() {
		// The layout's root view is itself the PullToRefreshListView, so the inflated view is cast
		// directly and returned as the page content.
		lv_main = (PullToRefreshListView) inflater.inflate(R.layout.module_pull_to_refresh_listview_outside, null);
		return lv_main;
	}

	@Override
	public View addBottomView() {
		return null;
	}
	
	/**
	 * Reloads page one: it resets pageNumber so a later load-more continues from the page after
	 * the first, and on success replaces commentItemList instead of appending to it.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			pageNumber=ConstantVariable.FIRST_PAGE_NUMBER;
			QzMineCommentModel.get().getCommentListByPage(pageSize, pageNumber, new ModelHandler() {
				@Override@SuppressWarnings("unchecked")
				public void onSuccess(Object object) {
					if(object!=null){
						commentItemList=(List<MineCommentItemBean>) object;
					}
					// Called even when the result is null, so the adapter is attached on the first
					// load and the list shows whatever it already holds.
					setAdapter2ListView();
				}
				@Override
				public void onError(String reason) {
					// On failure the current list, possibly still empty, is bound before the
					// message is shown.
					setAdapter2ListView();
					ConstantUtils.showMsg(MineCommentActivity.this, reason);
				}
			});
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			//加载完毕后更新UI
			lv_main.setMode(Mode.DISABLED);//在刷新时禁用刷新功能
			lv_main.onRefreshComplete();
			lv_main.setMode(Mode.PULL_FROM_START);//重新打开刷新功能
			super.onPostExecute(result);
		}
	}
	
	private static class ViewHolder{
		LinearLayout mLl_mainface;
		ImageView mIv_mainface;
		TextView mTv_name;
		TextView mTv_author;
		TextView mTv_price;
		RatingBar mRb_ratingbar;
		TextView mTv_comment;
		TextView mTv_date;
	}
	private class MainAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return commentItemList!=null?commentItemList.size():0;
		}
		@Override
		public MineCommentItemBean getItem(int position) {
			return commentItemList!=null?commentItemList.get(position):null;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder=new ViewHolder();
			// A freshly inflated row stores its holder as the view tag; a recycled row gets the
			// holder back from the tag, so the findViewById lookups run once per inflated row.
			if(convertView==null){
				convertView=inflater.inflate(R.layout.item_of_mine_comment, null);
				holder.mLl_mainface=(LinearLayout) convertView.findViewById(R.id.ll_item_mine_comment);
				holder.mIv_mainface=(ImageView) convertView.findViewById(R.id.iv_item_mine_comment_mainface);
				holder.mTv_name=(TextView) convertView.findViewById(R.id.tv_item_mine_comment_name);
				holder.mTv_author=(TextView) convertView.findViewById(R.id.tv_item_mine_comment_author);
				holder.mTv_price=(TextView) convertView.findViewById(R.id.tv_item_mine_comment_price);
				holder.mRb_ratingbar=(RatingBar)convertView.findViewById(R.id.rb_item_mine_comment_ratingbar);
				holder.mTv_comment=(TextView) convertView.findViewById(R.id.tv_item_mine_comment_comment);
				holder.mTv_date=(TextView) convertView.findViewById(R.id.tv_item_mine_comment_date);
				convertView.setTag(holder);
			}
			holder=(ViewHolder) convertView.getTag();
			MineCommentItemBean itemBean=getItem(position);
			// Picasso shows the placeholder cover until the image at str_imageUrl arrives.
			Picasso.with(context).load(itemBean.str_imageUrl).placeholder(R.drawable.weike_paper_sample_of_mainface).into(holder.mIv_mainface);
			holder.mTv_name.setText(itemBean.str_title);
			holder.mTv_author.setText(itemBean.str_author);
			holder.mTv_price.setText("￥"+ConstantUtils.getTwoDecimal(itemBean.d_price));
			holder.mTv_comment.setText(itemBean.str_comment);
			holder.mRb_ratingbar.setRating(itemBean.f_score);
			// l_date is a millisecond timestamp wrapped in a Date and shown as a year-month-day
			// string.
			holder.mTv_date.setText(DateUtils.formatDate(new Date(itemBean.l_date), "yyyy-MM-dd"));
			//添加标签
			holder.mLl_mainface.setTag(position);
			//设置监听器
			holder.mLl_mainface.setOnClickListener(mainOnClickListener);
			return convertView;
		}
	}
	
	private class MainOnClickListener implements OnClickListener{
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.ll_item_mine_comment:
				// getView sets the position tag on the row container each time it binds the row,
				// so a recycled row always points at the item it currently shows.
				int position=(Integer) view.getTag();
				Intent intent=new Intent(context, BookDetailActivity.class);
				// Passes the book attached to this comment to the detail screen, not the comment
				// itself.
				intent.putExtra(ConstantVariable.ToBookDetailActivity, commentItemList.get(position).bookItemBean);
				context.startActivity(intent);
				break;

			default:
				break;
			}
		}
	}
}
