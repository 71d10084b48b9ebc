/*
 * Shows the user's shopping cart as a web page and pays through WeChat. initData loads the cart
 * URL, remembers the activity beneath this one and creates the WeChat API object, and initListener
 * registers a receiver for the payment broadcast, which onDestroy unregisters. startPay parses a
 * JSON payment request, keeps it in payRequestItemBean and sends it to WeChat. When the broadcast
 * arrives, that bean's order id is checked with the server and the outcome is shown. onStop
 * refreshes account info and then the cart count on the previous screen.
 */
package com.mibenex.thinks.activity.third;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.mibenex.thinks.activity.first.AnimationActivity;
import com.mibenex.thinks.net.model.QzAccountModel;
import com.mibenex.thinks.net.model.QzBaseModel;
import com.mibenex.thinks.net.model.QzShoppingCartModel;
import com.mibenex.thinks.net.webservices.beans.PayRequestItemBean;
import com.mibenex.thinks.utils.ActivityCollector;
import com.mibenex.thinks.utils.ConstantUtils;
import com.mibenex.thinks.utils.JsonParser;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingCartActivity extends WebViewBaseActivity {

    private Activity mContext = this;
    private PayRequestItemBean payRequestItemBean;
    /**
     * The activity one below this in ActivityCollector. The cast in initData expects it to be an
     * AnimationActivity.
     */
    private AnimationActivity sourceActivity;
    private WeChatPayBroadcastReceiver wechat_broadCastReceiver;
    private IWXAPI api;

    @Override
    protected void initData() {
        super.initData();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        setMainTitle("购物车");
        iv_car.setVisibility(View.GONE);
        iv_car.setClickable(false);
        iv_more.setVisibility(View.VISIBLE);

        // The cart page URL comes from the cart model and loads into the WebView set up by the
        // base class.
        String url = QzShoppingCartModel.get().getMineShoppingCartUri();
        loadUrl(url);
        sourceActivity = (AnimationActivity) ActivityCollector.getLastButOne();
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
    }

    @Override
    protected void initListener() {
        wechat_broadCastReceiver = new WeChatPayBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.mibenex.thinks.wechat_pay");
        // Priority matters only for ordered broadcasts, where it puts this receiver ahead of
        // lower-priority ones.
        filter.setPriority(Integer.MAX_VALUE);
        registerReceiver(wechat_broadCastReceiver, filter);
    }

    @Override
    public View addBottomView() {
        return null;
    }

    /**
     * Parses msg as JSON into the payment bean and sends its payRequest. When WeChat does not
     * support payment, nothing is parsed or sent and a notice is shown. Malformed JSON shows the
     * parser's message instead.
     */
    public void startPay(String msg) {
        try {
            if (checkPay()) {
                JSONObject jsonObject = new JSONObject(msg);
                payRequestItemBean = JsonParser.parseJsonObject2PayRequestItemBean(jsonObject);
                api.sendReq(payRequestItemBean.payRequest);
            }else {
                ConstantUtils.showMsg(mContext, "您当前的微信不支持微信支付");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ConstantUtils.showMsg(mContext, e.getMessage());
        }
    }

    public boolean checkPay() {
        boolean bResult = false;
        // minimum WeChat API level that supports payment
        if (api.getWXAppSupportAPI() >= 570425345) {
            bResult = true;
        }
        return bResult;
    }

    @Override
    protected void onStop() {
        // Runs whenever the screen stops, including when the user switches to WeChat to pay. The
        // refreshed account info is followed by a cart-count refresh on the source screen, and
        // errors are ignored.
        QzAccountModel.get().getAccountInfo(new QzAccountModel.AccountHandler() {
            @Override
            public void onSuccess() {
                if (sourceActivity != null) {
                    sourceActivity.refreshShoppingCartCount();
                }
            }

            @Override
            public void onError(String reason) {

            }
        });
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver call in initListener.
        unregisterReceiver(wechat_broadCastReceiver);
        super.onDestroy();
    }

    public class WeChatPayBroadcastReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // Status is checked by payRequestItemBean.orderId. A broadcast for a payment that
            // another screen started, before this one parsed a request, is ignored. The
            // broadcast's extras are not read.
            if (payRequestItemBean == null) {
                return;
            }
            // The server confirms the order. On success, a dialog appears whose button closes the
            // cart. On failure, a notice appears and the cart stays open so another payment method
            // can be chosen.
            QzShoppingCartModel.get().isWeChatPaySuccess(payRequestItemBean.orderId, new QzBaseModel.ModelHandler() {
                @Override
                public void onSuccess(Object object) {
                    new AlertDialog.Builder(mContext)
                            .setTitle("提示")
                            .setMessage("微信支付成功，请到个人中心确认订单")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mContext.finish();
                                }
                            })
                            .show();
                }

                @Override
                public void onError(String reason) {
                    ConstantUtils.showMsg(mContext, "微信支付失败，请选择其他支付方式");
                }
            });
        }

    }

}
