/*
 * Sends the finish confirmation for one order to the sendorder path, with orderid as its only
 * stored value. parser reduces the reply to "1" for message code 1 and to null for any other code,
 * setting no TOAST text.
 */
package com.lc.user.express.httpserver;

import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import org.json.JSONObject;

/**
 * 订单确认完成
 */
@HttpInlet(Net.GET_ORDER_SENDER)
public class GetOrderQueRen extends ZJDBAsyGet<Object> {
    public GetOrderQueRen(String orderid, AsyCallBack<Object> callBack) {
        super(callBack);
        this.orderid=orderid;
    }
    public String orderid;

    @Override
    protected Object parser(JSONObject t) {
        Object result=null;
        if(t.optInt("message")==1)
        {
            result="1";
        }

        return result;
    }
}
