// Stand-in for OkGo 2.x StringCallback: the body as a String, called on the main thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Response;

public abstract class StringCallback {

    /** Called on the calling thread before the request is sent. */
    public void onBefore(BaseRequest request) {
    }

    public abstract void onSuccess(String s, Call call, Response response);

    /** Transport failure or an HTTP status other than 2xx; response is null when none came. */
    public void onError(Call call, Response response, Exception e) {
    }
}
