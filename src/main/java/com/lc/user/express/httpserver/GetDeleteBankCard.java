/*
 * Deletes a user's bank card after a payment-password check. parser maps message 0, 1 and 2 to the
 * strings "0", "1" and "2" with failure, success and wrong-password TOAST texts; other values
 * return null.
 */
package com.lc.user.express.httpserver;

import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import org.json.JSONObject;

/**
 * 银行卡管理 删除银行卡
 */
@HttpInlet(value = "index.php/Api/User/bankdelete")
public class GetDeleteBankCard extends ZJDBAsyGet<Object> {

    public String userid;
    public String password;

    public GetDeleteBankCard(String userid, String password, AsyCallBack listener) {
        super(listener);
        this.userid = userid;
        this.password = password;
    }

    @Override
    protected Object parser(JSONObject object) {
        String result = null;

        // A missing message reads as 0 and so counts as a failed delete.
        if (object.optInt("message") == 0) {
            TOAST = "删除失败";
            result = "0";
        } else if (object.optInt("message") == 1) {
            TOAST = "删除成功";
            result = "1";
        } else if (object.optInt("message") == 2) {
            TOAST = "支付密码错误";
            result = "2";
        }

        return result;
    }
}
