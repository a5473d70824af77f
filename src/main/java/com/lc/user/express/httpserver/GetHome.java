/*
 * Loads the categories shown on the home screen for a type id and turns each list entry into a
 * FurnitureModel. Returns null unless message is 1, and an Info with an empty list when the list
 * is absent.
 */
package com.lc.user.express.httpserver;

import com.lc.user.express.model.FurnitureModel;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@HttpInlet(value = "index.php/Api/Goods/hometype")
public class GetHome extends ZJDBAsyGet<GetHome.Info> {
    public String typeid;

    public GetHome(String typeid, AsyCallBack<Info> back) {
        super(back);
        this.typeid = typeid;
    }

    @Override
    protected Info parser(JSONObject jsonObject) {
        Info info = null;
        if (jsonObject.optInt("message") == 1) {
            info = new Info();
            JSONArray array = jsonObject.optJSONArray("list");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    FurnitureModel model = new FurnitureModel();
                    model.setName(object.optString("title"));
                    // Unlike GetGoods, the model id is taken from the entry's typeid field rather
                    // than id.
                    model.setId(object.optString("typeid"));
                    // Same fixed base URL prefix as in GetGoods and GetOrderChoosed; changing the
                    // server host means editing each of these literals.
                    model.setPicUrl("http://203.0.113.10:802/" + object.optString("picurl"));
                    info.dataList.add(model);
                }
            }
        }
        return info;
    }

    public static class Info {
            public List<FurnitureModel> dataList = new ArrayList<>();
    }
}
