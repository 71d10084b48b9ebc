/*
 * Shows a web page or HTML content passed in through the launching intent, and starts a WeChat
 * payment from a JSON message. initData reads the WebBean and creates the WeChat API handle.
 * initListener registers a receiver for the payment broadcast. startPay parses the request into
 * payRequestItemBean, and when a broadcast arrives the receiver reads that field's orderId and
 * asks the server whether the order was paid. onDestroy unregisters the receiver.
 */
package com.mibenex.thinks.activity.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;

import com.mibenex.thinks.activity.third.WebViewBaseActivity;
import com.mibenex.thinks.net.model.QzBaseModel;
import com.mibenex.thinks.net.model.QzShoppingCartModel;
import com.mibenex.thinks.net.webservices.beans.PayRequestItemBean;
import com.mibenex.thinks.net.webservices.beans.WebBean;
import com.mibenex.thinks.utils.ConstantUtils;
import com.mibenex.thinks.utils.JsonParser;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentWebViewActivity extends WebViewBaseActivity {
    /**
     * Holds the activity itself so that the inner receiver, dialog builder and message helper can
     * use it as context and finish it.
     */
    private Activity mContext = this;

    private IWXAPI api;

    private PayRequestItemBean payRequestItemBean = null;

    private WeChatPayBroadcastReceiver wechat_broadCastReceiver;

    /**
     * 得到从跳转过来的数据
     */
    @Override
    protected void initData() {
        super.initData();
        // The launcher must put a WebBean under "webBean"; without it itemBean is null and the
        // field reads below throw.
        WebBean itemBean = (WebBean) getIntent().getSerializableExtra("webBean");
        String url = itemBean.str_url;
        String mainTitle = itemBean.str_title;
        String content = itemBean.str_content;
        boolean isNeedHideTitleBar = itemBean.isNeedHideTitleBar;

        if (!TextUtils.isEmpty(mainTitle)) {
            setMainTitle(mainTitle);
        }

        if (!TextUtils.isEmpty(url)) {
            loadUrl(url);
        }

        // The URL and the inline content are checked separately, so when both are set both loads
        // run, URL first.
        if (!TextUtils.isEmpty(content)) {
            loadHtmlContent(content);
        }

        if (isNeedHideTitleBar) {
            hidTitleBar();
        }

        // startPay and checkPay use this handle, so they depend on initData having run.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
    }

    @Override
    public View addBottomView() {
        return null;
    }

    @Override
    protected void initListener() {
//        注册接收支付回调的广播接收者
        wechat_broadCastReceiver = new WeChatPayBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.mibenex.thinks.wechat_pay");
        // Maximum priority places this receiver first among ordered-broadcast receivers for the
        // same action.
        filter.setPriority(Integer.MAX_VALUE);
        registerReceiver(wechat_broadCastReceiver, filter);
    }


    /**
     * 微信支付
     */
    public void startPay(final String msg) {
        try {
            // The client's support level is checked before msg is parsed, so an unsupported client
            // gets only the message and no request is stored.
            if (checkPay()) {
                JSONObject jsonObject = new JSONObject(msg);

                // Kept in a field because the broadcast receiver later needs its orderId.
                payRequestItemBean = JsonParser.parseJsonObject2PayRequestItemBean(jsonObject);

                api.sendReq(payRequestItemBean.payRequest);

            } else {
                ConstantUtils.showMsg(mContext, "您当前的微信不支持微信支付");
            }

        } catch (JSONException e) {
            e.printStackTrace();
            ConstantUtils.showMsg(mContext, e.getMessage());
        }
    }

    public boolean checkPay() {
        int supportApi = api.getWXAppSupportAPI();

        // 支持微信支付所需的最低 API 版本
        return supportApi >= 570425345;
    }


    /**
     * 收到支付回调的广播接收者
     */
    public class WeChatPayBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // A broadcast that arrives before any successful startPay has no order to check and is
            // dropped.
            if (payRequestItemBean == null) {
                return;
            }

            // The intent's contents are not read; the order's paid state comes from the server
            // query for the stored orderId.
            QzShoppingCartModel.get().isWeChatPaySuccess(payRequestItemBean.orderId, new QzBaseModel.ModelHandler() {

                @Override
                public void onSuccess(Object object) {
                    new AlertDialog.Builder(mContext)
                            .setTitle("提示")
                            .setMessage("微信支付成功，请到个人中心确认订单")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                // Confirming the dialog closes this payment screen.
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
//                                    关闭当前界面，返回上级界面
                                    mContext.finish();
                                }
                            }).show();
                }

                @Override
                public void onError(String reason) {
                    ConstantUtils.showMsg(mContext, "微信支付失败，请选择其他支付方式");
                }
            });

        }
    }



    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver call in initListener.
        unregisterReceiver(wechat_broadCastReceiver);
        super.onDestroy();
    }
}
