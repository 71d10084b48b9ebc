/*
 * Requests the user's comments page by page from QzMineCommentWebService and reports a parsed
 * MineCommentItemBean list or an error message to a ModelHandler. A status other than "0", a JSON
 * parse failure, a transport failure or a page past totalPages each ends in onError. One lazily
 * made shared instance is available through get().
 */
package com.mibenex.thinks.net.model;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.mibenex.thinks.net.webservices.QzMineCommentWebService;
import com.mibenex.thinks.net.webservices.base.WebQueryResult;
import com.mibenex.thinks.net.webservices.beans.MineCommentItemBean;
import com.mibenex.thinks.utils.JsonParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QzMineCommentModel extends QzBaseModel{
    /**
     * Stays null until get() first runs.
     */
    private static QzMineCommentModel mSingleton;

    public QzMineCommentModel() {}

    /**
     * Fetches one page of comments. The reply's totalPages decides whether the requested page
     * exists before "data" is parsed.
     */
    public void getCommentListByPage(int pageSize,int pageNumber, final ModelHandler handler) {
        assert (handler != null);
        QzMineCommentWebService mineCommentWebService = new QzMineCommentWebService();
        mineCommentWebService.getCommentListByPage(pageSize, pageNumber, new RequestCallBack<String>() {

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
                        // If totalPages is missing, it becomes 0; otherwise a page above it, such
                        // as page 5 of 4, gets onError(""), not an empty list.
                        if(webQueryResult.totalPages>=pageNumber) {
                            // optJSONArray yields null for a missing "data", and that null is
                            // passed on to the parser.
                            JSONArray contentJsonArray = jsonResult.optJSONArray("data");
                            ArrayList<MineCommentItemBean> object = JsonParser.parseJsonArray2MineCommentItemList(contentJsonArray);
                            handler.onSuccess(object);
                        }else{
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
     * Lazily creates the shared instance and returns that same object afterwards.
     */
    public static QzMineCommentModel get() {
        if (mSingleton == null) {
            mSingleton = new QzMineCommentModel();
        }

        return mSingleton;
    }
}
