/*
 * Fetches course listings, a per-date course table and a teacher record from
 * QzMineCourseScheduleWebService, and turns each JSON reply into beans for a
 * QzBaseModel.ModelHandler. Each public method builds a fresh web service and passes it an
 * anonymous RequestCallBack. That callback reads the common envelope fields "msg" and "status"
 * before parsing the payload with JsonParser. Results reach the caller only through the handler's
 * onSuccess or onError; the methods return nothing. Callers get the shared instance from get().
 */
package com.mibenex.thinks.net.model;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.mibenex.thinks.net.webservices.QzMineCourseScheduleWebService;
import com.mibenex.thinks.net.webservices.base.WebQueryResult;
import com.mibenex.thinks.net.webservices.beans.DayAndCourseItemBean;
import com.mibenex.thinks.net.webservices.beans.TeacherClassItemBean;
import com.mibenex.thinks.net.webservices.beans.TutorialBroadcastItemBean;
import com.mibenex.thinks.utils.JsonParser;

import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unlike the other models here, this class does not extend QzBaseModel, so it names the handler
 * type in full as QzBaseModel.ModelHandler.
 */
public class QzMineCourseScheduleModel {
    /**
     * Created lazily by get() and reused for every later call. The model holds no other state, so
     * all requests share this one instance.
     */
    private static QzMineCourseScheduleModel mSingleton = null;

    /**
     * Requests one page of courses. pageNumber is final because the callback compares it with the
     * reply's totalPages. handler must not be null, since every reply path calls it.
     */
    public void getCourseListByPage (int pageSize, final int pageNumber, final QzBaseModel.ModelHandler handler) {
        assert handler != null;

        QzMineCourseScheduleWebService mineCommentWebService = new QzMineCourseScheduleWebService();
        mineCommentWebService.getCourseListByPage(pageSize, pageNumber, new RequestCallBack<String>() {

            // Filled anew on each reply; it holds the status, message and page count that the
            // branches below read.
            private WebQueryResult<String> webQueryResult;

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonResult = new JSONObject(responseInfo.result);
                    webQueryResult = new WebQueryResult<String>();
                    webQueryResult.mStatusMessage = jsonResult.optString("msg");
                    // Only the string "0" counts as success. Any other value, or a missing
                    // "status" (optString then gives ""), maps to 1 and is reported as an error
                    // carrying the server's msg.
                    webQueryResult.mStatusCode = jsonResult.optString("status").equals("0") ? 0 : 1;
                    // A reply without totalPages reads as 0, so the page check below fails for any
                    // pageNumber above 0.
                    webQueryResult.totalPages = jsonResult.optInt("totalPages", 0);

                    if (webQueryResult.mStatusCode == 1) {
                        handler.onError(webQueryResult.mStatusMessage);
                    } else if (webQueryResult.mStatusCode == 0) {
                        // A page past the last one is reported as onError with an empty message
                        // rather than as an empty list; for example, totalPages 3 with pageNumber
                        // 4 takes the else branch.
                        if (webQueryResult.totalPages >= pageNumber) {
                            // Here the payload is an object under "data", not an array as in the
                            // other paged lists, and it is handed whole to the parser.
                            JSONObject dataJsonObject = jsonResult.optJSONObject("data");
                            ArrayList<TutorialBroadcastItemBean> object = JsonParser.parseJsonArray2MineCourseItemList(dataJsonObject);
                            handler.onSuccess(object);
                        } else {
                            handler.onError("");
                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON in the body is passed on as an error carrying the parser's
                    // message.
                    handler.onError(e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Transport or HTTP failures forward the xUtils message unchanged.
                handler.onError(msg);
            }
        });
    }

    /**
     * Builds one flat list of day-and-course entries for the given dates. dateList must be
     * non-null because its strings are the keys looked up in the reply.
     */
    public void getCourseTableByMonth(final ArrayList<String> dateList, final QzBaseModel.ModelHandler handler) {
        assert handler != null;
        assert dateList != null;
        QzMineCourseScheduleWebService mineCommentWebService = new QzMineCourseScheduleWebService();
        mineCommentWebService.getCourseTableByMonth(dateList, new RequestCallBack<String>() {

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
                        JSONObject dataJsonObject = jsonResult.optJSONObject("data");
                        // Stays null when the reply has no "data" object, so the handler then
                        // receives onSuccess(null) rather than an error.
                        LinkedList<DayAndCourseItemBean> resultList = null;
                        if (dataJsonObject != null) {
                            resultList = new LinkedList<DayAndCourseItemBean>();
                            // Walks the dates in dateList order, so the entries come out grouped
                            // by date in the caller's order. A date missing from "data" gives a
                            // null array from optJSONArray, which goes to the parser as is.
                            for (int i = 0; i < dateList.size(); i++) {
                                JSONArray contentJsonArray = dataJsonObject.optJSONArray(dateList.get(i));
                                // Two steps: the day's JSON array first becomes broadcast items,
                                // which are then regrouped as DayAndCourseItemBean entries.
                                ArrayList<TutorialBroadcastItemBean> lvbItemList = JsonParser.parseJsonArray2TutorialBroadcastItemList(contentJsonArray);
                                ArrayList<DayAndCourseItemBean> itemBeanList = JsonParser.parseLvbItemList2DayAndCourseItemBeanList(lvbItemList);
                                // A null or empty result for a day adds nothing, so dates with no
                                // courses give an empty list, not null.
                                if (itemBeanList != null && itemBeanList.size() != 0)
                                    resultList.addAll(itemBeanList);
                            }
                        }
                        handler.onSuccess(resultList);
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
     * Looks up one teacher by id. The record comes back under "vkMingshiInfo" instead of "data".
     */
    public void getTeacherInfoUri(int teacherid, final QzBaseModel.ModelHandler handler) {
        assert handler != null;

        QzMineCourseScheduleWebService mineCommentWebService = new QzMineCourseScheduleWebService();
        mineCommentWebService.getTeacherInfoUri(teacherid, new RequestCallBack<String>() {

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
                        JSONObject dataJsonObject = jsonResult.optJSONObject("vkMingshiInfo");
                        // A missing "vkMingshiInfo" object reaches the parser as null, and
                        // whatever the parser returns is passed to onSuccess.
                        TeacherClassItemBean itemBean = JsonParser.parseJsonObject2TeacherClassItem(dataJsonObject);
                        handler.onSuccess(itemBean);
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
     * Creates the shared instance on first use and returns the same one afterwards.
     */
    public static QzMineCourseScheduleModel get() {
        if (mSingleton == null) mSingleton = new QzMineCourseScheduleModel();
        return mSingleton;
    }
}
