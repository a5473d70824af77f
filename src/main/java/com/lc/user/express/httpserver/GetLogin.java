/*
 * Logs a user in with mobile number and verification code. On message 1 parser returns an Info
 * carrying the server's userid; otherwise it returns null.
 */
package com.lc.user.express.httpserver;

import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet(value = "index.php/Api/User/login")
public class GetLogin extends ZJDBAsyGet<GetLogin.Info> {
    public String mobile;
    public String code;

    public GetLogin(String mobile, String code, AsyCallBack<GetLogin.Info> back) {
        super(back);
        this.mobile = mobile;
        this.code = code;
    }

    @Override
    protected Info parser(JSONObject jsonObject) {
        Info info = null;
        if (jsonObject.optInt("message") == 1) {
            info = new Info();
            info.userid = jsonObject.optString("userid");
            TOAST = "登录成功";
        } else if (jsonObject.optInt("message") == 2) {
            TOAST = "请输入正确的验证码";
        } else {
            TOAST = "登录失败";
        }
        return info;
    }

    public static class Info {
        public String userid;
    }
}
