/*
 * A plain serializable holder for one route stop: the street address, a contact name and mobile,
 * the district, and the position kept twice, as the point text and as separate lat and lng
 * doubles. Each setter only stores its value, and nothing here keeps the two position forms in
 * step, so whoever fills the object sets both.
 */
package com.lc.user.express.model;

import java.io.Serializable;

/**
 * Address of a route stop. point is the text "lat,lng".
 */
public class AddrModel implements Serializable {

    private String addr;
    private String name;
    private String mobile;
    private String point;
    private String district;
    /**
     * Both coordinates are 0 until set.
     */
    private double lat;
    private double lng;

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
