/*
 * Account requests: each method packs its arguments as name/value pairs with makePostRequestParams
 * and hands them to sendPostRequest with a fixed UriUtils path. The server's reply comes back as a
 * String through the given callback. Only getAccountInfo asks for the member id, so every other
 * call here always posts.
 */
package com.mibenex.thinks.net.webservices;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.mibenex.thinks.utils.ConstantUtils;
import com.mibenex.thinks.utils.UriUtils;

public class QzAccountWebService extends QzBaseWebService{
	public void login(String username , String userpwd , RequestCallBack<String> requestCallBack){
		RequestParams params = makePostRequestParams(false,
				"username" , username,
				"password" , userpwd);
		sendPostRequest(UriUtils.main_LoginUri, params, requestCallBack);
	}
	
	public void register (String username , String userpwd , String useremail , RequestCallBack<String> cb){
		// The email goes through ConstantUtils.checkString before it is posted; the other fields
		// are sent as given.
		RequestParams params = makePostRequestParams(false,
				"username" , username,
				"password" , userpwd,
				"email" , ConstantUtils.checkString(useremail));

		sendPostRequest(UriUtils.main_RegisterUri, params, cb);
	}
	
	public void findBackPwd(String username,String useremail , RequestCallBack<String> requestCallBack){
		RequestParams params = makePostRequestParams(false,
				"username" , username,
				"email" , useremail);
		sendPostRequest(UriUtils.main_FindBackPwdUri, params, requestCallBack);
	}
	
	public void modifyPwd(String useremail,String oldUserPwd,String newUserPwd , RequestCallBack<String> requestCallBack){
		RequestParams params = makePostRequestParams(false,
				"username" , useremail,
				"oldPassword" , oldUserPwd,
				"newPassword" , newUserPwd);
		sendPostRequest(UriUtils.main_modifyPwdUri, params, requestCallBack);
	}
	public void getAccountInfo ( RequestCallBack<String> requestCallBack){
		// Passing true adds memberId. If no id is cached or stored, params is null after a login
		// redirect, and sendPostRequest drops the call without invoking the callback.
		RequestParams params = makePostRequestParams(true);
		sendPostRequest(UriUtils.main_getPersonalInfo, params, requestCallBack);
	}
	
	public void  getNewVersion ( RequestCallBack<String> requestCallBack){
		RequestParams params = makePostRequestParams(false);
		sendPostRequest(UriUtils.setting_SettingCenter_check_new_version, params, requestCallBack);
	}
}
