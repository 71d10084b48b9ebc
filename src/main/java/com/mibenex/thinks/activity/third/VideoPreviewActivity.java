/*
 * Base activity for a product tutorial page that plays video in a player at the top, shows a
 * swipeable content area beneath it and a purchase bar at the bottom. onCreate binds every view,
 * then runs the base setup and the subclass hooks in a fixed order, so subclasses can rely on all
 * fields being bound before their initView, initData and initListener run. Clicks on the shared
 * widgets route through onClick to abstract actions such as share, cart and collection, which
 * subclasses supply. The field isFullScreen is shared by the rotation handler and the title-bar
 * back button. A double-press-to-exit guard uses a Handler to clear its flag after two seconds.
 */
package com.mibenex.thinks.activity.third;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mibenex.thinks.R;
import com.mibenex.thinks.activity.first.AnimationActivity;
import com.mibenex.thinks.activity.first.MainActivity;
import com.mibenex.thinks.activity.first.SearchActivity;
import com.mibenex.thinks.net.model.QzAccountModel;
import com.mibenex.thinks.utils.ConstantUtils;
import com.mibenex.thinks.utils.ConstantVariable;
import com.tencent.qcload.playersdk.ui.VideoRootFrame;
import com.tencent.qcload.playersdk.util.VideoInfo;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * 功    能 ： 教程处理基类
 */

public abstract class VideoPreviewActivity extends AnimationActivity implements View.OnClickListener {
    /**
     * 播放器框布局
     */
    protected FrameLayout mFm_title;
    /**
     * 播放器本身
     */
    protected VideoRootFrame player;

    /**
     * video操控台
     */
    protected RelativeLayout mRl_controller;
    /**
     * 播放暂停
     */
    protected CheckBox mCb_video_play;
    /**
     * 视频图标
     */
    protected ImageView mIv_video_icon;

    /**
     * titlebar , 标题栏
     */
    protected RelativeLayout mRl_titlebar_main;

    protected ImageView mIv_titlebar_back;
    protected ImageView mIv_titlebar_share;

    protected RelativeLayout mLl_titlebar_car_more_share;
    protected RelativeLayout mIv_titlebar_car;
    protected TextView mTv_titlebar_car_count;
    protected ImageView mIv_titlebar_more;
    /**
     * bottombar , 广告栏
     */
    protected RelativeLayout mRl_bottombar_main;
    protected TextView mTv_bottombar_name;
    protected TextView mTv_bottombar_new_price;
    protected TextView mTv_bottombar_old_price;
    /**
     * 下侧内容部分
     */
    protected FrameLayout mFm_bottom;
    protected LinearLayout mLl_content;
    protected TabPageIndicator mTpi_content;

    protected ViewPager mVp_content;


    /**
     * 底部布局的处理
     */
    protected LinearLayout mLl_bottom;
    protected TextView mTv_store_share;
    protected CheckBox mCb_store_collect;
    protected Button mBtn_store_has_buy;
    protected Button mBtn_store_add2cart;
    protected Button mBtn_store_buy;


    // popwindow 工具
    protected View more_View;
    protected LinearLayout ll_select;
    protected LinearLayout ll_search;
    protected LinearLayout ll_home_page;
    protected boolean isFullScreen = false;
    /**
     * 更多菜单的弹出窗口
     */
    protected PopupWindow mPopupWindow;
    /**
     * Read only when the popup is first built, so showSelect must run before the first
     * switchPopwindow call for the larger size to take effect.
     */
    private boolean isShowSelect;

    /**
     * Bundle key under which onSaveInstanceState stores the playback position and
     * onRestoreInstanceState reads it back.
     */
    private static final String SEEK_POSITION_KEY = "SEEK_POSITION_KEY";
    /**
     * 存储视频信息的集合
     */
    protected List<VideoInfo> videos;



    /**
     * 一些基础的变量
     */
    private int mSeekPosition;
    /**
     * Width of the default display in pixels, read once in initBaseData and not refreshed when the
     * device rotates.
     */
    protected int screenWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_video_layout);

        // bindViews must come first, because initBaseData styles mTv_bottombar_old_price and the
        // listener setup dereferences the bound widgets.
        bindViews();
        initBaseData();
        initView();
        initData();
        initBaseListener();
        initListener();
    }

    private void bindViews() {
        mFm_title = (FrameLayout) findViewById(R.id.fm_course_title);
        // This and the following controller children are looked up inside their parent containers,
        // so the ids must live in those sub-layouts, or the lookup returns null.
        player = (VideoRootFrame) mFm_title.findViewById(R.id.vrf_video_view);
        mRl_controller = (RelativeLayout) mFm_title.findViewById(R.id.rl_video_play_controller);
        mCb_video_play = (CheckBox) mRl_controller.findViewById(R.id.cb_video_play);
        mIv_video_icon = (ImageView) mRl_controller.findViewById(R.id.iv_video_icon);
        mRl_titlebar_main = (RelativeLayout) mRl_controller.findViewById(R.id.rl_module_titlebar_main);
        mIv_titlebar_back = (ImageView) mRl_controller.findViewById(R.id.iv_module_video_titlebar_back);
        mIv_titlebar_share = (ImageView) mRl_controller.findViewById(R.id.iv_module_video_titlebar_share);

        mLl_titlebar_car_more_share = (RelativeLayout) mRl_controller.findViewById(R.id.ll_module_titlebar_car_more_share);
        mIv_titlebar_car = (RelativeLayout) mRl_controller.findViewById(R.id.rl_module_video_titlebar_car);
        mTv_titlebar_car_count = (TextView) mRl_controller.findViewById(R.id.tv_module_video_titlebar_car_count);
        mIv_titlebar_more = (ImageView) mRl_controller.findViewById(R.id.iv_module_video_titlebar_more);



        mRl_bottombar_main = (RelativeLayout) mRl_controller.findViewById(R.id.rl_module_bottombar_main);
        mTv_bottombar_name = (TextView) mRl_controller.findViewById(R.id.tv_module_video_bottombar_name);
        mTv_bottombar_new_price = (TextView) mRl_controller.findViewById(R.id.tv_module_video_bottombar_new_price);
        mTv_bottombar_old_price = (TextView) mRl_controller.findViewById(R.id.tv_module_video_bottombar_old_price);

        // 显示底部栏
        mRl_bottombar_main.setVisibility(View.VISIBLE);



        /*****视频下方内容部分*****/
        mLl_content = (LinearLayout) findViewById(R.id.ll_course_content);
        mTpi_content = (TabPageIndicator) findViewById(R.id.tpi_course_content);
        // 隐藏tab栏
        mTpi_content.setVisibility(View.GONE);
        mVp_content = (ViewPager) findViewById(R.id.vp_course_content);


        /**底部布局**/
        mFm_bottom = (FrameLayout) findViewById(R.id.fl_course_bottom);
        // The purchase bar is inflated without a parent and attached to mFm_bottom by hand, so its
        // widgets are found through this view rather than through findViewById on the activity.
        View view = View.inflate(this,R.layout.activity_book_detail_base_bottombar,null);
        mLl_bottom = (LinearLayout) view.findViewById(R.id.ll_store_bottom);
        mTv_store_share = (TextView) view.findViewById(R.id.tv_store_share);
        mCb_store_collect = (CheckBox) view.findViewById(R.id.cb_store_collect);
        mBtn_store_has_buy = (Button) view.findViewById(R.id.btn_store_has_buy);
        mBtn_store_add2cart = (Button) view.findViewById(R.id.btn_store_add2cart);
        mBtn_store_buy = (Button) view.findViewById(R.id.btn_store_buy);
        mFm_bottom.addView(view);




        /**popupwindow 中显示**/
        more_View = View.inflate(this, R.layout.module_more_titlebar, null);
        ll_select = (LinearLayout) more_View.findViewById(R.id.ll_more_module_select);
        ll_search = (LinearLayout) more_View.findViewById(R.id.ll_more_module_search);
        ll_home_page = (LinearLayout) more_View.findViewById(R.id.ll_more_module_home_page);


    }

    private void initBaseData() {
        // 设置屏幕点亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        // 给价格加删除线
        ConstantUtils.rePaintOldPrice(mTv_bottombar_old_price);
        // 初始化视频集合
        videos = new ArrayList<>();
    }

    /**
     * 基础监听器注册
     */
    private void initBaseListener() {
        // 普通视频收藏
        mCb_store_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check state has already flipped when onClick runs, so a checked box means
                // the user has just collected the item.
                if (mCb_store_collect.isChecked()) {
                    mCb_store_collect.setText("取消收藏");
                    addIntoCollection();
                } else {
                    mCb_store_collect.setText("收藏");
                    cancleCollection();
                }
            }
        });

        // 播放按钮动作
        mCb_video_play.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Disabling the box blocks further user toggles, so tryToPlayVideo runs at most
                // once until a subclass enables it again. Forcing it checked keeps the box in the
                // playing state even if the tap unchecked it.
                mCb_video_play.setEnabled(false); // 防止多次重复回调
                mCb_video_play.setChecked(true);
                tryToPlayVideo();
            }
        });

        // 监听标题栏返回按钮
        mIv_titlebar_back.setOnClickListener(this);

        // 标题栏分享按钮
        mIv_titlebar_share.setOnClickListener(this);

        // 分享按钮
        mTv_store_share.setOnClickListener(this);

        // 购物车按钮
        mIv_titlebar_car.setOnClickListener(this);

        // popupwindow
        mIv_titlebar_more.setOnClickListener(this);
        ll_select.setOnClickListener(this);
        ll_search.setOnClickListener(this);
        ll_home_page.setOnClickListener(this);

    }

    // 尝试播放该视频
    public abstract void tryToPlayVideo();

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 记录上一次播放的位置
        mSeekPosition = player.getCurrentTime();
        outState.putInt(SEEK_POSITION_KEY, mSeekPosition);
    }

    @Override
    protected void onRestoreInstanceState(Bundle outState) {
        super.onRestoreInstanceState(outState);
        mSeekPosition = outState.getInt(SEEK_POSITION_KEY);
        // Runs after onCreate has bound the player, so the seek targets the new player instance.
        player.seekTo(mSeekPosition);
    }



    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The orientation comes from the current resources rather than from newConfig. Any
        // orientation other than portrait or landscape leaves isFullScreen as it was, and the
        // window flags are then reapplied unchanged.
        Configuration newSetting = getResources().getConfiguration();
        int mCurrentOrientation = newSetting.orientation;
        if (mCurrentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            isFullScreen = false;
        } else if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            isFullScreen = true;
        }
        change2FullScreen(isFullScreen);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_store_share:  // 普通底侧分享
            case R.id.iv_module_video_titlebar_share: // 视频播放标题栏分享
                shareContent();
                break;
            case R.id.btn_store_add2cart: // 添加到购物车
                addIntoShoppingCart();
                break;
            case R.id.btn_store_buy: // buy now
                buyGoodsNow();
                break;


            // Only closes the menu; this entry starts no other action here.
            case R.id.ll_more_module_select:
                mPopupWindow.dismiss();

                break;
            case R.id.ll_more_module_search:
                mPopupWindow.dismiss();
                Intent intent = new Intent(this, SearchActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_more_module_home_page:
                mPopupWindow.dismiss();
                Intent intent1 = new Intent(this, MainActivity.class);
                startActivity(intent1);
                break;
            case R.id.iv_module_video_titlebar_back:
                // In full screen the back arrow only rotates back to portrait and clears the flag
                // at once, without waiting for onConfigurationChanged. In portrait it closes the
                // page.
                if(isFullScreen){
                    isFullScreen = false;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }else {
                    finish();
                }
                break;
            case R.id.rl_module_video_titlebar_car:
                Intent intent2 = new Intent(this, ShoppingCartActivity.class);
                startActivity(intent2);
                break;
            case R.id.iv_module_video_titlebar_more:
                switchPopwindow(mIv_titlebar_more);
                break;
            default:
                break;
        }
    }

    protected abstract void addIntoShoppingCart();

    protected abstract void shareContent();

    // 添加到收藏
    protected abstract void addIntoCollection();

    // 取消收藏
    protected abstract void cancleCollection();

    // buy now
    protected abstract void buyGoodsNow();

    /**
     * 切换更多菜单弹窗的显示状态
     * @param view 弹窗的锚点控件
     */
    protected void switchPopwindow(View view) {

        // The popup is built lazily on the first call and shown immediately. Later calls only
        // toggle it, so its size is fixed by isShowSelect as it stood at that first call.
        if (mPopupWindow == null) {
            int width;
            int height;
            if(isShowSelect){
                width= ConstantUtils.dip2px(this, ConstantVariable.POPWINDOW_WIDTH_SELECT);
                height = ConstantUtils.dip2px(this, ConstantVariable.POPWINDOW_HEIGHT_SELECT);
            }else{
                width= ConstantUtils.dip2px(this, ConstantVariable.POPWINDOW_WIDTH_NON_SELECT);
                height = ConstantUtils.dip2px(this, ConstantVariable.POPWINDOW_HEIGHT_NON_SELECT);
            }

            mPopupWindow = new PopupWindow(more_View,
                    width, height, true);
            mPopupWindow.setTouchable(true);
            // Returning false lets the touch reach the popup's own handling, so a tap outside can
            // still dismiss it.
            mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    Log.i("PopupTouch", "onTouch : ");
                    return false;
                    // 这里如果返回true的话，touch事件将被拦截
                    // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
                }
            });
            // A non-null background is set so that the focusable popup can be dismissed by an
            // outside touch or the back key.
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            // 设置好参数之后再show

            mPopupWindow.showAsDropDown(view);
        }else if(mPopupWindow.isShowing()){
            mPopupWindow.dismiss();
        } else {
            mPopupWindow.showAsDropDown(view);
        }
    }

    public void showSelect() {
        // Makes the select entry visible and marks that the larger popup size is needed; it must
        // precede the first menu opening.
        ll_select.setVisibility(View.VISIBLE);
        isShowSelect =true;
    }

    /**
     * 刷新车数量
     */
    @Override
    public void refreshShoppingCartCount() {
        // The count comes from the shared account model singleton and is written into the
        // title-bar badge.
        int count = QzAccountModel.get().getShoppingCartCount();
        ConstantUtils.setText2ShoppingCart(count,mTv_titlebar_car_count);
    }
    /**
     * 初始化视图
     */
    protected abstract void initView();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 初始化监听器,需要重写
     */
    protected abstract void initListener();


    /**
     * 开启视频播放时隐藏其余控件
     *
     */
    public void hidController(){
        mRl_bottombar_main.setVisibility(View.GONE);
        mLl_titlebar_car_more_share.setVisibility(View.GONE);
        mCb_video_play.setVisibility(View.GONE);
        // The popup may not exist yet because it is created only when the menu is first opened,
        // hence the null check.
        if(mPopupWindow!=null&&mPopupWindow.isShowing()){
            mPopupWindow.dismiss();
        }
    }

    /**
     * 隐藏显示的底部的的活动资源列以及图片(享受优惠的地方)
     */
    protected void hidAdvertisement(){
        mRl_bottombar_main.setVisibility(View.GONE);
    }
    /**
     * 隐藏底部内容部分
     */
    protected void hidContent(){
        mLl_content.setVisibility(View.GONE);
        mTpi_content.setVisibility(View.GONE);
    }

    /**
     * 显示底部内容部分
     */
    protected void showContent(){
        // This also makes the tab indicator visible, even though bindViews hides it by default.
        mLl_content.setVisibility(View.VISIBLE);
        mTpi_content.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏显示购买的底部
     */
    protected void hidBottom(){

    }

    /**
     * 显示购买底部
     */
    protected void showBottom(){

    }

    /**
     * 切换显示的模式,全屏或者非全屏
     * @param isFullScreen 是否全屏
     */
    protected void change2FullScreen(boolean isFullScreen) {
        // Full screen sets FLAG_FULLSCREEN on the window attributes and lets the layout extend
        // past the screen decorations. The else branch clears both flags, so calling it with false
        // always restores the normal window.
        if (isFullScreen) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * 实现再按一次退出
     */
    @Override
    public void onBackPressed() {
        // The double-press guard applies only once at least one video has been loaded. With an
        // empty list the first press exits.
        if (videos != null && videos.size() >= 1) {
            if (isExit == false) {
                ConstantUtils.showMsg(this, "再按一次退出播放");
                isExit = true; // 准备退出
                // Example: a first press at 0 ms sets isExit. A second press at 1500 ms finishes
                // the activity. With no second press, the message at 2000 ms clears the flag and
                // the next press warns again.
                handler.sendEmptyMessageDelayed(WHAT_EXIT_APP, 2000);

            } else {
                // This calls finish directly instead of the parent's onBackPressed, so no
                // inherited back handling runs.
                super.finish();
            }
        } else {
            super.finish();
        }
    }

    /**
     * True only during the two-second window after the first back press.
     */
    private boolean isExit = false;
    private static final int WHAT_EXIT_APP = 2;
    /**
     * 延时重置退出标记
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_EXIT_APP:
                    isExit = false;
                    break;
                default:
                    break;
            }
        }
    };


}
