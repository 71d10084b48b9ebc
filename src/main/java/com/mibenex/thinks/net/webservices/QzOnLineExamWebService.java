/*
 * Online exam requests that need no login. Summary info, a sorted paged exam list and one exam's
 * details are posted without a member id. getOnLineExamDetailUriById builds a full GET address for
 * the same detail instead of sending anything.
 */
package com.mibenex.thinks.net.webservices;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.mibenex.thinks.net.webservices.beans.ExamItemBean;
import com.mibenex.thinks.utils.UriUtils;

public class QzOnLineExamWebService extends QzBaseWebService{
	
	public void getOnOnLineTestInfo (RequestCallBack<String> requestCallBack){
		RequestParams params = makePostRequestParams(false);
		sendPostRequest(UriUtils.second_OnLineTestUri, params, requestCallBack);
	}
	
	public void getOnLineExamListByPage(int pageSize , int pageNumber , ExamItemBean.PaperType type ,String orderBy ,int orderId,RequestCallBack<String> requestCallBack){
		// orderBy names the sort field and orderId is its value. type is posted as
		// String.valueOf(type), so a null type sends "null".
		RequestParams params = makePostRequestParams(false,
				orderBy , orderId+"",
				"pageSize" , String.valueOf(pageSize),
				"pageNumber" , String.valueOf(pageNumber),
				"type" , String.valueOf(type)
				);
		sendPostRequest(UriUtils.second_OnLineExamUri, params, requestCallBack);
	}
	public void getOnLineExamDetailById(int i_id ,RequestCallBack<String> requestCallBack ){
		
		RequestParams params = makePostRequestParams(false,
				"id" , String.valueOf(i_id)
				);
		sendPostRequest(UriUtils.third_OnLineExamDetailUri, params, requestCallBack);
	}
	
	public static String getOnLineExamDetailUriById(int i_id){
		
		return getHost()+makeGetRequestUrl(false, UriUtils.third_OnLineExamDetailWebViewUri, "id" , String.valueOf(i_id));
	}
}
