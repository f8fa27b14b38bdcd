/*
 * Asks the server to confirm a payment. The request is tagged with a payment channel code mapped
 * from a PayUtil flag, and the outcome is reported through a listener. Each path first hides the
 * loading indicator through UiUtil. Only a parsed reply with code 200 counts as success. A
 * transport error or a missing connection reaches no listener method.
 */
package com.solveza.cxy.util.netutil;

import android.content.Context;

import com.solveza.cxy.R;
import com.solveza.cxy.util.UiUtil;
import com.solveza.cxy.util.payutils.PayUtil;

import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncPayResultUtil {

    public interface OnSyncPayResultListener {
        /**
         * The shown calls always pass code 0 and the fixed text 支付失败, so the server's own code and
         * message are not forwarded.
         */
        void onFailed(int code, String msg);

        void onSuccess();
    }

    /**
     * The caller's map is changed in place: payment_code is put into it before posting. It must
     * therefore accept put.
     */
    public static void syncPayResultNew(final Context mContext, Map<String, String> json, int payType,
                                        final OnSyncPayResultListener syncPayResultListener) {
        // When offline, the user gets a toast, no request is sent and no listener method runs.
        if (!NetUtil.isConnect(mContext)) {
            UiUtil.hideLoading(mContext);
            UiUtil.showToast(mContext, mContext.getString(R.string.net_disconnect));
            return;
        }
        json.put("payment_code", choosePayMethodCode(payType));
        NetUtil.postNew(mContext, Api.SYN_PAY_RESULT, json)
                .execute(new NetStringCallback(mContext) {
                    @Override
                    public void onSuccess(String s, Call call, Response response, boolean isCached) {
                        UiUtil.hideLoading(mContext);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            int code = jsonObject.optInt("code");
                            if (syncPayResultListener != null) {
                                // Any code other than 200, including a missing code (read as 0),
                                // is reported as a failure.
                                if (code == 200) {
                                    syncPayResultListener.onSuccess();
                                } else {
                                    syncPayResultListener.onFailed(0, "支付失败");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (syncPayResultListener != null) {
                                syncPayResultListener.onFailed(0, "支付失败");
                            }
                        }
                    }

                    @Override
                    public void onErrorWithSafe(Call call, Response response, Exception e) {
                        UiUtil.hideLoading(mContext);
                    }
                });
    }

    /**
     * Maps a PayUtil flag to the server's channel code. For example, FLAG_ICBC_ZFB gives
     * "icbc_ali". Any flag not listed falls back to "icbc_wxpay", the same code as FLAG_ICBC_WX.
     */
    private static String choosePayMethodCode(int payType) {
        String payMethodCode;
        switch (payType) {
            case PayUtil.FLAG_WX:
                payMethodCode = "wxpay";
                break;
            case PayUtil.FLAG_UNION_WX:
                payMethodCode = "un_wxpay";
                break;
            case PayUtil.FLAG_UNION_ZFB:
                payMethodCode = "un_alipay";
                break;
            case PayUtil.FLAG_YEE_WX:
                payMethodCode = "yee_wxpay";
                break;
            case PayUtil.FLAG_ICBC_WX:
                payMethodCode = "icbc_wxpay";
                break;
            case PayUtil.FLAG_ICBC_ZFB:
                payMethodCode = "icbc_ali";
                break;
            default:
                payMethodCode = "icbc_wxpay";
                break;
        }
        return payMethodCode;
    }

}
