/*
 * Requests the user's order list, a single order's detail, and whether an item has already been
 * commented on. Each method turns its int argument into text, adds it to flagged POST parameters
 * from the inherited makePostRequestParams, and sends it to a UriUtils endpoint. The outcome is
 * delivered only to the supplied RequestCallBack.
 */
package com.mibenex.thinks.net.webservices;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.mibenex.thinks.utils.UriUtils;

public class QzPersonalOrderWebService extends QzBaseWebService {

    public void getAllOrderByPage(int i_PageSize,
                                  int i_PageNumber,
                                  int i_status,
                                  RequestCallBack<String> requestCallBack){

        // The status filter i_status travels under the key "type", not "status". Page size comes
        // before page number in both the signature and the parameters.
        RequestParams paramsList =
                makePostRequestParams(true, "pageSize",String.valueOf(i_PageSize),
                                            "pageNumber", String.valueOf(i_PageNumber),
                                            "type", String.valueOf(i_status));
        sendPostRequest(
                UriUtils.setting_PersonalCenter_AllOrdersUri,
                paramsList,
                requestCallBack);
    }

    public void getOrderDetailById(int i_OrderID,
            RequestCallBack<String> requestCallBack){

        // The int order id is sent under the key "sn".
        RequestParams paramsList =
                makePostRequestParams(true, "sn",String.valueOf(i_OrderID));
        sendPostRequest(
                UriUtils.setting_PersonalCenter_OrderDetailUri,
                paramsList,
                requestCallBack);
    }

    /**
     * 是否已经评价过了
     * @param i_SN, 商品id
     */
    public void hasBeenCommentById(int i_SN,
                                  RequestCallBack<String> requestCallBack){

        // Despite the i_SN name, the value goes out under the key "id".
        RequestParams paramsList =
                makePostRequestParams(true, "id",String.valueOf(i_SN));
        sendPostRequest(
                UriUtils.setting_PersonalCenter_hasCommentUri,
                paramsList,
                requestCallBack);
    }
}
