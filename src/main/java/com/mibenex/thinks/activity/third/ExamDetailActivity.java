/*
 * Shows an online exam's details and lets the user collect, share, add to the cart, buy, or start
 * the exam once it is owned. initData reads the exam id from the launching intent and starts
 * GetDataTask. Its model callback stores the result in examBean and fills the views through
 * initUiData; pull-to-refresh reruns the same task. initUiData then calls checkPermission, which
 * picks between the owned button and the cart and buy buttons, so examBean must be set before that
 * path runs. One MainOnClickListener routes the share and bottom-bar clicks, while the collect
 * checkbox has its own listener.
 */
package com.mibenex.thinks.activity.third;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mibenex.thinks.R;
import com.mibenex.thinks.activity.first.BaseActivity;
import com.mibenex.thinks.activity.settings.WebViewActivity;
import com.mibenex.thinks.net.model.QzAccountModel;
import com.mibenex.thinks.net.model.QzBaseModel;
import com.mibenex.thinks.net.model.QzOnLineExamModel;
import com.mibenex.thinks.net.model.QzPersonalCenterModel;
import com.mibenex.thinks.net.model.QzShoppingCartModel;
import com.mibenex.thinks.net.webservices.QzBaseWebService;
import com.mibenex.thinks.net.webservices.beans.ExamDetailItemBean;
import com.mibenex.thinks.net.webservices.beans.ExamItemBean;
import com.mibenex.thinks.net.webservices.beans.GoodsType;
import com.mibenex.thinks.net.webservices.beans.WebBean;
import com.mibenex.thinks.utils.ConstantUtils;
import com.mibenex.thinks.utils.ConstantVariable;
import com.mibenex.thinks.utils.DateUtils;
import com.mibenex.thinks.utils.UriUtils;
import com.mibenex.thinks.view.ModifiedListView;

import java.util.Date;

public class ExamDetailActivity extends BaseActivity{
	protected LinearLayout mLl_bottom;
	protected TextView mTv_share;
	protected CheckBox mCb_collect;
	protected Button mBtn_has_buy;
	protected Button mBtn_add2cart;
	protected Button mBtn_buy;

	private PullToRefreshScrollView mSv_main;
	private TextView mTv_title;
	private TextView mTv_price;
	private TextView mTv_exam_info;
	private TextView mTv_exam_date;
	private TextView mTv_exam_object;
	private ModifiedListView mLv_exam_content;
	private ListAdapter main_adapter;
	/**
	 * Stays -1 until initData copies i_id from the intent bean; every model request below sends
	 * this id.
	 */
	private int examId = -1;
	/**
	 * Passed to the purchase, collection and cart lookups so the server reads the id as an exam
	 * rather than another goods kind.
	 */
	private GoodsType type = GoodsType.exam;
	/**
	 * Null until the first successful fetch; initUiData, hasNotBuy, ListAdapter and the
	 * owned-button click read it without a null check, so they rely on a fetch having completed.
	 */
	private ExamDetailItemBean examBean;
	private MainOnClickListener mainOnClickListener;

	@Override
	protected void initView() {
		mLl_bottom=(LinearLayout) findViewById(R.id.ll_store_bottom);
		mTv_share=(TextView) findViewById(R.id.tv_store_share);
		mCb_collect = (CheckBox) findViewById(R.id.cb_store_collect);
		mBtn_has_buy=(Button) findViewById(R.id.btn_store_has_buy);
		mBtn_add2cart=(Button) findViewById(R.id.btn_store_add2cart);
		mBtn_buy=(Button) findViewById(R.id.btn_store_buy);
		mSv_main = (PullToRefreshScrollView) findViewById(R.id.sv_exam_detail_main);
		mTv_title=(TextView) findViewById(R.id.tv_exam_detail_title);
		mTv_price=(TextView) findViewById(R.id.tv_exam_detail_price);
		mTv_exam_info=(TextView) findViewById(R.id.tv_exam_detail_exam_info);
		mTv_exam_date=(TextView) findViewById(R.id.tv_exam_detail_exam_date);
		mTv_exam_object=(TextView) findViewById(R.id.tv_exam_detail_exam_object);
		mLv_exam_content=(ModifiedListView) findViewById(R.id.lv_exam_detail_exam_content);
		mLl_bottom.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initData() {
		iv_car.setVisibility(View.VISIBLE);
        iv_more.setVisibility(View.VISIBLE);
		// The extra must be an ExamItemBean; when it is missing the activity finishes and returns
		// before any request, so no request is sent with -1.
		ExamItemBean examItemBean=(ExamItemBean) getIntent().getSerializableExtra(ConstantVariable.ToExamDetailActivity);
		if(examItemBean==null){
			this.finish();
			return;
		}
		examId=examItemBean.i_id;
		// The detail fetch and the collection check run independently; the collection state is
		// fetched only for a logged-in user.
		getDataFromNet();
		isCollectCourse();
	}

	private void getDataFromNet() {
		new GetDataTask().execute();
	}

	protected void initUiData() {
		mTv_title.setText(examBean.str_title);
		// Shows a currency sign plus the price at two decimals from getTwoDecimal.
		mTv_price.setText("￥"+ConstantUtils.getTwoDecimal(examBean.d_price));
		mTv_exam_info.setText(examBean.str_description);
		// Both times are epoch milliseconds; the start shows date and time, the end only hour and
		// minute, giving text like a full start stamp, a dash, then the end's HH:mm.
		String startDate = DateUtils.formatDate(new Date(examBean.l_exam_startDate), "yyyy-MM-dd HH:mm");
		String endDate = DateUtils.formatDate(new Date(examBean.l_exam_endDate), "HH:mm");
		String time = startDate+"-"+endDate;
		mTv_exam_date.setText(time);
		mTv_exam_object.setText(examBean.str_exam_object);
		// A fresh adapter is built on each arrival, so a refresh redraws the question list from
		// the new examBean.
		main_adapter = new ListAdapter();
		mLv_exam_content.setAdapter(main_adapter);
		// Runs only after examBean is assigned, because hasNotBuy reads its price.
		checkPermission();
	}

	@Override
	protected void initListener() {
		mCb_collect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checkbox has already toggled when onClick runs, so isChecked is the new
				// state; the label changes before the server answers and is not reverted on error.
				if(mCb_collect.isChecked()){
					mCb_collect.setText("取消收藏");
					addIntoCollection();
				}else{
					mCb_collect.setText("收藏");
					cancleCollection();
				}
			}
		});
		
		// Only a pull from the top starts a refresh.
		mSv_main.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mSv_main
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						new GetDataTask().execute();
					}
				});
		
		mainOnClickListener = new MainOnClickListener();
		mTv_share.setOnClickListener(mainOnClickListener);
		mBtn_has_buy.setOnClickListener(mainOnClickListener);
		mBtn_add2cart.setOnClickListener(mainOnClickListener);
		mBtn_buy.setOnClickListener(mainOnClickListener);
	}


	public void checkPermission() {
		// A logged-out user skips the purchase query and goes straight to hasNotBuy.
		if(QzAccountModel.get().checkLogin()){
			QzShoppingCartModel.get().isGoodhasBuyUri(examId, type, new QzBaseModel.ModelHandler() {

				@Override
				public void onSuccess(Object object) {
					if (object != null) {
						// The result is parsed from its string form, so only "true" in any letter
						// case counts as bought; a null result leaves the buttons as they are.
						boolean hasBuy = Boolean.valueOf(object.toString());
						if (hasBuy) {
							hasBuy("已购买");
						} else {
							hasNotBuy();
						}
					}
				}

				@Override
				public void onError(String reason) {
					ConstantUtils.showMsg(ExamDetailActivity.this, reason);
					// A failed query is treated as not bought, so the cart and buy buttons stay
					// usable.
					hasNotBuy();
				}
			});
		}else{
			hasNotBuy();
		}
	}

	/**
	 * Hides buy and add-to-cart and restyles the owned button with the given label, which says
	 * either bought or free.
	 */
	public void hasBuy(String reason) {
		mBtn_buy.setVisibility(View.GONE);
		mBtn_add2cart.setVisibility(View.GONE);
		mBtn_has_buy.setText(reason);
		mBtn_has_buy.setTextColor(Color.WHITE);
		mBtn_has_buy.setBackgroundResource(R.drawable.button_logout_background_selector);
	}

	public void hasNotBuy() {
		// A price of zero or less takes the same layout as an owned exam, so a free exam starts
		// from the owned button.
		if(examBean.d_price<=0.00){
			hasBuy("考试免费");
		}else{
			// Leaves only add-to-cart and buy visible; their listeners are the same instance set
			// in initListener.
			mBtn_add2cart.setOnClickListener(mainOnClickListener);
			mBtn_buy.setOnClickListener(mainOnClickListener);
			mBtn_has_buy.setVisibility(View.GONE);
		}
	}

	@Override
	public View addContentView() {
		// Supplies the main content for the base activity to place.
		View view=inflater.inflate(R.layout.activity_exam_detail_content, null);
		return view;
	}

	@Override
	public View addBottomView() {
		// Supplies the bottom bar, whose layout carries the share, collect and purchase controls
		// found in initView.
		View view=inflater.inflate(R.layout.activity_book_detail_base_bottombar, null);
		return view;
	}
	
	private void isCollectCourse() {
		if(QzAccountModel.get().checkLogin()){
			QzPersonalCenterModel.get().isItInPersonalCollectionById(examId, type, new QzBaseModel.ModelHandler() {

				@Override
				public void onSuccess(Object object) {
					// The server result is cast straight to Boolean; the label changes only when
					// it is true, otherwise the layout's default text stays.
					Boolean flag=(Boolean) object;
					mCb_collect.setChecked(flag);
					if(flag){
						mCb_collect.setText("取消收藏");
					}
				}

				@Override
				public void onError(String reason) {
					ConstantUtils.showMsg(ExamDetailActivity.this,reason);
				}
			});
		}
	}

	protected void addIntoCollection() {
		QzPersonalCenterModel.get().addIntoPersonalCollectionById(examId, type, new QzBaseModel.ModelHandler() {
			
			@Override
			public void onSuccess(Object object) {
				ConstantUtils.showMsg(ExamDetailActivity.this, "收藏成功");
			}
			
			@Override
			public void onError(String reason) {
				ConstantUtils.showMsg(ExamDetailActivity.this, reason);
			}
		});
	}

	protected void cancleCollection() {
		QzPersonalCenterModel.get().canclePersonalCollectionById(examId, type, new QzBaseModel.ModelHandler() {
			@Override
			public void onSuccess(Object object) {
				ConstantUtils.showMsg(ExamDetailActivity.this, "取消收藏");
			}
			
			@Override
			public void onError(String reason) {
				ConstantUtils.showMsg(ExamDetailActivity.this, reason);
			}
		});
	}

	protected void shareContent(){
		// Nothing to share until the exam's details have arrived.
		if (examBean == null) return;
		String title=examBean.str_title;
		String imageUrl=examBean.str_imageUrl;
		String url="http://www.store.example";
		// Share text is the title, a newline, then the price at two decimals.
		String content=examBean.str_title+"\n￥"+ConstantUtils.getTwoDecimal(examBean.d_price);
		ConstantUtils.shareContent(this, title, content, imageUrl, url);
	}
	
	protected void addIntoShoppingCartNow() {
		// Adds one unit; on success it shows the server's message, disables the button so it
		// cannot be pressed again and refreshes the cart count.
		QzShoppingCartModel.get().addExam2ShoppingCart(examId, 1, new QzBaseModel.ModelHandler (){

			@Override
			public void onSuccess(Object object) {
				ConstantUtils.showMsg(ExamDetailActivity.this, object.toString());
				mBtn_add2cart.setEnabled(false);
				mBtn_add2cart.setText("已添加到购物车");
				refreshShoppingCartCount();
			}

			@Override
			public void onError(String reason) {
				ConstantUtils.showMsg(ExamDetailActivity.this, reason);
			}});
	}

	protected void addIntoShoppingCart() {
		// Checks the cart first to avoid a second add; if the check itself fails, the add is still
		// attempted.
		QzShoppingCartModel.get().isGoodInCartShoppingCart(examId, type, new QzBaseModel.ModelHandler() {
			@Override
			public void onSuccess(Object object) {
				boolean isInShoppingCart=Boolean.valueOf(object.toString());
				if(isInShoppingCart){
					mBtn_add2cart.setEnabled(false);
					mBtn_add2cart.setText("已添加到购物车");
				}else{
					addIntoShoppingCartNow();
				}
			}

			@Override
			public void onError(String reason) {
				addIntoShoppingCartNow();
				ConstantUtils.showMsg(ExamDetailActivity.this, reason);
			}
		});
	}

	protected void buyGoodsNow() {
		// The model returns the purchase URL; it is opened only when it contains "memberId",
		// otherwise the tap does nothing.
		String url=QzShoppingCartModel.get().buyExamById(examId, 1);
		if (url.indexOf("memberId")!=-1) {
			WebBean webBean=new WebBean(url, "", "在线考试");
			Intent intent=new Intent(ExamDetailActivity.this, WebViewActivity.class);
			intent.putExtra(ConstantVariable.ToWebViewActivity, webBean);
			startActivity(intent);
		}
	}

	/**
	 * Disables pulling while a fetch is under way and restores pull-from-start afterwards;
	 * doInBackground only issues the request, and the results arrive through the model handler.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			mSv_main.setMode(PullToRefreshBase.Mode.DISABLED);
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			QzOnLineExamModel.get().getOnLineExamDetailById(examId, new QzBaseModel.ModelHandler() {

				@Override
				public void onSuccess(Object object) {
					if(object!=null){
						examBean=(ExamDetailItemBean) object;
						initUiData();
					}
				}

				@Override
				public void onError(String reason) {
					ConstantUtils.showMsg(ExamDetailActivity.this, reason);
				}
			});
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			mSv_main.onRefreshComplete();
			mSv_main.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			super.onPostExecute(result);
		}
	}
	
	private class ListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// An absent question list shows as an empty list.
			return examBean.questionList!=null?examBean.questionList.size():0;
		}

		@Override
		public ExamDetailItemBean.QuestionContent getItem(int position) {
			return examBean.questionList!=null?examBean.questionList.get(position):null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows keep their TextView in the tag, so findViewById runs once per created
			// row.
			if(convertView==null){
				convertView=inflater.inflate(R.layout.item_of_exam_detail_content_textview, null);
				TextView viewById = (TextView) convertView.findViewById(R.id.tv_exam_detail_exam_content_item);
				convertView.setTag(viewById);
			}
			TextView holder = (TextView) convertView.getTag();
			ExamDetailItemBean.QuestionContent itemBean=getItem(position);
			// Each row shows the question content's toString text.
			holder.setText(itemBean.toString());
			return convertView;
		}
		
	}
	
	private class MainOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_store_share:
				shareContent();
				break;
			case R.id.btn_store_has_buy:
				// Builds the start-exam request for this exam id and appends the examAnswerCardId
				// parameter name; the page opens in the web view with its title bar hidden.
				String relativeUri = QzBaseWebService.makeGetRequestUrl(true, UriUtils.third_OnLineExam_startExamUri, "id", examBean.i_id+"")+"&examAnswerCardId";
				WebBean webBean=new WebBean("http://www.store.example/"+relativeUri, "", "");
				webBean.isNeedHideTitleBar=true;
				Intent intent=new Intent(ExamDetailActivity.this, WebViewActivity.class);
				intent.putExtra(ConstantVariable.ToWebViewActivity, webBean);
				startActivity(intent);
				break;
			case R.id.btn_store_add2cart:
				addIntoShoppingCart();
				break;
			case R.id.btn_store_buy:
				buyGoodsNow();
				break;
			// Clicks from any other view are ignored.
			default:
				break;
			}
		}
	}
}
