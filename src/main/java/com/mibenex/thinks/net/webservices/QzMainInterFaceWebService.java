/*
 * Home-screen queries and filter links. Three POST calls fetch ads and special-price lists without
 * a member id. The static getFiltrateUriByType overloads instead build a full GET address from
 * getHost and makeGetRequestUrl for the caller to load, and send nothing themselves.
 */
package com.mibenex.thinks.net.webservices;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.mibenex.thinks.net.webservices.beans.GoodsType;
import com.mibenex.thinks.utils.UriUtils;

public class QzMainInterFaceWebService extends QzBaseWebService{
	
	public void getAdList(int pageSize,RequestCallBack<String> requestCallBack){
		
		RequestParams params = makePostRequestParams(false,
				"pageSize" , String.valueOf(pageSize)
				);
		
		sendPostRequest(UriUtils.main_AdListUri, params, requestCallBack);
	}
	
	public void getSpecialPrice(int pageSize,RequestCallBack<String> requestCallBack){
		
		RequestParams params = makePostRequestParams(false,
				"pageSize" , String.valueOf(pageSize)
				);
		
		sendPostRequest(UriUtils.main_SpecialPriceUri, params, requestCallBack);
	}
	
	public void getSpecialPriceListByPage(int pageSize , int pageNumber,RequestCallBack<String> requestCallBack){
		
		RequestParams params = makePostRequestParams(false,
				"pageSize" , String.valueOf(pageSize),
				"pageNumber" , String.valueOf(pageNumber)
				);
		
		sendPostRequest(UriUtils.second_SpecialPriceUri, params, requestCallBack);
	}
	
	/**
	 * 构造出一个过滤网址
	 * @param goodsType
	 * @return 过滤网址
	 */
	public static String getFiltrateUriByType(GoodsType goodsType){
		// String.valueOf uses goodsType's toString, or "null" when it is null. The result is host
		// plus path plus "?type=…&platform=android".
		return getHost()+makeGetRequestUrl(false, UriUtils.second_FiltrateUri, "type", String.valueOf(goodsType));
	}
	
	
	/**
	 * 构造出一个过滤网址
	 * @param goodsType,conSortType,value
	 * @return 过滤网址
	 */
	public static String getFiltrateUriByType(GoodsType goodsType , String conSortType,int value){
		// conSortType becomes a query key with value as its value, placed after type; key "s" with
		// value 2 adds "&s=2" before platform.
		return getHost()+makeGetRequestUrl(false, UriUtils.second_FiltrateUri, "type", String.valueOf(goodsType),conSortType,String.valueOf(value));
	}
}
