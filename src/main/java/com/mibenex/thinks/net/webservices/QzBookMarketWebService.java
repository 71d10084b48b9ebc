/*
 * Book market requests cover listing, paging, detail, comments and consultations. Each builds a
 * POST body with makePostRequestParams and sends it with sendPostRequest to its own UriUtils path.
 * Reads go without a member id. Adding a consultation or a comment needs one, so those two are
 * skipped after a login redirect when no member is known.
 */
package com.mibenex.thinks.net.webservices;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.mibenex.thinks.utils.OrderType;
import com.mibenex.thinks.utils.UriUtils;

public class QzBookMarketWebService extends QzBaseWebService{
	
	public void getBookListByCount(int bookCount,RequestCallBack<String> requestCallBack){

		RequestParams params = makePostRequestParams(false,
				"pageSize" , String.valueOf(bookCount)
				);
		sendPostRequest(UriUtils.main_BookMarketUri, params, requestCallBack);
	}
	
	/**
	 * orderBy is itself the body field name and orderId is its value, so the caller picks which
	 * sort field is posted; orderBy "x" with orderId 3 posts x=3.
	 */
	public void getBookListByPage(OrderType orderType , int bookCount,int pageNumber ,String orderBy, int orderId ,RequestCallBack<String> requestCallBack){
		RequestParams params = makePostRequestParams(false,
				"pageSize" , String.valueOf(bookCount),
				"pageNumber" , String.valueOf(pageNumber),
				orderBy , String.valueOf(orderId)
				);
		// tagIds is appended after platform: 1 for HOT, 2 for NEWLAST, and nothing for any other
		// orderType. params cannot be null here because no member id is requested.
		if(orderType == OrderType.HOT){
			params.addBodyParameter("tagIds", "1");
		}else if(orderType == OrderType.NEWLAST){
			params.addBodyParameter("tagIds", "2");
		}
		sendPostRequest(UriUtils.second_BookMarketUri, params, requestCallBack);
	}

	public void getBookCommentListByPage(int bookId ,int pageSize , int pageNumber,RequestCallBack<String> requestCallBack){
		RequestParams params = makePostRequestParams(false,
				"pageSize" , String.valueOf(pageSize),
				"pageNumber" , String.valueOf(pageNumber),
				"id" , String.valueOf(bookId)
				);
		sendPostRequest(UriUtils.third_BookDetailCommentUri, params, requestCallBack);
	}
	
	/**
	 * Builds the same body as getBookCommentListByPage; only the target path differs.
	 */
	public void getBookConsultListByPage(int bookId ,int pageSize , int pageNumber,RequestCallBack<String> requestCallBack){
		RequestParams params = makePostRequestParams(false,
				"pageSize" , String.valueOf(pageSize),
				"pageNumber" , String.valueOf(pageNumber),
				"id" , String.valueOf(bookId)
				);
		sendPostRequest(UriUtils.third_BookDetailConsultUri, params, requestCallBack);
	}
	
	public void addBookConsultById(int bookId , String consultStr , RequestCallBack<String> requestCallBack){
		RequestParams params = makePostRequestParams(true,
				"content" , consultStr,
				"id" , String.valueOf(bookId)
				);
		sendPostRequest(UriUtils.third_BookDetail_addConsultUri, params, requestCallBack);
	}
	
	public void getBookDetailById(int bookId , RequestCallBack<String> requestCallBack){
		RequestParams params = makePostRequestParams(false,
				"id" , String.valueOf(bookId)
				);
		sendPostRequest(UriUtils.third_BookDetailUri, params, requestCallBack);
	}
	
	/**
	 * score is posted as the decimal text of the integer, while content and id are sent as given.
	 */
	public void addBookCommentById(int bookId,String commentsContent , int commentsScoreCount , RequestCallBack<String> requestCallBack){
		RequestParams params = makePostRequestParams(true,
				"content" , commentsContent,
				"id" , String.valueOf(bookId),
				"score" , commentsScoreCount+""
				);
		sendPostRequest(UriUtils.third_BookDetail_addcommentUri, params, requestCallBack);
	}
}
