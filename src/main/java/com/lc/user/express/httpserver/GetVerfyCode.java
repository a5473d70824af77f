/*
 * Requests a verification code for a mobile number. On message code 1 it returns an empty Info and
 * sets a success TOAST; otherwise it returns null with a failure TOAST.
 */
package com.lc.user.express.httpserver;

import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import org.json.JSONObject;

/**
 * 获取验证码
 */
@HttpInlet(Net.GET_CODE)
public class GetVerfyCode  extends ZJDBAsyGet<GetVerfyCode.Info> {
    public GetVerfyCode(String mobile, AsyCallBack callBack) {
        super(callBack);
        this.mobile=mobile;
    }


    public String mobile;

    @Override
    protected Info parser(JSONObject t) {
        Info result=null;
        if(t.optInt("message")==1){
            result=new Info();
            TOAST="发送验证码成功";
        }else{
            TOAST="获取验证码失败";
        }
        return result;
    }

    /**
     * Holds no data; a non-null instance only marks success.
     */
    public static class Info{
    }
}
