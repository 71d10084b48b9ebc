/*
 * Builds request data and sends it for all the service subclasses. Callers turn alternating
 * name/value strings into a POST body or a GET path. sendPostRequest or sendGetRequest then
 * prefixes getHost() and starts an asynchronous xUtils HttpUtils call with the callback. Both
 * builders always add platform=android, and on request they add the static memberId, which every
 * subclass shares.
 */
package com.mibenex.thinks.net.webservices;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mibenex.thinks.net.model.QzAccountModel;
import com.mibenex.thinks.utils.ActivityCollector;

public class QzBaseWebService {
	
	/**
	 * -1 means unknown. It is filled lazily from QzAccountModel and reset by destory, so the next
	 * request that needs a member id reads it again.
	 */
	protected static int memberId = -1;
	//API服务器地址：系统属性 thinks.api.host 可指向别的服务器
	public static String getHost(){
		return System.getProperty("thinks.api.host", "http://www.webservice.example/");
	}
	public static void destory(){
		memberId = -1;
	}
	/**
	 * params must hold pairs, since an odd count throws on params[i+1]. Returns null after a login
	 * redirect when a member id is needed but unknown.
	 */
	public static RequestParams makePostRequestParams(boolean isWithMemberId , String...params){
		RequestParams mRequestParams = new RequestParams();
		if(isWithMemberId){
			if(memberId == -1){
				memberId = QzAccountModel.get().getMemberId();
				if(memberId == -1){
					ActivityCollector.redirect2Login();
					return null;
				}else{
					mRequestParams.addBodyParameter("memberId", memberId+"");
				}
			}else{
				mRequestParams.addBodyParameter("memberId", memberId+"");
			}
		}
		for(int i=0;i<params.length;i+=2){
			mRequestParams.addBodyParameter(params[i], params[i+1]);
		}
		mRequestParams.addBodyParameter("platform", "android");
		
		return mRequestParams;
	}
	
	public static String makeGetRequestUrl(boolean isWithMemberId , String relativeUri , String...params){
		String mGetRequestUri = relativeUri;
		for(int i=0;i<params.length;i+=2){
			// Puts ? before the first pair and & before the rest. For example, "a/b" with
			// "type","X" and no member id gives "a/b?type=X&platform=android".
			mGetRequestUri+=i==0?"?":"&";
			mGetRequestUri+=params[i]+"="+params[i+1];
		}
		if(isWithMemberId){
			if(memberId == -1){
				memberId = QzAccountModel.get().getMemberId();
				if(memberId == -1){
					ActivityCollector.redirect2Login();
					return null;
				}else{
					if(params.length>0){
						mGetRequestUri+= "&memberId="+memberId;
					}else{
						mGetRequestUri+= "?memberId="+memberId;
					}
				}
			}else{
				
				if(params.length>0){
					mGetRequestUri+= "&memberId="+memberId;
				}else{
					mGetRequestUri+= "?memberId="+memberId;
				}
			}
			mGetRequestUri+= "&platform=android";
		}else{
			if(params.length>0){
				mGetRequestUri+= "&platform=android";
			}else{
				mGetRequestUri+= "?platform=android";
			}
		}
		
		return mGetRequestUri;
	}
	
	public static void sendPostRequest(String relativeUri , RequestParams params , RequestCallBack<String> cb){
		// A null params means nothing is sent and the callback never fires.
		if(params!=null){
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST,
					getHost() + relativeUri,
					params,
					cb);			
		}
	}
	
	public static void sendGetRequest(String relativeUri , RequestCallBack<String> cb){
		if(relativeUri!=null){
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.GET,
					getHost() + relativeUri,
					cb);
		}
	}
	
}
