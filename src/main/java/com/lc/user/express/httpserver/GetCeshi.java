/*
 * Sends a request carrying a user id to a test push endpoint. parser returns an empty Info on
 * message 1 and null otherwise, and never fills its dataList.
 */
package com.lc.user.express.httpserver;

import com.lc.user.express.model.BankModel;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@HttpInlet(value = "index.php/Api/Test/tuisong1")
public class GetCeshi extends ZJDBAsyGet<GetCeshi.Info> {

    public String userid ;

    public GetCeshi(String userid, AsyCallBack listener) {
        super(listener);
        this.userid = userid;
    }

    @Override
    protected Info parser(JSONObject object) {
        Info info = null;

        if (object.optInt("message") == 1) {
            info = new Info();

        }

        return info;
    }

    @Override
    protected boolean skipSecret(String name) {
        return name.equals("userid");
    }

    public static class Info {
        public List<BankModel> dataList = new ArrayList<>();
    }

}
