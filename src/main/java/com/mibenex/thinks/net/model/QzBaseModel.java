/*
 * Declares the shared ModelHandler callback, whose onSuccess receives one untyped result.
 */
package com.mibenex.thinks.net.model;

public class QzBaseModel {

    public interface ModelHandler {
        public void onSuccess(Object obj);

        public void onError(String error);
    }
}
