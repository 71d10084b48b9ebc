/*
 * Fetches the logged-in member's exam papers page by page, posting pageSize, pageNumber and the
 * member id. When no member id is known, the user is sent to login and no request goes out.
 */
package com.mibenex.thinks.net.webservices;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.mibenex.thinks.utils.UriUtils;

public class QzMineExamCenterWebService extends QzBaseWebService{
	
	public void getMinePaperListByPage(int pageSize ,int pageNumber ,  RequestCallBack<String> requestCallBack){
		RequestParams params = makePostRequestParams(true,
				"pageSize" , String.valueOf(pageSize),
				"pageNumber" , String.valueOf(pageNumber)
				);
		sendPostRequest(UriUtils.setting_PersonalCenter_MineExamGetExamListUri, params, requestCallBack);
	}
	
}
