/*
 * Requests recorded and broadcast course lists, course details, play addresses and the member info
 * of an online group. Each method builds POST parameters with the inherited makePostRequestParams
 * and posts them to a UriUtils endpoint, delivering results through the caller's RequestCallBack.
 * The list request adds optional ordering and category parameters after the paging pair. The play
 * address and member lookups pass the true flag; the list and detail requests pass false.
 */
package com.mibenex.thinks.net.webservices;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.mibenex.thinks.utils.OrderType;
import com.mibenex.thinks.utils.UriUtils;

import java.util.ArrayList;

public class QzTutorialBroadcastWebService extends QzBaseWebService {

	/**
	 *获取录播课/公开课 广播课 列表
	 * @param i_PageSize
	 * @param productCategoryId 为 -1 时传空值
	 */
	public void getTutorialBroadcastList(
			OrderType orderType,
			int i_PageSize,
			int i_PageNumber,
			String productCategory,
			int productCategoryId,
			RequestCallBack<String> requestCallBack){

		RequestParams paramsList =
				makePostRequestParams(false,
						"pageSize",String.valueOf(i_PageSize),
						"pageNumber",String.valueOf(i_PageNumber));
		// HOT adds ordertype="hot" and NEWLAST adds ordertype="newLast". Any other value,
		// including null, adds no ordertype parameter.
		if (orderType == OrderType.HOT) {
			paramsList.addBodyParameter("ordertype",  "hot");
		}else if (orderType == OrderType.NEWLAST) {
			paramsList.addBodyParameter("ordertype",  "newLast");
		}

		// The parameter key is whatever productCategory the caller names. An id of 12 sends "12"
		// under that key, while -1 sends the key with an empty value, so the key is present either
		// way.
		if (productCategoryId != -1) {
			paramsList.addBodyParameter(productCategory,
					String.valueOf(productCategoryId));
		}else {
			paramsList.addBodyParameter(productCategory,
					"");
		}
		sendPostRequest(
				UriUtils.second_TutorialBroadcastListUri,
				paramsList,
				requestCallBack);
	}

	public void getTutorialBroadcastDetail(int i_id,
			 							RequestCallBack<String> requestCallBack){

		RequestParams paramsList =
				makePostRequestParams(false,
				                  "id",String.valueOf(i_id));
              sendPostRequest(
              UriUtils.third_TutorialBroadcastDetailUri,
              paramsList,
              requestCallBack);
	}

	public void getTutorialBroadcastPlayUri(int i_id,
			 							RequestCallBack<String> requestCallBack){

		// Unlike the detail request just above, this one passes the true flag.
		RequestParams paramsList =
				makePostRequestParams(true,
				                  "id",String.valueOf(i_id));
		              sendPostRequest(
		              UriUtils.third_TutorialBroadcastPlayUri,
		              paramsList,
		              requestCallBack);
	}

	public void getCurrentGroupMemberInfo(ArrayList<Integer> mListMember,
					RequestCallBack<String> requestCallBack){

    StringBuilder stringBuilder = new StringBuilder();
    // Builds the same comma-joined form as the collection list join, e.g. [11,12] becomes "11,12".
    // The last element is appended after the loop, so mListMember must not be empty; otherwise
    // get(-1) throws IndexOutOfBoundsException.
    for (int i = 0; i < mListMember.size() -1; i++) {
        stringBuilder.append(String.valueOf(mListMember.get(i)) + ",");
    }
    stringBuilder.append(mListMember.get(mListMember.size()-1) );
    RequestParams paramsList =
            makePostRequestParams(true, "ids", stringBuilder.toString());
    sendPostRequest(
            UriUtils.third_TutorialBroadcastOnLineMemberUri,
            paramsList,
            requestCallBack);
    }

}
