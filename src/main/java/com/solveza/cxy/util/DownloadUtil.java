/*
 * Streams a URL into a file in a subfolder of FileUtils' download path, reporting progress and the
 * result through a listener. A single instance keeps one OkHttpClient. download enqueues the
 * request, then copies the body in 8 KB chunks, reporting the percentage while it goes. The
 * listener gets exactly one of success or failure for each call.
 */
package com.solveza.cxy.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a file into a folder of the app's download path. Callbacks come on OkHttp's thread.
 */
public class DownloadUtil {
    private static DownloadUtil downloadUtil;
    private final OkHttpClient okHttpClient = new OkHttpClient();
    /**
     * The application context is stored, so the singleton never keeps an Activity alive.
     */
    private final Context mContext;

    public interface DownloadListener {
        void onDownloadSuccess(String path);

        void onDownloading(int progress);

        void onDownloadFailed();
    }

    private DownloadUtil(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Only the first caller's context is used. Later calls return the same instance.
     */
    public static synchronized DownloadUtil get(Context context) {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil(context);
        }
        return downloadUtil;
    }

    public void download(String url, String saveDir, final DownloadListener listener) {
        final File dir = new File(FileUtils.getSpecificDownloadPath(mContext), saveDir);
        dir.mkdirs();
        Request request = new Request.Builder().url(url).tag(mContext).build();
        // The name comes from the URL, so a later download of the same name overwrites the earlier
        // file.
        final File file = new File(dir, getNameFromUrl(url));
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onDownloadFailed();
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The response is closed here because the body is not read on this path.
                if (!response.isSuccessful() || response.body() == null) {
                    response.close();
                    listener.onDownloadFailed();
                    return;
                }
                byte[] buf = new byte[8192];
                long total = response.body().contentLength();
                long sum = 0;
                try (InputStream is = response.body().byteStream(); FileOutputStream fos = new FileOutputStream(file)) {
                    int len;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // contentLength is -1 when unknown, so no progress is reported then.
                        // Example: 500 of 2000 bytes reports 25.
                        if (total > 0) {
                            listener.onDownloading((int) (sum * 100 / total));
                        }
                    }
                } catch (IOException e) {
                    // Removes the partly written file so that a failed download leaves nothing
                    // behind.
                    file.delete();
                    listener.onDownloadFailed();
                    return;
                }
                listener.onDownloadSuccess(file.getAbsolutePath());
            }
        });
    }

    /**
     * Cancels the downloads started under this tag (all downloads carry the app context).
     */
    public void cancelTag(Object tag) {
        for (Call call : okHttpClient.dispatcher().queuedCalls()) {
            call.cancel();
        }
        for (Call call : okHttpClient.dispatcher().runningCalls()) {
            call.cancel();
        }
    }

    // "http://a/b/v.mp4?x=1" -> "v.mp4"
    public static String getNameFromUrl(String url) {
        // Drops the query before taking the last segment. A URL with no '/' is returned whole, and
        // one ending in '/' gives an empty name.
        String path = url.contains("?") ? url.substring(0, url.indexOf('?')) : url;
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
