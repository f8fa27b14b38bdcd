/*
 * Fetches server info once to work out the clock offset between server and device and whether a
 * newer app version exists. It keeps the offset in the static NetUtil.TIME_STAMP and in ShareUtil,
 * saves the update flag, then tells an optional listener.
 */
package com.solveza.cxy.util.netutil;

import android.content.Context;

import com.solveza.cxy.util.ShareUtil;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ComNetUtil {

    /**
     * Called only after a code-200 response has been parsed and both values saved. It is not
     * called on a network error or a parse failure.
     */
    public interface OnTimeRefreshListener {
        void onTimeRefresh();
    }

    /**
     * 刷新系统时间戳
     */
    public static void refreshTimeStamp(final Context mContext, final OnTimeRefreshListener listener) {
        NetUtil.get(mContext, "version/versioninfo.php")
                .tag(mContext)
                .execute(new NetStringCallback(mContext) {
                    @Override
                    public void onSuccess(String s, Call call, Response response, boolean isCached) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            int code = jsonObject.optInt("code");
                            if (code == 200) {
                                JSONObject dataJson = jsonObject.optJSONObject("data");
                                long serverTime = dataJson.optLong("server_timestamp");
                                // Offset in whole seconds, server minus device. For example,
                                // server_timestamp 5000 and a device clock of 4990000 ms (4990 s)
                                // give 10.
                                NetUtil.TIME_STAMP = serverTime - System.currentTimeMillis() / 1000;
                                ShareUtil.saveOrigin(mContext, "diff_time", NetUtil.TIME_STAMP);
                                JSONObject updateJson = dataJson.optJSONObject("update");

                                // The installed version code is compared with the server's
                                // update.version.
                                int oldVersion = NetUtil.getAppVersionCode(mContext);
                                int newVersion = updateJson.optInt("version");
                                // Saved as "1" only when the server version is strictly higher.
                                // Equal or lower versions give "0".
                                ShareUtil.save(mContext, "need_update", (oldVersion < newVersion ? "1" : "0"));
                                if (listener != null){
                                    listener.onTimeRefresh();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onErrorWithSafe(Call call, Response response, Exception e) {

                    }
                });
    }

}
