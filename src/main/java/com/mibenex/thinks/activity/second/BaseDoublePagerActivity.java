/*
 * Abstract base for screens that switch between two pages under one title. initView binds a
 * two-button RadioGroup, a NoScrollViewPager and a title frame from the shared
 * activity_second_double_pager layout, and shows the iv_car and iv_more icons. initListener maps
 * the left and right buttons to pages 0 and 1. Subclasses call super.initView, give the pager an
 * adapter in initData, and may relabel or hide the buttons or the pager through the protected
 * setters.
 */
package com.mibenex.thinks.activity.second;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.mibenex.thinks.R;
import com.mibenex.thinks.activity.first.BaseActivity;
import com.mibenex.thinks.view.NoScrollViewPager;

public abstract class BaseDoublePagerActivity extends BaseActivity{

    private RadioGroup rg_both;
    /**
     * Protected so that subclasses can check a button themselves, as ExamOnlineActivity does with
     * rb_right.
     */
    protected RadioButton rb_left, rb_right;

    /**
     * Pages change only through the radio buttons. Subclasses must set the adapter.
     */
    protected NoScrollViewPager mViewPager;
    protected FrameLayout mFrameLayout;

    /**
     * 初始化界面
     */
    @Override
    protected void initView() {
        rg_both = (RadioGroup) findViewById(R.id.rg_module_both);
        rb_left = (RadioButton) findViewById(R.id.rb_module_both_left);
        rb_right = (RadioButton) findViewById(R.id.rb_module_both_right);
        mViewPager = (NoScrollViewPager) findViewById(R.id.vp_base_content);
        mFrameLayout = (FrameLayout) findViewById(R.id.fl_base_title);
        // These title-bar icons are inherited fields and are made visible for every subclass.
        iv_car.setVisibility(View.VISIBLE);
        iv_more.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {

    }

    /**
     * 初始化事件
     */
    @Override
    protected void initListener() {
        //左右按钮的选择事件
        rg_both.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A checked id maps straight to a page index: left is 0, right is 1. Any exception
                // thrown while switching pages is caught and ignored.
                switch (checkedId){
                    case R.id.rb_module_both_left:
                        //显示第一个页面
                        try {
                            mViewPager.setCurrentItem(0);
                        } catch (Exception e) {
                        }
                        break;
                    case R.id.rb_module_both_right:
                        //显示第二个页面
                        try {
                            mViewPager.setCurrentItem(1);
                        } catch (Exception e) {
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 设置左侧选择按钮的文字
     * @param leftText 左侧选择按钮的文字
     */
    protected void setBothLeftText(String leftText){
        rb_left.setText(leftText);
    }

    /**
     * 设置右侧选择按钮的文字
     * @param rightText 右侧选择按钮的文字
     */
    protected void setBothRightText(String rightText){
        rb_right.setText(rightText);
    }

    /**
     * 设置左右两个按钮的显示或隐藏
     * @param flag true为显示,false为隐藏
     */
    protected void setBothVisible(boolean flag){
        // GONE rather than INVISIBLE, so the button group takes no space when hidden.
        if(flag){
            rg_both.setVisibility(View.VISIBLE);
        }else{
            rg_both.setVisibility(View.GONE);
        }
    }

    /**
     * 设置主页面的显示或隐藏
     * @param flag true为显示,false为隐藏
     */
    protected void setMainContentVisible(boolean flag){
        // Only the pager's visibility changes; its adapter and current page are kept.
        if(flag){
            mViewPager.setVisibility(View.VISIBLE);
        }else{
            mViewPager.setVisibility(View.GONE);
        }
    }


    /**
     * 将视图添加到FrameLayout中
     *
     * @return View 要显示的视图
     */
    @Override
    public View addContentView() {
        // Every id looked up in initView lives in this layout, so a subclass that overrides this
        // method must keep those ids.
        View view = inflater.inflate(R.layout.activity_second_double_pager, null);
        return view;
    }

    /**
     * 初始化FrameLayout的下半部分
     *
     * @return View 要显示的下半部分的视图
     */
    @Override
    public View addBottomView() {
        // Returning null means no bottom area is supplied.
        return null;
    }
}
