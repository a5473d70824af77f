/*
 * Requests deletion of one saved address for a user. parser returns "1" with a success TOAST when
 * message is 1, and null with a failure TOAST for any other value.
 */
package com.lc.user.express.httpserver;

import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import org.json.JSONObject;

/**
 * 地址薄 删除地址
 */
@HttpInlet(value = "index.php/Api/User/addressdelete")
public class GetAddrDelete extends ZJDBAsyGet<Object> {

    public String userid;
    public String addressid;

    public GetAddrDelete(String userid,String addressid,AsyCallBack listener) {
        super(listener);
        this.userid = userid;
        this.addressid = addressid;
    }

    @Override
    protected Object parser(JSONObject object) {
        String result = null;

        if (object.optInt("message") == 1){
            TOAST = "删除成功";
            result = "1";
        }else {
            TOAST = "删除失败";
        }

        return result;
    }

}
