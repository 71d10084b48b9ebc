/*
 * Fetches the user's notifications page by page and deletes a chosen set of them by id. Both are
 * POST requests built with the inherited makePostRequestParams using the true flag. The reply goes
 * only to the caller's RequestCallBack.
 */
package com.mibenex.thinks.net.webservices;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.List;
import com.mibenex.thinks.utils.UriUtils;

public class QzPersonalNotificationWebService extends QzBaseWebService {

    public void getNotificationByPage(int i_PageSize,
            int i_PageNumber,
            RequestCallBack<String> requestCallBack){

        RequestParams paramsList =
                makePostRequestParams(true,
                        "pageSize",String.valueOf(i_PageSize),
                        "pageNumber", String.valueOf(i_PageNumber));
        sendPostRequest(
                UriUtils.setting_PersonalCenter_getNotificationsUri,
                paramsList,
                requestCallBack);
    }

    public void delNotificationByIdList(List<Integer> idList,
            RequestCallBack<String> requestCallBack){

        // Comma-joins the ids without a trailing comma: [2,5,9] becomes "2,5,9". An empty list
        // sends "" rather than failing. A null element throws NullPointerException when unboxed to
        // int.
        StringBuilder params = new StringBuilder();
        for (int i = 0; i < idList.size(); i++) {
            int id = idList.get(i);
            if(i != idList.size()-1) {
                params.append(id);
                params.append(",");
            } else{
                params.append(id);
            }
        }
        RequestParams paramsList =
                makePostRequestParams(true, "ids", params.toString());
        sendPostRequest(
                UriUtils.setting_PersonalCenter_delNotificationsUri,
                paramsList,
                requestCallBack);
    }
}
