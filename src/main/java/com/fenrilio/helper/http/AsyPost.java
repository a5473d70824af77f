package com.fenrilio.helper.http;

/**
 * Same request as AsyGet, sent as POST with a form body (application/x-www-form-urlencoded).
 */
public class AsyPost<T> extends AsyGet<T> {

    public AsyPost(AsyCallBack<T> callBack) {
        super(callBack);
        post = true;
    }
}
