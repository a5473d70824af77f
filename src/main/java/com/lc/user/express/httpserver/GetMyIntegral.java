/*
 * Loads a user's points page: three int totals (number, money, integral) and a list of exchange
 * offers mapped to MyIntegralModel. Like GetMyCoupon, it returns an Info only when message is 1
 * and a list is present, and null otherwise.
 */
package com.lc.user.express.httpserver;

import com.lc.user.express.model.MyIntegralModel;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@HttpInlet("index.php/Api/User/myintegral")
public class GetMyIntegral extends ZJDBAsyGet<GetMyIntegral.Info>{

    public String userid;

    public GetMyIntegral(String userid, AsyCallBack<GetMyIntegral.Info> asyCallBack) {
        super(asyCallBack);
        this.userid = userid;
    }

    @Override
    protected Info parser(JSONObject jsonObject) {
        Info info;
        if (jsonObject.optInt("message") == 1) {
            info = new Info();
            // These totals use optInt, so a decimal such as 12.5 is cut to 12 and a missing or
            // non-numeric value becomes 0.
            info.number = jsonObject.optInt("number");
            info.money = jsonObject.optInt("money");
            info.integral = jsonObject.optInt("integral");
            JSONArray array = jsonObject.optJSONArray("list");
            if (array != null) {
                for (int i = 0;i < array.length();i++){
                    JSONObject object = array.optJSONObject(i);
                    MyIntegralModel integralModel = new MyIntegralModel();
                    integralModel.setId(object.optString("id"));
                    // Per-offer money and integral stay strings, unlike the int totals above.
                    integralModel.setMoney(object.optString("money"));
                    // The points value gets a fixed label appended, so integral 100 becomes "100"
                    // followed by the label. An absent value leaves only the label.
                    integralModel.setIntegral(object.optString("integral") + "积分兑换");
                    integralModel.setStarttime(object.optString("startime"));
                    integralModel.setEndtime(object.optString("endtime"));
                    info.datalist.add(integralModel);
                }
                return info;
            }
        }

        return null;
    }

    public static class Info {
        public List<MyIntegralModel> datalist = new ArrayList<>();
        public int number;
        public int money;
        public int integral;
    }
}
