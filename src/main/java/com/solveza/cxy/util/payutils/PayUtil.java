/*
 * Starts payments through WeChat app pay, WeChat mini programs, the Alipay SDK and the unified pay
 * plugin, then turns each channel's result into calls on a caller-supplied callback. Each instance
 * registers itself with the default EventBus in its constructor, and results reach it as
 * PayClientResultEvent objects handled on the main thread by onPayCallBack. A result that reads as
 * success is not passed straight on: handlePaySuccess first asks the server to confirm the
 * payment, and only then calls onSuccess. The instance unregisters after the first result event,
 * or as soon as a launch fails early, so each instance serves one payment. The two callback fields
 * and the static isPaying flag form the state shared between the launch methods and the result
 * handling.
 */
package com.solveza.cxy.util.payutils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.chinaums.pppay.unify.UnifyPayPlugin;
import com.chinaums.pppay.unify.UnifyPayRequest;
import com.solveza.cxy.bean.PayWxBean;
import com.solveza.cxy.event.PayClientResultEvent;
import com.solveza.cxy.util.AppInstallUtil;
import com.solveza.cxy.util.CartUtil;
import com.solveza.cxy.util.LogUtil;
import com.solveza.cxy.util.UiUtil;
import com.solveza.cxy.util.netutil.NetUtil;
import com.solveza.cxy.util.netutil.SyncPayResultUtil;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class PayUtil {

    /**
     * The FLAG_ values serve both as the codes returned by choosePayType and as
     * PayClientResultEvent.type. Even values are WeChat channels and odd values are Alipay
     * channels.
     */
    public static final int FLAG_WX = 0x00;
    public static final int FLAG_ZFB = 0x01;
    /**
     * 银联支付
     **/
    public static final int FLAG_UNION_WX = 0x02;
    public static final int FLAG_UNION_ZFB = 0x03;

    /**
     * 易票联微信、支付宝支付普通方式
     **/
    public static final int FLAG_YEE_WX = 0x04;
    public static final int FLAG_YEE_ZFB = 0x05;

    /**
     * 工行支付宝小程序、微信小程序支付
     **/
    public static final int FLAG_ICBC_WX = 0x06;
    public static final int FLAG_ICBC_ZFB = 0x07;

    /**
     * Static, so it is shared by all instances. The constructor sets it to true, and any result
     * event delivered to onPayCallBack sets it back to false.
     */
    public static boolean isPaying = false;

    /**
     * Must be an Activity whenever payZfb or payICBCAliPay is used, because their worker threads
     * cast it and would throw ClassCastException otherwise.
     */
    private Context context;
    public IWXAPI msgApi;
    private UnifyPayPlugin payPlugin;
    /**
     * The pay methods overwrite these fields only on the path that actually launches a payment.
     * onPayCallBack and handlePaySuccess read them when the result arrives.
     */
    public WxPayCallBack wxPayCallBack;
    public ZfbPayCallBack zfbPayCallBack;

    /**
     * Codes passed to WxPayCallBack.onFailed, so the caller can tell network, payment,
     * installation and version failures apart.
     */
    public static final int TYPE_WX_FAILED_NET_ERROR = 1;//网络异常支付失败
    public static final int TYPE_WX_FAILED_PAY_FAILED = 2;//支付失败
    public static final int TYPE_WX_FAILED_NO_INSTALL = 3;//微信未安装
    public static final int TYPE_WX_FAILED_NO_SUPPORT = 4;//微信版本不支持

    public PayUtil(Context context) {
        this.context = context;
        // Registering here means a new instance is needed for each payment, because every path
        // ends by unregistering this one.
        EventBus.getDefault().register(this);

        //注册微信appId
        msgApi = WXAPIFactory.createWXAPI(context, "WX_APP_ID_PLACEHOLDER", true);
        msgApi.registerApp("WX_APP_ID_PLACEHOLDER");

        //注册银联支付appId
        payPlugin = UnifyPayPlugin.getInstance(context);

        isPaying = true;
    }

    public interface WxPayCallBack {
        /**
         * 成功
         **/
        void onSuccess();

        /**
         * 微信未安装
         * 当前手机上微信版本不支持微信支付
         * 请求网络异常
         **/
        void onFailed(int type);

        /**
         * 取消
         **/
        void onCancel();
    }

    public interface ZfbPayCallBack {
        void onSuccess();

        void onFailed(String errorMsg);

        void onCancel();
    }

    /**
     * The pay methods replace whatever is set here with the callback passed to them, so these
     * setters matter only if called after a launch.
     */
    public void setWxPayCallBack(WxPayCallBack payCallBack) {
        wxPayCallBack = payCallBack;
    }

    public void setZfbPayCallBack(ZfbPayCallBack payCallBack) {
        zfbPayCallBack = payCallBack;
    }

    /**
     * 微信支付
     **/
    public void payWx(PayWxBean bean, WxPayCallBack callBack) {
        //当前网络不通
        if (!NetUtil.isConnect(context)) {
            // Without a network connection the payment fails before WeChat is touched. The
            // listener is removed and the caller gets TYPE_WX_FAILED_NET_ERROR.
            UiUtil.showToast(context, "支付失败请检查您的网络");
            EventBus.getDefault().unregister(this);
            if (callBack != null) callBack.onFailed(TYPE_WX_FAILED_NET_ERROR);
            return;
        }
        //已经安装微信
        if (msgApi.isWXAppInstalled()) {
            //判断当前微信版本是否支持微信支付
            if (msgApi.getWXAppSupportAPI() >= 570425345) {
                // The callback is stored only after the installed WeChat reports a supported API
                // value at least as large as the constant above. The outcome arrives later as a
                // FLAG_WX event, not from this method.
                this.wxPayCallBack = callBack;
                try {
                    PayReq request = new PayReq();
                    request.appId = bean.appId;
                    request.partnerId = bean.partnerId;
                    request.prepayId = bean.prepayId;
                    request.packageValue = bean.packageValue;
                    request.nonceStr = bean.noncestr;
                    request.timeStamp = bean.timestamp;
                    request.sign = bean.sign;
                    // The return values of registerApp and sendReq are only logged. Neither one
                    // changes the flow or reaches the callback.
                    boolean registerApp = msgApi.registerApp("WX_APP_ID_PLACEHOLDER");
                    boolean sendReq = msgApi.sendReq(request);
                    LogUtil.e("微信支付发起请求", "注册状态：" + registerApp + ", 调起支付页面状态：" + sendReq);
                    LogUtil.e("微信支付发起请求", "appId:" + request.appId + ",sign:" + request.sign + ",package:" + request.packageValue);
                } catch (Exception e) {
                    e.printStackTrace();
                    // An exception while building or sending the request stops listening for a
                    // result.
                    UiUtil.showToast(context, "支付失败");
                    EventBus.getDefault().unregister(this);
                }
            } else {
                // WeChat is installed but its version is too old to pay, which is reported as
                // TYPE_WX_FAILED_NO_SUPPORT.
                UiUtil.showToast(context, "请升级您的微信客户端以支持支付");
                EventBus.getDefault().unregister(this);
                if (callBack != null) callBack.onFailed(TYPE_WX_FAILED_NO_SUPPORT);
            }

        } else {
            UiUtil.showToast(context, "您还没有安装微信，请先下载微信客户端");
            EventBus.getDefault().unregister(this);
            if (callBack != null) callBack.onFailed(TYPE_WX_FAILED_NO_INSTALL);
        }
    }

    /**
     * 支付宝支付
     **/
    public void payZfb(final String orderInfo, ZfbPayCallBack zfbPayCallBack) {
        // payV2 blocks until the user leaves the Alipay screen, so it runs on its own thread. Its
        // result map is posted as a FLAG_ZFB event, and EventBus hands it to onPayCallBack on the
        // main thread.
        this.zfbPayCallBack = zfbPayCallBack;
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask((Activity) context);
                Map<String, String> result = alipay.payV2(orderInfo, false);
                EventBus.getDefault().post(new PayClientResultEvent(PayUtil.FLAG_ZFB, result));
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 工行支付宝支付
     **/
    public void payICBCAliPay(final String orderInfo, ZfbPayCallBack zfbPayCallBack) {
        // Same flow as payZfb. Only the FLAG_ICBC_ZFB event type differs, and that makes
        // onPayCallBack report a generic failure message instead of Alipay's memo.
        this.zfbPayCallBack = zfbPayCallBack;
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask((Activity) context);
                Map<String, String> result = alipay.payV2(orderInfo, false);
                EventBus.getDefault().post(new PayClientResultEvent(PayUtil.FLAG_ICBC_ZFB, result));
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 调用微信小程序支付
     **/
    public void payWxMiniPro(JSONObject jsonObject, String sn, Double amounts, String payCode, WxPayCallBack callBack) {
        //当前网络不通
        if (!NetUtil.isConnect(context)) {
            UiUtil.showToast(context, "支付失败请检查您的网络");
            EventBus.getDefault().unregister(this);
            if (callBack != null) callBack.onFailed(TYPE_WX_FAILED_NET_ERROR);
            return;
        }
        //已经安装微信
        if (msgApi.isWXAppInstalled()) {
            // optString returns an empty string for a missing key, so an absent miniuser or
            // minipath falls through to the else branch.
            String miniUser = jsonObject.optString("miniuser");
            String miniPath = jsonObject.optString("minipath");
            if (!TextUtils.isEmpty(miniUser) && !TextUtils.isEmpty(miniPath)) {
                this.wxPayCallBack = callBack;
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = miniUser;  // 填小程序原始id
                // The values are appended without encoding. For example, minipath "pages/pay", sn
                // "A1", amounts 12.5 and payCode "c" give
                // "pages/pay?pay_sn=A1&amounts=12.5&pay_code=c".
                req.path = miniPath + "?pay_sn=" + sn + "&amounts=" + amounts + "&pay_code=" + payCode;  //拉起小程序页面的可带参路径
                req.miniprogramType = NetUtil.WX_LAUNCH_MINI_TYPE;// 可选打开 开发版，体验版和正式版
                // Nothing returns here. The outcome is delivered later to onPayCallBack as an
                // event.
                msgApi.sendReq(req);
            } else {
                UiUtil.showToast(context, "无法调起小程序，请联系工作人员配置支付路径");
                EventBus.getDefault().unregister(this);
                // A missing path is reported with the same TYPE_WX_FAILED_NO_INSTALL code that is
                // used when WeChat is absent.
                if (callBack != null) callBack.onFailed(TYPE_WX_FAILED_NO_INSTALL);
            }
        } else {
            UiUtil.showToast(context, "您还没有安装微信，请先下载微信客户端");
            EventBus.getDefault().unregister(this);
            if (callBack != null) callBack.onFailed(TYPE_WX_FAILED_NO_INSTALL);
        }
    }

    /**
     * 调用支付宝小程序支付
     **/
    public void payAliPayMiniPro(String payData, ZfbPayCallBack callBack) {
        // Unlike the WeChat paths, this one checks only that Alipay is installed, not the network.
        // The server-supplied payData is handed to the plugin unchanged.
        if (AppInstallUtil.isAliPayInstalled(context)) {
            this.zfbPayCallBack = callBack;
            UnifyPayRequest request = new UnifyPayRequest();
            request.payChannel = "04";
            request.payData = payData;
            payPlugin.sendPayRequest(request);
        } else {
            UiUtil.showToast(context, "您还没有安装支付宝，请先下载支付宝客户端");
            EventBus.getDefault().unregister(this);
            if (callBack != null) callBack.onFailed("未安装支付宝");
        }
    }

    /**
     * ThreadMode.MAIN lets results posted from payZfb's worker thread call the callbacks, which
     * show UI, on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayCallBack(PayClientResultEvent event) {
        isPaying = false;
        if (event.type == FLAG_WX) {
            //微信回调
            if (wxPayCallBack != null) {
                // For plain WeChat, 0 means success, -1 failure and -2 cancel. Any other code
                // calls nothing, but the listener is still removed below.
                switch (event.code) {
                    case 0://成功
                        handlePaySuccess(FLAG_WX);
                        break;
                    case -1://失败
                        wxPayCallBack.onFailed(TYPE_WX_FAILED_PAY_FAILED);
                        break;
                    case -2://取消
                        wxPayCallBack.onCancel();
                        break;
                }
            }
        } else if (event.type == FLAG_ZFB || event.type == FLAG_ICBC_ZFB) {
            //支付宝回调
            if (zfbPayCallBack != null) {
                // Rebuilds the result map as lenient JSON. For example, {resultStatus=9000, memo=}
                // becomes resultStatus:'9000',memo:'', with the entries in the map's iteration
                // order.
                String resultInfo = "";
                for (Map.Entry<String, String> entry : event.info.entrySet()) {
                    resultInfo += entry.getKey() + ":'" + entry.getValue() + "',";
                }
                if (resultInfo.length() > 0) {
                    //去除最后一个,
                    resultInfo = resultInfo.substring(0, resultInfo.length() - 1);
                    // After the trailing comma is cut, the text is wrapped in braces to give
                    // {resultStatus:'9000',memo:''}, which org.json accepts despite the unquoted
                    // keys and single quotes.
                    resultInfo = "{" + resultInfo + "}";
                }
                LogUtil.e("支付宝返回", resultInfo);
                try {
                    // An empty map leaves "" here. That, or a value containing a quote, throws
                    // JSONException, which is reported as a failure.
                    JSONObject object = new JSONObject(resultInfo);
                    // optInt converts the quoted '9000' to the int 9000. A missing or non-numeric
                    // status yields 0 and falls to the default failure branch.
                    int resultStatus = object.optInt("resultStatus");
                    switch (resultStatus) {
                        // 9000 goes on to server confirmation and 6001 is treated as a cancel.
                        // Every other status is a failure.
                        case 9000:
                            handlePaySuccess(event.type);
                            break;
                        case 6001:
                            zfbPayCallBack.onCancel();
                            break;
                        default:
                            // Plain Alipay passes the SDK's memo text to onFailed. The ICBC
                            // variant always sends the fixed failure message.
                            if (event.type == FLAG_ZFB) {
                                zfbPayCallBack.onFailed(object.optString("memo"));
                            } else {
                                zfbPayCallBack.onFailed("支付失败");
                            }
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    zfbPayCallBack.onFailed("支付失败");
                }
            }
        } else if (event.type == FLAG_UNION_WX) {
            // The union, Yee and ICBC WeChat channels use a different code set than plain WeChat:
            // 1 means success, 0 failure and -1 cancel.
            if (wxPayCallBack != null) {
                switch (event.code) {//这里对后台收到的查询结果进行与微信SDK一致地处理
                    case 0:
                        wxPayCallBack.onFailed(TYPE_WX_FAILED_PAY_FAILED);
                        break;//支付失败
                    case 1:
                        handlePaySuccess(FLAG_UNION_WX);
                        break;//支付成功
                    case -1:
                        wxPayCallBack.onCancel();
                        break;//取消支付
                }
            }
        } else if (event.type == FLAG_UNION_ZFB) {
            if (zfbPayCallBack != null) {
                // For union Alipay, 100 means success, 10000 failure and 1000 cancel. Other codes
                // call nothing.
                switch (event.code) {//这里对后台收到的查询结果进行处理
                    case 10000:
                        zfbPayCallBack.onFailed("支付失败");
                        break;//支付失败
                    case 100:
                        handlePaySuccess(FLAG_UNION_ZFB);
                        break;//支付成功
                    case 1000:
                        zfbPayCallBack.onCancel();
                        break;//取消支付
                }
            }
        } else if (event.type == FLAG_YEE_WX) {
            if (wxPayCallBack != null) {
                switch (event.code) {
                    case 0:
                        wxPayCallBack.onFailed(TYPE_WX_FAILED_PAY_FAILED);
                        break;//支付失败
                    case 1:
                        handlePaySuccess(FLAG_YEE_WX);
                        break;//支付成功
                    case -1:
                        wxPayCallBack.onCancel();
                        break;//取消支付
                }
            }
        } else if (event.type == FLAG_ICBC_WX) {
            if (wxPayCallBack != null) {
                switch (event.code) {//这里对后台收到的查询结果进行与微信SDK一致地处理
                    case 0:
                        wxPayCallBack.onFailed(TYPE_WX_FAILED_PAY_FAILED);
                        break;//支付失败
                    case 1:
                        handlePaySuccess(FLAG_ICBC_WX);
                        break;//支付成功
                    case -1:
                        wxPayCallBack.onCancel();
                        break;//取消支付
                }
            }
        }
        // Runs for every event, including types with no branch above such as FLAG_YEE_ZFB. So each
        // instance handles only its first result, while any confirmation already started in
        // handlePaySuccess still reaches the stored callbacks through its listener.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 请求后台接口判断交易是否成功
     **/
    private void handlePaySuccess(final int type) {
        // The pay_sn is read from CartUtil, not from the event, so it must still hold the current
        // order's number when the payment returns.
        Map<String, String> params = new HashMap<>();
        params.put("pay_sn", CartUtil.getPay_sn(context));
        SyncPayResultUtil.syncPayResultNew(context, params, type, new SyncPayResultUtil.OnSyncPayResultListener() {
            @Override
            public void onSuccess() {
                // The callback is chosen by the flag's group, so a confirmed WeChat-family payment
                // calls wxPayCallBack.onSuccess and an Alipay-family one calls
                // zfbPayCallBack.onSuccess.
                switch (type) {
                    case FLAG_WX:
                    case FLAG_UNION_WX:
                    case FLAG_YEE_WX:
                    case FLAG_ICBC_WX:
                        if (wxPayCallBack != null) wxPayCallBack.onSuccess();
                        break;
                    case FLAG_ZFB:
                    case FLAG_UNION_ZFB:
                    case FLAG_ICBC_ZFB:
                        if (zfbPayCallBack != null) zfbPayCallBack.onSuccess();
                        break;
                }
            }

            @Override
            public void onFailed(int code, String message) {
                // A confirmation failure reaches WeChat callers only as TYPE_WX_FAILED_PAY_FAILED,
                // with the server message dropped. Alipay callers receive the server message
                // itself.
                switch (type) {
                    case FLAG_WX:
                    case FLAG_UNION_WX:
                    case FLAG_YEE_WX:
                    case FLAG_ICBC_WX:
                        if (wxPayCallBack != null)
                            wxPayCallBack.onFailed(TYPE_WX_FAILED_PAY_FAILED);
                        break;
                    case FLAG_ZFB:
                    case FLAG_UNION_ZFB:
                    case FLAG_ICBC_ZFB:
                        if (zfbPayCallBack != null) zfbPayCallBack.onFailed(message);
                        break;
                }
            }
        });
    }

    /**
     * Maps the server's pay-type string to a flag. For example, "icbc_ali" returns FLAG_ICBC_ZFB
     * (7), while null or any unlisted string returns FLAG_ZFB, because the literal is the receiver
     * of equals.
     */
    public static int choosePayType(String paytype) {
        if ("wxpay".equals(paytype)) {
            return FLAG_WX;
        } else if ("un_wxpay".equals(paytype)) {
            return FLAG_UNION_WX;
        } else if ("un_alipay".equals(paytype)) {
            return FLAG_UNION_ZFB;
        } else if ("yee_wxpay".equals(paytype)) {
            return FLAG_YEE_WX;
        } else if ("icbc_wxpay".equals(paytype)) {
            return FLAG_ICBC_WX;
        } else if ("icbc_ali".equals(paytype)) {
            return FLAG_ICBC_ZFB;
        } else if ("yee_alipay".equals(paytype)) {
            return FLAG_YEE_ZFB;
        } else {
            return FLAG_ZFB;
        }
    }
}
