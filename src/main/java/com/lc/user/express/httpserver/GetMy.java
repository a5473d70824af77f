/*
 * Fetches a user's profile summary (avatar, mobile, balance, coupon count, points, telephone) into
 * an Info whose fields are all strings. Returns null when message is not 1, and sets no toast in
 * either case.
 */
package com.lc.user.express.httpserver;

import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet(value = "index.php/Api/User/my")
public class GetMy extends ZJDBAsyGet<GetMy.Info> {
    public String userid;

    public GetMy(String userid, AsyCallBack<Info> back) {
        super(back);
        this.userid = userid;
    }

    @Override
    protected Info parser(JSONObject jsonObject) {
        Info info = null;
        if (jsonObject.optInt("message") == 1) {
            info = new Info();
            // picurl is stored as returned, without the base URL prefix other requests add.
            info.picUrl = jsonObject.optString("picurl");
            info.mobile = jsonObject.optString("mobile");
            info.balance = jsonObject.optString("balance");
            // Read from the key coupon_unmber exactly as spelled there; a response without that
            // key leaves coupon_number as an empty string.
            info.coupon_number = jsonObject.optString("coupon_unmber");
            info.integral = jsonObject.optString("integral");
            info.telephone = jsonObject.optString("telephone");
        }
        return info;
    }

    public static class Info {
        public String picUrl;
        public String mobile;
        public String balance;
        public String telephone;
        public String coupon_number;
        public String integral;
    }
}
