/*
 * Fetches book market data (book lists, comments, consultations and book detail) and posts new
 * comments and consultations, each through a fresh QzBookMarketWebService request. Every reply is
 * parsed as JSON, and only status "0" counts as success. Failures reach ModelHandler.onError as
 * the server message, the JSON exception message, the transport message, or "" for out-of-range
 * pages and an empty consultation list. Successful replies are turned into beans by JsonParser and
 * passed to onSuccess as one Object that the caller must cast. Two list calls also write the raw
 * "data" array to CacheUtils.
 */
package com.mibenex.thinks.net.model;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.mibenex.thinks.net.webservices.QzBookMarketWebService;
import com.mibenex.thinks.net.webservices.base.WebQueryResult;
import com.mibenex.thinks.net.webservices.beans.BookCommentItemBean;
import com.mibenex.thinks.net.webservices.beans.BookConsultItemBean;
import com.mibenex.thinks.net.webservices.beans.BookMarketItemBean;
import com.mibenex.thinks.utils.CacheKeySet;
import com.mibenex.thinks.utils.CacheUtils;
import com.mibenex.thinks.utils.ConstantVariable;
import com.mibenex.thinks.utils.JsonParser;
import com.mibenex.thinks.utils.OrderType;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QzBookMarketModel extends QzBaseModel {

    /**
     * Created on the first get() call and reused after that.
     */
    protected static QzBookMarketModel mSingleton = null;

    /**
     * Protected so that outside code goes through get().
     */
    protected QzBookMarketModel() {

    }

    /**
     * Requests a book list sized by count in one call without paging, and passes the resulting
     * ArrayList<BookMarketItemBean> to onSuccess.
     */
    public void getBookListByCount(int count, final ModelHandler handler) {
        assert handler != null;
        QzBookMarketWebService bookMarketWebService = new QzBookMarketWebService();
        bookMarketWebService.getBookListByCount(count, new RequestCallBack<String>() {

            // Created afresh for each reply and used only inside that onSuccess call, so nothing
            // carries over from one reply to the next.
            private WebQueryResult<String> webQueryResult;

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonResult = new JSONObject(responseInfo.result);
                    webQueryResult = new WebQueryResult<String>();
                    webQueryResult.mStatusMessage = jsonResult.optString("msg");
                    // optString gives "" for a missing key, so only an explicit "0" is success,
                    // and "1" or a missing status gives code 1.
                    webQueryResult.mStatusCode = jsonResult.optString("status").equals("0") ? 0 : 1;

                    if (webQueryResult.mStatusCode == 1) {
                        handler.onError(webQueryResult.mStatusMessage);
                    } else if (webQueryResult.mStatusCode == 0) {
                        // Unlike optJSONArray in the paged methods, getJSONArray throws when
                        // "data" is missing or not an array, so such a reply ends in the catch
                        // with the exception message.
                        JSONArray jsonArray = jsonResult.getJSONArray("data");
                        // The raw array is cached before parsing, so the cache holds the server's
                        // JSON even if the parser produces nothing from it.
                        CacheUtils.putString(CacheKeySet.MAIN_FACE_BOOK_MARKET, jsonArray.toString());
                        ArrayList<BookMarketItemBean> bookMarketItemList = JsonParser
                                .parseJsonArray2BookMarketItemList(jsonArray);
                        handler.onSuccess(bookMarketItemList);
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
     * Loads one page of books filtered by category and sorted by orderType. Only the first page is
     * cached, under a key chosen by orderType.
     */
    public void getBookListByPage(final OrderType orderType, final int pageSize,
            final int pageNumber,
            String productCategory, int productCategoryId, final ModelHandler handler) {
        assert handler != null;
        QzBookMarketWebService bookMarketWebService = new QzBookMarketWebService();
        bookMarketWebService.getBookListByPage(orderType, pageSize, pageNumber, productCategory,
                productCategoryId, new RequestCallBack<String>() {

                    private WebQueryResult<String> webQueryResult;

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject jsonResult = new JSONObject(responseInfo.result);
                            webQueryResult = new WebQueryResult<String>();
                            webQueryResult.mStatusMessage = jsonResult.optString("msg");
                            webQueryResult.mStatusCode = jsonResult.optString("status")
                                    .equals("0") ? 0 : 1;
                            // optInt falls back to 0 when totalPages is missing or not numeric,
                            // and the page check below then rejects every pageNumber above 0.
                            webQueryResult.totalPages = jsonResult.optInt("totalPages", 0);
                            if (webQueryResult.mStatusCode == 1) {
                                handler.onError(webQueryResult.mStatusMessage);
                            } else if (webQueryResult.mStatusCode == 0) {
                                // A page past the end is an error, not an empty list: with
                                // totalPages 3, pageNumber 3 is parsed but pageNumber 4 goes to
                                // onError(""). The comment and consultation lists use the same
                                // check.
                                if (webQueryResult.totalPages >= pageNumber) {
                                    // optJSONArray returns null when "data" is missing or not an
                                    // array, and that null is passed to the parser.
                                    JSONArray jsonArray = jsonResult.optJSONArray("data");
                                    ArrayList<BookMarketItemBean> bookMarketItemList = JsonParser
                                            .parseJsonArray2BookMarketItemList(jsonArray);
									// Caches only the first page, and only when parsing gave a
									// list, so later pages never overwrite the cached first page.
									if(pageNumber == ConstantVariable.FIRST_PAGE_NUMBER && bookMarketItemList != null){
									    // OrderType.HOT uses the hot cache key, and every other
									    // order type shares the latest cache key.
									    CacheUtils.putString((orderType == OrderType.HOT? CacheKeySet.BOOK_HOT_CACHE:CacheKeySet.BOOK_LAST_CACHE), jsonArray.toString());
									}
                                    	// Called even when the parser returned null, so callers
                                    	// may receive a null list as the success object.
                                    	handler.onSuccess(bookMarketItemList);
                                }else{
                                    // The empty message marks a page beyond totalPages, which
                                    // callers can tell apart from server errors that carry the
                                    // server's msg.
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
     * Loads one page of a book's comments with the same status and page-range checks as
     * getBookListByPage, but writes no cache.
     */
    public void getBookCommentListByPage(int bookId, final int pageSize, final int pageNumber,
            final ModelHandler handler) {
        assert handler != null;
        QzBookMarketWebService bookMarketWebService = new QzBookMarketWebService();
        bookMarketWebService.getBookCommentListByPage(bookId, pageSize, pageNumber,
                new RequestCallBack<String>() {

                    private WebQueryResult<String> webQueryResult;

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject jsonResult = new JSONObject(responseInfo.result);
                            webQueryResult = new WebQueryResult<String>();
                            webQueryResult.mStatusMessage = jsonResult.optString("msg");
                            webQueryResult.mStatusCode = jsonResult.optString("status")
                                    .equals("0") ? 0 : 1;
                            webQueryResult.totalPages = jsonResult.optInt("totalPages", 0);
                            if (webQueryResult.mStatusCode == 1) {
                                handler.onError(webQueryResult.mStatusMessage);
                            } else if (webQueryResult.mStatusCode == 0) {
                                if (webQueryResult.totalPages >= pageNumber) {
                                    JSONArray jsonArray = jsonResult.optJSONArray("data");
                                    ArrayList<BookCommentItemBean> commentItemList = JsonParser
                                            .parseJsonArray2BookCommentItemList(jsonArray);
                                    // A null list from the parser is passed to onSuccess
                                    // unchanged, whereas getBookConsultListByPage treats the same
                                    // case as an error.
                                    handler.onSuccess(commentItemList);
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
     * Loads one page of a book's consultations. Unlike the comment list, a null parse result is
     * reported as an error.
     */
    public void getBookConsultListByPage(int bookId, final int pageSize, final int pageNumber,
            final ModelHandler handler) {
        assert handler != null;
        QzBookMarketWebService bookMarketWebService = new QzBookMarketWebService();
        bookMarketWebService.getBookConsultListByPage(bookId, pageSize, pageNumber,
                new RequestCallBack<String>() {

                    private WebQueryResult<String> webQueryResult;

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject jsonResult = new JSONObject(responseInfo.result);
                            webQueryResult = new WebQueryResult<String>();
                            webQueryResult.mStatusMessage = jsonResult.optString("msg");
                            webQueryResult.mStatusCode = jsonResult.optString("status")
                                    .equals("0") ? 0 : 1;
                            webQueryResult.totalPages = jsonResult.optInt("totalPages", 0);
                            if (webQueryResult.mStatusCode == 1) {
                                handler.onError(webQueryResult.mStatusMessage);
                            } else if (webQueryResult.mStatusCode == 0) {
                                if (webQueryResult.totalPages >= pageNumber) {
                                    JSONArray jsonArray = jsonResult.optJSONArray("data");
                                    ArrayList<BookConsultItemBean> consultItemList = JsonParser
                                            .parseJsonArray2BookConsultItemList(jsonArray);
                                    // A null list is reported as onError("") like an out-of-range
                                    // page, so onSuccess here always receives a non-null list.
                                    if (consultItemList == null) {
                                        handler.onError("");
                                    } else {
                                        handler.onSuccess(consultItemList);
                                    }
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
     * Posts a consultation. The reply is only checked for status, so onSuccess receives the
     * server's msg string rather than a bean.
     */
    public void addBookConsultById(int bookId, String content, final ModelHandler handler) {
        assert handler != null;
        QzBookMarketWebService bookMarketWebService = new QzBookMarketWebService();
        bookMarketWebService.addBookConsultById(bookId, content, new RequestCallBack<String>() {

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
                        // The success object is the String message, which is "" when the reply has
                        // no msg.
                        handler.onSuccess(webQueryResult.mStatusMessage);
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
     * Posts a comment with a score and handles the reply like addBookConsultById, so onSuccess
     * gets the server message string.
     */
    public void addBookCommentById(int bookId, String content, int score,
            final ModelHandler handler) {
        assert handler != null;
        QzBookMarketWebService bookMarketWebService = new QzBookMarketWebService();
        bookMarketWebService.addBookCommentById(bookId, content, score, new RequestCallBack<String>() {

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
                        handler.onSuccess(webQueryResult.mStatusMessage);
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
     * Fetches one book's details and passes the parsed BookMarketItemBean to onSuccess.
     */
    public void getBookDetailById(int bookId, final ModelHandler handler) {
        assert handler != null;
        QzBookMarketWebService bookMarketWebService = new QzBookMarketWebService();
        bookMarketWebService.getBookDetailById(bookId, new RequestCallBack<String>() {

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
                        // optJSONObject gives null for a missing or non-object "data", and that
                        // null goes to the parser. Whatever the parser returns is passed to
                        // onSuccess unchecked.
                        JSONObject jsonObject = jsonResult.optJSONObject("data");
                        BookMarketItemBean bookMarketItem = JsonParser
                                .parseJsonObject2BookMarketItem(jsonObject);
                        handler.onSuccess(bookMarketItem);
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
     * Creates the single instance on the first call and returns that same object afterward.
     */
    public static QzBookMarketModel get() {
        if (mSingleton == null) {
            mSingleton = new QzBookMarketModel();
        }
        return mSingleton;
    }

}
