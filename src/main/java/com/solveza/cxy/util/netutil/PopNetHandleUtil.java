/*
 * Requests the server's popup list and hands each enabled entry to the matching HandlePopListener
 * callback, chosen by the entry's type string. Entries are handled in array order, so one response
 * can fire several callbacks. The request goes out with an empty parameter map through a plain
 * OkGo StringCallback. A failed request, a non-200 code or an empty list produces no callback.
 */
package com.solveza.cxy.util.netutil;

import android.content.Context;

import com.lzy.okgo.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class PopNetHandleUtil {

    /**
     * Each callback gets the entry's info object and the raw type string. The exception is
     * showVipActPop, which gets two extracted fields plus the whole popup array.
     */
    public interface HandlePopListener {

        void showRegisterGuide(JSONObject jsonObject, String popType);

        void showComAct(JSONObject jsonObject, String popType);//弹窗

        /**
         * jsonArray is the full data array from the response, not only the cashback entry.
         */
        void showVipActPop(String imageUrl, String linkUrl, JSONArray jsonArray, String popType);

        void showRedBag(JSONObject jsonObject, String popType);

        void showFreshAct(JSONObject jsonObject, String popType);

    }

    public static void getPops(final Context mContext, final HandlePopListener listener) {
        Map<String,String> params = new HashMap<>();
        NetUtil.get(mContext,"app/popups/popups",params).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.optInt("code");
                    // A non-200 code ends handling at once, before any entry is looked at.
                    if (code != 200)
                        return;
                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                    // A missing or empty data array also ends handling with no callback.
                    if (jsonArray == null || jsonArray.length() == 0)
                        return;
                    JSONObject itemJson;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        itemJson = jsonArray.optJSONObject(i);
                        // optString gives "" when type is missing. That matches no branch, so the
                        // entry is skipped.
                        String type = itemJson.optString("type");
                        int popupStatus = itemJson.optInt("popups_status");
                        // Only status 1 is shown. A missing popups_status reads as 0 and is
                        // skipped.
                        if (popupStatus == 1) {
                            if ("popupsCashback".equals(type)) {
                                JSONObject infoJson = itemJson.optJSONObject("info");
                                // continue rather than return: an entry without info is skipped
                                // and later entries are still handled.
                                if (infoJson == null)
                                    continue;
                                // The image URL passed on is read from the activity_name field.
                                String imgUrl = infoJson.optString("activity_name");
                                String linkUrl = infoJson.optString("link_url");
                                if (listener != null) {
                                    listener.showVipActPop(imgUrl, linkUrl, jsonArray,type);
                                }
                            } else if ("cpqxToast".equals(type)) {
                                JSONObject infoJson = itemJson.optJSONObject("info");
                                if (infoJson == null)
                                    continue;
                                if (listener != null) {
                                    listener.showFreshAct(infoJson,type);
                                }
                            } else if ("promotion".equals(type)) {
                                JSONObject infoJson = itemJson.optJSONObject("info");
                                if (infoJson == null)
                                    continue;
                                if (listener != null) {
                                    listener.showComAct(infoJson,type);
                                }
                            } else if ("registerGuide".equals(type)) {
                                JSONObject infoJson = itemJson.optJSONObject("info");
                                if (infoJson == null)
                                    continue;
                                if (listener != null) {
                                    listener.showRegisterGuide(infoJson,type);
                                }
                            } else if ("popups".equals(type)) {
                                JSONObject infoJson = itemJson.optJSONObject("info");
                                if (infoJson == null)
                                    continue;
                                if (listener != null) {
                                    listener.showRedBag(infoJson,type);
                                }
                            }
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
}
