/*
 * Handles a tap on a push notification. It reads the notification JSON from the launching intent,
 * reports the open to JPush, and then routes on the "n_extras" object. A "rpacket_id" or
 * "show_redpacket" field starts a network request. The request's callback either schedules a
 * red-packet popup 300 ms later on this screen, or opens MainActivity and finishes. A "url" field
 * opens MainActivity and then the intent from NetUtil.getIntentWithUrl. Every other case,
 * including missing or unparsable data, opens MainActivity and finishes.
 */
package com.solveza.cxy.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.solveza.cxy.app.SolvezaCxyApplication;
import com.solveza.cxy.util.LogUtil;
import com.solveza.cxy.util.UiUtil;
import com.solveza.cxy.util.netutil.NetUtil;
import com.lzy.okgo.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sets no content view of its own; it exists only to route the tap and then close, except while a
 * red-packet popup is shown on it.
 */
public class PhoneChannelOpenActivity extends Activity {

    /**
     * Keys into the notification JSON. The message id and the rom_type value feed the open report,
     * and n_extras holds the custom fields that choose the route.
     */
    private static final String KEY_MSGID = "msg_id";
    private static final String KEY_WHICH_PUSH_SDK = "rom_type";
    private static final String KEY_TITLE = "n_title";
    private static final String KEY_CONTENT = "n_content";
    private static final String KEY_EXTRAS = "n_extras";
    private static final String TAG = "OpenClickActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Routing runs once per creation. The two red-packet branches defer finish() to their
        // network callbacks, so the activity stays alive until a response arrives.
        handleOpenClick();
    }

    /**
     * 处理点击事件
     */
    private void handleOpenClick() {
        String data = null;

        LogUtil.d(TAG, "用户点击打开了通知");


        // 先从intent的data中取jpush信息
        if (getIntent().getData() != null) {
            // The data URI takes precedence; the extras are only consulted when the URI is absent
            // or its string is empty.
            data = getIntent().getData().toString();
        }

        // 取不到时再从extras中取
        if (TextUtils.isEmpty(data) && getIntent().getExtras() != null) {
            data = getIntent().getExtras().getString("JMessageExtra");
        }

        LogUtil.w(TAG, "msg content is " + data);

        if (!TextUtils.isEmpty(data)) {
            try {
                // Malformed text throws JSONException here, and the catch below sends the user to
                // the home screen.
                JSONObject jSONObject = new JSONObject(data);

                // 上报点击事件
                JPushInterface.reportNotificationOpened(this, jSONObject.optString(KEY_MSGID), (byte) jSONObject.optInt(KEY_WHICH_PUSH_SDK), data);

                // 获得附加字段
                JSONObject nExtras = jSONObject.optJSONObject(KEY_EXTRAS);
                if (nExtras != null) {
                    // Checks run in this order, so "rpacket_id" wins over "show_redpacket" and
                    // "url" when a payload carries several of them.
                    if (nExtras.has("rpacket_id")) {//红包
                        getRedpacketInfo(this, nExtras.optString("rpacket_id"));
                    } else if (nExtras.has("show_redpacket")) {
                        // optInt yields 0 when the field is absent or not numeric, and that 0 is
                        // still sent to the server.
                        getNewRedPacketInfo(this, nExtras.optInt("show_redpacket"));
                    } else if (nExtras.has("url")) {//跳转网页
                        // MainActivity is started before the URL intent, so it sits beneath the
                        // page in the back stack.
                        startMainActivity();
                        Intent intent = NetUtil.getIntentWithUrl(this, nExtras.optString("url"));
                        startActivity(intent);
                        finish();
                    } else {//跳转首页
                        startMainActivity();
                        finish();
                    }
                } else {//跳转首页
                    startMainActivity();
                    finish();
                }

            } catch (JSONException e) {
                LogUtil.w(TAG, "parse notification error");
                startMainActivity();
                finish();
            }
        } else {
            startMainActivity();
            finish();
        }
    }

    /**
     * 启动闪屏
     */
    private void startSplashActivity() {
        Intent intent = new Intent(this, SplashActivity.class);
        startActivity(intent);
    }

    /**
     * 进入主页
     */
    private void startMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    /**
     * Sends the status as a string, so 1 becomes "1". A popup follows only if the code is 200,
     * "popups_status" is 1 and "list" is an object.
     */
    private void getNewRedPacketInfo(final Context context, int status) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("show_redpacket", status + "");
        NetUtil.get(context, "app/popups/popups", params).execute(new StringCallback() {
            @Override
            public void onSuccess(String result, Call call, Response response) {
                boolean popup = false;
                try {
                    final JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.optInt("code") == 200) {
                        // If the app is in the background, it starts the class of the
                        // application's topActivity field with FLAG_ACTIVITY_NEW_TASK before any
                        // popup is scheduled.
                        if (UiUtil.isApplicationInBackground(context)) {
                            Intent intent = new Intent();
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            SolvezaCxyApplication solvezaCxyApplication = (SolvezaCxyApplication) context.getApplicationContext();
                            intent.setClass(context, solvezaCxyApplication.topActivity.getClass());
                            context.startActivity(intent);
                        }
                        JSONObject data = jsonObject.optJSONObject("data");
                        // A missing "popups_status" defaults to 0, which means no popup and a
                        // fall-through to the home screen.
                        int popups_status = data.optInt("popups_status", 0);
                        final JSONObject redBagData = data.optJSONObject("list");
                        if (popups_status == 1 && redBagData != null) {
                            popup = true;
                            int time = 300;
                            new android.os.Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    UiUtil.showRedBagNew(context, redBagData);
                                }
                            }, time);
                        }
                    }
                } catch (Exception e) {
                    // Any exception thrown while handling the response leaves popup false, so the
                    // block below still opens the home screen.
                    e.printStackTrace();
                }
                // The popup is shown on this screen; without one the home screen takes its place.
                if (!popup) {
                    startMainActivity();
                    finish();
                }
            }

            // A failed request shows no popup; the home screen opens instead.
            @Override
            public void onError(Call call, Response response, Exception e) {
                startMainActivity();
                finish();
            }
        });
    }

    /**
     * Asks for the details of one red packet by id. A popup follows only if the code is 200 and
     * the price is above 0.
     */
    private void getRedpacketInfo(final Context context, String redpacketId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("redpacket_id", redpacketId);
        NetUtil.get(context, "app/membercenter/redpacket_detail", params).execute(new StringCallback() {
            @Override
            public void onSuccess(String result, Call call, Response response) {
                boolean popup = false;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.optInt("code") == 200) {
                        if (UiUtil.isApplicationInBackground(context)) {
                            Intent intent = new Intent();
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            SolvezaCxyApplication solvezaCxyApplication = (SolvezaCxyApplication) context.getApplicationContext();
                            intent.setClass(context, solvezaCxyApplication.topActivity.getClass());
                            context.startActivity(intent);
                        }
                        JSONObject data = jsonObject.optJSONObject("data");
                        // A missing or zero price skips the popup, so the user lands on the home
                        // screen.
                        final int rpacket_price = data.optInt("rpacket_price");
                        // The end date is treated as seconds and multiplied by 1000 below; for
                        // example, 1500 becomes 1,500,000 ms for the Date.
                        final long rpacket_end_date = data.optLong("rpacket_end_date");
                        // Formats the end date as year-month-day in the device's default time
                        // zone.
                        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        if (rpacket_price > 0) {
                            popup = true;
                            int time = 300;
                            new android.os.Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    UiUtil.showRedBag(context, rpacket_price, sdf.format(new Date(rpacket_end_date * 1000)));
                                }
                            }, time);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The popup is shown on this screen; without one the home screen takes its place.
                if (!popup) {
                    startMainActivity();
                    finish();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                startMainActivity();
                finish();
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Calls NetUtil.cancelTag with this activity as the tag when the screen goes away.
        NetUtil.cancelTag(this);
    }
}
