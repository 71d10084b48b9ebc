/*
 * Sends personal-settings changes, a profile update and a head-icon file upload, through
 * QzPersonalSettingsWebService. Each JSON reply becomes a ModelHandler callback, and both
 * callbacks parse it the same way. A "status" of "0" gives onSuccess with an empty string, and any
 * other status gives onError with "msg". Transport failures and JSONExceptions also go to onError.
 * No totalPages or data field is read. The shared instance comes from get().
 */
package com.mibenex.thinks.net.model;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.mibenex.thinks.net.webservices.QzPersonalSettingsWebService;
import com.mibenex.thinks.net.webservices.base.WebQueryResult;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class QzPersonalSettingsModel extends QzBaseModel {
	private static QzPersonalSettingsModel mSingleton;

	/**
	 * Sends all profile fields in one request. The reply carries no data, so success is signalled
	 * only by onSuccess("").
	 */
	public void updatePersonalInfoById(String username, String realname,
			String mobile, String gender, String school, int areaId,
			final ModelHandler handler) {
		assert (handler != null);
		QzPersonalSettingsWebService personalCenterWebService = new QzPersonalSettingsWebService();
		personalCenterWebService.updatePersonalInfoById(username, realname,
				mobile, gender, school, areaId, new RequestCallBack<String>() {
					private WebQueryResult<String> webQueryResult;

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONObject jsonResult;
						try {
							jsonResult = new JSONObject(responseInfo.result);
							webQueryResult = new WebQueryResult<String>();
							webQueryResult.mStatusMessage = jsonResult
									.optString("msg");
							// A missing status becomes "" and is therefore treated as an error.
							webQueryResult.mStatusCode = jsonResult.optString(
									"status").equals("0") ? 0
									: 1;
							if (webQueryResult.mStatusCode == 1) {
								handler.onError(webQueryResult.mStatusMessage);
							} else if (webQueryResult.mStatusCode == 0) {
								handler.onSuccess("");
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
	 * Uploads the given file. The outcome is read only from status and msg, not from any returned
	 * data.
	 */
	public void upLoadheadIcon(File file, final ModelHandler handler) {
		assert (handler != null);
		QzPersonalSettingsWebService personalCenterWebService = new QzPersonalSettingsWebService();
		personalCenterWebService.upLoadheadIcon(file,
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
							if (webQueryResult.mStatusCode == 1) {
								handler.onError(webQueryResult.mStatusMessage);
							} else if (webQueryResult.mStatusCode == 0) {
								handler.onSuccess("");
							}
						} catch (JSONException e) {
							// A body that is not valid JSON reports the parse message.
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
	 * Creates the single instance lazily; later calls return it unchanged.
	 */
	public static QzPersonalSettingsModel get() {
		if (mSingleton == null) {
			mSingleton = new QzPersonalSettingsModel();
		}
		return mSingleton;
	}

}
