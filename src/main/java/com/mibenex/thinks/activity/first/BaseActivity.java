/*
 * Base for the app's screens. onCreate sets a shared layout with a title bar, a content frame and
 * a bottom frame. It then runs initBaseView, initBaseListener and the subclass hooks initView,
 * initData and initListener, in that order. Subclass views from addContentView and addBottomView
 * are inserted before initView, so subclass lookups can reach them. One PopupWindowListener
 * handles back, cart, the more button and the popup's select, search and home items. The popup is
 * built lazily and toggled by switchPopwindow. onStart refreshes the cart badge from
 * QzAccountModel, and setCurrentGoodType lets the select item open a filter page for that goods
 * type.
 */
package com.mibenex.thinks.activity.first;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mibenex.thinks.R;
import com.mibenex.thinks.activity.second.FilteateWebViewActivity;
import com.mibenex.thinks.activity.third.ShoppingCartActivity;
import com.mibenex.thinks.net.model.QzAccountModel;
import com.mibenex.thinks.net.model.QzMainInterFaceModel;
import com.mibenex.thinks.net.webservices.beans.FilteateItemWebBean;
import com.mibenex.thinks.net.webservices.beans.GoodsType;
import com.mibenex.thinks.utils.ActivityCollector;
import com.mibenex.thinks.utils.ConstantUtils;
import com.mibenex.thinks.utils.ConstantVariable;

public abstract class BaseActivity extends AnimationActivity{
	
	protected TextView tv_maintitle ;
    protected TextView tv_righttitle ;
    protected TextView tv_lefttitle;
    protected RelativeLayout iv_car;
    protected ImageView iv_more;
    protected ImageView iv_right_share;
    protected ImageView iv_back;
    protected ImageView iv_settings;
    protected RelativeLayout rl_titlebar;
    protected FrameLayout fm_Content;
    protected FrameLayout fm_Bottom;
    protected LayoutInflater inflater;
    private TextView tv_car_count;
    /**
     * Picks the popup size, but is read only when the popup is first built, so showSelect must be
     * called before the first opening of the more menu.
     */
    private boolean isShowSelect = false;
    
    
    //二级菜单中的三个item
    protected LinearLayout ll_select,ll_search,ll_home_page;
    
    /**
     * Null until the first switchPopwindow; the select, search and home items live inside the
     * popup, so they can only be clicked after it exists.
     */
    protected PopupWindow mPopupWindow;
	
	protected PopupWindowListener mPopListener;
	
	/**
	 * Inflated on its own, not attached to the activity layout; it becomes the popup's content.
	 */
	protected View more_View;
	
	/**
	 * 商品的二级目录，由各项目自己指定
	 */
	private GoodsType currentGoodType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		//跟布局
		setContentView(R.layout.activity_base);
		
		//获取填充器
		inflater = getLayoutInflater();
		
		// initBaseView must come first: initBaseListener attaches listeners to its views, and
		// initView expects the subclass content already in place.
		initBaseView();
		initBaseListener();
		initView();
		initData();
		initListener();
	}
	
	
	//初始化基本控件
	private void initBaseView() {
		rl_titlebar = (RelativeLayout) findViewById(R.id.headline);
		iv_back = (ImageView) findViewById(R.id.iv_module_titlebar_back);
		tv_maintitle = (TextView) findViewById(R.id.tv_module_titlebar_maintitle);
		tv_lefttitle = (TextView) findViewById(R.id.tv_module_titlebar_lefttitle);
		tv_righttitle = (TextView) findViewById(R.id.tv_module_titlebar_righttitle);
		iv_car = (RelativeLayout) findViewById(R.id.rl_module_titlebar_car);
		tv_car_count = (TextView) findViewById(R.id.tv_module_titlebar_car_count);
		iv_right_share = (ImageView) findViewById(R.id.iv_module_titlebar_share);
		iv_more = (ImageView) findViewById(R.id.iv_module_titlebar_more);
		iv_settings = (ImageView) findViewById(R.id.iv_module_titlebar_settings);
		
		//更多菜单中的三个item布局
		more_View = View.inflate(this, R.layout.module_more_titlebar, null);
		ll_select = (LinearLayout) more_View.findViewById(R.id.ll_more_module_select);
		ll_search = (LinearLayout) more_View.findViewById(R.id.ll_more_module_search);
		ll_home_page = (LinearLayout) more_View.findViewById(R.id.ll_more_module_home_page);
		
		fm_Content = (FrameLayout) findViewById(R.id.fl_activity_base_content);
		fm_Bottom = (FrameLayout) findViewById(R.id.fl_activity_base_bottom);
		// Called on the subclass before its initView, so it may use only inflater, which is
		// assigned just before initBaseView.
		View contentView = addContentView();
		if(contentView != null){
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			fm_Content.addView(contentView, params);
		}
		// A null bottom view leaves the bottom frame empty; a non-null one wraps its content
		// height.
		View bottomView = addBottomView();
		if(bottomView != null){
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			fm_Bottom.addView(bottomView, params);
		}
	}
	
	@Override
	protected void onStart() {
		// Runs on every start, so the badge updates after returning from another screen such as
		// the cart.
		refreshShoppingCartCount();
		super.onStart();
	}
	
	
	@Override
	public void refreshShoppingCartCount() {
		// setText2ShoppingCart writes the account's cart count into the badge text view.
		int count = QzAccountModel.get().getShoppingCartCount();
		ConstantUtils.setText2ShoppingCart(count, tv_car_count);
	}
	
	
	//初始化基本控件的点击事件
	private void initBaseListener() {
		//调出，关闭popupwindow
		initPopWindowListener();
	}

	/**
	 *设置titlebar的颜色
	 * @param colorString 16进制的格式，形如#ff00ff
	 */
	public void setMainTitleColor(String colorString) {
		// Color.parseColor throws IllegalArgumentException for text it cannot parse, such as
		// "ff00ff" without the leading #.
		rl_titlebar.setBackgroundColor(Color.parseColor(colorString));
	}
	
	/**
	 *设titlebar的颜色
	 * @param colorResource
	 */
	public void setMainTitleColor(int colorResource) {
		// The argument is applied as a colour value, so callers pass a resolved colour such as
		// getResources().getColor(...), not a resource id.
		rl_titlebar.setBackgroundColor(colorResource);
	}
	
	/**
	 * 设置mainTitle
	 * @param mainTitle
	 */
	public void setMainTitle(String mainTitle){
		tv_maintitle.setText(mainTitle);
	}
	
	/**
	 * 设置rightTitle
	 * @param rightTitle
	 */
	public void setRightTitle(String rightTitle){
		tv_righttitle.setText(rightTitle);
	}
	
	/**
	 * 设置主页左面的字样
	 * @param leftTitle
	 */
	public void setLeftTitle(String leftTitle){
		tv_lefttitle.setText(leftTitle);
	}
	
	/**
	 * 隐藏titlebar
	 */
	public void hidTitleBar(){
		rl_titlebar.setVisibility(View.GONE);
	}
	
	/**
	 * 隐藏返回箭头
	 */
	public void hidBackIcon(){
		iv_back.setVisibility(View.GONE);
	}
	
	/**
	 * 显示返回箭头
	 */
	public void showBackIcon(){
		iv_back.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 隐藏底部栏
	 */
	public void hidBottomBar(){
		fm_Bottom.setVisibility(View.GONE);
	}
	
	/**
	 * 显示底部栏
	 */
	public void showBottomBar(){
		fm_Bottom.setVisibility(View.VISIBLE);
	}
	
	private void initPopWindowListener(){
		// One listener instance serves every clickable title-bar and popup view, telling them
		// apart by view identity.
		mPopListener = new PopupWindowListener();
		iv_back.setOnClickListener(mPopListener);
		iv_car.setOnClickListener(mPopListener);
		iv_more.setOnClickListener(mPopListener);
		iv_settings.setOnClickListener(mPopListener);
		ll_select.setOnClickListener(mPopListener);
		ll_search.setOnClickListener(mPopListener);
		ll_home_page.setOnClickListener(mPopListener);
	}

	protected void switchPopwindow(View view) {
		// Width and height are fixed here; e.g. if showSelect is first called after the menu has
		// been opened once, the popup keeps the non-select size.
		if(mPopupWindow == null){
			int width,height;
				if(isShowSelect){
					width = ConstantUtils.dip2px(this, ConstantVariable.POPWINDOW_WIDTH_SELECT);
					height = ConstantUtils.dip2px(this, ConstantVariable.POPWINDOW_HEIGHT_SELECT);
				}else{
					width = ConstantUtils.dip2px(this, ConstantVariable.POPWINDOW_WIDTH_NON_SELECT);
					height = ConstantUtils.dip2px(this, ConstantVariable.POPWINDOW_HEIGHT_NON_SELECT);
				}
			mPopupWindow = new PopupWindow(more_View, width, height, true);
			mPopupWindow.setTouchable(true);
			mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					Log.i("TouchLog", "onTouch : ");
					// 这里如果返回true的话，touch事件将被拦截
					// 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
					return false;
				}
			});
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mPopupWindow.showAsDropDown(view);
			
		}else{
			// After creation, each call toggles the existing popup instead of building a new one.
			if(mPopupWindow.isShowing()){
				mPopupWindow.dismiss();
			}else{
				mPopupWindow.showAsDropDown(view);
			}
		}
	}
	
	public void showSelect(){
		ll_select.setVisibility(View.VISIBLE);
		// Changes the size only for a popup that has not been built yet.
		isShowSelect = true;
	}
	
	public abstract View addContentView();
	
	public abstract View addBottomView();
	
	
	//初始化view,data,监听器
	protected abstract void initView();
	protected abstract void initData();
	protected abstract void initListener();
	

	private class PopupWindowListener implements View.OnClickListener{
		@Override
		public void onClick(View view) {
			if(view == iv_back){//返回按钮
				finish();
			}else
			if (view == iv_more) {//右上角扩展菜单
				switchPopwindow(iv_more);
			}else
			if (view == ll_select) {
				// The popup is dismissed even when no goods type is set; in that case nothing else
				// happens.
				mPopupWindow.dismiss();
				if(currentGoodType != null){
					filtrate();
				}
				
			}else
			if (view == ll_search) {
				mPopupWindow.dismiss();
				// Starts a new search screen on each click without finishing the current one.
				Intent intent = new Intent(BaseActivity.this,SearchActivity.class);
    			startActivity(intent);
			}else
			if (view == ll_home_page) {
				mPopupWindow.dismiss();
				Intent intent = new Intent(BaseActivity.this,MainActivity.class);
    			startActivity(intent);
			}else
			if (view == iv_car) {
				//直接去购物车页面,不管结算不结算
				boolean login_flag = QzAccountModel.get().checkLogin();
				// A logged-out user is sent to login instead of the cart.
				if(!login_flag){//调至登陆界面
					ActivityCollector.redirect2Login(BaseActivity.this);
				}else{
					Intent intent = new Intent(BaseActivity.this, ShoppingCartActivity.class);
					startActivity(intent);
				}
			}
		}

	}
	
	/**
	 * Takes a View to match a click-handler signature; the view itself is ignored.
	 */
	public void main_onclick(View view) {
		clearFocus();
	}
	
	public void clearFocus() {
		View focused = getCurrentFocus();
		if(focused != null){
			focused.clearFocus();
		}
	}
	
	public void setCurrentGoodType(GoodsType currentGoodType) {
		this.currentGoodType = currentGoodType;
	}
	
	
	private void filtrate( ){
		if(currentGoodType != null){
			String str_desc = "";
			// Picks the filter page's label; a type outside these four cases keeps the empty
			// description.
			switch (currentGoodType) {
				case weike:
					str_desc = "筛选视频";
					break;
				case tushu:
					str_desc = "筛选图书";
					break;
				case exam:
					str_desc = "筛选考试";
					break;
				case lvb:
					str_desc = "筛选直播";
					break;
				default:
					break;
			}
			// The filter address comes from the model for the current type and is passed on with
			// the type and label in a FilteateItemWebBean.
			String url = QzMainInterFaceModel.getFiltrateUriByType(currentGoodType);
			FilteateItemWebBean webBean = new FilteateItemWebBean(url, currentGoodType, str_desc);
			Intent intent = new Intent(this, FilteateWebViewActivity.class);
			intent.putExtra(ConstantVariable.ToFilteateWebViewActivity, webBean);
			startActivity(intent);
		}
	}
	
}
