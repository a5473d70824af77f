/*
 * Asks the server to send a verification code for resetting the payment password, given the user
 * id and mobile number. parser turns the numeric message code into a toast text, and only on
 * success does it return an Info, which is empty.
 */
package com.lc.user.express.httpserver;

import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet(value = "index.php/Api/User/fgetpaypwd")
public class GetFgetPayPwd extends ZJDBAsyGet<GetFgetPayPwd.Info> {
    public String mobile;
    public String userid;

    public GetFgetPayPwd(String userid, String mobile, AsyCallBack<Info> back) {
        super(back);
        this.mobile = mobile;
        this.userid = userid;
    }

    @Override
    protected Info parser(JSONObject jsonObject) {
        Info info = null;
        // Code 1 is success and code 2 means the mobile number does not match the user. Any other
        // code, or a missing key (optInt reads it as 0), gets the generic failure toast and a null
        // result.
        if (jsonObject.optInt("message") == 1) {
            info = new Info();
            TOAST = "发送验证码成功";
        } else if (jsonObject.optInt("message") == 2) {
            TOAST = "手机号码和用户不匹配";
        } else {
            TOAST = "获取验证码失败";
        }
        return info;
    }

    public static class Info {
    }
}
