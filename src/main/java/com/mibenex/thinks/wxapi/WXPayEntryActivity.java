/*
 * Each creation builds a fresh WeChat API handle and lets it parse the launching intent,
 * dispatching to onReq or onResp. Intents delivered to a running instance go the same way.
 * Whenever handleIntent reports an intent it does not handle, the screen ends.
 */
package com.mibenex.thinks.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mibenex.thinks.utils.ConstantVariable;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat starts this screen with the pay result. The result is passed on to the pay screens as the
 * WECHAT_PAY_RESULT_ACTION broadcast (errCode under ERRCODE) and the screen closes at once.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, ConstantVariable.APP_ID);
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest delivery, so later reads see this
		// result and not the first launch.
		setIntent(intent);
		if (!api.handleIntent(intent, this)) {
			finish();
		}
	}

	@Override
	public void onReq(BaseReq req) {
		// WeChat sends no requests to this screen, only pay results.
	}

	@Override
	public void onResp(BaseResp resp) {
		// Responses of any other command type send no broadcast, but the screen still closes
		// below.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			Intent intent = new Intent(ConstantVariable.WECHAT_PAY_RESULT_ACTION);
			intent.putExtra(ConstantVariable.ERRCODE, resp.errCode);
			// Kept inside the app: only the pay screens listen for it.
			intent.setPackage(getPackageName());
			sendBroadcast(intent);
		}
		finish();
	}
}
