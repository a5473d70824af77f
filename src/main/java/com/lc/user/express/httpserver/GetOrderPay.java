/*
 * Asks for the payment state of one order. parser returns the string "1" when the message code is
 * 1 and null for every other code, so the result is only a success flag and no TOAST text is set.
 */
package com.lc.user.express.httpserver;

import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import org.json.JSONObject;

/**
 * 获取当前订单的支付状态
 */
@HttpInlet(Net.GET_ORDER_PAY)
public class GetOrderPay extends ZJDBAsyGet<Object> {

    public String userid;
    public String orderid;

    public GetOrderPay(String userid, String orderid, AsyCallBack callBack) {
        super(callBack);
        this.userid = userid;
        this.orderid = orderid;
    }

    @Override
    protected Object parser(JSONObject t) {
        Object result = null;

        if (t.optInt("message") == 1) {
            result = "1";
        }

        return result;

    }


}
