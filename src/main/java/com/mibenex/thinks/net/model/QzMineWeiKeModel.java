/*
 * Loads the user's "WeiKe" entries page by page from QzMineWeiKeWebService and delivers a
 * MineWeiKeItemBean list to a ModelHandler. The callback reads "msg" and "status" and compares the
 * requested page with "totalPages". It parses the "data" array only when that page exists. Every
 * failing case, including server status, page past the end, malformed JSON and transport errors,
 * is routed to onError. get() supplies the one shared instance.
 */
package com.mibenex.thinks.net.model;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.mibenex.thinks.net.webservices.QzMineWeiKeWebService;
import com.mibenex.thinks.net.webservices.base.WebQueryResult;
import com.mibenex.thinks.net.webservices.beans.MineWeiKeItemBean;
import com.mibenex.thinks.utils.JsonParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QzMineWeiKeModel extends QzBaseModel {
    private static QzMineWeiKeModel mSingleton = null;

    /**
     * pageNumber is final because the callback reads it after the request returns. handler must
     * not be null.
     */
    public void getMineWeiKeListByPage (int pageSize, final int pageNumber, final ModelHandler handler) {
        assert handler != null;

        QzMineWeiKeWebService mineWeiKeWebService = new QzMineWeiKeWebService();
        mineWeiKeWebService.getMineWeiKeListByPage(pageSize, pageNumber, new RequestCallBack<String>() {

            private WebQueryResult<String> webQueryResult;

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonResult = new JSONObject(responseInfo.result);
                    webQueryResult = new WebQueryResult<String>();
                    webQueryResult.mStatusMessage = jsonResult.optString("msg");
                    // Any status other than the exact string "0", including a missing one, becomes
                    // 1.
                    webQueryResult.mStatusCode = jsonResult.optString("status").equals("0") ? 0 : 1;
                    // A missing totalPages reads as 0.
                    webQueryResult.totalPages = jsonResult.optInt("totalPages", 0);
                    if (webQueryResult.mStatusCode == 1) {
                        handler.onError(webQueryResult.mStatusMessage);
                    } else if (webQueryResult.mStatusCode == 0) {
                        // The requested page must not exceed totalPages; for example, pageNumber 4
                        // with totalPages 3 gives onError with an empty message.
                        if (webQueryResult.totalPages >= pageNumber) {
                            JSONArray jsonArray = jsonResult.optJSONArray("data");
                            ArrayList<MineWeiKeItemBean> object = JsonParser.parseJsonArray2MineWeiKeItemList(jsonArray);
                            handler.onSuccess(object);
                        } else {
                            handler.onError("");
                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON ends here with the exception message.
                    handler.onError(e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Passes through the xUtils failure message.
                handler.onError(msg);
            }
        });
    }

    /**
     * Lazily created and reused for all callers.
     */
    public static QzMineWeiKeModel get() {
        if (mSingleton == null) mSingleton = new QzMineWeiKeModel();
        return mSingleton;
    }
}
