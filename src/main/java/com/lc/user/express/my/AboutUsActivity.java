/*
 * Shows the running version and asks the server, through GetApiUser, whether an update exists each
 * time the check row is tapped. The reply either raises a toast or opens a confirm dialog. That
 * dialog's confirm button hands the returned address to the system to open. Control runs from
 * onCreate to initVariable, which wires the row, then to getData on each tap, then to
 * downBySystem.
 */
package com.lc.user.express.my;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lc.user.express.BaseSecondActivity;
import com.lc.user.express.R;
import com.lc.user.express.app.AppContext;
import com.lc.user.express.httpserver.GetApiUser;
import com.lc.user.express.utils.GetToast;
import com.lc.user.express.view.dialog.AffirmDialog;
import com.fenrilio.helper.http.AsyCallBack;

/**
 * 关于我们
 */

public class AboutUsActivity extends BaseSecondActivity {
    LinearLayout llCheckNewestVersion;
    String url;
    private TextView tv_version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        setTitle("关于我们");

        initVariable();
    }

    private void initVariable() {
        llCheckNewestVersion = (LinearLayout) findViewById(R.id.llCheckNewestVersion);
        tv_version = (TextView) findViewById(R.id.tv_version);
        // The label is prefixed with v, so a curVersion of 2.1 shows as v2.1.
        tv_version.setText("v" + AppContext.curVersion);

        llCheckNewestVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData();

            }
        });
    }

    private void getData() {
        new GetApiUser(AppContext.curVersion, new AsyCallBack<GetApiUser.Info>() {
            @Override
            public void onSuccess(String toast, int type, final GetApiUser.Info info) throws Exception {
                super.onSuccess(toast, type, info);
                // When isNew is set, the code only toasts that the version is current. Otherwise
                // it opens the update dialog.
                if (info.isNew) {
                    GetToast.useString(cnt, "亲，当前已是最新版本");
                } else {
                    new AffirmDialog(cnt, "检测到新版本，建议您立即更新?", "稍后再说", "立即更新", R.style.MyDialog) {
                        @Override
                        protected void onYesClick() {
                            // info is declared final so this anonymous dialog can read its url
                            // after onSuccess returns.
                            downBySystem(info.url);
                        }
                    }.show();
                }
            }
        }).execute(cnt);
    }

    private void downBySystem(String url) {

        // A null or empty address does nothing. Otherwise a view intent lets another app open it,
        // and startActivity throws ActivityNotFoundException if no app can handle it.
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            startActivity(intent);
        }

    }
}
