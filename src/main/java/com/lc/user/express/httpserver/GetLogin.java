package com.lc.user.express.httpserver;

import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet(value = "index.php/Api/User/login")
public class GetLogin extends ZJDBAsyGet<GetLogin.Info> {
    public String mobile;

    public GetLogin(String mobile, AsyCallBack<GetLogin.Info> back) {
        super(back);
        this.mobile = mobile;
    }

    @Override
    protected Info parser(JSONObject jsonObject) {
        Info info = null;
        if (jsonObject.optInt("message") == 1) {
            info = new Info();
            info.userid = jsonObject.optString("userid");
            TOAST = "登录成功";
        } else {
            TOAST = "登录失败";
        }
        return info;
    }

    public static class Info {
        public String userid;
    }
}
