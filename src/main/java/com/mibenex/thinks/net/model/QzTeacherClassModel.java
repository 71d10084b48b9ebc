/*
 * Fetches teacher-class data from the server and turns each JSON reply into bean lists for a
 * ModelHandler. Every method sends one asynchronous request through a new QzTeacherClassWebService
 * and reads "status": "0" is success and anything else is failure. On success it hands the "data"
 * content to JsonParser. The count-based list and the first page of the paged list are also
 * written to CacheUtils as raw JSON strings under separate keys. The paged methods compare the
 * server's "totalPages" with the requested page and report an empty error once the page lies
 * beyond it. A single shared instance comes from get().
 */
package com.mibenex.thinks.net.model;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.mibenex.thinks.net.webservices.QzTeacherClassWebService;
import com.mibenex.thinks.net.webservices.base.WebQueryResult;
import com.mibenex.thinks.net.webservices.beans.TeacherClassItemBean;
import com.mibenex.thinks.net.webservices.beans.TutorialBroadcastItemBean;
import com.mibenex.thinks.net.webservices.beans.WeiKeVideoItemBean;
import com.mibenex.thinks.utils.CacheKeySet;
import com.mibenex.thinks.utils.CacheUtils;
import com.mibenex.thinks.utils.ConstantVariable;
import com.mibenex.thinks.utils.JsonParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QzTeacherClassModel extends QzBaseModel {

    /**
     * Holds the instance handed out by get(), which fills it on first use.
     */
    protected static QzTeacherClassModel mSingleton = null;

    /**
     * Outside this package and its subclasses, instances can only be obtained through get().
     */
    protected QzTeacherClassModel() {
    }

    /**
     * Loads count teacher classes and replies with an ArrayList of TeacherClassItemBean. The raw
     * "data" array is cached under MAIN_FACE_TEACHER_CLASS before parsing runs, so the cache holds
     * the server's JSON text rather than the parsed list.
     */
    public void getTeacherClassByCount(int count, final ModelHandler handler) {
        assert (null != handler);

        QzTeacherClassWebService teacherClassWebService = new QzTeacherClassWebService();
        teacherClassWebService.getTeacherClass(count, new RequestCallBack<String>() {
            private WebQueryResult<String> webQueryResult;

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonResult = new JSONObject(responseInfo.result);

                    webQueryResult = new WebQueryResult<String>();
                    webQueryResult.mStatusMessage = jsonResult.optString("msg");
                    // Status "0" maps to 0, and any other value or a missing key maps to 1, so one
                    // branch below always runs.
                    webQueryResult.mStatusCode = jsonResult.optString("status").equals("0") ? 0 : 1;
                    if (webQueryResult.mStatusCode == 1) {
                        handler.onError(webQueryResult.mStatusMessage);
                    } else if (webQueryResult.mStatusCode == 0) {
                        // The reply must carry a "data" array: getJSONArray throws JSONException
                        // when it is absent, and the catch below reports it as an error.
                        JSONArray jsonArray = jsonResult.getJSONArray("data");

                        CacheUtils.putString(CacheKeySet.MAIN_FACE_TEACHER_CLASS, jsonArray.toString());

                        ArrayList<TeacherClassItemBean> teacherClassItemList = JsonParser
                                .parseJsonArray2TeacherClassItemList(jsonArray);


                        handler.onSuccess(teacherClassItemList);
                    }
                } catch (JSONException e) {
                    // Covers both an unparsable body and a missing "data" array.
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
     * Requests one page; pageNumber is final because the callback reads it after the reply
     * arrives. On success the parsed list goes to onSuccess. Only the first page is cached, under
     * TEACHER_CLASS_CACHE, a different key from the count-based loader.
     */
    public void getTeacherClassByPage(int pageSize, final int pageNumber, final ModelHandler handler) {
        assert (null != handler);

        QzTeacherClassWebService teacherClassWebService = new QzTeacherClassWebService();
        teacherClassWebService.getTeacherClassByPage(pageSize, pageNumber, new RequestCallBack<String>() {
            private WebQueryResult<String> webQueryResult;

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonResult = new JSONObject(responseInfo.result);

                    webQueryResult = new WebQueryResult<String>();
                    webQueryResult.mStatusMessage = jsonResult.optString("msg");
                    webQueryResult.mStatusCode = jsonResult.optString("status").equals("0") ? 0 : 1;
                    // optInt falls back to 0 when "totalPages" is absent or not a number, so such
                    // a reply fails the page check below for any pageNumber of 1 or more.
                    webQueryResult.totalPages = jsonResult.optInt("totalPages", 0);
                    if (webQueryResult.mStatusCode == 1) {
                        handler.onError(webQueryResult.mStatusMessage);
                    } else if (webQueryResult.mStatusCode == 0) {
                        // Example: totalPages 3 with pageNumber 3 parses the data, while
                        // pageNumber 4 calls onError("") with an empty message, unlike the
                        // server-status error above, which carries "msg".
                        if (webQueryResult.totalPages >= pageNumber) {
                            // optJSONArray returns null rather than throwing when "data" is
                            // missing or not an array, so the parser receives whatever is there.
                            JSONArray jsonArray = jsonResult.optJSONArray("data");
                            ArrayList<TeacherClassItemBean> teacherClassItemList = JsonParser
                                    .parseJsonArray2TeacherClassItemList(jsonArray);

                            // Caches only the first page, and only when parsing produced a list,
                            // so later pages never overwrite it.
                            if (pageNumber == ConstantVariable.FIRST_PAGE_NUMBER && teacherClassItemList != null) {
                                CacheUtils.putString(CacheKeySet.TEACHER_CLASS_CACHE, jsonArray.toString());
                            }

                            handler.onSuccess(teacherClassItemList);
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
     * Pages through a teacher's videos as WeiKeVideoItemBean items, with the same status and
     * page-bound checks as getTeacherClassByPage but no caching.
     */
    public void getTeacherClassWeiKeList(int i_TeacherID, int pageSize, final int pageNumber,
            final ModelHandler handler) {
        assert (null != handler);

        QzTeacherClassWebService teacherClassWebService = new QzTeacherClassWebService();
        teacherClassWebService.getTeacherClassWeiKeList(i_TeacherID, pageSize, pageNumber,
                new RequestCallBack<String>() {
                    private WebQueryResult<String> webQueryResult;

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject jsonResult = new JSONObject(responseInfo.result);

                            webQueryResult = new WebQueryResult<String>();
                            webQueryResult.mStatusMessage = jsonResult.optString("msg");
                            webQueryResult.mStatusCode = jsonResult.optString("status").equals("0") ? 0 : 1;
                            webQueryResult.totalPages = jsonResult.optInt("totalPages", 0);
                            if (webQueryResult.mStatusCode == 1) {
                                handler.onError(webQueryResult.mStatusMessage);
                            } else if (webQueryResult.mStatusCode == 0) {
                                if (webQueryResult.totalPages >= pageNumber) {
                                    // Here "data" is an object holding a "page" array, unlike
                                    // getTeacherClassByPage, where "data" is the array itself.
                                    // A missing "data" throws JSONException, reported as an error.
                                    JSONArray jsonArray = jsonResult.getJSONObject("data").optJSONArray("page");
                                    ArrayList<WeiKeVideoItemBean> videoItemList = JsonParser
                                            .parseJsonArray2WeikeVideoItemList(jsonArray);

                                    handler.onSuccess(videoItemList);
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
     * Same as getTeacherClassWeiKeList but parses tutorial broadcast items from data.page; nothing
     * is cached.
     */
    public void getTeacherClassTutorialBroadcastList(int i_TeacherID, int pageSize, final int pageNumber,
            final ModelHandler handler) {
        assert (null != handler);

        QzTeacherClassWebService teacherClassWebService = new QzTeacherClassWebService();
        teacherClassWebService.getTeacherClassTutorialBroadcastList(i_TeacherID, pageSize, pageNumber,
                new RequestCallBack<String>() {
                    private WebQueryResult<String> webQueryResult;

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject jsonResult = new JSONObject(responseInfo.result);

                            webQueryResult = new WebQueryResult<String>();
                            webQueryResult.mStatusMessage = jsonResult.optString("msg");
                            webQueryResult.mStatusCode = jsonResult.optString("status").equals("0") ? 0 : 1;
                            webQueryResult.totalPages = jsonResult.optInt("totalPages", 0);
                            if (webQueryResult.mStatusCode == 1) {
                                handler.onError(webQueryResult.mStatusMessage);
                            } else if (webQueryResult.mStatusCode == 0) {
                                if (webQueryResult.totalPages >= pageNumber) {
                                    // A missing "data" object throws and is reported by the catch
                                    // below, while a missing "page" array only hands null to the
                                    // parser.
                                    JSONArray jsonArray = jsonResult.getJSONObject("data").optJSONArray("page");
                                    ArrayList<TutorialBroadcastItemBean> broadcastItemList = JsonParser
                                            .parseJsonArray2TutorialBroadcastItemList(jsonArray);

                                    handler.onSuccess(broadcastItemList);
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

    /*
     * Singleton Area
     */
    public static QzTeacherClassModel get() {
        // Creates the instance on the first call and returns that same one afterwards.
        if (mSingleton == null) {
            mSingleton = new QzTeacherClassModel();
        }

        return mSingleton;
    }
}
