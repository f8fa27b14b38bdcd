package com.solveza.cxy.util.netutil;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.solveza.cxy.activity.WebActivity;
import com.solveza.cxy.util.CartUtil;
import com.solveza.cxy.util.ShareUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 网络请求入口：三个接口域名（旧接口、新接口、视频），域名可由 ChangeVersionUrlActivity 保存的
 * old_host、new_host、video_host 覆盖，为空时用默认值。每个请求都带上登录 sid 和 client。
 * 刷新时间戳见 ComNetUtil.refreshTimeStamp。
 */
public class NetUtil {

    /**
     * The default hosts end with "/", so url() appends the path directly; a saved host without a
     * trailing slash gets one inserted.
     */
    public static final String HOST = "https://api.shop.example/";
    public static final String HOST_NEW = "https://napi.shop.example/";
    public static final String HOST_VIDEO = "https://vapi.shop.example/";
    public static final String WEB_HOST = "https://m.shop.example/";

    // 正式环境为 true：隐藏登录页的测试入口
    public static final boolean ENV_RELEASE_FLAG = false;

    // 小程序版本 正式版:0，测试版:1，体验版:2
    public static final int WX_MINIPROGRAM_TYPE = ENV_RELEASE_FLAG ? 0 : 2;
    /**
     * With ENV_RELEASE_FLAG false, both values evaluate to 2.
     */
    public static final int WX_LAUNCH_MINI_TYPE = ENV_RELEASE_FLAG ? 0 : 2;

    // 服务器时间减本机时间（秒），由 ComNetUtil.refreshTimeStamp 更新
    public static long TIME_STAMP = 0;

    /**
     * Used by updateCheckAndDownloadNewVersionApk: onDownLoadSuccess(true) means already current,
     * false means a newer version was found, and onDownLoadError covers a non-200 code, a parse
     * failure or a network error.
     */
    public interface DownLoadApkListener {
        void onDownLoadSuccess(boolean flag);

        void onDownLoadError();
    }

    /**
     * The shorter overloads pass null params, and commonParams still adds sid and client.
     */
    public static GetRequest get(Context context, String path) {
        return get(context, path, null);
    }

    public static GetRequest get(Context context, String path, Map<String, String> params) {
        // All six request builders differ only in HTTP method, the ShareUtil key and the default
        // host.
        return OkGo.get(url(context, "old_host", HOST, path)).params(commonParams(context, params));
    }

    public static PostRequest post(Context context, String path) {
        return post(context, path, null);
    }

    public static PostRequest post(Context context, String path, Map<String, String> params) {
        return OkGo.post(url(context, "old_host", HOST, path)).params(commonParams(context, params));
    }

    public static GetRequest getNew(Context context, String path) {
        return getNew(context, path, null);
    }

    public static GetRequest getNew(Context context, String path, Map<String, String> params) {
        return OkGo.get(url(context, "new_host", HOST_NEW, path)).params(commonParams(context, params));
    }

    public static PostRequest postNew(Context context, String path) {
        return postNew(context, path, null);
    }

    public static PostRequest postNew(Context context, String path, Map<String, String> params) {
        return OkGo.post(url(context, "new_host", HOST_NEW, path)).params(commonParams(context, params));
    }

    public static GetRequest getV(Context context, String path) {
        return getV(context, path, null);
    }

    public static GetRequest getV(Context context, String path, Map<String, String> params) {
        return OkGo.get(url(context, "video_host", HOST_VIDEO, path)).params(commonParams(context, params));
    }

    public static PostRequest postV(Context context, String path) {
        return postV(context, path, null);
    }

    public static PostRequest postV(Context context, String path, Map<String, String> params) {
        return OkGo.post(url(context, "video_host", HOST_VIDEO, path)).params(commonParams(context, params));
    }

    /**
     * 上传图片，返回 data.image_url
     */
    public static void uploadFile(Context context, File file, NetStringCallback callback) {
        // The file is added under the "file" key on top of the common params, and the request is
        // tagged with the context so cancelTag(context) can cancel it.
        post(context, "app/upload/upload_image").params("file", file).tag(context).execute(callback);
    }

    /**
     * 腾讯地图 WebService，url 为完整地址；保存的 map_host 不为空时路径接在它后面
     */
    public static GetRequest getTencentMap(Context context, String url) {
        String path = url.substring(url.indexOf('/', url.indexOf("//") + 2) + 1);
        return OkGo.get(url(context, "map_host", url.substring(0, url.length() - path.length()), path)).tag(context);
    }

    public static void cancelTag(Object tag) {
        // Cancels every pending OkGo request whose tag equals the given object; the requests in
        // this file are tagged with their context.
        OkGo.getInstance().cancelTag(tag);
    }

    public static boolean isConnect(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no active network, which is reported as
        // not connected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // 保存的域名优先，空时用默认域名
    private static String url(Context context, String key, String host, String path) {
        // A null context skips the saved lookup, and an empty saved value falls back to the
        // default host.
        String saved = context == null ? "" : ShareUtil.getString(context, key);
        if (!TextUtils.isEmpty(saved)) {
            host = saved;
        }
        return host.endsWith("/") ? host + path : host + "/" + path;
    }

    // 公共参数：登录 sid（调用方没给时）和 client
    private static Map<String, String> commonParams(Context context, Map<String, String> params) {
        // A LinkedHashMap keeps the caller's order, and copying leaves the caller's map unchanged.
        Map<String, String> all = new LinkedHashMap<>();
        if (params != null) {
            all.putAll(params);
        }
        String sid = CartUtil.getSessionId(context);
        // A non-empty sid from the caller takes precedence; the stored sid is used only when the
        // caller gave none.
        if (TextUtils.isEmpty(all.get("sid")) && !TextUtils.isEmpty(sid)) {
            all.put("sid", sid);
        }
        // client is always set to "android", replacing any value the caller passed.
        all.put("client", "android");
        return all;
    }

    /**
     * 打开网页的 Intent（WebActivity，extra "url"）
     */
    public static Intent getIntentWithUrl(Context context, String url) {
        return getIntentWithUrl(context.getPackageName(), url);
    }

    public static Intent getIntentWithUrl(String packageName, String url) {
        Intent intent = new Intent();
        // The String overload builds an explicit component from the package name alone, so
        // WebActivity must belong to that package.
        intent.setClassName(packageName, WebActivity.class.getName());
        intent.putExtra("url", url);
        return intent;
    }

    /**
     * 用系统浏览器打开链接；没有能打开的应用时不做处理
     */
    public static void openBrowser(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a context that is
        // not an Activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The exception is only printed, so the call silently does nothing.
            e.printStackTrace();
        }
    }

    public static ArrayList<JSONObject> getJsonObjectList(JSONArray array) {
        ArrayList<JSONObject> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            // optJSONObject returns null for entries that are not objects, which are dropped:
            // [{"a":1},2,null] yields one item.
            JSONObject object = array.optJSONObject(i);
            if (object != null) {
                list.add(object);
            }
        }
        return list;
    }

    /**
     * 购物车列表是二维数组（每组若干店铺），按顺序展开为一个店铺列表
     */
    public static List<JSONObject> getJsonObjectCartGoodsList(JSONArray cartList) {
        List<JSONObject> list = new ArrayList<>();
        if (cartList == null) {
            return list;
        }
        for (int i = 0; i < cartList.length(); i++) {
            // Each entry is either an array, which is flattened in order, or an object, which is
            // kept; anything else is skipped. For example [[s1,s2],s3] becomes [s1,s2,s3].
            JSONArray group = cartList.optJSONArray(i);
            if (group != null) {
                list.addAll(getJsonObjectList(group));
            } else if (cartList.optJSONObject(i) != null) {
                list.add(cartList.optJSONObject(i));
            }
        }
        return list;
    }

    /**
     * 把 \\uXXXX 转成字符
     */
    public static String decodeUnicode(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < s.length()) {
            if (s.startsWith("\\u", i) && i + 6 <= s.length()) {
                try {
                    sb.append((char) Integer.parseInt(s.substring(i + 2, i + 6), 16));
                    i += 6;
                    continue;
                } catch (NumberFormatException ignored) {
                }
            }
            sb.append(s.charAt(i++));
        }
        return sb.toString();
    }

    public static int getAppVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Returning 0 means the update check treats any positive server version as newer.
            return 0;
        }
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * delay 毫秒后检查版本：有新版本时用浏览器打开下载地址并回调 false，已是最新回调 true
     */
    public static void updateCheckAndDownloadNewVersionApk(final Context context, int delay, final DownLoadApkListener listener) {
        // The main looper runs the check on the UI thread after the delay, in milliseconds.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                get(context, "version/versioninfo.php").tag(context).execute(new NetStringCallback(context) {
                    @Override
                    public void onSuccess(String s, Call call, Response response, boolean isCached) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // Any code other than 200 is reported as an error, including 403 after
                            // NetStringCallback has cleared the sid.
                            if (jsonObject.optInt("code") != 200) {
                                listener.onDownLoadError();
                                return;
                            }
                            // getJSONObject throws if "data" or "update" is missing, which leads
                            // to onDownLoadError; a missing "version" reads as 0, so it never
                            // counts as newer than a positive versionCode.
                            JSONObject update = jsonObject.getJSONObject("data").getJSONObject("update");
                            boolean newer = getAppVersionCode(context) < update.optInt("version");
                            // The flag is saved as "1" or "0" even when no browser opens the
                            // download link.
                            ShareUtil.save(context, "need_update", newer ? "1" : "0");
                            if (newer) {
                                openBrowser(context, update.optString("url"));
                            }
                            listener.onDownLoadSuccess(!newer);
                        } catch (JSONException e) {
                            listener.onDownLoadError();
                        }
                    }

                    @Override
                    public void onErrorWithSafe(Call call, Response response, Exception e) {
                        // This override replaces the default toast, so network errors go only to
                        // the listener, and only when the context is not a finishing or destroyed
                        // Activity.
                        listener.onDownLoadError();
                    }
                });
            }
        }, delay);
    }
}
