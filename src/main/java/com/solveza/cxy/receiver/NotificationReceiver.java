/*
 * Handles JPush broadcasts: when the stored push switch is on, received messages and notifications
 * become a custom notification, and opened notifications are routed to a screen. showNotification
 * points the intent back at this receiver with the opened action, so a tap can arrive at
 * processCustomMessage. That method reads the extras JSON and either fetches red-packet data and
 * shows a popup, opens a URL, or starts MainActivity, then reports the open to JPush. Both
 * red-packet fetches bring the app forward when it is in the background before posting the popup.
 */
package com.solveza.cxy.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.solveza.cxy.R;
import com.solveza.cxy.activity.MainActivity;
import com.solveza.cxy.app.SolvezaCxyApplication;
import com.solveza.cxy.util.UiUtil;
import com.solveza.cxy.util.netutil.NetUtil;
import com.lzy.okgo.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 极光推送自定义接收器
 */
public class NotificationReceiver extends BroadcastReceiver {
    private static final String TAG = "极光消息接收";

    @Override
    public void onReceive(final Context context, final Intent intent) {
        //判断消息推送开关是否被关闭了
        SharedPreferences sharedPreferences = context.getSharedPreferences("push", Context.MODE_PRIVATE);
        // The switch lives in the "push" preferences under "isPush" and defaults to true, so
        // pushes are handled until false is saved.
        boolean isPush = sharedPreferences.getBoolean("isPush", true);
        if (!isPush){
            return;
        }

        Bundle bundle = intent.getExtras();
        // Logging every extra is guarded separately; an exception here is printed and the dispatch
        // below still runs.
        try {
            Log.d("TAG", "onReceive - " + intent.getAction());
            Set<String> key = bundle.keySet();
            for (String tmp : key) {
                Log.e("NotificationReceiver","NotificationReceiver.onReceive123123***" + tmp + "," + bundle.getString(tmp));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {  //注册成功
            bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {     //收到消息
            showNotification(context, bundle, intent);
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {    //通知被展示
            showNotification(context, bundle, intent);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {  //通知被打开
            processCustomMessage(context, bundle, intent);
        }
    }

    /**
     * 展示自定义通知
     */
    private void showNotification(Context context, Bundle bundle, Intent intent) {
        // The same intent is reused, so all its extras travel with it to processCustomMessage
        // later.
        intent.setClass(context, NotificationReceiver.class);
        String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
        String message = bundle.getString(JPushInterface.EXTRA_ALERT);
        // Returns at once when the alert text is non-empty, so a custom notification is built only
        // for pushes without alert text.
        if (!TextUtils.isEmpty(message)) {
            return;
        }
        String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
        try {
            JSONObject jsonObject = new JSONObject(extras);
            // A non-empty extras object supplies title and message; optString gives "" for a
            // missing key, which triggers the fallback below. For extras {"message":"hi"} the
            // title is "", so both values are replaced by the bundle's title and message.
            if (jsonObject.keys().hasNext()) {
                title = jsonObject.optString("title");
                message = jsonObject.optString("message");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(message)) {
            title = bundle.getString(JPushInterface.EXTRA_TITLE);
            message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
        }
        // A message without any title gets the app name as its title.
        if (!TextUtils.isEmpty(message) && TextUtils.isEmpty(title)) {
            title = context.getResources().getString(R.string.app_name);
        }
        if (!TextUtils.isEmpty(message) && !TextUtils.isEmpty(title)) {
            //显示通知栏
            intent.setAction("cn.jpush.android.intent.NOTIFICATION_OPENED");
            UiUtil.showCustomNotification(context, 2, intent, title, message);
        }
    }

    /**
     * 推送界面跳转
     */
    private void processCustomMessage(Context context, Bundle bundle, Intent intent) {
        String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
        // The intent is re-aimed at MainActivity in the same package with tab 0, used when the
        // extras name no other target.
        String packageName = intent.getComponent().getPackageName();
        intent.setClassName(packageName, MainActivity.class.getName());
        intent.putExtra("tab", 0);
        try {
            JSONObject jsonObject = new JSONObject(extras);
            if (jsonObject.keys().hasNext()) {
                String title = jsonObject.optString("title");
                String message = jsonObject.optString("message");
                Log.e(TAG, jsonObject + "");
                // Keys are tried in order: rpacket_id, then show_redpacket, then url; a red-packet
                // key only starts a fetch and opens no screen here.
                if (jsonObject.has("rpacket_id")){
                    getRedpacketInfo(context, jsonObject.optString("rpacket_id"));
                }else if (jsonObject.has("show_redpacket")){
                    getNewRedPacketInfo(context, jsonObject.optInt("show_redpacket"));
                }else if (jsonObject.has("url")){
                    String url = jsonObject.optString("url");
                    Intent all_intent = NetUtil.getIntentWithUrl(packageName, url);
                    // FLAG_ACTIVITY_NEW_TASK is needed because a receiver's Context is not an
                    // activity.
                    all_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(all_intent);
                }else {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //上报通知打开结果
        JPushInterface.reportNotificationOpened(context, bundle.getString(JPushInterface.EXTRA_MSG_ID));
    }


    /**
     * 方式一：新版红包弹窗
     */
    private void getNewRedPacketInfo(final Context context, int show_redpacket){
        HashMap<String, String> params = new HashMap<>();
        // The flag is sent as a string parameter; the reply's data.popups_status must be 1 and
        // data.list an object for the popup to show.
        params.put("show_redpacket", "" + show_redpacket);
        NetUtil.get(context, "app/popups/popups", params).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.optInt("code") == 200){
                        // When the app is in the background, the activity recorded as topActivity
                        // on the application is started again by class to bring the app forward.
                        if (UiUtil.isApplicationInBackground(context)){ //程序在后台
                            //程序在后台,先跳转到前台界面
                            Intent intent = new Intent();
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            SolvezaCxyApplication myApplication = ((SolvezaCxyApplication) context.getApplicationContext());
                            intent.setClass(context,myApplication.topActivity.getClass());
                            context.startActivity(intent);
                        }
                        JSONObject dataJSON = jsonObject.optJSONObject("data");
                        final int popups_status = dataJSON.optInt("popups_status", 0); // 1表示开启弹窗
                        final JSONObject redBagData = dataJSON.optJSONObject("list");
                        if (popups_status == 1 && redBagData != null) {   //有红包
                            // The popup is posted 300 ms after the foreground start above; a
                            // failed request or a code other than 200 shows nothing, since onError
                            // is empty.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    UiUtil.showRedBagNew(context, redBagData);
                                }
                            }, 300);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {

            }
        });

    }

    /**
     * 方式二：旧版本弹窗
     */
    private void getRedpacketInfo(final Context context, String redpacket_id) {
        HashMap<String, String> param = new HashMap<>();
        param.put("redpacket_id", redpacket_id);
        NetUtil.get(context, "app/membercenter/redpacket_detail", param).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, okhttp3.Response response) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.optInt("code") == 200) {
                        if (UiUtil.isApplicationInBackground(context)){ //程序在后台
                            //程序在后台,先跳转到前台界面
                            Intent intent = new Intent();
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            SolvezaCxyApplication myApplication = ((SolvezaCxyApplication) context.getApplicationContext());
                            intent.setClass(context,myApplication.topActivity.getClass());
                            context.startActivity(intent);
                        }
                        JSONObject dataJSON = jsonObject.optJSONObject("data");
                        final int rpacket_price = dataJSON.optInt("rpacket_price");
                        final long rpacket_end_date = dataJSON.optLong("rpacket_end_date");
                        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        // Only a positive price shows a popup; the end date is in seconds and
                        // multiplied by 1000 for Date, so 86400 becomes 86400000 ms, then printed
                        // as year-month-day.
                        if (rpacket_price > 0) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    UiUtil.showRedBag(context, rpacket_price, dateFormat.format(new Date(rpacket_end_date * 1000)));
                                }
                            }, 300);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Call call, okhttp3.Response response, Exception e) {

            }
        });
    }
}
