/*
 * Asks the server whether the web content for a given version needs an update and turns the reply
 * into an Info.
 */
package com.lc.user.express.httpserver;

import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import org.json.JSONObject;

/**
 * 判断网页是否需要更新
 */
@HttpInlet(value = "index.php/Api/Web/api_user")
public class GetApiUser extends ZJDBAsyGet<GetApiUser.Info> {

    public String version;

    public GetApiUser(String version,AsyCallBack<Info> asyCallBack) {
        super(asyCallBack);
        this.version = version;
    }

    @Override
    protected Info parser(JSONObject object) {
        Info info = null;

        // There are three outcomes. Message 1 gives isNew false with web_v and url filled in,
        // message 0 gives isNew true with no url, and any other value gives null.
        if (object.optInt("message") == 1) {
            info = new Info();
            info.web_v = object.optInt("web_v");
            info.url = object.optString("url");
            info.isNew = false;
        } else if (object.optInt("message") == 0) {
            info = new Info();
            info.isNew = true;
        }

        return info;
    }

    /**
     * Info is an inner, non-static class, so each instance is tied to an enclosing GetApiUser.
     */
    public class Info {
        public int web_v;
        public String url;
        public boolean isNew = true;
    }

}
