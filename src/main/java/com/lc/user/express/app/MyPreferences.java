/*
 * Wraps the "express" preference store with typed getters and setters for the signed-in user, the
 * first-run flag and the chosen city. Each setter writes one key through the inherited putString
 * or putBoolean, and each getter reads that key back with a fixed default. A key not yet written
 * reads as "" for strings, false for the login flag, and true for the first-run and city-dialog
 * flags.
 */
package com.lc.user.express.app;

import android.content.Context;

import com.fenrilio.helper.app.AppPreferences;

public class MyPreferences extends AppPreferences {

    public MyPreferences(Context context) {
        // The store name passed up is the fixed "express", the same for every instance.
        super(context, "express");
    }

    /**
     * Key names are instance fields rather than static constants, so they are reached through an
     * instance; a getter and its setter must use the same key.
     */
    public final String USERNAME = "username";
    public final String UID = "uid";
    public final String IS_FIRST = "is_first";
    public final String IS_LOGIN = "is_login";
    public final String CITY = "city";
    public final String CITY_ID = "city_id";
    public final String CITY_LOCATION = "city_location";
    public final String IS_SHOW_CITY_DIALOG = "is_show_city_dialog";
    public final String NEW_NEWS = "has_news";

    public void setUid(String uid) {
        putString(UID, uid);
    }

    public String getUid() {
        return getString(UID, "");
    }

    public void setUserName(String userName) {
        putString(USERNAME, userName);
    }

    public String getUserName() {
        return getString(USERNAME, "");
    }

    public boolean getIsLogin() {
        return getBoolean(IS_LOGIN, false);
    }

    public void setIsLogin(boolean isLogin) {
        putBoolean(IS_LOGIN, isLogin);
    }

    public void setIsFirst(boolean isFirst) {
        putBoolean(IS_FIRST, isFirst);
    }

    public boolean getIsFirst() {
        // Defaults to true, so a fresh store counts as first run until setIsFirst(false) is
        // written.
        return getBoolean(IS_FIRST, true);
    }

    public void setCity(String city) {
        putString(CITY, city);
    }

    public String getCity() {
        return getString(CITY, "");
    }

    public void setCityId(String cityId) {
        putString(CITY_ID, cityId);
    }

    public String getCityId() {
        return getString(CITY_ID, "");
    }

    public String getCityLocation() {
        return getString(CITY_LOCATION, "");
    }

    /**
     * Writes under CITY_LOCATION despite the parameter name; it leaves CITY untouched.
     */
    public void setCityLocation(String city) {
        putString(CITY_LOCATION, city);
    }

    public void setIsShowCityDialog(boolean isShow) {
        putBoolean(IS_SHOW_CITY_DIALOG, isShow);
    }

    public boolean getIsShowCityDialog() {
        // Defaults to true, so the dialog flag reads as shown until something stores false.
        return getBoolean(IS_SHOW_CITY_DIALOG, true);
    }

}
