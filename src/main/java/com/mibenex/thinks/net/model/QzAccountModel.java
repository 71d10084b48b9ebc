/*
 * Wraps the account web calls behind one shared model object and keeps the signed-in account in
 * memory. Each request method sends a QzAccountWebService call, parses the JSON reply, maps status
 * "0" to code 0 and anything else to 1, writes that code and the message into the single
 * loginResult, and reports to the caller's handler. login and getAccountInfo also fill or update
 * loginResult.mValue, which checkLogin, the getters and the setters read afterward. destory and
 * setAccountInfo replace that state directly.
 */
package com.mibenex.thinks.net.model;

import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.mibenex.thinks.net.webservices.QzAccountWebService;
import com.mibenex.thinks.net.webservices.QzBaseWebService;
import com.mibenex.thinks.net.webservices.base.WebQueryResult;
import com.mibenex.thinks.net.webservices.beans.AccountInfoBean;
import com.mibenex.thinks.net.webservices.beans.NewVersionInfoBean;
import com.mibenex.thinks.utils.CacheKeySet;
import com.mibenex.thinks.utils.CacheUtils;
import com.mibenex.thinks.utils.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public class QzAccountModel {

    /**
     * Created by the first get() call. destory clears the account but keeps this instance.
     */
    protected static QzAccountModel mSingleton = null;

    /**
     * Callbacks carry no result, so after onSuccess callers read the new state through getters
     * such as getUserInfo or getMemberId. onError receives the server "msg", a JSON exception
     * message, the transport message or a fixed text.
     */
    public interface AccountHandler {
        public void onSuccess();

        public void onError(String error);
    }

    /**
     * Shared by every request method, so mStatusCode and mStatusMessage reflect whichever reply
     * arrived last. mValue is the account itself, and null means logged out for checkLogin and the
     * getters.
     */
    private WebQueryResult<AccountInfoBean> loginResult = new WebQueryResult<AccountInfoBean>();

    protected QzAccountModel() {

    }

    /**
     * Sends the credentials. On a status-0 reply, mValue is replaced with the account parsed from
     * the reply's "data" object, and onSuccess is called only when that parse gives a bean with
     * mLoginOk set.
     */
    public void login(final String mUserName, final String mPassword, final AccountHandler handler) {
        assert mUserName != null;
        assert mPassword != null;
        assert handler != null;
        QzAccountWebService accountService = new QzAccountWebService();
        accountService.login(mUserName, mPassword, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonResult = new JSONObject(responseInfo.result);
                    loginResult.mStatusMessage = jsonResult.optString("msg");
                    // optString returns "" for a missing key, so only an explicit "0" counts as
                    // success: "0" gives 0, while "1", "-2" or a missing status all give 1.
                    loginResult.mStatusCode = jsonResult.optString("status").equals("0") ? 0 : 1;
                    // mValue is set before the status is checked. After a rejected login,
                    // checkLogin() stays true until the caller drops the account (LoginActivity
                    // and ConstantUtils.checkLogin do).
                    loginResult.mValue = new AccountInfoBean(mUserName, mPassword);

                    if (loginResult.mStatusCode == 1) {
                        loginResult.mValue.mLoginOk = false;
                        handler.onError(loginResult.mStatusMessage);
                    } else {
                        JSONObject jsonAccount = jsonResult.optJSONObject("data");
                        // The placeholder that holds the entered credentials is dropped here, and
                        // from now on mValue is whatever the parser returned.
                        loginResult.mValue = JsonParser.parseJsonObject2AccountInfoBean(jsonAccount);
                        // checkLogin() is true only if the parser returned a non-null bean, and
                        // mLoginOk then comes from the parsed data.
                        if (checkLogin() && loginResult.mValue.mLoginOk) {
                        	// Blanks the password only in the in-memory bean. The string cached on
                        	// the next line is the raw "data" JSON, so this assignment does not
                        	// change it.
                        	loginResult.mValue.str_password = "";
                            CacheUtils.putString(CacheKeySet.ACCOUNT_INFO, jsonAccount.toString());
                            handler.onSuccess();
                        } else {
                            handler.onError("登录失败");
                        }
                    }

                } catch (JSONException e) {
                    handler.onError(e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Network or HTTP failure passes the library's msg on and leaves loginResult as it
                // was.
                handler.onError(msg);
            }
        });
    }

    /**
     * Reports only success or failure. The reply's status and message overwrite loginResult while
     * mValue stays untouched, so registering does not sign the user in.
     */
    public void register(String mUserName, String mPassword, String mEmail,
            final AccountHandler handler) {
        assert mUserName != null;
        assert mPassword != null;
        assert mEmail != null;
        assert handler != null;
        QzAccountWebService accountService = new QzAccountWebService();
        accountService.register(mUserName, mPassword, mEmail, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonResult = new JSONObject(responseInfo.result);
                    loginResult.mStatusMessage = jsonResult.optString("msg");
                    loginResult.mStatusCode = jsonResult.optString("status").equals("0") ? 0 : 1;
                    if (loginResult.mStatusCode == 1) {
                        handler.onError(loginResult.mStatusMessage);
                    } else if (loginResult.mStatusCode == 0) {
                        handler.onSuccess();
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
     * Handles the reply the same way as register: status 0 calls onSuccess, anything else passes
     * the server message to onError, and mValue is not changed.
     */
    public void findBackPwd(String mUserName, String mEmail, final AccountHandler handler) {
        assert mUserName != null;
        assert mEmail != null;
        assert handler != null;
        QzAccountWebService accountService = new QzAccountWebService();
        accountService.findBackPwd(mUserName, mEmail, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonResult = new JSONObject(responseInfo.result);
                    loginResult.mStatusMessage = jsonResult.optString("msg");
                    loginResult.mStatusCode = jsonResult.optString("status").equals("0") ? 0 : 1;
                    if (loginResult.mStatusCode == 1) {
                        handler.onError(loginResult.mStatusMessage);
                    } else if (loginResult.mStatusCode == 0) {
                        handler.onSuccess();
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
     * Only the handler is asserted, so the name and passwords go to the web service as given. A
     * successful change does not update mValue.
     */
    public void modifyPwd(String username, String oldPassword, String nPassword,
            final AccountHandler handler) {
        assert handler != null;
        QzAccountWebService accountService = new QzAccountWebService();
        accountService.modifyPwd(username, oldPassword, nPassword, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonResult = new JSONObject(responseInfo.result);
                    loginResult.mStatusMessage = jsonResult.optString("msg");
                    loginResult.mStatusCode = jsonResult.optString("status").equals("0") ? 0 : 1;
                    if (loginResult.mStatusCode == 1) {
                        handler.onError(loginResult.mStatusMessage);
                    } else if (loginResult.mStatusCode == 0) {
                        handler.onSuccess();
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
     * Refreshes two fields of the current account from the server. mValue must be non-null,
     * because the success branch writes into it rather than replacing it.
     */
    public void getAccountInfo(final AccountHandler handler) {
        assert handler != null;
        QzAccountWebService accountService = new QzAccountWebService();
        accountService.getAccountInfo(new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonResult = new JSONObject(responseInfo.result);
                    loginResult.mStatusMessage = jsonResult.optString("msg");
                    loginResult.mStatusCode = jsonResult.optString("status").equals("0") ? 0 : 1;
                    if (loginResult.mStatusCode == 1) {
                        handler.onError(loginResult.mStatusMessage);
                    } else if (loginResult.mStatusCode == 0) {
                        
                        JSONObject jsonAccount = jsonResult.optJSONObject("data");
                        if(jsonAccount != null){
                            // Copies only the signature and cart count, so the other fields of the
                            // fresh bean are dropped and the rest of mValue keeps its login-time
                            // values.
                            AccountInfoBean infoBean = JsonParser.parseJsonObject2AccountInfoBean(jsonAccount);
                            loginResult.mValue.str_tlsSigature = infoBean.str_tlsSigature;
                            loginResult.mValue.i_shoppingCartCount = infoBean.i_shoppingCartCount;
                            handler.onSuccess();
                        }else{
                            // A status-0 reply without a "data" object is reported with a fixed
                            // failure text.
                            handler.onError("获取信息失败");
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
     * Reports through QzBaseModel.ModelHandler, so onSuccess receives the parsed
     * NewVersionInfoBean. It still writes its status into the shared loginResult but leaves mValue
     * alone.
     */
    public void getNewVersion(final QzBaseModel.ModelHandler handler) {
        assert handler != null;
        QzAccountWebService accountService = new QzAccountWebService();
        accountService.getNewVersion(new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonResult = new JSONObject(responseInfo.result);
                    loginResult.mStatusMessage = jsonResult.optString("msg");
                    loginResult.mStatusCode = jsonResult.optString("status").equals("0") ? 0 : 1;
                    if (loginResult.mStatusCode == 1) {
                        handler.onError(loginResult.mStatusMessage);
                    } else if (loginResult.mStatusCode == 0) {
                        JSONObject jsonAccount = jsonResult.optJSONObject("data");
                        if(jsonAccount != null){
                            NewVersionInfoBean infoBean = JsonParser.parseJsonObject2NewVersionInfoBean(jsonAccount);
                            handler.onSuccess(infoBean);
                        }else{
                            handler.onError("获取信息失败");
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
    public static QzAccountModel get() {
        if (mSingleton == null) {
            mSingleton = new QzAccountModel();
        }
        return mSingleton;
    }

    /**
     * Returns the stored bean itself and blanks its password first, so the stored account's
     * password is cleared too. mValue must be non-null.
     */
    public AccountInfoBean getUserInfo() {
        AccountInfoBean infoBean = loginResult.mValue;
    	infoBean.str_password = "";
    	return infoBean;
    }
    
    /**
     * Logs out by replacing the whole result and clearing the member id cached for requests. The
     * getters then return their empty values (-1 or "").
     */
    public void destory() {
        loginResult = new WebQueryResult<AccountInfoBean>();
        QzBaseWebService.destory();
    }

    /**
     * True whenever mValue is non-null, including after a rejected login until it is dropped.
     */
    public boolean checkLogin() {
        return loginResult.mValue != null;
    }

    public int getMemberId() {
        return loginResult.mValue == null ? -1 : loginResult.mValue.i_id;
    }

    public String getUserName() {
        return loginResult.mValue == null ? "" : loginResult.mValue.str_username;
    }
    
    /**
     * -1 means logged out, while a logged-in count of 0 is returned as 0.
     */
    public int getShoppingCartCount() {
        return checkLogin() ? loginResult.mValue.i_shoppingCartCount : -1;
    }
    
    public int getShoppintCartId() {
        return checkLogin() ? loginResult.mValue.i_cartId : -1;
    }
    
    public String getUserSignature() {
        String str_userSignature = "";
        if (checkLogin()) {
            str_userSignature = loginResult.mValue.str_tlsSigature;
        }
        return str_userSignature;
    }

    /**
     * Adds quantity, so a negative value lowers the count: 3 plus 2 gives 5, and 3 plus -1 gives
     * 2. mValue must be non-null.
     */
    public void plusShoppingCartCount(int quantity) {
      loginResult.mValue.i_shoppingCartCount += quantity;
    }
    
    public void setUserSignature(String str_userSignature){
        // TextUtils.isEmpty is true for both null and "", so neither can overwrite a stored
        // signature, and nothing is stored while logged out.
        if (checkLogin() && !TextUtils.isEmpty(str_userSignature)) {
            loginResult.mValue.str_tlsSigature = str_userSignature;
        }
    }

	/**
	 * Replaces mValue without a server call. Passing null makes checkLogin false but, unlike
	 * destory, leaves the status fields and QzBaseWebService as they are.
	 */
	public void setAccountInfo(AccountInfoBean infoBean) {
		loginResult.mValue = infoBean;
	}
}
