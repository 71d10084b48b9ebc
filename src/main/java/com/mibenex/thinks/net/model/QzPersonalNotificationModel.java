/*
 * Wraps the notification web calls: fetching one page of notifications and deleting a batch by id.
 * Each method builds a fresh QzPersonalNotificationWebService and hands it an anonymous callback
 * that parses the JSON reply, treats only status "0" as success, and calls the caller's
 * ModelHandler. Callers reach the shared instance through get(); results arrive only through the
 * handler.
 */
package com.mibenex.thinks.net.model;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.mibenex.thinks.net.webservices.QzPersonalNotificationWebService;
import com.mibenex.thinks.net.webservices.base.WebQueryResult;
import com.mibenex.thinks.net.webservices.beans.NotificationItemBean;
import com.mibenex.thinks.utils.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QzPersonalNotificationModel extends QzBaseModel {

    /**
     * Created on the first get() call and then reused by every caller.
     */
    private static QzPersonalNotificationModel mSingleton;

    /**
     * Fetches one page of notifications as NotificationItemBean items. A non-zero status, bad JSON
     * or transport failure goes to onError.
     */
    public void getNotificationByPage(int pageSize, int pageNumber, ModelHandler handler) {
        assert handler != null;
        QzPersonalNotificationWebService personalNotificationWebService = new QzPersonalNotificationWebService();
        personalNotificationWebService.getNotificationByPage(pageSize, pageNumber, new RequestCallBack<String>() {
            private WebQueryResult<String> webQueryResult;

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonResult = new JSONObject(responseInfo.result);
                    webQueryResult = new WebQueryResult<String>();
                    webQueryResult.mStatusMessage = jsonResult.optString("msg");
                    // Only the string "0" is success; any other value, including a missing key
                    // read as "", becomes 1.
                    webQueryResult.mStatusCode = jsonResult.optString("status").equals("0") ? 0 : 1;
                    // Missing "totalPages" reads as 0, which sends any positive pageNumber to the
                    // past-the-end branch.
                    webQueryResult.totalPages = jsonResult.optInt("totalPages", 0);
                    if (webQueryResult.mStatusCode == 1) {
                        handler.onError(webQueryResult.mStatusMessage);
                    } else if (webQueryResult.mStatusCode == 0) {
                        // With totalPages 2, page 2 is parsed, while page 3 gets onError with an
                        // empty message, so callers see the end of the list as an error with no
                        // text.
                        if (webQueryResult.totalPages >= pageNumber) {
                            // The items are the "data" array itself; a missing or non-array "data"
                            // gives null to the parser.
                            JSONArray contentJsonArray = jsonResult.optJSONArray("data");
                            ArrayList<NotificationItemBean> object = JsonParser.parseJsonArray2NotificationBeanList(contentJsonArray);
                            handler.onSuccess(object);
                        } else {
                            handler.onError("");
                        }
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
     * Deletes all notifications in idList in one request; one status covers the batch, and success
     * carries an empty string.
     */
    public void delNotificationByIdList(List<Integer> idList, ModelHandler handler) {
        assert handler != null;
        QzPersonalNotificationWebService personalNotificationWebService = new QzPersonalNotificationWebService();
        personalNotificationWebService.delNotificationByIdList(idList, new RequestCallBack<String>() {
            private WebQueryResult<String> webQueryResult;

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonResult = new JSONObject(responseInfo.result);
                    webQueryResult = new WebQueryResult<String>();
                    webQueryResult.mStatusMessage = jsonResult.optString("msg");
                    webQueryResult.mStatusCode = jsonResult.optString("status").equals("0") ? 0 : 1;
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
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static QzPersonalNotificationModel get() {
        if (mSingleton == null) {
            mSingleton = new QzPersonalNotificationModel();
        }
        return mSingleton;
    }
}
