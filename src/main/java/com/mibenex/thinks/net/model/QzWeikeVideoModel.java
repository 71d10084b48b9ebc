/*
 * Loads short video course data over HTTP and converts each JSON reply into beans for a
 * ModelHandler. Each instance method creates a new QzWeikeWebService and registers an anonymous
 * RequestCallBack. The callback turns the reply's status into success or failure, sending msg to
 * handler.onError, or sending a parsed list, item or VideoUriBean to handler.onSuccess. The
 * count-based fetch and the first page of the paged fetch also keep the raw JSON array in
 * CacheUtils, with the paged key chosen by sort order. get() hands out one lazily built shared
 * instance.
 */
package com.mibenex.thinks.net.model;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.mibenex.thinks.net.webservices.QzWeikeWebService;
import com.mibenex.thinks.net.webservices.base.WebQueryResult;
import com.mibenex.thinks.net.webservices.beans.VideoUriBean;
import com.mibenex.thinks.net.webservices.beans.WeiKeVideoItemBean;
import com.mibenex.thinks.utils.CacheKeySet;
import com.mibenex.thinks.utils.CacheUtils;
import com.mibenex.thinks.utils.ConstantVariable;
import com.mibenex.thinks.utils.JsonParser;
import com.mibenex.thinks.utils.OrderType;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微课（vkeVideo）相关网络提供类
 */
public class QzWeikeVideoModel extends QzBaseModel
{
    /**
     * Null until the first get() call; protected, so subclasses and the package can reach it.
     */
    protected static QzWeikeVideoModel mSingleton = null;

    // 主界面微课（vkeVideo）
    public void getWeikeVideoByCount(int count, final ModelHandler handler)
    {
        assert handler != null;
        // Fetches count items in one request; on success the data array is cached under
        // MAIN_FACE_WEIKE_VIDEO and then parsed for the handler.
        QzWeikeWebService weikeWebService = new QzWeikeWebService();
        weikeWebService.getWeikeVideo(count, new RequestCallBack<String>()
        {
            // Recreated on every onSuccess call and read only within it, so it carries nothing
            // between replies.
            private WebQueryResult<String> webQueryResult;

            @Override
            public void onSuccess(final ResponseInfo<String> responseInfo)
            {
                try
                {
                    JSONObject jsonResult = new JSONObject(responseInfo.result);
                    webQueryResult = new WebQueryResult<String>();
                    webQueryResult.mStatusMessage = jsonResult.optString("msg");
                    // Only the exact text "0" counts as success; a missing status reads as ""
                    // through optString and, like any other text, maps to 1.
                    webQueryResult.mStatusCode = jsonResult.optString("status").equals("0")? 0 : 1;
                    if (webQueryResult.mStatusCode == 1)
                    {
                        handler.onError(webQueryResult.mStatusMessage);
                    }
                    else if (webQueryResult.mStatusCode == 0)
                    {
                        // getJSONArray throws when data is missing or not an array, which routes
                        // the reply to the catch and so to handler.onError.
                        JSONArray jsonArray = jsonResult.getJSONArray("data");
                        // 提前缓存数据（本地手机）
                        CacheUtils.putString(CacheKeySet.MAIN_FACE_WEIKE_VIDEO, jsonArray.toString());
                        // The cache write above comes before parsing, so the stored text is the
                        // server's array whatever the parser does with it.
                        ArrayList<WeiKeVideoItemBean> weiKeVideoItemList = JsonParser.parseJsonArray2WeikeVideoItemList(jsonArray);
                        // 回调于调用者
                        handler.onSuccess(weiKeVideoItemList);
                    }
                }
                catch (JSONException e)
                {
                    handler.onError(e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg)
            {
                handler.onError(msg);
            }

        });
    }

    /**
     * 微课列表
     *
     * @param order        排序 hot热门 last最新
     * @param pageSize     每页条数
     * @param pageIndex    页号
     * @param categories   课程方向
     * @param keyword      分类id
     */
    public void getWeikeVideoByPage (OrderType order, int pageSize,
            final int pageIndex, String categories, int keyword, final ModelHandler handler)
    {
        assert handler != null;
        // Requests one page filtered by categories and keyword; pageIndex is final because the
        // callback checks it against totalPages and caches only the first page.
        QzWeikeWebService weikeWebService = new QzWeikeWebService();
        weikeWebService.getWeikeVideoByPage(order, pageSize, pageIndex, categories,
                keyword, new RequestCallBack<String>()
                {
                    private WebQueryResult<String> webQueryResult;

                    @Override
                    public void onSuccess(final ResponseInfo<String> responseInfo)
                    {
                        try
                        {
                            JSONObject jsonResult = new JSONObject(responseInfo.result);
                            webQueryResult = new WebQueryResult<String>();
                            webQueryResult.mStatusMessage = jsonResult.optString("msg");
                            webQueryResult.mStatusCode = jsonResult.optString("status").equals("0")? 0 : 1;
                            // An absent totalPages reads as 0, so every positive pageIndex then
                            // fails the check below.
                            webQueryResult.totalPages = jsonResult.optInt("totalPages", 0);
                            if (webQueryResult.mStatusCode == 1)
                            {
                                handler.onError(webQueryResult.mStatusMessage);
                            }
                            else if (webQueryResult.mStatusCode == 0)
                            {
                                // Example: totalPages 2 with pageIndex 2 delivers the list, while
                                // pageIndex 3 goes to the else branch.
                                if (webQueryResult.totalPages >= pageIndex)
                                {
                                    // optJSONArray returns null instead of throwing when data is
                                    // absent or not an array.
                                    JSONArray jsonArray = jsonResult.optJSONArray("data");
                                    ArrayList<WeiKeVideoItemBean> weikeVideoItemList = JsonParser.parseJsonArray2WeikeVideoItemList(jsonArray);
                                    // Only the first page is cached, and only when the parser
                                    // returned a list, so later pages never replace the cached
                                    // start of the list.
                                    if ((pageIndex == ConstantVariable.FIRST_PAGE_NUMBER)
                                            && (weikeVideoItemList != null))
                                    {
                                        // 提前缓存数据（本地手机）
                                        CacheUtils.putString((order==OrderType.HOT) ? CacheKeySet.VK_COURSE_HOT_CACHE
                                                : CacheKeySet.VK_COURSE_LAST_CACHE, jsonArray.toString());
                                    }

                                    // 回调于调用者
                                    handler.onSuccess(weikeVideoItemList);
                                }
                                else
                                { // 通知已是尾页
                                    // An empty string marks the end of the list for the handler,
                                    // while server errors pass the server's msg instead.
                                    handler.onError("");
                                }
                            }
                        }
                        catch (JSONException e)
                        {
                            // Invalid reply text also lands here, because the JSONObject
                            // constructor throws the same exception; the handler gets the parser's
                            // message.
                            handler.onError(e.getMessage());
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure (HttpException error, String msg)
                    {
                        handler.onError(msg);
                    }

                });
    }

    /**
     * 微课课程详情
     */
    public void getWeiKeVideoDetail(int uid, final ModelHandler handler)
    {
        assert (handler != null);
        // Loads one course's detail by uid; nothing is cached, and the parsed WeiKeVideoItemBean
        // goes straight to the handler.
        QzWeikeWebService qzWeikeWebService = new QzWeikeWebService();
        qzWeikeWebService.getWeiKeVideoDetail(uid, new RequestCallBack<String>()
        {
            private WebQueryResult<String> webQueryResult;

            @Override
            public void onSuccess(final ResponseInfo<String> responseInfo)
            {
                try
                {

                    JSONObject jsonResult = new JSONObject(responseInfo.result);
                    webQueryResult = new WebQueryResult<String>();
                    webQueryResult.mStatusMessage = jsonResult.optString("msg");
                    webQueryResult.mStatusCode = jsonResult.optString("status").equals("0")? 0 : 1;
                    if (webQueryResult.mStatusCode == 1)
                    {
                        handler.onError(webQueryResult.mStatusMessage);
                    }
                    else if (webQueryResult.mStatusCode == 0)
                    {
                        // optJSONObject yields null when data is missing or not an object, and
                        // that null is handed to the parser unchanged.
                        JSONObject jsonObject = jsonResult.optJSONObject("data");
                        WeiKeVideoItemBean weikeVideoItem = JsonParser.parseJsonObject2WeikeVideoItem(jsonObject);
                        // 回调于调用者
                        handler.onSuccess(weikeVideoItem);
                    }
                }
                catch (JSONException e)
                {
                    handler.onError(e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg)
            {
                handler.onError(msg);
            }
        });

    }

    /**
     * 微课播放地址
     */
    public void getWeikeVideoPlayUri(int uid, final ModelHandler handler)
    {
        assert handler != null;
        QzWeikeWebService qzWeikeWebService = new QzWeikeWebService();
        // Same status handling as the detail fetch, but the data object is read into a
        // VideoUriBean by parseJsonObject2WeikeVideoUri.
        qzWeikeWebService.getWeikeVideoPlayUri(uid, new RequestCallBack<String>()
        {
            private WebQueryResult<String> webQueryResult;

            @Override
            public void onSuccess(final ResponseInfo<String> responseInfo)
            {
                try
                {
                    JSONObject jsonResult = new JSONObject(responseInfo.result);
                    webQueryResult = new WebQueryResult<String>();
                    webQueryResult.mStatusMessage = jsonResult.optString("msg");
                    webQueryResult.mStatusCode = jsonResult.optString("status").equals("0")? 0 : 1;
                    if (webQueryResult.mStatusCode == 1)
                    {
                        handler.onError(webQueryResult.mStatusMessage);
                    }
                    else if (webQueryResult.mStatusCode == 0)
                    {
                        JSONObject jsonObject = jsonResult.optJSONObject("data");
                        VideoUriBean videoUriBean = JsonParser.parseJsonObject2WeikeVideoUri(jsonObject);
                        // 回调于调用者
                        handler.onSuccess(videoUriBean);
                    }
                }
                catch (JSONException e)
                {
                    handler.onError(e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg)
            {
                handler.onError(msg);
            }
        });
    }

    /**
     * Creates the instance on the first call and returns the same one afterwards; the check and
     * the assignment run without locking.
     */
    public static QzWeikeVideoModel get()
    {
        if (mSingleton == null)
        {
            mSingleton = new QzWeikeVideoModel();
        }
        return (QzWeikeVideoModel) mSingleton;
    }

}
