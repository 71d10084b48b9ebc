package com.mibenex.thinks.net.webservices;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.mibenex.thinks.net.webservices.beans.ExamItemBean;

public class QzOnLineExamWebService extends QzBaseWebService{
	
	public void getOnOnLineTestInfo (RequestCallBack<String> requestCallBack){
		RequestParams params = makePostRequestParams(false);
		sendPostRequest("mobileExamApi/getCateMemu.jhtml", params, requestCallBack);
	}
	
	public void getOnLineExamListByPage(int pageSize , int pageNumber , ExamItemBean.PaperType type ,String orderBy ,int orderId,RequestCallBack<String> requestCallBack){
		RequestParams params = makePostRequestParams(false,
				orderBy , orderId+"",
				"pageSize" , String.valueOf(pageSize),
				"pageNumber" , String.valueOf(pageNumber),
				"type" , String.valueOf(type)
				);
		sendPostRequest("mobileExamApi/examPaperListPage.jhtml", params, requestCallBack);
	}
	public void getOnLineExamDetailById(int i_id ,RequestCallBack<String> requestCallBack ){
		
		RequestParams params = makePostRequestParams(false,
				"id" , String.valueOf(i_id)
				);
		sendPostRequest("mobileExamApi/examPaperContent.jhtml", params, requestCallBack);
	}
	
	public static String getOnLineExamDetailUriById(int i_id){
		
		return getHost()+makeGetRequestUrl(false, "mobileExamApi/ioscontent.jhtml", "id" , String.valueOf(i_id));
	}
}
