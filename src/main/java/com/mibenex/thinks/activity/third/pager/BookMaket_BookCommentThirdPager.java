/*
 * Shows a book's comments in a pull-to-refresh list whose first row is a comment input box.
 * GetDataTask reloads the first page into bookCommentItemList through QzBookMarketModel, reaching
 * the last item appends the next page, and ListPagerAdapter draws each row by its CommentType.
 * resetDataSource clears the list and puts the input placeholder at position 0 before a reload's
 * results are added. Text and rating typed in the input row are cached in fields when its view is
 * recycled into a comment row, and are written back when the input row is rebuilt.
 */
package com.mibenex.thinks.activity.third.pager;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mibenex.thinks.R;
import com.mibenex.thinks.net.model.QzAccountModel;
import com.mibenex.thinks.net.model.QzBaseModel.ModelHandler;
import com.mibenex.thinks.net.model.QzBookMarketModel;
import com.mibenex.thinks.net.webservices.beans.BookCommentItemBean;
import com.mibenex.thinks.net.webservices.beans.BookCommentItemBean.CommentType;
import com.mibenex.thinks.utils.ActivityCollector;
import com.mibenex.thinks.utils.ConstantUtils;
import com.mibenex.thinks.utils.ConstantVariable;
import com.mibenex.thinks.utils.DateUtils;
import com.mibenex.thinks.view.CircleImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;

public class BookMaket_BookCommentThirdPager extends BaseThirdPager {

	/**
	 * The pull-to-refresh list, which is also the pager's root view.
	 */
	private PullToRefreshListView lv_main;
	/**
	 * Rows shown by the adapter; null until the first load result arrives, after which position 0
	 * holds the Comment-type input placeholder.
	 */
	private ArrayList<BookCommentItemBean> bookCommentItemList;
	private final int pageSize = ConstantVariable.PAGE_SIZE;
	/**
	 * Last page requested; reset on each reload and advanced by one per end-of-list load.
	 */
	private int pageNumber = ConstantVariable.FIRST_PAGE_NUMBER;
	/**
	 * Assigned only after super() returns, so initView cannot use it; the loads read it later,
	 * from initData and the listeners.
	 */
	private int bookId;

	public BookMaket_BookCommentThirdPager(Activity context, int bookId) {
		super(context);
		this.bookId = bookId;
	}

	@Override
	public View initView() {

		View view = View.inflate(context,
				R.layout.pull_to_refresh_listview_inside, null);
		lv_main = (PullToRefreshListView) view
				.findViewById(R.id.lv_pull_to_refresh_listview);

		return lv_main;
	}

	@Override
	public void initData() {

		getDataFromNet();

		initListener();
	}

	private void initListener() {
		// Only a pull down from the top triggers a reload; further pages come from the last-item
		// listener instead.
		lv_main.setMode(Mode.PULL_FROM_START);
		// Set a listener to be invoked when the list should be refreshed.
		lv_main.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				new GetDataTask().execute();

			}
		});

		lv_main.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// The page number advances before the request and onError steps it back, so a
				// failed page is asked for again: if page 2 fails, the number returns to 1 and the
				// next end-of-list request is for page 2 again.
				pageNumber += 1;
				QzBookMarketModel.get().getBookCommentListByPage(bookId,
						pageSize, pageNumber, new ModelHandler() {
							@SuppressWarnings("unchecked")
							@Override
							public void onSuccess(Object object) {

								if (object != null) {
									ArrayList<BookCommentItemBean> itemList = (ArrayList<BookCommentItemBean>) object;
									// New items go after what is already shown, so the input
									// placeholder stays at position 0.
									bookCommentItemList.addAll(itemList);
									adapter.notifyDataSetChanged();

									ConstantUtils.showMsg(context, "\u8bf7\u518d\u6b21\u4e0a\u62c9");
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

	private void getDataFromNet() {
		new GetDataTask().execute();
	}

	/**
	 * Reloads the first page of comments. You <strong>must</strong> call
	 * {@link PullToRefreshBase#onRefreshComplete()} when you're done, so that
	 * the Layout can re-set itself.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {

			// Every reload restarts from the first page, so later end-of-list loads continue from
			// the page after it.
			pageNumber = ConstantVariable.FIRST_PAGE_NUMBER;
			QzBookMarketModel.get().getBookCommentListByPage(bookId, pageSize,
					pageNumber, new ModelHandler() {
						@SuppressWarnings("unchecked")
						@Override
						public void onSuccess(Object object) {

							// The list is cleared and re-seeded before results are added, so a
							// reload replaces earlier pages rather than duplicating them.
							resetDataSource();
							if (object != null) {
								ArrayList<BookCommentItemBean> list = (ArrayList<BookCommentItemBean>) object;
								bookCommentItemList.addAll(list);
							}
							setAdapter2ListView();
						}

						@Override
						public void onError(String reason) {
							// On failure the list still holds the input row, so a comment can be
							// written with no comments loaded.
							resetDataSource();
							setAdapter2ListView();
							ConstantUtils.showMsg(context, reason);
						}
					});

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The mode is switched off and then back to PULL_FROM_START around onRefreshComplete,
			// leaving pull-down refresh available for the next reload.
			lv_main.setMode(Mode.DISABLED);
			// Call onRefreshComplete when the list has been
			// refreshed.
			lv_main.onRefreshComplete();
			lv_main.setMode(Mode.PULL_FROM_START);
			super.onPostExecute(result);
		}
	}

	/**
	 * Creates and attaches the adapter on the first load; later loads only notify it, because it
	 * reads bookCommentItemList directly.
	 */
	protected void setAdapter2ListView() {

		// 为listview配置数据
		if (adapter == null) {
			adapter = new ListPagerAdapter(context);
			lv_main.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}

	}

	/**
	 * Creates the list on first use, empties it, and adds a blank Comment-type bean whose only
	 * role is to make the adapter draw the input row.
	 */
	public void resetDataSource() {
		if (bookCommentItemList == null) {
			bookCommentItemList = new ArrayList<BookCommentItemBean>();
		}
		bookCommentItemList.clear();

		// 增加一个传递信息的条目
		BookCommentItemBean itemBean = new BookCommentItemBean();
		itemBean.type = BookCommentItemBean.CommentType.Comment;
		bookCommentItemList.add(itemBean);
	}

	/**
	 * Null until the first load result reaches setAdapter2ListView.
	 */
	private ListPagerAdapter adapter;

	/**
	 * Binds one posted comment into a row. Both row kinds share one recycle pool, so a recycled
	 * view with a different tag first has any unsent input saved by saveInputContent and is then
	 * replaced by a fresh comment row.
	 */
	public View getCommentInfoView(View convertView,
			BookCommentItemBean itemBean) {
		if (convertView != null) {
			Object tag = convertView.getTag();
			if (!(tag instanceof HViewHolder)) {
				saveInputContent(tag);
				lv_main.removeView(convertView);
				convertView = CommentItemView();
			}

		}

		if (convertView == null) {
			convertView = CommentItemView();
		}

		HViewHolder holder = (HViewHolder) convertView.getTag();

		Picasso.with(context).load(itemBean.str_imageUrl)
				.placeholder(R.drawable.iv_avatar_default)
				.into(holder.mIv_head_icon);
		holder.mTv_user_name.setText(itemBean.str_username);
		holder.mTv_user_date.setText(DateUtils.formatDate(new Date(
				itemBean.l_date), "yyyy-MM-dd"));
		holder.mRb_ratingbar.setRating((float) itemBean.d_score);
		holder.mTv_comment_contents.setText(itemBean.str_content);

		return convertView;
	}

	// 输入信息缓存
	private String chatContent = "";
	/**
	 * Cached rating; 0 counts as nothing saved and is not restored.
	 */
	private float ratingBarScore = 0;

	// 获取评论布局
	public View getCommentLayout(View convertView) {

		if (convertView != null) {
			Object tag = convertView.getTag();
			if (!(tag instanceof CommentInputViewHolder)) {
				// 回收的视图不是评论输入布局时，移除并重新生成，避免显示旧数据
				lv_main.removeView(convertView);
				convertView = generConsultInputView();
			}
		}

		if (convertView == null) {
			convertView = generConsultInputView();
		}

		final CommentInputViewHolder holder = (CommentInputViewHolder) convertView
				.getTag();

		// 保存的需要重新被赋值上
		if (!TextUtils.isEmpty(chatContent)) {
			// Only non-empty cached text is written back.
			holder.edt_chat_content.setText(chatContent);
		}
		if (ratingBarScore != 0) {
			holder.rb_score.setRating(ratingBarScore);
		}

		// 设置监听器
		holder.btn_chat_send.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new listener replaces the old one on every bind, and it reads the text from
				// this view's holder at click time.
				final String content = holder.edt_chat_content.getText()
						.toString();
				if (TextUtils.isEmpty(content)) {
					ConstantUtils.showMsg(context, "\u8bc4\u8bba\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a");
					return;
				}

				// The bar's step size is 1, so the cast loses no fraction; an untouched bar reads
				// 0 and is sent as 5, so rating 0 gives score 5 while rating 3 stays 3.
				int score = (int) holder.rb_score.getRating();
				if (score == 0) {
					score = 5;
				}

				// 检查用户是否登录
				boolean flag = QzAccountModel.get().checkLogin();
				if (!flag) {
					// 重转到登录页面
					ActivityCollector.redirect2Login(context);
				} else {
					// 在这里进行数据的传送
					QzBookMarketModel.get().addBookCommentById(bookId,
							content, score, new ModelHandler() {
								@Override
								public void onSuccess(Object object) {
									// Only the text is cleared after a successful send; the rating
									// bar and ratingBarScore keep their values.
									chatContent = "";
									holder.edt_chat_content.setText("");
									ConstantUtils.showMsg(context, "\u540e\u53f0\u6b63\u5728\u5ba1\u6838\u4e2d...");
								}

								@Override
								public void onError(String reason) {
									ConstantUtils.showMsg(context, reason);
								}
							});
				}
			}
		});

		return convertView;
	}

	/** 生成评论框中的评论内容框 */
	private View generConsultInputView() {
		// The CommentInputViewHolder tag is what lets the tag checks tell this row apart from
		// comment rows.
		CommentInputViewHolder holder = new CommentInputViewHolder();
		View convertView = View.inflate(context, R.layout.module_chat, null);
		holder.edt_chat_content = (EditText) convertView
				.findViewById(R.id.edt_store_bottom_chat_content);
		holder.edt_chat_content.setHint("\u8bf7\u8f93\u5165\u8bc4\u8bba\u5185\u5bb9");
		holder.btn_chat_send = (Button) convertView
				.findViewById(R.id.btn_store_bottom_chat_send);

		holder.rb_score = (RatingBar) convertView
				.findViewById(R.id.rb_book_detail_comment_ratingbar);
		// Whole-star steps match the int cast applied when sending.
		holder.rb_score.setStepSize(1);
		convertView.findViewById(R.id.ll_ratingbar_content).setVisibility(
				View.VISIBLE);

		convertView.setTag(holder);
		return convertView;
	}

	/**
	 * Holds a comment row's views; having it as the tag marks a view as a comment row.
	 */
	private static class HViewHolder {
		CircleImageView mIv_head_icon;
		TextView mTv_user_name;
		TextView mTv_user_date;
		RatingBar mRb_ratingbar;
		TextView mTv_comment_contents;
	}

	private View CommentItemView() {
		View convertView = View.inflate(context,
				R.layout.item_of_book_detail_comments, null);
		HViewHolder holder = new HViewHolder();
		holder.mIv_head_icon = (CircleImageView) convertView
				.findViewById(R.id.iv_book_detail_comment_user_head_icon);
		holder.mTv_user_name = (TextView) convertView
				.findViewById(R.id.tv_book_detail_comment_user_name);
		holder.mTv_user_date = (TextView) convertView
				.findViewById(R.id.tv_book_detail_comment_user_date);
		holder.mRb_ratingbar = (RatingBar) convertView
				.findViewById(R.id.rb_book_detail_comment_ratingbar);
		holder.mTv_comment_contents = (TextView) convertView
				.findViewById(R.id.tv_book_detail_comment_contents);

		convertView.setTag(holder);
		return convertView;
	}

	private class ListPagerAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public ListPagerAdapter(Context context) {
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// Zero until the list exists.
			int count = 0;
			if (bookCommentItemList != null) {
				count = bookCommentItemList.size();
			}
			return count;
		}

		@Override
		public BookCommentItemBean getItem(int position) {
			BookCommentItemBean itemBean = null;
			if (bookCommentItemList != null) {
				itemBean = bookCommentItemList.get(position);
			}
			return itemBean;
		}

		@Override
		public long getItemId(int position) {
			return (long) position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// The bean's type picks the row builder: Comment gives the input row, info gives a
			// posted comment.
			CommentType type = getItemType(position);

			BookCommentItemBean itemBean = getItem(position);

			switch (type) {
			case Comment:
				convertView = getCommentLayout(convertView);
				break;
			case info:
				convertView = getCommentInfoView(convertView, itemBean);
				break;
			default:
				break;
			}

			return convertView;
		}

		public CommentType getItemType(int position) {
			// getView calls this only for positions below getCount, so the list is non-null there.
			BookCommentItemBean itemBean = getItem(position);
			return itemBean.type;
		}

	}

	/**
	 * When the recycled view is an input row, its unsent text and rating are copied into the cache
	 * fields; any other tag is ignored.
	 */
	private void saveInputContent(Object tag) {

		if (tag instanceof CommentInputViewHolder) {
			CommentInputViewHolder holder = (CommentInputViewHolder) tag;

			chatContent = holder.edt_chat_content.getText().toString();
			ratingBarScore = holder.rb_score.getRating();
		}

	}

	/**
	 * Holds the input row's views; the click listener and saveInputContent both read through it.
	 */
	private static class CommentInputViewHolder {
		private EditText edt_chat_content;
		private Button btn_chat_send;
		private RatingBar rb_score;
	}

}
