/*
 * Carries one order's data: identifiers, status, time, driver and driver head, customer id, name
 * and mobile, start and end text, fee, date type and an address list. All values are stored as
 * given, with no checks. Because it is Serializable it can be passed whole, and serializing it
 * also writes addrlist, which only succeeds if every AddrModel in that list is Serializable.
 */
package com.lc.user.express.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 订单信息
 */

public class OrderModel implements Serializable {
    /**
     * Status codes meant for comparison with oStatus. They are not contiguous: 0 to 5 cover the
     * delivery steps, then 10 is finished, 20 is rated and -10 is cancelled, so they cannot serve
     * as array indexes.
     */
    public static final int STATUS_SENDING_ORDER = 0;//派单中
    public static final int STATUS_REC_ORDER = 1;//接单信息
    public static final int STATUS_PAY = 2;//等待支付
    public static final int STATUS_SENDING_GOODS = 3;//配送中
    public static final int STATUS_ARRIVED = 4;//已到达
    public static final int STATUS_RECEIVE_GOODS = 5;//已取件
    public static final int STATUS_FINISHED = 10;//已完成
    public static final int STATUS_COMMENTED = 20;//已评价
    public static final int STATUS_CANCEL = -10; // 已取消


    private String oId;
    /**
     * Plain int that is never checked against the STATUS_ constants. A new order defaults to 0,
     * which equals STATUS_SENDING_ORDER.
     */
    private int oStatus;
    private String oTime;
    private String oDriver;
    private String oCid;
    private String oCname;
    private String oMobile;

    private String oDriverHead;
    private String oStart;
    private String oEnd;
    /**
     * The fee is kept as text, so any number formatting or arithmetic is left to the caller.
     */
    private String oFee;//费用
    private String oDatetype;

    /**
     * Starts as an empty list rather than null, so callers can add to it at once. setAddrlist
     * replaces the reference and accepts null.
     */
    private List<AddrModel> addrlist = new ArrayList<>();


    public String getoId() {
        return oId;
    }

    public void setoId(String oId) {
        this.oId = oId;
    }

    public int getoStatus() {
        return oStatus;
    }

    public void setoStatus(int oStatus) {
        this.oStatus = oStatus;
    }

    public String getoTime() {
        return oTime;
    }

    public void setoTime(String oTime) {
        this.oTime = oTime;
    }

    public String getoDriver() {
        return oDriver;
    }

    public void setoDriver(String oDriver) {
        this.oDriver = oDriver;
    }

    public String getoDriverHead() {
        return oDriverHead;
    }

    public void setoDriverHead(String oDriverHead) {
        this.oDriverHead = oDriverHead;
    }

    public String getoStart() {
        return oStart;
    }

    public void setoStart(String oStart) {
        this.oStart = oStart;
    }

    public String getoEnd() {
        return oEnd;
    }

    public void setoEnd(String oEnd) {
        this.oEnd = oEnd;
    }

    public String getoFee() {
        return oFee;
    }

    public void setoFee(String oFee) {
        this.oFee = oFee;
    }

    public String getoDatetype() {
        return oDatetype;
    }

    public void setoDatetype(String oDatetype) {
        this.oDatetype = oDatetype;
    }

    /**
     * Returns the live list, so changes made by the caller alter this order.
     */
    public List<AddrModel> getAddrlist() {
        return addrlist;
    }

    public void setAddrlist(List<AddrModel> addrlist) {
        this.addrlist = addrlist;
    }

    public String getoCid() {
        return oCid;
    }

    public void setoCid(String oCid) {
        this.oCid = oCid;
    }

    public String getoCname() {
        return oCname;
    }

    public void setoCname(String oCname) {
        this.oCname = oCname;
    }

    public String getoMobile() {
        return oMobile;
    }

    public void setoMobile(String oMobile) {
        this.oMobile = oMobile;
    }
}
