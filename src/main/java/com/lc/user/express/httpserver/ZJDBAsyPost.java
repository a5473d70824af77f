/*
 * Base for the POST request classes here: it fixes the server to Net.SERVER and gives each request
 * a triple-DES cipher in CBC mode with PKCS7 padding.
 */
package com.lc.user.express.httpserver;

import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.AsyPost;
import com.fenrilio.helper.http.note.HttpSecret;
import com.fenrilio.helper.http.note.HttpServer;
import com.fenrilio.helper.secret.SecretAESDESede;

@HttpSecret("Keys")
@HttpServer(Net.SERVER)
public class ZJDBAsyPost<T> extends AsyPost<T> {
    public ZJDBAsyPost(AsyCallBack<T> callBack) {
        super(callBack);

        // One instance serves both SECRET_REQUEST and SECRET_RESPONSE and is made fresh for each
        // request after super(callBack) has run.
        SECRET_REQUEST = SECRET_RESPONSE = new SecretAESDESede("REPLACE_WITH_24_BYTE_KEY", "YOUR_IV8", "DESede/CBC/PKCS7Padding");
    }
}
