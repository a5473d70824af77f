/*
 * Asks the server to price an order from the user, city, juli and cid values. On message code 1 it
 * returns the amount, coupon discount and coupon id as strings, and any other code gives null.
 */
package com.lc.user.express.httpserver;

import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import org.json.JSONObject;

/**
 * 计算订单金额
 */
@HttpInlet(Net.GET_POINT_MONEY)
public class GetPointMoney extends ZJDBAsyGet<GetPointMoney.Info> {
    public GetPointMoney(String userid, String cityid, String juli, String cid, AsyCallBack callBack) {
        super(callBack);
        this.cityid=cityid;
        this.userid=userid;
        this.juli=juli;
        this.cid=cid;
    }

    public String cityid;
    public String userid;
    public String juli;
    public String cid;
    @Override
    protected Info parser(JSONObject t) {
        Info info=null;
        if(t.optInt("message")==1){
            info=new Info();
            info.account=t.optString("account");
            info.couponmoney=t.optString("couponmoney");
            info.couponid=t.optString("couponid");
        }

        return info;
    }

    public static class Info{
        /**
         * All three values stay strings as sent, and absent keys read as "" through optString, so
         * callers parse any numbers themselves.
         */
        public String account;
        public String couponmoney;
        public String couponid;
    }


}
