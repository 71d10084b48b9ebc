/*
 * Delivery-address requests for the logged-in member: list, add, delete, modify and area lookup.
 * Every call requests the member id, so with no known member the user is redirected to login and
 * nothing is posted. Add and modify copy the same ChargeLocationItemBean fields into the body, and
 * modify also sends i_id to name the entry being changed.
 */
package com.mibenex.thinks.net.webservices;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.mibenex.thinks.net.webservices.beans.ChargeLocationItemBean;
import com.mibenex.thinks.utils.UriUtils;

public class QzChargeLocationWebService extends QzBaseWebService{
	
	/**
	 * pageIndex is posted under the name pageNumber, as in the other paged calls.
	 */
	public void getChargeLocationListByPage(int pageSize ,int pageIndex,RequestCallBack<String> requestCallBack){

		RequestParams params = makePostRequestParams(true,
				"pageSize" , String.valueOf(pageSize),
				"pageNumber" , String.valueOf(pageIndex)
				);
		sendPostRequest(UriUtils.setting_PersonalCenter_ChargeLocationListUri, params, requestCallBack);
	}
	
	/**
	 * bean must be non-null because its fields are read straight into the pair list.
	 * isDefaultAddress becomes text through String.valueOf and areaId through string
	 * concatenation.
	 */
	public void addChargeLocationByItemBean(ChargeLocationItemBean bean,RequestCallBack<String> requestCallBack){
		RequestParams params = makePostRequestParams(true,
				"consignee" , bean.str_consignee,
				"address" , bean.str_address,
				"zipCode" , bean.str_postcode,
				"mobile" , bean.str_receiving_phone,
				"isDefault" , String.valueOf(bean.isDefaultAddress),
				"areaId" , ""+bean.areaId
				);
		sendPostRequest(UriUtils.setting_PersonalCenter_AddChargeLocationUri, params, requestCallBack);
	}
	
	public void delChargeLocationById(int item_id,RequestCallBack<String> requestCallBack){

		RequestParams params = makePostRequestParams(true,
				"id" , String.valueOf(item_id)
				);
		
		sendPostRequest(UriUtils.setting_PersonalCenter_DelChargeLocationUri, params, requestCallBack);
	}
	
	public void modifyChargeLocationByItemBean(ChargeLocationItemBean bean,RequestCallBack<String> requestCallBack){
		RequestParams params = makePostRequestParams(true,
				"consignee" , bean.str_consignee,
				"address" , bean.str_address,
				"zipCode" , bean.str_postcode,
				"mobile" , bean.str_receiving_phone,
				"isDefault" , String.valueOf(bean.isDefaultAddress),
				"id" , String.valueOf(bean.i_id),
				"areaId" , ""+bean.areaId
				);
		sendPostRequest(UriUtils.setting_PersonalCenter_ModifyChargeLocationUri, params, requestCallBack);
	}
	
	public void getLocationAreaById(int i_id,RequestCallBack<String> requestCallBack){
		RequestParams params = makePostRequestParams(true,
				"id" , String.valueOf(i_id)
				);
		sendPostRequest(UriUtils.setting_PersonalCenter_ModifyChargeLocationGetAreaUri, params, requestCallBack);
	}
}
