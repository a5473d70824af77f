/*
 * Asks the server to pick a driver automatically for an order. parser returns "1" only when
 * message is 1 and null otherwise, and, unlike the address requests, sets no TOAST text.
 */
package com.lc.user.express.httpserver;

import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import org.json.JSONObject;

/**
 * 自动匹配司机
 */
@HttpInlet(value = "index.php/Api/Order/aotoselect")
public class GetAutoSelectDriver extends ZJDBAsyGet<Object> {

    public String userid;
    public String orderid;

    public GetAutoSelectDriver(String userid, String orderid, AsyCallBack listener) {
        super(listener);
        this.userid = userid;
        this.orderid = orderid;
    }

    @Override
    protected Object parser(JSONObject object) {
        String result = null;

        if (object.optInt("message") == 1) {
            result = "1";
        }

        return result;
    }
}
