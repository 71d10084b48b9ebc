/*
 * Wraps the shopping-cart web service calls in methods that report to a ModelHandler. Each async
 * method builds a fresh QzShoppingCartWebService and passes it a RequestCallBack that parses the
 * JSON reply. A reply whose "status" string is "0" counts as success, and any other value,
 * including a missing key, counts as failure. Unparsable JSON and HTTP failures go to onError. On
 * success, the add-to-cart methods also pass the quantity to QzAccountModel, while the buy and URI
 * methods just return strings from the web service's static helpers. One shared instance is
 * reached through get().
 */
package com.mibenex.thinks.net.model;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.mibenex.thinks.net.webservices.QzShoppingCartWebService;
import com.mibenex.thinks.net.webservices.base.WebQueryResult;
import com.mibenex.thinks.net.webservices.beans.GoodsType;

import org.json.JSONException;
import org.json.JSONObject;

public class QzShoppingCartModel extends QzBaseModel {

    /**
     * Holds the instance handed out by get(); it stays null until the first get() call.
     */
    private static QzShoppingCartModel mSingleton = null;

    /**
     * Returns the web service's static value unchanged; no handler or callback is involved.
     */
    public String getMineShoppingCartUri() {
        return QzShoppingCartWebService.getMineShoppingCartUri();
    }

    /**
     * Asks the server whether item i_id of the given type was bought, and reports the answer as a
     * Boolean through handler.onSuccess rather than as an error: status "0" gives true, anything
     * else gives false. Only a malformed reply or an HTTP failure reaches onError.
     */
    public void isGoodhasBuyUri(int i_id, GoodsType type, final ModelHandler handler) {
        // The assert only runs when assertions are enabled; otherwise a null handler shows up
        // later as a NullPointerException inside the callback.
        assert (null != handler);

        // A new web service object is made for each call, so no state carries over between
        // requests.
        QzShoppingCartWebService mineWeiKeWebService = new QzShoppingCartWebService();

        mineWeiKeWebService.isGoodhasBuyUri(i_id, type, new RequestCallBack<String>() {
            // Each request gets its own anonymous callback, so this field is not shared between
            // concurrent calls; it only holds the reply being parsed.
            private WebQueryResult<String> webQueryResult;

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonResult = new JSONObject(responseInfo.result);

                    webQueryResult = new WebQueryResult<String>();
                    webQueryResult.mStatusMessage = jsonResult.optString("msg");
                    // Maps the string status to 0 or 1: "0" gives 0, while "1", "-1" or an absent
                    // key (optString yields an empty string) all give 1, so one of the two
                    // branches below always runs.
                    webQueryResult.mStatusCode = jsonResult.optString("status").equals("0") ? 0 : 1;
                    if (webQueryResult.mStatusCode == 1) {
                        // 没有购买这个商品
                        handler.onSuccess(false);
                    } else if (webQueryResult.mStatusCode == 0) {
                        // 购买了这个商品
                        handler.onSuccess(true);
                    }
                } catch (JSONException e) {
                    // A body that is not a JSON object lands here, and the exception text becomes
                    // the error message.
                    handler.onError(e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // HTTP-level failures skip parsing and forward the library's message as is.
                handler.onError(msg);
            }
        });
    }

    /**
     * Same flow as isGoodhasBuyUri but against the in-cart check: status "0" yields
     * onSuccess(true) and any other status onSuccess(false); only bad JSON or an HTTP failure
     * reaches onError.
     */
    public void isGoodInCartShoppingCart(int i_id, GoodsType type, final ModelHandler handler) {
        assert (null != handler);

        QzShoppingCartWebService mineWeiKeWebService = new QzShoppingCartWebService();

        mineWeiKeWebService.isGoodInCartShoppingCart(i_id, type, new RequestCallBack<String>() {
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

    /*
     * 购物车部分
     */
    public void addLvb2ShoppingCart(int i_id, final int quantity, final ModelHandler handler) {
        // Adds quantity units of item i_id to the cart on the server; quantity is final because
        // the callback reads it after the reply arrives. On status "0" the quantity goes to
        // QzAccountModel.plusShoppingCartCount before onSuccess("") is called. On any other status
        // the server's "msg" goes to onError.
        assert (null != handler);

        QzShoppingCartWebService mineWeiKeWebService = new QzShoppingCartWebService();

        mineWeiKeWebService.addLvb2ShoppingCart(i_id, quantity, new RequestCallBack<String>() {
            private WebQueryResult<String> webQueryResult;

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonResult = new JSONObject(responseInfo.result);

                    webQueryResult = new WebQueryResult<String>();
                    webQueryResult.mStatusMessage = jsonResult.optString("msg");
                    webQueryResult.mStatusCode = jsonResult.optString("status").equals("0") ? 0 : 1;
                    if (webQueryResult.mStatusCode == 1) {
                        // Unlike the purchase checks above, a non-"0" status here is an error
                        // carrying the server's msg, which is an empty string if the key is
                        // missing.
                        handler.onError(webQueryResult.mStatusMessage);
                    } else if (webQueryResult.mStatusCode == 0) {
                        // Runs only after the server accepted the add; a failed status or an
                        // unparsable reply leaves the account count untouched.
                        QzAccountModel.get().plusShoppingCartCount(quantity);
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
     * Same as addLvb2ShoppingCart but calls the exam endpoint; the status handling and the count
     * update are identical.
     */
    public void addExam2ShoppingCart(int i_id, final int quantity, final ModelHandler handler) {
        assert (null != handler);

        QzShoppingCartWebService mineWeiKeWebService = new QzShoppingCartWebService();

        mineWeiKeWebService.addExam2ShoppingCart(i_id, quantity, new RequestCallBack<String>() {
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
                        QzAccountModel.get().plusShoppingCartCount(quantity);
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
     * Same as addLvb2ShoppingCart but calls the book endpoint, with identical status handling and
     * count update.
     */
    public void addBook2ShoppingCart(int i_id, final int quantity, final ModelHandler handler) {
        assert (null != handler);

        QzShoppingCartWebService mineWeiKeWebService = new QzShoppingCartWebService();

        mineWeiKeWebService.addBook2ShoppingCart(i_id, quantity, new RequestCallBack<String>() {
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
                        QzAccountModel.get().plusShoppingCartCount(quantity);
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
     * Same as addLvb2ShoppingCart but calls the VK endpoint, with identical status handling and
     * count update.
     */
    public void addVK2ShoppingCart(int i_id, final int quantity, final ModelHandler handler) {
        assert (null != handler);

        QzShoppingCartWebService mineWeiKeWebService = new QzShoppingCartWebService();

        mineWeiKeWebService.addVK2ShoppingCart(i_id, quantity, new RequestCallBack<String>() {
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
                        QzAccountModel.get().plusShoppingCartCount(quantity);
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
     * Checks with the server whether the WeChat payment for orderId went through. Status "0" gives
     * onSuccess(""), and any other status passes "msg" to onError; the cart count is not changed.
     */
    public void isWeChatPaySuccess(String orderId, final ModelHandler handler) {
        assert (null != handler);

        QzShoppingCartWebService mineWeiKeWebService = new QzShoppingCartWebService();

        mineWeiKeWebService.isWeChatPaySuccess(orderId, new RequestCallBack<String>() {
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
     * Same status handling as isWeChatPaySuccess, but it calls the web service's weixinIfSuccess
     * rather than isWeChatPaySuccess.
     */
    public void isWeChatOnLinePaySuccess(String orderId, final ModelHandler handler) {
        assert (null != handler);

        QzShoppingCartWebService mineWeiKeWebService = new QzShoppingCartWebService();

        mineWeiKeWebService.weixinIfSuccess(orderId, new RequestCallBack<String>() {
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

    /*
     * 立即购买
     */
    public String buyVKById(int i_id, int quantity) {
        // The buy methods are synchronous and take no handler. Each returns the string the web
        // service's static method gives for the item id and quantity, with no status parsing and
        // no change to the cart count.
        return QzShoppingCartWebService.buyVKById(i_id, quantity);
    }

    public String buyExamById(int i_id, int quantity) {
        return QzShoppingCartWebService.buyExamById(i_id, quantity);
    }

    public String buyBookById(int i_id, int quantity) {
        return QzShoppingCartWebService.buyBookById(i_id, quantity);
    }

    public String buyLvbById(int i_id, int quantity) {
        return QzShoppingCartWebService.buyLvbById(i_id, quantity);
    }

    /*
     * Singleton Area
     */
    public static QzShoppingCartModel get() {
        // Lazily creates the shared instance on the first call; later calls return that same
        // object.
        if (mSingleton == null) {
            mSingleton = new QzShoppingCartModel();
        }
        return mSingleton;
    }
}
