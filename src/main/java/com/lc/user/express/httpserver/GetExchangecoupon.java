/*
 * Exchanges a user's points for a coupon. parser maps message 1, 2 and 0 to "1", "2" and "0" with
 * success, not-enough-points and failure TOAST texts, and returns null without touching TOAST for
 * any other value.
 */
package com.lc.user.express.httpserver;

import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import org.json.JSONObject;

/**
 * 积分兑换优惠券
 */
@HttpInlet(value = "index.php/Api/User/exchangecoupon")
public class GetExchangecoupon extends ZJDBAsyGet<Object> {

    public String userid ,counponid;

    public GetExchangecoupon(String userid, String counponid, AsyCallBack asyCallBack) {
        super(asyCallBack);
        this.userid = userid;
        this.counponid = counponid;
    }

    @Override
    protected Object parser(JSONObject object) {
        String result = null;

        // Callers can branch on the returned string: "2" means the points balance was too low,
        // which is distinct from the general failure "0".
        if (object.optInt("message") == 1){
            TOAST = "兑换成功";
            result = "1";
        }else if (object.optInt("message") == 2){
            TOAST = "积分不足";
            result = "2";
        }else if (object.optInt("message") == 0){
            TOAST = "兑换失败" ;
            result = "0";
        }

        return result;
    }
}
