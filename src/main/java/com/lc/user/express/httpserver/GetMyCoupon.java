/*
 * Fetches one page of a user's coupons, each with start time, end time and amount, together with
 * the paging flags. Only a reply with message 1 and a present list produces an Info.
 */
package com.lc.user.express.httpserver;

import com.lc.user.express.model.CouponModel;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@HttpInlet(value = "index.php/Api/User/mycoupon")
public class GetMyCoupon extends ZJDBAsyGet<GetMyCoupon.Info> {
    public String userid;
    public int page;

    public GetMyCoupon(String userid, int page, AsyCallBack<Info> back) {
        super(back);
        this.userid = userid;
        this.page = page;
    }

    @Override
    protected Info parser(JSONObject jsonObject) {
        Info info;
        if (jsonObject.optInt("message") == 1) {
            info = new Info();
            // ispage and nextpage are set before the list is checked, but they are dropped if the
            // list is missing, because null is returned then.
            info.ispage = jsonObject.optInt("ispage");
            info.nextpage = jsonObject.optInt("nextpage");
            JSONArray array = jsonObject.optJSONArray("list");
            // Unlike GetGoods and GetHome, a missing list makes parser return null even when
            // message is 1, so the caller sees the same result as for a failed request.
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    CouponModel model = new CouponModel();
                    // The start time is read from the key startime, spelled as in the response.
                    model.setStartTime(object.optString("startime"));
                    model.setEndTime(object.optString("endtime"));
                    model.setAccount(object.optString("account"));
                    info.list.add(model);
                }
                return info;
            }
        }
        return null;
    }

    public static class Info {
        public List<CouponModel> list = new ArrayList<>();
        public int ispage;
        public int nextpage;
    }
}
