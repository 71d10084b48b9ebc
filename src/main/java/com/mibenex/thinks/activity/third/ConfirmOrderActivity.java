/*
 * Shows an order-confirmation screen: it looks up its widgets from two inflated layouts (content
 * and bottom bar) and wires listeners to them. It also fills the receiver block when an address
 * picker returns. Tapping the receive-location row starts ChargeLocationActivity for a result and
 * passes the current selection. onActivityResult stores the returned bean, and initReceiveLocation
 * copies its fields into the text views. The leave-message title and edit field are kept in step
 * by static helpers on PersonalSettingsActivity. initView must run before initListener, because
 * the listeners are attached to the fields initView assigns.
 */
package com.mibenex.thinks.activity.third;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibenex.thinks.R;
import com.mibenex.thinks.activity.first.BaseActivity;
import com.mibenex.thinks.activity.settings.ChargeLocationActivity;
import com.mibenex.thinks.activity.settings.PersonalSettingsActivity;
import com.mibenex.thinks.net.webservices.beans.ChargeLocationItemBean;
import com.mibenex.thinks.utils.ConstantVariable;
import com.mibenex.thinks.view.ModifiedListView;

/**
 *
 * 类描述: 确认订单<br>
 */
public class ConfirmOrderActivity extends BaseActivity
{
	/**
	 * The activity itself, kept as a field so the inner click listener can build an Intent with
	 * it.
	 */
	private Context context = this;
	private LinearLayout mLl_receive_location ;
	private TextView mTv_receiver ;//收货人
	private TextView mTv_receiver_phone ;//收货人电话
	private TextView mTv_receiver_address ;//收货地址
	
	private TextView mTv_number ; //商品总数
	private ModifiedListView mLv_content_list ;//商品列表
	
	private TextView mTv_time ; //配送时间
	private TextView mTv_payment ; //付款方式
	private TextView mTv_distribution ; //配送方式
	private TextView mTv_give_points ; //赠送积分
	
	private TextView mTv_price ; //商品总价
	private TextView mTv_freight ; //运费
	private TextView mTv_order_amount ; //订单总数
	private TextView mTv_promotion ; //促销优惠
	
	private TextView mTv_leave_message ; //订单留言title
	private EditText mEdt_leave_message ; //订单留言
	
	private TextView mTv_invoice_title ; //发票抬头
	private TextView mTv_tax ; //发票税额
	
	private TextView mTv_total_price ; //实付总额
	private TextView mTv_submit ; //提交订单
	private MainOnClickListener mainOnClickListener ;
	/**
	 * Null until the picker first returns a result; it is passed back to the picker on every
	 * launch.
	 */
	private ChargeLocationItemBean selectedItemBean  ;//已选中的充值地址实体类

	@Override
	protected void initView()
	{
		// Each widget field is assigned here by id; initListener and initReceiveLocation
		// dereference these fields, so they fail if this has not run.
		mLl_receive_location = (LinearLayout) findViewById(R.id.ll_order_confirm_receive_location);
		mTv_receiver =  (TextView) findViewById(R.id.tv_order_confirm_receiver) ;
		mTv_receiver_phone = (TextView) findViewById(R.id.tv_order_confirm_receiver_phone) ;
		mTv_receiver_address = (TextView) findViewById(R.id.tv_order_confirm_receiver_address) ;
		
		mTv_number = (TextView) findViewById(R.id.tv_order_confirm_number) ;
		mLv_content_list = (ModifiedListView) findViewById(R.id.lv_order_confirm_content_list) ;
		
		mTv_time = (TextView) findViewById(R.id.tv_order_confirm_time) ;
		mTv_payment = (TextView) findViewById(R.id.tv_order_confirm_payment) ;
		mTv_distribution = (TextView) findViewById(R.id.tv_order_confirm_distribution) ;
		mTv_give_points = (TextView) findViewById(R.id.tv_order_confirm_give_points) ;
		
		mTv_price = (TextView) findViewById(R.id.tv_order_confirm_price) ;
		mTv_freight = (TextView) findViewById(R.id.tv_order_confirm_freight) ;
		
		mTv_order_amount = (TextView) findViewById(R.id.tv_order_confirm_amount) ;
		mTv_promotion = (TextView) findViewById(R.id.tv_order_confirm_promotion) ;
		
		mTv_leave_message = (TextView) findViewById(R.id.tv_order_confirm_leave_message) ;
		mEdt_leave_message = (EditText) findViewById(R.id.edt_order_confirm_leave_message) ;
		
		mTv_invoice_title = (TextView) findViewById(R.id.tv_order_confirm_invoice_title) ;
		mTv_tax = (TextView) findViewById(R.id.tv_order_confirm_tax) ;
		
		mTv_total_price = (TextView) findViewById(R.id.tv_order_confirm_total_price) ;
		mTv_submit = (TextView) findViewById(R.id.tv_order_confirm_submit) ;
	}

	@Override
	protected void initData()
	{
		setMainTitle("确认订单") ;
		// iv_car and iv_more are not declared in this class, so they come from BaseActivity; both
		// header icons are made visible on this screen.
		iv_car.setVisibility(View.VISIBLE);
		iv_more.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initListener()
	{
		// One listener instance serves several views and picks its action by view id.
		mainOnClickListener = new MainOnClickListener() ;
		
		mLl_receive_location.setOnClickListener(mainOnClickListener);
		mTv_submit.setOnClickListener(mainOnClickListener);
		mTv_leave_message.setOnClickListener(mainOnClickListener);
		
		MainOnFocusChangeListener mainOnFocusChangeListener = new MainOnFocusChangeListener() ;
		mEdt_leave_message.setOnFocusChangeListener(mainOnFocusChangeListener);
		
		// The editor-action listener is reused from PersonalSettingsActivity and is constructed
		// with this activity.
		PersonalSettingsActivity.MainOnEditorActionListener mainOnEditorActionListener = new PersonalSettingsActivity.MainOnEditorActionListener(this);
		mEdt_leave_message.setOnEditorActionListener(mainOnEditorActionListener) ;
	}

	@Override
	public View addContentView()
	{
		View view = inflater.inflate(R.layout.activity_confirm_order, null);
		return view ;
	}

	@Override
	public View addBottomView()
	{
		View view = inflater.inflate(R.layout.module_order_confirm_bottombar, null) ;
		return view;
	}	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// 10: 选择收货地址的请求码
		if (ConstantVariable.GetLocation == requestCode && resultCode == RESULT_OK)
		{
			// The new selection replaces the old one and is the bean sent to the picker on the
			// next tap.
			selectedItemBean = (ChargeLocationItemBean) data.getSerializableExtra(ConstantVariable.SOURCE);
			initReceiveLocation() ;
		}
	}

	/**设置收货人信息*/
	private void initReceiveLocation()
	{
		// If no bean was returned, the receiver views keep whatever text they already had.
		if (selectedItemBean != null) 
		{
			mTv_receiver.setText(selectedItemBean.str_consignee) ;
			mTv_receiver_phone.setText(selectedItemBean.str_receiving_phone) ;
			// Region and address are joined with no separator, e.g. region "AB" and address "12"
			// display as "AB12".
			mTv_receiver_address.setText(selectedItemBean.str_region + selectedItemBean.str_address) ;
		}
	}
	
	public class MainOnClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			// Only the location row and the leave-message title have a case here; clicks from
			// other views do nothing.
			switch (v.getId())
			{
			case R.id.ll_order_confirm_receive_location:
				Intent intent = new Intent(context, ChargeLocationActivity.class);
				intent.putExtra(ConstantVariable.ToChargeLocationActivityFlag, true);
				intent.putExtra(ConstantVariable.ToChargeLocationActivityItemBean, selectedItemBean);
				startActivityForResult(intent, ConstantVariable.GetLocation) ;
				break;
				
			case R.id.tv_order_confirm_leave_message:
				// Tapping the message title passes both the title view and the edit field to the
				// shared edit helper.
				PersonalSettingsActivity.EditContent(mTv_leave_message, mEdt_leave_message) ;
				break;
			}
		}
	}
	
	/**
	 * 
	 * 类描述: EditText的焦点改变 更新TextView<br>
	 */
	private class MainOnFocusChangeListener implements View.OnFocusChangeListener
	{
		@Override
		public void onFocusChange(View v, boolean hasFocus)
		{
			// The text is copied back only when the edit field loses focus, not on each keystroke.
			if (!hasFocus) //失去焦点
			{
				switch (v.getId())
				{
				case R.id.edt_order_confirm_leave_message:
					PersonalSettingsActivity.addContent(mTv_leave_message, mEdt_leave_message);
					break;
				}
			}
		}
	}
}
