/*
 * Fetches one-to-one teacher course listings and details, and builds the detail page URL. The
 * request methods post parameters built with the false flag to UriUtils endpoints and deliver
 * results through the callback. The static method only assembles a GET URL with makeGetRequestUrl
 * and sends nothing.
 */
package com.mibenex.thinks.net.webservices;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.mibenex.thinks.net.webservices.beans.TeacherP2PItemBean;
import com.mibenex.thinks.utils.UriUtils;

public class QzTeacherP2PWebService extends QzBaseWebService {

	/**
	 * 获取首页课程列表
	 * @param count
	 */
	public void getTeacherP2PByCount(int count, RequestCallBack<String> requestCallBack){

		// The count argument is sent as "pageSize", with no page number.
		RequestParams paramsList = 
				makePostRequestParams(false, "pageSize" , String.valueOf(count));
		sendPostRequest(
				UriUtils.main_TeacherP2PUri, 
				paramsList, 
				requestCallBack);
	}


	/**
	 * 分页获取
	 * @param newType 要传递
	 * @param i_pageSize
	 * @param i_pageNumber
	 */
	public void getTeacherP2PByPage(TeacherP2PItemBean.CourseType newType,
									int i_pageSize,
									int i_pageNumber,
									RequestCallBack<String> requestCallBack){

		// productCategoryId is always sent as "-1" here, whatever the caller wants. The course
		// type goes as String.valueOf(newType), so a null type becomes "null".
		RequestParams paramsList =  makePostRequestParams(false,
										"pageSize", String.valueOf(i_pageSize),
										"pageNumber", String.valueOf(i_pageNumber),
										"productCategoryId", "-1",
                                        "courseType", String.valueOf(newType));
                      sendPostRequest(
                                      UriUtils.second_TeacherP2PUri,
                                      paramsList,
                                      requestCallBack);

	}

    /**
     * 获取课程详情页面的uri地址
     * @param i_id
     * @param tag 为 -1 时不传递
     */
    public static String  getTeacherP2PDetailUriById(int i_id, int tag){

        String uri ;
        // A tag of -1 means "no tag": (10, -1) passes only id="10", while (10, 3) also passes
        // tag="3".
        if (tag == -1){
            uri = QzBaseWebService.makeGetRequestUrl(false,
                    UriUtils.third_TeacherP2PUri,
                    "id",String.valueOf(i_id));
        } else {
            uri = QzBaseWebService.makeGetRequestUrl(false,
                    UriUtils.third_TeacherP2PUri,
                    "id",String.valueOf(i_id), "tag", String.valueOf(tag));
        }
        return uri;
    }

	/**
	 * 获取首页某个id课程的详情
	 * @param i_ID
     */
	public void getItemDetailById(String  i_ID, RequestCallBack<String> requestCallBack){
		
		// The id is already a String and is passed through without conversion.
		RequestParams paramsList = 
				makePostRequestParams(false, "id", i_ID);
				sendPostRequest(
						UriUtils.third_TeacherP2PItemDetailUri, 
						paramsList, 
						requestCallBack);
	}

}
