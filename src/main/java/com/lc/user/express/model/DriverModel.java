/*
 * Holds one candidate driver for a driver list: id, picture path, name, star and number text, and
 * the position both as point text and as lat and lng doubles. Every field is a plain value with a
 * getter and setter and no checks, so the text and double forms of the position are only as
 * consistent as the code that fills them. The boolean select carries the list's selection state:
 * it is written through setIsSelect and read through isSelect.
 */
package com.lc.user.express.model;

/**
 * Candidate driver. picUrl is relative to the server; point is "lat,lng".
 */
public class DriverModel {

    private String driverId;
    private String picUrl;
    private String name;
    private String star;
    private String number;
    private String point;
    /**
     * Kept as the raw int exactly as set; it is 0 until set.
     */
    private int isfreemove;
    private double lat;
    private double lng;
    /**
     * It is false until setIsSelect(true) is called. Nothing in this class clears it on the other
     * drivers.
     */
    private boolean select;

    public String getDriverId() {
        return driverId;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStar() {
        return star;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public int getIsfreemove() {
        return isfreemove;
    }

    public void setIsfreemove(int isfreemove) {
        this.isfreemove = isfreemove;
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

    public boolean isSelect() {
        return select;
    }

    public void setIsSelect(boolean select) {
        this.select = select;
    }
}
