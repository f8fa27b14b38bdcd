// Stand-in for OkGo 2.x BaseRequest: params, headers and tag, executed through OkHttp with the
// callback posted to the main thread.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;

public abstract class BaseRequest<R extends BaseRequest> {

    protected String url;
    protected Object tag;
    protected final LinkedHashMap<String, String> params = new LinkedHashMap<>();
    protected final Headers.Builder headers = new Headers.Builder();

    public BaseRequest(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, String value) {
        // a null value is left out, as a form field can't hold it
        if (key != null && value != null) {
            params.put(key, value);
        }
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(Map<String, String> map) {
        if (map != null) {
            for (Map.Entry<String, String> e : map.entrySet()) {
                params(e.getKey(), e.getValue());
            }
        }
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R headers(String key, String value) {
        headers.set(key, value);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public String getUrl() {
        return url;
    }

    /** The OkHttp request for this url, params and headers. */
    protected abstract Request.Builder generateRequest();

    public void execute(final StringCallback callback) {
        callback.onBefore(this);
        final Call call;
        try {
            call = OkGo.getInstance().getOkHttpClient()
                    .newCall(generateRequest().headers(headers.build()).tag(tag).build());
        } catch (final IllegalArgumentException e) {
            // a url that can't be parsed fails like a transport error
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(null, null, e);
                }
            });
            return;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                deliver(callback, call, null, null, e);
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    String body = response.body() == null ? "" : response.body().string();
                    // Any status outside 2xx goes to onError here, with an IllegalStateException
                    // carrying the code and no body. OkGo 2.x fails only on 404 and on 500 or
                    // above. It parses the body of other statuses, such as 403, and passes it to
                    // onSuccess.
                    if (response.isSuccessful()) {
                        deliver(callback, call, response, body, null);
                    } else {
                        deliver(callback, call, response, null, new IllegalStateException("HTTP " + response.code()));
                    }
                } catch (IOException e) {
                    deliver(callback, call, response, null, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void deliver(final StringCallback callback, final Call call, final Response response,
                                final String body, final Exception e) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (call.isCanceled()) {
                    return;
                }
                if (e == null) {
                    callback.onSuccess(body, call, response);
                } else {
                    callback.onError(call, response, e);
                }
            }
        });
    }
}
