/*
 * Talks to QzOnLineExamWebService for online exams. It covers a detail address built from an id,
 * paged exam lists filtered by paper type and product category, one exam's detail, and a test info
 * list. Each asynchronous method reads the envelope fields "msg" and "status" in its
 * RequestCallBack, then hands parsed beans to a QzBaseModel.ModelHandler or the error text to
 * onError. The paged list also stores the raw first page under CacheKeySet.EXAM_CACHE through
 * CacheUtils. get() gives the single shared instance.
 */
package com.mibenex.thinks.net.model;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.mibenex.thinks.net.webservices.QzOnLineExamWebService;
import com.mibenex.thinks.net.webservices.base.WebQueryResult;
import com.mibenex.thinks.net.webservices.beans.ExamDetailItemBean;
import com.mibenex.thinks.net.webservices.beans.ExamItemBean;
import com.mibenex.thinks.net.webservices.beans.TestOnLineInfoBean;
import com.mibenex.thinks.utils.CacheKeySet;
import com.mibenex.thinks.utils.CacheUtils;
import com.mibenex.thinks.utils.ConstantVariable;
import com.mibenex.thinks.utils.JsonParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QzOnLineExamModel {
    private static QzOnLineExamModel mSingleton = null;

    /**
     * Static and synchronous: it returns whatever address the web service builds for the id, with
     * no handler and no reply parsing.
     */
    public static String getOnLineExamDetailUriById(int i_id) {
        return QzOnLineExamWebService.getOnLineExamDetailUriById(i_id);
    }

    /**
     * type, productCategory and productCategoryId go straight to the web service as filters. Only
     * pageNumber is read again when the reply arrives.
     */
    public void getOnLineExamListByPage(int pageSize, final int pageNumber, ExamItemBean.PaperType type, String productCategory, int productCategoryId, final QzBaseModel.ModelHandler handler) {
        assert handler != null;

        QzOnLineExamWebService onLineExamWebService = new QzOnLineExamWebService();
        onLineExamWebService.getOnLineExamListByPage(pageSize, pageNumber, type, productCategory, productCategoryId, new RequestCallBack<String>() {

            private WebQueryResult<String> webQueryResult;

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonResult = new JSONObject(responseInfo.result);
                    webQueryResult = new WebQueryResult<String>();
                    webQueryResult.mStatusMessage = jsonResult.optString("msg");
                    // Only "0" is success; any other value, or none, becomes 1.
                    webQueryResult.mStatusCode = jsonResult.optString("status").equals("0") ? 0 : 1;
                    // Defaults to 0 when absent, so every page above 0 then fails the check below.
                    webQueryResult.totalPages = jsonResult.optInt("totalPages", 0);
                    if (webQueryResult.mStatusCode == 1) {
                        handler.onError(webQueryResult.mStatusMessage);
                    } else if (webQueryResult.mStatusCode == 0) {
                        if (webQueryResult.totalPages >= pageNumber) {
                            JSONArray jsonArray = jsonResult.optJSONArray("data");
                            ArrayList<ExamItemBean> object = JsonParser.parseJsonArray2ExamItemList(jsonArray);

                            // Only the first page is cached, and only when parsing gave a non-null
                            // list. The raw array is stored as JSON text, not as beans.
                            if (pageNumber == ConstantVariable.FIRST_PAGE_NUMBER && object != null) {
                                // Written before onSuccess, so the cache already holds this page
                                // when the handler runs.
                                CacheUtils.putString(CacheKeySet.EXAM_CACHE, jsonArray.toString());
                            }
                            handler.onSuccess(object);
                        } else {
                            // Asking past totalPages, for example page 5 of 4, is reported as
                            // onError with an empty message.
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
     * Fetches one exam's detail. The "data" field here is a single object, not an array, and there
     * is no page check.
     */
    public void getOnLineExamDetailById (int i_id, final QzBaseModel.ModelHandler handler) {
        assert handler != null;

        QzOnLineExamWebService onLineExamWebService = new QzOnLineExamWebService();
        onLineExamWebService.getOnLineExamDetailById(i_id, new RequestCallBack<String>() {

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
                        // A missing "data" object reaches the parser as null.
                        JSONObject jsonObject = jsonResult.optJSONObject("data");
                        ExamDetailItemBean object = JsonParser.parseJsonObject2ExamDetailItem(jsonObject);
                        handler.onSuccess(object);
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
     * Takes no query arguments. The "data" array is parsed into a list of TestOnLineInfoBean
     * without any page check.
     */
    public void getOnOnLineTestInfo (final QzBaseModel.ModelHandler handler) {
        assert handler != null;

        QzOnLineExamWebService onLineExamWebService = new QzOnLineExamWebService();
        onLineExamWebService.getOnOnLineTestInfo(new RequestCallBack<String>() {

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
                        JSONArray jsonArray = jsonResult.optJSONArray("data");
                        ArrayList<TestOnLineInfoBean> object = JsonParser.parseJsonArray2TestOnLineInfoBeanList(jsonArray);
                        handler.onSuccess(object);
                    }
                } catch (JSONException e) {
                    // Invalid JSON is reported with the exception message.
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
     * Lazily created on the first call and shared afterwards.
     */
    public static QzOnLineExamModel get() {
        if (mSingleton == null) mSingleton = new QzOnLineExamModel();
        return mSingleton;
    }
}
