/*
 * Turns paged notification listing and notification deletion into QzGoodsComeWebService requests
 * whose JSON replies are reported to a ModelHandler. Each method pairs a fresh web service with an
 * anonymous callback that decodes "status" and "msg". Status "0" leads to onSuccess, with parsed
 * GoodsComeItemBean objects or an empty string. Any other status, a JSON parse error or a
 * transport failure goes to onError. get() returns one lazily made shared instance.
 */
package com.mibenex.thinks.net.model;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.mibenex.thinks.net.webservices.QzGoodsComeWebService;
import com.mibenex.thinks.net.webservices.base.WebQueryResult;
import com.mibenex.thinks.net.webservices.beans.GoodsComeItemBean;
import com.mibenex.thinks.utils.JsonParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QzGoodsComeModel extends QzBaseModel{
    /**
     * Null until get() first runs; after that it is the instance that get() always returns.
     */
    private static QzGoodsComeModel mSingleton;

    public QzGoodsComeModel() {}

    /**
     * Fetches one page of notifications. A missing "totalPages" counts as 0, and a status of
     * anything but "0" is treated as failure.
     */
    public void getNotificationListByPage(int pageSize,int pageNumber, final ModelHandler handler) {
        assert (handler != null);
        QzGoodsComeWebService goodsComeWebService = new QzGoodsComeWebService();
        goodsComeWebService.getNotificationListByPage(pageSize, pageNumber, new RequestCallBack<String>() {

            private WebQueryResult<String> webQueryResult;
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonResult = new JSONObject(responseInfo.result);
                    webQueryResult = new WebQueryResult<>();
                    webQueryResult.mStatusMessage = jsonResult.optString("msg");
                    webQueryResult.mStatusCode = (jsonResult.optString("status").equals("0")) ? 0 : 1;
                    webQueryResult.totalPages = jsonResult.optInt("totalPages",0);
                    if (webQueryResult.mStatusCode == 1) {
                        handler.onError(webQueryResult.mStatusMessage);
                    } else if (webQueryResult.mStatusCode == 0) {
                        // Requesting beyond the last page gives onError with an empty message. For
                        // example, totalPages 2 with pageNumber 3 ends here instead of parsing
                        // "data".
                        if(webQueryResult.totalPages>=pageNumber) {
                            JSONArray contentJsonArray = jsonResult.optJSONArray("data");
                            // "data" comes from optJSONArray, so a missing or non-array value
                            // reaches the parser as null.
                            ArrayList<GoodsComeItemBean> object = JsonParser.parseJsonArray2GoodsComeItemList(contentJsonArray);
                            handler.onSuccess(object);
                        }else{
                            handler.onError("");
                        }
                    }
                } catch (JSONException e) {
                    // A body that is not valid JSON is reported with the parser's exception
                    // message.
                    handler.onError(e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                handler.onError(msg);
            }
        });
    }

    /**
     * Deletes the notification with id i_id. Success carries an empty string because the reply's
     * data, if any, is not read.
     */
    public void delNotificationById(int i_id, final ModelHandler handler) {
        assert (handler != null);
        QzGoodsComeWebService goodsComeWebService = new QzGoodsComeWebService();
        goodsComeWebService.delNotificationById(i_id,new RequestCallBack<String>() {

            private WebQueryResult<String> webQueryResult;
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonResult = new JSONObject(responseInfo.result);
                    webQueryResult = new WebQueryResult<>();
                    webQueryResult.mStatusMessage = jsonResult.optString("msg");
                    webQueryResult.mStatusCode = (jsonResult.optString("status").equals("0")) ? 0 : 1;
                    if (webQueryResult.mStatusCode == 1) {
                        handler.onError(webQueryResult.mStatusMessage);
                    } else if (webQueryResult.mStatusCode == 0) {
                        handler.onSuccess("");
                    }
                } catch (JSONException e) {
                    handler.onError(e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                handler.onError(msg);
            }
        });
    }

    /**
     * Lazily creates the shared instance and returns the same object on later calls.
     */
    public static QzGoodsComeModel get() {
        if (mSingleton == null) {
            mSingleton = new QzGoodsComeModel();
        }

        return mSingleton;
    }
}
