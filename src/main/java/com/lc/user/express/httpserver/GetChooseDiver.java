/*
 * Tells the server which driver the user picked for an order.
 */
package com.lc.user.express.httpserver;

import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import org.json.JSONObject;

/**
 * 选择司机
 */
@HttpInlet(value = "index.php/Api/Order/choosedriver")
public class GetChooseDiver extends ZJDBAsyGet<Object> {
    public String orderid;
    public String userid;
    public String driverid;

    public GetChooseDiver(String userid, String orderid, String driverid, AsyCallBack<Object> asyCallBack) {
        super(asyCallBack);
        this.orderid = orderid;
        this.userid = userid;
        this.driverid = driverid;

    }

    @Override
    protected Object parser(JSONObject object) {

        // Success is only message 1, returned as "1". Any other value returns null, and no TOAST
        // text is set.
        return object.optInt("message") == 1 ? "1" : null;
    }
}
