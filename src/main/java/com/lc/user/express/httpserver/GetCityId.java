/*
 * Looks up the id of a city from its name. On message 1 the returned Info holds the cityid string
 * from the response, read as text rather than a number; any other message returns null.
 */
package com.lc.user.express.httpserver;

import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import org.json.JSONObject;

/**
 * 根据城市名获取城市ID
 */
@HttpInlet(value = "index.php/Api/Goods/cityforid")
public class GetCityId extends ZJDBAsyGet<GetCityId.Info> {

    public String city;

    public GetCityId(String city, AsyCallBack listener) {
        super(listener);
        this.city = city;
    }

    @Override
    protected Info parser(JSONObject object) {
        Info info = null;

        if (object.optInt("message") == 1) {
            info = new Info();

            info.cityid = object.optString("cityid");
        }

        return info;
    }

    public static class Info {
        public String cityid;
    }

}
