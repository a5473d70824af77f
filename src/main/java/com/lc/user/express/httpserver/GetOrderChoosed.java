/*
 * Fetches the details of the driver chosen for an order: avatar, name, mobile, licence, rating,
 * position, number and city. An Info comes back only for message 1, and no toast is set.
 */
package com.lc.user.express.httpserver;

import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet(value = "index.php/Api/Order/orderchoosed")
public class GetOrderChoosed extends ZJDBAsyGet<GetOrderChoosed.Info> {

    public String orderid;
    public String userid;

    /**
     * Takes orderid first and userid second, whereas GetOrderCancel, GetOrderConfirm and
     * GetOrderDelete take userid first. Because both are strings, swapping them still compiles.
     */
    public GetOrderChoosed(String orderid, String userid, AsyCallBack<Info> back) {
        super(back);
        this.orderid = orderid;
        this.userid = userid;
    }

    @Override
    protected Info parser(JSONObject jsonObject) {
        Info info = null;
        if (jsonObject.optInt("message") == 1){
            info = new Info();
            // Only the avatar gets the fixed base URL prefix; a missing avatar still yields the
            // bare base URL.
            info.avatar = "http://203.0.113.10:802/" + jsonObject.optString("avatar");
            info.name = jsonObject.optString("name");
            info.mobile = jsonObject.optString("mobile");
            info.license = jsonObject.optString("license");
            // star comes from optDouble, so a missing or non-numeric value gives NaN, not 0.
            info.star = jsonObject.optDouble("star");
            info.point = jsonObject.optString("point");
            info.number = jsonObject.optString("number");
            info.city = jsonObject.optString("city");
        }
        return info;
    }

    public static class Info{
        public String avatar;
        public String name;
        public String mobile;
        public String license;
        public double star;
        public String point;
        public String number;
        public String city;
    }
}
