/*
 * Four goods kinds; FilteateItemWebBean stores one as its type.
 */
package com.mibenex.thinks.net.webservices.beans;

public enum GoodsType {
    weike,
    tushu,
    exam,
    lvb
}
