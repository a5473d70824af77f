/*
 * Submits a new order with its time choice, contents, address, coupon, refund and payment options.
 * On message 1 it returns an Info holding the server's new orderid, and null otherwise. A success
 * or failure toast is set in both cases.
 */
package com.lc.user.express.httpserver;

import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet(value = "index.php/Api/Order/ordercommit")
public class GetOrderCommit extends ZJDBAsyGet<GetOrderCommit.Info> {

    public int datetype;
    public String datetime;
    public String cid;
    public String account;
    public String tip;
    public String saycontent;
    public String couponid;
    public String backmoney;
    public int payttime;
    public int paytype;
    public int ismove;
    public int isbackorder;
    public int isbackmoney;
    public String userid;
    public String address;

    /**
     * Arguments are positional, and many neighbours share a type. address sits between saycontent
     * and userid, and the five trailing ints run payttime, paytype, ismove, isbackorder,
     * isbackmoney. Swapping any of these compiles but fills the wrong fields.
     */
    public GetOrderCommit(int datetype, String datetime, String cid, String account, String tip, String saycontent,String address,
                          String userid, String couponid, String backmoney, int payttime, int paytype, int ismove,
                          int isbackorder, int isbackmoney, AsyCallBack<Info> back) {
        super(back);
        this.datetype = datetype;
        this.datetime = datetime;
        this.cid = cid;
        this.account = account;
        this.tip = tip;
        this.saycontent = saycontent;
        this.couponid = couponid;
        this.backmoney = backmoney;
        this.payttime = payttime;
        this.paytype = paytype;
        this.ismove = ismove;
        this.isbackorder = isbackorder;
        this.isbackmoney = isbackmoney;
        this.userid = userid;
        this.address = address;
    }

    @Override
    protected Info parser(JSONObject jsonObject) {
        Info info = null;
        if (jsonObject.optInt("message") == 1){
            info = new Info();
            // orderid is kept as a string; a reply without it gives an empty string, not null.
            info.orderid = jsonObject.optString("orderid");
            TOAST = "订单提交成功";
        }else {
            TOAST = "订单提交失败";
        }

        return info;
    }


    public static class Info{
        public String orderid;
    }
}
