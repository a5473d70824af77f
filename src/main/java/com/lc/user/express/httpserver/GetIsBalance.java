/*
 * Asks the server about the user's balance for a given amount and passes the reply's message code
 * back as a string.
 */
package com.lc.user.express.httpserver;

import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet(value = "index.php/Api/Order/isbalance")
public class GetIsBalance extends ZJDBAsyGet<Object> {
    public String userid;
    public String account;

    public GetIsBalance(String userid, String account, AsyCallBack<Object> back) {
        super(back);
       this. userid = userid;
        this.account = account;
    }

    @Override

    protected Object parser(JSONObject jsonObject) {
        // Codes 1, 2 and 0 map to "1", "2" and "0", and any other value returns null. A missing
        // message key reads as 0 and so yields "0", not null.
        if (jsonObject.optInt("message") == 1){
            return "1";
        }else if (jsonObject.optInt("message") == 2){
            return "2";
        }else if (jsonObject.optInt("message") == 0){
            return "0";
        }
        return null;
    }
}
