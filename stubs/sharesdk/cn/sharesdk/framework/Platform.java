// Stand-in for ShareSDK: a share/sign-in platform; no client app is there, so each action reports an error.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

public class Platform {
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_SHARE = 9;
    public static final int SHARE_WEBPAGE = 4;
    public static final int SHARE_IMAGE = 2;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;
    private boolean sso = true;

    public Platform(String name) {
        this.name = name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener l) {
        listener = l;
    }

    public void SSOSetting(boolean disable) {
        sso = !disable;
    }

    // No client app of the platform is installed here.
    public boolean isClientValid() {
        return false;
    }

    public boolean isAuthValid() {
        return db.getToken() != null;
    }

    public void authorize() {
        // Unlike ShareSDK, whose authorize starts a sign-in through the client app or the web,
        // this only posts onError to the main thread, and sso changes just the message.
        fail(ACTION_AUTHORIZING);
    }

    public void share(ShareParams sp) {
        // sp is ignored here, whereas ShareSDK sends these params to the platform.
        fail(ACTION_SHARE);
    }

    private void fail(final int action) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(Platform.this, action, new IllegalStateException(name + (sso ? " client is not installed" : " web sign-in is not available")));
                }
            }
        });
    }

    public static class ShareParams {
        private final java.util.HashMap<String, Object> params = new java.util.HashMap<>();

        private void set(String key, Object value) {
            params.put(key, value);
        }

        public void setTitle(String v) { set("title", v); }
        public void setTitleUrl(String v) { set("titleUrl", v); }
        public void setText(String v) { set("text", v); }
        public void setUrl(String v) { set("url", v); }
        public void setImageUrl(String v) { set("imageUrl", v); }
        public void setImagePath(String v) { set("imagePath", v); }
        public void setImageData(android.graphics.Bitmap v) { set("imageData", v); }
        public void setSite(String v) { set("site", v); }
        public void setSiteUrl(String v) { set("siteUrl", v); }
        public void setShareType(int v) { set("shareType", v); }
    }
}
