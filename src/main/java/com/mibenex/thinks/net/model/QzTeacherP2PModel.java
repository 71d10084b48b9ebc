/*
 * Fetches teacher on-demand course data over HTTP and turns each JSON reply into beans for a
 * ModelHandler. Each instance method builds a new QzTeacherP2PWebService and gives it an anonymous
 * RequestCallBack. That callback reads the reply's status and msg fields, then calls
 * handler.onError or handler.onSuccess with a parsed list or bean. The count-based list and the
 * first page of each course type are also written to CacheUtils as raw JSON text. The only shared
 * state is the lazily created instance returned by get(); the detail URI lookup is a static call
 * that needs no instance.
 */
package com.mibenex.thinks.net.model;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.mibenex.thinks.net.webservices.QzTeacherP2PWebService;
import com.mibenex.thinks.net.webservices.base.WebQueryResult;
import com.mibenex.thinks.net.webservices.beans.TeacherP2PItemBean;
import com.mibenex.thinks.utils.CacheKeySet;
import com.mibenex.thinks.utils.CacheUtils;
import com.mibenex.thinks.utils.ConstantVariable;
import com.mibenex.thinks.utils.JsonParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名师点播模块网络提供类
 */
public class QzTeacherP2PModel extends QzBaseModel
{
    /**
     * Holds the instance handed out by get(); it stays null until the first call.
     */
    private static QzTeacherP2PModel mSingleton;

    /**
     * Fetches a fixed number of items, courseCount, in one request rather than by page; on success
     * the raw data array is cached under MAIN_FACE_TEACHER_P2P before it is parsed, and then the
     * parsed list goes to the handler.
     */
    public void getTeacherP2PByCount (int courseCount,
            final ModelHandler handler)
    {
        // The assert only runs when assertions are enabled; otherwise a null handler goes
        // unnoticed until a callback calls it.
        assert handler != null;
        QzTeacherP2PWebService teacherP2PWebService = new QzTeacherP2PWebService();
        teacherP2PWebService.getTeacherP2PByCount(courseCount,
                new RequestCallBack<String>()
                {
                    // Replaced on every onSuccess call and read only inside it, so it carries
                    // nothing from one reply to the next.
                    private WebQueryResult<String> webQueryResult;

                    @Override
                    public void onSuccess (final ResponseInfo<String> responseInfo)
                    {
                        try
                        {
                            JSONObject jsonResult = new JSONObject(responseInfo.result);
                            webQueryResult = new WebQueryResult<String>();
                            webQueryResult.mStatusMessage = jsonResult.optString("msg");
                            // Only the exact text "0" counts as success. A missing status reads as
                            // "" through optString, so it maps to 1 along with any other value,
                            // and the else-if below is always taken when this first test fails.
                            webQueryResult.mStatusCode = jsonResult.optString("status").equals("0")? 0 : 1;
                            if (webQueryResult.mStatusCode == 1)
                            {
                                handler.onError(webQueryResult.mStatusMessage);
                            }
                            else if (webQueryResult.mStatusCode == 0)
                            {
                                // getJSONArray throws JSONException when data is absent or is not
                                // an array, so that case reaches the handler through the catch
                                // below as an error.
                                JSONArray jsonArray = jsonResult.getJSONArray("data");
                                // 提前缓存数据（本地手机）
                                CacheUtils.putString(CacheKeySet.MAIN_FACE_TEACHER_P2P, jsonArray.toString());
                                ArrayList<TeacherP2PItemBean> teacherP2PItemList = JsonParser.parseJsonArray2TeacherP2PItemList(jsonArray);
                                // 回调于调用者
                                handler.onSuccess(teacherP2PItemList);
                            }
                        }
                        catch (JSONException e)
                        {
                            // Reply text that is not valid JSON also ends up here, because the
                            // JSONObject constructor throws the same exception; the handler gets
                            // the parser's message.
                            handler.onError(e.getMessage());
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure (HttpException error, String msg)
                    {
                        // Only the message string is passed on; the HttpException object is not
                        // given to the handler.
                        handler.onError(msg);
                    }

                });
    }

    /**
     * Fetches one page of items filtered by courseType. pageNumber is final because the callback
     * compares it with the server's totalPages, and only page FIRST_PAGE_NUMBER is cached.
     */
    public void getTeacherP2PByPage (final TeacherP2PItemBean.CourseType courseType, int pageSize,
            final int pageNumber, final ModelHandler handler)
    {
        assert handler != null;
        QzTeacherP2PWebService teacherP2PWebService = new QzTeacherP2PWebService();
        teacherP2PWebService.getTeacherP2PByPage(courseType, pageSize, pageNumber,
                new RequestCallBack<String>()
                {
                    private WebQueryResult<String> webQueryResult;

                    @Override
                    public void onSuccess (final ResponseInfo<String> responseInfo)
                    {
                        try
                        {
                            JSONObject jsonResult = new JSONObject(responseInfo.result);
                            webQueryResult = new WebQueryResult<String>();
                            webQueryResult.mStatusMessage = jsonResult.optString("msg");
                            webQueryResult.mStatusCode = jsonResult.optString("status").equals("0")? 0 : 1;
                            // An absent totalPages reads as 0, which fails the page check below
                            // for any positive page number.
                            webQueryResult.totalPages = jsonResult.optInt("totalPages", 0);
                            if (webQueryResult.mStatusCode == 1)
                            {
                                handler.onError(webQueryResult.mStatusMessage);
                            }
                            else if (webQueryResult.mStatusCode == 0)
                            {
                                // Example: with totalPages 3, pageNumber 3 delivers the list,
                                // while pageNumber 4 takes the else branch and reports an empty
                                // error string.
                                if (webQueryResult.totalPages >= pageNumber)
                                {
                                    // optJSONArray returns null when data is absent instead of
                                    // throwing, unlike the getJSONArray call in the count-based
                                    // fetch.
                                    JSONArray jsonArray = jsonResult.optJSONArray("data");
                                    ArrayList<TeacherP2PItemBean> teacherP2PItemList = JsonParser.parseJsonArray2TeacherP2PItemList(jsonArray);
                                    // The cache is only written for the first page and only when
                                    // parsing produced a list, so a later page never replaces the
                                    // cached start of the list.
                                    if ((pageNumber == ConstantVariable.FIRST_PAGE_NUMBER)
                                            && (teacherP2PItemList != null))
                                    {
                                        String key = "";
                                        // Each of the three course types has its own cache key, so
                                        // their first pages do not overwrite one another.
                                        switch (courseType)
                                        {
                                            case noselect:
                                                key = CacheKeySet.P2P_NOSELECT_CACHE;
                                                break;
                                            case course:
                                                key = CacheKeySet.P2P_COURSE_CACHE;
                                                break;
                                            case one2one:
                                                key = CacheKeySet.P2P_ONE2ONE_CACHE;
                                                break;
                                        }
                                        // 提前缓存数据（本地手机）
                                        CacheUtils.putString(key, jsonArray.toString());
                                    }
                                    // 回调于调用者
                                    handler.onSuccess(teacherP2PItemList);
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
     * Static and synchronous: it only returns the string that QzTeacherP2PWebService builds from
     * the id and the hide flag, and no handler is involved.
     */
    public static String getTeacherP2PDetailById (int i_id, int i_hideContent)
    {
        return QzTeacherP2PWebService.getTeacherP2PDetailUriById(i_id, i_hideContent);
    }

    /**
     * Creates the instance on the first call and returns that same one afterwards; the null check
     * and the assignment run without any locking.
     */
    public static QzTeacherP2PModel get ()
    {
        if (mSingleton == null)
        {
            mSingleton = new QzTeacherP2PModel();
        }
        return (QzTeacherP2PModel)mSingleton;
    }

    /**
     * 获取名师点播详情
     */
    public void getItemDetail (String itemId, final ModelHandler handler)
    {
        assert handler != null;
        QzTeacherP2PWebService teacherP2PWebService = new QzTeacherP2PWebService();
        // The id is taken as a String here, while the sibling detail fetches take an int.
        teacherP2PWebService.getItemDetailById(itemId, new RequestCallBack<String>()
		{
            private WebQueryResult<String> webQueryResult;

			@Override
			public void onFailure(HttpException error, String reason)
			{
			    // 回调于调用者
				handler.onError(reason);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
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
			            // getJSONObject throws when data is missing or is not an object. The
			            // handler then gets an error through the catch, not a null bean.
			            JSONObject jsonParse = jsonResult.getJSONObject("data");

                        TeacherP2PItemBean teacherP2PItemBean=JsonParser.parseJsonObject2TeacherP2PItem(jsonParse);
                        // 回调于调用者
                        handler.onSuccess(teacherP2PItemBean);
			        }
                }
			    catch (JSONException e)
                {
			        handler.onError(e.getMessage());
                    e.printStackTrace();
                }

			}
		});

    }
}
