/*
 * Changes the payment password from oldpaypwd to newpaypwd and turns the reply code into a result
 * plus TOAST text. Only code 1 returns "1". Code 2 reports a wrong old password, code 3 a new
 * password equal to the old one, and any other code a generic failure, and all of these return
 * null.
 */
package com.lc.user.express.httpserver;

import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import org.json.JSONObject;

/**
 * 修改支付密码
 */
@HttpInlet(Net.GET_UPDATE_PWD)
public class GetUpdatePayPwd extends ZJDBAsyGet<Object> {




    public GetUpdatePayPwd(String userid, String oldpaypwd, String newpaypwd, AsyCallBack callBack) {
        super(callBack);
        this.userid = userid;
        this.oldpaypwd = oldpaypwd;
        this.newpaypwd = newpaypwd;
    }

    public String userid;
    public String oldpaypwd;
    public String newpaypwd;

    @Override
    protected Object parser(JSONObject t) {
        Object result=null;
        if(t.optInt("message")==1)
        {
            TOAST="重置密码成功";
            result="1";
        }
        else
        {
            if(t.optInt("message")==2)
            {
                TOAST="旧密码错误";
            }else if(t.optInt("message")==3)
            {
                TOAST="新密码与旧密码相同";
            }else {
                TOAST="重置密码失败";
            }
        }
        return result;
    }
}
