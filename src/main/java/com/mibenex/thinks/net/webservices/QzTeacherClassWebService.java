/*
 * Loads teacher listings: a short list for the home page, a paged list, and one teacher's
 * micro-course and broadcast-course lists. Each method builds POST parameters with the inherited
 * makePostRequestParams and posts them to a UriUtils endpoint. Only the paged list picks its flag
 * at call time, from QzAccountModel's login check; the other methods pass false. Results reach the
 * caller solely through the RequestCallBack.
 */
package com.mibenex.thinks.net.webservices;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.mibenex.thinks.net.model.QzAccountModel;
import com.mibenex.thinks.utils.UriUtils;

public class QzTeacherClassWebService extends QzBaseWebService {

	/**
	 *获取首页老师列表
	 * @param i_PageSize
	 */
	public void getTeacherClass(int i_PageSize,
			RequestCallBack<String> requestCallBack){

	    // Only pageSize is sent, with no page number, so this always asks for a single leading
	    // slice.
	    RequestParams paramsList = 
                makePostRequestParams(false, 
                                "pageSize" , String.valueOf(i_PageSize));
		sendPostRequest(
				UriUtils.main_TeacherClassUri,
				paramsList, 
				requestCallBack);
	}

	public void getTeacherClassByPage(int i_pageSize,
									 int i_pageNumber,
									 RequestCallBack<String> requestCallBack){

		RequestParams paramsList = null;
    	// Sends the true flag when checkLogin() returns true and false otherwise. pageSize and
    	// pageNumber are identical in both branches.
    	if(QzAccountModel.get().checkLogin()){
		paramsList =
				makePostRequestParams(true, 
									  "pageSize",String.valueOf(i_pageSize),
									  "pageNumber",String.valueOf(i_pageNumber));
    	}else{
			paramsList =
					makePostRequestParams(false, 
										  "pageSize",String.valueOf(i_pageSize),
										  "pageNumber",String.valueOf(i_pageNumber));
    	}
		sendPostRequest(
				UriUtils.second_TeacherClassUri,
				paramsList,
				requestCallBack);
	}

	/**
	 *根据老师id获取微课列表
	 * @param i_TeacherID
	 */
	public void getTeacherClassWeiKeList(int i_TeacherID,
										 int i_PageSize,
										 int i_pageNumber,
			 							RequestCallBack<String> requestCallBack){

		// Shares third_TeacherClassUri with the broadcast list below. Only the fixed "type" value
		// differs: "vk" here and "lvb" there. That value is what selects the kind of course
		// returned.
		RequestParams paramsList =
                       makePostRequestParams(false,
                    		   				 "id",String.valueOf(i_TeacherID),
                    		   				 "pageSize", String.valueOf(i_PageSize),
                    		   				 "pageNumber", String.valueOf(i_pageNumber),
        				                          "type", "vk");
		sendPostRequest(
		               UriUtils.third_TeacherClassUri,
		               paramsList,
		               requestCallBack);
	}

	/**
	 *根据老师id获取录播课广播课列表
	 * @param i_TeacherID
	 */
	public void getTeacherClassTutorialBroadcastList(int i_TeacherID,
			 										  int i_PageSize,
			 										  int i_pageNumber,
														  RequestCallBack<String> requestCallBack){

		RequestParams paramsList =
                       makePostRequestParams(false,
                    		   				  "id",String.valueOf(i_TeacherID),
                    		   				  "pageSize",String.valueOf(i_PageSize),
                    		   				  "pageNumber",String.valueOf(i_pageNumber),
        				                          "type", "lvb");
		sendPostRequest(
		               UriUtils.third_TeacherClassUri,
		               paramsList,
		               requestCallBack);
	}





}
