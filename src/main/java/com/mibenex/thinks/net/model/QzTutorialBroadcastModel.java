/*
 * Requests live and on-demand course lists, course details, play addresses and chat group member
 * info over HTTP, and hands the parsed results to a ModelHandler. Every instance method follows
 * the same path: it creates a new QzTutorialBroadcastWebService and passes the request plus an
 * anonymous RequestCallBack. The callback maps the reply's status field to success or failure and
 * forwards either msg to handler.onError or the parsed bean or list to handler.onSuccess. Only the
 * paged list fetch writes to CacheUtils, and only for its first page, with a key chosen by sort
 * order. get() provides one shared lazily built instance.
 */
package com.mibenex.thinks.net.model;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.mibenex.thinks.net.webservices.QzTutorialBroadcastWebService;
import com.mibenex.thinks.net.webservices.base.WebQueryResult;
import com.mibenex.thinks.net.webservices.beans.LvbCourseMemberIteamBean;
import com.mibenex.thinks.net.webservices.beans.TutorialBroadcastItemBean;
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
 * 直播/点播 网络提供类
 *
 */
public class QzTutorialBroadcastModel extends QzBaseModel
{
    /**
     * Stays null until get() first runs; being protected, it is also visible to subclasses and to
     * the package.
     */
    protected static QzTutorialBroadcastModel mSingleton = null;

    /**
     * 直播/点播列表
     */
    public void getTutorialBroadcastList (OrderType obt, int pageSize,
            final int pageIndex,String categories,int keyword, final ModelHandler handler)
        {
            assert handler != null;
            // obt decides the request ordering and, for the first page, the cache key; categories
            // and keyword go to the web service unchanged.
            QzTutorialBroadcastWebService tutorialBroadcast = new QzTutorialBroadcastWebService();
            tutorialBroadcast.getTutorialBroadcastList(obt,pageSize,pageIndex, categories, keyword,
                    new RequestCallBack<String>()
                    {
                        // Set again on each onSuccess call and only read within that call, so no
                        // reply state survives between pages.
                        private WebQueryResult<String> webQueryResult;
                        @Override
                        public void onSuccess (final ResponseInfo<String> responseInfo)
                        {
                            try
                            {
                                JSONObject jsonResult = new JSONObject(responseInfo.result);
                                webQueryResult = new WebQueryResult<String>();
                                webQueryResult.mStatusMessage = jsonResult.optString("msg");
                                // Only the exact text "0" is success; a missing status becomes ""
                                // through optString and, like any other value, maps to 1.
                                webQueryResult.mStatusCode = jsonResult.optString("status").equals("0")? 0 : 1;
                                // When totalPages is absent it defaults to 0, so the page check
                                // below fails for every positive pageIndex.
                                webQueryResult.totalPages = jsonResult.optInt("totalPages", 0);
                                if (webQueryResult.mStatusCode == 1)
                                {
                                    handler.onError(webQueryResult.mStatusMessage);
                                }
                                else if (webQueryResult.mStatusCode == 0)
                                {
                                    // Example: with totalPages 5, pageIndex 5 is served, but
                                    // pageIndex 6 goes to the else branch and the handler receives
                                    // an empty error string.
                                    if (webQueryResult.totalPages >= pageIndex)
                                    {
                                        // optJSONArray gives null rather than throwing when data
                                        // is missing or not an array.
                                        JSONArray jsonArray = jsonResult.optJSONArray("data");
                                        ArrayList<TutorialBroadcastItemBean> videoItemList = JsonParser.parseJsonArray2TutorialBroadcastItemList(jsonArray);
                                        // Only the first page is cached, and only when the parser
                                        // returned a list, so scrolling further never overwrites
                                        // the stored start of the list.
                                        if ((pageIndex == ConstantVariable.FIRST_PAGE_NUMBER)
                                                && (videoItemList != null))
                                        {
                                            // 提前缓存数据（本地手机）
                                            CacheUtils.putString((obt==OrderType.HOT) ? CacheKeySet.LVB_COURSE_HOT_CACHE
                                                    : CacheKeySet.LVB_COURSE_LAST_CACHE, jsonArray.toString());
                                        }

                                        // 回调于调用者
                                        handler.onSuccess(videoItemList);
                                    }
                                    else
                                    {
                                        // 通知已是尾页
                                        handler.onError("");
                                    }
                                }
                            }
                            catch (JSONException e)
                            {
                                // A reply that is not valid JSON, or any other JSONException
                                // raised while reading it, reaches the handler as its exception
                                // message.
                                handler.onError(e.getMessage());
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure (HttpException error, String msg)
                        {
                            // Network failures pass only the message string to the handler; the
                            // HttpException object is not forwarded.
                            handler.onError(msg);
                        }

                    });

        }

    /**
     * 直播/点播详情
     */
    public void getTutorialBroadcastDetail(int itemId, final ModelHandler handler)
    {
        assert handler != null;
        // Unlike the list fetch, nothing is cached here and no totalPages check is made; the
        // parsed bean goes straight to the handler.
        QzTutorialBroadcastWebService qzTutorialBroadcastWebService=new QzTutorialBroadcastWebService();
        qzTutorialBroadcastWebService.getTutorialBroadcastDetail(itemId, new RequestCallBack<String>()
        {
            private WebQueryResult<String> webQueryResult;

            @Override
            public void onSuccess (final ResponseInfo<String> responseInfo)
            {
                try
                {
                    JSONObject jsonResult = new JSONObject (responseInfo.result);
                    webQueryResult = new WebQueryResult<String> ();
                    webQueryResult.mStatusMessage = jsonResult.optString ("msg");
                    webQueryResult.mStatusCode = jsonResult.optString ("status").equals ("0") ? 0 : 1;

                    if(webQueryResult.mStatusCode == 1)
                    {
                        handler.onError (webQueryResult.mStatusMessage);
                    }
                    else if (webQueryResult.mStatusCode == 0)
                    {
                        // optJSONObject returns null if data is missing or not an object, and that
                        // value is passed to the parser as is.
                        JSONObject jsonObject = jsonResult.optJSONObject ("data");
                        TutorialBroadcastItemBean TutorialBroadcastItem = JsonParser.parseJsonObject2TutorialBroadcastItem (jsonObject);
                        // 回调于调用者
                        handler.onSuccess (TutorialBroadcastItem);
                    }
                }
                catch (JSONException e)
                {
                    handler.onError (e.getMessage ());
                    e.printStackTrace ();
                }
            }

            @Override
            public void onFailure (HttpException error, String msg)
            {
                handler.onError (msg);
            }

        });
    }


    /**
     * 直播/点播课程播放所用Uri
     */
    public void getTutorialBroadcastPlayUri (int uid, boolean userType, final ModelHandler modelHandler)
    {
        assert modelHandler != null;
        // Same status handling as the detail fetch, but the data object is read by
        // parseJsonObject2TutorialBroadcastUri, so the bean the handler receives comes from a
        // different parser.
        QzTutorialBroadcastWebService qzTutorialBroadcastWebService = new QzTutorialBroadcastWebService();
        qzTutorialBroadcastWebService.getTutorialBroadcastPlayUri(uid, new RequestCallBack<String>()
        {
            private WebQueryResult<String> webQueryResult;
            @Override
            public void onSuccess (final ResponseInfo<String> responseInfo)
            {
                try
                {
                    JSONObject jsonResult=new JSONObject(responseInfo.result);
                    webQueryResult=new WebQueryResult<String>();
                    webQueryResult.mStatusMessage=jsonResult.optString("msg");
                    webQueryResult.mStatusCode=jsonResult.optString("status").equals("0")?0:1;
                    if (webQueryResult.mStatusCode==1)
                    {
                        modelHandler.onError(webQueryResult.mStatusMessage);
                    }
                    else if (webQueryResult.mStatusCode==0)
                    {
                        JSONObject jsonObject=jsonResult.optJSONObject("data");
                        // The result is a TutorialBroadcastItemBean, not a separate URI type, so
                        // callers read the play address from the same bean class used for details.
                        TutorialBroadcastItemBean itemBean=JsonParser.parseJsonObject2TutorialBroadcastUri(jsonObject);
                        modelHandler.onSuccess(itemBean);
                    }
                }
                catch (JSONException e)
                {
                    modelHandler.onError (e.getMessage ());
                    e.printStackTrace ();
                }
            }

            @Override
            public void onFailure (HttpException error, String msg)
            {
                modelHandler.onError(msg);
            }
        });
    }

    /**
     * 获取聊天组成员信息
     */
    public void getCurrentGroupMemberInfo(ArrayList<Integer> mListMember, final ModelHandler modelHandler)
    {
        assert(modelHandler != null);
        // The member id list is handed to the web service as given; on success the reply's data
        // array becomes a list of LvbCourseMemberIteamBean for the handler.
        QzTutorialBroadcastWebService tutorialBroadcastWebService=new QzTutorialBroadcastWebService();
        tutorialBroadcastWebService.getCurrentGroupMemberInfo (mListMember, new RequestCallBack<String> ()
        {
            private WebQueryResult<String> webQueryResult;
            @Override
            public void onSuccess (ResponseInfo<String> responseInfo)
            {
                try
                {
                    JSONObject jsonResult=new JSONObject(responseInfo.result);
                    webQueryResult=new WebQueryResult<String>();
                    webQueryResult.mStatusMessage=jsonResult.optString("msg");
                    webQueryResult.mStatusCode=jsonResult.optString("status").equals("0")?0:1;
                    if (webQueryResult.mStatusCode==1)
                    {
                        modelHandler.onError(webQueryResult.mStatusMessage);
                    }
                    else if (webQueryResult.mStatusCode==0)
                    {
                        // optJSONArray yields null when data is absent, and that null goes to the
                        // parser unchanged.
                        JSONArray jsonArray=jsonResult.optJSONArray("data");
                        ArrayList<LvbCourseMemberIteamBean> lvbItemList=JsonParser.parseJsonObject2LvbCourseMemberIteamList(jsonArray);
                        modelHandler.onSuccess(lvbItemList);
                    }
                }
                catch (JSONException e)
                {
                    modelHandler.onError(e.getMessage());
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure (HttpException error, String msg)
            {
                modelHandler.onError(msg);
            }
        });
    }


    /**
     * Builds the instance on the first call and returns that same one on every later call; there
     * is no synchronisation around the check.
     */
    public static QzTutorialBroadcastModel get ()
    {
        if (mSingleton == null)
        {
            mSingleton = new QzTutorialBroadcastModel ();
        }
        return mSingleton;
    }



}
