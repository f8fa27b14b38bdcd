/*
 * Runs a vertically paged short-video feed and the reward, like, comment and share actions around
 * it. Pages come from "video/list" into the adapter; mAddList then aliases the adapter's list, and
 * mCurrentPosition indexes it in almost every handler. Selecting a page plays that item and
 * fetches its fresh counts. A one-second Timer posts to a Handler that counts watch seconds toward
 * a daily red packet, saved per date through CartUtil. Share actions first fetch share info, then
 * build a poster image, send a mini-program card, or download and process the video before saving
 * or opening the cutter screen.
 */
package com.solveza.cxy.fragment;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.bertsir.zbar.utils.QRUtils;
import cn.jzvd.JzvdStd;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solveza.cxy.R;
import com.solveza.cxy.activity.GoodsDetailActivity;
import com.solveza.cxy.activity.LoginActivity;
import com.solveza.cxy.activity.MainActivity;
import com.solveza.cxy.activity.ShopNewActivity;
import com.solveza.cxy.adapter.HomeVideoAdapter;
import com.solveza.cxy.bean.ShareVideoInfo;
import com.solveza.cxy.bean.ShortVideoBean;
import com.solveza.cxy.bean.VideoPacketBean;
import com.solveza.cxy.bean.VideoRedBean;
import com.solveza.cxy.event.LoginEvent;
import com.solveza.cxy.event.VideoPlayEvent;
import com.solveza.cxy.util.AnimateUtil;
import com.solveza.cxy.util.BitmapUtil;
import com.solveza.cxy.util.BlurBitmapUtil;
import com.solveza.cxy.util.CartUtil;
import com.solveza.cxy.util.DisplayUtil;
import com.solveza.cxy.util.DownloadUtil;
import com.solveza.cxy.util.PermissionCheckerUtil;
import com.solveza.cxy.util.UiUtil;
import com.solveza.cxy.util.WxShareUtil;
import com.solveza.cxy.util.glide.EasyGlide;
import com.solveza.cxy.util.glide.GlideRoundTransform;
import com.solveza.cxy.util.netutil.NetStringCallback;
import com.solveza.cxy.util.netutil.NetUtil;
import com.solveza.cxy.video.comment.CommentPopup;
import com.solveza.cxy.video.editter.TCEditerUtil;
import com.solveza.cxy.video.editter.TCVideoEditerWrapper;
import com.solveza.cxy.video.editter.VideoShareCutterActivity;
import com.solveza.cxy.video.editter.WaterMarkUtil;
import com.solveza.cxy.video.event.CommentMeassage;
import com.solveza.cxy.video.event.IntoPlayerActivityMsg;
import com.solveza.cxy.video.event.LikeVideoMessage;
import com.solveza.cxy.video.event.VPageSelectmsg;
import com.solveza.cxy.video.layoutmanager.OnViewPagerListener;
import com.solveza.cxy.video.layoutmanager.ViewPagerLayoutManager;
import com.solveza.cxy.video.main.DouGuoPlayer;
import com.solveza.cxy.video.pop.MoreHandlePop;
import com.solveza.cxy.video.pop.SharePopup;
import com.solveza.cxy.view.SmartFooterRefreshView;
import com.solveza.cxy.view.SmartVideoHeaderRefreshView;
import com.solveza.cxy.view.popwindow.VideoRedReceivePop;
import com.solveza.cxy.view.popwindow.VideoRedTimePop;
import com.solveza.cxy.view.widget.CircleProgress;
import com.solveza.cxy.view.widget.LoadingLine;
import com.solveza.cxy.view.xpopup.XPopup;
import com.solveza.cxy.view.xpopup.enums.PopupAnimation;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;
import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditer;
import com.tencent.ugc.TXVideoInfoReader;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the feed inside a parent VideoFragment and a MainActivity, casting both, and listens on
 * EventBus for login, play/pause, comment and player-screen events between registerListener and
 * unRegisterListener.
 */
public class VideoListFragment extends ABaseFragment {
    @BindView(R.id.loadingLine)
    LoadingLine loadingLine;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.rl_empty)
    RelativeLayout rl_empty;
    @BindView(R.id.rv)
    RecyclerView rv;
    private HomeVideoAdapter adapter;
    private ViewPagerLayoutManager layoutManager;

    /**
     * Mirrors the last visibility reported by onVisibilityChangedToUser; true until the first
     * report arrives.
     */
    public boolean isVisibleForPlay = true;
    private DouGuoPlayer player;
    /**
     * Index of the page currently shown and played; most list reads in this fragment use it rather
     * than a passed position.
     */
    private int mCurrentPosition = 0;
    /**
     * One-based page number. It is raised before each next-page request and lowered again when
     * that request fails, so the retry asks for the same page.
     */
    private int page = 1;
    private boolean isLoading = false;
    private boolean hasMore = true;
    /**
     * A page with fewer than this many items is taken as the last one.
     */
    private int pageSize = 100;
    /**
     * Holds only the most recently parsed page; mAddList holds every shown item.
     */
    private List<ShortVideoBean> mList;
    private List<ShortVideoBean> mAddList;
    private ImageView iv_pause;

    @BindView(R.id.tv_time)
    TextView tv_time;
    @BindView(R.id.time_progress)
    CircleProgress time_progress;
    @BindView(R.id.iv_red)
    ImageView iv_red;
    @BindView(R.id.ll_time)
    LinearLayout ll_time;
    @BindView(R.id.ll_red_bag)
    LinearLayout ll_red_bag;
    /**
     * Read only by updateCurVideo, where the first call also starts playback.
     */
    private boolean isFirst = true;

    /**
     * rl_progress and bar are not part of this fragment's layout; onActivityCreated takes them
     * from MainActivity, and the download and processing steps drive them.
     */
    RelativeLayout rl_progress;
    SeekBar bar;
    private VideoRedTimePop waitTimePop;
    /**
     * Seconds counted toward the red packet today. needWatch is the server's target, and
     * packet_price is passed on to the wait popup.
     */
    private int watchTime = 0;
    private int needWatch;
    private String packet_price = "";

    private VideoRedBean redBean;

    private VideoPacketBean packetBean;
    private boolean likeing = false;
    /**
     * Set when a player-screen event arrives, so the next return to this fragment restarts the
     * current video through autoPlayVideo instead of only resuming it.
     */
    private boolean isInto = false;
    private ViewHolder viewHolder;
    /**
     * Blurred poster background, built on the first share popup and reused afterward; setShareInfo
     * falls back to the plain resource while it is null.
     */
    private BitmapDrawable shareBg;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video_list;
    }

    /**
     * Takes no arguments; all state is set up later in the lifecycle callbacks.
     */
    public static VideoListFragment getInstance() {
        VideoListFragment fragment = new VideoListFragment();
        return fragment;
    }

    @Override
    protected void initView(View view) {
        // Allows load-more to start even when the list does not fill the screen. Header
        // translation is off, so pulling down does not move the video content.
        refreshLayout.setEnableLoadMoreWhenContentNotFull(true);
        SmartVideoHeaderRefreshView header = new SmartVideoHeaderRefreshView(getActivity());
        refreshLayout.setRefreshHeader(header);
        SmartFooterRefreshView footerRefreshView = new SmartFooterRefreshView(getContext());
        refreshLayout.setRefreshFooter(footerRefreshView);
        refreshLayout.setEnableHeaderTranslationContent(false);
    }

    @Override
    protected void initDataToView() {
    }

    @Override
    protected void registerListener() {
        EventBus.getDefault().register(this);
    }

    @Override
    protected void unRegisterListener() {
        // Clearing the Handler drops any queued watch-time tick, so none reaches the views after
        // listeners are removed.
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getActivity() == null) return;
        rl_progress = ((MainActivity) getActivity()).rl_progress;
        bar = ((MainActivity) getActivity()).bar;
        rl_progress.setVisibility(View.GONE);
        bar.setEnabled(false);
        bar.setClickable(false);
        bar.setFocusable(false);
        bar.setProgress(0);
        if (viewHolder == null) {
            viewHolder = new ViewHolder();
        }
        setAdapter();
        setListener();
        loadData();
    }

    /**
     * Starts mAddList as an empty list; updateView replaces it with the adapter's own data list
     * after the first successful load.
     */
    private void setAdapter() {
        mAddList = new ArrayList<>();
        adapter = new HomeVideoAdapter();
        layoutManager = new ViewPagerLayoutManager(getActivity(), RecyclerView.VERTICAL);
        rv.setLayoutManager(layoutManager);
        rv.setAdapter(adapter);
        adapter.bindToRecyclerView(rv);
        layoutManager.setOnViewPagerListener(new OnViewPagerListener() {
            @Override
            public void onInitComplete() {
                int initPosition = mCurrentPosition;
                // The first layout always plays and refreshes item 0, whatever mCurrentPosition
                // held.
                autoPlayVideo(0);
                loadVideoInfo(0);
            }

            @Override
            public void onPageRelease(boolean isNext, int position) {
            }

            @Override
            public void onPageSelected(int position, boolean isBottom) {
                // Ignores repeat reports for the page already shown, so the video is not
                // restarted.
                if (mCurrentPosition == position) return;
                mCurrentPosition = position;
                autoPlayVideo(mCurrentPosition);
                loadVideoInfo(mCurrentPosition);
                // 接近列表末尾时加载下一页
                if (!isLoading && hasMore && (position == mAddList.size() - 2 || position == mAddList.size() - 1)) {
                    // Example: with 100 items loaded, selecting index 98 or 99 asks for page 2.
                    // isLoading blocks a second request while one is running, and hasMore is false
                    // after a short page.
                    page++;
                    loadData();
                }
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Comment and like need a non-empty session id; otherwise the login screen opens
                // instead.
                switch (view.getId()) {
                    case R.id.ll_comment:
                        if (!TextUtils.isEmpty(CartUtil.getSessionId(mContext))) {
                            showCommentPop();
                        } else {
                            startLogin();
                        }
                        break;
                    case R.id.iv_shop:
                        goGoodsDetail(adapter, view, position);
                        break;
                    case R.id.ll_same_goods:
                        goGoodsDetail(adapter, view, position);
                        break;
                    case R.id.iv_goods_close:
                        showShopIcon(adapter, view, position);
                        break;
                    case R.id.ll_like:
                        if (!TextUtils.isEmpty(CartUtil.getSessionId(mContext))) {
                            likeOrNot(adapter, view, position);
                        } else {
                            startLogin();
                        }
                        break;
                    case R.id.ll_share:
                        showShareWindow();
                        break;
                    case R.id.ll_store:
                        goStoreDetail(adapter, view, position);
                        break;
                }
            }
        });
        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                showReportPop();
                return false;
            }
        });
    }

    /**
     * Does nothing until the red packet setting has loaded. When the count has reached the target,
     * the tap claims the packet; otherwise it shows how long is left.
     */
    @OnClick({R.id.iv_red})
    public void onClick(View view) {
        if (view.getId() == R.id.iv_red) {
            if (redBean == null) {
                return;
            }
            if (watchTime >= needWatch) {
                receiveRedPacket();
            } else {
                showRedWaitPop();
            }
        }
    }

    private void showRedWaitPop() {
        if (redBean == null) {
            return;
        }
        // Example: needWatch 30 and watchTime 12 open the popup at 18 seconds; the Handler then
        // lowers it through setLeftTime on each tick.
        waitTimePop = new VideoRedTimePop(mContext, needWatch - watchTime, packet_price);
        XPopup.get(mContext).popupAnimation(PopupAnimation.ScaleAlphaFromCenter).asCustom(waitTimePop).show();
    }

    /**
     * Skipped without a session id. A 200 reply fills redBean, needWatch and packet_price, then
     * handleRedFromServer sets up the badge and timer. A 403 reply opens login. JSON errors are
     * only logged.
     */
    private void loadRedBag() {
        if (TextUtils.isEmpty(CartUtil.getSessionId(getActivity()))) {
            return;
        }
        GetRequest request = NetUtil.getV(mContext, "video/watch_video_setting").tag(this);
        request.execute(new NetStringCallback(mContext) {
            @Override
            public void onSuccess(String s, Call call, Response response, boolean isCache) {
                try {
                    JSONObject json = new JSONObject(s);
                    switch (json.optInt("code")) {
                        case 200:
                            JSONObject data = json.getJSONObject("data");
                            Gson gson = new Gson();
                            redBean = gson.fromJson(data.toString(), VideoRedBean.class);
                            needWatch = redBean.watch_time;
                            packet_price = redBean.rpacket_price;
                            handleRedFromServer();
                            break;
                        case 403:
                            UiUtil.showToast(mContext, json.getString("message"));
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            startActivity(intent);
                            break;
                        default:
                            UiUtil.showToast(mContext, json.getString("message"));
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorWithSafe(Call call, Response response, Exception e) {
                UiUtil.showToast(mContext, getString(R.string.net_error));
            }
        });
    }

    /**
     * Restores the seconds already saved for redBean.date, so progress carries over between visits
     * on the same date. Example: needWatch 30 with 20 saved shows "30s" at first. The timer's
     * immediate first tick then raises the count to 21 and shows "9s".
     */
    private void handleRedFromServer() {
        if (redBean == null) {
            return;
        }
        if ("1".equals(redBean.is_recieve)) {
            // 今天已领取
            ll_red_bag.setVisibility(View.GONE);
        } else {
            // 今天未领取
            ll_red_bag.setVisibility(View.VISIBLE);
            watchTime = CartUtil.getWatchTime(mContext, redBean.date);
            if (watchTime >= needWatch) {
                // 领取红包
                time_progress.setVisibility(View.GONE);
                ll_time.setVisibility(View.VISIBLE);
                tv_time.setText("点击");
                tv_prompt.setText("领取红包");
                // The target is already met, so the timer is not started; the badge asks for a tap
                // and shakes.
                AnimateUtil.startShake(iv_red, 100, 5);
            } else {
                // 得红包
                time_progress.setVisibility(View.VISIBLE);
                ll_time.setVisibility(View.VISIBLE);
                time_progress.setMaxProgress(needWatch);
                tv_time.setText(needWatch + "s");
                tv_prompt.setText("得红包");
                time_progress.setProgress(watchTime);
                startCountTime();
            }
        }
    }

    @BindView(R.id.tv_prompt)
    TextView tv_prompt;

    /**
     * Sends the setting's date to claim the packet. It runs from a tap on the badge, or on its own
     * from the Handler when the count finishes after the wait popup was created. Success hides the
     * badge and shows the amount popup.
     */
    private void receiveRedPacket() {
        if (redBean == null)
            return;
        Map<String, String> map = new HashMap<>();
        map.put("date", redBean.date);

        PostRequest request = NetUtil.postV(mContext, "user/recieve_watch_redpacket", map).tag(this);
        request.execute(new NetStringCallback(mContext) {
            @Override
            public void onSuccess(String s, Call call, Response response, boolean isCache) {
                try {
                    JSONObject json = new JSONObject(s);
                    switch (json.optInt("code")) {
                        case 200:
                            JSONObject data = json.getJSONObject("data");
                            Gson gson = new Gson();
                            packetBean = gson.fromJson(data.toString(), VideoPacketBean.class);
                            ll_red_bag.setVisibility(View.GONE);
                            showReceivePop(packetBean);
                            break;
                        default:
                            UiUtil.showToast(mContext, json.getString("message"));
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorWithSafe(Call call, Response response, Exception e) {
                UiUtil.showToast(mContext, getString(R.string.net_error));
            }
        });
    }

    private void showReceivePop(VideoPacketBean packetBean) {
        if (packetBean == null) {
            return;
        }
        VideoRedReceivePop videoRedReceivePop = new VideoRedReceivePop(mContext, packetBean);
        XPopup.get(mContext).popupAnimation(PopupAnimation.ScaleAlphaFromCenter).asCustom(videoRedReceivePop).show();
    }

    /**
     * Opens the store screen only when the position is within the list.
     */
    private void goStoreDetail(BaseQuickAdapter adapter, View view, int position) {
        if (mAddList.size() > position) {
            ShopNewActivity.startActivity(getActivity(), mAddList.get(position).store_id);
        }
    }

    /**
     * The popup is shown before the blurred background is built, so the blur work on this thread
     * happens after the popup has been requested.
     */
    private void showShareWindow() {
        XPopup.get(getActivity())
                .asCustom(initSharePopup())
                .show();
        if (shareBg == null) {
            shareBg = initShareBg();
        }
    }

    /**
     * Wraps the current item. Sharing to moments asks for type 2, any other target type asks for
     * type 3, the one-key moments action asks for type 1, and local download asks for type 4.
     */
    private SharePopup initSharePopup() {
        SharePopup popup = new SharePopup(getActivity(), mAddList.get(mCurrentPosition));
        popup.setCallback(new SharePopup.Callback() {
            @Override
            public void shareWX(String type) {
                if (WechatMoments.NAME.equals(type)) {
                    //分享到朋友圈
                    loadShareInfo(2);
                } else {
                    //分享给好友
                    loadShareInfo(3);
                }
            }

            @Override
            public void onekeyShareWechatMoments() {
                //朋友圈
                loadShareInfo(1);
            }

            @Override
            public void downloadLocal() {
                //下载本地
                loadShareInfo(4);
            }
        });
        return popup;
    }

    /**
     * Shows a loading indicator, then fetches share info for the item current when the 10 ms
     * delayed task runs. Type 2 builds a poster and reports the share. Type 1 downloads and opens
     * the cutter. Type 3 sends a mini-program card. Type 4 pauses playback, then downloads and
     * saves the video.
     */
    private void loadShareInfo(final int shareType) {
        UiUtil.showLoading(mContext);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<>();
                map.put("video_id", mAddList.get(mCurrentPosition).video_id);

                GetRequest request = NetUtil.getV(mContext, "video/share_info", map).tag(VideoListFragment.this);
                request.execute(new NetStringCallback(mContext) {
                    @Override
                    public void onSuccess(String s, Call call, Response response, boolean isCache) {
                        // The indicator is hidden as soon as any reply arrives, before the reply
                        // is parsed.
                        UiUtil.hideLoading(mContext);
                        try {
                            JSONObject json = new JSONObject(s);
                            switch (json.optInt("code")) {
                                case 200:
                                    JSONObject data = json.getJSONObject("data");
                                    Gson gson = new Gson();
                                    ShareVideoInfo info = gson.fromJson(data.toString(), ShareVideoInfo.class);
                                    if (2 == shareType) {
                                        setDataView(info);
                                        doShare();
                                    } else if (1 == shareType) {
                                        downloadAndShare(2, info);
                                    } else if (3 == shareType) {
                                        shareWechat(info);
                                    } else if (4 == shareType) {
                                        // Playback stays paused during watermarking;
                                        // addTailWaterMark resumes it when generation ends.
                                        JzvdStd.goOnPlayOnPause();
                                        downloadAndShare(1, info);
                                    }
                                    break;
                                case 403:
                                    UiUtil.hideLoading(mContext);
                                    UiUtil.showToast(mContext, json.getString("message"));
                                    Intent intent = new Intent(mContext, LoginActivity.class);
                                    mContext.startActivity(intent);
                                    break;
                                default:
                                    UiUtil.hideLoading(mContext);
                                    UiUtil.showToast(mContext, json.getString("message"));
                                    break;
                            }
                        } catch (JSONException e) {
                            UiUtil.hideLoading(mContext);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onErrorWithSafe(Call call, Response response, Exception e) {
                        UiUtil.hideLoading(mContext);
                        UiUtil.showToast(mContext, mContext.getString(R.string.net_error));
                    }
                });
            }
        }, 10);
    }

    /**
     * Reports one share of the current item. Only a 200 reply raises the local share count; other
     * codes show the server message.
     */
    private void doShare() {
        HashMap<String, String> params = new HashMap<>();
        params.put("video_id", mAddList.get(mCurrentPosition).video_id);
        PostRequest request = NetUtil.postV(getActivity(), "video/do-share", params).tag(this);
        request.execute(new NetStringCallback(getActivity()) {
            @Override
            public void onSuccess(String s, Call call, Response response, boolean isCache) {
                try {
                    JSONObject json = new JSONObject(s);
                    switch (json.optInt("code")) {
                        case 200:
                            updateCurrentVideoShare();
                            break;
                        default:
                            String message = json.optString("message");
                            UiUtil.showToast(getActivity(), message);
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorWithSafe(Call call, Response response, Exception e) {
                UiUtil.showToast(getActivity(), getResources().getString(R.string.net_error));
            }
        });
    }

    /**
     * Works on the item at mCurrentPosition, not the tapped position. After a 200 reply, the local
     * count is adjusted and a LikeVideoMessage is posted so other screens can react.
     */
    private void likeOrNot(BaseQuickAdapter adapter, View view, int position) {
        // This flag drops taps while a like request is in flight. It is cleared by a non-200
        // reply, a parse or network error, or once updateCurrentVideoLike handles the result.
        if (likeing) {
            return;
        }
        likeing = true;
        HashMap<String, String> params = new HashMap<>();
        params.put("video_id", mAddList.get(mCurrentPosition).video_id);
        // The request asks for the opposite of the stored state: a liked item sends is_like "0" to
        // unlike it.
        if (mAddList.get(mCurrentPosition).if_video_like) {
            params.put("is_like", "0");
        } else {
            params.put("is_like", "1");
        }
        PostRequest request = NetUtil.postV(getActivity(), "like/do-like", params).tag(this);
        request.execute(new NetStringCallback(getActivity()) {
            @Override
            public void onSuccess(String s, Call call, Response response, boolean isCache) {
                try {
                    JSONObject json = new JSONObject(s);
                    switch (json.optInt("code")) {
                        case 200:
                            JSONObject jsonObject = json.optJSONObject("data");
                            String isLike = jsonObject.optString("is_like");
                            int like_count = jsonObject.optInt("like_count");
                            updateCurrentVideoLike(isLike);
                            EventBus.getDefault().post(new LikeVideoMessage());
                            break;
                        default:
                            String message = json.optString("message");
                            UiUtil.showToast(getActivity(), message);
                            likeing = false;
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    likeing = false;
                }
            }

            @Override
            public void onErrorWithSafe(Call call, Response response, Exception e) {
                UiUtil.showToast(getActivity(), getResources().getString(R.string.net_error));
                likeing = false;
            }
        });
    }

    /**
     * Adds one to the stored share count. If the item's view is not currently bound, only the
     * model changes.
     */
    private void updateCurrentVideoShare() {
        if (mAddList.size() - 1 >= mCurrentPosition) {
            ShortVideoBean video = mAddList.get(mCurrentPosition);
            mAddList.get(mCurrentPosition).share_count = ++video.share_count;
            TextView tv_share_num = (TextView) adapter.getViewByPosition(mCurrentPosition, R.id.tv_share_num);
            if (tv_share_num == null) {
                return;
            }
            tv_share_num.setText("" + video.share_count);
        }
    }

    /**
     * Adjusts the count locally by one instead of taking the server's total. Example: 41 likes and
     * isLike "1" give 42; any other value gives 40. video and video2 are the same object. likeing
     * is cleared first, so it is reset even when the position is out of range or the views are
     * missing.
     */
    private void updateCurrentVideoLike(String isLike) {
        likeing = false;
        if (mAddList.size() - 1 >= mCurrentPosition) {
            ShortVideoBean video = mAddList.get(mCurrentPosition);
            ShortVideoBean video2 = mAddList.get(mCurrentPosition);
            int like_count;
            if (("1").equals(isLike)) {
                like_count = video.like_count + 1;
            } else {
                like_count = video.like_count - 1;
            }
            video.like_count = like_count;
            video2.like_count = like_count;
            mAddList.get(mCurrentPosition).if_video_like = "1".equals(isLike);
            TextView tv_like_num = (TextView) adapter.getViewByPosition(mCurrentPosition, R.id.tv_like_num);
            ImageView iv_like = (ImageView) adapter.getViewByPosition(mCurrentPosition, R.id.iv_like);
            if (tv_like_num == null || iv_like == null) return;
            tv_like_num.setText("" + like_count);
            if (("1").equals(isLike)) {
                iv_like.setImageResource(R.mipmap.v_like_red);
                // Only a new like plays the scale pulse; an unlike just swaps the icon.
                AnimateUtil.startScale(iv_like, 300, 0.8f, 1.2f, 1.0f);
            } else {
                iv_like.setImageResource(R.mipmap.v_like);
            }
            likeing = false;
        }
    }

    /**
     * Skips items without goods_info. The fragment's simple class name is passed as "page" to the
     * detail screen.
     */
    private void goGoodsDetail(BaseQuickAdapter adapter, View view, int position) {
        if (mAddList.size() > position && mAddList.get(position).goods_info != null) {
            int goodsId = mAddList.get(position).goods_info.goods_id;
            Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
            intent.putExtra("goods_id", goodsId);
            intent.putExtra("page", getClass().getSimpleName());
            startActivity(intent);
        }
    }

    /**
     * The close button slides the goods card off the right edge of the screen and slides the shop
     * icon in from there.
     */
    private void showShopIcon(BaseQuickAdapter adapter, View view, int position) {
        LinearLayout ll_same_goods = (LinearLayout) adapter.getViewByPosition(position, R.id.ll_same_goods);
        ImageView iv_shop = (ImageView) adapter.getViewByPosition(position, R.id.iv_shop);
        if (iv_shop == null || getActivity() == null || ll_same_goods == null)
            return;
        iv_shop.setVisibility(View.VISIBLE);
        AnimateUtil.slideOut(ll_same_goods, 300, ll_same_goods.getX(), DisplayUtil.displayWidth(getActivity()));
        AnimateUtil.slideIn(iv_shop, 300, DisplayUtil.displayWidth(getActivity()), iv_shop.getX());
    }

    /**
     * Reverses showShopIcon for the current item. It acts only while the goods card is GONE, so
     * repeated calls from page changes and resumes do not replay the animation.
     */
    private void showGoods() {
        LinearLayout ll_same_goods = (LinearLayout) adapter.getViewByPosition(mCurrentPosition, R.id.ll_same_goods);
        ImageView iv_shop = (ImageView) adapter.getViewByPosition(mCurrentPosition, R.id.iv_shop);
        if (iv_shop == null || ll_same_goods == null || ll_same_goods.getVisibility() != View.GONE) {
            return;
        }
        ll_same_goods.setVisibility(View.VISIBLE);
        AnimateUtil.slideOut(iv_shop, 300, iv_shop.getX(), DisplayUtil.displayWidth(mContext));
        AnimateUtil.slideIn(ll_same_goods, 300, DisplayUtil.displayWidth(mContext), ll_same_goods.getX());
    }

    private void showCommentPop() {
        XPopup.get(getActivity())
                .hasShadowBg(false)
                .moveUpToKeyboard(false)
                .asCustom(initCommentPopup())
                .show();
    }

    public CommentPopup initCommentPopup() {
        // Passes the shared list and the tag "fragment"; onCommentEvent accepts only events
        // carrying that tag, so counts from other screens' popups are ignored here.
        CommentPopup popup = new CommentPopup(getActivity(), mCurrentPosition, mAddList, "fragment", "");
        return popup;
    }

    /**
     * With no connection, it shows a toast, stops the refresh indicators and rolls the page back.
     * Example: a failed request for page 3 leaves page at 2, so the next load-more asks for 3
     * again.
     */
    private void loadData() {
        if (!NetUtil.isConnect(getActivity())) {
            UiUtil.showToast(getActivity(), getString(R.string.net_disconnect));
            finishRefreshLoad(false);
            if (page > 1) page--;
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("page", "" + page);
        params.put("page_size", "" + pageSize);
        // Set before the request and cleared in both callbacks; onPageSelected checks it to avoid
        // a duplicate next-page load.
        isLoading = true;
        GetRequest request = NetUtil.getV(getActivity(), "video/list", params).tag(this);
        request.execute(new NetStringCallback(getActivity()) {
            @Override
            public void onErrorWithSafe(Call call, Response response, Exception e) {
                UiUtil.showToast(getActivity(), getResources().getString(R.string.net_error));
                isLoading = false;
                if (page > 1) page--;
                finishRefreshLoad(false);
            }

            @Override
            public void onSuccess(String s, Call call, Response response,boolean isCache) {
                // Any reply ends loading and the indicators. A non-200 code rolls the page back
                // and leaves the shown list unchanged.
                isLoading = false;
                finishRefreshLoad(true);
                JSONObject json = null;
                try {
                    json = new JSONObject(s);
                    switch (json.optInt("code")) {
                        case 200:
                            JSONArray data = json.optJSONArray("data");
                            Gson gson = new Gson();
                            Type type = new TypeToken<List<ShortVideoBean>>() {
                            }.getType();
                            mList = gson.fromJson(data.toString(), type);
                            updateView();
                            break;
                        default:
                            if (page > 1) page--;
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    finishRefreshLoad(false);
                }
            }
        });
    }

    /**
     * Page 1 replaces the data and toggles the empty view; later pages append. Example: a page of
     * 100 keeps hasMore true, while a page of 37 ends paging. mAddList is then pointed at the
     * adapter's list, so adapter.remove also shrinks mAddList.
     */
    private void updateView() {
        if (page == 1) {
            adapter.setNewData(mList);
            if (mList == null || mList.isEmpty()) {
                rl_empty.setVisibility(View.VISIBLE);
                rv.setVisibility(View.GONE);
                refreshLayout.setEnableLoadMore(false);
            } else {
                rl_empty.setVisibility(View.GONE);
                rv.setVisibility(View.VISIBLE);
                refreshLayout.setEnableLoadMore(true);
                // After a login change, the first non-empty page-1 result jumps back to the top
                // and clears the flag.
                if (isLoginStateChanged) {
                    rv.scrollToPosition(0);
                    isLoginStateChanged = false;
                }
            }
        } else {
            adapter.addData(mList);
        }
        refreshLayout.setNoMoreData(mList == null || mList.size() < pageSize);
        hasMore = !(mList == null || mList.size() < pageSize);
        mAddList = adapter.getData();
        finishRefreshLoad(true);
    }

    @Override
    public void onVisibilityChangedToUser(boolean isVisibleToUser, String from) {
        super.onVisibilityChangedToUser(isVisibleToUser, from);
        isVisibleForPlay = isVisibleToUser;
        if (!isVisibleToUser) {
            stopPlayAndTime();
        } else {
            if (!isLoginStateChanged) {
                if (isInto) {
                    if (mAddList != null && mAddList.size() > mCurrentPosition) {
                        autoPlayVideo(mCurrentPosition);
                    }
                    loadRedBag();
                    showGoods();
                    isInto = false;
                } else {
                    startPlayAndTime();
                }
            } else {
                page = 1;
                loadData();
            }
        }
        showGoods();
    }

    private Timer timer;
    private TimerTask timerTask;

    /**
     * Each message is one counted second. It is handled on the Looper of the thread that created
     * the fragment. The null check skips ticks that arrive after the bound views are gone.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (watchTime < needWatch) {
                watchTime++;
                if (time_progress == null) return;
                time_progress.setProgress(watchTime);
                int leftTime = needWatch - watchTime;
                // The count only rises while below needWatch, so this clamp normally leaves the
                // value unchanged.
                if (leftTime < 0) {
                    leftTime = 0;
                }
                tv_time.setText(leftTime + "s");
                if (waitTimePop != null) {
                    waitTimePop.setLeftTime(needWatch - watchTime);
                }
                // Example: needWatch 30 means the 30th tick stops the timer, shows the claim
                // state, saves 30 for the date and drops queued ticks. If the wait popup has been
                // created at any point, it is dismissed and the packet is claimed without a
                // further tap.
                if (watchTime >= needWatch) {
                    //计时停
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    if (waitTimePop != null) {
                        waitTimePop.dismiss();
                        receiveRedPacket();
                    }
                    time_progress.setVisibility(View.GONE);
                    ll_time.setVisibility(View.VISIBLE);
                    tv_time.setText("点击");
                    tv_prompt.setText("领取红包");
                    AnimateUtil.startShake(iv_red, 100, 5);
                    CartUtil.saveWatchTime(mContext, redBean.date, watchTime);
                    if (handler != null) {
                        handler.removeCallbacksAndMessages(null);
                    }
                }
            }
        }
    };

    /**
     * Pairs with startPlayAndTime and is used both for visibility changes and for VideoPlayEvent.
     */
    private void stopPlayAndTime() {
        JzvdStd.goOnPlayOnPause();
        //计时停
        handleWatchTime();
    }

    /**
     * Resumes playback. loadRedBag restarts the timer through handleRedFromServer when today's
     * packet is still unclaimed.
     */
    private void startPlayAndTime() {
        JzvdStd.goOnPlayOnResume();
        loadRedBag();
        showGoods();
    }

    /**
     * Does nothing before the setting loads. Otherwise it saves the seconds under the setting's
     * date and stops the timer, so a later resume starts from the saved value.
     */
    private void handleWatchTime() {
        if (redBean == null) {
            return;
        }
        CartUtil.saveWatchTime(mContext, redBean.date, watchTime);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * The position is captured with the request, and the reply is applied only if that item is
     * still current.
     */
    private void loadVideoInfo(final int position) {
        HashMap<String, String> params = new HashMap<>();
        params.put("video_id", mAddList.get(position).video_id);
        PostRequest request = NetUtil.postV(getActivity(), "video/video-info", params).tag(this);
        request.execute(new NetStringCallback(getActivity()) {
            @Override
            public void onSuccess(String s, Call call, Response response, boolean isCache) {
                try {
                    JSONObject json = new JSONObject(s);
                    switch (json.optInt("code")) {
                        case 200:
                            JSONObject data = json.optJSONObject("data");
                            Gson gson = new Gson();
                            ShortVideoBean video = gson.fromJson(data.toString(), ShortVideoBean.class);
                            if (position == mCurrentPosition) {
                                updateCurViewElements(video);
                            }
                            break;
                        default:
                            String message = json.optString("message");
                            UiUtil.showToast(getActivity(), message);
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorWithSafe(Call call, Response response, Exception e) {
                UiUtil.showToast(getActivity(), getResources().getString(R.string.net_error));
            }
        });
    }

    private void updateCurViewElements(ShortVideoBean video) {
        // Values from the info request are written to the current item. Replies for other items
        // are dropped by the caller.
        if (mAddList.size() > mCurrentPosition) {
            mAddList.get(mCurrentPosition).goods_info = video.goods_info;
            mAddList.get(mCurrentPosition).like_count = video.like_count;
            mAddList.get(mCurrentPosition).comment_count = video.comment_count;
            mAddList.get(mCurrentPosition).share_count = video.share_count;
            mAddList.get(mCurrentPosition).if_video_like = video.if_video_like;
            // Views are null when the item's holder is not laid out; then only the model fields
            // change.
            TextView tv_like_num = (TextView) adapter.getViewByPosition(mCurrentPosition, R.id.tv_like_num);
            TextView tv_comment_num = (TextView) adapter.getViewByPosition(mCurrentPosition, R.id.tv_comment_num);
            TextView tv_share_num = (TextView) adapter.getViewByPosition(mCurrentPosition, R.id.tv_share_num);
            ImageView iv_like = (ImageView) adapter.getViewByPosition(mCurrentPosition, R.id.iv_like);
            TextView tv_goods_name = (TextView) adapter.getViewByPosition(mCurrentPosition, R.id.tv_goods_name);
            TextView tv_goods_price = (TextView) adapter.getViewByPosition(mCurrentPosition, R.id.tv_goods_price);
            ImageView iv_goods = (ImageView) adapter.getViewByPosition(mCurrentPosition, R.id.iv_goods);
            if (tv_like_num == null || tv_comment_num == null || tv_share_num == null ||
                    iv_like == null || tv_goods_name == null || tv_goods_price == null ||
                    iv_goods == null) {
                return;
            }
            tv_like_num.setText("" + video.like_count);
            tv_comment_num.setText("" + video.comment_count);
            tv_share_num.setText("" + video.share_count);
            iv_like.setImageResource(video.if_video_like ? R.mipmap.v_like_red : R.mipmap.v_like);
            if (video.goods_info != null) {
                tv_goods_name.setText(video.goods_info.goods_name);
                // Example: a goods_price of 19.9 shows as "¥19.9/件".
                tv_goods_price.setText("¥" + video.goods_info.goods_price + "/件");
                EasyGlide.getInstance().showImage(3, video.goods_info.goods_image, iv_goods);
            }
        }
    }

    /**
     * Copies every displayed field of the fetched item onto the current one and rebinds it through
     * setData. The first call also starts playback, then clears isFirst.
     */
    private void updateCurVideo(ShortVideoBean video) {
        if (mAddList.size() - 1 >= mCurrentPosition) {
            ShortVideoBean currentVideo = mAddList.get(mCurrentPosition);
            currentVideo.share_count = video.share_count;
            currentVideo.like_count = video.like_count;
            currentVideo.comment_count = video.comment_count;
            currentVideo.goods_info = video.goods_info;
            currentVideo.store_id = video.store_id;
            currentVideo.is_delete = video.is_delete;
            currentVideo.if_video_like = video.if_video_like;
            currentVideo.create_time = video.create_time;
            currentVideo.music_id = video.music_id;
            currentVideo.music_name = video.music_name;
            currentVideo.title = video.title;
            currentVideo.cover = video.cover;
            adapter.setData(mCurrentPosition, currentVideo);
            if (isFirst) {
                autoPlayVideo(mCurrentPosition);
                isFirst = false;
            }
        }
    }

    /**
     * A failure stops both indicators at once as failed. Success ends the refresh after a 500 ms
     * delay and ends load-more at once.
     */
    private void finishRefreshLoad(boolean success) {
        if (!success) {
            refreshLayout.finishRefresh(false);
            refreshLayout.finishLoadMore(false);
            return;
        }
        refreshLayout.finishRefresh(500);
        refreshLayout.finishLoadMore(true);
    }

    /**
     * Makes the position current and pauses any running player first. A null or deleted item only
     * shows a toast. The player and pause icon come from the bound holder and are null when it is
     * not laid out, so playback is then skipped.
     */
    private void autoPlayVideo(int position) {
        mCurrentPosition = position;
        JzvdStd.goOnPlayOnPause();
        if (mAddList.get(mCurrentPosition) == null || mAddList.get(mCurrentPosition).is_delete == true) {
            UiUtil.showToast(mContext, "当前视频已删除");
            return;
        }
        player = (DouGuoPlayer) adapter.getViewByPosition(position, R.id.player);
        iv_pause = (ImageView) adapter.getViewByPosition(position, R.id.iv_pause);
        if (iv_pause != null && iv_pause.getVisibility() != View.GONE) {
            iv_pause.setVisibility(View.GONE);
        }
        if (player != null) {
            player.startVideoAfterPreloading();
        }
        showGoods();
        if (player == null) {
            return;
        }
        player.setStateListener(new DouGuoPlayer.StateListener() {
            @Override
            public void onStateListener(int state) {
                // Player states 5 and 6 hide the loading line; every other state shows it.
                if (loadingLine == null) return;
                switch (state) {
                    case 6:
                        loadingLine.setVisibility(View.GONE);
                        break;
                    case 5:
                        loadingLine.setVisibility(View.GONE);
                        break;
                    default:
                        loadingLine.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
    }

    @Override
    protected void releaseResource() {
        NetUtil.cancelTag(this);
        JzvdStd.releaseAllVideos();
    }


    @Override
    public void onStop() {
        super.onStop();
        // Downloads are tagged with the context, not the fragment, so they are cancelled here in
        // onStop.
        DownloadUtil.get(mContext).cancelTag(mContext);
    }

    /**
     * Set by LoginEvent and cleared by updateView once a non-empty first page has loaded after the
     * change.
     */
    private boolean isLoginStateChanged = false;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginIn(LoginEvent event) {
        isLoginStateChanged = true;
        if (TextUtils.isEmpty(CartUtil.getSessionId(getActivity()))) {
            ll_red_bag.setVisibility(View.GONE);
        } else {
            loadRedBag();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivePlayerActivity(IntoPlayerActivityMsg msg) {
        isInto = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVPageSelect(VPageSelectmsg msg) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 50);
    }

    /**
     * Follows the same resume and restart rules as onVisibilityChangedToUser, minus the login
     * reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayEvent(VideoPlayEvent videoPlayEvent) {
        if (videoPlayEvent.play) {
            if (isInto) {
                autoPlayVideo(mCurrentPosition);
                loadRedBag();
                showGoods();
                isInto = false;
            } else {
                startPlayAndTime();
            }
        } else {
            stopPlayAndTime();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentEvent(CommentMeassage commentMeassage) {
        if ("fragment".equals(commentMeassage.from)) {
            if (mAddList.get(commentMeassage.position) != null) {
                int comment_num = commentMeassage.comment_num;
                updateCurrentCommentNum(commentMeassage.position, comment_num);
            }
        }
    }

    private void updateCurrentCommentNum(int position, int comment_count) {
        if (mAddList.size() - 1 >= position) {
            ShortVideoBean video = mAddList.get(position);
            mAddList.get(position).comment_count = comment_count;
            TextView tv_comment_num = (TextView) adapter.getViewByPosition(position, R.id.tv_comment_num);
            if (tv_comment_num == null) {
                return;
            }
            tv_comment_num.setText("" + video.comment_count);
        }
    }


    /**
     * Follows the same path as share type 2 in loadShareInfo, without the short delay.
     */
    private void sharePyq() {
        UiUtil.showLoading(mContext);
        Map<String, String> map = new HashMap<>();
        map.put("video_id", mAddList.get(mCurrentPosition).video_id);

        GetRequest request = NetUtil.getV(mContext, "video/share_info", map).tag(this);
        request.execute(new NetStringCallback(mContext) {
            @Override
            public void onSuccess(String s, Call call, Response response, boolean isCache) {
                try {
                    JSONObject json = new JSONObject(s);
                    switch (json.optInt("code")) {
                        case 200:
                            JSONObject data = json.getJSONObject("data");
                            Gson gson = new Gson();
                            ShareVideoInfo info = gson.fromJson(data.toString(), ShareVideoInfo.class);
                            setDataView(info);
                            doShare();
                            break;
                        case 403:
                            UiUtil.hideLoading(mContext);
                            UiUtil.showToast(mContext, json.getString("message"));
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            mContext.startActivity(intent);
                            break;
                        default:
                            UiUtil.hideLoading(mContext);
                            UiUtil.showToast(mContext, json.getString("message"));
                            break;
                    }
                } catch (JSONException e) {
                    UiUtil.hideLoading(mContext);
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorWithSafe(Call call, Response response, Exception e) {
                UiUtil.hideLoading(mContext);
                UiUtil.showToast(mContext, mContext.getString(R.string.net_error));
            }
        });
    }

    /**
     * Decodes the poster background and passes 6 to BlurBitmapUtil as the blur argument.
     */
    private BitmapDrawable initShareBg() {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.share_bg);
        Bitmap blurredBitmap = BlurBitmapUtil.blurBitmap(mContext, bitmap, 6);
        BitmapDrawable drawable = new BitmapDrawable(blurredBitmap);
        return drawable;
    }

    /**
     * A null info only shows a toast. The avatar load continues to setShareInfo whether it
     * succeeds or fails, so a missing avatar falls back to the default icon and does not block
     * sharing.
     */
    private void setDataView(ShareVideoInfo info) {
        if (info == null) {
            UiUtil.showToast(mContext, "分享信息错误，请稍后重试");
            return;
        }
        if (viewHolder == null) {
            viewHolder = new ViewHolder();
        }
        Glide.with(mContext).load(info.member_avatar_url)
                .asBitmap()
                .placeholder(R.mipmap.profile_icon)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        viewHolder.iv_avatar.setImageBitmap(resource);
                        setShareInfo(info);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        viewHolder.iv_avatar.setImageResource(R.mipmap.profile_icon);
                        setShareInfo(info);
                    }
                });
    }

    /**
     * Fills the off-screen poster view. The QR code encodes share_url when it is non-empty, or
     * else the mini-program path with the video id. Example: video_id 123 gives
     * "pages/videoList/videoList?video_id=123". The code is 72 dp square with the app icon in the
     * middle.
     */
    private void setShareInfo(ShareVideoInfo info) {
        //加载失败也照样显示
        viewHolder.tv_nick.setText(info.nickname + "分享作品给你");
        viewHolder.tv_user.setText("@" + info.store_name);
        if (shareBg != null) {
            viewHolder.fl_bg.setBackground(shareBg);
        } else {
            viewHolder.fl_bg.setBackgroundResource(R.mipmap.share_bg);
        }
        String path = "pages/videoList/videoList?video_id=";
        if (mAddList.size() > mCurrentPosition && mAddList.get(mCurrentPosition) != null) {
            path += mAddList.get(mCurrentPosition).video_id;
        }
        String erPath = path;
        if (!TextUtils.isEmpty(info.share_url)) {
            erPath = info.share_url;
        }
        Bitmap logo = BitmapFactory.decodeResource(getResources(), R.mipmap.app_icon);
        viewHolder.iv_code.setImageBitmap(QRUtils.getInstance().createQRCodeAddLogo(erPath,
                DisplayUtil.dip2px(mContext, 72), DisplayUtil.dip2px(mContext, 72), logo));
        // Only after the cover loads, center-cropped with rounded corners, is the whole view drawn
        // at screen size and shared as an image. A failed cover load ends the flow without
        // sharing.
        Glide.with(mContext).load(info.cover)
                .asBitmap()
                .placeholder(R.mipmap.pic_none)
                .error(R.mipmap.pic_none)
                .transform(new CenterCrop(mContext), new GlideRoundTransform(mContext, 20))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        viewHolder.iv_cover.setImageBitmap(resource);
                        Bitmap bmp = BitmapUtil.createBitmap(viewHolder.view, DisplayUtil.displayWidth(mContext),
                                DisplayUtil.displayHeight(mContext));
                        UiUtil.hideLoading(mContext);
                        WxShareUtil.shareWechatMomentsImg(WechatMoments.NAME, bmp);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                    }
                });
    }

    /**
     * The card opens the mini-program path with "&from=share"; the store page under
     * NetUtil.WEB_HOST is passed as the webpage URL. The cover is drawn into a 300 by 240 dp view
     * and compressed. doShare runs at once, without waiting for the cover.
     */
    private void shareWechat(ShareVideoInfo info) {
        String videoId = mAddList.get(mCurrentPosition).video_id;
        String path = "pages/videoList/videoList?video_id=" + videoId + "&from=share";
        String title = mAddList.get(mCurrentPosition).title;
        String webpageUrl = NetUtil.WEB_HOST + "store/" + mAddList.get(mCurrentPosition).store_id;

        View view = LayoutInflater.from(mContext).inflate(R.layout.video_share_mini, null, false);
        ImageView iv_cover = view.findViewById(R.id.iv_cover);
        Glide.with(mContext).load(mAddList.get(mCurrentPosition).cover)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        iv_cover.setImageBitmap(resource);
                        Bitmap bmp = BitmapUtil.createBitmap(view, DisplayUtil.dip2px(mContext, 300f),
                                DisplayUtil.dip2px(mContext, 240f));
                        WxShareUtil.shareMiniProgram(mContext,
                                webpageUrl,
                                path,
                                title,
                                BitmapUtil.bmpCompressToByteArray(bmp, true));

                    }
                });
        doShare();
    }

    /**
     * Asks for storage read and write access through MainActivity. Only when both are granted does
     * the download start; any refusal ends the flow silently. Type 1 saves a watermarked copy, and
     * type 2 opens the cutter screen.
     */
    private void downloadAndShare(final int type, final ShareVideoInfo info) {
        if (getActivity() == null)
            return;
        //下载视频
        ((MainActivity) getActivity()).requestAppPermissionCancelable(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE"}, new String[]{"写入权限", "读取权限"}, new PermissionCheckerUtil.onPermissionCheckListener() {
            @Override
            public void onPermissionAllPassed() {
                downloadVideo(type, info);
            }

            @Override
            public void onPermissionAllRefused(String[] permissions) {
            }

            @Override
            public void onPermissionSomeRefused(String[] refusePermissions, String[] passPermissions) {
            }
        });

    }

    // isLocal代表视频是否已经在存在
    private boolean isLocal = false;

    /**
     * The file name comes from the video URL under the TXUGC folder in external storage. An
     * existing file skips the download and sets isLocal, which changes how the progress bar is
     * split.
     */
    private void downloadVideo(final int type, final ShareVideoInfo shareVideoInfo) {
        final ShortVideoBean videoInfo = mAddList.get(mCurrentPosition);
        rl_progress.setVisibility(View.VISIBLE);
        final File directory = new File(Environment.getExternalStorageDirectory(), "TXUGC");
        File videoFile = new File(directory, DownloadUtil.getNameFromUrl(videoInfo.video_url));
        final String mVideoPath;
        if (videoFile.exists()) {
            isLocal = true;
            TXVideoEditConstants.TXVideoInfo txVideoinfo = TXVideoInfoReader.getInstance().getVideoFileInfo(videoFile.getAbsolutePath());
            mVideoPath = videoFile.getAbsolutePath();
            if (type == 1) {
                addTailWaterMark(txVideoinfo, mVideoPath, type, videoInfo, shareVideoInfo);
            } else {
                preHandleStartCutterActivity(txVideoinfo, mVideoPath, videoInfo, shareVideoInfo);
            }
        } else {
            DownloadUtil.get(mContext).download(videoInfo.video_url, "TXUGC", new DownloadUtil.DownloadListener() {
                @Override
                public void onDownloadSuccess(final String path) {
                    if (getActivity() == null)
                        return;
                    // Download callbacks are moved to the UI thread before touching the editor and
                    // views.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            TXVideoEditConstants.TXVideoInfo info = TXVideoInfoReader.getInstance(mContext).getVideoFileInfo(path);
                            if (type == 1) {
                                addTailWaterMark(info, path, type, videoInfo, shareVideoInfo);
                            } else {
                                preHandleStartCutterActivity(info, path, videoInfo, shareVideoInfo);
                            }
                        }
                    });

                }

                @Override
                public void onDownloading(int progress) {
                    // A download fills the first half of the bar. Example: 60% downloaded shows
                    // 30; processing later fills 50 to 100.
                    if (bar != null && !isLocal) {
                        bar.setProgress(progress / 2);
                    }
                }

                @Override
                public void onDownloadFailed() {
                    if (getActivity() == null)
                        return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            rl_progress.setVisibility(View.GONE);
                            UiUtil.showToast(mContext, "下载失败");
                        }
                    });

                }
            });
        }
    }

    private TXVideoEditer mTXVideoEditer;

    /**
     * Clears the shared TCVideoEditerWrapper, so thumbnails and the editor from an earlier run are
     * not mixed in. It then registers a new editor for the file over its full duration and
     * processes it to collect thumbnails. When processing ends, the share is reported and the
     * cutter screen opens only for return code 0.
     */
    private void preHandleStartCutterActivity(TXVideoEditConstants.TXVideoInfo info, final String mInVideoPath,
                                              final ShortVideoBean videoInfo, final ShareVideoInfo shareInfo) {
        TCVideoEditerWrapper editerWrapper = TCVideoEditerWrapper.getInstance();
        editerWrapper.clear();

        // 初始化
        mTXVideoEditer = new TXVideoEditer(getActivity());
        mTXVideoEditer.setVideoPath(mInVideoPath);
        editerWrapper.setTXVideoInfo(info);
        editerWrapper.setEditer(mTXVideoEditer);

        // 设定裁剪参数
        editerWrapper.setCutterStartTime(0, info.duration);

        TXVideoEditConstants.TXThumbnail thumbnail;

        // 设置预览
        mTXVideoEditer.setVideoProcessListener(new TXVideoEditer.TXVideoProcessListener() {
            @Override
            public void onProcessProgress(float progress) {

                if (bar != null) {
                    if (isLocal) {
                        // Example: progress 0.4 shows 40 for a file already on disk, or 70 after a
                        // download.
                        bar.setProgress((int) (progress * 100));
                    } else {
                        bar.setProgress((int) (progress * 100 / 2) + 50);
                    }
                }

            }

            @Override
            public void onProcessComplete(TXVideoEditConstants.TXGenerateResult result) {
                rl_progress.setVisibility(View.GONE);
                bar.setProgress(0);
                isLocal = false;
                // The share is reported before the result code is checked.
                doShare();
                if (result.retCode == 0) {
                    Intent intent = new Intent(mContext, VideoShareCutterActivity.class);
                    intent.putExtra("key_video_editer_path", mInVideoPath);
                    intent.putExtra("video_info", videoInfo);
                    intent.putExtra("video_share_info", shareInfo);
                    startActivity(intent);
                } else {
                    UiUtil.showToast(mContext, "视频处理错误...");
                }
            }
        });

        // 预览缩略图并保存
        int thumbnailCout = (int) TCVideoEditerWrapper.getInstance().getTXVideoInfo().duration / 1000;
        thumbnail = new TXVideoEditConstants.TXThumbnail();
        thumbnail.count = thumbnailCout; // 缩略图数量
        thumbnail.width = 100;
        thumbnail.height = 100;
        mTXVideoEditer.setThumbnail(thumbnail);
        mTXVideoEditer.setThumbnailListener(new TXVideoEditer.TXThumbnailListener() {
            @Override
            public void onThumbnail(int index, long timeMs, Bitmap bitmap) {
                TCVideoEditerWrapper.getInstance().addThumbnailBitmap(timeMs, bitmap);
            }
        });
        mTXVideoEditer.processVideo();
    }

    /**
     * Leaves early once the fragment is detached. It resets the shared wrapper, applies all
     * watermarks through WaterMarkUtil, and generates a new file at bitrate 1800. A successful
     * result is moved into the gallery by downloadRecord.
     */
    private void addTailWaterMark(TXVideoEditConstants.TXVideoInfo info, String videoPath, int type,
                                  ShortVideoBean videoInfo, ShareVideoInfo shareInfo) {
        if (getActivity() == null || !isAdded()) return;
        TCVideoEditerWrapper editerWrapper = TCVideoEditerWrapper.getInstance();
        editerWrapper.clear();

        // 初始化编辑器
        mTXVideoEditer = new TXVideoEditer(getActivity());
        mTXVideoEditer.setVideoPath(videoPath);
        editerWrapper.setTXVideoInfo(info);
        editerWrapper.setEditer(mTXVideoEditer);

        // 设定裁剪参数
        editerWrapper.setCutterStartTime(0, info.duration);

        //设置水印
        WaterMarkUtil.setAllWaterMark(mContext, videoInfo, info, mTXVideoEditer, shareInfo);

        String mVideoOutputPath = TCEditerUtil.generateVideoPath();
        mTXVideoEditer.setVideoBitrate(1800);
        mTXVideoEditer.generateVideo(2, mVideoOutputPath);
        mTXVideoEditer.setVideoGenerateListener(new TXVideoEditer.TXVideoGenerateListener() {

            @Override
            public void onGenerateProgress(float progress) {
                if (bar != null) {
                    if (isLocal) {
                        bar.setProgress((int) (progress * 100));
                    } else {
                        bar.setProgress((int) (progress * 100 / 2) + 50);
                    }
                }
            }

            @Override
            public void onGenerateComplete(TXVideoEditConstants.TXGenerateResult result) {
                if (result.retCode == 0) {
                    downloadRecord(mVideoOutputPath, info.duration, type);
                } else {
                    rl_progress.setVisibility(View.GONE);
                    bar.setProgress(0);
                    isLocal = false;
                    UiUtil.showToast(mContext, result.descMsg);
                }

                WaterMarkUtil.recycle();
                mTXVideoEditer.setVideoGenerateListener(null);
                mTXVideoEditer.release();
                JzvdStd.goOnPlayOnResume();
            }
        });
    }

    /**
     * MediaStore date columns take seconds, so the millisecond clock is divided by 1000. Example:
     * 5000 ms is stored as 5. SIZE is the file length in bytes.
     */
    private static ContentValues initCommonContentValues(File f) {
        ContentValues values = new ContentValues();

        long currentTimeMillis = System.currentTimeMillis();

        values.put(MediaStore.MediaColumns.TITLE, f.getName());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, f.getName());
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, currentTimeMillis / 1000);
        values.put(MediaStore.MediaColumns.DATE_ADDED, currentTimeMillis / 1000);
        values.put(MediaStore.MediaColumns.DATA, f.getAbsolutePath());
        values.put(MediaStore.MediaColumns.SIZE, f.length());
        return values;
    }

    /**
     * 保存到系统
     *
     * @param mVideoPath
     * @param duration
     */
    private void downloadRecord(String mVideoPath, long duration, final int type) {
        // Does nothing when the generated file is absent. renameTo moves the file into the public
        // DCIM folder under the same name and returns false when it cannot, which is turned into
        // an exception. The new path is then registered as an mp4 with its duration, and
        // DATE_TAKEN is in milliseconds.
        File file = new File(mVideoPath);
        if (file.exists()) {
            boolean saved = false;
            try {
                //可以修改名
                File newFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                        .getAbsolutePath() + File.separator + file.getName());
                if (!file.renameTo(newFile)) {
                    throw new IOException("rename failed");
                }
                String newPath = newFile.getAbsolutePath();
                ContentValues values = initCommonContentValues(newFile);
                values.put(MediaStore.Video.Media.DATE_TAKEN, System
                        .currentTimeMillis());
                values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
                values.put(MediaStore.Video.Media.DURATION, duration);
                mContext.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                saved = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The progress overlay is reset even if moving or registering the file threw. Only a
            // local save (type 1) shows a toast with the result.
            rl_progress.setVisibility(View.GONE);
            bar.setProgress(0);
            isLocal = false;
            if (type == 1) {
                UiUtil.showToast(mContext, saved ? "下载完成" : "下载失败");
            }
        }
    }

    /**
     * The block callback removes every item from the same store; the less callback removes only
     * the one item.
     */
    public MoreHandlePop initReportPopup(final ShortVideoBean videoInfo) {
        final MoreHandlePop popup = new MoreHandlePop(getActivity(), videoInfo.video_id, videoInfo.store_id, mCurrentPosition);
        popup.setCallBack(new MoreHandlePop.Callback() {
            @Override
            public void blockSucess(int position) {
                //拉黑后跳转至别人视频
                if(mAddList == null || mAddList.isEmpty() || position >= mAddList.size())return;
                removeAuthorVideo(position);

            }

            @Override
            public void less(final int position) {
                //减少看到此类视频
                if(mAddList == null || mAddList.isEmpty() || position >= mAddList.size())return;
                // Only the one video is removed. The item that slides into the same position, or
                // the new last item, is then played after a 50 ms layout delay.
                adapter.remove(position);
                if(!mAddList.isEmpty()) {
                    final int nextPosition = Math.min(position, mAddList.size() - 1);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            autoPlayVideo(nextPosition);
                            loadVideoInfo(nextPosition);
                        }
                    }, 50);
                }
            }
        });
        return popup;
    }

    /**
     * Picks the next item to play, scanning forward for the first item from a different store,
     * then backward from the blocked position. Every item from the blocked store is then filtered
     * out, and the picked item is found by identity in the new list. Example: stores A, B, B, C
     * with index 1 blocked pick C, leaving A, C and playing index 1.
     */
    private void removeAuthorVideo(int position) {
        // A one-item list is simply emptied and the empty view shown.
        if(mAddList.size() == 1){
            adapter.remove(position);
            rl_empty.setVisibility(View.VISIBLE);
            rv.setVisibility(View.GONE);
            refreshLayout.setEnableLoadMore(false);
            return;
        }

        ShortVideoBean video = mAddList.get(position);

        int index = 0;
        ShortVideoBean afterSkipVideo = null;
        for (int i = position + 1; i < mAddList.size(); i++) {
            if (!mAddList.get(i).store_id.equals(video.store_id)) {
                afterSkipVideo = mAddList.get(i);
                break;
            }
        }
        if (afterSkipVideo == null) {
            for (int i = position; i >= 0; i--) {
                if (!mAddList.get(i).store_id.equals(video.store_id)) {
                    afterSkipVideo = mAddList.get(i);
                    break;
                }
            }
        }
        if (afterSkipVideo != null) {
            final  List<ShortVideoBean> noBlockedList = new ArrayList<>();
            for (int i = 0; i < mAddList.size(); i++) {
                if (!mAddList.get(i).store_id.equals(video.store_id)) {
                    noBlockedList.add(mAddList.get(i));
                }
            }
            mAddList = noBlockedList;
            int finalNewCurPos = 0;
            for (int i = 0; i < mAddList.size(); i++) {
                if (afterSkipVideo == mAddList.get(i)) {
                    index = i;
                    finalNewCurPos = i;
                    break;
                }
            }
            // setNewData keeps mAddList and the adapter on the same list again.
            adapter.setNewData(mAddList);
            rv.scrollToPosition(index);

            if(!mAddList.isEmpty()) {
                final int finalNewCurPos1 = finalNewCurPos;
                // The 50 ms delay lets the RecyclerView bind the new data, so autoPlayVideo can
                // find the player view.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        autoPlayVideo(finalNewCurPos1);
                        loadVideoInfo(finalNewCurPos1);
                    }
                }, 50);
            }
        } else {
            // Reached when every item belongs to the blocked store.
            mAddList.clear();
            rl_empty.setVisibility(View.VISIBLE);
            rv.setVisibility(View.GONE);
            refreshLayout.setEnableLoadMore(false);
        }
    }

    /**
     * A long press on any item reports the current item, not the pressed one.
     */
    private void showReportPop() {
        ShortVideoBean video = mAddList.get(mCurrentPosition);
        if (video == null || getActivity() == null) return;
        XPopup.get(getActivity())
                .hasShadowBg(true)
                .asCustom(initReportPopup(video))
                .show();
    }

    /**
     * An off-screen poster layout inflated without a parent. It is drawn to a bitmap by
     * BitmapUtil.createBitmap and never attached to the screen. It is created once in
     * onActivityCreated, or on demand in setDataView.
     */
    class ViewHolder {
        public FrameLayout fl_bg;
        public View view;
        public ImageView iv_avatar, iv_cover, iv_code;
        public TextView tv_nick, tv_user;

        public ViewHolder() {
            view = LayoutInflater.from(mContext).inflate(R.layout.share_video_view, null, false);
            fl_bg = view.findViewById(R.id.fl_bg);
            iv_avatar = view.findViewById(R.id.iv_avatar);
            iv_cover = view.findViewById(R.id.iv_cover);
            iv_code = view.findViewById(R.id.iv_code);
            tv_nick = view.findViewById(R.id.tv_nick);
            tv_user = view.findViewById(R.id.tv_user);
        }
    }

    /**
     * Jumps to the first item and starts a refresh, whose onRefresh reloads page 1.
     */
    public void scrollTop() {
        if (rv != null) {
            rv.scrollToPosition(0);
            refreshLayout.autoRefresh();
        }
    }


    private void setListener() {
        refreshLayout.setOnMultiPurposeListener(new OnMultiPurposeListener() {
            @Override
            public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {
                // Fades the parent's tabs as the header is pulled. Example: percent 0.3 sets alpha
                // 0.7.
                if (getParentFragment() != null) {
                    ((VideoFragment) getParentFragment()).setTabAlpha(1 - percent);
                }
            }

            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Sets a 25000 ms fallback finish marked as failed, so the indicator stops even
                // without a reply. finishRefreshLoad normally ends it sooner.
                refreshlayout.finishLoadMore(25000, false, false);
                page++;
                loadData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                refreshlayout.finishRefresh(25000, false, false);

                page = 1;
                loadData();
            }

            @Override
            public void onHeaderReleased(RefreshHeader header, int headerHeight, int extendHeight) {

            }

            @Override
            public void onHeaderStartAnimator(RefreshHeader header, int headerHeight, int extendHeight) {

            }

            @Override
            public void onHeaderFinish(RefreshHeader header, boolean success) {

            }

            @Override
            public void onFooterMoving(RefreshFooter footer, boolean isDragging, float percent, int offset, int footerHeight, int extendHeight) {

            }

            @Override
            public void onFooterReleased(RefreshFooter footer, int footerHeight, int extendHeight) {

            }

            @Override
            public void onFooterStartAnimator(RefreshFooter footer, int footerHeight, int extendHeight) {

            }

            @Override
            public void onFooterFinish(RefreshFooter footer, boolean success) {

            }

            @Override
            public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {

            }
        });
    }

    /**
     * Cancels any earlier timer so only one counts at a time. The TimerTask runs on the Timer's
     * own thread, so it only sends a message and the Handler updates the views. The first tick
     * fires at once, then one every 1000 ms.
     */
    private void startCountTime() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask = null;
        }
        timerTask = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 0;
                handler.sendMessage(message);
            }
        };
        timer = new Timer();
        timer.schedule(timerTask, 0, 1000);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Starts the red packet request on attach; handleRedFromServer applies the result when it
        // arrives.
        loadRedBag();
    }

}
