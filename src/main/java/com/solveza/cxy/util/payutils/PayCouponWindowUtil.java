/*
 * Drives payment for a purchase on the client. loadPayMethod fetches the list of payment methods.
 * pay posts a payment_code and pay_sn, then hands the returned data object to handlePayParam,
 * which picks a launcher by the payment_code the server sent back. Each launcher reads its own
 * fields from that object, and most start PayUtil with callbacks that end in paySuccess, payFail
 * or payCancel. Those three hide loading and post a PayCouponServerResultEvent on the default
 * EventBus with status 1, 0 or -1 and the pay_sn, so subscribers learn the outcome without holding
 * a reference to this code.
 */
package com.solveza.cxy.util.payutils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.solveza.cxy.R;
import com.solveza.cxy.activity.LoginActivity;
import com.solveza.cxy.bean.PayMethodBean;
import com.solveza.cxy.bean.PayWxBean;
import com.solveza.cxy.event.PayCouponServerResultEvent;
import com.solveza.cxy.util.CartUtil;
import com.solveza.cxy.util.UiUtil;
import com.solveza.cxy.util.netutil.NetStringCallback;
import com.solveza.cxy.util.netutil.NetUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayCouponWindowUtil {
    public interface OnPayMethodListener {
        void onGotPayMethodList(List<PayMethodBean> list);
    }
    /**
     * Without a network it shows a toast, hides loading and returns, so the listener is never
     * called. The listener is called only when the response code is 200. With a null listener or
     * a non-200 code, loading is hidden here; otherwise hiding it is left to the listener.
     */
    public static void loadPayMethod(Context mContext, OnPayMethodListener onPayMethodListener) {
        if (!NetUtil.isConnect(mContext)) {
            UiUtil.showToast(mContext, mContext.getString(R.string.net_disconnect));
            UiUtil.hideLoading(mContext);
            return;
        }
        // The response body is read as a JSON object with an int code and a data array of payment
        // methods.
        NetUtil.get(mContext, "app/buy/payment-list").execute(new NetStringCallback(mContext) {
            @Override
            public void onSuccess(String result, Call call, Response response, boolean fromCache) {
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getInt("code") == 200) {
                        JSONArray array = object.optJSONArray("data");
                        Gson gs = new Gson();
                        // The anonymous TypeToken subclass keeps the generic List<PayMethodBean>
                        // type at runtime, which Gson needs to build PayMethodBean elements. The
                        // data array is turned back into text because Gson parses a string here.
                        Type type = new TypeToken<List<PayMethodBean>>() {
                        }.getType();
                        List<PayMethodBean> list = gs.fromJson(array.toString(), type);
                        if (onPayMethodListener != null){
                            onPayMethodListener.onGotPayMethodList(list);
                        }else {
                            UiUtil.hideLoading(mContext);
                        }
                    } else {
                        UiUtil.hideLoading(mContext);
                    }
                } catch (JSONException e) {
                    // A body that isn't JSON, or has no code key, lands here. Loading is hidden
                    // and the listener is not called.
                    e.printStackTrace();
                    UiUtil.hideLoading(mContext);
                }
            }

            @Override
            public void onErrorWithSafe(Call call, Response response, Exception e) {
                UiUtil.hideLoading(mContext);
            }
        });
    }

    public static void pay(Context mContext, String payment_code, String pay_sn) {
        // Loading shown here is hidden first thing in both onSuccess and onErrorWithSafe, so the
        // launchers below start with it already hidden.
        UiUtil.showLoading(mContext);
        // Both values are sent as form parameters exactly as given. The payment_code inside the
        // reply, not the one sent here, decides which launcher runs.
        Map<String, String> params = new HashMap<>();
        params.put("pay_sn", pay_sn);
        params.put("payment_code", payment_code);
        NetUtil.post(mContext, "app/buy/pay", params).execute(new NetStringCallback(mContext) {
            @Override
            public void onSuccess(String result, Call call, Response response, boolean fromCache) {
                UiUtil.hideLoading(mContext);
                try {
                    JSONObject object = new JSONObject(result);
                    int code = object.getInt("code");
                    if (code == 200) {
                        JSONObject object2 = object.optJSONObject("data");
                        handlePayParam(mContext, object2);
                    }else if (code == NetStringCallback.CODE_SID_INVALID){
                        // A session-invalid code shows the server message and opens LoginActivity.
                        // The payment is not retried afterwards.
                        UiUtil.showToast(mContext, object.getString("message"));
                        Intent intentLogin = new Intent(mContext, LoginActivity.class);
                        mContext.startActivity(intentLogin);
                    }
                    else {
                        UiUtil.showToast(mContext, object.getString("message"));
                    }
                } catch (JSONException e) {
                    // A reply that lacks code, or lacks message on a non-200 code, also lands
                    // here, so it ends with no toast and no event.
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorWithSafe(Call call, Response response, Exception e) {
                UiUtil.hideLoading(mContext);
                UiUtil.showToast(mContext, mContext.getString(R.string.net_error));
            }
        });
    }

    public static void handlePayParam(Context context, JSONObject object2) {
        // The branches compare the payment_code string exactly. A code matching none of them does
        // nothing, so no result event is posted. The three third-party wx codes share doThirdWxPay
        // and differ only in the payType it forwards to PayUtil.payWxMiniPro.
        String payment_code = object2.optString("payment_code");
        double amount = object2.optDouble("amount");
        String pay_sn = object2.optString("pay_sn");
        if (TextUtils.equals("alipay", payment_code)) {
            // 教材普通支付宝
            doAliPay(context, object2);
        } else if (TextUtils.equals("wxpay", payment_code)) {
            //教材普通微信支付
            doWxPay(context, object2);
        }
        //教材银联支付回调支付宝
        else if("un_alipay".equals(payment_code)){
            doUnionAliPay(context,object2);
        }
        //教材银联支付回调第三方微信
        else if ("un_wxpay".equals(payment_code)){
            doThirdWxPay(context,object2,payment_code);
        }
        //易通付教材微信支付
        else if ("yee_wxpay".equals(payment_code)){
            doThirdWxPay(context,object2,payment_code);
        }
        //易通付教材支付宝支付
        else if ("yee_alipay".equals(payment_code)){
            doEasyAliPay(context,object2);
        }
        //工行微信支付
        else if("icbc_wxpay".equals(payment_code)){
            doThirdWxPay(context,object2,payment_code);
        }
        //工行支付宝支付
        else if ("icbc_ali".equals(payment_code)){
            doICBCAliPay(context, object2, payment_code);
        }
    }

    /**
     * Builds a PayWxBean from flat fields of the data object (appid, partnerid, prepayid, package,
     * noncestr, timestamp, sign) and hands it to PayUtil.payWx.
     */
    private static void doWxPay(Context mContext, JSONObject object2) {
        String pay_sn = object2.optString("pay_sn");
        double amount = object2.optDouble("amount");
        PayUtil payUtil = new PayUtil(mContext);
        PayWxBean bean = new PayWxBean();
        bean.appId = object2.optString("appid");
        bean.partnerId = object2.optString("partnerid");
        bean.prepayId = object2.optString("prepayid");
        bean.packageValue = object2.optString("package");
        bean.noncestr = object2.optString("noncestr");
        bean.timestamp = object2.optString("timestamp");
        bean.sign = object2.optString("sign");
        // pay_sn is stored through CartUtil before the payment starts, so it is already saved
        // whichever callback later fires.
        CartUtil.savePay_sn(mContext, pay_sn);
        payUtil.payWx(bean, new PayUtil.WxPayCallBack() {
            @Override
            public void onSuccess() {
                paySuccess(mContext, pay_sn);
            }

            @Override
            public void onFailed(int code) {
                // The int error code is dropped. Every failure maps to payFail, which, unlike the
                // other two outcomes, shows no toast.
                payFail(mContext, pay_sn);
            }

            @Override
            public void onCancel() {
                payCancel(mContext, pay_sn);
            }
        });
    }

    //教材第三方微信支付
    private static void doThirdWxPay(Context mContext, JSONObject object2,String payType) {
        UiUtil.hideLoading(mContext);
        String pay_sn = object2.optString("pay_sn");
        double amount = object2.optDouble("amount");
        CartUtil.savePay_sn(mContext,pay_sn);
        // pay_param arrives as a JSON string nested in the data object, so it is parsed a second
        // time. If that text isn't valid JSON, the exception is only logged and no result event is
        // posted.
        String result = object2.optString("pay_param");
        PayUtil payUtil = new PayUtil(mContext);
        JSONObject object3 = null;
        try {
            object3 = new JSONObject(result);
            payUtil.payWxMiniPro(object3,pay_sn, amount,payType,new PayUtil.WxPayCallBack() {
                @Override
                public void onSuccess() {
                    paySuccess(mContext, pay_sn);
                }
                @Override
                public void onFailed(int code) {
                    payFail(mContext, pay_sn);
                }
                @Override
                public void onCancel() {
                    payCancel(mContext, pay_sn);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    private static void doAliPay(Context mContext, JSONObject object2) {
        String pay_sn = object2.optString("pay_sn");
        double amount = object2.optDouble("amount");
        // sign_str is passed to PayUtil.payZfb unchanged. Its three callbacks map one-to-one onto
        // paySuccess, payFail and payCancel.
        String sign_str = object2.optString("sign_str");
        PayUtil payUtil = new PayUtil(mContext);
        payUtil.payZfb(sign_str, new PayUtil.ZfbPayCallBack() {
            @Override
            public void onSuccess() {
                paySuccess(mContext, pay_sn);
            }

            @Override
            public void onFailed(String code) {
                payFail(mContext, pay_sn);
            }

            @Override
            public void onCancel() {
                payCancel(mContext, pay_sn);
            }
        });
    }
    //工行支付回调支付宝
    private static void doICBCAliPay(Context mContext, JSONObject object2,String payType) {
        UiUtil.hideLoading(mContext);
        String pay_sn = object2.optString("pay_sn");
        double amount = object2.optDouble("amount");
        CartUtil.savePay_sn(mContext, pay_sn);
        // Unlike the string-typed pay_param in the other launchers, this one is read as an
        // embedded JSON object. Only its zfb_data_package field is passed on to
        // PayUtil.payICBCAliPay.
        JSONObject jsonObject = object2.optJSONObject("pay_param");
        String zfb_data_package = jsonObject.optString("zfb_data_package");
        PayUtil payUtil = new PayUtil(mContext);
        payUtil.payICBCAliPay(zfb_data_package, new PayUtil.ZfbPayCallBack() {
            @Override
            public void onSuccess() {
                paySuccess(mContext,pay_sn);
            }
            @Override
            public void onFailed(String code) {
                payFail(mContext,pay_sn);
            }
            @Override
            public void onCancel() {
                payCancel(mContext,pay_sn);
            }
        });
    }
    //易通付教材支付宝支付
    private static void doEasyAliPay(Context context, JSONObject object) {
        // This path opens an external app through a deep link instead of using PayUtil. No
        // paySuccess, payFail or payCancel is called, so no result event is posted from here.
        UiUtil.hideLoading(context);
        String pay_sn = object.optString("pay_sn");
        double amount = object.optDouble("amount");
        CartUtil.savePay_sn(context, pay_sn);
        String result = object.optString("pay_param");
        try {
            JSONObject jsonobj = new JSONObject(result);
            String qrCodeRl = jsonobj.optString("qr_code_rl");
            qrCodeRl = URLEncoder.encode(qrCodeRl, "UTF-8");
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("alipays://platformapi/startapp?saId=10000007&" +
                            "clientVersion=3.7.0.0718&qrcode=" + qrCodeRl));
            context.startActivity(intent);

        } catch (UnsupportedEncodingException e) {
            // Both catches only log. A failed parse or encoding leaves the user on the current
            // screen with loading already hidden.
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    //教材银联支付回调支付宝
    private static void doUnionAliPay(Context mContext, JSONObject object2) {
        UiUtil.hideLoading(mContext);
        String pay_sn = object2.optString("pay_sn");
        double amount = object2.optDouble("amount");
        PayUtil payUtil = new PayUtil(mContext);
        CartUtil.savePay_sn(mContext, pay_sn);
        String result1 = object2.optString("pay_param");
        try {
            JSONObject object3 = new JSONObject(result1);
            // There are three outcomes. If appPayRequest is present, its string value starts
            // PayUtil.payAliPayMiniPro. Otherwise errMsg, if present, is shown as a toast; failing
            // both, a fixed message is shown. Only the first outcome can lead to a result event.
            if (object3.has("appPayRequest")){
                payUtil.payAliPayMiniPro(object3.optString("appPayRequest"), new PayUtil.ZfbPayCallBack() {
                    @Override
                    public void onSuccess() {
                        paySuccess(mContext,pay_sn);
                    }
                    @Override
                    public void onFailed(String code) {
                        payFail(mContext,pay_sn);
                    }
                    @Override
                    public void onCancel() {
                        payCancel(mContext,pay_sn);
                    }
                });
            }else if (object3.has("errMsg")){
                String toast = object3.optString("errMsg");
                UiUtil.showToast(mContext, toast);
            }else {
                String toast = "缺少请求支付参数";
                UiUtil.showToast(mContext, toast);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void paySuccess(Context context, String pay_sn) {
        UiUtil.hideLoading(context);
        UiUtil.showToast(context, "支付成功");
        // Status 1 marks success. Subscribers tell outcomes apart by this number together with the
        // pay_sn.
        EventBus.getDefault().post(new PayCouponServerResultEvent(1, pay_sn));
    }

    public static void payFail(Context context, String pay_sn) {
        UiUtil.hideLoading(context);
        // Status 0 is posted with no toast, so any failure message is left to subscribers.
        EventBus.getDefault().post(new PayCouponServerResultEvent(0, pay_sn));
    }

    public static void payCancel(Context context, String pay_sn) {
        UiUtil.hideLoading(context);
        UiUtil.showToast(context, "支付取消");
        // Status -1 marks a payment cancelled in the payment flow.
        EventBus.getDefault().post(new PayCouponServerResultEvent(-1, pay_sn));
    }
}
