package com.solveza.cxy.util.payutils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.solveza.cxy.R;
import com.solveza.cxy.activity.LoginActivity;
import com.solveza.cxy.bean.PayMethodBean;
import com.solveza.cxy.bean.PayMethodWrapBean;
import com.solveza.cxy.bean.PayWxBean;
import com.solveza.cxy.event.PayGoodsServerResultEvent;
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

/**
 * 支付逻辑的封装
 * */
public class PayGoodsWindowUtil {

    /**
     * 加载取票码的方式
     *
     * @param onPayMethodListener 接口回调
     */
    public static void loadPayInvoiceMethod(final Context mContext, final OnPayMethodListener onPayMethodListener) {
        // Without a connection it shows a toast, hides any loading indicator the caller showed,
        // and returns without calling the listener, so the caller gets no callback at all.
        if (!NetUtil.isConnect(mContext)) {
            UiUtil.showToast(mContext, mContext.getString(R.string.net_disconnect));
            UiUtil.hideLoading(mContext);
            return;
        }

        // GET request; the body is expected to be JSON with an integer "code" and, when the code
        // is 200, a "data" array of payment methods.
        NetUtil.getNew(mContext, "app/pay/payment-code").execute(new NetStringCallback(mContext) {
            @Override
            public void onSuccess(String rspString, Call call, Response response, boolean isCache) {
                try {
                    JSONObject rspObject = new JSONObject(rspString);
                    int code = rspObject.getInt("code");
                    // On 200 the loading indicator is left showing for the listener to handle. Any
                    // other code only hides it, with no message and no callback.
                    if (code == 200) {
                        JSONArray dataArray = rspObject.optJSONArray("data");
                        Gson gson = new Gson();
                        // The anonymous TypeToken subclass keeps the generic type
                        // List<PayMethodBean> at runtime, so Gson builds a typed list instead of a
                        // raw one.
                        Type listType = new TypeToken<List<PayMethodBean>>() {
                        }.getType();
                        List<PayMethodBean> payMethodList = gson.fromJson(dataArray.toString(), listType);
                        if (onPayMethodListener != null) {
                            onPayMethodListener.onGotPayMethodList(payMethodList);
                        }
                    } else {
                        UiUtil.hideLoading(mContext);
                    }
                } catch (JSONException e) {
                    // Reached on a malformed body or when "code" is absent, since getInt throws in
                    // that case; the flow only hides the loading indicator.
                    e.printStackTrace();
                    UiUtil.hideLoading(mContext);
                }

            }

            @Override
            public void onErrorWithSafe(Call call, Response response, Exception e) {
                // Transport failures only hide the loading indicator: no toast is shown and the
                // listener is not called.
                UiUtil.hideLoading(mContext);
            }
        });
    }

    /**
     * Receives the parsed method list; it is called only after a 200 response and only when a
     * non-null listener was passed.
     */
    public interface OnPayMethodListener {
        void onGotPayMethodList(List<PayMethodBean> payMethods);
    }

    /**
     * 下单，获取支付方式,带余额
     *
     * @param onPayMethodListener 回调
     * @param payId               支付ID
     */
    public static void loadPayMethodNew(final Context mContext, String payId, String isForce, final OnPayMethodWrapListener onPayMethodListener) {
        if (!NetUtil.isConnect(mContext)) {
            UiUtil.showToast(mContext, mContext.getString(R.string.net_disconnect));
            UiUtil.hideLoading(mContext);
            return;
        }
        // pay_id and is_force are posted as form values exactly as the caller gives them.
        HashMap<String, String> mapParam = new HashMap<>();
        mapParam.put("pay_id", payId);
        mapParam.put("is_force", isForce);

        NetUtil.postNew(mContext, "app/order/online-payment-code", mapParam).execute(new NetStringCallback(mContext) {
            @Override
            public void onSuccess(String rspString, Call call, Response response, boolean isCache) {
                try {
                    JSONObject rspObject = new JSONObject(rspString);
                    int code = rspObject.getInt("code");
                    if (code == 200) {
                        // optString returns the "data" value as text, so an object arrives as its
                        // JSON string, which Gson then maps onto PayMethodWrapBean.
                        String data = rspObject.optString("data");
                        Gson gson = new Gson();
                        PayMethodWrapBean payMethodWrapBean = gson.fromJson(data, PayMethodWrapBean.class);
                        if (onPayMethodListener != null) {
                            // The wrapper's payment_list, dialog_tips and need_pay_amount map in
                            // that order onto the listener's payMethods, str and moneyStr
                            // parameters.
                            onPayMethodListener.onGotPayMethodList(payMethodWrapBean.payment_list,payMethodWrapBean.dialog_tips,payMethodWrapBean.need_pay_amount);
                        }
                    } else {
                        UiUtil.hideLoading(mContext);
                    }
                } catch (JSONException e) {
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

    /**
     * Like OnPayMethodListener, but it also carries a tip text and the amount still to pay, both
     * as strings.
     */
    public interface OnPayMethodWrapListener {
        void onGotPayMethodList(List<PayMethodBean> payMethods,String str,String moneyStr);
    }

    /**
     * 再次支付
     *
     * @param paymentCode 支付方式的代码
     * @param paySn       支付订单
     */
    public static void payAgain(final Context mContext, String paymentCode, String paySn) {
        // Loading is shown here and hidden as soon as a response or error arrives, so it is
        // already hidden before any payment channel is launched.
        UiUtil.showLoading(mContext);

        Map<String, String> map = new HashMap<>();
        map.put("pay_sn", paySn);
        map.put("payment_code", paymentCode);

        NetUtil.postNew(mContext, "app/buy/again-pay", map).execute(new NetStringCallback(mContext) {
            @Override
            public void onSuccess(String rspString, Call call, Response response, boolean isCache) {
                UiUtil.hideLoading(mContext);

                try {
                    JSONObject rspObject = new JSONObject(rspString);
                    int code = rspObject.getInt("code");
                    // Code 200 passes the data object to handlePayParam. The session-expired code
                    // shows the server message and opens LoginActivity. Any other code only shows
                    // the message.
                    if (code == 200) {
                        JSONObject dataObject = rspObject.optJSONObject("data");
                        handlePayParam(mContext, dataObject);
                    } else if (code == NetStringCallback.CODE_SID_INVALID) {//登录过期
                        UiUtil.showToast(mContext, rspObject.getString("message"));
                        Intent loginIntent = new Intent(mContext, LoginActivity.class);
                        mContext.startActivity(loginIntent);
                    } else {
                        UiUtil.showToast(mContext, rspObject.getString("message"));
                    }
                } catch (JSONException e) {
                    // A malformed body is only logged; the loading indicator was already hidden
                    // above, and no toast or event follows.
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorWithSafe(Call call, Response response, Exception e) {
                // On transport failure the user sees the net_error toast and no payment event is
                // posted.
                UiUtil.hideLoading(mContext);
                UiUtil.showToast(mContext, mContext.getString(R.string.net_error));
            }
        });
    }

    /**
     * Values read with optString and optDouble fall back to "" and NaN when the key is absent, so
     * a missing field never throws here.
     */
    public static void handlePayParam(Context context, JSONObject dataObject) {
        String paymentMethod = dataObject.optString("payment_code");
        double amount = dataObject.optDouble("amount");
        String payOrderSN = dataObject.optString("pay_sn");

        // 余额支付成功
        if (amount == 0 && !"offline".equals(paymentMethod)) {
            // An amount of exactly 0 with any code other than "offline" counts as already paid,
            // for example by balance, and posts status 1 without launching a channel. For example,
            // {"payment_code":"alipay","amount":0} posts success at once. A missing amount is NaN,
            // which never equals 0, so it falls through to the code checks.
            final PayGoodsServerResultEvent event = new PayGoodsServerResultEvent(1, payOrderSN);
            event.amount = amount;
            EventBus.getDefault().post(event);
            return;
        }
        // Codes are matched exactly; an unrecognised or empty code posts no event and launches
        // nothing.
        if (TextUtils.equals("alipay", paymentMethod)) {
            doAliPay(context, dataObject);
        } else if (TextUtils.equals("wxpay", paymentMethod)) {
            doWxPay(context, dataObject);
        } else if (TextUtils.equals("offline", paymentMethod)) {
            // The offline path posts status 2 with the amount and, unlike the launchers, does not
            // store the pay_sn.
            PayGoodsServerResultEvent event = new PayGoodsServerResultEvent(2, payOrderSN);
            event.amount = amount;
            EventBus.getDefault().post(event);
        } else if ("un_alipay".equals(paymentMethod)) {
            doUnionAliPay(context, dataObject);
        } else if ("un_wxpay".equals(paymentMethod)) {
            // un_wxpay, yee_wxpay and icbc_wxpay share doThirdWxPay, which passes the code on to
            // PayUtil.payWxMiniPro so that PayUtil can tell the channels apart.
            doThirdWxPay(context, dataObject,paymentMethod);
        } else if ("yee_wxpay".equals(paymentMethod)) {
            doThirdWxPay(context, dataObject,paymentMethod);
        } else if ("yee_alipay".equals(paymentMethod)) {
            doEasyAliPay(context, dataObject);
        } else if ("icbc_wxpay".equals(paymentMethod)) {
            doThirdWxPay(context, dataObject,paymentMethod);
        } else if ("icbc_ali".equals(paymentMethod)) {
            doICBCAliPay(context, dataObject,paymentMethod);
        }
    }

    /**
     * Hides loading before handing off, because this path reads "pay_param" as a JSON string and
     * parses it here.
     */
    private static void doThirdWxPay(final Context mContext, JSONObject dataObject,String paymentMethod) {
        UiUtil.hideLoading(mContext);

        final String payOrderSN = dataObject.optString("pay_sn");
        final double amount = dataObject.optDouble("amount");

        // The pay_sn is stored through CartUtil before the external payment starts.
        CartUtil.savePay_sn(mContext, payOrderSN);

        PayUtil payUtil = new PayUtil(mContext);
        String payParam = dataObject.optString("pay_param");
        try {
            // If pay_param does not parse, the exception is only logged, so no event is posted and
            // the user gets no message.
            JSONObject jsonObject = new JSONObject(payParam);
            payUtil.payWxMiniPro(jsonObject, payOrderSN, amount, paymentMethod, new PayUtil.WxPayCallBack() {
                @Override
                public void onSuccess() {
                    PayGoodsWindowUtil.paySuccess(mContext, payOrderSN);
                }

                @Override
                public void onFailed(int errorCode) {
                    PayGoodsWindowUtil.payFail(mContext, payOrderSN);
                }

                @Override
                public void onCancel() {
                    PayGoodsWindowUtil.payCancel(mContext, payOrderSN);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * 线下自提点支付 并且 支付详情，再次支付
     */
    public static void paySaleAfterUnPay(final Context mContext, String id, String paymentMethod) {
        // Handles the response the same way as payAgain, but it posts logistics_order_id and
        // payment_method to a different endpoint.
        UiUtil.showLoading(mContext);

        Map<String, String> map = new HashMap<>();
        map.put("logistics_order_id", id);
        map.put("payment_method", paymentMethod);

        NetUtil.postNew(mContext, "app/logistics-pay/pay", map).execute(new NetStringCallback(mContext) {
            @Override
            public void onSuccess(String rspString, Call call, Response response, boolean isCache) {
                UiUtil.hideLoading(mContext);

                try {
                    JSONObject rspObject = new JSONObject(rspString);
                    int code = rspObject.getInt("code");
                    if (code == 200) {
                        JSONObject dataObject = rspObject.optJSONObject("data");

                        handlePayParam(mContext, dataObject);
                    } else if (code == NetStringCallback.CODE_SID_INVALID) {//登录过期
                        UiUtil.showToast(mContext, rspObject.getString("message"));
                        Intent loginIntent = new Intent(mContext, LoginActivity.class);
                        mContext.startActivity(loginIntent);
                    } else {
                        UiUtil.showToast(mContext, rspObject.getString("message"));
                    }
                } catch (JSONException e) {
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

    /**
     * Unlike the other launchers, this one does not hide loading itself; the result callbacks hide
     * it through paySuccess, payFail or payCancel.
     */
    private static void doAliPay(final Context mContext, JSONObject dataObject) {
        final String payOrderSN = dataObject.optString("pay_sn");
        final double amount = dataObject.optDouble("amount");

        CartUtil.savePay_sn(mContext, payOrderSN);

        final PayUtil payUtil = new PayUtil(mContext);
        // The ready-made "sign_str" is passed to payZfb unchanged, with no JSON parsing on this
        // path.
        String payParam = dataObject.optString("sign_str");//拼接支付字符串
        payUtil.payZfb(payParam, new PayUtil.ZfbPayCallBack() {
            @Override
            public void onSuccess() {
                PayGoodsWindowUtil.paySuccess(mContext, payOrderSN);
            }

            @Override
            public void onFailed(String resultStatus) {
                PayGoodsWindowUtil.payFail(mContext, payOrderSN);
            }

            @Override
            public void onCancel() {
                PayGoodsWindowUtil.payCancel(mContext, payOrderSN);
            }
        });
    }

    /**
     * The "pay_param" string is parsed and its "appPayRequest" value is passed on as a string to
     * payAliPayMiniPro.
     */
    private static void doUnionAliPay(final Context mContext, JSONObject dataObject) {
        UiUtil.hideLoading(mContext);
        final String payOrderSN = dataObject.optString("pay_sn");
        final double amount = dataObject.optDouble("amount");
        final PayUtil payUtil = new PayUtil(mContext);
        CartUtil.savePay_sn(mContext, payOrderSN);

        String payParam = dataObject.optString("pay_param");
        try {
            final JSONObject object = new JSONObject(payParam);
            if (object.has("appPayRequest")) {
                String aliPayParam = object.optString("appPayRequest");
                payUtil.payAliPayMiniPro(aliPayParam, new PayUtil.ZfbPayCallBack() {
                    @Override
                    public void onSuccess() {
                        PayGoodsWindowUtil.paySuccess(mContext, payOrderSN);
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        PayGoodsWindowUtil.payFail(mContext, payOrderSN);
                    }

                    @Override
                    public void onCancel() {
                        PayGoodsWindowUtil.payCancel(mContext, payOrderSN);
                    }
                });
            } else if (object.has("errMsg")) {
                UiUtil.showToast(mContext, object.optString("errMsg"));
            } else {
                UiUtil.showToast(mContext, "缺少请求支付参数");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * This channel has no callback: it only opens an external view intent, so no success, failure
     * or cancel event is posted from here.
     */
    private static void doEasyAliPay(Context context, JSONObject dataObject) {
        UiUtil.hideLoading(context);
        final String payOrderSN = dataObject.optString("pay_sn");
        final double amount = dataObject.optDouble("amount");

        CartUtil.savePay_sn(context, payOrderSN);

        String payParam = dataObject.optString("pay_param");
        try {
            JSONObject object = new JSONObject(payParam);
            // URL-encoding lets the link travel as the qrcode query value; for example "a b&c"
            // becomes "a+b%26c". A missing key encodes as an empty string.
            String qrRL = object.optString("qr_code_rl");
            qrRL = URLEncoder.encode(qrRL,"UTF-8");

            // 通过支付宝扫码入口打开二维码链接
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("alipays://platformapi/startapp?saId=10000007&clientVersion=3.7.0.0718&qrcode="+qrRL)));


        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is only there to
            // satisfy the checked exception.
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Unlike the other channels, "pay_param" is read here as a nested JSON object, not as a string
     * to parse, and its "zfb_data_package" string goes to payICBCAliPay.
     */
    private static void doICBCAliPay(final Context mContext, JSONObject dataObject,String paymentCode) {
        UiUtil.hideLoading(mContext);
        final String payOrderSN = dataObject.optString("pay_sn");
        double amount = dataObject.optDouble("amount");
        CartUtil.savePay_sn(mContext, payOrderSN);

        JSONObject paymentParam = dataObject.optJSONObject("pay_param");
        String packageStr = paymentParam.optString("zfb_data_package");
        PayUtil payUtil = new PayUtil(mContext);
        payUtil.payICBCAliPay(packageStr, new PayUtil.ZfbPayCallBack() {
            @Override
            public void onSuccess() {
                PayGoodsWindowUtil.paySuccess(mContext, payOrderSN);
            }

            @Override
            public void onFailed(String errorMsg) {
                PayGoodsWindowUtil.payFail(mContext, payOrderSN);
            }

            @Override
            public void onCancel() {
                PayGoodsWindowUtil.payCancel(mContext, payOrderSN);
            }
        });
    }

    /**
     * The signing fields are read from the top level of the data object, not from a nested
     * pay_param, and a missing key becomes "". Loading stays visible until a callback hides it.
     */
    private static void doWxPay(final Context mContext, JSONObject dataObject) {
        final String payOrderSN = dataObject.optString("pay_sn");
        final double amount = dataObject.optDouble("amount");

        PayUtil payUtil = new PayUtil(mContext);
        PayWxBean payWxBean = new PayWxBean();
        payWxBean.appId = dataObject.optString("appid");
        payWxBean.partnerId = dataObject.optString("partnerid");
        payWxBean.prepayId = dataObject.optString("prepayid");
        payWxBean.packageValue = dataObject.optString("package");
        payWxBean.noncestr = dataObject.optString("noncestr");
        payWxBean.timestamp = dataObject.optString("timestamp");
        payWxBean.sign = dataObject.optString("sign");
        CartUtil.savePay_sn(mContext, payOrderSN);

        payUtil.payWx(payWxBean, new PayUtil.WxPayCallBack() {
            @Override
            public void onSuccess() {
                PayGoodsWindowUtil.paySuccess(mContext, payOrderSN);
            }

            @Override
            public void onFailed(int errorCode) {
                PayGoodsWindowUtil.payFail(mContext, payOrderSN);
            }

            @Override
            public void onCancel() {
                PayGoodsWindowUtil.payCancel(mContext, payOrderSN);
            }
        });
    }

    /**
     * Posts status 1 and does not set the event's amount, unlike the zero-amount path in
     * handlePayParam.
     */
    public static void paySuccess(Context context, String payOrderSN) {
        UiUtil.hideLoading(context);
        UiUtil.showToast(context, "支付成功");
        final PayGoodsServerResultEvent event = new PayGoodsServerResultEvent(1, payOrderSN);
        EventBus.getDefault().post(event);
    }

    /**
     * Status 0, and unlike success or cancel, no toast is shown.
     */
    public static void payFail(Context context, String payOrderSN) {
        UiUtil.hideLoading(context);
        final PayGoodsServerResultEvent event = new PayGoodsServerResultEvent(0, payOrderSN);
        EventBus.getDefault().post(event);
    }

    /**
     * Status -1, with a toast telling the user the payment was cancelled.
     */
    public static void payCancel(Context context, String payOrderSN) {
        UiUtil.hideLoading(context);
        UiUtil.showToast(context, "支付取消");
        final PayGoodsServerResultEvent event = new PayGoodsServerResultEvent(-1, payOrderSN);
        EventBus.getDefault().post(event);
    }


}
