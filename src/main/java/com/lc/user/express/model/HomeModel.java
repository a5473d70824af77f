/*
 * A plain holder for one car type offered on the home screen: id, picture path, carName, and its
 * money, miles, weight, volum and superFee figures. Every figure is kept as text exactly as set.
 * Callers that calculate with them must parse the strings themselves.
 */
package com.lc.user.express.model;

/**
 * Car type on the home screen; picUrl is relative to the server.
 */
public class HomeModel {

    private String id;
    private String picUrl;
    private String carName;
    /**
     * Price text; no numeric form of it is kept here.
     */
    private String money;
    private String miles;
    private String weight;
    private String volum;
    private String superFee;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getCarName() {
        return carName;
    }

    public void setCarName(String carName) {
        this.carName = carName;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getMiles() {
        return miles;
    }

    public void setMiles(String miles) {
        this.miles = miles;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getVolum() {
        return volum;
    }

    public void setVolum(String volum) {
        this.volum = volum;
    }

    public String getSuperFee() {
        return superFee;
    }

    public void setSuperFee(String superFee) {
        this.superFee = superFee;
    }
}
