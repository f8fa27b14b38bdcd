/*
 * Shows a web page inside the app. onCreate reads the "title" and "url" extras, sets up the
 * WebView and loads the page, putting relative addresses after NetUtil.WEB_HOST. A non-empty title
 * extra goes through NetUtil.decodeUnicode into the header and stays there; otherwise each page
 * title the WebView reports fills the header. The back arrow and the back key both set result 999,
 * but the key first steps back through the page history and leaves only when none is left.
 */
package com.solveza.cxy.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.solveza.cxy.R;
import com.solveza.cxy.util.netutil.NetUtil;

/**
 * 网页：extra url（相对地址加 WEB_HOST），title 为空时用网页标题
 */
public class WebActivity extends BaseActivity {
    private ImageView iv_back;
    private TextView tv_title;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        webView = (WebView) findViewById(R.id.webView);

        // Final so the chrome client below can read it; its emptiness decides whether page titles
        // may overwrite the header.
        final String title = getIntent().getStringExtra("title");
        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(NetUtil.decodeUnicode(title));
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setTextZoom(100);
        settings.setUserAgentString(settings.getUserAgentString() + "/-app_solveza_android");
        // 链接在本页内打开
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                super.onReceivedTitle(view, pageTitle);
                if (TextUtils.isEmpty(title)) {
                    tv_title.setText(pageTitle);
                }
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(999);
                finish();
            }
        });
        // A missing url becomes empty, so the load goes to WEB_HOST itself; anything starting with
        // "http", "https" included, is loaded unchanged.
        if (url == null) {
            url = "";
        }
        webView.loadUrl(url.startsWith("http") ? url : NetUtil.WEB_HOST + url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the key, so the activity stays open while there is history
            // to go back through.
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }
            setResult(999);
        }
        return super.onKeyDown(keyCode, event);
    }
}
