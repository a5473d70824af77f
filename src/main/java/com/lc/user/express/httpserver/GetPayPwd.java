/*
 * Sends a user id and a payment password to the setpaypwd path and turns the reply code into a
 * result and TOAST text. Code 1 returns "1" with a success message. Code 2 reports a wrong
 * verification code and any other code a generic failure, and both return null.
 */
package com.lc.user.express.httpserver;

import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import org.json.JSONObject;

/**
 * 找回支付密码
 */
@HttpInlet(Net.GET_SET_PAYPWD)
public class GetPayPwd extends ZJDBAsyGet<Object> {
    public GetPayPwd(String userid, String paypwd, AsyCallBack callBack) {
        super(callBack);
        this.userid = userid;
        this.paypwd = paypwd;
    }

    public String userid;
    public String paypwd;
    public String code;
    @Override
    protected Object parser(JSONObject t) {
        Object result=null;
        if(t.optInt("message")==1){
            TOAST="找回密码成功";
            result="1";
        }else if(t.optInt("message")==2){
            TOAST="请输入正确的验证码";
        }else
        {
            TOAST="找回密码失败";

        }
        return result;
    }
}
