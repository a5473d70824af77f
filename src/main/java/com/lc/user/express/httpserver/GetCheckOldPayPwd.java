/*
 * Verifies a user's current payment password. Message 1 returns "1", and any other message returns
 * null after setting the TOAST to the wrong-old-password text.
 */
package com.lc.user.express.httpserver;

import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import org.json.JSONObject;

/**
 * 验证原支付密码
 */
@HttpInlet(value = "index.php/Api/User/checkoldpaypwd")
public class GetCheckOldPayPwd extends ZJDBAsyGet<Object> {

    public String userid;
    public String oldpaypwd;

    public GetCheckOldPayPwd(String userid, String oldpaypwd, AsyCallBack listener) {
        super(listener);
        this.userid = userid;
        this.oldpaypwd = oldpaypwd;
    }

    @Override
    protected Object parser(JSONObject object) {
        String result = null;

        if (object.optInt("message") == 1) {
            result = "1";
        } else {
            // Every non-1 value, including a missing field, is reported as a wrong password; there
            // is no separate error case.
            TOAST = "旧密码错误";
        }

        return result;
    }
}
