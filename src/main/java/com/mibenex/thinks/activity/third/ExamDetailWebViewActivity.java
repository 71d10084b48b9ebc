/*
 * Shows one exam's detail page in a WebView and runs a bottom bar for sharing, bookmarking, the
 * shopping cart, buying and starting the exam. initData takes the exam id from the launching
 * intent. Each onResume reloads the page and starts GetDataTask, whose callback stores the detail
 * in examBean and calls checkPermission through initUiData. checkPermission picks hasBuy or
 * hasNotBuy from the price, the login state, the server's purchase answer and the exam's time
 * window. The bookmark checkbox and MainOnClickListener send their actions to the model
 * singletons, keyed by examId and type.
 */
package com.mibenex.thinks.activity.third;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibenex.thinks.R;
import com.mibenex.thinks.activity.examination.ExamOnLineActivity;
import com.mibenex.thinks.activity.settings.PaymentWebViewActivity;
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
import com.mibenex.thinks.utils.ActivityCollector;
import com.mibenex.thinks.utils.ConstantUtils;
import com.mibenex.thinks.utils.ConstantVariable;
import com.mibenex.thinks.utils.UriUtils;

import java.util.Date;

/**
 * 详情页 webview
 *
 */
public class ExamDetailWebViewActivity extends WebViewBaseActivity {

    /**
     * 试卷id
     */
    private int examId = -1;

    /**
     * Goods kind sent with every bookmark, cart and purchase query; it is always exam here.
     */
    private GoodsType type = GoodsType.exam;
    /**
     * Null until the detail fetch succeeds. checkPermission and shareContent do nothing while it
     * is null, and the has-buy click reads i_id from it.
     */
    private ExamDetailItemBean examBean;
    /**
     * One shared listener that picks the action by view id. hasBuy and hasNotBuy attach it to
     * buttons again when they change the bar.
     */
    private MainOnClickListener mainOnClickListener;

    protected LinearLayout mLl_bottom;
    protected TextView mTv_share;
    protected CheckBox mCb_collect;
    protected Button mBtn_has_buy;
    protected Button mBtn_add2cart;
    protected Button mBtn_buy;
    /**
     * Skips checkPermission on the first onResume, because examBean is still null then and the
     * fetch calls initUiData itself. On later resumes the cached bean is checked again while a
     * fresh fetch runs.
     */
    private boolean isFirstIn = true;

    @Override
    protected void initView() {
        super.initView();
        mLl_bottom = (LinearLayout) findViewById(R.id.ll_store_bottom);
        mTv_share = (TextView) findViewById(R.id.tv_store_share);
        mCb_collect = (CheckBox) findViewById(R.id.cb_store_collect);
        mBtn_has_buy = (Button) findViewById(R.id.btn_store_has_buy);
        mBtn_add2cart = (Button) findViewById(R.id.btn_store_add2cart);
        mBtn_buy = (Button) findViewById(R.id.btn_store_buy);
        mLl_bottom.setVisibility(View.VISIBLE);
        // The bar is shown but stays disabled until hasBuy or hasNotBuy enables it.
        mLl_bottom.setEnabled(false);
    }

    @Override
    protected void initData() {
        super.initData();
        iv_car.setVisibility(View.VISIBLE);
        iv_more.setVisibility(View.VISIBLE);

        /**获取传递的数据*/
        ExamItemBean examItemBean;
        // Without this extra the activity finishes at once and examId stays -1.
        examItemBean = (ExamItemBean) getIntent().getSerializableExtra(ConstantVariable.ToExamDetailActivity);
        if (examItemBean == null) {
            finish();
            return;
        }
        this.examId = examItemBean.i_id;
    }

    /**
     * 刷新WebView界面
     */
    @Override
    protected void onResume() {
        /**获取数据初始化界面*/
        getDataFromNet();
        // Asks the server only when the user is logged in; otherwise the checkbox keeps its layout
        // default.
        isCollectCourse();
        if (!isFirstIn) {
            checkPermission();
        }
        super.onResume();
        // Cleared after the first resume, so every later resume also calls checkPermission.
        isFirstIn = false;
    }

    /**
     * 获取数据
     */
    private void getDataFromNet() {
        // The detail arrives through a callback, not the task's return value. The page URL is
        // built from the same id that the share action uses.
        new GetDataTask().execute();
        String url = QzOnLineExamModel.getOnLineExamDetailUriById(this.examId);
        loadUrl(url);

    }

    /**
     * Called from the detail callback once examBean is set, so the bar is recomputed with fresh
     * data.
     */
    protected void initUiData() {
        checkPermission();
    }

    //注册监听
    @Override
    protected void initListener() {
        mCb_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click has already toggled the box, so checked means the user has just asked
                // to bookmark.
                if (mCb_collect.isChecked()) {
                    mCb_collect.setText("取消收藏");
                    addIntoCollection();
                } else {
                    mCb_collect.setText("收藏");
                    cancleCollection();
                }
            }
        });
        mainOnClickListener = new MainOnClickListener();
        mTv_share.setOnClickListener(mainOnClickListener);
        mBtn_add2cart.setOnClickListener(mainOnClickListener);
        mBtn_buy.setOnClickListener(mainOnClickListener);
    }

    /**
     * Returns at once if the detail has not loaded. Otherwise it sets the bar by price, login and
     * the start/end times; for a paid exam with a logged-in user the bar is only updated when the
     * purchase lookup answers.
     */
    public void checkPermission() {
        // 详情数据尚未加载成功
        if (this.examBean == null) {
            return;
        }
        final Date curDate = new Date();
        // The l_ fields are passed to Date(long), which reads them as epoch milliseconds.
        final Date startDate = new Date(this.examBean.l_exam_startDate);
        final Date endDate = new Date(this.examBean.l_exam_endDate);
        // Any price of zero or below is treated as free.
        if (this.examBean.d_price <= 0) {
            //如果是免费考试
            if (curDate.after(startDate) && curDate.before(endDate)) {
                hasBuy("开始考试", true);
            } else if (curDate.before(startDate)) {
                hasBuy("未开始", false);
            } else if (curDate.after(endDate)) {
                hasBuy("已结束", false);
            }
        } else {
            //收费考试
            if (QzAccountModel.get().checkLogin()) {
                //如果用户已登录
                QzShoppingCartModel.get().isGoodhasBuyUri(this.examId,
                        this.type, new QzBaseModel.ModelHandler() {
                            @Override
                            public void onSuccess(Object object) {
                                if (object != null) {
                                    // Parsed from the result's string form, so anything except a
                                    // case-insensitive "true" counts as not bought. A null result
                                    // leaves the bar unchanged.
                                    boolean hasBuy = Boolean.valueOf(object.toString());
                                    if (hasBuy) {
                                        //如果已购买
                                        if (curDate.after(startDate) && curDate.before(endDate)) {
                                            hasBuy("开始考试", true);
                                        } else if (curDate.before(startDate)) {
                                            // Bought but not yet started: the label shows the
                                            // purchase and the button stays disabled.
                                            hasBuy("已购买", false);
                                        } else if (curDate.after(endDate)) {
                                            hasBuy("已结束", false);
                                        }
                                    } else {
                                        //未购买
                                        if (curDate.after(endDate)) {
                                            hasNotBuy("已结束", false);
                                        } else {
                                            hasNotBuy("", true);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onError(String reason) {
                                ConstantUtils.showMsg(ExamDetailWebViewActivity.this, reason);
                                // If the purchase lookup fails, the bar falls back to the same
                                // not-bought layout, after the error message is shown.
                                if (curDate.after(endDate)) {
                                    hasNotBuy("已结束", false);
                                } else {
                                    hasNotBuy("", true);
                                }
                            }
                        });
            } else {
                //如果用户未登录
                if (curDate.after(endDate)) {
                    // Logged-out users see the not-bought layout by the same end-date rule,
                    // without any server lookup.
                    hasNotBuy("已结束", false);
                } else {
                    hasNotBuy("", true);
                }
            }
        }
    }

    /**
     * 当前考试已经购买
     *
     * @param hasBuyText 按钮上显示的文字
     * @param enable     按钮是否可点击
     */
    public void hasBuy(String hasBuyText, boolean enable) {
        // Hides the purchase buttons and shows the single status button. Only the enabled case
        // attaches the click listener, which starts the exam.
        mBtn_buy.setVisibility(View.GONE);
        mBtn_add2cart.setVisibility(View.GONE);
        mBtn_has_buy.setVisibility(View.VISIBLE);
        mBtn_has_buy.setText(hasBuyText);
        mBtn_has_buy.setTextColor(Color.WHITE);
        if (enable) {
            mBtn_has_buy.setEnabled(true);
            mBtn_has_buy.setBackgroundResource(R.drawable.button_logout_background_selector);
            mBtn_has_buy.setOnClickListener(mainOnClickListener);
        } else {
            mBtn_has_buy.setEnabled(false);
            mBtn_has_buy.setBackgroundResource(R.drawable.button_hasbuy_background_selector);
        }
        // Enables the bar that initView left disabled.
        mLl_bottom.setEnabled(true);
    }

    /**
     * 当前考试没有购买
     */
    public void hasNotBuy(String text, boolean enable) {
        // When disabled, the text goes on the status button. When enabled, the text is ignored and
        // the cart and buy buttons are shown instead.
        if (!enable) {
            mBtn_buy.setVisibility(View.GONE);
            mBtn_add2cart.setVisibility(View.GONE);
            mBtn_has_buy.setVisibility(View.VISIBLE);
            mBtn_has_buy.setText(text);
            mBtn_has_buy.setTextColor(Color.WHITE);
            mBtn_has_buy.setEnabled(false);
            mBtn_has_buy.setBackgroundResource(R.drawable.button_hasbuy_background_selector);
        } else {
            mBtn_buy.setVisibility(View.VISIBLE);
            mBtn_add2cart.setVisibility(View.VISIBLE);
            // Resets the label and enabled state that a successful add earlier may have changed.
            mBtn_add2cart.setText("加入购物车");
            mBtn_add2cart.setEnabled(true);
            mBtn_add2cart.setOnClickListener(mainOnClickListener);
            mBtn_buy.setOnClickListener(mainOnClickListener);
            mBtn_has_buy.setVisibility(View.GONE);
        }
        mLl_bottom.setEnabled(true);
    }

    @Override
    public View addBottomView() {
        View view = inflater.inflate(R.layout.activity_book_detail_base_bottombar, null);
        return view;
    }

    /**
     * 判断当前考试是否已收藏
     */
    private void isCollectCourse() {
        // Without login no query is made and the checkbox is left as it was.
        if (QzAccountModel.get().checkLogin()) {
            QzPersonalCenterModel.get().isItInPersonalCollectionById(examId, type,
                    new QzBaseModel.ModelHandler() {
                        @Override
                        public void onSuccess(Object object) {
                            // The result is cast straight to Boolean, and the label follows it.
                            Boolean flag = (Boolean) object;
                            mCb_collect.setChecked(flag);
                            if (flag) {
                                mCb_collect.setText("取消收藏");
                            } else {
                                mCb_collect.setText("收藏");
                            }
                        }

                        @Override
                        public void onError(String reason) {
                            ConstantUtils.showMsg(ExamDetailWebViewActivity.this, reason);
                        }
                    });
        }
    }

    /**
     * 添加收藏
     */
    protected void addIntoCollection() {
        // On error only the message is shown; the checkbox keeps the checked state and label that
        // the click gave it.
        QzPersonalCenterModel.get().addIntoPersonalCollectionById(this.examId, this.type,
                new QzBaseModel.ModelHandler() {
                    @Override
                    public void onSuccess(Object object) {
                        ConstantUtils.showMsg(ExamDetailWebViewActivity.this, "收藏成功");
                    }

                    @Override
                    public void onError(String reason) {
                        ConstantUtils.showMsg(ExamDetailWebViewActivity.this, reason);
                    }
                });
    }

    /**
     * 取消收藏
     */
    protected void cancleCollection() {
        // As with adding, a failure shows the reason but does not restore the checkbox.
        QzPersonalCenterModel.get().canclePersonalCollectionById(this.examId, this.type,
                new QzBaseModel.ModelHandler() {
                    @Override
                    public void onSuccess(Object object) {
                        ConstantUtils.showMsg(ExamDetailWebViewActivity.this, "取消收藏");
                    }

                    @Override
                    public void onError(String reason) {
                        ConstantUtils.showMsg(ExamDetailWebViewActivity.this, reason);
                    }

                });
    }

    /**
     * 分享
     */
    protected void shareContent() {
        if (examBean != null) {
            String title = examBean.str_title;
            String imageUrl = examBean.str_imageUrl;
            // The shared link is the same detail URL that getDataFromNet loads.
            String url = QzOnLineExamModel.getOnLineExamDetailUriById(this.examId);
            // The shared text is the title, a newline, "￥" and the price formatted by
            // getTwoDecimal. A null title shows as "null".
            String content = examBean.str_title + "\n￥" + ConstantUtils.getTwoDecimal(examBean.d_price);
            ConstantUtils.shareContent(this, title, content, imageUrl, url);
        }
    }

    /**
     * 添加到购物车
     */
    protected void addIntoShoppingCartNow() {
        // Adds a quantity of 1. On success the cart button is disabled and relabelled, and the
        // cart count is refreshed.
        QzShoppingCartModel.get().addExam2ShoppingCart(this.examId, 1,
                new QzBaseModel.ModelHandler() {
                    @Override
                    public void onSuccess(Object object) {
                        mBtn_add2cart.setEnabled(false);
                        mBtn_add2cart.setText("已添加到购物车");
                        ConstantUtils.showMsg(ExamDetailWebViewActivity.this, "已添加到购物车");
                        refreshShoppingCartCount();
                    }

                    @Override
                    public void onError(String reason) {
                        ConstantUtils.showMsg(ExamDetailWebViewActivity.this, reason);
                    }
                });
    }

    protected void addIntoShoppingCart() {
        // Checks membership first so the same exam is not added twice. If it is already in the
        // cart, the button is only marked as added.
        QzShoppingCartModel.get().isGoodInCartShoppingCart(examId, type,
                new QzBaseModel.ModelHandler() {
                    @Override
                    public void onSuccess(Object object) {
                        boolean isInShoppingCart = Boolean.valueOf(object.toString());
                        if (isInShoppingCart) {
                            mBtn_add2cart.setEnabled(false);
                            mBtn_add2cart.setText("已添加到购物车");
                        } else {
                            addIntoShoppingCartNow();
                        }
                    }

                    @Override
                    public void onError(String reason) {
                        // When the membership check fails, the add is tried anyway and the error
                        // is shown.
                        addIntoShoppingCartNow();
                        ConstantUtils.showMsg(ExamDetailWebViewActivity.this, reason);
                    }
                });
    }

    /**
     * 立即购买
     */
    protected void buyGoodsNow() {
        // The model returns a purchase URL. Only a URL containing "memberId" opens the payment
        // page; any other URL does nothing on click.
        String url = QzShoppingCartModel.get().buyExamById(this.examId, 1);

        if (url.indexOf("memberId") != -1) {
            WebBean webBean = new WebBean(url, "", "在线考试");
            Intent intent = new Intent(ExamDetailWebViewActivity.this, PaymentWebViewActivity.class);
            intent.putExtra(ConstantVariable.ToWebViewActivity, webBean);
            startActivity(intent);
        }
    }

    /**
     * 主要的点击事件
     */
    private class MainOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Each case calls one action; ids not listed here are ignored.
            switch (v.getId()) {
                case R.id.tv_store_share:
                    shareContent();
                    break;
                case R.id.btn_store_has_buy:
                    // Starting the exam needs a login. A logged-out user is sent to the login flow
                    // instead.
                    if (QzAccountModel.get().checkLogin()) {
                        // The start-exam request URL carries id set to examBean.i_id and has
                        // "&examAnswerCardId" appended with no value.
                        String relativeUri = QzBaseWebService.makeGetRequestUrl(true,
                                UriUtils.third_OnLineExam_startExamUri, "id",
                                String.valueOf(examBean.i_id)) + "&examAnswerCardId";
                        WebBean webBean = new WebBean("http://www.exam-site.example/" + relativeUri, "", "");
                        // The exam screen opens without the web title bar.
                        webBean.isNeedHideTitleBar = true;
                        Intent intent = new Intent(ExamDetailWebViewActivity.this, ExamOnLineActivity.class);
                        intent.putExtra(ConstantVariable.ToWebViewActivity, webBean);
                        startActivity(intent);
                    } else {
                        ActivityCollector.redirect2Login(ExamDetailWebViewActivity.this);
                    }
                    break;
                case R.id.btn_store_add2cart:
                    addIntoShoppingCart();
                    break;
                case R.id.btn_store_buy:
                    buyGoodsNow();
                    break;
            }
        }
    }

    /**
     * 从网络中获取
     */
    private class GetDataTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Only issues the request; the model handler receives the outcome, sets examBean and
            // calls initUiData. A null result is ignored and an error is shown as a message.
            QzOnLineExamModel.get().getOnLineExamDetailById(
                    examId, new QzBaseModel.ModelHandler() {
                        @Override
                        public void onSuccess(Object object) {
                            if (object != null) {
                                examBean = (ExamDetailItemBean) object;
                                initUiData();
                            }
                        }

                        @Override
                        public void onError(String reason) {
                            ConstantUtils.showMsg(ExamDetailWebViewActivity.this, reason);
                        }
                    });
            // There is no result to hand back, since the data comes through the handler.
            return null;
        }

        /**
         * 方法数执行完了之后的回调
         * doInBackground 执行完了之后 会将结果传给  onPostExecute()
         *
         * @param result doInBackground 的返回值
         */
        @Override
        protected void onPostExecute(Void result) {
            // Does nothing beyond the superclass, because the handler has already applied the
            // result.
            super.onPostExecute(result);
        }
    }

}
