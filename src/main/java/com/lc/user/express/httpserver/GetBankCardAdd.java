package com.lc.user.express.httpserver;

import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import org.json.JSONObject;

/**
 * 银行卡管理 添加银行卡
 */
@HttpInlet(value = "index.php/Api/User/bankadd")
public class GetBankCardAdd extends ZJDBAsyGet<Object> {

    public String userid, name, bankcard, banktype, mobile, paypwd, code;

    public GetBankCardAdd(String userid, String name, String bankcard, String banktype, String mobile, String paypwd, AsyCallBack listener) {
        super(listener);
        this.userid = userid;
        this.name = name;
        this.bankcard = bankcard;
        this.banktype = banktype;
        this.mobile = mobile;
        this.paypwd = paypwd;
    }

    /**
     * Only message 1 returns "1". message 2 (only one card allowed), 3 (wrong verification code) and any
     * other value return null, so only the TOAST text tells them apart.
     */
    @Override
    protected Object parser(JSONObject object) {
        String result = null;

        if (object.optInt("message") == 1) {
            TOAST = "设置银行卡成功";
            result = "1";
        } else if (object.optInt("message") == 2){
            TOAST = "银行卡只能设置一张";
        } else if (object.optInt("message") == 3) {
            TOAST = "验证码错误";
        }else {
            TOAST = "设置银行卡失败";
        }


        return result;
    }

}
