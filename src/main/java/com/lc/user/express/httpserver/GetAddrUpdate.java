/*
 * Sends an edit of one saved address, identified by id, for a user. parser returns "1" with a
 * success TOAST on message 1, and null with a failure TOAST otherwise.
 */
package com.lc.user.express.httpserver;

import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import org.json.JSONObject;

/**
 * 地址薄
 */
@HttpInlet(value = "index.php/Api/User/addressupdate")
public class GetAddrUpdate extends ZJDBAsyGet<Object> {

    public String userid;
    public String title;
    public String content;
    public String id;

    /**
     * Arguments come in the order userid, id, title, content, which differs from the order the
     * fields are declared in.
     */
    public GetAddrUpdate(String userid, String id, String title, String content, AsyCallBack listener) {
        super(listener);
        this.userid = userid;
        this.title = title;
        this.content = content;
        this.id = id;
    }

    @Override
    protected Object parser(JSONObject object) {
        String result = null;

        if (object.optInt("message") == 1) {
            TOAST = "修改成功";
            result = "1";
        } else {
            TOAST = "修改失败";
        }

        return result;
    }

}
