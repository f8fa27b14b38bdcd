/*
 * Connects a page's JavaScript and Java through a two-way message bridge on a WebView.
 * Page-to-Java messages arrive on JsBridge.send and are posted to the main thread. dispatch then
 * routes each one to a registered WVJBHandler or to a pending WVJBResponseCallback. Java-to-page
 * messages go out through callHandler and sendToPage, which evaluate a call into the script that
 * BRIDGE_JS installs after each page load. Handlers live in one map and pending callbacks in
 * another, both keyed by string.
 */
package com.solveza.cxy.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * WebView with a JS bridge: the page sends messages through window.WVJBInterface.send(json)
 * ({handlerName, data, callbackId} or {responseId, responseData}); Java answers and calls the
 * page through WebViewJavascriptBridge._handleMessageFromJava, injected when a page finishes.
 */
public class MyWVJBWebView extends WebView {
    /**
     * The opening guard makes injection a no-op when the bridge already exists on the page.
     * Page-side callback ids start with js_ and Java's start with java_cb_, so the two id spaces
     * never collide.
     */
    private static final String BRIDGE_JS = "(function(){if(window.WebViewJavascriptBridge)return;var cbs={},hs={},id=0;"
            + "window.WebViewJavascriptBridge={registerHandler:function(n,h){hs[n]=h},"
            + "callHandler:function(n,d,cb){var m={handlerName:n,data:d};if(cb){m.callbackId='js_'+(++id);cbs[m.callbackId]=cb}WVJBInterface.send(JSON.stringify(m))},"
            + "_handleMessageFromJava:function(m){if(m.responseId){var c=cbs[m.responseId];delete cbs[m.responseId];if(c)c(m.responseData)}"
            + "else{var h=hs[m.handlerName];if(h)h(m.data,function(r){if(m.callbackId)WVJBInterface.send(JSON.stringify({responseId:m.callbackId,responseData:r}))})}}};})();";

    private final Map<String, WVJBHandler> handlers = new HashMap<>();
    /**
     * Pending Java callbacks, keyed by the callbackId sent to the page and removed when the
     * matching response arrives.
     */
    private final Map<String, WVJBResponseCallback> callbacks = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Counter for Java callback ids; it is pre-incremented, so the first id is java_cb_1.
     */
    private long uniqueId = 0;

    public interface WVJBResponseCallback {
        void callback(Object data);
    }

    public interface WVJBHandler {
        void request(Object data, WVJBResponseCallback callback);
    }

    public MyWVJBWebView(Context context) {
        super(context);
        init();
    }

    public MyWVJBWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyWVJBWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        // The interface name must match the WVJBInterface used inside BRIDGE_JS, or page messages
        // have nowhere to go.
        addJavascriptInterface(new JsBridge(), "WVJBInterface");
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The bridge is injected after every finished load, since each new page starts
                // without it. Messages sent to the page before this point find no
                // WebViewJavascriptBridge.
                evaluateJavascript(BRIDGE_JS, null);
            }
        });
    }

    public void registerHandler(String handlerName, WVJBHandler handler) {
        handlers.put(handlerName, handler);
    }

    public void callHandler(String handlerName, Object data, WVJBResponseCallback callback) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", handlerName);
            message.put("data", data);
            if (callback != null) {
                String callbackId = "java_cb_" + (++uniqueId);
                callbacks.put(callbackId, callback);
                message.put("callbackId", callbackId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendToPage(message);
    }

    private void sendToPage(final JSONObject message) {
        // evaluateJavascript must run on the UI thread, so sending is posted to the main Looper.
        // The JSONObject's toString is a JSON literal pasted straight into the call.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript("WebViewJavascriptBridge._handleMessageFromJava(" + message + ");", null);
            }
        });
    }

    // a message from the page, handled on the main thread
    private void dispatch(JSONObject message) {
        // optString yields an empty string for a missing key, so a non-empty responseId marks a
        // reply to an earlier callHandler.
        String responseId = message.optString("responseId");
        if (responseId.length() > 0) {
            // remove rather than get, so each callback runs at most once; an unknown or repeated
            // responseId is ignored.
            WVJBResponseCallback callback = callbacks.remove(responseId);
            if (callback != null) {
                callback.callback(message.opt("responseData"));
            }
            return;
        }
        WVJBHandler handler = handlers.get(message.optString("handlerName"));
        if (handler == null) {
            LogUtil.e("MyWVJBWebView", "no handler " + message.optString("handlerName"));
            return;
        }
        final String callbackId = message.optString("callbackId");
        Object data = message.opt("data");
        // A message without data hands the handler an empty string instead of null.
        handler.request(data == null ? "" : data, new WVJBResponseCallback() {
            @Override
            public void callback(Object responseData) {
                // When the page asked for no reply, the handler's response is dropped.
                if (callbackId.length() == 0) {
                    return;
                }
                JSONObject response = new JSONObject();
                try {
                    response.put("responseId", callbackId);
                    response.put("responseData", responseData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                sendToPage(response);
            }
        });
    }

    public class JsBridge {
        @JavascriptInterface
        public void send(final String json) {
            // JavascriptInterface methods run on a WebView background thread, so dispatch is
            // posted to the main thread. Text that isn't a JSON object is logged and dropped.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        dispatch(new JSONObject(json));
                    } catch (JSONException e) {
                        LogUtil.e("MyWVJBWebView", "bad message " + json);
                    }
                }
            });
        }
    }
}
