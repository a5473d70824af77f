/*
 * Fetches the list of bank types for the card form. On message 1 each list entry becomes a
 * BankModel whose name comes from the entry's title key; any other message returns null.
 */
package com.lc.user.express.httpserver;

import com.lc.user.express.model.BankModel;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 银行类型列表
 */
@HttpInlet(value = "index.php/Api/User/banktype")
public class GetBankCard extends ZJDBAsyGet<GetBankCard.Info> {

    public GetBankCard(AsyCallBack listener) {
        super(listener);
    }

    @Override
    protected Info parser(JSONObject object) {
        Info info = null;

        if (object.optInt("message") == 1) {
            info = new Info();

            JSONArray list = object.optJSONArray("list");

            // A missing list array still yields a non-null Info with an empty dataList, which
            // cannot be told apart from an empty list.
            if (list != null) {
                for (int i = 0; i < list.length(); i++) {
                    JSONObject jsonObject = list.optJSONObject(i);
                    BankModel model = new BankModel();
                    model.setName(jsonObject.optString("title"));
                    info.dataList.add(model);
                }
            }
        }

        return info;
    }

    public static class Info {
        public List<BankModel> dataList = new ArrayList<>();
    }

}
