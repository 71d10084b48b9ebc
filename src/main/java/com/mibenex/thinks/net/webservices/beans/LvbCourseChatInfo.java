/*
 * Chat group id and name, with the sdk app id and account type.
 */
package com.mibenex.thinks.net.webservices.beans;

public class LvbCourseChatInfo extends BaseItemBean {
    private static final long serialVersionUID = 3540817309612407917L;

    public String str_groupId;

    public String str_groupName;

    public int i_sdkAppId;

    public int i_accountType;
}
