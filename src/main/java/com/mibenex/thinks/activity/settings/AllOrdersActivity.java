/*
 * Shows the user's orders of one type in a pull-to-refresh list, with a title chosen by the type
 * passed in the starting intent. GetDataTask loads the first page and replaces orderItemBeanList,
 * while reaching the last row asks for the next page and appends it. Both paths share pageNumber
 * and hand the list to setAdapter2ListView, which creates the adapter once and afterwards only
 * notifies it. Each row shows the receiver, the price, up to three cover images and a status label
 * from getStatusString, and tapping a row opens OrderDetailsActivity with that order.
 */
package com.mibenex.thinks.activity.settings;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mibenex.thinks.R;
import com.mibenex.thinks.activity.first.BaseActivity;
import com.mibenex.thinks.net.model.QzBaseModel;
import com.mibenex.thinks.net.model.QzPersonalOrderModel;
import com.mibenex.thinks.net.webservices.beans.OrderItemBean;
import com.mibenex.thinks.utils.ConstantUtils;
import com.mibenex.thinks.utils.ConstantVariable;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class AllOrdersActivity extends BaseActivity {

	/**
	 * Shared by the first-page load, the next-page load and the adapter. It stays null until a
	 * load succeeds with a non-null result, and the adapter counts null as zero rows.
	 */
	private List<OrderItemBean> orderItemBeanList;
	
	private int pageSize = ConstantVariable.PAGE_SIZE;
	/**
	 * The last page loaded into the list. Every refresh resets it to the first page, and each
	 * next-page request raises it by one.
	 */
	private int pageNumber = ConstantVariable.FIRST_PAGE_NUMBER;
	// True while a next page is being asked for, so the last row asks for one page at a time.
	private boolean isLoadingMore = false;
	//订单类型，全部订单为1，待付款为2，待发货3
	private int type;
	private PullToRefreshListView lv_main;
	private ListViewAdapter mian_adapter;
	@Override
	protected void initView() {
	}

	@Override
	protected void initData() {	
	    // Falls back to 1 when the intent carries no type. A value other than 1, 2 or 3 still
	    // loads orders of that type but leaves the title unset.
	    type = getIntent().getIntExtra(ConstantVariable.ToAllOrdersActivity, 1);
	   
		switch (type) {
		case 1:
			setMainTitle("全部订单");
			break;
		case 2:
			setMainTitle("等待支付");
			break;
		case 3:
			setMainTitle("等待发货");
			break;
		}
		initDataSource();
	}
	/**
	 * 初始化数据源
	 */
	private void initDataSource() {
			// acquire data
					new GetDataTask().execute();
	}
	/**
	 * 为ListView设置适配器
	 */
	public void setAdapter2ListView() {
		// The adapter is created only once and reads orderItemBeanList directly, so later loads
		// only need a change notification, even when the list object itself was replaced.
		if (mian_adapter == null) {
			mian_adapter = new ListViewAdapter();
			lv_main.setAdapter(mian_adapter);
		} else {
			mian_adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void initListener() {		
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
				// Guard plus page bump: after the first page, reaching the end asks for the first
				// page plus one, and any further trigger before that answer arrives is ignored.
				if (isLoadingMore) return;
				isLoadingMore = true;
				pageNumber+=1;
				QzPersonalOrderModel.get().getAllOrderByPage(pageSize, pageNumber,type,
						new QzBaseModel.ModelHandler() {
							
							@SuppressWarnings("unchecked")
							@Override
							public void onSuccess(Object object) {
								isLoadingMore = false;
								if (object != null) {
									List<OrderItemBean> itemList = (List<OrderItemBean>) object;
									// A list that the first load has not set yet starts empty.
									// A null result leaves the list unchanged.
									if (orderItemBeanList == null) orderItemBeanList = new ArrayList<>();
									orderItemBeanList.addAll(itemList);
									setAdapter2ListView();
								}
							}
							
							@Override
							public void onError(String reason) {
								isLoadingMore = false;
								// Rolls the page back so the next attempt asks for the same page
								// again. For example, a failed request for the first page plus one
								// returns pageNumber to the first page.
								pageNumber--;
								ConstantUtils.showMsg(AllOrdersActivity.this, reason);
							}
						});
			}
		});
	}

	@Override
	public View addContentView() {
		View view = inflater.inflate(R.layout.module_pull_to_refresh_listview_outside,null);	
		lv_main = (PullToRefreshListView) view.findViewById(R.id.lv_pull_to_refresh_listview);
		// Returns the list view found inside the inflated layout, not the layout root, as the
		// content view.
		return lv_main;
	}
	@Override
	public View addBottomView() {
		return null;
	}
	/**
	 * 解析订单状态
	 */
    public static String getStatusString(OrderItemBean orderItemBean){
    	// Builds a single label by checking, in order, expiry, completion, cancellation, unpaid or
    	// partly paid, paid, refunded and partly refunded, and the first match wins. The expired
    	// label ends with a space. An order that matches none of these, or a paid order with books
    	// whose shipping status reaches the default case, yields an empty string.
    	String statusString="";
		//获取状态
		//（1）判断是否过期
		if (orderItemBean.b_expired) {
			statusString+="已过期 ";
		}else {
			//（2）判断完成状态
			if (orderItemBean.orderStatus==OrderItemBean.OrderStatus.completed) {
				statusString+="已完成";
			}else {
				//（3）判断取消状态
				if (orderItemBean.orderStatus==OrderItemBean.OrderStatus.cancelled) {
					statusString+="已取消";
				}else {
					//（4）判断待付款状态
					if (orderItemBean.paymentStatus==OrderItemBean.PaymentStatus.unpaid ||orderItemBean.paymentStatus==OrderItemBean.PaymentStatus.partialPayment){
						statusString+="等待付款";
					}else {
						//（5）判断付款
						if (orderItemBean.paymentStatus==OrderItemBean.PaymentStatus.paid) {
							//判断是否有书本
							if (orderItemBean.bookItemList!=null && orderItemBean.bookItemList.size()>0) {
								switch (orderItemBean.shippingStatus) {
								case unshipped:
								case partialShipment://部分发货按未发货处理
									statusString+="已付款，等待发货";
									break;
								case shipped:
									statusString="已发货，等待收货";
									 break;
								case partialReturns:
									statusString="部分退货";
									break;
								case returned:
									statusString="已退货";
									break;
								default:
									break;
								}
							}else {
								statusString+="已付款，请到个人中心查看";
							}
						}else {
							//（6）判断退款
							if (orderItemBean.paymentStatus==OrderItemBean.PaymentStatus.refunded) {
								statusString="已退款";
							}else {
								//（7）判断部分退款
								if (orderItemBean.paymentStatus==OrderItemBean.PaymentStatus.partialRefunds) {
									statusString="部分退款";
								}
							}
						}
					}
				}
			}
		}
		return statusString;    	
    	
    }  
	/**
	 * Keeps a row's views in the row's tag, so recycled rows skip the findViewById lookups.
	 */
	private static class ViewHolder {
		private TextView mTv_receiver;
		private TextView mTv_price;
        private ImageView mIv_mainface1;
        private ImageView mIv_mainface2;
        private ImageView mIv_mainface3;

        private ImageButton mIb_delete;
        private ImageButton mIb_comment;
        private TextView mTv_status;
	}
	
	private class ListViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return orderItemBeanList == null ? 0 : orderItemBeanList.size();
		}

		@Override
		public OrderItemBean getItem(int position) {
			return orderItemBeanList == null ? null : orderItemBeanList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A null convertView means no recycled row is available, so a new row is inflated and
			// its holder attached. Otherwise the holder is taken back from the tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_of_order_list, null);
				ViewHolder holder = new ViewHolder();
				
		        holder.mTv_receiver = (TextView) convertView.findViewById(R.id.tv_item_order_receiver);
		        holder.mTv_price = (TextView) convertView.findViewById(R.id.tv_item_order_price);
		        holder.mIv_mainface1 = (ImageView) convertView.findViewById(R.id.iv_item_order_mainface1);
		        holder.mIv_mainface2 = (ImageView) convertView.findViewById(R.id.iv_item_order_mainface2);
		        holder.mIv_mainface3 = (ImageView) convertView.findViewById(R.id.iv_item_order_mainface3);
		        holder.mIb_delete = (ImageButton) convertView.findViewById(R.id.ib_item_order_delete);
		        holder.mIb_comment = (ImageButton) convertView.findViewById(R.id.ib_item_order_comment);
		        holder.mTv_status = (TextView) convertView.findViewById(R.id.tv_item_order_status);
				convertView.setTag(holder);
			}
			
			ViewHolder holder = (ViewHolder) convertView.getTag();
			OrderItemBean item = getItem(position);
			
			holder.mTv_receiver.setText(item.str_receiver);
			holder.mTv_price.setText("￥"+ConstantUtils.getTwoDecimal(item.d_orderPrice));
            //处理主面封面
			holder.mIv_mainface3.setVisibility(View.GONE);
			holder.mIv_mainface2.setVisibility(View.GONE);
			holder.mIv_mainface1.setVisibility(View.GONE);
			List<String> urlList = item.imgUriList;
            if(urlList.size() > 0){
                if(urlList.size() >= 1){
                    Picasso.with(AllOrdersActivity.this).load(urlList.get(0)).placeholder(R.drawable.weike_paper_sample_of_mainface).into(holder.mIv_mainface1);
                    holder.mIv_mainface1.setVisibility(View.VISIBLE);
                }
                if(urlList.size() >= 2){
                    Picasso.with(AllOrdersActivity.this).load(urlList.get(1)).placeholder(R.drawable.weike_paper_sample_of_mainface).into(holder.mIv_mainface2);
                    holder.mIv_mainface2.setVisibility(View.VISIBLE);
                }
                if(urlList.size() >= 3){
                    Picasso.with(AllOrdersActivity.this).load(urlList.get(2)).placeholder(R.drawable.weike_paper_sample_of_mainface).into(holder.mIv_mainface3);
                    holder.mIv_mainface3.setVisibility(View.VISIBLE);
                }
            }
            holder.mTv_status.setText(getStatusString(item));
            //初始化
            holder.mIb_delete.setVisibility(View.GONE);
            holder.mIb_comment.setVisibility(View.GONE);
			//1.未过期、未取消且未付款的订单可以删除
            if(!item.b_expired){
            	if(item.orderStatus != OrderItemBean.OrderStatus.cancelled){
                    if(item.paymentStatus == OrderItemBean.PaymentStatus.unpaid){
                        //删除按钮暂不显示
                        holder.mIb_delete.setVisibility(View.GONE);
                        // The listener keeps the row position from bind time, while the button
                        // itself stays hidden here.
                        holder.mIb_delete.setOnClickListener(new DeleteOnClickListener(position));
                    }
                }
            }
            //2.监听整个项点击并传递OrderItemBean
            ConvertViewOnClickListener convertViewOnClickListener = new ConvertViewOnClickListener(item);
            // The same listener serves the row and, for completed orders, the comment button, so
            // both open the order's details.
            convertView.setOnClickListener(convertViewOnClickListener);
            //3.完成状态可以评论
            if(item.orderStatus == OrderItemBean.OrderStatus.completed){
                holder.mIb_comment.setVisibility(View.VISIBLE);
                holder.mIb_comment.setOnClickListener(convertViewOnClickListener);
            }
			return convertView;
		}
		
	}
	private class DeleteOnClickListener implements View.OnClickListener{
        private int position;
        public DeleteOnClickListener(int position){
            this.position = position;
        }
		@Override
		public void onClick(View v) {
            // Removes only the local entry at the position captured when the row was bound, then
            // redraws the list.
            orderItemBeanList.remove(position);
            mian_adapter.notifyDataSetChanged();
		}
	}
	private class ConvertViewOnClickListener implements View.OnClickListener{
		private OrderItemBean orderItemBean;
		public ConvertViewOnClickListener(OrderItemBean orderItemBean){
			this.orderItemBean = orderItemBean;
		}
		@Override
		public void onClick(View v) {	
			Intent intent=new Intent(AllOrdersActivity.this,OrderDetailsActivity.class);
			// The whole order bean is passed in the intent under the ToOrderDetailActivity key.
			intent.putExtra(ConstantVariable.ToOrderDetailActivity, orderItemBean);
			startActivity(intent);
		}
	}
	/**
	 * 异步任务获取数据。
	 *
	 */
	private class GetDataTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
            // Every run starts over at the first page. A successful non-null result replaces the
            // whole list instead of appending to it, so a refresh drops any pages loaded by
            // scrolling.
            pageNumber=ConstantVariable.FIRST_PAGE_NUMBER;
			QzPersonalOrderModel.get().getAllOrderByPage(pageSize, pageNumber,type, new QzBaseModel.ModelHandler() {

				@SuppressWarnings("unchecked")
				@Override
				public void onSuccess(Object object) {
					if(object != null){
						orderItemBeanList = (List<OrderItemBean>) object;
					}
					setAdapter2ListView();
				}

				@Override
				public void onError(String reason) {
					// The adapter is still set up on error, so the list keeps showing whatever
					// rows it already had.
					setAdapter2ListView();
					ConstantUtils.showMsg(AllOrdersActivity.this,reason);
				}
			});
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			// Call onRefreshComplete when the list has been refreshed.
			lv_main.setMode(Mode.DISABLED);
			lv_main.onRefreshComplete();
			lv_main.setMode(Mode.PULL_FROM_START);
			super.onPostExecute(result);
		}
	}
}
