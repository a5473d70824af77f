/*
 * Loads the drivers a user can choose from for an order and maps each into a DriverModel with id,
 * avatar address, name, star rating, the isfreemove flag, number text and position. It returns
 * null when message is not 1 or when the list array is absent, so a null result does not tell
 * those cases apart.
 */
package com.lc.user.express.httpserver;

import android.text.TextUtils;

import com.lc.user.express.model.DriverModel;
import com.lc.user.express.utils.PublicMethod;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择司机列表
 */
@HttpInlet(value = "index.php/Api/Order/choosedriverinfo")
public class GetChooseDriverInfo extends ZJDBAsyGet<GetChooseDriverInfo.Info> {

    public String orderid;
    public String userid;

    public GetChooseDriverInfo(String userid, String orderid, AsyCallBack<Info> asyCallBack) {
        super(asyCallBack);
        this.orderid = orderid;
        this.userid = userid;
    }

    @Override
    protected Info parser(JSONObject object) {
        if (object.optInt("message") == 1) {
            Info info = new Info();
            JSONArray list = object.optJSONArray("list");
            // Unlike the address and bank parsers, a missing list gives null instead of an empty
            // Info.
            if (list == null) return null;
            for (int i = 0; i < list.length(); i++) {
                JSONObject jsonObject = list.optJSONObject(i);
                DriverModel model = new DriverModel();
                model.setDriverId(jsonObject.optString("driverid"));
                model.setPicUrl(jsonObject.optString("avatar"));
                model.setName(jsonObject.optString("name"));
                model.setStar(jsonObject.optString("star"));
                model.setIsfreemove(jsonObject.optInt("isfreemove"));
                model.setPoint(jsonObject.optString("point"));
                model.setNumber(jsonObject.optString("number"));
                // Point is "lat,lng": "22.5,113.9" sets latitude 22.5 and longitude 113.9. An
                // empty point leaves both unset, while the raw text is still stored by setPoint
                // above.
                if (!TextUtils.isEmpty(jsonObject.optString("point"))) {
                    String[] lat_lng = jsonObject.optString("point").split(",");
                    model.setLng(PublicMethod.strToDouble(lat_lng[1]));
                    model.setLat(PublicMethod.strToDouble(lat_lng[0]));
                }
                info.list.add(model);
            }
            return info;
        }
        return null;
    }

    public static class Info {
        public List<DriverModel> list = new ArrayList<>();
    }
}
