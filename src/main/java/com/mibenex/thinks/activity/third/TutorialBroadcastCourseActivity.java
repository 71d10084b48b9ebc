/*
 * Shows the detail screen for a live-broadcast course. The screen has a header with image, name
 * and price, three web-content tabs in a pager, and a bottom bar whose buttons depend on price,
 * login, purchase state and the course's time window. initView inflates the header into the title
 * frame. initData builds the pagers and adapter, reads the course id from the intent and requests
 * the detail; on success initUiData fills the header and tabs, then checkPermission decides the
 * buttons. Collection, sharing, cart and buy hooks send the same id and GoodsType to the model
 * singletons and report results as short messages.
 */
package com.mibenex.thinks.activity.third;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mibenex.thinks.R;
import com.mibenex.thinks.activity.settings.PaymentWebViewActivity;
import com.mibenex.thinks.activity.third.pager.WebViewThirdPager;
import com.mibenex.thinks.net.model.QzAccountModel;
import com.mibenex.thinks.net.model.QzBaseModel;
import com.mibenex.thinks.net.model.QzPersonalCenterModel;
import com.mibenex.thinks.net.model.QzShoppingCartModel;
import com.mibenex.thinks.net.model.QzTutorialBroadcastModel;
import com.mibenex.thinks.net.webservices.QzBaseWebService;
import com.mibenex.thinks.net.webservices.beans.GoodsType;
import com.mibenex.thinks.net.webservices.beans.TutorialBroadcastItemBean;
import com.mibenex.thinks.net.webservices.beans.WebBean;
import com.mibenex.thinks.utils.ActivityCollector;
import com.mibenex.thinks.utils.ConstantUtils;
import com.mibenex.thinks.utils.ConstantVariable;
import com.mibenex.thinks.utils.UriUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** 教程:直播详情界面 */
public class TutorialBroadcastCourseActivity extends TutorialBroadcastCouseBaseActivity
{
    /**
     * Header widgets, all looked up inside the inflated header layout in initHeadView, including
     * the ones named after the bottom bar.
     */
    protected RelativeLayout module_Titlelayout;
    protected ImageView      iv_titleIcon;
    protected TextView       tv_bottombar_name;
    protected TextView       tv_bottombar_new_price;
    protected TextView       tv_bottombar_old_price;
    /**
     * Stays null until the detail request succeeds; onResume, checkPermission, entryIntoClassRoom
     * and shareContent read it.
     */
    protected TutorialBroadcastItemBean tutorialBroadcastBean;

    /**
     * Order matters: position 0 is the schedule, 1 the detail and 2 the teacher pager, matching
     * pageTitles by index.
     */
    private List<WebViewThirdPager> pagerList;
    private WebViewThirdPager indexPager;
    private WebViewThirdPager detailPager;
    private WebViewThirdPager teacherPager;

    /**商品的ID*/
    private int videoId;
    /**
     * Sent together with videoId on every collection, cart and purchase-state query so the server
     * knows which kind of goods the id refers to.
     */
    private GoodsType type=GoodsType.lvb;

    /**
     * Indexed by adapter position in getPageTitle, so it must keep the same length and order as
     * pagerList.
     */
    private String[] pageTitles={"课程目录","课程详情","名师简介"};

    @Override protected void initView()
    {
        super.initView();
        initHeadView();
        FrameLayout.LayoutParams layoutParams4=new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // The header fills the title frame's width and takes its own height.
        mFm_title.addView(module_Titlelayout,layoutParams4);
        // The bottom bar stays disabled until hasBuy or hasNotBuy has decided which buttons apply.
        mLl_bottom.setEnabled(false);
    }

    private void initHeadView()
    {
        module_Titlelayout=(RelativeLayout)View.inflate(this,R.layout.module_tutorial_broadcast_course_head_layout,null);
        iv_titleIcon=(ImageView)module_Titlelayout.findViewById(R.id.iv_tutorial_broadcast_course_headicon);
        tv_bottombar_name=(TextView)module_Titlelayout.findViewById(R.id.tv_module_video_bottombar_name);
        tv_bottombar_new_price=(TextView)module_Titlelayout.findViewById(R.id.tv_module_video_bottombar_new_price);
        tv_bottombar_old_price=(TextView)module_Titlelayout.findViewById(R.id.tv_module_video_bottombar_old_price);
        module_Titlelayout.findViewById(R.id.rl_module_bottombar_main).setVisibility(View.VISIBLE);

        iv_car.setVisibility(View.VISIBLE);
        iv_more.setVisibility(View.VISIBLE);
    }

    @Override protected void initData()
    {
        super.initData();
        initPagers();
        initViewPager();
        initOther();
    }

    private void initOther()
    {
        setMainTitle("课程详情");
        ConstantUtils.rePaintOldPrice(tv_bottombar_old_price);

        // Falls back to 0 if the extra is missing; this id drives the detail, collection, cart and
        // buy requests.
        videoId=getIntent().getIntExtra(ConstantVariable.ToTutorialBroadcastCourseActivity, 0);
        // Runs independently of the detail request below, so the collect checkbox can update
        // before or after the details arrive.
        isCollectCourse();
        QzTutorialBroadcastModel.get().getTutorialBroadcastDetail(videoId, new QzBaseModel.ModelHandler()
        {
            @Override public void onSuccess(Object object)
            {
                // A null result is ignored, leaving the placeholders in place and the bottom bar
                // disabled.
                if(object!=null)
                {
                    tutorialBroadcastBean=(TutorialBroadcastItemBean)object;
                    initUiData();
                }
            }

            @Override public void onError(String reason)
            {
                ConstantUtils.showMsg(TutorialBroadcastCourseActivity.this,reason);
            }
        });
    }

    private void initUiData()
    {
        Picasso.with(this).load(tutorialBroadcastBean.str_imageUrl).placeholder(R.drawable.tourialbroadcat_title_icon).into(iv_titleIcon);
        tv_bottombar_name.setText(tutorialBroadcastBean.str_name.trim());
        tv_bottombar_new_price.setText("￥"+ConstantUtils.getTwoDecimal(tutorialBroadcastBean.d_price).trim());
        // The old price gets the same figure as the new one and is then hidden, so only one price
        // is shown.
        tv_bottombar_old_price.setText("￥"+ConstantUtils.getTwoDecimal(tutorialBroadcastBean.d_price).trim());
        tv_bottombar_old_price.setVisibility(View.INVISIBLE);


        // Runs before the tabs load, so the bottom bar can settle while the web content is still
        // loading.
        checkPermission();

        //填充内容:
        indexPager.setContent(tutorialBroadcastBean.courseSchedule);
        detailPager.setContent(tutorialBroadcastBean.courseContent);
        teacherPager.setContent(tutorialBroadcastBean.teacherInfo);

        //执行加载
        indexPager.initData();
        // The teacher pager is not loaded here; instantiateItem calls initData on each pager as
        // the adapter creates it, so these two can also load again from there.
        detailPager.initData();
    }

    /**判断权限,决定是否显示按钮*/
    public void checkPermission()
    {
        // The current time is captured once, so the asynchronous branch below compares against the
        // moment of the check, not the moment the response arrives.
        final Date curDate=new Date();
        final Date start_date=new Date(tutorialBroadcastBean.time_start);
        final Date end_date=new Date(tutorialBroadcastBean.time_end);
        // A price of 0.01 or less counts as free, e.g. 0.01 is free but 0.02 is not; free courses
        // skip the login and purchase lookup. If now equals the start or end time exactly, none of
        // the three branches matches and the bar keeps its previous state.
        if(tutorialBroadcastBean.d_price<=0.01)
        {
            if(curDate.after(start_date)&&curDate.before(end_date))
            {
                hasBuy("进入教室",true);
            }else if(curDate.before(start_date))
            {
                hasBuy("课程免费",false);
            }else if(curDate.after(end_date))
            {
                hasBuy("已结束",false);
            }
         }else
         {
            // For paid courses only a logged-in user is asked about; a logged-out user is treated
            // as not having bought.
            if(QzAccountModel.get().checkLogin())
            {
                QzShoppingCartModel.get().isGoodhasBuyUri(videoId,type,new QzBaseModel.ModelHandler()
                {
                    @Override public void onSuccess(Object object)
                    {
                        if(object!=null)
                        {
                            // Boolean.valueOf yields true only for the text "true" (any case), so
                            // any other server value counts as not bought.
                            boolean hasBuy=Boolean.valueOf(object.toString());
                            if(hasBuy){
                                if(curDate.after(start_date)&&curDate.before(end_date))
                                {
                                    hasBuy("进入教室",true);
                                }else if(curDate.before(start_date))
                                {
                                    hasBuy("已购买",false);
                                }else if(curDate.after(end_date))
                                {
                                    hasBuy("已结束",false);
                                }
                            }else{
                                // Not bought: after the end only a disabled "ended" label shows;
                                // before the end, even before the start, the buy and cart buttons
                                // are enabled.
                                if(curDate.after(end_date))
                                {
                                    hasNotBuy("已结束",false);
                                }else {
                                    hasNotBuy("",true);
                                }
                            }
                        }
                    }

                    @Override public void onError(String reason)
                    {
                        ConstantUtils.showMsg(TutorialBroadcastCourseActivity.this,reason);
                        // A failed lookup is treated like "not bought", after the error message is
                        // shown.
                        if(curDate.after(end_date))
                        {
                            hasNotBuy("已结束",false);
                        }else {
                            hasNotBuy("",true);
                        }
                    }
                });
            }else
            {
                if(curDate.after(end_date))
                {
                     hasNotBuy("已结束",false);
                }else {
                    hasNotBuy("",true);
                }
            }
        }
    }

    /**
     * Replaces the buy and cart buttons with one label button. It is clickable only when enable is
     * true, which the callers use for the enter-classroom case, and then routes clicks to
     * mainOnClickListener.
     */
    public void hasBuy(String reason,boolean enable)
    {
        mBtn_buy.setVisibility(View.GONE);
        mBtn_add2cart.setVisibility(View.GONE);
        mBtn_has_buy.setText(reason);
        mBtn_has_buy.setVisibility(View.VISIBLE);
        mBtn_has_buy.setTextColor(Color.WHITE);
        if(enable){
            mBtn_has_buy.setEnabled(true);
            mBtn_has_buy.setBackgroundResource(R.drawable.button_logout_background_selector);
            mBtn_has_buy.setOnClickListener(mainOnClickListener);
        }else
        {
            mBtn_has_buy.setEnabled(false);
            mBtn_has_buy.setBackgroundResource(R.drawable.button_hasbuy_background_selector);
        }
        mLl_bottom.setEnabled(true);
    }
    public void hasNotBuy(String reason,boolean enable)
    {
        // The disabled path looks the same as the disabled path of hasBuy. The enabled path resets
        // the cart button text and its listeners and hides the label button, so purchase actions
        // are offered again.
        if(!enable)
        {
            mBtn_buy.setVisibility(View.GONE);
            mBtn_add2cart.setVisibility(View.GONE);
            mBtn_has_buy.setText(reason);
            mBtn_has_buy.setVisibility(View.VISIBLE);
            mBtn_has_buy.setTextColor(Color.WHITE);
            mBtn_has_buy.setEnabled(false);
            mBtn_has_buy.setBackgroundResource(R.drawable.button_hasbuy_background_selector);
        }else
        {
            mBtn_add2cart.setText("加入购物车");
            mBtn_add2cart.setEnabled(true);
            mBtn_buy.setOnClickListener(mainOnClickListener);
            mBtn_add2cart.setOnClickListener(mainOnClickListener);
            mBtn_has_buy.setVisibility(View.GONE);
        }
        mLl_bottom.setEnabled(true);
    }

    private void initPagers()
    {
        pagerList=new ArrayList<WebViewThirdPager>();
        indexPager=new WebViewThirdPager(this);
        detailPager=new WebViewThirdPager(this);
        teacherPager=new WebViewThirdPager(this);
        pagerList.add(indexPager);
        pagerList.add(detailPager);
        pagerList.add(teacherPager);
    }

    private void initViewPager()
    {
        TutorialBroadcastCoursePagerAdapter adapter=new TutorialBroadcastCoursePagerAdapter();
        mVp_content.setAdapter(adapter);
        mTpi_content.setViewPager(mVp_content);
        mTpi_content.setVisibility(View.VISIBLE);
    }

    private boolean isFirstIn=true;

    @Override protected void onResume()
    {
        // The first resume is skipped because the initial check runs once the details load. Later
        // resumes re-run it so the bar reflects purchases or logins made while the screen was
        // away; the bean check avoids running before any details exist.
        if(!isFirstIn&&tutorialBroadcastBean!=null){
            checkPermission();
        }
        super.onResume();
        isFirstIn=false;
    }

    @Override public void entryIntoClassRoom()
    {
        // Entering the classroom requires login; the whole detail bean is handed to
        // LvbCheckActivity, otherwise the user is redirected to log in.
        if(QzAccountModel.get().checkLogin())
        {
            Intent intent=new Intent(this, LvbCheckActivity.class);
            intent.putExtra(ConstantVariable.ToTutorialBroadcastCourseVideoActivity, tutorialBroadcastBean);
            startActivity(intent);
        }else
        {
            ActivityCollector.redirect2Login(this);
        }
    }

    private class TutorialBroadcastCoursePagerAdapter extends PagerAdapter
    {
        @Override public int getCount()
        {
            // Reports zero pages until initPagers has created the list.
            return pagerList!=null?pagerList.size():0;
        }

        @Override public View instantiateItem(ViewGroup container, int position)
        {
            /** 取出对应位置的Pager，加载后添加到容器中*/
            WebViewThirdPager basePager=pagerList.get(position);
            basePager.initData();
            container.addView(basePager.getRootView());
            // The pager's root view is both added and returned as the page key, which is what the
            // identity test in isViewFromObject and the cast in destroyItem expect.
            return basePager.getRootView();
        }

        @Override public CharSequence getPageTitle(int position)
        {
            return pageTitles[position];
        }

        @Override public boolean isViewFromObject(View view, Object object)
        {
            return object==view;
        }

        @Override public void destroyItem(ViewGroup container, int position, Object object)
        {
            container.removeView((View)object);
        }
    }

    /** **********关于收藏行为************* */

    private void isCollectCourse()
    {
        // Only queried for logged-in users; otherwise the checkbox keeps its layout state.
        if(QzAccountModel.get().checkLogin())
        {
            QzPersonalCenterModel.get().isItInPersonalCollectionById(videoId,type,new QzBaseModel.ModelHandler()
            {
                @Override public void onSuccess(Object object)
                {
                    Boolean flag=(Boolean)object;
                    mCb_collect.setChecked(flag);
                    // The text is changed only when the course is already collected; otherwise the
                    // layout's default text stays.
                    if(flag)
                    {
                        mCb_collect.setText("取消收藏");
                    }
                }

                @Override public void onError(String reason)
                {
                    ConstantUtils.showMsg(TutorialBroadcastCourseActivity.this,reason);
                }
            });
        }
    }

    @Override protected void addIntoCollection()
    {
        QzPersonalCenterModel.get().addIntoPersonalCollectionById(videoId, type, new QzBaseModel.ModelHandler()
        {
            @Override public void onSuccess(Object object)
            {
                ConstantUtils.showMsg(TutorialBroadcastCourseActivity.this, "收藏成功");
            }

            @Override public void onError(String reason)
            {
                ConstantUtils.showMsg(TutorialBroadcastCourseActivity.this,reason);
            }
        });
    }
    @Override protected void cancleCollection()
    {
        QzPersonalCenterModel.get().canclePersonalCollectionById(videoId, type, new QzBaseModel.ModelHandler()
        {
            @Override public void onSuccess(Object object)
            {
                ConstantUtils.showMsg(TutorialBroadcastCourseActivity.this, "取消收藏");
            }

            @Override public void onError(String reason)
            {
                ConstantUtils.showMsg(TutorialBroadcastCourseActivity.this,reason);
            }
        });
    }
    @Override protected void shareContent()
    {
        // Reads the loaded details, so sharing depends on the detail request having succeeded. The
        // link carries the course id as the "id" query parameter, and the text is the name and the
        // teacher's name on separate lines.
        String title=tutorialBroadcastBean.str_name;
        String imageUrl=tutorialBroadcastBean.str_imageUrl;
        String url= QzBaseWebService.makeGetRequestUrl(false,UriUtils.share_TutorialBroadcastDetailUri,"id",tutorialBroadcastBean.i_id+"");
        String content=tutorialBroadcastBean.str_name + "\n"
                +tutorialBroadcastBean.str_teacherName;
        ConstantUtils.shareContent(TutorialBroadcastCourseActivity.this,title,content,imageUrl,url);
    }

    /***************关于购物车-START**************/

    @Override protected void addIntoShoppingCart()
    {
        // Checks the cart first so an item already in it only disables the button. If the check
        // itself fails, the add is still attempted after the error message.
        QzShoppingCartModel.get().isGoodInCartShoppingCart(videoId, type, new QzBaseModel.ModelHandler()
        {
            @Override public void onSuccess(Object object)
            {
                boolean isInShoppingCart=Boolean.valueOf(object.toString());
                if(isInShoppingCart)
                {
                    mBtn_add2cart.setEnabled(false);
                    mBtn_add2cart.setText("已添加到购物车");
                }else
                {
                    addIntoShoppingCartNow();
                }
            }

            @Override public void onError(String reason)
            {
                ConstantUtils.showMsg(TutorialBroadcastCourseActivity.this,reason);
                addIntoShoppingCartNow();
            }
        });
    }

    public void addIntoShoppingCartNow()
    {
        // Adds exactly one unit; on success the button is locked with the "added" text and the
        // cart count is refreshed.
        QzShoppingCartModel.get().addLvb2ShoppingCart(videoId, 1, new QzBaseModel.ModelHandler()
        {
            @Override public void onSuccess(Object object)
            {
                mBtn_add2cart.setEnabled(false);
                mBtn_add2cart.setText("已添加到购物车");
                ConstantUtils.showMsg(TutorialBroadcastCourseActivity.this, "已添加到购物车");
                refreshShoppingCartCount();
            }
            @Override public void onError(String reason)
            {
                ConstantUtils.showMsg(TutorialBroadcastCourseActivity.this,reason);
            }
        });
    }

    @Override protected void buyGoodsNow()
    {
        // buyLvbById returns the purchase URL directly. It is opened in the payment web view only
        // if it contains "memberId"; otherwise the tap does nothing.
        String url=QzShoppingCartModel.get().buyLvbById(videoId, 1);
        if(url.indexOf("memberId")!=-1)
        {
            WebBean webBean=new WebBean(url,"","直播课程");
            Intent intent2web=new Intent(this, PaymentWebViewActivity.class);
            intent2web.putExtra(ConstantVariable.ToWebViewActivity, webBean);
            startActivity(intent2web);
        }
    }
    /***************关于购物车-END**************/
}
