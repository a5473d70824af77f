/*
 * Requests one order's details and turns a successful reply into an Info holding the driver, fee
 * and status fields plus a list of AddrModel stops. The constructor stores orderid and userid on
 * public fields, and parser is where the JSON is read. parser returns null whenever the reply's
 * message code is anything but 1, so callers get a filled Info only on success. Each stop's point
 * string is split into latitude and longitude before the stop is appended in reply order.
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
 *订单详情
 */
@HttpInlet(Net.GET_ORDER_INFO)
public class GetOrderInfo extends ZJDBAsyGet<GetOrderInfo.Info> {


    public GetOrderInfo(String orderid,String userid,AsyCallBack callBack) {
        super(callBack);
        this.orderid=orderid;
        this.userid=userid;
    }

    public String orderid;
    public String userid;

    @Override
    protected Info parser(JSONObject t) {
        Info info = null ;
        if(t.optInt("message")==1)
        {
         info = new Info();
            info.avatar=t.optString("avatar");
            // The reply carries a relative avatar path, and the same prefix as Net.SERVER is put
            // in front of it. A missing avatar (optString gives "") leaves just the prefix.
            info.avatar="http://203.0.113.10:802/"+info.avatar;
            info.name=t.optString("name");
            info.license=t.optString("license");
            info.posttime=t.optString("posttime");
            info.cartype=t.optString("cartype");
            info.account=t.optString("account");
            // optInt yields 0 for absent keys, so checkinfo, isbackorder, isbackmoney and ismove
            // read 0 when the server omits them.
            info.checkinfo=t.optInt("checkinfo");
            info.isbackorder=t.optInt("isbackorder");
            info.isbackmoney=t.optInt("isbackmoney");
            info.ismove=t.optInt("ismove");
            info.backmoney=t.optString("backmoney");
            info.cid=t.optString("cid");
            JSONArray jsonArray=t.optJSONArray("addresslist");
            for (int i=0;i<jsonArray.length();i++){
                JSONObject object=jsonArray.optJSONObject(i);
                AddrModel addrModel=new AddrModel();
                addrModel.setAddr(object.optString("address"));
                addrModel.setName(object.optString("name"));
                addrModel.setPoint(object.optString("point"));
                addrModel.setMobile(object.optString("mobile"));
                // Coordinates are set only for a non-empty point; otherwise lat and lng keep
                // AddrModel's defaults. Example: "31.23,121.47" gives lat 31.23 and lng 121.47.
                if(!TextUtils.isEmpty(object.optString("point"))){
                    // point 格式为 "纬度,经度"
                    String[] s=object.optString("point").split(",");
                    addrModel.setLng(PublicMethod.strToDouble(s[1]));
                    addrModel.setLat(PublicMethod.strToDouble(s[0]));
                }
                info.addresslist.add(addrModel);
            }

        }


        return info;
    }

    public static class Info {
        public String avatar;
        public String name;
        public String license;
        public String posttime;
        public String cartype;
        public String account;
        public int checkinfo;
        public int isbackorder;
        public int isbackmoney;
        public int ismove;
        public String backmoney;
        public String cid;
        /**
         * Created empty with each Info, so the parser can append without a null check.
         */
        public List<AddrModel> addresslist= new ArrayList<>();

    }
}
