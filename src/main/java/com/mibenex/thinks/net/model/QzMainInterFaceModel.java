/*
 * Fetches the main screen's advert banners and special-price goods, both as a single list and page
 * by page, through QzMainInterFaceWebService, and reports parsed beans or errors to a
 * ModelHandler. Each fetch writes the raw JSON array into CacheUtils under a CacheKeySet key
 * before handing the parsed list on; the paged fetch caches only its first page. Only a "status"
 * of "0" counts as success. Two static helpers pass filter URI building straight to the web
 * service, and get() returns one lazily made shared instance.
 */
package com.mibenex.thinks.net.model;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.mibenex.thinks.net.webservices.QzMainInterFaceWebService;
import com.mibenex.thinks.net.webservices.base.WebQueryResult;
import com.mibenex.thinks.net.webservices.beans.BannerItemBean;
import com.mibenex.thinks.net.webservices.beans.GoodsType;
import com.mibenex.thinks.net.webservices.beans.SpecialPriceItemBean;
import com.mibenex.thinks.utils.CacheKeySet;
import com.mibenex.thinks.utils.CacheUtils;
import com.mibenex.thinks.utils.ConstantVariable;
import com.mibenex.thinks.utils.JsonParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QzMainInterFaceModel extends QzBaseModel{

    /**
     * Protected rather than private, so subclasses can reach it; it stays null until get() first
     * runs.
     */
    protected static QzMainInterFaceModel mSingleton = null;

    /**
     * Because the constructor is protected, code outside this package gets an instance only
     * through get() or a subclass.
     */
    protected QzMainInterFaceModel() {
    }

    /**
     * Loads up to count advert banners, caches their raw JSON and reports the parsed
     * BannerItemBean list.
     */
    public void getAdList(int count, final ModelHandler handler) {
        assert (handler != null);
        QzMainInterFaceWebService accountService = new QzMainInterFaceWebService();
        accountService.getAdList(count, new RequestCallBack<String>() {

            private WebQueryResult<String> webQueryResult;

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonResult = new JSONObject(responseInfo.result);
                    webQueryResult = new WebQueryResult<String>();
                    webQueryResult.mStatusMessage = jsonResult.optString("msg");
                    webQueryResult.mStatusCode = (jsonResult.optString("status").equals("0")) ? 0 : 1;
                    if (webQueryResult.mStatusCode == 1) {
                        handler.onError(webQueryResult.mStatusMessage);
                    } else if (webQueryResult.mStatusCode == 0) {
                        // getJSONArray, unlike optJSONArray in the paged method, throws when
                        // "data" is missing or not an array, so that case goes to onError and
                        // nothing is cached.
                        JSONArray jsonArray = jsonResult.getJSONArray("data");
                        // The raw array text is cached before parsing and replaces any earlier
                        // copy stored under this key.
                        CacheUtils.putString(CacheKeySet.MAIN_FACE_ADVERTIS, jsonArray.toString());
                        ArrayList<BannerItemBean> object = JsonParser.parseJsonArray2BannerItemList(jsonArray);
                        handler.onSuccess(object);
                    }
                } catch (JSONException e) {
                    handler.onError(e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                handler.onError(msg);
            }
        });
    }

    /**
     * Loads up to count special-price goods; the list sits one level deeper than the banners,
     * under data.goods.
     */
    public void getSpecialPrice(int count, final ModelHandler handler) {
        assert (handler != null);
        QzMainInterFaceWebService accountService = new QzMainInterFaceWebService();
        accountService.getSpecialPrice(count, new RequestCallBack<String>() {

            private WebQueryResult<String> webQueryResult;

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonResult = new JSONObject(responseInfo.result);
                    webQueryResult = new WebQueryResult<String>();
                    webQueryResult.mStatusMessage = jsonResult.optString("msg");
                    webQueryResult.mStatusCode = (jsonResult.optString("status").equals("0")) ? 0 : 1;
                    if (webQueryResult.mStatusCode == 1) {
                        handler.onError(webQueryResult.mStatusMessage);
                    } else if (webQueryResult.mStatusCode == 0) {
                        // If either "data" or "goods" is missing, getJSONObject or getJSONArray
                        // throws, and the case is reported through onError before anything is
                        // cached.
                        JSONArray jsonArray = jsonResult.getJSONObject("data").getJSONArray("goods");
                        // This writes to a different cache key from the paged list below, so the
                        // two caches do not overwrite each other.
                        CacheUtils.putString(CacheKeySet.MAIN_FACE_SPECIAL_PRICE, jsonArray.toString());
                        ArrayList<SpecialPriceItemBean> object = JsonParser.parseJsonArray2SpecialPriceItemList(jsonArray);
                        handler.onSuccess(object);
                    }
                } catch (JSONException e) {
                    handler.onError(e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                handler.onError(msg);
            }
        });
    }

    /**
     * Pages through special-price goods. Items come from data.page, and only the first page is
     * cached.
     */
    public void getSpecialPriceListByPage(int pageSize,int pageNumber, final ModelHandler handler) {
        assert (handler != null);
        QzMainInterFaceWebService mainInterFaceWebService = new QzMainInterFaceWebService();
        mainInterFaceWebService.getSpecialPriceListByPage(pageSize, pageNumber, new RequestCallBack<String>() {

            private WebQueryResult<String> webQueryResult;
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonResult = new JSONObject(responseInfo.result);
                    webQueryResult = new WebQueryResult<>();
                    webQueryResult.mStatusMessage = jsonResult.optString("msg");
                    webQueryResult.mStatusCode = (jsonResult.optString("status").equals("0")) ? 0 : 1;
                    webQueryResult.totalPages = jsonResult.optInt("totalPages",0);
                    if (webQueryResult.mStatusCode == 1) {
                        handler.onError(webQueryResult.mStatusMessage);
                    } else if (webQueryResult.mStatusCode == 0) {
                        // With a missing "totalPages" (read as 0), every positive page number
                        // fails this check and ends in onError("").
                        if(webQueryResult.totalPages>=pageNumber) {
                            // A missing "data" object throws JSONException, but a missing "page"
                            // array only gives null.
                            JSONArray jsonArray = jsonResult.getJSONObject("data").optJSONArray("page");
                            ArrayList<SpecialPriceItemBean> object = JsonParser.parseJsonArray2SpecialPriceItemList(jsonArray);
                            // Caches only when this is the first page and parsing returned a
                            // non-null list, so later pages never replace the cached first page.
                            if(pageNumber==ConstantVariable.FIRST_PAGE_NUMBER && object!=null){
                                CacheUtils.putString(CacheKeySet.SPECIAL_PRICE_CACHE, jsonArray.toString());
                            }
                            handler.onSuccess(object);
                        }else{
                            handler.onError("");
                        }
                    }
                } catch (JSONException e) {
                    handler.onError(e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                handler.onError(msg);
            }
        });
    }

    /**
     * Static pass-through that builds the filter URI for a goods type within a given product
     * category; no request is sent.
     */
    public static String getFiltrateUriByType(GoodsType type,String productCategory,int productCategoryId){
        return QzMainInterFaceWebService.getFiltrateUriByType(type, productCategory, productCategoryId);
    }

    /**
     * Overload without category details, also delegated unchanged to the web service.
     */
    public static String getFiltrateUriByType(GoodsType type){
        return QzMainInterFaceWebService.getFiltrateUriByType(type);
    }

    /**
     * Creates the shared instance on the first call and returns the same one on each later call.
     */
    public static QzMainInterFaceModel get() {
        if (mSingleton == null) {
            mSingleton = new QzMainInterFaceModel();
        }

        return mSingleton;
    }
}
