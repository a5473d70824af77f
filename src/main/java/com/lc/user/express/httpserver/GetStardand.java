/*
 * Queries the pricing standard for one area and splits the reply into three separate lists: priced
 * rows, extra items with descriptions, and plain text lines. On message code 1 an Info is built,
 * and list, addlist and infolist are each read only if present. A missing array therefore leaves
 * the matching list empty rather than failing the whole parse, while any other code yields null.
 */
package com.lc.user.express.httpserver;

import com.lc.user.express.model.MyStardModel;
import com.lc.user.express.model.MyStardandModel;
import com.lc.user.express.model.MyStardtextModel;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 标准化查询
 */
@HttpInlet(Net.GET_STARDAND)
public class GetStardand extends ZJDBAsyGet<GetStardand.Info> {
    public String areaid;

    public GetStardand(String areaid, AsyCallBack<Info> callBack) {
        super(callBack);
        this.areaid=areaid;

    }

    @Override
    protected Info parser(JSONObject t) {
        Info info=null;
        if(t.optInt("message")==1){
            info=new Info();
            JSONArray listArray=t.optJSONArray("list");
            if(listArray!=null){
                for (int i=0;i<listArray.length();i++){
                    JSONObject object=listArray.optJSONObject(i);
                    MyStardandModel myStardandModel=new MyStardandModel();
                    // Title, price and costs go to the item's first, second and third text slots
                    // in that order, and all stay strings.
                    myStardandModel.setTv1_stardand_item(object.optString("title"));
                    myStardandModel.setTv2_stardand_item(object.optString("price"));
                    myStardandModel.setTv3_stardand_item(object.optString("costs"));
                    info.list.add(myStardandModel);
                }
            }
            JSONArray addArray=t.optJSONArray("addlist");
            if(addArray!=null){
                for (int i=0;i<addArray.length();i++){
                    JSONObject object=addArray.optJSONObject(i);
                    MyStardModel myStardModel=new MyStardModel();
                    // Extra items carry a title and an info text, while infolist entries below
                    // carry only a title.
                    myStardModel.setTv4_stardand_item(object.optString("title"));
                    myStardModel.setTv5_stardand_item(object.optString("info"));
                    info.addlist.add(myStardModel);
                }
            }
            JSONArray infoArray=t.optJSONArray("infolist");
            if(infoArray!=null){
                for (int i=0;i<infoArray.length();i++){
                    JSONObject object=infoArray.optJSONObject(i);
                    MyStardtextModel myStardtextModel=new MyStardtextModel();
                    myStardtextModel.setText_list_stardand(object.optString("title"));
                    info.infolist.add(myStardtextModel);
                }
            }
        }
        return info;
    }

    /**
     * Info is a non-static inner class, so each instance is bound to the GetStardand that created
     * it. The three lists start empty, so the parser appends without null checks.
     */
    public class Info {
        public List<MyStardModel> addlist=new ArrayList<>();
        public List<MyStardtextModel> infolist=new ArrayList<>();
        public List<MyStardandModel> list=new ArrayList<>();

    }
}
