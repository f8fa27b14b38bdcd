package com.solveza.cxy.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.solveza.cxy.util.ThirdSdkUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The app: keeps the screen in front (topActivity) and how many screens are started, so the app
 * knows when it is in the background, and sets up the outside SDKs.
 */
public class SolvezaCxyApplication extends Application {
    private static SolvezaCxyApplication instance;
    // simple names of pages that do not report page timing themselves
    public static List<String> mPageList = new ArrayList<>();
    public Activity topActivity;
    private int startedCount;

    public static SolvezaCxyApplication get() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                topActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                topActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedCount--;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        ThirdSdkUtil.init(this);
    }

    /**
     * True when no screen of the app is started (visible).
     */
    public boolean isBackground() {
        return startedCount <= 0;
    }
}
