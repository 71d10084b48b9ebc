/*
 * Supports cart and purchase flows in two ways. Static methods only assemble GET URLs: a fixed
 * store base plus the result of makeGetRequestUrl, for the caller to open; they send nothing.
 * Instance methods POST item ids, quantities, goods types or order numbers and report through the
 * caller's RequestCallBack. The POST methods give their endpoint paths inline rather than taking
 * them from UriUtils. Every method passes true as the flag to the parameter helpers except
 * weixinIfSuccess, which passes false.
 */
package com.mibenex.thinks.net.webservices;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.mibenex.thinks.net.webservices.beans.GoodsType;

public class QzShoppingCartWebService extends QzBaseWebService {

    public static String getMineShoppingCartUri() {

        // Only the flag and the cart list path go to makeGetRequestUrl; no query pairs are added.
        String eventUrl = "http://www.store.example/"
                + QzBaseWebService.makeGetRequestUrl(
                        true, "mobileCart/list.jhtml");
        return eventUrl;
    }


    /**
     * 先败后购
     */
    public static String  buyLvbById(int i_id,
                                         int quantity){

        // buyLvbById(5, 2) passes the pairs id="5" and quantity="2" to makeGetRequestUrl along
        // with the course path. The base is prefixed to whatever it returns. buyExamById,
        // buyBookById and buyVKById follow the same pattern and differ only in the path.
        String uri = "http://www.store.example/" +
                makeGetRequestUrl(true, "lvb/mobileZbCourseInfoCart/addDirect.jhtml",
                        "id", String.valueOf(i_id), "quantity", String.valueOf(quantity));
        return uri;
    }
    
    // 跳转到阅卷购买界面
    public static String  buyExamById(int i_id,
                                         int quantity){

        String uri = "http://www.store.example/" +
                makeGetRequestUrl(true, "mobileCart/firstbuy_exam.jhtml",
                        "id", String.valueOf(i_id), "quantity", String.valueOf(quantity));
        return uri;
    }

    public static String  buyBookById(int i_id,
                                         int quantity){

        String uri = "http://www.store.example/" +
                makeGetRequestUrl(true, "mobileCart/firstbuy.jhtml",
                        "id", String.valueOf(i_id), "quantity", String.valueOf(quantity));
        return uri;
    }

    public static String  buyVKById(int i_id,
                                      int quantity){

        String uri = "http://www.store.example/" +
                makeGetRequestUrl(true, "mobileCart/firstbuy_vk.jhtml",
                        "id", String.valueOf(i_id), "quantity", String.valueOf(quantity));
        return uri;
    }


    public void addLvb2ShoppingCart(int i_id,
                                       int quantity,
                                       RequestCallBack<String> requestCallBack){

        // The four add-to-cart methods send identical id and quantity pairs and differ only in the
        // path posted to.
        RequestParams paramsList =
                makePostRequestParams(true, "id",String.valueOf(i_id), "quantity", String.valueOf(quantity));
        sendPostRequest(
                "lvb/mobileZbCourseInfoCart/add.jhtml",
                paramsList,
                requestCallBack);
    }
    
    public void addExam2ShoppingCart(int i_id,
            int quantity,
            RequestCallBack<String> requestCallBack){

        RequestParams paramsList =
                makePostRequestParams(true, "id",String.valueOf(i_id), "quantity", String.valueOf(quantity));
        sendPostRequest(
                "mobileExamCart/add.jhtml",
                paramsList,
                requestCallBack);
    }

    public void addBook2ShoppingCart(int i_id,
                                          int quantity,
                                          RequestCallBack<String> requestCallBack){

        RequestParams paramsList =
                makePostRequestParams(true, "id",String.valueOf(i_id), "quantity", String.valueOf(quantity));
        sendPostRequest(
                "mobileCart/add.jhtml",
                paramsList,
                requestCallBack);
    }


    public void addVK2ShoppingCart(int i_id,
                                     int quantity,
                                     RequestCallBack<String> requestCallBack){

        RequestParams paramsList =
                makePostRequestParams(true, "id",String.valueOf(i_id), "quantity", String.valueOf(quantity));
        sendPostRequest(
                "mobileVkCart/add.jhtml",
                paramsList,
                requestCallBack);
    }
    
    public void isGoodInCartShoppingCart(int i_id,
            GoodsType type,
            RequestCallBack<String> requestCallBack){

        // The goods type is sent as String.valueOf(type), so a null type goes out as "null". The
        // answer arrives only in the callback body.
        RequestParams paramsList =
                makePostRequestParams(true, 
                		"id",String.valueOf(i_id),
                		"type", String.valueOf(type));
        sendPostRequest(
                "mobileCart/isCart.jhtml",
                paramsList,
                requestCallBack);
    }

    //查看商品是否已购买
    public void isGoodhasBuyUri(int i_id ,
                                      GoodsType type,
                                      RequestCallBack<String> requestCallBack){
        RequestParams paramsList =
                makePostRequestParams(true, "id",String.valueOf(i_id), "type", String.valueOf(type));
        sendPostRequest(
                "mobileCart/isBuy.jhtml",
                paramsList,
                requestCallBack);
    }

    //判断微信支付是否成功
    public void isWeChatPaySuccess(String orderId,
            RequestCallBack<String> requestCallBack){

        // The order number is sent under "sn". String.valueOf on a String leaves it unchanged, and
        // a null orderId becomes "null".
        RequestParams paramsList =
                makePostRequestParams(true, "sn",String.valueOf(orderId));
        sendPostRequest(
                "mobilePayment/isPay.jhtml",
                paramsList,
                requestCallBack);
    }
    
    //判断微信在线支付是否成功
    public void isWeChatOnLinePaySuccess(String orderId,
                                  RequestCallBack<String> requestCallBack){

      // Posts to the same path and key as weixinIfSuccess below. The only difference is the true
      // flag here versus false there.
      RequestParams paramsList =
              makePostRequestParams(true, "id",String.valueOf(orderId));
      sendPostRequest(
              "mobile/paycost/checkPaycost.jhtml",
              paramsList,
              requestCallBack);
  }

  public void weixinIfSuccess(String orderId,
		  					  RequestCallBack<String> requestCallBack){

	      // The false flag is the only difference from isWeChatOnLinePaySuccess, for callers who
	      // would not send what the true flag adds.
	      RequestParams paramsList =
	              makePostRequestParams(false, "id",String.valueOf(orderId));
	      sendPostRequest(
	              "mobile/paycost/checkPaycost.jhtml",
	              paramsList,
	              requestCallBack);
	  }
}
