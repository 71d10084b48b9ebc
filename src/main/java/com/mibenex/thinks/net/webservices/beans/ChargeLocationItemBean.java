/*
 * Delivery address with consignee, region, street address, postcode and phone, plus an area id and
 * a default flag.
 */
package com.mibenex.thinks.net.webservices.beans;

/*===============================送货地址===============================*/
public class ChargeLocationItemBean extends BaseItemBean {

    private static final long serialVersionUID = 2335624684630964600L;

    /**
     * Boxed Long, so it stays null when unset, unlike the primitive fields.
     */
    public Long areaId;
    public String str_consignee;/* 收货人 */
    public String str_address;
    public String str_region; /* 第一级区域 */
    public String str_postcode;
    public String str_receiving_phone;
    public boolean isDefaultAddress; /* 是否是默认地址 */

    /**
     * Takes consignee, region, address, postcode and phone in that order; areaId stays null and
     * isDefaultAddress stays false.
     */
    public ChargeLocationItemBean(String str_consignee, String str_region,
                                  String str_address, String str_postcode, String str_receiving_phone) {
        super();

        this.str_consignee = str_consignee;
        this.str_region = str_region;
        this.str_address = str_address;
        this.str_postcode = str_postcode;
        this.str_receiving_phone = str_receiving_phone;
    }

    public ChargeLocationItemBean() {
    }
}
