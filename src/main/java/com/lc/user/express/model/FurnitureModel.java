/*
 * A plain holder for one furniture category or item: its id, display name and picture address,
 * each a string stored as given with no checks.
 */
package com.lc.user.express.model;

/**
 * Furniture category or item; picUrl is a full URL.
 */
public class FurnitureModel {

    private String id;
    private String name;
    private String picUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
