package com.mibenex.thinks.net.webservices;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.mibenex.thinks.utils.ConstantUtils;

public class QzAccountWebService extends QzBaseWebService{
	public void login(String username , String userpwd , RequestCallBack<String> requestCallBack){
		RequestParams params = makePostRequestParams(false,
				"username" , username,
				"password" , userpwd);
		sendPostRequest("mobileApi/login.jhtml", params, requestCallBack);
	}
	
	public void register (String username , String userpwd , String useremail , RequestCallBack<String> cb){
		RequestParams params = makePostRequestParams(false,
				"username" , username,
				"password" , userpwd,
				"email" , ConstantUtils.checkString(useremail));

		sendPostRequest("mobileApi/register.jhtml", params, cb);
	}
	
	public void findBackPwd(String username,String useremail , RequestCallBack<String> requestCallBack){
		RequestParams params = makePostRequestParams(false,
				"username" , username,
				"email" , useremail);
		sendPostRequest("mobileApi/find.jhtml", params, requestCallBack);
	}
	
	public void modifyPwd(String useremail,String oldUserPwd,String newUserPwd , RequestCallBack<String> requestCallBack){
		RequestParams params = makePostRequestParams(false,
				"username" , useremail,
				"oldPassword" , oldUserPwd,
				"newPassword" , newUserPwd);
		sendPostRequest("mobileApi/reset.jhtml", params, requestCallBack);
	}
	public void getAccountInfo ( RequestCallBack<String> requestCallBack){
		RequestParams params = makePostRequestParams(true);
		sendPostRequest("mobileApi/findCartQuantity.jhtml", params, requestCallBack);
	}
	
	public void  getNewVersion ( RequestCallBack<String> requestCallBack){
		RequestParams params = makePostRequestParams(false);
		sendPostRequest("mobileVersion/getVersion.jhtml", params, requestCallBack);
	}
}
