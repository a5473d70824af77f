/*
 * Cancels an order for a user. The outcome is "1" on message 1 and null otherwise, with a success
 * or failure toast.
 */
package com.lc.user.express.httpserver;

import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet(value = "index.php/Api/Order/ordercancel")

public class GetOrderCancel extends ZJDBAsyGet<Object> {
    public String orderid;
    public String userid;

    /**
     * The parameter order is userid then orderid, the reverse of the field declarations.
     */
    public GetOrderCancel(String userid, String orderid, AsyCallBack<Object> back) {
        super(back);
        this.orderid = orderid;
        this.userid = userid;
    }

    @Override
    protected Object parser(JSONObject jsonObject) {
        String info = null;
        if (jsonObject.optInt("message") == 1){
            info = "1";
            TOAST = "订单取消成功";
        }else {
            TOAST = "订单取消失败";
        }
        return info;
    }
}
