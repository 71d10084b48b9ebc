/*
 * Shows one order passed in by intent: receiver details, prices, a list of its goods, and buttons
 * to resume payment or leave. initView binds the widgets. initData reads the OrderItemBean,
 * chooses between the pay button and a status text, merges the four item lists into goodsItemList,
 * fills the text fields and installs the adapter. The adapter draws each item and gives each row a
 * click that opens the detail screen for the item's subtype. The comment button is shown only for
 * completed orders. Its listener asks the order model whether the item was already reviewed, and
 * opens the add-comment page only when the error reason is exactly "ok".
 */
package com.mibenex.thinks.activity.settings;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibenex.thinks.R;
import com.mibenex.thinks.activity.first.BaseActivity;
import com.mibenex.thinks.activity.third.BookDetailActivity;
import com.mibenex.thinks.activity.third.CourseWeiKeActivity;
import com.mibenex.thinks.activity.third.ExamDetailWebViewActivity;
import com.mibenex.thinks.activity.third.TutorialBroadcastCourseActivity;
import com.mibenex.thinks.net.model.QzAccountModel;
import com.mibenex.thinks.net.model.QzBaseModel;
import com.mibenex.thinks.net.model.QzPersonalOrderModel;
import com.mibenex.thinks.net.webservices.QzBaseWebService;
import com.mibenex.thinks.net.webservices.beans.OrderItemBean;
import com.mibenex.thinks.net.webservices.beans.OrderItemBean.BaseOrderItembean;
import com.mibenex.thinks.net.webservices.beans.OrderItemBean.BookOrderItemBean;
import com.mibenex.thinks.net.webservices.beans.OrderItemBean.ExamOrderItemBean;
import com.mibenex.thinks.net.webservices.beans.OrderItemBean.LvbOrderItemBean;
import com.mibenex.thinks.net.webservices.beans.OrderItemBean.OrderStatus;
import com.mibenex.thinks.net.webservices.beans.OrderItemBean.PaymentStatus;
import com.mibenex.thinks.net.webservices.beans.OrderItemBean.VKOrderItemBean;
import com.mibenex.thinks.net.webservices.beans.WebBean;
import com.mibenex.thinks.utils.ConstantUtils;
import com.mibenex.thinks.utils.ConstantVariable;
import com.mibenex.thinks.utils.DateUtils;
import com.mibenex.thinks.utils.UriUtils;
import com.mibenex.thinks.view.ModifiedListView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 订单详情
 * 
 */
public class OrderDetailsActivity extends BaseActivity {

	/**
	 * Set once in initData from orderStatus; getView reads it to show or hide every row's comment
	 * button.
	 */
	private boolean isCompleteOrder; //是否完结
	private TextView mTv_receiver;
	private TextView mTv_receiver_phone;
	private TextView mTv_receiver_address;
	private TextView mTv_order_number; //订单号
	private ModifiedListView mLv_main;
	private TextView mTv_time;
	private TextView mTv_payment;
	private TextView mTv_distribution;
	private TextView mTv_give_points;
	private TextView mTv_price;
	private TextView mTv_freight;
	private TextView mTv_order_amount;
	private TextView mTv_promotion;
	private TextView mTv_leave_message;
	private TextView mTv_invoice_title;
	private TextView mTv_tax;
	private TextView mTv_total_price; //实付款
	
	private ImageButton mIb_pay;
	private ImageButton mIb_delete;
	private TextView mTv_order_status;
	
	
	private MainOnClickListener mainOnClickListener;
	private ListViewAdapter main_adapter;
	private OrderItemBean orderItemBean ;
	/**
	 * Holds book, then VK, then LVB, then exam items, in the order initDataSource appends them;
	 * the adapter indexes this list directly by row position.
	 */
	private List<BaseOrderItembean> goodsItemList;
	
	/**
	 * Each widget is looked up once and kept in a field. initData and initListener both use these
	 * fields, so this has to run before them.
	 */
	private void bindViews() {
		mTv_receiver = (TextView) findViewById(R.id.tv_order_receiver);
		mTv_receiver_phone = (TextView) findViewById(R.id.tv_order_receiver_phone);
		mTv_receiver_address = (TextView) findViewById(R.id.tv_order_receiver_address);
		
		mTv_order_number = (TextView) findViewById(R.id.tv_order_number);
		mLv_main = (ModifiedListView) findViewById(R.id.lv_order_content_list);
		mTv_time = (TextView) findViewById(R.id.tv_order_time);
		mTv_payment = (TextView) findViewById(R.id.tv_order_payment);
		mTv_distribution = (TextView) findViewById(R.id.tv_order_distribution);
		mTv_give_points = (TextView) findViewById(R.id.tv_order_give_points);
		mTv_price = (TextView) findViewById(R.id.tv_order_price);
		mTv_freight = (TextView) findViewById(R.id.tv_order_freight);
		mTv_order_amount = (TextView) findViewById(R.id.tv_order_amount);
		mTv_promotion = (TextView) findViewById(R.id.tv_order_promotion);
		mTv_leave_message = (TextView) findViewById(R.id.tv_order_leave_message);
		mTv_invoice_title = (TextView) findViewById(R.id.tv_order_invoice_title);
		mTv_tax = (TextView) findViewById(R.id.tv_order_tax);
		mIb_pay = (ImageButton) findViewById(R.id.ib_order_pay);
		mIb_delete = (ImageButton) findViewById(R.id.ib_order_delete);
		mTv_order_status = (TextView)findViewById(R.id.tv_order_status);
		mTv_total_price = (TextView)findViewById(R.id.tv_order_total_price);
	}

	@Override
	protected void initView() {
		bindViews();
	}

	@Override
	protected void initData() {
		setMainTitle("订单详情");
		orderItemBean = (OrderItemBean) getIntent().getSerializableExtra(ConstantVariable.ToOrderDetailActivity);
		// Without an order there is nothing to show, so the screen closes and returns before any
		// field of the bean is read.
		if(orderItemBean == null){
			finish();
			return;
		}
		// Only an order that is not expired and still unpaid gets the pay button in place of
		// delete. Any other order, for example an expired unpaid one, keeps the layout's button
		// visibility and shows the text from AllOrdersActivity.getStatusString.
		if(!orderItemBean.b_expired && orderItemBean.paymentStatus == PaymentStatus.unpaid ){//是否失效,并且状态是否是未支付状态
			mIb_delete.setVisibility(View.GONE);
			mIb_pay.setVisibility(View.VISIBLE);
		}else{
			mTv_order_status.setText(AllOrdersActivity.getStatusString(orderItemBean));			
		}
		
		isCompleteOrder = orderItemBean.orderStatus == OrderStatus.completed;
		
		// initDataSource has to fill goodsItemList before the adapter is attached, so the first
		// getCount sees the items.
		initDataSource();
		initUi();
		
		main_adapter = new ListViewAdapter();
		mLv_main.setAdapter(main_adapter);
	}
	
	private void initUi() {
		mTv_receiver.setText(orderItemBean.str_receiver);
		mTv_receiver_phone.setText(orderItemBean.str_receiver_phone);
		mTv_receiver_address.setText(orderItemBean.str_receiver_address);
		mTv_order_number.setText(orderItemBean.st_orderId);		
		// l_createDate is taken as epoch milliseconds; the pattern gives month and day followed by
		// 24-hour time.
		String str_createDate = DateUtils.formatDate(new Date(orderItemBean.l_createDate), "M月d日 HH:mm");
		mTv_time.setText(str_createDate);
		
		mTv_payment.setText(orderItemBean.str_payMethodName);
		mTv_distribution.setText(orderItemBean.str_shipMethodName);
		// Appending "" makes the int into text; setText with a bare int would treat it as a string
		// resource ID.
		mTv_give_points.setText(orderItemBean.i_point+"");
		// Every money field goes through getTwoDecimal and gets the ¥ sign in front.
		mTv_price.setText("￥"+ConstantUtils.getTwoDecimal(orderItemBean.d_detailprice));
		mTv_freight.setText("￥"+ConstantUtils.getTwoDecimal(orderItemBean.d_freight));
		mTv_order_amount.setText("￥"+ConstantUtils.getTwoDecimal(orderItemBean.d_orderPrice));
		mTv_promotion.setText(orderItemBean.str_promotion);
		mTv_leave_message.setText(orderItemBean.str_leaveMessage);
		mTv_invoice_title.setText(orderItemBean.str_invoiceTitle);
		mTv_tax.setText("￥"+ConstantUtils.getTwoDecimal(orderItemBean.d_tax));
		// The amount paid shows d_orderPrice, the same value as mTv_order_amount.
		mTv_total_price.setText("￥"+ConstantUtils.getTwoDecimal(orderItemBean.d_orderPrice));		
	}

	private void initDataSource() {
		// Lists that are null or empty are skipped, so an order with no goods gives an empty list
		// and an empty ListView.
		goodsItemList = new ArrayList<BaseOrderItembean>();
		if(orderItemBean.bookItemList != null && orderItemBean.bookItemList.size()>0){
			goodsItemList.addAll(orderItemBean.bookItemList);
		}		
		if(orderItemBean.vkItemList != null && orderItemBean.vkItemList.size()>0){
			goodsItemList.addAll(orderItemBean.vkItemList);
		}		
		if(orderItemBean.lvbItemList != null && orderItemBean.lvbItemList.size()>0){
			goodsItemList.addAll(orderItemBean.lvbItemList);
		}		
		if(orderItemBean.examItemList != null && orderItemBean.examItemList.size()>0){
			goodsItemList.addAll(orderItemBean.examItemList);
		}
	}
	
	
	
	@Override
	protected void initListener() {
		// One listener serves both buttons and branches on the clicked view's ID.
		mainOnClickListener = new MainOnClickListener();
		mIb_pay.setOnClickListener(mainOnClickListener);
		mIb_delete.setOnClickListener(mainOnClickListener);
	}
	
	private class MainOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.ib_order_pay:// 继续支付
				String str_sn = orderItemBean.st_orderId;
				// Resuming payment needs the account's cart ID; -1 stops here with an error
				// message.
				int cardId = QzAccountModel.get().getShoppintCartId();
				if (cardId == -1) {
					ConstantUtils.showMsg(OrderDetailsActivity.this, "订单出现错误，无法继续支付");
					return;
				}
				// The sn parameter is the order number followed by "_", and cartId is the number
				// above.
				String str_paySite = QzBaseWebService.makeGetRequestUrl(
						true, "sieryouorder/mobileOrder/paymentOrder.jhtml",
						"sn", str_sn + "_", "cartId", cardId + "");
				String url = "http://www.shop.example/" + str_paySite;
				// The payment page opens only when the built URL contains a memberId parameter;
				// otherwise the tap does nothing.
				if (url.indexOf("memberId") != -1) {//登录之后才可以继续支付
					// 加载支付webView
					WebBean webBean = new WebBean(url, "", "继续支付");
					Intent intent = new Intent(OrderDetailsActivity.this,
							ContinuePaymentWebViewActivity.class);
					intent.putExtra(ConstantVariable.ToWebViewActivity, webBean);
					startActivity(intent);
				}
				break;
			case R.id.ib_order_delete:
				// Delete only closes this screen; no model call is made here.
				finish();
				break;
			}
		}
	}
	
	@Override
	public View addContentView() {
		View view = inflater.inflate(R.layout.activity_order_details, null);
		return view;
	}

	@Override
	public View addBottomView() {
		View view = inflater.inflate(R.layout.module_order_detail_bottombar,null);
		return view;
	}
	
	/**
	 * Reads goodsItemList directly, so a row's position is its index in the merged list.
	 */
	private class ListViewAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return goodsItemList == null?0:goodsItemList.size();
		}

		@Override
		public BaseOrderItembean getItem(int position) {
			return goodsItemList == null?null:goodsItemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup viewGroup) {
			// A row is inflated only when no recycled view is offered. The ViewHolder stored as
			// its tag keeps the child views, so later binds skip findViewById.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_of_order_detail_cell,null);
				ViewHolder holder = new ViewHolder();
				holder.mIv_mainface = (ImageView)convertView.findViewById(R.id.iv_item_order_detail_mainface);
				holder.mTv_name = (TextView)convertView.findViewById(R.id.tv_item_order_detail_name);
				holder.mTv_price = (TextView)convertView.findViewById(R.id.tv_item_order_detail_price);
				holder.mTv_count = (TextView)convertView.findViewById(R.id.tv_item_order_detail_count);
				holder.mTv_new_price = (TextView)convertView.findViewById(R.id.tv_item_order_detail_new_price);
				holder.mTv_old_price = (TextView)convertView.findViewById(R.id.tv_item_order_detail_old_price);
				holder.mIb_comment = (ImageButton)convertView.findViewById(R.id.ib_item_order_detail_comment);
				convertView.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			BaseOrderItembean item = getItem(pos);
			// Picasso shows the placeholder until the item's image loads into the recycled
			// ImageView.
			Picasso.with(OrderDetailsActivity.this).load(item.str_imgUrl).placeholder(R.drawable.weike_paper_sample_of_mainface).into(holder.mIv_mainface);
			holder.mTv_price.setText("");
			holder.mTv_name.setText("");
			holder.mTv_name.setText(item.str_name);
			holder.mTv_new_price.setText("￥"+ConstantUtils.getTwoDecimal(item.d_new_price));
			holder.mTv_old_price.setText("￥"+ConstantUtils.getTwoDecimal(item.d_old_price));
			// The current price is shown twice: in mTv_new_price and again in mTv_price.
			holder.mTv_price.setText("￥"+ConstantUtils.getTwoDecimal(item.d_new_price));
			holder.mTv_count.setText(" x "+ item.i_quantity);
			ConstantUtils.rePaintOldPrice(holder.mTv_old_price);
			
			// The comment button is tied to this item's i_id; orders that are not complete hide it
			// on every row.
			if(isCompleteOrder){
				holder.mIb_comment.setVisibility(View.VISIBLE);
				holder.mIb_comment.setOnClickListener(new CommentViewOnClickListener(item.i_id));
			}else{
				holder.mIb_comment.setVisibility(View.GONE);
			}
			// A fresh listener on each bind keeps a recycled row linked to the item it shows now,
			// not to the item it was first inflated for.
			convertView.setOnClickListener(new ConvertViewOnClickListener(item));
			return convertView;
		}
	}
	private class ViewHolder{
		private ImageView mIv_mainface;
		private TextView mTv_name;
		private TextView mTv_price;
		private TextView mTv_count;
		private TextView mTv_new_price;
		private TextView mTv_old_price;
		private ImageButton mIb_comment;
	}
	
	/**
	 * 评论监听器
	 *
	 */
	private class CommentViewOnClickListener implements View.OnClickListener{
		/**
		 * Item ID sent to hasBeenCommentById and put into the add-comment URL.
		 */
		private int id = -1;
		public CommentViewOnClickListener(int i_id) {
			this.id = i_id;
		}
		@Override
		public void onClick(View view) {
			// onSuccess means the item was already reviewed; every other outcome arrives through
			// onError with a reason.
			QzPersonalOrderModel.get().hasBeenCommentById(id, new QzBaseModel.ModelHandler() {
				@Override
				public void onSuccess(Object object) {
					ConstantUtils.showMsg(OrderDetailsActivity.this, "您已经评价过该商品");
				}
				@Override
				public void onError(String reason) {
					// A reason of exactly "ok" counts as not yet reviewed and opens the
					// add-comment web page. Any other non-null reason, or null, is shown to the
					// user as it is.
					if(reason != null && reason.equals("ok")){
						String str_url = QzBaseWebService.makeGetRequestUrl(
								true, UriUtils.setting_PersonalCenter_addCommentUri, "id", CommentViewOnClickListener.this.id+"");
						String url = "http://www.shop.example/"+str_url;
						
						WebBean webBean = new WebBean(url, "", "添加评价");
						Intent intent = new Intent(OrderDetailsActivity.this, AddCommentActivity.class);
						intent.putExtra(ConstantVariable.ToWebViewActivity, webBean);
						startActivity(intent);
					}else{
						ConstantUtils.showMsg(OrderDetailsActivity.this, reason);
					}
				}
			});
		}
	}
	
	/**
	 * 商品条目点击，跳转到对应的详情页
	 *
	 */
	private class ConvertViewOnClickListener implements View.OnClickListener{
		
		private BaseOrderItembean itemBean;

		public ConvertViewOnClickListener(BaseOrderItembean itemBean) {
			this.itemBean = itemBean;
		}

		@Override
		public void onClick(View view) {
			// The item's subtype picks the target screen. Books, VK and LVB items pass the item's
			// i_id, while exam items pass the whole examItemBean.
			Intent intent = null;
			if(itemBean instanceof BookOrderItemBean){
				intent = new Intent(OrderDetailsActivity.this, BookDetailActivity.class);
				intent.putExtra(ConstantVariable.ToBookDetailActivity, itemBean.i_id);
			}else if(itemBean instanceof VKOrderItemBean){
				intent = new Intent(OrderDetailsActivity.this, CourseWeiKeActivity.class);
				intent.putExtra(ConstantVariable.ToCourseWeiKeActivity, itemBean.i_id);
			}else if(itemBean instanceof LvbOrderItemBean){
				intent = new Intent(OrderDetailsActivity.this, TutorialBroadcastCourseActivity.class);
				intent.putExtra(ConstantVariable.ToTutorialBroadcastCourseActivity, itemBean.i_id);
			}else if(itemBean instanceof ExamOrderItemBean){
				intent = new Intent(OrderDetailsActivity.this, ExamDetailWebViewActivity.class);
				intent.putExtra(ConstantVariable.ToExamDetailActivity, ((ExamOrderItemBean)itemBean).examItemBean);
			}
			// An item of any other subtype leaves intent null, and the tap is ignored.
			if(intent != null){
				startActivity(intent);
			}
		}	
	}
	
}
