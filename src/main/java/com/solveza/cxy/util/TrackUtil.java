/*
 * Records page views and user events in memory and in Logcat. Every public method turns its
 * arguments into an event name plus an optional map and passes them to record. record appends a
 * text line to EVENTS and trims the list to the newest 200.
 */
package com.solveza.cxy.util;

import android.content.Context;
import android.util.Log;

import com.solveza.cxy.bean.GoodsInfoBean;
import com.solveza.cxy.bean.HomeGoodsInfoBean;
import com.solveza.cxy.bean.StoreDetailBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Page and event tracking kept on the device: each event is logged and kept in EVENTS (the last 200).
 */
public class TrackUtil {
    private static final String TAG = "TrackUtil";
    /**
     * Public and mutable; record changes it while holding the TrackUtil class lock.
     */
    public static final List<String> EVENTS = new ArrayList<>();

    private static synchronized void record(String event, Map<String, ?> info) {
        // The line is the event name, followed by the map's toString when there is data, e.g.
        // share_goods {channel=wx, goods_id=12}. Key order follows the HashMap.
        String line = info == null || info.isEmpty() ? event : event + " " + info;
        EVENTS.add(line);
        // Adding the 201st line drops the oldest, so the list never holds more than 200.
        if (EVENTS.size() > 200) {
            EVENTS.remove(0);
        }
        Log.d(TAG, line);
    }

    public static void onPageViewStart(String page) {
        record("page_start", one("page", page));
    }

    public static void onPageViewPause(String page) {
        record("page_pause", one("page", page));
    }

    public static void onEventOne(Context context, String event, Map<String, ?> info) {
        record(event, info);
    }

    public static void onEventIntoPage(Context context, String event, String from) {
        record(event, one("from", from));
    }

    public static void clickCustomerService(Context context) {
        record("click_customer_service", null);
    }

    public static void clickSearchGoods(Context context, String keyword) {
        record("click_search_goods", one("keyword", keyword));
    }

    public static void buyCouponClickEvent(Context context, String page) {
        record("buy_coupon_click", one("page", page));
    }

    public static void pullUpPayEvent(Context context, String page) {
        record("pull_up_pay", one("page", page));
    }

    public static void shareGoodsEvent(Context context, GoodsInfoBean goods, String channel) {
        // channel is always present; goods_id is added only when goods is given.
        Map<String, Object> map = one("channel", channel);
        if (goods != null) {
            map.put("goods_id", goods.goods_id);
        }
        record("share_goods", map);
    }

    public static void shareShopEvent(Context context, StoreDetailBean store, String channel) {
        Map<String, Object> map = one("channel", channel);
        if (store != null) {
            map.put("store_id", store.store_id);
        }
        record("share_shop", map);
    }

    public static void clickTailGoodsEvent(Context context, int position, HomeGoodsInfoBean goods) {
        Map<String, Object> map = one("position", position);
        if (goods != null) {
            map.put("goods_id", goods.goods_id);
        }
        record("click_tail_goods", map);
    }

    /**
     * Returns a mutable HashMap so callers can add further keys.
     */
    private static Map<String, Object> one(String key, Object value) {
        Map<String, Object> map = new HashMap<>();
        map.put(key, value);
        return map;
    }
}
