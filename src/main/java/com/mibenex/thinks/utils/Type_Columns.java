/*
 * Enumerates two column kinds; the comments name the screens each serves.
 */
package com.mibenex.thinks.utils;

public enum Type_Columns {
    COLUMN_ONE, //图书市场/名师课堂
    COLUMN_TWO    //在线课堂

}
