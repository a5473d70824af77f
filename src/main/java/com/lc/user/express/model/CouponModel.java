/*
 * A plain holder for one coupon: its validity window as startTime and endTime text and its amount
 * in account, all kept as strings exactly as set, with no parsing or checks.
 */
package com.lc.user.express.model;

/**
 * Coupon: validity and amount.
 */
public class CouponModel {

    private String startTime;
    private String endTime;
    private String account;

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
