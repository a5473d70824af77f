/*
 * Fetches three web content strings from the order info endpoint. They are returned in an Info
 * when message is 1, and null is returned otherwise.
 */
package com.lc.user.express.httpserver;

import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet(value = "index.php/Api/Order/orderdoneinfo")
public class GetNeedDetails extends ZJDBAsyGet<GetNeedDetails.Info> {

    public String userid;

    /**
     * The constructor takes only the callback, so userid stays null unless a caller assigns the
     * public field.
     */
    public GetNeedDetails( AsyCallBack<Info> back) {
        super(back);

    }

    @Override
    protected Info parser(JSONObject jsonObject) {
        Info info = null;
        if (jsonObject.optInt("message") == 1){
            info = new Info();
            // Missing keys become empty strings, not null.
            info.web_myselftmove = jsonObject.optString("web_myselftmove");
            info.web_drivermove = jsonObject.optString("web_drivermove");
            info.web_backinfo = jsonObject.optString("web_backinfo");
        }
        return info;
    }

    public static class Info{
        public String web_myselftmove;
        public String web_drivermove;
        public String web_backinfo;
    }
}
