/*
 * Wraps QzChargeLocationWebService calls for listing, deleting, adding and modifying charge
 * locations and for fetching location areas, and turns each raw JSON reply into a call on the
 * caller's ModelHandler. Every request method builds a fresh web service and an anonymous
 * RequestCallBack. That callback reads "status" and "msg" from the reply. A status other than "0",
 * a JSON parse failure or a transport failure goes to onError; otherwise parsed beans or an empty
 * string go to onSuccess. A lazily created shared instance is reached through get().
 */
package com.mibenex.thinks.net.model;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.mibenex.thinks.net.webservices.QzChargeLocationWebService;
import com.mibenex.thinks.net.webservices.base.WebQueryResult;
import com.mibenex.thinks.net.webservices.beans.AccountInfoBean;
import com.mibenex.thinks.net.webservices.beans.ChargeLocationItemBean;
import com.mibenex.thinks.utils.JsonParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QzChargeLocationModel extends QzBaseModel {
    /**
     * Shared instance handed out by get(); it stays null until get() is first called.
     */
    private static QzChargeLocationModel mSingleton;

    /**
     * The constructor is public, so callers may build their own instances besides the one from
     * get(); this class declares no instance fields, so such instances behave the same.
     */
    public QzChargeLocationModel() {}

    /**
     * Requests one page of charge locations and reports either the parsed ChargeLocationItemBean
     * list or an error to handler. The result reaches handler only through the callback below.
     */
    public void getChargeLocationListByPage(int pageSize,int pageNumber, final ModelHandler handler) {
        // Java assertions are off unless the runtime enables them, so this check usually does
        // nothing. Callers must still pass a non-null handler, because every callback path calls
        // it.
        assert (handler != null);
        // A new web service object is made for each request, so requests share no service state.
        QzChargeLocationWebService chargeLocationWebService = new QzChargeLocationWebService();
        chargeLocationWebService.getChargeLocationListByPage(pageSize, pageNumber, new RequestCallBack<String>() {

            // Holds the status and message decoded from this one reply; each request gets its own
            // callback and so its own copy.
            private WebQueryResult<String> webQueryResult;
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // Throws JSONException when the body is not a JSON object; that lands in the
                    // catch below and is reported through onError.
                    JSONObject jsonResult = new JSONObject(responseInfo.result);
                    webQueryResult = new WebQueryResult<>();
                    webQueryResult.mStatusMessage = jsonResult.optString("msg");
                    // Only the exact string "0" means success. Any other value, or a missing key
                    // (optString gives ""), becomes 1, so exactly one of the two branches below
                    // runs.
                    webQueryResult.mStatusCode = (jsonResult.optString("status").equals("0")) ? 0 : 1;
                    // Defaults to 0 when the key is missing or not a number, which makes the page
                    // check below fail for every positive page number.
                    webQueryResult.totalPages = jsonResult.optInt("totalPages",0);
                    if (webQueryResult.mStatusCode == 1) {
                        handler.onError(webQueryResult.mStatusMessage);
                    } else if (webQueryResult.mStatusCode == 0) {
                        // A page past the last one is reported as an error with an empty message,
                        // not as an empty list. For example, with totalPages 3, page 3 is parsed
                        // but page 4 calls onError("").
                        if(webQueryResult.totalPages>=pageNumber) {
                            // optJSONArray returns null instead of throwing when "data" is missing
                            // or is not an array, and that null goes straight to the parser.
                            JSONArray contentJsonArray = jsonResult.optJSONArray("data");
                            ArrayList<ChargeLocationItemBean> object = JsonParser.parseJsonArray2ChargeLocationItemList(contentJsonArray);
                            handler.onSuccess(object);
                        }else{
                            handler.onError("");
                        }
                    }
                } catch (JSONException e) {
                    // Parse failures use the same onError path as server-reported errors, so the
                    // handler receives only a message and cannot tell the two apart.
                    handler.onError(e.getMessage());
                    e.printStackTrace();
                }
            }

            // Runs for transport-level failures; only xUtils's message text is forwarded, and the
            // HttpException itself is not passed on.
            @Override
            public void onFailure(HttpException error, String msg) {
                handler.onError(msg);
            }
        });
    }

    /**
     * Asks the server to delete the charge location with id i_id. Nothing beyond status and msg is
     * read from the reply.
     */
    public void delChargeLocationById(int i_id, final ModelHandler handler) {
        assert (handler != null);
        QzChargeLocationWebService chargeLocationWebService = new QzChargeLocationWebService();
        chargeLocationWebService.delChargeLocationById(i_id,new RequestCallBack<String>() {

            private WebQueryResult<String> webQueryResult;
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonResult = new JSONObject(responseInfo.result);
                    webQueryResult = new WebQueryResult<>();
                    webQueryResult.mStatusMessage = jsonResult.optString("msg");
                    webQueryResult.mStatusCode = (jsonResult.optString("status").equals("0")) ? 0 : 1;
                    if (webQueryResult.mStatusCode == 1) {
                        handler.onError(webQueryResult.mStatusMessage);
                    } else if (webQueryResult.mStatusCode == 0) {
                        // An empty string signals completion; handlers get no bean from this path.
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
     * Sends itemBean to the server as a new charge location. The reply is checked only for status
     * and msg, and success carries an empty string.
     */
    public void addChargeLocationByItemBean(ChargeLocationItemBean itemBean, final ModelHandler handler) {
        assert (handler != null);
        QzChargeLocationWebService chargeLocationWebService = new QzChargeLocationWebService();
        chargeLocationWebService.addChargeLocationByItemBean(itemBean,new RequestCallBack<String>() {

            private WebQueryResult<String> webQueryResult;
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonResult = new JSONObject(responseInfo.result);
                    webQueryResult = new WebQueryResult<>();
                    webQueryResult.mStatusMessage = jsonResult.optString("msg");
                    webQueryResult.mStatusCode = (jsonResult.optString("status").equals("0")) ? 0 : 1;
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
     * Reply handling is the same as in the add path, but itemBean goes to the web service's modify
     * call.
     */
    public void modifyChargeLocationByItemBean(ChargeLocationItemBean itemBean, final ModelHandler handler) {
        assert (handler != null);
        QzChargeLocationWebService chargeLocationWebService = new QzChargeLocationWebService();
        chargeLocationWebService.modifyChargeLocationByItemBean(itemBean,new RequestCallBack<String>() {

            private WebQueryResult<String> webQueryResult;
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonResult = new JSONObject(responseInfo.result);
                    webQueryResult = new WebQueryResult<>();
                    webQueryResult.mStatusMessage = jsonResult.optString("msg");
                    webQueryResult.mStatusCode = (jsonResult.optString("status").equals("0")) ? 0 : 1;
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
     * Fetches the areas for id i_id and, on success, parses the "areas" array into
     * AccountInfoBean.PersonalArea items. Unlike the list methods, this has no page check.
     */
    public void getLocationAreaById(int i_id, final ModelHandler handler) {
        assert (handler != null);
        QzChargeLocationWebService chargeLocationWebService = new QzChargeLocationWebService();
        chargeLocationWebService.getLocationAreaById(i_id,new RequestCallBack<String>() {

            private WebQueryResult<String> webQueryResult;
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonResult = new JSONObject(responseInfo.result);
                    webQueryResult = new WebQueryResult<>();
                    webQueryResult.mStatusMessage = jsonResult.optString("msg");
                    webQueryResult.mStatusCode = (jsonResult.optString("status").equals("0")) ? 0 : 1;
                    if (webQueryResult.mStatusCode == 1) {
                        handler.onError(webQueryResult.mStatusMessage);
                    } else if (webQueryResult.mStatusCode == 0) {
                        // A missing or non-array "areas" yields null here rather than a
                        // JSONException.
                        JSONArray jsonArray = jsonResult.optJSONArray("areas");
                        ArrayList<AccountInfoBean.PersonalArea> object = JsonParser.parseJsonArray2PersonalAreaItemList(jsonArray);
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
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static QzChargeLocationModel get() {
        if (mSingleton == null) {
            mSingleton = new QzChargeLocationModel();
        }

        return mSingleton;
    }
}
