/*
 * Fetches the activity list and turns each entry into a PreferentialModel holding a picture
 * address, a title and an id. parser builds the result only when the response's message field is 1
 * and returns null otherwise.
 */
package com.lc.user.express.httpserver;

import com.lc.user.express.model.PreferentialModel;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 活动列表
 */
@HttpInlet(value = "index.php/Api/User/activitylist")
public class GetActivityList extends ZJDBAsyGet<GetActivityList.Info> {

    public GetActivityList(AsyCallBack listener) {
        super(listener);
    }

    @Override
    protected Info parser(JSONObject object) {
        Info info = null;

        // Any message other than 1, including a missing field that optInt reads as 0, yields null
        // rather than an empty Info.
        if (object.optInt("message") == 1) {
            info = new Info();

            JSONArray list = object.optJSONArray("list");

            if (list != null) {
                for (int i = 0; i < list.length(); i++) {
                    JSONObject jsonObject = list.optJSONObject(i);
                    PreferentialModel model = new PreferentialModel();
                    // The picture path in the response is relative, so it is prefixed with a fixed
                    // server base; "a.png" becomes that base followed by a.png.
                    model.setPicUrl("http://203.0.113.10:802/" + jsonObject.optString("picurl"));
                    model.setTitle(jsonObject.optString("title"));
                    model.setId(jsonObject.optString("id"));
                    info.dataList.add(model);
                }
            }

        }

        return info;
    }

    public static class Info {
        public List<PreferentialModel> dataList = new ArrayList<>();
    }
}
