/*
 * Wraps the personal-order web service calls. Each public method starts a request through a new
 * QzPersonalOrderWebService and passes in a callback that parses the JSON reply and reports to the
 * caller's ModelHandler. A reply whose "status" string is not exactly "0" goes to onError with its
 * "msg". A status of "0" leads to a parsed order page, a single parsed order, or the message
 * itself. Transport failures and JSONExceptions also end in onError. Callers reach the shared
 * instance through get().
 */
package com.mibenex.thinks.net.model;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.mibenex.thinks.net.webservices.QzPersonalOrderWebService;
import com.mibenex.thinks.net.webservices.base.WebQueryResult;
import com.mibenex.thinks.net.webservices.beans.OrderItemBean;
import com.mibenex.thinks.utils.JsonParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QzPersonalOrderModel extends QzBaseModel {
	/**
	 * Created lazily by get() and returned on every later call; the model holds no other state.
	 */
	private static QzPersonalOrderModel mSingleton;

	/**
	 * Fetches one page of orders. pageNumber is also compared with the reply's totalPages, so a
	 * page past the last one reports onError with an empty message.
	 */
	public void getAllOrderByPage(int pageSize, final int pageNumber, int type,
			final ModelHandler handler) {
		// Checked only when the JVM runs with assertions enabled.
		assert (handler != null);
		QzPersonalOrderWebService personalOrderWebService = new QzPersonalOrderWebService();
		personalOrderWebService.getAllOrderByPage(pageSize, pageNumber, type,
				new RequestCallBack<String>() {
					// Each request builds its own callback, so this field is never shared between
					// requests.
					private WebQueryResult<String> webQueryResult;

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONObject jsonResult;
						try {
							jsonResult = new JSONObject(responseInfo.result);
							webQueryResult = new WebQueryResult<String>();
							webQueryResult.mStatusMessage = jsonResult
									.optString("msg");
							// Any status other than the string "0" maps to 1, including a missing
							// key, which optString turns into "". Only "0" counts as success.
							webQueryResult.mStatusCode = jsonResult.optString(
									"status").equals("0") ? 0
									: 1;
							// Defaults to 0 when absent, which makes the page check below fail for
							// any pageNumber of 1 or more.
							webQueryResult.totalPages = jsonResult.optInt(
									"totalPages", 0);
							if (webQueryResult.mStatusCode == 1) {
								handler.onError(webQueryResult.mStatusMessage);
							} else if (webQueryResult.mStatusCode == 0) {
								// Example: totalPages 3 with pageNumber 3 parses the page, while
								// pageNumber 4 goes to the else branch.
								if (webQueryResult.totalPages >= pageNumber) {
									// getJSONObject throws when data or data.page is missing,
									// which lands in the catch. optJSONArray yields null if
									// content is absent or not an array.
									JSONArray contentJsonArray = jsonResult
											.getJSONObject("data")
											.getJSONObject("page")
											.optJSONArray("content");
									ArrayList<OrderItemBean> orderBeanList = JsonParser
											.parseJsonArray2OrderBeanList(contentJsonArray);
									handler.onSuccess(orderBeanList);
								} else {
									handler.onError("");
								}
							}
						} catch (JSONException e) {
							// Malformed JSON or a missing required object reports the parser's
							// message.
							handler.onError(e.getMessage());
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Network or HTTP errors forward the library's message unchanged.
						handler.onError(msg);
					}
				});
	}

	/**
	 * Loads a single order by id. It reads totalPages but never consults it.
	 */
	public void getOrderDetailById(int id, final ModelHandler handler) {
		assert (handler != null);
		QzPersonalOrderWebService personalOrderWebService = new QzPersonalOrderWebService();
		personalOrderWebService.getOrderDetailById(id,
				new RequestCallBack<String>() {
					private WebQueryResult<String> webQueryResult;

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONObject jsonResult;
						try {
							jsonResult = new JSONObject(responseInfo.result);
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
								// A missing data object throws into the catch. A missing order
								// passes null to parseJsonObject2OrderBean.
								JSONObject orderJsonObject = jsonResult
										.getJSONObject("data").optJSONObject(
												"order");
								OrderItemBean orderBean = JsonParser
										.parseJsonObject2OrderBean(orderJsonObject);
								handler.onSuccess(orderBean);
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
	 * The reply is judged only by its status. On success the server's msg string goes to onSuccess
	 * and no data is parsed.
	 */
	public void hasBeenCommentById(int id, final ModelHandler handler) {
		assert (handler != null);
		QzPersonalOrderWebService personalOrderWebService = new QzPersonalOrderWebService();
		personalOrderWebService.hasBeenCommentById(id,
				new RequestCallBack<String>() {
					private WebQueryResult<String> webQueryResult;

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONObject jsonResult;
						try {
							jsonResult = new JSONObject(responseInfo.result);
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
								handler.onSuccess(webQueryResult.mStatusMessage);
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
	 * Creates the instance on the first call and returns the same one afterwards; the null check
	 * uses no locking.
	 */
	public static QzPersonalOrderModel get() {
		if (mSingleton == null) {
			mSingleton = new QzPersonalOrderModel();
		}
		return mSingleton;
	}
}
