/*
 * Deletes a user's order. Returns "1" and a success toast on message 1, and null with a failure
 * toast otherwise.
 */
package com.lc.user.express.httpserver;

import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet(value = "index.php/Api/Order/userorderdelete")

public class GetOrderDelete extends ZJDBAsyGet<Object> {
    public String orderid;
    public String userid;

    /**
     * Takes userid first and orderid second, the same order as GetOrderCancel and GetOrderConfirm.
     */
    public GetOrderDelete(String userid, String orderid, AsyCallBack<Object> back) {
        super(back);
        this.orderid = orderid;
        this.userid = userid;
    }

    @Override
    protected Object parser(JSONObject jsonObject) {
        String info = null;
        if (jsonObject.optInt("message") == 1){
            info = "1";
            TOAST = "订单删除成功";
        }else {
            TOAST = "订单删除失败";
        }
        return info;
    }
}
