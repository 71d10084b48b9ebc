// Stand-in for the WeChat SDK (com.tencent.mm.sdk) WXAPIFactory, which no registry serves. There
// is no WeChat: sendReq(PayReq) answers at once by starting <package>.wxapi.WXPayEntryActivity
// with the pay result in the Intent, and that result is UNPAID (errCode -2, user cancelled).
// For tests only: setNextPayErrCode(code) makes the next sendReq alone answer with that code
// (e.g. 0 = paid).
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

	private static final String EXTRA_COMMAND = "_wxapi_command_type";
	private static final String EXTRA_ERRCODE = "_wxapi_baseresp_errcode";
	private static final String EXTRA_PREPAYID = "_wxapi_payresp_prepayid";
	// the WeChat version that first supports pay (Build.PAY_SUPPORTED_SDK_INT)
	private static final int PAY_SUPPORTED_SDK_INT = 0x22000001;

	private static Integer nextPayErrCode = null;

	/**
	 * The appId is ignored here, while the WeChat SDK binds the returned API to that app ID.
	 */
	public static IWXAPI createWXAPI(Context context, String appId) {
		return new StandInWXAPI(context);
	}

	/** For tests only: the errCode the next sendReq(PayReq) answers with, once. */
	public static synchronized void setNextPayErrCode(int errCode) {
		nextPayErrCode = errCode;
	}

	private static synchronized int takePayErrCode() {
		int code = nextPayErrCode != null ? nextPayErrCode : BaseResp.ErrCode.ERR_USER_CANCEL;
		nextPayErrCode = null;
		return code;
	}

	private static class StandInWXAPI implements IWXAPI {

		private final Context context;

		StandInWXAPI(Context context) {
			this.context = context;
		}

		@Override
		public int getWXAppSupportAPI() {
			// This value is fixed whatever is installed; the WeChat SDK reports what the installed
			// WeChat supports, and 0 when there is none.
			return PAY_SUPPORTED_SDK_INT;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			if (!(req instanceof PayReq)) {
				return false;
			}
			// No field of the PayReq is checked here; the WeChat SDK's sendReq returns false when
			// the request fails its checkArgs.
			String pkg = context.getPackageName();
			Intent intent = new Intent();
			intent.setComponent(new ComponentName(pkg, pkg + ".wxapi.WXPayEntryActivity"));
			intent.putExtra(EXTRA_COMMAND, ConstantsAPI.COMMAND_PAY_BY_WX);
			intent.putExtra(EXTRA_ERRCODE, takePayErrCode());
			intent.putExtra(EXTRA_PREPAYID, ((PayReq) req).prepayId);
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
			return true;
		}

		/** Reads a pay result written by sendReq and hands it to handler.onResp. */
		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null
					|| intent.getIntExtra(EXTRA_COMMAND, 0) != ConstantsAPI.COMMAND_PAY_BY_WX) {
				return false;
			}
			PayResp resp = new PayResp();
			resp.errCode = intent.getIntExtra(EXTRA_ERRCODE, BaseResp.ErrCode.ERR_USER_CANCEL);
			resp.prepayId = intent.getStringExtra(EXTRA_PREPAYID);
			handler.onResp(resp);
			return true;
		}
	}
}
