/*
 * Gives every screen the same base behaviour. mContext is set in onCreate, and ButterKnife binds
 * whenever a layout is set through either overridden setContentView. Starts and finishes get fixed
 * transitions, and onResume and onPause report page timing unless the screen opts out. Runtime
 * permissions go through a PermissionCheckerUtil that this class keeps, so the system's result
 * callback can be forwarded to it. The loading dialog is shown only while isshow is true and is
 * hidden when the screen is destroyed.
 */
package com.solveza.cxy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.solveza.cxy.R;
import com.solveza.cxy.app.SolvezaCxyApplication;
import com.solveza.cxy.util.PermissionCheckerUtil;
import com.solveza.cxy.util.TrackUtil;
import com.solveza.cxy.util.UiUtil;

import butterknife.ButterKnife;

/**
 * Base of the app's screens: mContext, ButterKnife binding after setContentView, the loading
 * dialog, the slide transitions, page timing and runtime permissions.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Set to this in onCreate; subclasses pass it to network calls, dialogs and toasts.
     */
    protected Activity mContext;
    // the main page's tabs time themselves
    protected boolean isMainPage = false;
    /**
     * Replaced on each requestAppPermissionCancelable call, so permission results reach only the
     * latest request's checker.
     */
    private PermissionCheckerUtil permissionCheckerUtil;
    // the screen's main-thread handler (count-downs, delayed steps)
    protected Handler handler = new Handler();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    /**
     * Binding runs right after the layout is set, because ButterKnife can only find views that
     * already exist. The setContentView(View, LayoutParams) overload is not overridden and does
     * not bind.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        bind();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        bind();
    }

    private void bind() {
        ButterKnife.bind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Uses the same test as onPause, so page start and pause reports stay paired for any one
        // screen.
        if (tracksPage()) {
            TrackUtil.onPageViewStart(getClass().getCanonicalName());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (tracksPage()) {
            TrackUtil.onPageViewPause(getClass().getCanonicalName());
        }
    }

    private boolean tracksPage() {
        // A page is timed unless the subclass sets isMainPage or its simple class name is listed
        // in SolvezaCxyApplication.mPageList.
        return !isMainPage && !SolvezaCxyApplication.mPageList.contains(getClass().getSimpleName());
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Set after the start so this pair replaces the default transition for that launch. The
        // same pair is used for starts made for a result.
        overridePendingTransition(R.anim.activity_start_in, R.anim.activity_start_out);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.activity_start_in, R.anim.activity_start_out);
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish slides out to the right; finishWithDefault skips this override.
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    /** Finishes with the system's default transition instead of the slide. */
    protected void finishWithDefault() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Dismisses a loading dialog left open for this activity before it is torn down.
        UiUtil.hideLoading(this);
        super.onDestroy();
    }

    // a request's loading dialog, left out while isshow is false (pull-to-refresh)
    protected boolean isshow = true;

    protected void showRequestLoading() {
        // The dialog is left out while isshow is false, but hideRequestLoading always hides it, so
        // callbacks can call it either way.
        if (isshow) {
            UiUtil.showLoading(this);
        }
    }

    protected void hideRequestLoading() {
        UiUtil.hideLoading(this);
    }

    protected void startLogin() {
        startActivity(new Intent(this, LoginActivity.class));
    }

    /**
     * Asks for the permissions not yet granted (names are what the user reads for each) and
     * reports the answer; a refusal tells the user which permissions are missing.
     */
    public void requestAppPermissionCancelable(String[] permissions, final String[] names, final PermissionCheckerUtil.onPermissionCheckListener listener) {
        // A fresh checker for each request; onRequestPermissionsResult forwards results to it.
        permissionCheckerUtil = new PermissionCheckerUtil(this);
        permissionCheckerUtil.requestPermissions(permissions, new PermissionCheckerUtil.onPermissionCheckListener() {
            @Override
            public void onPermissionAllPassed() {
                listener.onPermissionAllPassed();
            }

            @Override
            public void onPermissionAllRefused(String[] refusedPermissions) {
                // Names are joined with 、; for example {"相机","存储"} gives 未获得相机、存储，该功能无法使用.
                UiUtil.showToast(mContext, "未获得" + join(names) + "，该功能无法使用");
                listener.onPermissionAllRefused(refusedPermissions);
            }

            @Override
            public void onPermissionSomeRefused(String[] refusedPermissions, String[] grantedPermissions) {
                UiUtil.showToast(mContext, "未获得全部所需权限，该功能无法使用");
                listener.onPermissionSomeRefused(refusedPermissions, grantedPermissions);
            }
        });
    }

    private static String join(String[] names) {
        // Puts 、 before every name but the first. A null or empty array gives an empty string.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; names != null && i < names.length; i++) {
            sb.append(i == 0 ? "" : "、").append(names[i]);
        }
        return sb.toString();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards only if a request went through requestAppPermissionCancelable; otherwise only
        // the default handling runs.
        if (permissionCheckerUtil != null) {
            permissionCheckerUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
