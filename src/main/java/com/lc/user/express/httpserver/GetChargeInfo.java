/*
 * Fetches a user's payment-method details. On message 1 it copies the integer type and the
 * banktype and number strings from the top level of the response into Info; otherwise it returns
 * null.
 */
package com.lc.user.express.httpserver;

import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import org.json.JSONObject;

/**
 * 支付方式信息
 */
@HttpInlet(value = "index.php/Api/User/chargeinfo")
public class GetChargeInfo extends ZJDBAsyGet<GetChargeInfo.Info> {

    public String userid;

    public GetChargeInfo(String userid, AsyCallBack listener) {
        super(listener);
        this.userid = userid;
    }

    @Override
    protected Info parser(JSONObject object) {
        Info info = null;

        if (object.optInt("message") == 1) {
            info = new Info();

            // optInt yields 0 when type is missing or not numeric, so a 0 here may mean no value
            // was sent.
            info.type = object.optInt("type");
            info.banktype = object.optString("banktype");
            info.number = object.optString("number");

        }

        return info;
    }

    public static class Info {
        public int type;
        public String banktype;
        public String number;
    }

}
