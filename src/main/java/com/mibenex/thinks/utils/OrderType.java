package com.mibenex.thinks.utils;

/**
 * Ordinals follow declaration order, HOT 0 and NEWLAST 1; reordering changes them.
 */
public enum OrderType {
    HOT,    //最热
    NEWLAST    //最新
}
