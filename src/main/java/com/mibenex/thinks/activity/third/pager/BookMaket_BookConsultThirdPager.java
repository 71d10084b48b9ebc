/*
 * Shows the consultations for one book in a pull-to-refresh list whose first row is a text box for
 * sending a new consultation. initData starts GetDataTask, which asks for the first page, rebuilds
 * bookConsultItemList through resetDataSource with an input placeholder at position 0, and then
 * attaches or refreshes ListPagerAdapter. Pulling down repeats this, while reaching the last row
 * appends the next page. The adapter picks one of three row builders by each item's type, and each
 * builder checks the recycled view's holder tag before reusing it. Text typed in the input row is
 * copied into chatContent so it survives when that row is recycled or rebuilt.
 */
package com.mibenex.thinks.activity.third.pager;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mibenex.thinks.R;
import com.mibenex.thinks.net.model.QzAccountModel;
import com.mibenex.thinks.net.model.QzBaseModel;
import com.mibenex.thinks.net.model.QzBookMarketModel;
import com.mibenex.thinks.net.webservices.beans.BookConsultItemBean;
import com.mibenex.thinks.utils.ActivityCollector;
import com.mibenex.thinks.utils.ConstantUtils;
import com.mibenex.thinks.utils.ConstantVariable;
import com.mibenex.thinks.utils.DateUtils;
import com.mibenex.thinks.view.CircleImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;

/** 
 * 图书咨询列表（首项为咨询输入框）
 */
public class BookMaket_BookConsultThirdPager extends BaseThirdPager
{
    private int bookId;
    private PullToRefreshListView lv_main;
    private ListPagerAdapter adapter;
    /**
     * Rows in display order: after resetDataSource the input placeholder comes first and server
     * items follow. It stays null until the first load finishes, which getCount treats as zero
     * rows.
     */
    private ArrayList<BookConsultItemBean> bookConsultItemList;
    
    private final int pageSize = ConstantVariable.PAGE_SIZE;
    /**
     * Last page requested. A refresh resets it to the first page, load-more raises it by one
     * before asking, and a failed load-more lowers it again.
     */
    private int pageNumber = ConstantVariable.FIRST_PAGE_NUMBER;
    /**
     * Draft text of the input row. It is saved when that row's view is recycled, written back when
     * the row is bound again, and cleared after a successful send.
     */
    private String chatContent = "";
    
	public BookMaket_BookConsultThirdPager(Activity context, int bookId)
	{
		super(context);
		this.bookId = bookId;
	}
	
	@Override
	public View initView()
	{
		lv_main = (PullToRefreshListView) View.inflate(context, R.layout.pull_to_refresh_listview_inside, null)
				.findViewById(R.id.lv_pull_to_refresh_listview);
		return lv_main;
	}

	@Override
	public void initData()
	{
        // 获取数据
        getDataFromNet();
        initListener();
	}

    private void initListener()
    {
        // 设置模式
        lv_main.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // 下拉刷新的监听
        lv_main.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
        {
            // 刷新开始的时候
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // A pull-down restarts from the first page and replaces every row below the input
                // row.
                new GetDataTask().execute();
            }
        });
        // 滑动到底部加载更多事件的监听
        lv_main.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener()
        {
            @Override
            public void onLastItemVisible()
            {
                // 1. 获取数据
                // 2. 加载更多数据
                pageNumber++;
                
                // Example: after a refresh pageNumber is the first page, so reaching the bottom
                // asks for the next page number; its items are appended after those already shown,
                // and the input row stays at position 0.
                QzBookMarketModel.get().getBookConsultListByPage(bookId, pageSize, pageNumber, new QzBaseModel.ModelHandler()
                {   
                    @Override
                    public void onSuccess(Object object)
                    {
                        if (object != null)
                        {
                            ArrayList<BookConsultItemBean> itemList = (ArrayList<BookConsultItemBean>)object;
                            bookConsultItemList.addAll(itemList);
                            adapter.notifyDataSetChanged();
                            ConstantUtils.showMsg(context, "请再次上拉");
                        }
                    }
                    
                    @Override
                    public void onError(String reason)
                    {
                        // Undo the increment so the next attempt asks for the same page again.
                        pageNumber--;
                        ConstantUtils.showMsg(context, reason);
                    }
                });
            }
        });
    }

    private void getDataFromNet()
    {
        new GetDataTask().execute();
    }
    
    /**
     * The first call creates the adapter and attaches it; later calls only notify it, because the
     * adapter reads bookConsultItemList directly.
     */
    protected void setAdapter2ListView() {
		if (adapter == null) {
			adapter = new ListPagerAdapter();
			lv_main.setAdapter(adapter);
		}
		else {
			adapter.notifyDataSetChanged();
		}
	}
    
    private class GetDataTask extends AsyncTask<Void, Void, Void>
    {
        // 后台处理部分
        @Override
        protected Void doInBackground(Void... params)
        {
            // Refresh restarts paging, so the next load-more asks for the page after the first.
            pageNumber = ConstantVariable.FIRST_PAGE_NUMBER;
            QzBookMarketModel.get().getBookConsultListByPage(bookId, pageSize, pageNumber, new QzBaseModel.ModelHandler()
            {
                @Override
                public void onSuccess(Object object)
                {
                    // The list is rebuilt even when the result is null, so old rows are dropped
                    // and the input row is present.
                    resetDataSource();
                    if (object != null)
                    {
                        ArrayList<BookConsultItemBean> list = (ArrayList<BookConsultItemBean>)object;
                        bookConsultItemList.addAll(list);
                    }
                    setAdapter2ListView();
                }
                
                @Override
                public void onError(String reason)
                {
                    // On failure the old rows are also dropped, leaving only the input row, so a
                    // consultation can still be typed.
                    resetDataSource();
                    setAdapter2ListView();
                    ConstantUtils.showMsg(context, reason);
                }
            });
            return null;
        }

        // 恢复初始状态
        @Override
        protected void onPostExecute(Void result)
        {
            // onPostExecute runs on the UI thread; the mode is switched to DISABLED around
            // onRefreshComplete and then back to PULL_FROM_START so the refresh indicator ends and
            // pull-down works again.
            lv_main.setMode(PullToRefreshBase.Mode.DISABLED);
            // 调用加载完成的方法
            lv_main.onRefreshComplete();
            lv_main.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            
            super.onPostExecute(result);
        }
    }
    
    /**
     * Returns the input row, reusing convertView only if it already holds a
     * ConsultInputViewHolder; any other recycled view is replaced by a freshly inflated input row.
     * The send listener is set again on every bind so it captures this row's holder.
     */
    private View getConsultInputView(View convertView) {
    	if (convertView != null) {
    		Object tag = convertView.getTag();
    		if (tag instanceof ConsultInputViewHolder) {
    			// The reused input row keeps its own text, which is newer than the stored draft.
    			saveInputContent(tag);
    		}
    		else {
    			lv_main.removeView(convertView);
    			convertView = generConsultInputView();
    		}
    	}
		if (convertView == null) {
			convertView = generConsultInputView();
		}
		ConsultInputViewHolder holder = (ConsultInputViewHolder) convertView.getTag();
		holder.edt_chat_content.setHint("请输入咨询内容");
		// Only a non-empty draft is written back; an empty draft leaves the EditText's current
		// text as it is.
		if (!TextUtils.isEmpty(chatContent)) {
			holder.edt_chat_content.setText(chatContent);
		}
		holder.btn_chat_send.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The text is read at click time from the box rather than from the field, so what
				// is sent matches what the user sees.
				String chatContent = holder.edt_chat_content.getText().toString();
				if (TextUtils.isEmpty(chatContent)) {
					ConstantUtils.showMsg(context, "咨询内容不能为空");
				}
				else {
					// Without a login the user is sent to the login screen and nothing is posted;
					// the typed text stays in the box.
					boolean flag = QzAccountModel.get().checkLogin();
					if (flag == false)
                    {
                        ActivityCollector.redirect2Login(context);
                    }
					else {
						QzBookMarketModel.get().addBookConsultById(bookId, chatContent, new QzBaseModel.ModelHandler() {
							
							@Override
							public void onSuccess(Object object) {
								// On success both the stored draft and the box are cleared, so a
								// rebound input row does not restore the sent text. The list
								// itself is not updated here.
								BookMaket_BookConsultThirdPager.this.chatContent = "";
								holder.edt_chat_content.setText("");
								ConstantUtils.showMsg(context, "后台正在审核中...");
							}
							
							@Override
							public void onError(String reason) {
								ConstantUtils.showMsg(context, reason);
							}
						});
					}
				}
			}
		});
		return convertView;
	}
    
    /**
     * Inflates a new input row and tags it with its holder, which getConsultInputView reads back.
     */
    private View generConsultInputView() {
		ConsultInputViewHolder holder = new ConsultInputViewHolder();
		View convertView = View.inflate(context, R.layout.module_chat, null);
		holder.edt_chat_content = (EditText) convertView.findViewById(R.id.edt_store_bottom_chat_content);
		holder.btn_chat_send = (Button) convertView.findViewById(R.id.btn_store_bottom_chat_send);
		convertView.setTag(holder);
		return convertView;
	}
    
    /**
     * Reuses convertView only if it is already a reply row. If it carried another holder,
     * saveInputContent keeps the draft in case it was the input row, and a new reply row is
     * inflated.
     */
    private View getReplyItemConvertView(View convertView, BookConsultItemBean itemBean) {
    	if (convertView != null) {
    		Object tag = convertView.getTag();
    		if (tag instanceof ReplyItemViewHolder) {
    			
    		}
    		else {
    			saveInputContent(tag);
    			lv_main.removeView(convertView);
    			convertView = generReplyItemView();
    		}
    	}
    	if (convertView == null) {
    		convertView = generReplyItemView();
    	}
    	ReplyItemViewHolder holder = (ReplyItemViewHolder) convertView.getTag();

		holder.mTv_reply_name.setText(itemBean.str_username);
		// l_date is read as milliseconds since the epoch and shown as year-month-day.
		holder.mTv_reply_date.setText(DateUtils.formatDate(new Date(itemBean.l_date), "yyyy-MM-dd"));
		holder.mTv_reply_contents.setText(itemBean.str_content);
		return convertView;
    }
    
    private View generReplyItemView() {
    	ReplyItemViewHolder holder = new ReplyItemViewHolder();
    	View convertView = View.inflate(context, R.layout.item_of_book_detail_consults_reply, null);
    	holder.mTv_reply_name = (TextView) convertView.findViewById(R.id.tv_book_detail_reply_user_name);
    	holder.mTv_reply_date = (TextView) convertView.findViewById(R.id.tv_book_detail_reply_user_date);
    	holder.mTv_reply_contents = (TextView) convertView.findViewById(R.id.tv_book_detail_reply_contents);
		convertView.setTag(holder);
		return convertView;
	}
    
    /**
     * Same reuse rule as reply rows, but for consultation rows, which also show an avatar.
     */
    private View getConsultItemConvertView(View convertView, BookConsultItemBean itemBean) {
    	if (convertView != null) {
    		Object tag = convertView.getTag();
    		if (tag instanceof ConsultItemViewHolder) {
    			
    		}
    		else {
    			saveInputContent(tag);
    			lv_main.removeView(convertView);
    			convertView = generConsultItemView();
    		}
    	}
		if (convertView == null) {
			convertView = generConsultItemView();
		}
		ConsultItemViewHolder holder = (ConsultItemViewHolder) convertView.getTag();
		// Picasso shows the default avatar until the image at str_imageUrl has loaded.
		Picasso.with(context).load(itemBean.str_imageUrl).placeholder(R.drawable.iv_avatar_default).into(holder.mIv_head_icon);
		holder.mTv_user_name.setText(itemBean.str_username);
		holder.mTv_user_date.setText(DateUtils.formatDate(new Date(itemBean.l_date), "yyyy-MM-dd"));
		holder.mTv_consult_contents.setText(itemBean.str_content);
		return convertView;
    }
    
    private View generConsultItemView() {
    	ConsultItemViewHolder holder = new ConsultItemViewHolder();
    	View convertView = View.inflate(context, R.layout.item_of_book_detail_consults_consult, null);
    	holder.mIv_head_icon = (CircleImageView) convertView.findViewById(R.id.iv_book_detail_consult_user_head_icon);
    	holder.mTv_user_name = (TextView) convertView.findViewById(R.id.tv_book_detail_consult_user_name);
    	holder.mTv_user_date = (TextView) convertView.findViewById(R.id.tv_book_detail_consult_user_date);
    	holder.mTv_consult_contents = (TextView) convertView.findViewById(R.id.tv_book_detail_consult_contents);
		convertView.setTag(holder);
		return convertView;
	}
    
    /**
     * Does nothing unless the tag is an input-row holder, so callers can pass the tag of any
     * recycled view.
     */
    public void saveInputContent(Object object) {
    	if (object instanceof ConsultInputViewHolder) {
    		ConsultInputViewHolder holder = (ConsultInputViewHolder) object;
    		chatContent = holder.edt_chat_content.getText().toString();
    	}
    }
    
    /**
     * Creates the list on first use, clears it and inserts the single input placeholder, so
     * position 0 is the input row until more items are added.
     */
    public void resetDataSource() {
    	if (bookConsultItemList == null) {
        	bookConsultItemList = new ArrayList<BookConsultItemBean>();
        }
        bookConsultItemList.clear();
        BookConsultItemBean itemBean = new BookConsultItemBean();
        itemBean.type = BookConsultItemBean.ConsultType.input;
        bookConsultItemList.add(itemBean);
    }
    
    private class ListPagerAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            return bookConsultItemList != null ? bookConsultItemList.size() : 0;
        }

        @Override
        public BookConsultItemBean getItem(int position)
        {
            return bookConsultItemList != null ? bookConsultItemList.get(position) : null;
        }
        
        /**
         * The position must be below getCount, as it is when getView calls this; a null list would
         * make getItem return null.
         */
        public BookConsultItemBean.ConsultType getItemType(int position) {
        	BookConsultItemBean itemBean = getItem(position);
        	return itemBean.type;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }
        
        @Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
        	BookConsultItemBean.ConsultType type = getItemType(position);
        	BookConsultItemBean itemBean = getItem(position);
        	// A type other than these three returns convertView as it was passed in.
        	switch (type) {
			case input:
				convertView = getConsultInputView(convertView);
				break;
				
			case consult:
				convertView = getConsultItemConvertView(convertView, itemBean);
				break;
				
			case reply:
				convertView = getReplyItemConvertView(convertView, itemBean);
				break;

			default:
				break;
			}
			return convertView;
		}
    }
    
    private static class ConsultInputViewHolder
    {
    	private EditText edt_chat_content;
		private Button btn_chat_send;
    }
    
    private static class ReplyItemViewHolder 
    {
    	TextView mTv_reply_name;
    	TextView mTv_reply_date;
    	TextView mTv_reply_contents;
    }
    
    private static class ConsultItemViewHolder 
    {
    	CircleImageView mIv_head_icon;
    	TextView mTv_user_name;
    	TextView mTv_user_date;
    	TextView mTv_consult_contents;
    }
}
