/*
 * Hosts the video list in a child fragment under a title bar that holds entries for comment
 * notices and the block list. initView either reuses the child fragment the child manager restored
 * or creates a new one, and gives it the same hidden state as this tab. onHiddenChanged then keeps
 * the two in step. scrollTop and setTabAlpha forward outside requests to the list and the title
 * bar.
 */
package com.solveza.cxy.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.solveza.cxy.R;
import com.solveza.cxy.activity.BlackListActivity;
import com.solveza.cxy.activity.CommentListActivity;
import com.solveza.cxy.util.CartUtil;

/**
 * 视频 tab：VideoListFragment 和浮在上面的标题栏（下拉刷新时淡出）
 */
public class VideoFragment extends ABaseFragment {
    private LinearLayout ll_tab;
    private VideoListFragment videoListFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video;
    }

    @Override
    protected void initView(View view) {
        // The bar whose alpha setTabAlpha changes.
        ll_tab = (LinearLayout) view.findViewById(R.id.ll_tab);
        // 评论消息、拉黑列表：未登录先去登录
        view.findViewById(R.id.tv_comment_notice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each entry checks login at click time, so logging in while the tab is open is
                // picked up.
                if (CartUtil.isLoginIn(mContext)) {
                    CommentListActivity.startActivity(mContext);
                } else {
                    startLogin();
                }
            }
        });
        view.findViewById(R.id.tv_black_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CartUtil.isLoginIn(mContext)) {
                    BlackListActivity.startActivity(mContext);
                } else {
                    startLogin();
                }
            }
        });
        // After recreation the child manager may already hold the list fragment. Reusing it avoids
        // adding a second copy into fl_video.
        Fragment restored = getChildFragmentManager().findFragmentById(R.id.fl_video);
        videoListFragment = restored instanceof VideoListFragment ? (VideoListFragment) restored : VideoListFragment.getInstance();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (!videoListFragment.isAdded()) {
            transaction.add(R.id.fl_video, videoListFragment);
        }
        // Matches the child to this tab's current hidden state, so a tab created hidden does not
        // show or start its list.
        if (isHidden()) {
            transaction.hide(videoListFragment);
        } else {
            transaction.show(videoListFragment);
        }
        // Allows committing after the state has been saved, where commit() would throw.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void initDataToView() {
    }

    @Override
    protected void registerListener() {
    }

    @Override
    protected void unRegisterListener() {
    }

    @Override
    protected void releaseResource() {
    }

    // 列表跟着本 tab 显示、隐藏，才会开始或停止播放
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Skipped before initView has added the child.
        if (videoListFragment != null && videoListFragment.isAdded()) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            (hidden ? transaction.hide(videoListFragment) : transaction.show(videoListFragment)).commitAllowingStateLoss();
        }
    }

    public void scrollTop() {
        // Null-checked because callers may reach it before initView has run.
        if (videoListFragment != null) {
            videoListFragment.scrollTop();
        }
    }

    public void setTabAlpha(float alpha) {
        if (ll_tab != null) {
            ll_tab.setAlpha(alpha);
        }
    }
}
