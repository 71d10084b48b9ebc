/*
 * Update details: version code and name as strings, a download address and a list of info lines.
 */
package com.mibenex.thinks.net.webservices.beans;

import java.util.List;

public class NewVersionInfoBean extends BaseItemBean {

    private static final long serialVersionUID = -4266389342801575646L;

    public String str_versionCode;

    public String str_versionName;

    public String str_downloadUrl;

    public List<String> infoList;

}
