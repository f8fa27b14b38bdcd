/*
 * Wraps a customer-service chat SDK whose entry point is Unicorn. It configures the SDK, opens the
 * chat screen with a consult source, and passes the logged-in user's details from shared
 * preferences. Every consultService overload funnels into the six-argument version. That version
 * checks service availability, rebuilds the options, sets the user info and then opens the chat,
 * in that order. It also provides helpers for network state, main-process detection and resource
 * URIs.
 */
package com.solveza.cxy.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.solveza.cxy.R;
import com.qiyukf.nimlib.sdk.StatusBarNotificationConfig;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.OnMessageItemClickListener;
import com.qiyukf.unicorn.api.ProductDetail;
import com.qiyukf.unicorn.api.UICustomization;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFOptions;
import com.qiyukf.unicorn.api.YSFUserInfo;
import com.qiyukf.unicorn.api.event.EventProcessFactory;
import com.qiyukf.unicorn.api.event.SDKEvents;
import com.qiyukf.unicorn.api.event.UnicornEventBase;

import org.json.JSONObject;

public class QiYuKeFuUtil {
    private final static String appKey = "YOUR_QIYU_APP_KEY";

    public static boolean initQiYuKeFu(Context activity){
        // SDK初始化
        Unicorn.config(activity, appKey, options(activity), new GlideImageLoader(activity));
        return false;
    }

    public static void consultService(Context context) {
        // Uses the customer-service name string resource as the source title when no title is
        // given.
        consultService(context, null, context.getResources().getString(R.string.qi_yu_customer_service_name), null, null, null);
    }

    public static void consultService(Context context, String sourceTitle) {
        consultService(context, null, sourceTitle, null, null, null);
    }

    public static void consultService(Context context, String sourceUrl, String sourceTitle) {
        consultService(context, sourceUrl, sourceTitle, null, null, null);
    }

    public static void consultService(Context context, String sourceUrl, ProductDetail productDetail) {
        consultService(context, sourceUrl, context.getResources().getString(R.string.qi_yu_customer_service_name), null, productDetail, null);
    }

    public static void consultService(Context context, String sourceUrl, ProductDetail productDetail, OnMessageItemClickListener onMessageItemClickListener) {
        consultService(context, sourceUrl, context.getResources().getString(R.string.qi_yu_customer_service_name), null, productDetail, onMessageItemClickListener);
    }

    public static void consultService(Context context, String sourceUrl, String sourceTitle, String custom) {
        consultService(context, sourceUrl, sourceTitle, custom, null, null);

    }


    public static void consultService(Context context, String sourceUrl, String sourceTitle, ProductDetail productDetail) {
        consultService(context, sourceUrl, sourceTitle, null, productDetail, null);

    }

    public static void consultService(Context context, String sourceUrl, String sourceTitle, ProductDetail productDetail, OnMessageItemClickListener onMessageItemClickListener) {
        consultService(context, sourceUrl, sourceTitle, null, productDetail, onMessageItemClickListener);

    }

    /**
     * 发起咨询
     *
     * @param activity    context
     * @param sourceTitle 指定当前的页面名称或 url地址 title
     * @param custom      url 地址相关的自定义信息 （可传入null）
     * @param sourceUrl   当前的url source_url 地址
     */
    public static void consultService(Context activity, String sourceUrl, String sourceTitle, String custom, ProductDetail productDetail, OnMessageItemClickListener onMessageItemClickListener) {
        // If the service is unavailable, a dialog is shown instead of the chat. With no connected
        // network it shows a retry message with a confirm button; otherwise it shows an app-key
        // binding message with a cancel button. The method then returns.
        if (!Unicorn.isServiceAvailable()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            if (!isNetworkAvailable(activity)) {
                builder.setMessage("网络状况不佳，请重试。");
                builder.setPositiveButton("确定", null);
            } else {
                builder.setMessage("未成功绑定 AppKey 无法联系客服");
                builder.setNegativeButton("取消", null);
            }
            builder.show();
            return;
        }
        // A fresh YSFOptions is built on each consult, so a click listener from an earlier call is
        // not carried over when this call passes null.
        Unicorn.updateOptions(options(activity, onMessageItemClickListener));
        // 设置聊天页面的自定义信息
        setUserInfo(activity);
        /*
         * 商品链接发送，参数详见 ConsultSource 类
         * String sourceUrl, String sourceTitle, String custom
         */
        ConsultSource source = new ConsultSource(sourceUrl, sourceTitle, custom);
        // productDetail may be null when an overload does not supply one.
        source.productDetail =productDetail;

        int groupId= CartUtil.getVip_group(activity);
        int vipLevel=CartUtil.getVip_level(activity);
        // Group and VIP level come from CartUtil here, while setUserInfo reads its own copies from
        // the "login" preferences.
        source.groupId=groupId;
        source.vipLevel=vipLevel;

        // The chat title is always the customer-service name resource; sourceTitle only travels
        // inside the consult source.
        Unicorn.openServiceActivity(activity, activity.getResources().getString(R.string.qi_yu_customer_service_name), source);
    }

    public static void updateOptions(Activity activity) {
        // Reapplies the options without a message click listener.
        Unicorn.updateOptions(options(activity, null));
    }

    private static YSFOptions options(Context context) {
        return options(context, null);
    }

    private static YSFOptions options(Context context, OnMessageItemClickListener onMessageItemClickListener) {
        YSFOptions options = new YSFOptions();
        SDKEvents sdkEvents = new SDKEvents();

        //使用代理实现权限请求
        options.sdkEvents = sdkEvents;
        // One permission event instance is created per options build and captured by the factory
        // below.
        QiyuRequestPermissionEvent demoRequestPermissionEvent = new QiyuRequestPermissionEvent();
        options.sdkEvents.eventProcessFactory = new EventProcessFactory() {
            @Override
            public UnicornEventBase eventOf(int eventType) {
                // Only event type 5 gets a handler; every other type returns null.
                if (eventType == 5) {
                    // 权限请求
                    return demoRequestPermissionEvent;
                }
                return null;
            }
        };

        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        // Notification entrance is the caller's Activity class when the context is an Activity,
        // otherwise null.
        config.notificationEntrance = context instanceof Activity ? ((Activity) context).getClass() : null;
        options.statusBarNotificationConfig = config;
        UICustomization uiCustomization = new UICustomization();
        // Avatars are passed as android.resource URI strings built from mipmap resources.
        uiCustomization.leftAvatar = imageTranslateUri(context, R.mipmap.app_icon);
        uiCustomization.rightAvatar = imageTranslateUri(context, R.mipmap.profile_icon);
        uiCustomization.hideKeyboardOnEnterConsult = true;
        options.uiCustomization = uiCustomization;
        if (onMessageItemClickListener != null) {
            options.onMessageItemClickListener = onMessageItemClickListener;
        }
        return options;
    }

    private static void setUserInfo(Context context) {
        // Reads the "login" preferences; missing keys default to "" for strings and 0 for ints.
        SharedPreferences sp = context.getSharedPreferences("login", Context.MODE_PRIVATE);
        String real_name = sp.getString("member_name", "");
        String member_mobile_bind = sp.getString("member_mobile_bind", "");
        String member_mobile = sp.getString("member_mobile", "");
        int  vipLevel= sp.getInt("vip_level", 0);
        int  vipGroup= sp.getInt("vip_group", 0);
        YSFUserInfo userInfo = new YSFUserInfo();
        // userId rule: a bind flag of "1" uses the mobile number, an empty or missing flag uses
        // the member name, and any other value leaves the id empty.
        if ("1".equals(member_mobile_bind)) {
            userInfo.userId = member_mobile;
        } else if ("".equals(member_mobile_bind)) {
            userInfo.userId = real_name;
        } else {
            userInfo.userId = "";
        }

        // values are quoted and escaped so they cannot break the JSON structure
        if (TextUtils.isEmpty(userInfo.userId)) {
            // With no user id, only the real name is sent.
            userInfo.data = "[{\"key\":\"real_name\", \"value\":" + JSONObject.quote(real_name) + "}]";
        } else {
            // Otherwise four entries are sent. The numeric levels are written as quoted strings,
            // e.g. vipLevel 2 becomes "2".
            userInfo.data = "[{\"key\":\"real_name\", \"value\":" + JSONObject.quote(real_name) + "},"
                    + "{\"key\":\"mobile_phone\", \"value\":" + JSONObject.quote(userInfo.userId) + "},"
                    +"{\"key\":\"vipLevel\", \"value\":\"" + vipLevel + "\"},"
                    +"{\"key\":\"groupId\", \"value\":\"" + vipGroup + "\"}]";
        }

        Unicorn.setUserInfo(userInfo);
    }

    /**
     * 检测网络是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns true as soon as any network reports CONNECTED; a null manager or null array
        // gives false.
        if (connectivity != null) {
            // 获取网络连接管理的对象
            NetworkInfo[] infos = connectivity.getAllNetworkInfo();
            if (infos != null) {
                for (NetworkInfo info : infos) {
                    // 判断当前网络状态是否为连接状态
                    if (info.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 检测 sdk 是否在主进程中。
     */
    public static boolean inMainProcess(Context context) {
        String packageName = context.getPackageName();
        String processName = getProcessName(context);
        // The main process is the one whose name equals the package name.
        return packageName.equals(processName);
    }

    private static String getProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Polls the running-process list until an entry for this pid with a non-empty name
        // appears, sleeping 100 ms between tries. It blocks the calling thread until then, and an
        // interrupt is printed and the loop continues.
        while (true) {
            String processName = null;
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == android.os.Process.myPid()) {
                    processName = info.processName;
                    break;
                }
            }
            if (!TextUtils.isEmpty(processName)) {
                return processName;
            }
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private static String imageTranslateUri(Context context, int resource) {
        Resources r = context.getResources();
        Uri uri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                + r.getResourcePackageName(resource) + "/"
                + r.getResourceTypeName(resource) + "/"
                + r.getResourceEntryName(resource));
        return uri.toString();
    }
}
