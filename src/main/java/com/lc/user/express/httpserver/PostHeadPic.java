/*
 * Uploads a user's avatar through the POST base class rather than the GET one. Message code 1
 * returns "1" with a success TOAST, and any other code returns null with a failure TOAST.
 */
package com.lc.user.express.httpserver;

import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import org.json.JSONObject;

/**
 * 上传头像
 */
@HttpInlet(Net.POST_HEAD)
public class PostHeadPic extends ZJDBAsyPost<Object> {
    public PostHeadPic(String userid, String picurl, AsyCallBack callBack) {
        super(callBack);
        this.userid=userid;
        this.picurl=picurl;
    }

    public String userid;
    public String picurl;

    @Override
    protected Object parser(JSONObject t) {

        Object result  = null;
        if(t.optInt("message") == 1){
            TOAST="上传成功";
            result = "1";
        }else{
            TOAST="上传失败";
        }
        return result;
    }

    // 图片参数不参与加密
    @Override
    protected boolean skipSecret(String key) {
        // equals is exact and case-sensitive, so only a key spelled exactly picurl, matching the
        // picurl field's name, returns true.
        return key.equals("picurl");
    }
}
