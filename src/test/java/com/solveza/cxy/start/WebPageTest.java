/*
 * opens the two web screens under Robolectric, whose WebView shadow records the loaded URL and the
 * last script evaluated instead of running a page. The first test checks how a full URL and a bare
 * page path become the loaded address. The second takes the JavascriptInterface registered as
 * "WVJBInterface" and sends it JSON messages as a page would. It then reads either the reply the
 * app evaluates back into the page or the activity the app starts.
 */
package com.solveza.cxy.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.solveza.cxy.AppTestBase;
import com.solveza.cxy.R;
import com.solveza.cxy.activity.MainActivity;
import com.solveza.cxy.activity.WebActivity;
import com.solveza.cxy.activity.WebTwoActivity;
import com.solveza.cxy.util.MyWVJBWebView;
import com.solveza.cxy.util.netutil.NetUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** web pages; the test plays the page's part of the JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest extends AppTestBase {

    @Test
    public void webActivityLoadsTheUrl() {
        // a full URL is loaded unchanged, and the title extra fills the title bar.
        Intent intent = NetUtil.getIntentWithUrl(app, "https://m.shop.example/act/fruit");
        intent.putExtra("title", "水果节");
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals("https://m.shop.example/act/fruit", shadowOf((android.webkit.WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals("水果节", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());

        // a page path is opened under the web host
        intent = new Intent(app, WebActivity.class).putExtra("url", "property/balance_list");
        // a path with no scheme is loaded as NetUtil.WEB_HOST followed directly by the path.
        activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals(NetUtil.WEB_HOST + "property/balance_list", shadowOf((android.webkit.WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void pageCallsTheBridgeHandlers() throws Exception {
        Intent intent = new Intent(app, WebTwoActivity.class).putExtra("url", "https://m.shop.example/act/fruit");
        WebTwoActivity activity = Robolectric.buildActivity(WebTwoActivity.class, intent).setup().get();
        MyWVJBWebView webView = activity.findViewById(R.id.webView);
        final ShadowWebView page = shadowOf(webView);
        assertEquals("https://m.shop.example/act/fruit", page.getLastLoadedUrl());
        // the cast holds only if the registered interface is MyWVJBWebView.JsBridge, and send(...)
        // is the method a page's script would call.
        MyWVJBWebView.JsBridge bridge = (MyWVJBWebView.JsBridge) page.getJavascriptInterface("WVJBInterface");

        // WebParameters: the app asks the server and hands the answer to the page's callback
        bridge.send("{\"handlerName\":\"WebParameters\",\"data\":{\"api\":\"/app/theme/theme-list\",\"method\":\"get\",\"callBackName\":\"themesBack\"}}");
        // the reply arrives later, so the test waits until the evaluated script mentions the
        // callback name it asked for.
        waitUntil(() -> page.getLastEvaluatedJavascript() != null && page.getLastEvaluatedJavascript().contains("themesBack"));
        String js = page.getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("WebViewJavascriptBridge._handleMessageFromJava("));
        // the answer must include "tab_home.png" and must not include "ios_home.png".
        assertTrue(js, js.contains("tab_home.png") && !js.contains("ios_home.png"));

        // StartActivity: the page opens the classify tab
        bridge.send("{\"handlerName\":\"StartActivity\",\"data\":{\"page\":\"allClass\"}}");
        // settle lets the handler run before the recorded intent is read.
        settle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // tab 2 is the third tab, classify, in the home, video, classify order MainActivity uses.
        assertEquals(2, next.getIntExtra("tab", -1));
    }
}
