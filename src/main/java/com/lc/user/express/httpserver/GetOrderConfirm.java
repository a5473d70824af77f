/*
 * Confirms receipt of an order for a user. Returns "1" with a success toast when message is 1, and
 * null with a failure toast otherwise.
 */
package com.lc.user.express.httpserver;

import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet(value = "index.php/Api/Order/confirmorder")

public class GetOrderConfirm extends ZJDBAsyGet<Object> {
    public String userid;
    public String orderid;

    public GetOrderConfirm(String userid, String orderid, AsyCallBack<Object> back) {
        super(back);
        this.userid = userid;
        this.orderid = orderid;
    }

    @Override
    protected Object parser(JSONObject jsonObject) {
        Object info = null;
        // A missing message key reads as 0 and counts as failure.
        if (jsonObject.optInt("message") == 1){
            info = "1";
            TOAST = "确认收货成功";
        }else {
            TOAST = "确认收货失败";
        }
        return info;
    }
}
