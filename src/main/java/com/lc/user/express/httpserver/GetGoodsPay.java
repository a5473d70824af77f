/*
 * Submits a goods purchase with the buyer's contact, address, goods id, content and type. The
 * reply is reduced to a success marker: the string "1" when message is 1, otherwise null, with a
 * matching toast text either way.
 */
package com.lc.user.express.httpserver;

import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet(value = "index.php/Api/Goods/goodspay")
public class GetGoodsPay extends ZJDBAsyGet<Object> {

    public String mobile;
    public String name;
    public String address;
    public String userid;
    public String goodid;
    public String content;
    public String type;

    public GetGoodsPay(String mobile, String name, String address, String userid,
                       String goodid, String content, String type, AsyCallBack<Object> back) {
        super(back);
        this.mobile = mobile;
        this.name = name;
        this.address = address;
        this.userid = userid;
        this.goodid = goodid;
        this.content = content;
        this.type = type;
    }

    @Override
    protected Object parser(JSONObject jsonObject) {
        // Any other code, or no code at all (optInt gives 0), falls through to the failure toast
        // and null.
        if (jsonObject.optInt("message") == 1) {
            TOAST = "提交成功";
            return "1";
        }
        TOAST = "提交失败";
        return null;
    }
}
