/*
 * Runs keyword searches: a paged result list and an autocomplete list for a goods type. Both build
 * POST parameters with the false flag through the inherited makePostRequestParams and post them to
 * UriUtils search endpoints. Replies go to the caller's callback.
 */
package com.mibenex.thinks.net.webservices;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.mibenex.thinks.net.webservices.beans.GoodsType;
import com.mibenex.thinks.utils.UriUtils;

public class QzSearchWebService extends QzBaseWebService {

	/**
	 * 分页获取相关数据
	 */
	public void getInfoByPage(String keywordString,
			GoodsType type,
			int i_pageNumber, 
			int i_pageSize,
			RequestCallBack<String> requestCallBack){

		// The signature takes pageNumber before pageSize, the reverse of the other services here,
		// so callers must watch argument order. The goods type is sent under "indexType".
		RequestParams paramsList = makePostRequestParams(false,
						"keyword", keywordString,
						"indexType", String.valueOf(type),
						"pageNumber", String.valueOf(i_pageNumber),
						"pageSize", String.valueOf(i_pageSize));
				sendPostRequest(
						UriUtils.search_keyWordsUri,
						paramsList,
						requestCallBack);
	}

	/**
	 *根据关键字获取搜索列表数据
	 */
	public void getSearchAuto(String keyword,
			GoodsType type,
			RequestCallBack<String> requestCallBack){

		// Here the same goods type is sent under the key "type", not "indexType" as in the paged
		// search.
		RequestParams paramsList =
                       makePostRequestParams(false,
        				                          "keyword", keyword,
        				                          "type", String.valueOf(type));
		sendPostRequest(
                       UriUtils.search_AutoUri,
                       paramsList,
                       requestCallBack);
	}
}
