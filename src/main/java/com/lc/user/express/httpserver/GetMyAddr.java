/*
 * Loads a user's saved routes and maps each list entry to a UsedRouteModel with its id, title,
 * address and a count. Returns null unless message is 1. With message 1 but no list, it returns an
 * Info with an empty list.
 */
package com.lc.user.express.httpserver;

import com.lc.user.express.model.UsedRouteModel;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@HttpInlet(value = "index.php/Api/User/addressmylist")
public class GetMyAddr extends ZJDBAsyGet<GetMyAddr.Info> {
    public String userid;

    public GetMyAddr(String userid, AsyCallBack<Info> back) {
        super(back);
        this.userid = userid;
    }

    @Override
    protected Info parser(JSONObject jsonObject) {
        Info info = null;
        if (jsonObject.optInt("message") == 1) {
            info = new Info();
            JSONArray array = jsonObject.optJSONArray("list");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    // Each list element has to be a JSON object: optJSONObject returns null
                    // otherwise, and the following optString call would throw a
                    // NullPointerException.
                    JSONObject object = array.optJSONObject(i);
                    UsedRouteModel model = new UsedRouteModel();
                    model.setRouteId(object.optString("id"));
                    model.setName(object.optString("title"));
                    model.setStartAddr(object.optString("address"));
                    // number becomes the end-address count as an int; a missing or non-numeric
                    // value reads as 0.
                    model.setEndAddrCount(object.optInt("number"));
                    info.dataList.add(model);
                }
            }
        }
        return info;
    }

    public static class Info {
        public List<UsedRouteModel> dataList = new ArrayList<>();
    }
}
