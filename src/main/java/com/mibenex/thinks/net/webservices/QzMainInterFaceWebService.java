package com.mibenex.thinks.net.webservices;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.mibenex.thinks.net.webservices.beans.GoodsType;

public class QzMainInterFaceWebService extends QzBaseWebService{
	
	public void getAdList(int pageSize,RequestCallBack<String> requestCallBack){
		
		RequestParams params = makePostRequestParams(false,
				"pageSize" , String.valueOf(pageSize)
				);
		
		sendPostRequest("mobileApi/adList.jhtml", params, requestCallBack);
	}
	
	public void getSpecialPrice(int pageSize,RequestCallBack<String> requestCallBack){
		
		RequestParams params = makePostRequestParams(false,
				"pageSize" , String.valueOf(pageSize)
				);
		
		sendPostRequest("mobileApi/activeList.jhtml", params, requestCallBack);
	}
	
	public void getSpecialPriceListByPage(int pageSize , int pageNumber,RequestCallBack<String> requestCallBack){
		
		RequestParams params = makePostRequestParams(false,
				"pageSize" , String.valueOf(pageSize),
				"pageNumber" , String.valueOf(pageNumber)
				);
		
		sendPostRequest("mobileApi/activeListPage.jhtml", params, requestCallBack);
	}
	
	/**
	 * 构造出一个过滤网址
	 * @param goodsType
	 * @return 过滤网址
	 */
	public static String getFiltrateUriByType(GoodsType goodsType){
		return getHost()+makeGetRequestUrl(false, "mobileApi/getTree.jhtml", "type", String.valueOf(goodsType));
	}
	
	
	/**
	 * 构造出一个过滤网址
	 * @param goodsType,conSortType,value
	 * @return 过滤网址
	 */
	public static String getFiltrateUriByType(GoodsType goodsType , String conSortType,int value){
		return getHost()+makeGetRequestUrl(false, "mobileApi/getTree.jhtml", "type", String.valueOf(goodsType),conSortType,String.valueOf(value));
	}
}
