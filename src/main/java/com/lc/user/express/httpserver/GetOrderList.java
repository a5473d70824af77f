/*
 * Fetches one page of the user's orders and maps each entry to an OrderModel carrying its own
 * AddrModel stops. userid and page are held on public fields for the request. parser builds an
 * Info only when the message code is 1 and otherwise returns null. Orders keep the server's order,
 * and ispage and nextpage are copied as given so the caller can decide whether to ask for another
 * page.
 */
package com.lc.user.express.httpserver;

import android.text.TextUtils;

import com.lc.user.express.model.AddrModel;
import com.lc.user.express.model.OrderModel;
import com.lc.user.express.utils.PublicMethod;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *订单列表
 */
@HttpInlet(Net.GET_ORDER_LIST)
public class GetOrderList  extends ZJDBAsyGet<GetOrderList.Info> {


    public String userid;
    /**
     * Page number requested; the parser does not check it against nextpage.
     */
    public int page;

    public GetOrderList(String userid, int page, AsyCallBack callBack) {
        super(callBack);

        this.userid = userid;
        this.page = page;

    }

    @Override
    protected Info parser(JSONObject t) {

        Info info = null;
        if (t.optInt("message") == 1) {

            info=new Info();
            // Both paging values come from optInt and so read 0 when absent.
            info.ispage=t.optInt("ispage");
            info.nextpage=t.optInt("nextpage");
           JSONArray array= t.optJSONArray("list");
            // A missing list still yields an Info with an empty dataList rather than null.
            if(array != null){
                for(int i=0;i<array.length();i++){
                    JSONObject object=array.optJSONObject(i);
                    OrderModel item = new OrderModel();
                    item.setoId(object.optString("orderid"));
                    item.setoDatetype(object.optString("datetype"));
                    item.setoTime(object.optString("posttime"));
                    // The avatar is handled as in the order detail parser: the server prefix is
                    // put in front of it even when the avatar is empty.
                    item.setoDriverHead("http://203.0.113.10:802/"+object.optString("avatar"));
                    item.setoDriver(object.optString("name"));
                    // The raw checkinfo code becomes the order status; no mapping is applied here.
                    item.setoStatus(object.optInt("checkinfo"));
                    item.setoFee(object.optString("account"));
                    item.setoCid(object.optString("cid"));
                    item.setoCname(object.optString("cname"));
                    item.setoMobile(object.optString("mobile"));
                    JSONArray jsonArray=object.optJSONArray("addresslist");
                    // A fresh list is made for each order, so stops never carry over from one
                    // order to the next.
                    List<AddrModel> addrlist=new ArrayList<>();
                    for (int j=0;j<jsonArray.length();j++){
                        AddrModel model=new AddrModel();
                        JSONObject addrObject=jsonArray.optJSONObject(j);
                        model.setAddr(addrObject.optString("address"));
                        model.setName(addrObject.optString("name"));
                        model.setMobile(addrObject.optString("mobile"));
                        model.setPoint(addrObject.optString("point"));
                        // Point is "latitude,longitude": "30.5,114.3" sets lat 30.5 and lng 114.3,
                        // and an empty point leaves both unset.
                        if(!TextUtils.isEmpty(addrObject.optString("point"))){
                            // point 格式为 "纬度,经度"
                            String[] s=addrObject.optString("point").split(",");
                            model.setLng(PublicMethod.strToDouble(s[1]));
                            model.setLat(PublicMethod.strToDouble(s[0]));
                        }
                        addrlist.add(model);

                    }
                    item.setAddrlist(addrlist);

                    info.dataList.add(item);
                }

            }
        }

        return info;
    }

    public static class Info {
        public int ispage;
        public int nextpage;
        public List<OrderModel> dataList = new ArrayList<>();
    }
}
