/*
 * Posts a star rating and a written review for an order. parser returns "0" with a failure TOAST
 * for message 0, "1" with a success TOAST for message 1, and null with no TOAST change for any
 * other value.
 */
package com.lc.user.express.httpserver;

import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import org.json.JSONObject;

/**
 * 订单评价
 */
@HttpInlet(value = "index.php/Api/Order/evaluateadd")
public class GetComment extends ZJDBAsyGet<Object> {

    public String orderid;
    public String userid;
    public String content;
    public int star;

    public GetComment(String userid, String orderid, String content,
                      int star,AsyCallBack listener) {
        super(listener);
        this.userid = userid;
        this.orderid = orderid;
        this.content = content;
        this.star = star;
    }

    @Override
    protected Object parser(JSONObject object) {

        String result = null;

        // A missing message field reads as 0 through optInt, so it is reported as a failed review
        // rather than null.
        if (object.optInt("message") == 0) {
            TOAST = "评价失败";
            result = "0";
        } else if (object.optInt("message") == 1) {
            TOAST = "评价成功";
            result = "1";
        }

        return result;
    }
}
