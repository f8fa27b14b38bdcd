/*
 * Hosts an H5 page in a bridged WebView and routes the page's bridge calls to native actions. The
 * intent extras url, title and from select one of three setups in onCreate. When from is null, url
 * is loaded as given and the menu view is shown. When from is "address" or "per", url is loaded
 * under NetUtil.WEB_HOST with that mode's own header and menu buttons. Bridge handlers feed
 * getData, startActivity(String), chat and a dial dialog; getData sends the server reply back to a
 * JS handler the page names. Results from started screens, login events and gallery picks reload
 * the page or push data into it. Every back path sets result 999 and, when from is set, posts
 * ConfirmOrderEvent.
 */
package com.solveza.cxy.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solveza.cxy.R;
import com.solveza.cxy.event.ConfirmOrderEvent;
import com.solveza.cxy.event.LoginEvent;
import com.solveza.cxy.util.LogUtil;
import com.solveza.cxy.util.MyWVJBWebView;
import com.solveza.cxy.util.QiYuKeFuUtil;
import com.solveza.cxy.util.UiUtil;
import com.solveza.cxy.util.netutil.NetStringCallback;
import com.solveza.cxy.util.netutil.NetUtil;
import com.solveza.cxy.view.MenuAndForkView;
import com.solveza.cxy.view.MenuBlurView;
import com.qiyukf.unicorn.api.OnMessageItemClickListener;
import com.qiyukf.unicorn.api.ProductDetail;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import me.shaohui.advancedluban.Luban;
import me.shaohui.advancedluban.OnCompressListener;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5页面
 */
public class WebTwoActivity extends BaseActivity {
    private ImageView iv_back;
    private TextView tv_title;
    private String title;
    private MyWVJBWebView webView;
    /**
     * Path or full URL taken from the intent. For address and per pages it is relative to
     * NetUtil.WEB_HOST. When an address is deleted, its last slash-separated segment is sent as
     * the address id.
     */
    private String url = "";
    private View header_view;
    private View header_view1;
    private static final String TAG = "WebViewJavascriptBridge";
    /**
     * Page mode from the intent: null for the main page, or "address" or "per". It decides whether
     * loading is hidden at 100% progress, whether the web title replaces the header title, and
     * whether leaving posts ConfirmOrderEvent.
     */
    private String from;

    private ImageView back_iv;      //红色主题返回按钮
    private TextView tv_menu;       //右上角菜单按钮
    private TextView balance_detail_tv;     //余额明细
    private LinearLayout ll_right;
    private MenuAndForkView menuForkView;
    private MenuBlurView menuBlurView;
    /**
     * JSON text whose key and id values are copied into the upImage call after a successful
     * upload. If it is not valid JSON by then, the JSONException is only logged and the page
     * receives nothing.
     */
    private String upImageParamz;
    /**
     * Address records cached from the last successful GET to /app/address/address_list.
     * startActivity(String) searches them by address_id for /addr_detail links; while the list is
     * null, such links do nothing.
     */
    private List<JSONObject> addresses;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_two);
        EventBus.getDefault().register(this);
        webView = (MyWVJBWebView) findViewById(R.id.webView);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        header_view = findViewById(R.id.header_view);
        header_view1 = findViewById(R.id.header_view1);
        back_iv = (ImageView) findViewById(R.id.back_iv);
        tv_menu = (TextView) findViewById(R.id.tv_menu);
        balance_detail_tv = (TextView) findViewById(R.id.balance_detail_tv);
        menuForkView = (MenuAndForkView) findViewById(R.id.menuForkView);
        menuBlurView = (MenuBlurView) findViewById(R.id.menuBlurView);
        ll_right = (LinearLayout) findViewById(R.id.ll_right);
        ll_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status 3 hides the blur menu and status 4 shows it. goToNext then advances the
                // menu view whatever the status was.
                if (menuForkView.getStatus() == 3) {
                    menuBlurView.hideBlurMenu();
                } else if (menuForkView.getStatus() == 4) {
                    menuBlurView.showBlurMenu();
                }

                menuForkView.goToNext();
            }
        });

        // Dismissing the blur menu by an outside click also advances the menu view, so that view's
        // state follows the menu closing.
        menuBlurView.setOnMenuOutsideClickDismissListener(new MenuBlurView.OnMenuOutsideClickDismissListener() {
            @Override
            public void onDismiss() {
                menuForkView.goToNext();
            }
        });

        // These extras are read once here. The later reloads in onActivityResult and
        // onEventMainThread reuse this same url.
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
        from = intent.getStringExtra("from");

        WebSettings settings = webView.getSettings();
        settings.setTextZoom(100);      //固定H5页面字体缩放比例

        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        tv_title.setText(NetUtil.decodeUnicode(title));

        settings.setAppCacheEnabled(true);      /* 设置缓存  **/
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);      // 开启 database storage API 功能

        /**
         * 设置h5界面不保存密码
         */
        settings.setSavePassword(false);

        /**
         * 在UA中标识app
         */
        String userAgent = settings.getUserAgentString();
        // Appending the suffix to the default user agent lets the loaded page detect that it runs
        // inside this app.
        settings.setUserAgentString(userAgent + "/-app_solveza_android");

        // The dialog shown here is hidden by onProgressChanged only in some modes. In the other
        // modes the page must close it, for example through StartActivity with page "0" or "1".
        UiUtil.showLoading(this);
        // getData answers through the JS handler named by callBackName in the request, not through
        // jsCallback, so jsCallback is left unused.
        webView.registerHandler("WebParameters", new MyWVJBWebView.WVJBHandler() {  //查询数据

            @Override
            public void request(Object data, MyWVJBWebView.WVJBResponseCallback jsCallback) {
                getData(data.toString());
            }
        });

        webView.registerHandler("YSFChat", new MyWVJBWebView.WVJBHandler() {      //点击"客服"进行会话
            @Override
            public void request(Object data, MyWVJBWebView.WVJBResponseCallback jsCallback) {
                chat(data.toString());
            }
        });

        // Expects {"phone": ...}; a missing phone becomes an empty string. The dialog is shown on
        // the UI thread. Only the confirm button acts: it opens the dialer with a tel: URI, and
        // ACTION_DIAL leaves placing the call to the user. A malformed payload is only logged.
        webView.registerHandler("Call", new MyWVJBWebView.WVJBHandler() {       //打电话
            @Override
            public void request(Object data, MyWVJBWebView.WVJBResponseCallback jsCallback) {
                try {
                    JSONObject jsonObject = new JSONObject(data.toString());
                    final String phone = jsonObject.optString("phone");
                    String[] buts = {"取消", "确认"};
                    final View.OnClickListener[] listeners = {new View.OnClickListener() { //取消
                        @Override
                        public void onClick(View v) {
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse("tel:" + phone));
                            startActivity(intent);
                        }
                    }};
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UiUtil.showButtonMessage(WebTwoActivity.this, "提示", "是否拨打" + phone + "?", null, new int[]{1, 1}, buts, listeners);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        //屏蔽长按事件
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            // Returning true consumes the long press, so the WebView's default long-press handling
            // such as text selection does not start.
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {  //进度
                super.onProgressChanged(view, newProgress);
                // At 100% the dialog is hidden only for the main page, the address page, when
                // offline, or for the two recharge result urls. Other per pages keep the dialog
                // until the page or a bridge path hides it.
                if (newProgress == 100) {
                    if (from == null || "address".equals(from) || !NetUtil.isConnect(WebTwoActivity.this) || url.equals("recharge_fail") || url.equals("recharge_success")) {
                        // 网页加载完成
                        UiUtil.hideLoading(WebTwoActivity.this);
                    }
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {   //获取网页title
                super.onReceivedTitle(view, title);
                // Only the main page adopts the document title. Address and per pages keep the
                // decoded title from the intent.
                if (from == null) {
                    tv_title.setText(title);
                }
            }

        });

        // Navigation requests from the page are routed to the String overload of startActivity
        // below.
        webView.registerHandler("StartActivity", new MyWVJBWebView.WVJBHandler() {
            @Override
            public void request(Object data, MyWVJBWebView.WVJBResponseCallback jsCallback) {       //点击跳页
                startActivity(data.toString());
            }
        });

        /**
         * 判断h5什么界面
         */
        if (from == null) {    //主页面
            // The main page loads url exactly as received, without the WEB_HOST prefix that the
            // other modes add.
            header_view1.setVisibility(View.GONE);
            menuForkView.setVisibility(View.VISIBLE);
            tv_menu.setVisibility(View.GONE);
            webView.loadUrl(url);
        } else if ("address".equals(from)) {
            String type = intent.getStringExtra("type");
            header_view1.setVisibility(View.GONE);
            // In edit mode the address JSON comes from the intent. The EditAdress handler replies
            // by calling the JS handler named in the request's name field with that stored
            // address. If the extra is not valid JSON, the handler is not registered, but the
            // delete button below is still set up.
            if ("edit".equals(type)) {    //编辑地址
                try {
                    final JSONObject addressJson = new JSONObject(intent.getStringExtra("address"));
                    webView.registerHandler("EditAdress", new MyWVJBWebView.WVJBHandler() {
                        @Override
                        public void request(Object data, MyWVJBWebView.WVJBResponseCallback jsCallback) {
                            try {
                                JSONObject jsonObject = new JSONObject(data.toString());
                                String name = jsonObject.optString("name");
                                if (addressJson != null) {
                                    webView.callHandler(name, addressJson.toString(), new MyWVJBWebView.WVJBResponseCallback() {
                                        @Override
                                        public void callback(Object data) {
                                        }
                                    });
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The menu button becomes a grey 15sp "删除" button. Because its text differs from
                // "添加", every click opens the confirm dialog.
                tv_menu.setText("删除");
                tv_menu.setTextColor(Color.parseColor("#999999"));
                tv_menu.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                tv_menu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!tv_menu.getText().toString().equals("添加")) {
                            String[] buts = {"取消", "确认"};
                            final View.OnClickListener[] listeners = {new View.OnClickListener() { //取消
                                @Override
                                public void onClick(View v) {
                                }
                            }, new View.OnClickListener() { //确认
                                @Override
                                public void onClick(View v) {
                                    // The address id is the last path segment of url. For example,
                                    // "/addr_detail/12" splits into ["", "addr_detail", "12"],
                                    // which sends address_id "12".
                                    String[] adrresArr = url.split("/");
                                    Map<String, String> map = new HashMap<>();
                                    map.put("address_id", adrresArr[adrresArr.length - 1]);

                                    NetUtil.post(mContext, "app/address/address_del", map)
                                            .execute(new NetStringCallback(mContext) {
                                                @Override
                                                public void onSuccess(String s, Call call, Response response, boolean fromCache) {
                                                    try {
                                                        JSONObject jsonObject = new JSONObject(s);
                                                        int code = jsonObject.optInt("code");

                                                        if (code == 200) {
                                                            UiUtil.showToast(mContext, "删除成功");
                                                            // Result 999 tells the caller the data changed. This
                                                            // class's own onActivityResult answers request 1000
                                                            // with result 999 by reloading the WebView in place.
                                                            setResult(999);
                                                            finish();
                                                        } else if (code == NetStringCallback.CODE_SID_INVALID) {
                                                            UiUtil.showToast(mContext, jsonObject.getString("message"));
                                                            Intent intent = new Intent(mContext, LoginActivity.class);
                                                            startActivity(intent);
                                                        } else {
                                                            UiUtil.showToast(mContext, "删除失败");
                                                        }
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                                @Override
                                                public void onErrorWithSafe(Call call, Response response, Exception e) {
                                                    UiUtil.showToast(WebTwoActivity.this, WebTwoActivity.this.getString(R.string.net_error));
                                                }
                                            });
                                }
                            }};
                            UiUtil.showButtonMessage(WebTwoActivity.this, "删除地址", "是否确认删除地址?此项操作不可逆", null, new int[]{1, 1}, buts, listeners);
                        }
                    }
                });
            }
            webView.loadUrl(NetUtil.WEB_HOST + url);
        } else if ("per".equals(from)) {
            UiUtil.showLoading(this);
            // The two property pages hide header_view and keep header_view1. All other per pages
            // do the opposite. The integral page also drops the balance detail link.
            if ("property".equals(url) || "property/integral".equals(url)) {
                header_view.setVisibility(View.GONE);
                if ("property/integral".equals(url)) {
                    balance_detail_tv.setVisibility(View.GONE);
                } else {
                    // Opens the income and expense list as another per page. It uses a plain
                    // startActivity, so its result does not reload this page.
                    balance_detail_tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(WebTwoActivity.this, WebActivity.class);
                            intent.putExtra("title", "收支明细");
                            intent.putExtra("url", "property/balance_list");
                            intent.putExtra("from", "per");
                            startActivity(intent);
                        }
                    });
                }
            } else {
                header_view1.setVisibility(View.GONE);
                if ("addr/index".equals(url)) {
                    tv_menu.setText("添加");
                    tv_menu.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    tv_menu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!tv_menu.getText().toString().equals("添加")) {
                                String[] buts = {"取消", "确认"};
                                final View.OnClickListener[] listeners = {new View.OnClickListener() { //取消
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }, new View.OnClickListener() { //确认
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }};
                                UiUtil.showButtonMessage(WebTwoActivity.this, "删除地址", "是否确认删除地址?此项操作不可逆", null, new int[]{1, 1}, buts, listeners);
                            }
                        }
                    });
                } else {
                    // Per pages other than the property pages and addr/index show the menu view
                    // instead of the text menu button.
                    menuForkView.setVisibility(View.VISIBLE);
                    tv_menu.setVisibility(View.GONE);
                }
            }
            webView.loadUrl(NetUtil.WEB_HOST + url);
        }

        /**
         * 返回
         */
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(999);
                if (from != null) {
                    EventBus.getDefault().post(new ConfirmOrderEvent(true));
                }
                finish();
            }
        });

        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(999);
                if (from != null) {
                    EventBus.getDefault().post(new ConfirmOrderEvent(true));
                }
                finish();
            }
        });
    }

    /**
     * Handles four cases. A gallery pick (request 0) is compressed, uploaded and reported to the
     * page through upImage. Request 0 with no data shows a toast. Request 1000 reloads the page:
     * from WEB_HOST + url on result 1000, or in place on result 999. Request 10000 with result
     * 10000 closes this screen. A pick without a Uri, or whose path cannot be resolved, does
     * nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && data != null && data.getData() != null) {   //从相册
            String path = getPath(data.getData());
            if (path != null) {
                UiUtil.showLoading(mContext);
                // The picked file is first compressed with a size limit of 2048 passed to the
                // compressor. Only the compressed file is uploaded. A compression error shows a
                // failure toast and hides loading.
                Luban.compress(mContext, new File(path))
                        .setMaxSize(2048)
                        .launch(new OnCompressListener() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccess(File file) {
                                LogUtil.e("file", file.length() + "");
                                NetUtil.uploadFile(WebTwoActivity.this, file, new NetStringCallback(mContext) {
                                    @Override
                                    public void onSuccess(String s, Call call, Response response, boolean fromCache) {
                                        // Loading is hidden before parsing, so the dialog closes
                                        // for every reply, including ones that fail to parse.
                                        hideLoading();
                                        try {
                                            JSONObject jsonObject = new JSONObject(s);
                                            JSONObject dataObj = jsonObject.optJSONObject("data");
                                            int code = jsonObject.getInt("code");
                                            String message = jsonObject.getString("message");

                                            if (code == 200) {
                                                String url = dataObj.getString("image_url");
                                                JSONObject overallObj = new JSONObject(upImageParamz);
                                                String key = overallObj.optString("key");
                                                String id = overallObj.optString("id");
                                                // key and id are spliced in without quotes, so they
                                                // land in the JSON exactly as written. For example,
                                                // key 3, id 7 and data {"image_url":"x"} give
                                                // {"key":3,"id":7,"data":{"image_url":"x"}}.
                                                String param = "{\"key\":" + key + ",\"id\":" + id + ",\"data\":" + dataObj.toString() + "}";
                                                webView.callHandler("upImage", param, new MyWVJBWebView.WVJBResponseCallback() {
                                                    @Override
                                                    public void callback(Object data) {
                                                    }
                                                });
                                                UiUtil.showToast(mContext, "图片上传成功");
                                            } else if (code == NetStringCallback.CODE_SID_INVALID) {
                                                UiUtil.showToast(mContext, message);
                                                Intent intent = new Intent(mContext, LoginActivity.class);
                                                startActivity(intent);
                                            } else {
                                                UiUtil.showToast(mContext, message);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onErrorWithSafe(Call call, Response response, Exception e) {
                                        hideLoading();
                                        UiUtil.showToast(WebTwoActivity.this, WebTwoActivity.this.getResources().getString(R.string.net_error));
                                    }
                                });
                            }

                            @Override
                            public void onError(Throwable e) {
                                UiUtil.showToast(WebTwoActivity.this.mContext, "图片上传失败");
                                UiUtil.hideLoading(WebTwoActivity.this.mContext);
                            }
                        });
            }
        } else if (requestCode == 0 && data == null) {
            Toast.makeText(this, "您没有选择图片", Toast.LENGTH_SHORT).show();
        } else if (requestCode == 1000 && resultCode == 1000) {
            webView.loadUrl(NetUtil.WEB_HOST + url);
        } else if (requestCode == 1000 && resultCode == 999) {
            webView.reload();
        } else if (requestCode == 10000 && resultCode == 10000) {
            finish();
        }
    }

    /**
     * 与HTML交互跳页，根据page字段决定跳转目标
     */
    public void startActivity(String param) {
        // Takes the bridge JSON. page is required: if it is missing, getString throws and the
        // JSONException is only logged. url is optional and becomes empty when missing. Unknown
        // page values are ignored.
        try {
            JSONObject jsonObject = new JSONObject(param);
            String page = jsonObject.getString("page");
            String url = jsonObject.optString("url");
            if ("goBack".equals(page)) {    //返回
                // goBack steps back through WebView history first. Only when no history is left
                // does it close the screen with result 999.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    setResult(999);
                    finish();
                }
            } else if ("1".equals(page) || "0".equals(page)) {      //关闭loading框
                // Pages send page "0" or "1" to close the loading dialog that native code opened.
                hideLoading();
            } else if ("wap".equals(page)) {
                String title = jsonObject.getString("title");
                // For example, "/addr_detail/12" yields position 12, which is matched against each
                // cached record's address_id. When nothing matches, including when no list has
                // been cached yet, the method returns without opening anything.
                if (url.startsWith("/addr_detail")) {      //按地址id查找地址数据
                    String[] adrresArr = url.split("/");
                    int position = Integer.parseInt(adrresArr[adrresArr.length - 1]);

                    JSONObject jsonObject1 = null;
                    for (int i = 0; addresses != null && i < addresses.size(); i++) {
                        JSONObject item = addresses.get(i);
                        int id = item.optInt("address_id");
                        if (id == position) {
                            jsonObject1 = item;
                            break;
                        }
                    }
                    if (jsonObject1 == null) {
                        return;
                    }
                    Intent intent1 = new Intent(this, WebActivity.class);
                    intent1.putExtra("from", "address");
                    intent1.putExtra("type", "edit");
                    intent1.putExtra("address", jsonObject1.toString());
                    intent1.putExtra("title", title);
                    intent1.putExtra("url", url);
                    // Request 1000 means a result of 999 reloads this page in place and a result
                    // of 1000 reloads it from WEB_HOST + url.
                    startActivityForResult(intent1, 1000);
                } else {
                    Intent intent1 = new Intent();
                    intent1.setClass(this, WebActivity.class);
                    intent1.putExtra("title", title);
                    intent1.putExtra("url", url);
                    intent1.putExtra("from", "per");
                    startActivityForResult(intent1, 1000);
                }
            } else if ("allClass".equals(page)) {       //跳转分类
                Intent intent = new Intent(this, MainActivity.class);
                // Opens MainActivity with tab index 2.
                intent.putExtra("tab", 2);
                startActivity(intent);
            } else if ("goods".equals(page)) {          //进入到商品详情页面
                // id must be an integer field. The goods page passes it as an int extra, while the
                // store page below passes its id as a string.
                int id = jsonObject.getInt("id");
                Intent intent = new Intent(this, GoodsDetailActivity.class);
                intent.putExtra("goods_id", id);
                startActivityForResult(intent, 1000);
            } else if ("store".equals(page)) {          //进入到店铺主页
                int id = jsonObject.getInt("id");
                Intent intent = new Intent(this, ShopNewActivity.class);
                intent.putExtra("store_id", id + "");
                startActivityForResult(intent, 1000);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 与HTML交互拉取数据
     */
    public void getData(String param) {
        // Proxies a page's API call. api names the endpoint with a leading slash. method "get"
        // selects GET, and any other value, including a missing one, selects POST. Every data
        // field becomes a string parameter. On code 200, the JS handler named by callBackName
        // receives {"err":false,"data":...}.
        try {
            UiUtil.showLoading(mContext);
            JSONObject json = new JSONObject(param);
            final String api = json.optString("api");
            String paramType = json.optString("method");
            JSONObject dataObj = json.optJSONObject("data");
            Map<String, String> map = new HashMap<>();
            if (dataObj != null) {
                Iterator<String> dataIterator = dataObj.keys();

                while (dataIterator.hasNext()) {
                    String key = dataIterator.next();
                    String value = dataObj.optString(key);
                    if ("goods".equals(key)) {
                        // Only the goods value is URL-decoded, so "a%20b" is sent as "a b". Nested
                        // objects in other fields are sent as their JSON text.
                        value = URLDecoder.decode(value, "utf-8");
                    }
                    map.put(key, value);
                }
            }

            final String callBackName = json.optString("callBackName");

            if ("get".equals(paramType)) {          //get请求
                // Drops the leading slash, so "/app/address/address_list" becomes
                // "app/address/address_list", relative to NetUtil's base.
                String remString = api.substring(1);
                NetUtil.get(mContext, remString, map).execute(new NetStringCallback(mContext) {
                    @Override
                    public void onSuccess(String s, Call call, Response response, boolean fromCache) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            int code = jsonObject.optInt("code");
                            String msg = jsonObject.optString("message");

                            if (code == 200) {
                                // optString returns the JSON text of an object or array, so the
                                // data is embedded as JSON. Loading is not hidden on success;
                                // closing it is left to the page.
                                String data = "{\"err\":false,\"data\":" + jsonObject.optString("data") + "}";
                                webView.callHandler(callBackName, data, new MyWVJBWebView.WVJBResponseCallback() {
                                    @Override
                                    public void callback(Object data) {
                                    }
                                });
                                if ("/app/address/address_list".equals(api)) {
                                    // Caches the list only for this exact api path, for later
                                    // /addr_detail lookups in startActivity(String).
                                    addresses = NetUtil.getJsonObjectList(jsonObject.optJSONArray("data"));
                                }
                            } else if (code == NetStringCallback.CODE_SID_INVALID) {
                                hideLoading();
                                UiUtil.showToast(mContext, jsonObject.getString("message"));
                                Intent intent = new Intent(mContext, LoginActivity.class);
                                startActivity(intent);
                            } else {
                                hideLoading();
                                UiUtil.showToast(WebTwoActivity.this, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            hideLoading();
                            UiUtil.showToast(WebTwoActivity.this, WebTwoActivity.this.getString(R.string.net_error));
                        }
                    }

                    @Override
                    public void onErrorWithSafe(Call call, Response response, Exception e) {
                        hideLoading();
                        UiUtil.showToast(WebTwoActivity.this, WebTwoActivity.this.getString(R.string.net_error));
                    }
                });
            } else {    //post请求
                // Same flow as GET, except that nothing is cached. Whatever the JS handler replies
                // is shown as a long toast.
                NetUtil.post(mContext, api.substring(1), map).execute(new NetStringCallback(mContext) {
                    @Override
                    public void onSuccess(String s, Call call, Response response, boolean fromCache) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            int code = jsonObject.optInt("code");
                            String msg = jsonObject.optString("message");

                            if (code == 200) {
                                String data = "{\"err\":false,\"data\":" + jsonObject.optString("data") + "}";
                                webView.callHandler(callBackName, data, new MyWVJBWebView.WVJBResponseCallback() {
                                    @Override
                                    public void callback(Object data) {
                                        Toast.makeText(WebTwoActivity.this, data.toString(), Toast.LENGTH_LONG).show();
                                    }
                                });
                            } else if (code == NetStringCallback.CODE_SID_INVALID) {
                                hideLoading();
                                UiUtil.showToast(mContext, jsonObject.getString("message"));
                                Intent intent = new Intent(mContext, LoginActivity.class);
                                startActivity(intent);
                            } else {
                                hideLoading();
                                UiUtil.showToast(WebTwoActivity.this, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            hideLoading();
                            UiUtil.showToast(WebTwoActivity.this, WebTwoActivity.this.getString(R.string.net_error));
                        }
                    }

                    @Override
                    public void onErrorWithSafe(Call call, Response response, Exception e) {
                        hideLoading();
                        UiUtil.showToast(WebTwoActivity.this, WebTwoActivity.this.getString(R.string.net_error));
                    }
                });
            }
        } catch (JSONException e) {
            // A malformed request or an unsupported encoding is only logged. The loading dialog
            // shown at the start stays open.
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Hides any open dialog and unregisters from EventBus, pairing with the registration in
        // onCreate.
        super.onDestroy();
        hideLoading();
        EventBus.getDefault().unregister(this);
    }

    // 登录成功后重新加载页面
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent event) {
        // Reloads from WEB_HOST + url only when the event carries a session.
        if (event.getSession() != null) {
            webView.loadUrl(NetUtil.WEB_HOST + url);
        }
    }

    /**
     * 监听安卓返回键
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key sets result 999 and posts the event when from is set, then leaves the rest
        // to the default handling. Unlike the goBack bridge call, WebView history is not consulted
        // here.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            setResult(999);
            if (from != null) {
                EventBus.getDefault().post(new ConfirmOrderEvent(true));
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void hideLoading() {
        // Posting to the UI thread lets this be called from network callbacks on any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UiUtil.hideLoading(WebTwoActivity.this.mContext);
            }
        });
    }

    //将选中的图片uri转换成path
    private String getPath(Uri uri) {
        // Reads the DATA column from the first row. It returns null when there is no row or no
        // such column. It falls back to uri.getPath() when the resolver returns no cursor. The
        // cursor is closed in finally on every path.
        String path;
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);

        if (cursor != null) {
            try {
                int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);

                path = cursor.moveToFirst() && column_index >= 0 ? cursor.getString(column_index) : null;
                if (path != null) {
                    File file = new File(path);
                }
            } finally {
                cursor.close();
            }
        } else {
            path = uri.getPath();
        }

        return path;
    }

    /**
     * h5点击客服跳转到客服聊天窗口
     */
    private void chat(String data) {
        try {
            // Builds a product card from title, desc, note and picture, with missing fields
            // becoming empty strings. It then opens the customer-service session with that card.
            // setAlwaysSend(true) and setShow(0) are passed on as given.
            JSONObject jsonObject = new JSONObject(data);
            //商品标题
            String title = jsonObject.optString("title");
            String desc = jsonObject.optString("desc");
            //备注
            String note = jsonObject.optString("note");
            //商品图片
            String picture = jsonObject.optString("picture");
            ProductDetail detail = new ProductDetail.Builder()
                    .setTitle(title)
                    .setAlwaysSend(true)
                    .setDesc(desc)
                    .setNote(note)
                    .setPicture(picture)
                    .setShow(0)
                    .create();
            QiYuKeFuUtil.consultService(mContext, "", "", detail, new OnMessageItemClickListener() {
                @Override
                public void onURLClicked(final Context context, final String clickedUrl) {
                    Log.e("点击事件~~~###", "url:" + clickedUrl);
                    // An empty link hides loading and finishes the hosting activity when it is
                    // one. Links starting with "http" open in the browser. All other links are
                    // ignored.
                    if ("".equals(clickedUrl)) {
                        if (context instanceof Activity) {
                            UiUtil.hideLoading(context);
                            ((Activity) context).finish();
                        }
                    } else if (clickedUrl.startsWith("http")) {
                        NetUtil.openBrowser(context, clickedUrl);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
