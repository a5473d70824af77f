/*
 * Shows details of one goods item in a WebView with four tabs: price, content, craft and payment.
 * Each tab loads a page under the same server prefix, with the "goodsid" extra as the goodid query
 * value. initView configures the WebView, loads the price page and marks its tab, and each tab
 * click repeats that pair of calls with its own page and index. The order button forwards the
 * title and goodsid extras to FuniturePayActivity.
 */
package com.lc.user.express.ordering;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lc.user.express.BaseSecondActivity;
import com.lc.user.express.R;

public class FunitureNameActivity extends BaseSecondActivity {
    private TextView tv_price;
    private TextView tv_content;
    private TextView tv_factoryinfo;
    private TextView tv_payinfo;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_funiture_name);
        setTitle(getIntent().getStringExtra("title"));
        initView();
    }

    private void initView() {
        findViewById(R.id.tv_public).setOnClickListener(this);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_price.setOnClickListener(this);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_content.setOnClickListener(this);
        tv_factoryinfo = (TextView) findViewById(R.id.tv_factoryinfo);
        tv_factoryinfo.setOnClickListener(this);
        tv_payinfo = (TextView) findViewById(R.id.tv_payinfo);
        tv_payinfo.setOnClickListener(this);
        webView = (WebView) findViewById(R.id.web);
        webView.setVerticalScrollbarOverlay(true);
        //支持Javascript
        WebSettings wSet = webView.getSettings();
        wSet.setJavaScriptEnabled(true);
        // 设置可以支持缩放
        wSet.setBuiltInZoomControls(true);
        wSet.setLoadWithOverviewMode(true);
        // 扩大比例的缩放
        wSet.setUseWideViewPort(true);
        // 自适应屏幕
        wSet.setLoadWithOverviewMode(true);

        wSet.setSupportZoom(true);// 设置可以支持缩放

        // Starts on the price page, so the setButtonView(1) call that follows keeps the
        // highlighted tab matching the loaded page.
        initWebView("index.php/Api/Web/speciprice");// 加载默认页面
        setButtonView(1);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_public:
                //下单
                Bundle bundle = new Bundle();
                bundle.putString("title", getIntent().getStringExtra("title"));
                bundle.putString("goodsid", getIntent().getStringExtra("goodsid"));
                // Passes the title and goodsid extras through unchanged; FuniturePayActivity sends
                // goodsid with the order.
                show(FuniturePayActivity.class, bundle);
                break;
            case R.id.tv_price:
                //价格
                initWebView("index.php/Api/Web/speciprice");
                setButtonView(1);
                break;
            case R.id.tv_content:
                //内容
                initWebView("index.php/Api/Web/content");
                setButtonView(2);
                break;
            case R.id.tv_factoryinfo:
                //工艺
                initWebView("index.php/Api/Web/factryinfo");
                setButtonView(3);
                break;
            case R.id.tv_payinfo:
                //支付
                initWebView("index.php/Api/Web/payinfo");
                setButtonView(4);
                break;
            default:
                break;
        }
    }


    //加载网页
    private void initWebView(final String webUrl) {
        // Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
        // to a browser; a new client is installed on every tab switch.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }
        });
        if (webView != null) {
            // The item id is URL-encoded before it is appended. For example, webUrl
            // "index.php/Api/Web/content" produces the server root, then that path, then
            // "?goodid=" and the encoded id.
            webView.loadUrl("http://203.0.113.10:802/" + webUrl + "?goodid=" + Uri.encode(getIntent().getStringExtra("goodsid")));
        }
    }

    /**
     * Marks exactly one tab as selected: 1 is price, 2 is content, 3 is craft (tv_factoryinfo) and
     * 4 is payment (tv_payinfo); any other value leaves the current selection unchanged.
     */
    private void setButtonView(int flag) {
        if (flag == 1) {
            tv_price.setSelected(true);
            tv_content.setSelected(false);
            tv_payinfo.setSelected(false);
            tv_factoryinfo.setSelected(false);
        } else if (flag == 2) {
            tv_price.setSelected(false);
            tv_content.setSelected(true);
            tv_payinfo.setSelected(false);
            tv_factoryinfo.setSelected(false);
        } else if (flag == 3) {
            tv_price.setSelected(false);
            tv_content.setSelected(false);
            tv_payinfo.setSelected(false);
            tv_factoryinfo.setSelected(true);
        } else if (flag == 4) {
            tv_price.setSelected(false);
            tv_content.setSelected(false);
            tv_payinfo.setSelected(true);
            tv_factoryinfo.setSelected(false);
        }
    }
}
