/*
 * Builds and sends POST requests for a user's profile, points, collections and subscriptions. Each
 * method packs its arguments as text key/value pairs through the inherited makePostRequestParams.
 * It then hands those pairs, a UriUtils endpoint and the caller's RequestCallBack to
 * sendPostRequest. No method reads the reply; it reaches the caller only through that callback.
 * Methods taking an id list first join it into one comma-separated "ids" value. Only the
 * subscription list request chooses its flag at call time, from QzAccountModel's login check;
 * every other method here passes true.
 */
package com.mibenex.thinks.net.webservices;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.mibenex.thinks.net.model.QzAccountModel;
import com.mibenex.thinks.net.webservices.beans.GoodsType;
import com.mibenex.thinks.utils.UriUtils;

import java.util.List;

public class QzPersonalCenterWebService extends QzBaseWebService {

    /**
     * Takes no id despite its name. The request carries only what makePostRequestParams adds for
     * the true flag, so the server must tell whose profile is meant from that alone.
     */
    public void getPersonalInfoById(
            RequestCallBack<String> requestCallBack){

        RequestParams paramsList = makePostRequestParams(true);
        sendPostRequest(
                UriUtils.setting_PersonalCenterUri,
                paramsList,
                requestCallBack);
    }

    public void getPersonalPointsById(
            RequestCallBack<String> requestCallBack){

        RequestParams paramsList = makePostRequestParams(true);
        sendPostRequest(
                UriUtils.setting_PersonalCenter_PointsUri,
                paramsList,
                requestCallBack);
    }

    /**
     * 加入个人收藏
     * @param i_ID 内容id
     * @param type 类型
     */
    public void addIntoPersonalCollectionById(int i_ID,
            GoodsType type,
            RequestCallBack<String> requestCallBack){

        // The type is sent as String.valueOf(type), which is its toString() text, or "null" when
        // type is null. The check and cancel calls below send the same id/type pair, so a caller
        // should pass the same GoodsType to all three for one item.
        RequestParams paramsList =
                makePostRequestParams(true,
                        "id",String.valueOf(i_ID),
                        "type", String.valueOf(type));
        sendPostRequest(
                UriUtils.collection_addIntoCollectionUri,
                paramsList,
                requestCallBack);
    }
    
    /**
     * 判断是否在个人收藏列表里
     */
    public void isItInPersonalCollectionById(int i_ID,
                                                   GoodsType type,
                                                   RequestCallBack<String> requestCallBack){

      // Identical to the add request except for the endpoint. The yes/no answer arrives only in
      // the body handed to requestCallBack.
      RequestParams paramsList =
              makePostRequestParams(true,
                      "id",String.valueOf(i_ID) ,
                      "type", String.valueOf(type));
      sendPostRequest(
              UriUtils.collection_isItInCollectionUri,
              paramsList,
              requestCallBack);
    }

    public void canclePersonalCollectionById(int i_ID,
            GoodsType type,
            RequestCallBack<String> requestCallBack){

        RequestParams paramsList =
                makePostRequestParams(true,
                        "id",String.valueOf(i_ID),
                        "type", String.valueOf(type));
        sendPostRequest(
                UriUtils.collection_cancleCollectionUri,
                paramsList,
                requestCallBack);
    }

    /**
     * Paging arguments arrive as (pageSize, pageNumber) and are sent under those two keys. The
     * collectionType argument filters the list and is sent under "type".
     */
    public void getPersonalCollectionListByType(int i_PageSize,
            int i_PageNumber,
            GoodsType collectionType,
            RequestCallBack<String> requestCallBack){

        RequestParams paramsList =
                makePostRequestParams(true,
                        "pageSize", String.valueOf(i_PageSize),
                        "pageNumber",String.valueOf(i_PageNumber),
                        "type", String.valueOf(collectionType));
        sendPostRequest(
                UriUtils.collection_mineCollectionUri,
                paramsList,
                requestCallBack);
    }

    public void cancleAllPersonalCollectionByIdList(List<Integer> idList,
            GoodsType type,
            RequestCallBack<String> requestCallBack){

        // Joins the ids with commas and no trailing comma. For [3,7,9] the loop runs for i=0 and
        // i=1, appending "3," and "7,". The line after the loop then appends "9", giving "3,7,9".
        StringBuilder str_builder = new StringBuilder();
        for (int i = 0; i < idList.size() -1; i++) {
            str_builder.append(String.valueOf(idList.get(i)) +",");
        }
        // The last element is appended outside the loop, so idList must hold at least one id. An
        // empty list makes idList.get(-1) throw IndexOutOfBoundsException. A one-element list [5]
        // skips the loop and yields "5".
        str_builder.append(""+ idList.get(idList.size()-1));

        RequestParams paramsList =
                makePostRequestParams(true,
                        "ids", str_builder.toString(),
                        "type", String.valueOf(type));
        sendPostRequest(
                UriUtils.collection_cancleAllCollectionUri,
                paramsList,
                requestCallBack);
    }

    public void addIntoPersonalSubscriptionById(int i_ID,
            RequestCallBack<String> requestCallBack){

        // Subscriptions are keyed by id alone; unlike the collection calls, no type is sent.
        RequestParams paramsList =
                makePostRequestParams(true, "id", String.valueOf(i_ID));
        sendPostRequest(
                UriUtils.subscription_addIntoSubscriptionUri,
                paramsList,
                requestCallBack);
    }
    
    public void isItInPersonalSubscriptionById(int i_ID,
            RequestCallBack<String> requestCallBack){

      RequestParams paramsList =
              makePostRequestParams(true, "id", String.valueOf(i_ID));
      sendPostRequest(
              UriUtils.subscription_isItInSubscriptionUri,
              paramsList,
              requestCallBack);
  }

    public void canclePersonalOneSubscriptionById(int i_ID,
            RequestCallBack<String> requestCallBack){

        RequestParams paramsList =
                makePostRequestParams(true, "id", String.valueOf(i_ID));
        sendPostRequest(
                UriUtils.subscription_cancleOneSubscriptionUri,
                paramsList,
                requestCallBack);
    }

    public void canclePersonalMutilSubscriptionById (
            List<Integer> idList,
            RequestCallBack<String> requestCallBack) {

        // This join checks each index instead of handling the last element apart. An empty list
        // therefore sends an empty "ids" value rather than throwing, and [4,8] gives "4,8". Each
        // element is unboxed to int, so a null element throws NullPointerException.
        StringBuilder params = new StringBuilder();
        for (int i = 0; i < idList.size(); i++) {
            int id = idList.get(i);
            if(i != idList.size()-1) {
                params.append(id);
                params.append(",");
            } else{
                params.append(id);
            }
        }
        RequestParams paramsList =
                makePostRequestParams(true,
                        "ids", params.toString());
        sendPostRequest(
                UriUtils.subscription_cancleMutilSubscriptionUri,
                paramsList,
                requestCallBack);
    }
    
    public void getPersonalSubscriptionListById(int i_PageSize,
                                                int i_PageNumber,
			RequestCallBack<String> requestCallBack){

    	RequestParams paramsList = null;
    	// The flag passed to makePostRequestParams mirrors checkLogin(): true when it returns
    	// true, false otherwise. pageSize and pageNumber are sent the same way in both branches.
    	if(QzAccountModel.get().checkLogin()){
    	   paramsList =
                  makePostRequestParams(true, 
                		  				"pageSize", String.valueOf(i_PageSize), 
                		  				"pageNumber" , String.valueOf(i_PageNumber));
    	} else {
    	   paramsList =
                  makePostRequestParams(false, 
                		  				"pageSize", String.valueOf(i_PageSize), 
                		  				"pageNumber" , String.valueOf(i_PageNumber));
    	}      
      sendPostRequest(
              UriUtils.subscription_mineSubscriptionUri,
              paramsList,
              requestCallBack);
}


    }
