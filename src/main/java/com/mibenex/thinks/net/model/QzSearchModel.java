/*
 * Runs keyword searches through QzSearchWebService: a paged result search and an autocomplete
 * lookup, each ending in a ModelHandler callback. Every reply first passes through
 * ConstantUtils.getCancleWebPage and only then is parsed as JSON. A "status" of "0" leads to
 * parsing. For the paged search, the GoodsType chooses which array under "data" is read and which
 * JsonParser method builds the list. A non-zero status, a page past totalPages, a missing data
 * object, JSON errors and transport failures all report onError.
 */
package com.mibenex.thinks.net.model;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.mibenex.thinks.net.webservices.QzSearchWebService;
import com.mibenex.thinks.net.webservices.base.WebQueryResult;
import com.mibenex.thinks.net.webservices.beans.GoodsType;
import com.mibenex.thinks.utils.ConstantUtils;
import com.mibenex.thinks.utils.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QzSearchModel extends QzBaseModel {
	private static QzSearchModel mSingleton;

	/**
	 * currentSearchType and pageNumber are final because the anonymous callback reads them after
	 * the reply arrives.
	 */
	public void getInfoByPage(String keyword, final GoodsType currentSearchType,
			final int pageNumber, int pageSize, final ModelHandler handler) {
		assert (handler != null);
		QzSearchWebService searchWebService = new QzSearchWebService();
		searchWebService.getInfoByPage(keyword, currentSearchType, pageNumber,
				pageSize, new RequestCallBack<String>() {
					private WebQueryResult<String> webQueryResult;

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONObject jsonResult;
						try {
							// The raw body goes through this helper before parsing, so the
							// JSONObject is built from its output rather than from
							// responseInfo.result.
							String result = ConstantUtils
									.getCancleWebPage(responseInfo.result);
							jsonResult = new JSONObject(result);
							webQueryResult = new WebQueryResult<String>();
							webQueryResult.mStatusMessage = jsonResult
									.optString("msg");
							webQueryResult.mStatusCode = jsonResult.optString(
									"status").equals("0") ? 0
									: 1;
							webQueryResult.totalPages = jsonResult.optInt(
									"totalPages", 0);
							if (webQueryResult.mStatusCode == 1) {
								handler.onError(webQueryResult.mStatusMessage);
							} else if (webQueryResult.mStatusCode == 0) {
								// Example: a missing totalPages reads as 0, so pageNumber 1 goes
								// to onError("") in the outer else.
								if (webQueryResult.totalPages >= pageNumber) {
									JSONObject jsonObject = jsonResult
											.optJSONObject("data");
									if (jsonObject != null) {
										ArrayList<?> list = null;
										// Each case reads its own array key: weike uses
										// vkVideoInfos, tushu uses products, exam uses examPapers
										// and lvb uses zbCourseInfos. A missing array passes null
										// to the parser.
										switch (currentSearchType) {
										case weike:
											JSONArray vkJsonArray = jsonObject
													.optJSONArray("vkVideoInfos");
											list = JsonParser
													.parseJsonArray2WeikeVideoItemList(vkJsonArray);
											break;
										case tushu:
											JSONArray bookJsonArray = jsonObject
													.optJSONArray("products");
											list = JsonParser
													.parseJsonArray2BookMarketItemList(bookJsonArray);
											break;
										case exam:
											JSONArray examJsonArray = jsonObject
													.optJSONArray("examPapers");
											list = JsonParser
													.parseJsonArray2ExamItemList(examJsonArray);
											break;
										case lvb:
											JSONArray lvbJsonArray = jsonObject
													.optJSONArray("zbCourseInfos");
											list = JsonParser
													.parseJsonArray2TutorialBroadcastItemList(lvbJsonArray);
											break;
										// Any other type leaves list null, and onSuccess then
										// receives null.
										default:
											break;
										}
										handler.onSuccess(list);
									} else {
										// Reached when data is absent or is not a JSON object.
										handler.onError("");
									}
								} else {
									handler.onError("");
								}
							}
						} catch (JSONException e) {
							handler.onError(e.getMessage());
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error,
							String msg) {
						handler.onError(msg);
					}
				});
	}

	/**
	 * Returns keyword suggestions without any page check. A data value that is missing or not an
	 * array passes null to parseJsonArray2SearchAutoList.
	 */
	public void getSearchAuto(String keyword, GoodsType currentSearchType,
			final ModelHandler handler) {
		assert (handler != null);
		QzSearchWebService searchWebService = new QzSearchWebService();
		searchWebService.getSearchAuto(keyword, currentSearchType,
				new RequestCallBack<String>() {
					private WebQueryResult<String> webQueryResult;

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONObject jsonResult;
						try {
							String result = ConstantUtils
									.getCancleWebPage(responseInfo.result);
							jsonResult = new JSONObject(result);
							webQueryResult = new WebQueryResult<String>();
							webQueryResult.mStatusMessage = jsonResult
									.optString("msg");
							webQueryResult.mStatusCode = jsonResult.optString(
									"status").equals("0") ? 0
									: 1;
							if (webQueryResult.mStatusCode == 1) {
								handler.onError(webQueryResult.mStatusMessage);
							} else if (webQueryResult.mStatusCode == 0) {
								JSONArray dataArray = jsonResult
										.optJSONArray("data");
								List<String> resultObject = JsonParser.parseJsonArray2SearchAutoList(dataArray);
								handler.onSuccess(resultObject);
							}
						} catch (JSONException e) {
							handler.onError(e.getMessage());
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error,
							String msg) {
						handler.onError(msg);
					}
				});
	}

	/**
	 * The first call creates the instance, and every later call returns it.
	 */
	public static QzSearchModel get() {
		if (mSingleton == null) {
			mSingleton = new QzSearchModel();
		}
		return mSingleton;
	}

}
