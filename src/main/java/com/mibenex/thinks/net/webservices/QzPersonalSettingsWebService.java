/*
 * Saves the user's profile fields and uploads a new head icon image. Both calls build flagged POST
 * parameters with the inherited makePostRequestParams and send them to UriUtils endpoints. Results
 * come back only through the caller's callback.
 */
package com.mibenex.thinks.net.webservices;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import com.mibenex.thinks.utils.UriUtils;

public class QzPersonalSettingsWebService extends QzBaseWebService {

    public void updatePersonalInfoById(String username,
            String realname,
            String mobile,
            String gender,
            String school,
            int regionId,
            RequestCallBack<String> requestCallBack) {

        // username, gender, school and realname pass through String.valueOf, so a null one is sent
        // as the text "null". mobile is passed as is. regionId is sent under "areaId" and realname
        // under "name".
        RequestParams paramsList =
                makePostRequestParams(true,
                        "areaId", String.valueOf(regionId),
                        "mobile", mobile,
                        "username", String.valueOf(username),
                        "gender", String.valueOf(gender),
                        "school", String.valueOf(school),
                        "name", String.valueOf(realname));
        sendPostRequest(UriUtils.setting_SettingCenter_updateInfo, paramsList, requestCallBack);
    }

    public void upLoadheadIcon(File file,
            RequestCallBack<String> requestCallBack){

        RequestParams paramsList =
                makePostRequestParams(true, "fileType", "image");

        // The File object itself is added as a body parameter named "filePath", next to the text
        // field fileType=image set just above. This is what carries the image content in the
        // request.
        paramsList.addBodyParameter("filePath",file);
        sendPostRequest(
                UriUtils.setting_SettingCenter_upLoadheadIconUri,
                paramsList,
                requestCallBack);
    }
}
