// Stand-in for AMap's search SDK (not the real SDK): written from the app's calls.
package com.amap.api.services.core;

public class AMapException extends Exception {

    public static final int CODE_AMAP_SUCCESS = 1000;
    /** A query lacks a required value (e.g. a route point). */
    public static final int CODE_AMAP_CLIENT_INVALID_PARAMETER = 1901;
}
