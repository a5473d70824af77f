/*
 * Polls an order's state with the caller's point, city, order and cid values, and collects the
 * positions the server lists as map points. On message code 1 each list entry becomes a PoiItem
 * built from its "latitude,longitude" point, and other codes return null.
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

/**
 * 获取用户订单状态及车辆位置
 */
@HttpInlet(Net.GET_USER_ORDERING)
public class GetUserOrdering extends ZJDBAsyGet<GetUserOrdering.Info> {

    public String point;
    public String cityid;
    public String orderid;
    public String cid;

    public GetUserOrdering(String point, String cityid, String orderid, String cid, AsyCallBack callBack) {
        super(callBack);
        this.point=point;
        this.cityid=cityid;
        this.orderid=orderid;
        this.cid=cid;
    }



    @Override
    protected Info parser(JSONObject t) {
        Info info = null;
        if(t.optInt("message") == 1){
            info = new Info();
            JSONArray jsonArray=t.optJSONArray("list");
            if(jsonArray !=null) {
                for (int i=0;i<jsonArray.length();i++) {
                    JSONObject object=jsonArray.optJSONObject(i);
                    // id is overwritten for each entry, so it ends as the last entry's id; an
                    // absent or empty list leaves it null.
                    info.id=object.optString("id");
                    String[] s=object.optString("point").split(",");
                    // LatLonPoint takes latitude first, so s[0] is the latitude: "31.2,121.5"
                    // gives latitude 31.2 and longitude 121.5.
                    LatLonPoint latlonpoint = new LatLonPoint(Double.valueOf(s[0]), Double.valueOf(s[1]));
                    // Only the coordinate matters here, so the id, title and snippet are passed as
                    // empty strings.
                    PoiItem item=new PoiItem("",latlonpoint,"","");
                    info.dataList.add(item);
                }
            }

        }

        return info;
    }

    public static class Info{
        public List<PoiItem> dataList = new ArrayList<PoiItem>();
        public String id;
    }

}
