/*
 * Fetches the list of available cities and maps each entry into a CityModel. Message 1 gives an
 * Info, and any other value gives null.
 */
package com.lc.user.express.httpserver;

import com.lc.user.express.model.CityModel;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取城市列表
 */
@HttpInlet(value = "index.php/Api/Goods/city")
public class GetCityList extends ZJDBAsyGet<GetCityList.Info> {

    public GetCityList(AsyCallBack listener) {
        super(listener);
    }

    @Override
    protected Info parser(JSONObject object) {
        Info info = null;

        if (object.optInt("message") == 1) {
            info = new Info();

            JSONArray list = object.optJSONArray("list");

            if (list != null) {
                for (int i = 0; i < list.length(); i++) {
                    JSONObject jsonObject = list.optJSONObject(i);
                    CityModel model = new CityModel();
                    // The response keys differ from the model fields: areaid becomes the id and
                    // classname becomes the city name, so renaming either side means updating this
                    // mapping.
                    model.setId(jsonObject.optString("areaid"));
                    model.setCity(jsonObject.optString("classname"));

                    info.dataList.add(model);
                }
            }
        }

        return info;
    }

    public static class Info {
        public List<CityModel> dataList = new ArrayList<>();
    }

}
