/*
 * Finds vehicles near a given point for a user. Each returned coordinate string becomes a PoiItem
 * whose id, title and snippet are empty, so it carries only the position. Returns null unless
 * message is 1.
 */
package com.lc.user.express.httpserver;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@HttpInlet(value = "index.php/Api/Order/nearcartime")
public class GetNearByCars extends ZJDBAsyGet<GetNearByCars.Info> {

    public String point;
    public String userid;


    public GetNearByCars(String userid, String point, AsyCallBack<Info> back) {
        super(back);
        this.userid = userid;
        this.point = point;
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
                    // point must have the form "lat,lon"; for example, "30.25,120.16" gives
                    // latitude 30.25 and longitude 120.16. A value without a comma throws
                    // ArrayIndexOutOfBoundsException and a non-numeric part throws
                    // NumberFormatException, which ends the whole parse.
                    String[] split = object.optString("point").split(",");
                    LatLonPoint latLonPoint = new LatLonPoint(Double.valueOf(split[0]), Double.valueOf(split[1]));
                    PoiItem item = new PoiItem("", latLonPoint, "", "");
                    info.dataList.add(item);
                }
            }
        }
        return info;
    }

    public static class Info {
        public List<PoiItem> dataList = new ArrayList<>();

    }
}
