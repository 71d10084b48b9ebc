/*
 * Course schedule requests for the logged-in member: a paged course list, a timetable for a set of
 * days, and a teacher's details. All are posted with the member id through sendPostRequest.
 */
package com.mibenex.thinks.net.webservices;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import com.mibenex.thinks.utils.UriUtils;

public class QzMineCourseScheduleWebService extends QzBaseWebService{
	
	public void getCourseListByPage(int pageSize ,int pageIndex,RequestCallBack<String> requestCallBack){

		RequestParams params = makePostRequestParams(true,
				"pageSize" , String.valueOf(pageSize),
				"pageNumber" , String.valueOf(pageIndex)
				);
		sendPostRequest(UriUtils.setting_PersonalCenter_MineCourseGetCourseListUri, params, requestCallBack);
	}

	/**
	 * Joins days with commas into one froms field, so ["a","b","c"] gives "a,b,c". days must hold
	 * at least one entry; an empty list reaches days.get(-1) and throws IndexOutOfBoundsException.
	 */
	public void getCourseTableByMonth(ArrayList<String> days,RequestCallBack<String> requestCallBack){
		StringBuilder str_date = new StringBuilder();
		for(int i=0;i<days.size()-1;i++){
			str_date.append(days.get(i)+",");
		}
		str_date.append(days.get(days.size()-1));
		RequestParams params = makePostRequestParams(true,
				"froms" , str_date.toString()
				);
		sendPostRequest(UriUtils.setting_PersonalCenter_MineCourseGetCourseTableUri, params, requestCallBack);
	}
	
	public void getTeacherInfoUri(int teacherid,RequestCallBack<String> requestCallBack){

		RequestParams params = makePostRequestParams(true,
				"id" , String.valueOf(teacherid)
				);
		sendPostRequest(UriUtils.setting_PersonalCenter_MineLvb_TeacherInfoUri, params, requestCallBack);
	}
}
