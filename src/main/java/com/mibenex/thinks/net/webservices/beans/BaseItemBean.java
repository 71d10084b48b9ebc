/*
 * Serializable base that gives each extending item bean an integer id, i_id.
 */
package com.mibenex.thinks.net.webservices.beans;

import java.io.Serializable;

public class BaseItemBean implements Serializable {
    private static final long serialVersionUID = -2598943442684912090L;
    public int i_id;

    public BaseItemBean() {

    }
}
