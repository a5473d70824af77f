/*
 * Loads the vehicle types listed for an area. parser reads the count in number and maps each list
 * entry to a HomeModel holding price, unit, load, dimensions and extra cost. Only message 1
 * produces an Info; any other code sets an empty toast and returns null.
 */
package com.lc.user.express.httpserver;

import android.util.Log;

import com.lc.user.express.model.HomeModel;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@HttpInlet(value = "index.php/Api/Goods/index")
public class GetIndex extends ZJDBAsyGet<GetIndex.Info> {
    public String areaid;

    public GetIndex(String areaid, AsyCallBack<GetIndex.Info> back) {
        super(back);
        this.areaid = areaid;
    }

    @Override
    protected Info parser(JSONObject jsonObject) {
        Info info = null;
        if (jsonObject.optInt("message") == 1) {
            info = new Info();
            // number is stored on its own and is not derived from the length of the list.
            info.number = jsonObject.optInt("number");
            JSONArray array = jsonObject.optJSONArray("list");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    HomeModel model = new HomeModel();
                    model.setId(object.optString("id"));
                    // picurl is stored as returned, without the base URL prefix that GetGoods and
                    // GetHome add.
                    model.setPicUrl(object.optString("picurl"));
                    model.setCarName(object.optString("cartype"));
                    model.setMoney(object.optString("price"));
                    model.setMiles(object.optString("unit"));
                    // Logs each entry's unit value under the tag "unit".
                    Log.i("unit",model.getMiles());
                    model.setWeight(object.optString("load"));
                    // The three dimensions are joined with X. For example, long 4.2, wide 1.8 and
                    // high 1.9 give "4.2X1.8X1.9"; missing parts become empty strings, so a fully
                    // absent set gives "XX".
                    model.setVolum(object.optString("long") + "X" + object.optString
                            ("wide") + "X" + object.optString("high"));
                    // The extra fee comes from the cost field and is kept as a string.
                    model.setSuperFee(object.optString("cost"));
                    info.dataList.add(model);
                }
            }

        } else {
            TOAST = "";
        }
        return info;
    }

    public static class Info {
        public List<HomeModel> dataList = new ArrayList<>();
        public int number;
    }
}
