/*
 * Shows a web page or HTML content described by a WebBean from the intent, and drives WeChat
 * payment for it. startPay parses a JSON payment request, keeps it in payRequestItemBean and sends
 * it through the IWXAPI created in initData. A receiver registered in initListener and removed in
 * onDestroy listens for the "com.mibenex.thinks.wechat_pay" broadcast. It then asks
 * QzShoppingCartModel whether the stored order was paid, and shows either a success dialog that
 * closes the screen or a failure message. startPay must therefore run before that broadcast for
 * the broadcast to have any effect.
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
import com.mibenex.thinks.utils.ActivityCollector;
import com.mibenex.thinks.utils.ConstantUtils;
import com.mibenex.thinks.utils.JsonParser;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class ContinuePaymentWebViewActivity extends WebViewBaseActivity
{
    private Activity mContext = this;
    private WeChatPayBroadcastReceiver wechat_broadCastReceiver;
    private IWXAPI api;
    private PayRequestItemBean payRequestItemBean = null;

    @Override
    protected void initData()
    {
        super.initData();
        // The "webBean" extra must be present. When both a URL and HTML content are set, the URL
        // is loaded first and then the content.
        WebBean itemBean = (WebBean) getIntent().getSerializableExtra("webBean");
        String url = itemBean.str_url;
        String mainTitle = itemBean.str_title;
        String content = itemBean.str_content;
        boolean isNeedHideTitleBar = itemBean.isNeedHideTitleBar;

        if (!TextUtils.isEmpty(mainTitle))
        {
            setMainTitle(mainTitle);
        }
        if (!TextUtils.isEmpty(url))
        {
            loadUrl(url);
        }
        if (!TextUtils.isEmpty(content))
        {
            loadHtmlContent(content);
        }

        if (isNeedHideTitleBar)
        {
            hidTitleBar();
        }

        // 微信支付
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
    }

    @Override
    protected void initListener()
    {
        wechat_broadCastReceiver = new WeChatPayBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.mibenex.thinks.wechat_pay");
        // The highest priority puts this receiver first among ordered-broadcast receivers for this
        // action.
        filter.setPriority(Integer.MAX_VALUE);
        registerReceiver(wechat_broadCastReceiver, filter);
    }

    @Override
    public View addBottomView()
    {
        return null;
    }

    public class WeChatPayBroadcastReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent == null || !"com.mibenex.thinks.wechat_pay".equals(intent.getAction()))
            {
                return;
            }
            // The field is read once into a local, so the callback works with the request pending
            // when the broadcast arrived. With no request or order id, nothing is checked.
            final PayRequestItemBean pendingRequest = payRequestItemBean;
            if (pendingRequest == null || TextUtils.isEmpty(pendingRequest.orderId))
            {
                return;
            }
            QzShoppingCartModel.get().isWeChatPaySuccess(pendingRequest.orderId, new QzBaseModel.ModelHandler()
            {

                @Override
                public void onSuccess(Object object)
                {
                    // 当用户支付完成，给用户一个提示，并关闭本界面
                    new AlertDialog.Builder(mContext).setTitle("提示").setMessage("微信支付成功，请到个人中心确认订单")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    // Finishes this screen, then asks ActivityCollector to drop
                                    // its parent activity.
                                    mContext.finish();
                                    ActivityCollector.removeActivity(mContext.getParent());
                                }
                            }).show();
                }

                @Override
                public void onError(String reason)
                {
                    ConstantUtils.showMsg(mContext, "微信支付失败，请选择其他支付方式");
                }
            });

        }

    }

    public void startPay(String msg)
    {
        try
        {
            if (checkPay())
            {
                JSONObject jsonObject = new JSONObject(msg);
                // The parsed request replaces any earlier one, so the receiver checks only the
                // latest order.
                payRequestItemBean = JsonParser.parseJsonObject2PayRequestItemBean(jsonObject);
                api.sendReq(payRequestItemBean.payRequest);
            } else
            {
                ConstantUtils.showMsg(mContext, "您当前的微信不支持微信支付");
            }
        } catch (JSONException e)
        {
            e.printStackTrace();
            // A malformed message is reported with the parser's text, and no payment request is
            // sent.
            ConstantUtils.showMsg(mContext, e.getMessage());
        }
    }

    // 支持微信支付的最低 SDK 版本
    public boolean checkPay()
    {
        // Payment is tried only when the installed WeChat app reports a supported API level at or
        // above this fixed minimum.
        return api.getWXAppSupportAPI() >= 570425345;
    }

    @Override
    protected void onDestroy()
    {
        // Pairs with the registration in initListener, which must have run for this call to
        // succeed.
        unregisterReceiver(wechat_broadCastReceiver);
        super.onDestroy();
    }
}
