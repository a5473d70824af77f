/*
 * Starts a top-up of money for a user. On message code 1 it returns an Info holding the server's
 * ordernumber, and any other code yields null.
 */
package com.lc.user.express.httpserver;

import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import org.json.JSONObject;

/**
 * 用户充值
 */
@HttpInlet(Net.GET_ZHIFU)
public class GetZhiFu extends ZJDBAsyGet<GetZhiFu.Info> {


    public GetZhiFu(String userid, String money,  AsyCallBack<Info> callBack) {
        super(callBack);
        this.userid = userid;
        this.money = money;
    }

    public String userid;
    public String money;

    @Override
    protected Info parser(JSONObject t) {
        Info info=null;
        if(t.optInt("message")==1){
            info=new Info();
            info.ordernumber=t.optString("ordernumber");
        }
        else if(t.optInt("message")==0){
        }

        return info;
    }

    /**
     * Non-static inner class, so an Info can only be created through a GetZhiFu instance, as
     * parser does. ordernumber is "" if the reply lacks it.
     */
    public class Info{
        public String ordernumber;
    }
}
