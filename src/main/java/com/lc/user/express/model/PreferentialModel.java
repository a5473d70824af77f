package com.lc.user.express.model;

/**
 * Activity of the activity list (only filled, never read).
 */
public class PreferentialModel {

    private String picUrl;
    private String title;
    private String id;

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setId(String id) {
        this.id = id;
    }
}
