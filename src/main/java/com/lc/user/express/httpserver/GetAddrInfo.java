/*
 * Loads a user's address book and maps each listed entry to an AddrModel with name, mobile,
 * address and the raw point text. Latitude and longitude are split out of point when it is
 * present. A message other than 1 gives null; message 1 gives an Info whose list is empty when the
 * response has no list array.
 */
package com.lc.user.express.httpserver;

import android.text.TextUtils;

import com.lc.user.express.model.AddrModel;
import com.lc.user.express.utils.PublicMethod;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 地址薄
 */
@HttpInlet(value = "index.php/Api/User/addressinfo")
public class GetAddrInfo extends ZJDBAsyGet<GetAddrInfo.Info> {

    public String userid;
    public String id;

    public GetAddrInfo(String userid, String id, AsyCallBack listener) {
        super(listener);
        this.userid = userid;
        this.id = id;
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

                    AddrModel model = new AddrModel();
                    model.setName(jsonObject.optString("name"));
                    model.setMobile(jsonObject.optString("mobile"));
                    model.setAddr(jsonObject.optString("address"));
                    model.setPoint(jsonObject.optString("point"));
                    // Point is read as "lat,lng": for "30.5,114.3" the first part, 30.5, becomes
                    // the latitude and the second, 114.3, the longitude, each converted by
                    // PublicMethod.strToDouble. An empty point leaves both unset.
                    if (!TextUtils.isEmpty(jsonObject.optString("point"))) {
                        String[] lat_lng = jsonObject.optString("point").split(",");
                        model.setLng(PublicMethod.strToDouble(lat_lng[1]));
                        model.setLat(PublicMethod.strToDouble(lat_lng[0]));
                    }

                    info.dataList.add(model);
                }
            }

        }

        return info;
    }

    public static class Info {
        public List<AddrModel> dataList = new ArrayList<>();
    }

}
