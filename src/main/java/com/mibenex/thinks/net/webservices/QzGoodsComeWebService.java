/*
 * Member-only requests for goods-arrival notifications: a paged list and deletion by id. Each
 * posts through makePostRequestParams with the member id and then sendPostRequest. When no member
 * is known, both redirect to login and send nothing.
 */
package com.mibenex.thinks.net.webservices;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.mibenex.thinks.utils.UriUtils;

public class QzGoodsComeWebService extends QzBaseWebService{
	
	public void getNotificationListByPage(int pageSize ,int pageNumber ,  RequestCallBack<String> requestCallBack){
		RequestParams params = makePostRequestParams(true,
				"pageSize" , String.valueOf(pageSize),
				"pageNumber" , String.valueOf(pageNumber)
				);
		sendPostRequest(UriUtils.setting_PersonalCenter_GoodsComeNotificationListUri, params, requestCallBack);
	}
	
	public void delNotificationById (int i_id , RequestCallBack<String> requestCallBack){
		RequestParams params = makePostRequestParams(true,
				"id" , String.valueOf(i_id)
				);
		sendPostRequest(UriUtils.setting_PersonalCenter_DelGoodsComeNotificationUri, params, requestCallBack);
	}
}
