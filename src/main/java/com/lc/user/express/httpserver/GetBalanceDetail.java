/*
 * Requests one page of a user's balance history and maps the whole response onto
 * AccountDetailsModel.
 */
package com.lc.user.express.httpserver;

import com.lc.user.express.app.AppContext;
import com.lc.user.express.model.AccountDetailsModel;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import org.json.JSONObject;

/**
 * 余额明细
 */
@HttpInlet(value = "index.php/Api/User/balancedetail")
public class GetBalanceDetail extends ZJDBAsyGet<AccountDetailsModel> {

    public String userid;
    public int page;
    AccountDetailsModel accountDetailsModel;

    public GetBalanceDetail(String userid,int page,AsyCallBack listener) {
        super(listener);
        this.userid = userid;
        this.page = page;
    }

    @Override
    protected AccountDetailsModel parser(JSONObject object) {
         // Unlike the other parsers here, there is no message check: the full response text goes
         // through AppContext.gsonUtil, and the result is kept in the accountDetailsModel field
         // before being returned.
         accountDetailsModel = AppContext.gsonUtil.toObject(object.toString(),
                AccountDetailsModel.class);

        return accountDetailsModel;
    }

}
