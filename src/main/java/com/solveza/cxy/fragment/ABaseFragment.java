/*
 * Base fragment that inflates its layout once and reuses it when the view is recreated, binds it
 * with ButterKnife, and calls the subclass hooks in a fixed order: initView (only while attached
 * to an activity), then initDataToView, then registerListener on every onCreateView. Resume/pause
 * and hide/show both feed onVisibilityChangedToUser, which starts or pauses page-view tracking
 * unless the simple class name is listed in the application's mPageList. The host activity is held
 * in mContext from onAttach to onDetach, and the loading-dialog and transition helpers use it only
 * while enableView holds.
 */
package com.solveza.cxy.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.solveza.cxy.R;
import com.solveza.cxy.activity.LoginActivity;
import com.solveza.cxy.app.SolvezaCxyApplication;
import com.solveza.cxy.util.LogUtil;
import com.solveza.cxy.util.TrackUtil;
import com.solveza.cxy.util.UiUtil;

public abstract class ABaseFragment extends Fragment {
    private static final String TAG = "ABaseFragment";
    protected Activity mContext;
    protected View rootView;
    protected boolean isFirstResumed = true;
    protected boolean isShowLoading = true;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is cached, so a later onCreateView on the same instance skips inflating,
        // binding, initView and initDataToView and returns the old view; registerListener still
        // runs each time, matching unRegisterListener in onDestroyView.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            ButterKnife.bind(this, rootView);
            if (enableView()){
                initView(rootView);
            }
            initDataToView();
            LogUtil.d(TAG, this.getClass().getCanonicalName() + "==onCreateView");
        }
        registerListener();
        return rootView;
    }

    /***
     * 只有已附加且持有Activity时才操作视图，防止空指针
     */
    protected boolean enableView() {
        return isAdded() && mContext!=null;
    }

    protected abstract int getLayoutId();

    protected abstract void initView(View view);

    protected abstract void initDataToView();

    protected abstract void registerListener();

    protected abstract void unRegisterListener();


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Stores the host activity rather than the passed context; onDetach clears it, which makes
        // enableView false.
        mContext = getActivity();
        LogUtil.d(TAG, this.getClass().getCanonicalName() + "==onAttach");
    }


    protected boolean isResume = false;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Both branches need isResumed, so hide/show while not resumed reports nothing; onResume
        // and onPause report those cases instead.
        if (!isHidden() && isResumed()) {
            LogUtil.d(TAG, this.getClass().getCanonicalName() + "==onHidden==" + isHidden() + "===resume===" + isResumed());
            LogUtil.d(TAG, this.getClass().getCanonicalName() + "显示了");
            onVisibilityChangedToUser(true,"onHiddenChanged");
        } else if (isResumed()) {
            LogUtil.d(TAG, this.getClass().getCanonicalName() + "==onHidden==" + isHidden() + "===resume===" + isResumed());
            LogUtil.d(TAG, this.getClass().getCanonicalName() + "隐藏了");
            onVisibilityChangedToUser(false,"onHiddenChanged");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isResume = true;
        // A hidden fragment reports nothing on resume; it reports visible only when
        // onHiddenChanged shows it.
        if (!isHidden()) {
            LogUtil.d(TAG, this.getClass().getCanonicalName() + "==onResume显示了");
            onVisibilityChangedToUser(true,"onResume");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A hidden fragment was already reported invisible by onHiddenChanged, and isResume stops
        // a second pause report, so each visible period ends with one pause.
        if (!isHidden() && isResume) {
            LogUtil.d(TAG, this.getClass().getCanonicalName() + "==onPause隐藏了");
            isResume = false;
            onVisibilityChangedToUser(false,"onPause");
        }
    }


    public void onVisibilityChangedToUser(boolean isVisibleToUser, String from) {
        if (isVisibleToUser) {
            // Start and pause use the same canonical name, so each page view is one pair; classes
            // whose simple name is in mPageList skip both.
            if (!SolvezaCxyApplication.mPageList.contains(this.getClass().getSimpleName())) {
                TrackUtil.onPageViewStart(this.getClass().getCanonicalName());
                LogUtil.v("UMLog", this.getClass().getCanonicalName() + "====start");
            }
        } else {
            if (!SolvezaCxyApplication.mPageList.contains(this.getClass().getSimpleName())) {
                TrackUtil.onPageViewPause(this.getClass().getCanonicalName());
                LogUtil.v("UMLog", this.getClass().getCanonicalName() + "====pause");
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unRegisterListener();
        LogUtil.d(TAG, this.getClass().getCanonicalName() + "==onDestroyView");
    }

    @Override
    public void onDestroy() {
        // releaseResource runs before super.onDestroy, while the fragment is still fully set up.
        releaseResource();
        super.onDestroy();
        LogUtil.d(TAG, this.getClass().getCanonicalName() + "==onDestroy");
    }


    @Override
    public void onDetach() {
        super.onDetach();
        if (mContext != null) {
            mContext = null;
        }
        LogUtil.d(TAG, this.getClass().getCanonicalName() + "==onDetach");
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Only the transition needs the activity; the activity start itself runs even when
        // enableView is false.
        if (enableView()) {
            mContext.overridePendingTransition(R.anim.activity_start_in, R.anim.activity_start_out);
        }
    }

    protected abstract void releaseResource();


    protected void startLogin(){
        startActivity(new Intent(mContext, LoginActivity.class));
    }


    /***
     * 处理加载弹窗
     */
    protected void showLoading() {
        // isShowLoading lets a subclass turn off both showing and hiding of the dialog.
        if (isShowLoading && enableView()) {
            UiUtil.showLoading(mContext);
        }
    }

    protected void hideLoading() {
        if (isShowLoading && enableView()) {
            UiUtil.hideLoading(mContext);
        }
    }

}
