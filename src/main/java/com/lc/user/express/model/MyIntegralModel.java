/*
 * A plain holder for one coupon offered for points: its id, the coupon money, the integral cost,
 * and a validity window as starttime and endtime text. All five fields are strings stored as
 * given. Nothing here compares the dates or parses the amounts.
 */
package com.lc.user.express.model;

/**
 * Coupon that points can buy.
 */
public class MyIntegralModel {

    private String id;
    private String money;
    private String integral;
    private String starttime;
    private String endtime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }
}
