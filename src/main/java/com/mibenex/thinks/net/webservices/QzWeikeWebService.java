/*
 * Builds POST requests for the video endpoints and passes them, with the caller's callback, to the
 * inherited sendPostRequest, so the response string arrives asynchronously through
 * RequestCallBack. Each method turns its numeric arguments into strings, pairs them with parameter
 * names through makePostRequestParams, and posts to a fixed UriUtils address.
 */
package com.mibenex.thinks.net.webservices;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.mibenex.thinks.net.model.QzAccountModel;
import com.mibenex.thinks.utils.OrderType;
import com.mibenex.thinks.utils.UriUtils;

public class QzWeikeWebService extends QzBaseWebService{
	/**
	 * 功能： 获取视频列表
	 * @param i_pageSize 视频的最大数量
	 */
    public void getWeikeVideo(int i_pageSize, RequestCallBack<String> requestCallBack) {
        RequestParams requestParams = makePostRequestParams(false, "pageSize", i_pageSize + "");
        sendPostRequest(UriUtils.main_WeiKeVideoUri, requestParams, requestCallBack);
    }

    //视频按分页加载视频列表
    public void getWeikeVideoByPage(OrderType orderType, int i_pageSize, int i_pageNumber, String productCategory, int productCategoryId, RequestCallBack<String> requestCallBack) {
        // productCategory sits where the other pairs put a parameter name, so the caller chooses
        // the key under which productCategoryId is sent.
        RequestParams requestParams = makePostRequestParams(false, "pageSize", i_pageSize + "", "pageNumber", i_pageNumber + "", productCategory, productCategoryId + "");
        // Only HOT and NEWLAST add an ordertype field; any other value, null included, sends the
        // request without one.
        if (orderType == OrderType.HOT) {
            requestParams.addBodyParameter("ordertype", "hot");
        } else if (orderType == OrderType.NEWLAST) {
            requestParams.addBodyParameter("ordertype", "newLast");
        }
        sendPostRequest(UriUtils.second_WeiKeVideoListUri, requestParams, requestCallBack);
    }

    public void getWeiKeVideoDetail(int i_id, RequestCallBack<String> requestCallBack) {
        RequestParams requestParams = makePostRequestParams(false, "id", i_id + "");
        sendPostRequest(UriUtils.third_WeiKeVideoDetailUri, requestParams, requestCallBack);
    }

    public void getWeikeVideoPlayUri(int i_id, RequestCallBack<String> requestCallBack) {
        // The member id is read from the QzAccountModel singleton when the method runs, so the
        // request carries whichever account is current at that moment.
        int memberId = QzAccountModel.get().getMemberId();
        RequestParams requestParams = makePostRequestParams(false, "id", i_id + "", "memberId", memberId + "");
        sendPostRequest(UriUtils.third_weikeVideoPlayUri, requestParams, requestCallBack);
    }

}
