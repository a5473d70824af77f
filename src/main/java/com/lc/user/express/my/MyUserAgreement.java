/*
 * Shows the user agreement in a WebView, loading a fixed path under the server base address.
 */
package com.lc.user.express.my;

import android.os.Bundle;
import android.webkit.WebView;

import com.lc.user.express.BaseSecondActivity;
import com.lc.user.express.R;

/**
 * 我的-用户协议
 */
public class MyUserAgreement extends BaseSecondActivity {
    WebView web_user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_useragreement);
        setTitle("用户协议");
        web_user = (WebView) findViewById(R.id.web_user);
        initWebView("index.php/Api/Web/userinfo");
    }
    private void initWebView(String webUrl) {
        // Loading is skipped if the layout yields no web_user view.
        if (web_user != null) {
            web_user.loadUrl("http://203.0.113.10:802/" + webUrl);
        }
    }

}
