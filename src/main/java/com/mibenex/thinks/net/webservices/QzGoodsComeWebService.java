package com.mibenex.thinks.net.webservices;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;

public class QzGoodsComeWebService extends QzBaseWebService{
	
	public void getNotificationListByPage(int pageSize ,int pageNumber ,  RequestCallBack<String> requestCallBack){
		RequestParams params = makePostRequestParams(true,
				"pageSize" , String.valueOf(pageSize),
				"pageNumber" , String.valueOf(pageNumber)
				);
		sendPostRequest("mobileApi/productNotifyList.jhtml", params, requestCallBack);
	}
	
	public void delNotificationById (int i_id , RequestCallBack<String> requestCallBack){
		RequestParams params = makePostRequestParams(true,
				"id" , String.valueOf(i_id)
				);
		sendPostRequest("mobileApi/productNotifyDelete.jhtml", params, requestCallBack);
	}
}
