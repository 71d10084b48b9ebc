/*
 * Carries a member's profile, contact details, order and cart counters, points and balance, plus a
 * rank and a list of areas held in nested serializable types.
 */
package com.mibenex.thinks.net.webservices.beans;

import java.io.Serializable;
import java.util.ArrayList;

public class AccountInfoBean extends BaseItemBean {
    private static final long serialVersionUID = 101792657744531003L;

    public String str_tlsSigature;

    public MemberRank memberRank;

    public String str_username;
    public String str_password;

    public String str_imageUrl;
    public String str_realname;
    public String str_mobile;
    public String str_gender;

    public String str_school;
    public String str_reArea;
    public ArrayList<PersonalArea> areaList;

    public int i_collectionCount;
    public int i_cartId;
    public int i_shoppingCartCount;
    public int i_commentCount;
    public int i_waitingPaymentCount;
    public int i_waitingShippingCount;
    public int i_waitingChargeCount;
    public int i_point;

    public double d_balance;
    /**
     * Starts false and neither constructor sets it, so only other code that assigns it changes it.
     */
    public boolean mLoginOk = false;

    public AccountInfoBean() {

    }

    /**
     * Sets only the credentials; every other field keeps its default until filled in.
     */
    public AccountInfoBean(String username, String password) {
        str_username = username;
        str_password = password;
    }
    /**
     * Serializable so that the entries of areaList can be written out together with the account
     * bean.
     */
    public static class PersonalArea implements Serializable {
        public int id;
        public String str_area;
        public String str_fullName;
    }

    public static class MemberRank implements Serializable {
        /**
         * -1 and null remain until a rank is assigned, unlike the zero default of an unset int.
         */
        public int mRankId = -1;
        public String mRankName = null;
    }
}
