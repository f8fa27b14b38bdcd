/*
 * Wraps the OkGo string callback so that every response body is first checked for a JSON "code".
 * On 403 the stored session id is cleared and onSidInvalid runs, and then the four-argument
 * onSuccess runs in every case with isCached false. Errors reach onErrorWithSafe only when the
 * context is not an Activity that is finishing or destroyed. By default onErrorWithSafe shows a
 * network-error toast. Subclasses must implement onSuccess and may override onSidInvalid and
 * onErrorWithSafe.
 */
package com.solveza.cxy.util.netutil;

import android.app.Activity;
import android.content.Context;

import com.lzy.okgo.callback.StringCallback;
import com.solveza.cxy.R;
import com.solveza.cxy.util.CartUtil;
import com.solveza.cxy.util.UiUtil;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 应用的请求回调：code 403 表示登录过期，清掉本地 sid 并先回调 onSidInvalid，再照常回调 onSuccess；
 * 网络错误只在页面还在时回调 onErrorWithSafe，默认提示网络异常。
 */
public abstract class NetStringCallback extends StringCallback {

    public static final int CODE_SID_INVALID = 403;

    private final Context callbackContext;

    public NetStringCallback(Context context) {
        callbackContext = context;
    }

    @Override
    public void onSuccess(String s, Call call, Response response) {
        // codeOf returns 0 for a body that is not JSON or has no "code", so such responses never
        // take the session-expired path.
        if (codeOf(s) == CODE_SID_INVALID) {
            CartUtil.clearSessionId(callbackContext);
            // The session id is cleared before onSidInvalid runs, so the hook already sees the
            // user as logged out.
            onSidInvalid();
        }
        // This still runs for a 403 body, so subclasses get the body after onSidInvalid and must
        // check the code themselves.
        onSuccess(s, call, response, false);
    }

    /**
     * isCached 始终为 false：不使用缓存
     */
    public abstract void onSuccess(String s, Call call, Response response, boolean isCached);

    @Override
    public void onError(Call call, Response response, Exception e) {
        // A non-Activity context, such as the application context, always passes this check.
        if (callbackContext instanceof Activity && (((Activity) callbackContext).isFinishing()
                || ((Activity) callbackContext).isDestroyed())) {
            return;
        }
        onErrorWithSafe(call, response, e);
    }

    public void onErrorWithSafe(Call call, Response response, Exception e) {
        if (callbackContext != null) {
            UiUtil.showToast(callbackContext, callbackContext.getString(R.string.net_error));
        }
    }

    /**
     * 登录过期时回调
     */
    public void onSidInvalid() {
    }

    /**
     * "{\"code\":403}" gives 403, "{}" gives 0 through optInt's default, and unparsable text is
     * caught and also gives 0.
     */
    private static int codeOf(String s) {
        try {
            return new JSONObject(s).optInt("code");
        } catch (JSONException e) {
            return 0;
        }
    }
}
