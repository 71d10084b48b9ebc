/*
 * Wraps the personal-center web calls (profile, points, collections and subscriptions) and turns
 * each raw JSON reply into a call on the caller's ModelHandler. Each public method builds a fresh
 * QzPersonalCenterWebService, passes it an anonymous RequestCallBack, and that callback parses the
 * reply, reads "status" and "msg", and routes to handler.onSuccess or handler.onError. Only the
 * profile call keeps state beyond the request, writing the profile JSON into CacheUtils. Callers
 * get the shared instance through get(), and results arrive later, only through the handler.
 */
package com.mibenex.thinks.net.model;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.mibenex.thinks.net.webservices.QzPersonalCenterWebService;
import com.mibenex.thinks.net.webservices.base.WebQueryResult;
import com.mibenex.thinks.net.webservices.beans.AccountInfoBean;
import com.mibenex.thinks.net.webservices.beans.GoodsType;
import com.mibenex.thinks.net.webservices.beans.TeacherClassItemBean;
import com.mibenex.thinks.utils.CacheKeySet;
import com.mibenex.thinks.utils.CacheUtils;
import com.mibenex.thinks.utils.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QzPersonalCenterModel extends QzBaseModel {

    /**
     * Lazily created in get() and never reset, so every caller of get() shares one instance.
     */
    private static QzPersonalCenterModel mSingleton;


    /**
     * Fetches the current account's profile, delivering an AccountInfoBean to onSuccess, or a
     * message to onError on a non-zero status, bad JSON or transport failure.
     */
    public void getPersonalInfoById(ModelHandler handler) {
        // Only checked when assertions are enabled; the handler is captured by the callback and
        // used only after the reply arrives, so a null handler would surface then, not here.
        assert handler != null;
        QzPersonalCenterWebService personalCenterWebService = new QzPersonalCenterWebService();
        personalCenterWebService.getPersonalInfoById(new RequestCallBack<String>() {
            // Scratch holder for the parsed status and message; each request gets its own
            // callback, so nothing is shared between requests.
            private WebQueryResult<String> webQueryResult;

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // Throws JSONException when the body is not a JSON object, which sends control
                    // to the catch below and ends as onError.
                    JSONObject jsonResult = new JSONObject(responseInfo.result);
                    webQueryResult = new WebQueryResult<String>();
                    webQueryResult.mStatusMessage = jsonResult.optString("msg");
                    // Only the exact string "0" counts as success: "0" gives 0, while "1", "-1" or
                    // a missing key (optString returns "") all collapse to 1. So the two branches
                    // below cover every case.
                    webQueryResult.mStatusCode = jsonResult.optString("status").equals("0") ? 0 : 1;
                    if (webQueryResult.mStatusCode == 1) {
                        handler.onError(webQueryResult.mStatusMessage);
                    } else if (webQueryResult.mStatusCode == 0) {
                        // optJSONObject returns null when "data" is absent or is not an object.
                        JSONObject jsonObject = jsonResult.optJSONObject("data");
                        AccountInfoBean accountInfoBean = JsonParser.parseJsonObject2AccountInfoBean(jsonObject);
                        // The raw "data" JSON, not the bean, is what gets cached under
                        // PERSONAL_CENTER_INFO, and only when parsing produced a bean.
                        if (accountInfoBean != null) {
                            CacheUtils.putString(CacheKeySet.PERSONAL_CENTER_INFO, jsonObject.toString());
                        }
                        // Called even when the bean is null, so the handler must cope with a
                        // successful status that carries no usable profile.
                        handler.onSuccess(accountInfoBean);
                    }
                } catch (JSONException e) {
                    // Parse errors are reported through the same onError path as server errors,
                    // carrying the exception text rather than a server "msg".
                    handler.onError(e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Transport-level failure; the library's message is passed through unchanged.
                handler.onError(msg);
            }
        });
    }


    /**
     * Fetches the user's points, handing the raw "data" JSONObject to onSuccess with no bean
     * parsing and no caching.
     */
    public void getPersonalPointsById(ModelHandler handler) {
        assert handler != null;
        QzPersonalCenterWebService personalCenterWebService = new QzPersonalCenterWebService();
        personalCenterWebService.getPersonalPointsById(new RequestCallBack<String>() {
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
                        JSONObject jsonObject = jsonResult.optJSONObject("data");
                        // May pass null when "data" is missing or not an object, so onSuccess
                        // receivers must check before reading fields.
                        handler.onSuccess(jsonObject);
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
     * Adds the item with this id and GoodsType to the user's collection; the reply body carries
     * nothing beyond status and message.
     */
    public void addIntoPersonalCollectionById(int id, GoodsType type, ModelHandler handler) {
        assert handler != null;
        QzPersonalCenterWebService personalCenterWebService = new QzPersonalCenterWebService();
        personalCenterWebService.addIntoPersonalCollectionById(id, type, new RequestCallBack<String>() {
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
                        // An empty string is the success payload here: only the fact of success
                        // matters, and nothing is parsed from "data".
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
     * Removes one item from the collection; same status handling and empty-string success payload
     * as the add call.
     */
    public void canclePersonalCollectionById(int id, GoodsType type, ModelHandler handler) {
        assert handler != null;
        QzPersonalCenterWebService personalCenterWebService = new QzPersonalCenterWebService();
        personalCenterWebService.canclePersonalCollectionById(id, type, new RequestCallBack<String>() {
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
     * Removes every id in idList at once for the given type; the list goes to the web service as
     * given, and one status covers the whole batch.
     */
    public void cancleAllPersonalCollectionByIdList(List<Integer> idList, GoodsType type, ModelHandler handler) {
        assert handler != null;
        QzPersonalCenterWebService personalCenterWebService = new QzPersonalCenterWebService();
        personalCenterWebService.cancleAllPersonalCollectionByIdList(idList, type, new RequestCallBack<String>() {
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
     * Asks whether an item is in the collection, answering through onSuccess with a Boolean rather
     * than through onError.
     */
    public void isItInPersonalCollectionById(int id, GoodsType type, ModelHandler handler) {
        assert handler != null;
        QzPersonalCenterWebService personalCenterWebService = new QzPersonalCenterWebService();
        personalCenterWebService.isItInPersonalCollectionById(id, type, new RequestCallBack<String>() {
            private WebQueryResult<String> webQueryResult;

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonResult = new JSONObject(responseInfo.result);
                    webQueryResult = new WebQueryResult<String>();
                    webQueryResult.mStatusMessage = jsonResult.optString("msg");
                    webQueryResult.mStatusCode = jsonResult.optString("status").equals("0") ? 0 : 1;
                    // A non-zero status is read as "not collected" and reported as
                    // onSuccess(false), so a server-side error message is dropped here; onError is
                    // reached only on bad JSON or transport failure.
                    if (webQueryResult.mStatusCode == 1) {
                        handler.onSuccess(false);
                    } else if (webQueryResult.mStatusCode == 0) {
                        handler.onSuccess(true);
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
     * Loads one page of the collection for a type, choosing the item parser by GoodsType, and
     * gives onSuccess a list, or null when there is nothing to show.
     */
    public void getPersonalCollectionListByType(int pageSize, int pageNumber, GoodsType type, ModelHandler handler) {
        assert handler != null;
        QzPersonalCenterWebService personalCenterWebService = new QzPersonalCenterWebService();
        personalCenterWebService.getPersonalCollectionListByType(pageSize, pageNumber, type, new RequestCallBack<String>() {
            private WebQueryResult<String> webQueryResult;

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonResult = new JSONObject(responseInfo.result);
                    webQueryResult = new WebQueryResult<String>();
                    webQueryResult.mStatusMessage = jsonResult.optString("msg");
                    webQueryResult.mStatusCode = jsonResult.optString("status").equals("0") ? 0 : 1;
                    // Defaults to 0 when the key is missing, which makes any positive pageNumber
                    // fall past the end below.
                    webQueryResult.totalPages = jsonResult.optInt("totalPages", 0);
                    if (webQueryResult.mStatusCode == 1) {
                        handler.onError(webQueryResult.mStatusMessage);
                    } else if (webQueryResult.mStatusCode == 0) {
                        // Pages past the last yield null, not an error. With totalPages 3, page 3
                        // is parsed and page 4 gives onSuccess(null); with totalPages missing (0),
                        // even page 1 gives null.
                        if (webQueryResult.totalPages >= pageNumber) {
                            JSONObject dataObject = jsonResult.optJSONObject("data");
                            if (dataObject != null) {
                                // Items sit under data.content here, unlike the subscription list,
                                // where "data" is itself the array.
                                JSONArray jsonArray = dataObject.optJSONArray("content");
                                ArrayList object = null;
                                // Each handled type has its own parser and bean type, so the list
                                // is raw-typed. A GoodsType not named in a case leaves the list
                                // null, and null is what onSuccess then receives.
                                switch (type) {
                                    case weike:
                                        object = JsonParser.parseJsonArray2WeikeVideoItemList(jsonArray);
                                        break;
                                    case tushu:
                                        object = JsonParser.parseJsonArray2BookMarketItemList(jsonArray);
                                        break;
                                    case exam:
                                        object = JsonParser.parseJsonArray2ExamItemList(jsonArray);
                                        break;
                                    case lvb:
                                        object = JsonParser.parseJsonArray2TutorialBroadcastItemList(jsonArray);
                                        break;
                                }
                                handler.onSuccess(object);
                            } else {
                                // A successful status with no "data" object is treated like an
                                // empty page.
                                handler.onSuccess(null);
                            }
                        } else {
                            handler.onSuccess(null);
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
     * Subscribes to the target with this id; unlike the collection calls, no GoodsType is sent,
     * and success is reported as an empty string.
     */
    public void addIntoPersonalSubscriptionById(int id, ModelHandler handler) {
        assert handler != null;
        QzPersonalCenterWebService personalCenterWebService = new QzPersonalCenterWebService();
        personalCenterWebService.addIntoPersonalSubscriptionById(id, new RequestCallBack<String>() {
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
     * Cancels a single subscription by id; same routing as subscribe.
     */
    public void canclePersonalOneSubscriptionById(int id, ModelHandler handler) {
        assert handler != null;
        QzPersonalCenterWebService personalCenterWebService = new QzPersonalCenterWebService();
        personalCenterWebService.canclePersonalOneSubscriptionById(id, new RequestCallBack<String>() {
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
     * Cancels every subscription in idList in one request, with a single status for the whole
     * batch.
     */
    public void canclePersonalMutilSubscriptionById(List<Integer> idList, ModelHandler handler) {
        assert handler != null;
        QzPersonalCenterWebService personalCenterWebService = new QzPersonalCenterWebService();
        personalCenterWebService.canclePersonalMutilSubscriptionById(idList, new RequestCallBack<String>() {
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
     * Checks whether the target is subscribed; as with the collection check, a non-zero status
     * becomes onSuccess(false), not an error.
     */
    public void isItInPersonalSubscriptionById(int id, ModelHandler handler) {
        assert handler != null;
        QzPersonalCenterWebService personalCenterWebService = new QzPersonalCenterWebService();
        personalCenterWebService.isItInPersonalSubscriptionById(id, new RequestCallBack<String>() {
            private WebQueryResult<String> webQueryResult;

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonResult = new JSONObject(responseInfo.result);
                    webQueryResult = new WebQueryResult<String>();
                    webQueryResult.mStatusMessage = jsonResult.optString("msg");
                    webQueryResult.mStatusCode = jsonResult.optString("status").equals("0") ? 0 : 1;
                    if (webQueryResult.mStatusCode == 1) {
                        handler.onSuccess(false);
                    } else if (webQueryResult.mStatusCode == 0) {
                        handler.onSuccess(true);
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
     * Loads one page of subscriptions as TeacherClassItemBean items.
     */
    public void getPersonalSubscriptionListById(int pageSize, int pageNumber, ModelHandler handler) {
        assert handler != null;
        QzPersonalCenterWebService personalCenterWebService = new QzPersonalCenterWebService();
        personalCenterWebService.getPersonalSubscriptionListById(pageSize, pageNumber, new RequestCallBack<String>() {
            private WebQueryResult<String> webQueryResult;

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonResult = new JSONObject(responseInfo.result);
                    webQueryResult = new WebQueryResult<String>();
                    webQueryResult.mStatusMessage = jsonResult.optString("msg");
                    webQueryResult.mStatusCode = jsonResult.optString("status").equals("0") ? 0 : 1;
                    // Defaults to 0 when missing, so with no "totalPages" every page from 1 on
                    // takes the error branch below.
                    webQueryResult.totalPages = jsonResult.optInt("totalPages", 0);
                    if (webQueryResult.mStatusCode == 1) {
                        handler.onError(webQueryResult.mStatusMessage);
                    } else if (webQueryResult.mStatusCode == 0) {
                        if (webQueryResult.totalPages >= pageNumber) {
                            // Here "data" is the item array itself, not an object wrapping a
                            // "content" array.
                            JSONArray jsonArray = jsonResult.optJSONArray("data");
                            ArrayList<TeacherClassItemBean> object = JsonParser.parseJsonArray2TeacherClassItemList(jsonArray);
                            handler.onSuccess(object);
                        } else {
                            // Past the last page this list reports onError with an empty message,
                            // unlike the collection list, which returns onSuccess(null); callers
                            // paging both must treat the end differently.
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
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static QzPersonalCenterModel get() {
        if (mSingleton == null) {
            mSingleton = new QzPersonalCenterModel();
        }
        return mSingleton;
    }
}
