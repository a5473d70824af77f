/*
 * Sends an address-book add request and reports success as the string "1", otherwise null, setting
 * the inherited TOAST text to a success or failure message. A static helper serialises AddrModel
 * lists into a JSON array string.
 */
package com.lc.user.express.httpserver;

import com.lc.user.express.model.AddrModel;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 地址薄 添加地址
 */
@HttpInlet(value = "index.php/Api/User/addressadd")
public class GetAddrAdd extends ZJDBAsyGet<Object> {

    public String userid;
    public String title;
    public String content;

    public GetAddrAdd(String userid, String title, String content, AsyCallBack listener) {
        super(listener);
        this.userid = userid;
        this.title = title;
        this.content = content;
    }

    @Override
    protected Object parser(JSONObject object) {
        String result = null;

        // Only message 1 counts as success. Every other value, including an absent field read as
        // 0, sets the failure text and returns null.
        if (object.optInt("message") == 1) {
            TOAST = "添加成功";
            result = "1";
        } else {
            TOAST = "添加失败";
        }

        return result;
    }

    /**
     * Each model becomes one object with address, name, mobile and point keys, in list order. If
     * building any entry throws, the whole result is "" rather than a partial array; a null list
     * also lands in the catch and gives "".
     */
    public static String addrListTojson(List<AddrModel> list) {
        JSONArray jsonArray = new JSONArray();
        try {
            for (AddrModel model : list) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("address", model.getAddr());
                jsonObject.put("name", model.getName());
                jsonObject.put("mobile", model.getMobile());
                jsonObject.put("point", model.getPoint());
                jsonArray.put(jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return jsonArray.toString();
    }

}
