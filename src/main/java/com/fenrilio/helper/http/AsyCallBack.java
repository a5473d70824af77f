package com.fenrilio.helper.http;

/**
 * Result of a request, delivered on the main thread: onSuccess (only for a non-null parser
 * result), then onEnd always. type is the int given to execute (0 otherwise).
 */
public class AsyCallBack<T> {

    public void onSuccess(String toast, int type, T t) throws Exception {
    }

    public void onEnd(String toast, int type) throws Exception {
    }
}
