/*
 * Shows short videos full-screen, one per vertical page, starting from the list and position
 * passed in the Intent, and pulls further pages from the server as the user nears the end.
 * getDataFromPre fills mList and mAddList before setContentView, initView, setAdapter and
 * setListener, because those read the extras. After that, ViewPagerLayoutManager callbacks call
 * play(), which starts the player at mCurrentPosition and refreshes that item's counts through
 * loadVideoInfo. mAddList is the list every position-based handler indexes with mCurrentPosition;
 * after a page load it becomes the adapter's own data list, so indexes match rows. Sharing first
 * fetches share info, then a SHARE_* code sends the flow to a Moments image card, a mini-program
 * card, or a download that goes through TXVideoEditer, either to add watermarks and save to DCIM
 * or to open the cutter screen.
 */
package com.solveza.cxy.activity;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.OrientationHelper;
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
import com.solveza.cxy.adapter.HomeVideoAdapter;
import com.solveza.cxy.bean.ShareVideoInfo;
import com.solveza.cxy.bean.ShortVideoBean;
import com.solveza.cxy.util.AnimateUtil;
import com.solveza.cxy.util.BitmapUtil;
import com.solveza.cxy.util.BlurBitmapUtil;
import com.solveza.cxy.util.CartUtil;
import com.solveza.cxy.util.DisplayUtil;
import com.solveza.cxy.util.DownloadUtil;
import com.solveza.cxy.util.FileUtils;
import com.solveza.cxy.util.PermissionCheckerUtil;
import com.solveza.cxy.util.UiUtil;
import com.solveza.cxy.util.WxShareUtil;
import com.solveza.cxy.util.glide.EasyGlide;
import com.solveza.cxy.util.glide.GlideRoundTransform;
import com.solveza.cxy.util.netutil.NetStringCallback;
import com.solveza.cxy.util.netutil.NetUtil;
import com.solveza.cxy.video.comment.CommentPopup;
import com.solveza.cxy.video.comment.EditTextVideoPopup;
import com.solveza.cxy.video.editter.TCEditerUtil;
import com.solveza.cxy.video.editter.TCVideoEditerWrapper;
import com.solveza.cxy.video.editter.VideoShareCutterActivity;
import com.solveza.cxy.video.editter.WaterMarkUtil;
import com.solveza.cxy.video.event.CommentMeassage;
import com.solveza.cxy.video.event.IntoPlayerActivityMsg;
import com.solveza.cxy.video.event.LikeVideoMessage;
import com.solveza.cxy.video.layoutmanager.OnViewPagerListener;
import com.solveza.cxy.video.layoutmanager.ViewPagerLayoutManager;
import com.solveza.cxy.video.main.DouGuoPlayer;
import com.solveza.cxy.video.pop.MoreHandlePop;
import com.solveza.cxy.video.pop.SharePopup;
import com.solveza.cxy.view.ShareVideoViewHolder;
import com.solveza.cxy.view.SmartVideoHeaderRefreshView;
import com.solveza.cxy.view.widget.LoadingLine;
import com.solveza.cxy.view.xpopup.XPopup;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditer;
import com.tencent.ugc.TXVideoInfoReader;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 列表点播界面
 */
public class VodPlayerListActivity extends BaseActivity {
    /**
     * ButterKnife-bound views from activity_vod_player_list; initView, the first method to touch
     * them, runs after setContentView in onCreate.
     */
    @BindView(R.id.rv)
    RecyclerView rv;

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.rl_empty)
    RelativeLayout rl_empty;
    /**
     * A read-only progress display for download plus processing: with a download, the download
     * fills 0 to 50 and processing fills 50 to 100; when the file already exists, processing alone
     * fills 0 to 100.
     */
    @BindView(R.id.progress_bar)
    SeekBar bar;
    @BindView(R.id.rl_progress)
    RelativeLayout rl_progress;
    @BindView(R.id.loadingLine)
    LoadingLine loadingLine;

    /**
     * Server page counter. It starts from the Intent's "page_num" (0 if absent), is reset to 1 on
     * pull-to-refresh and increased before each load-more, and is stepped back by one when a load
     * fails while it is above 1.
     */
    private int page = 1;
    /**
     * Sent as page_size; a later page that returns fewer than this many items marks the list as
     * having no more data.
     */
    private int pageSize = 100;

    private HomeVideoAdapter adapter;
    /**
     * Holds the Intent list at first and is handed to the adapter in setAdapter; each successful
     * load then replaces it with just the newly fetched page, which updateView merges into the
     * adapter.
     */
    private List<ShortVideoBean> mList;
    /**
     * The list that click, like, share and comment handlers index. It starts as a separate
     * ArrayList holding the same bean objects as mList, so field edits on a bean show through
     * both. updateView later points it at adapter.getData(), and removeAuthorVideo replaces it
     * with a filtered list.
     */
    private List<ShortVideoBean> mAddList;
    private ViewPagerLayoutManager layoutManager;
    private DouGuoPlayer player;
    /**
     * Index of the page being played; it comes from the Intent extra "position" and is updated by
     * onPageSelected and autoPlayVideo.
     */
    private int mCurrentPosition = 0;

    /**
     * The Intent's "page" extra; "vcenter" makes loadData ask for the liked-videos list, and any
     * other value asks for the videos of store_id.
     */
    private String from;
    private ImageView iv_pause;
    private String store_id = "";
    /**
     * When non-empty, refresh and load-more are turned off, onPageSelected skips paging, and
     * play() opens the comment panel of each video it starts.
     */
    private String notice_id;
    /**
     * Blocks a second like request while one is pending; it is cleared on network error, on a
     * non-200 reply, and in updateCurrentVideoLike.
     */
    private boolean likeing = false;
    /**
     * True only until the first onInitComplete has played, so only that first start is delayed by
     * 50 ms.
     */
    private boolean isFirst = true;
    /**
     * Blurred share-card background, built on the first showShareWindow and reused by setShareInfo
     * for every later card.
     */
    private BitmapDrawable shareBg;
    /**
     * Share card layout that is never attached to the window; setShareInfo fills it and renders it
     * to a bitmap.
     */
    private ShareVideoViewHolder viewHolder;

    /**
     * Editor of the current download-and-share job; replaced on each job and cancelled by onPause
     * through stopGenerate.
     */
    private TXVideoEditer mTXVideoEditer;
    /**
     * Set when the video file was already on disk, so there is no download phase and processing
     * progress spans the whole bar; it is reset when processing ends.
     */
    private boolean isLocal = false;

    /**
     * Called on the main thread; only messages whose from is "activity" (the tag initCommentPopup
     * gives CommentPopup) update the comment count at the message's position.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentEvent(CommentMeassage meassage) {
        if ("activity".equals(meassage.from)) {
            if (mAddList.get(meassage.position) != null) {
                updateCurrentCommentNum(meassage.position, meassage.comment_num);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters: EventBus is registered before anything is posted, and the
        // Intent is read before initView and setAdapter use notice_id, mList and mCurrentPosition.
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lays content under the status and navigation bars and hides both, with sticky
            // immersive mode so a swipe shows them only briefly.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        isFirst = true;
        EventBus.getDefault().register(this);
        getDataFromPre();
        setContentView(R.layout.activity_vod_player_list);
        initView();
        setAdapter();
        setListener();
        // Announces that this player screen has opened, for any EventBus subscriber listening for
        // IntoPlayerActivityMsg.
        EventBus.getDefault().post(new IntoPlayerActivityMsg());
    }

    /**
     * Applies the same immersive flags again whenever the window regains focus, for example after
     * a popup closes.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    private void getDataFromPre() {
        mAddList = new ArrayList<>();
        Intent intent = getIntent();
        // The list arrives as a Serializable extra and is cast without checks; mAddList copies it,
        // so the adapter list and mAddList are separate lists until updateView runs.
        mList = (List<ShortVideoBean>) intent.getSerializableExtra("list");
        mAddList.addAll(mList);
        mCurrentPosition = intent.getIntExtra("position", 0);
        from = intent.getStringExtra("page");
        store_id = intent.getStringExtra("store_id");
        // With the default 0, the first load-more asks for page 1; if the caller passes 2, the
        // next load-more asks for page 3.
        page = intent.getIntExtra("page_num", 0);
        notice_id = intent.getStringExtra("notice_id");

    }

    @OnClick({R.id.iv_back, R.id.ll_bottom, R.id.iv_pause})
    public void onClick(View view) {
        // Back releases every Jzvd player before finishing so playback stops with the screen, and
        // the bottom bar opens the comment input.
        switch (view.getId()) {
            case R.id.iv_back:
                JzvdStd.releaseAllVideos();
                finish();
                break;
            case R.id.ll_bottom:
                showEditPop();
                break;
        }
    }

    /**
     * The progress area starts hidden, and the seek bar is disabled for touch and focus so it only
     * shows progress.
     */
    private void initView() {
        rl_progress.setVisibility(View.GONE);
        bar.setEnabled(false);
        bar.setClickable(false);
        bar.setFocusable(false);
        bar.setProgress(0);

        // A screen opened from a notice shows a fixed list, so pull gestures are off; otherwise
        // load-more may trigger even when the items do not fill the screen, and the custom header
        // does not push the video down while refreshing.
        if (!TextUtils.isEmpty(notice_id)) {
            refreshLayout.setEnableLoadMore(false);
            refreshLayout.setEnableRefresh(false);
        } else {
            refreshLayout.setEnableLoadMoreWhenContentNotFull(true);
            SmartVideoHeaderRefreshView classicsHeader = new SmartVideoHeaderRefreshView(mContext);
            refreshLayout.setRefreshHeader(classicsHeader);
            refreshLayout.setEnableHeaderTranslationContent(false);
        }

        if (viewHolder == null) {
            viewHolder = new ShareVideoViewHolder(mContext);
        }
    }

    /**
     * Opens the comment input with the keyboard raised and without a dimmed background.
     */
    private void showEditPop() {
        XPopup.get(mContext).autoOpenSoftInput(true)
            .hasShadowBg(false)
            .asCustom(initEditPopup())
            .show();
    }

    private EditTextVideoPopup initEditPopup() {
        // Only the posted text is used: onPushComment passes it to addFirstComments and ignores
        // typePage and hasSynced.
        EditTextVideoPopup editTextPopup = new EditTextVideoPopup(mContext, 1, "", false);
        editTextPopup.setCallback(new EditTextVideoPopup.Callback() {
            @Override
            public void onPushComment(int typePage, String content, boolean hasSynced) {
                addFirstComments(content);
            }
        });
        return editTextPopup;
    }

    private void setAdapter() {
        // The adapter shows mList rows; ViewPagerLayoutManager pages the RecyclerView one full
        // item at a time and reports page changes to the listener below.
        adapter = new HomeVideoAdapter(R.layout.item_home_video, mList);

        layoutManager = new ViewPagerLayoutManager(mContext, OrientationHelper.VERTICAL);
        rv.setLayoutManager(layoutManager);

        adapter.bindToRecyclerView(rv);
        rv.setAdapter(adapter);
        layoutManager.setOnViewPagerListener(new OnViewPagerListener() {
            @Override
            public void onInitComplete() {
                // 延迟播放
                if (isFirst) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            play();
                            isFirst = false;
                        }
                    }, 50);
                } else {
                    play();
                }
            }

            @Override
            public void onPageSelected(int position, boolean isBottom) {
                if (mCurrentPosition == position) {
                    return;
                }
                mCurrentPosition = position;
                play();
                if (TextUtils.isEmpty(notice_id)) {
                    // 处理上拉加载
                    if (position == mAddList.size() - 2 || position == mAddList.size() - 1) {
                        page += 1;
                        loadData();
                    }
                }
            }

            @Override
            public void onPageRelease(boolean isNext, int position) {
            }
        });

        // Jumps to the Intent's starting item; position 0 is already shown.
        if (mCurrentPosition != 0) {
            rv.scrollToPosition(mCurrentPosition);
        }

        // Routes taps inside a row. Comment and like need a non-empty session id and open login
        // otherwise; the shop icon and the same-goods banner both open goods detail, and the close
        // icon swaps the banner for the shop icon.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.iv_shop:
                        goGoodsDetail(adapter, view, position);
                        break;
                    case R.id.iv_goods_close:
                        showShopIcon(adapter, view, position);
                        break;
                    case R.id.ll_store:
                        goStoreDetail(adapter, view, position);
                        break;
                    case R.id.ll_comment:
                        if (TextUtils.isEmpty(CartUtil.getSessionId(mContext))) {
                            startLogin();
                        } else {
                            showCommentPop();
                        }
                        break;
                    case R.id.ll_share:
                        showShareWindow();
                        break;
                    case R.id.ll_like:
                        if (TextUtils.isEmpty(CartUtil.getSessionId(mContext))) {
                            startLogin();
                        } else {
                            likeOrNot(adapter, view, position);
                        }
                        break;
                    case R.id.ll_same_goods:
                        goGoodsDetail(adapter, view, position);
                        break;
                }
            }
        });
    }

    private void setListener() {
        // Each gesture first schedules a failed finish after 25000 ms as a fallback, then calls
        // loadData, whose callbacks normally end the animation sooner through finishRefreshLoad.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshLayout.finishLoadMore(25000, false, false);
                page += 1;
                loadData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshLayout.finishRefresh(25000, false, false);
                page = 1;
                loadData();
            }
        });
    }

    /**
     * 开始播放
     */
    private void play() {
        // Starts the player at the current row, then asks the server for that video's current
        // counts and goods.
        autoPlayVideo(mCurrentPosition);
        loadVideoInfo(mCurrentPosition);
        // In notice mode, a deleted or missing video only gets a toast; otherwise a click on the
        // row's comment button is simulated so the comment panel opens as it would from a real
        // tap.
        if (!TextUtils.isEmpty(notice_id)) {
            if (mAddList.get(mCurrentPosition) == null || mAddList.get(mCurrentPosition).is_delete) {
                UiUtil.showToast(mContext, "当前视频已删除");
            } else {
                LinearLayout ll_comment = (LinearLayout) adapter.getViewByPosition(mCurrentPosition, R.id.ll_comment);
                if (ll_comment != null) {
                    ll_comment.performClick();
                }
            }
        }
    }

    /**
     * Opens the shop page of the tapped item's store, only when the position is inside mAddList.
     */
    private void goStoreDetail(BaseQuickAdapter adapter, View view, int position) {
        if (mAddList.size() > position) {
            ShopNewActivity.startActivity(mContext, mAddList.get(position).store_id);
        }
    }

    /**
     * The popup is shown first; the blurred background is built once and kept, so it is ready when
     * setShareInfo renders the card.
     */
    private void showShareWindow() {
        XPopup.get(mContext)
            .asCustom(initSharePopup())
            .show();
        if (shareBg == null) {
            shareBg = initShareBg();
        }

    }

    private SharePopup initSharePopup() {
        // The bean is taken when the popup is created; the share callbacks below read the current
        // position again when they run.
        ShortVideoBean videoBean = mAddList.get(mCurrentPosition);
        SharePopup sharePopup = new SharePopup(mContext, videoBean);

        sharePopup.setCallback(new SharePopup.Callback() {
            @Override
            public void shareWX(String name) {
                // shareWX with the Moments name becomes SHARE_WX (image card to Moments), and any
                // other name becomes SHARE_WX_FRIEND (mini-program card).
                if (WechatMoments.NAME.equals(name)) {
                    loadShareInfo(SHARE_WX);
                } else {
                    loadShareInfo(SHARE_WX_FRIEND);
                }
            }

            @Override
            public void onekeyShareWechatMoments() {
                loadShareInfo(SHARE_PYQ);
            }

            @Override
            public void downloadLocal() {
                loadShareInfo(SHARE_LOCAL);
            }
        });

        return sharePopup;
    }

    /**
     * Fetches share info for the current video and then chooses a flow by sharType. The loading
     * indicator stays up only for SHARE_WX, where setShareInfo hides it after the card is
     * rendered; the other types hide it here.
     */
    private void loadShareInfo(int sharType) {
        UiUtil.showLoading(mContext);
        Map<String, String> data = new HashMap<>();
        data.put("video_id", mAddList.get(mCurrentPosition).video_id);
        GetRequest request = NetUtil.getV(mContext, "video/share_info", data).tag(VodPlayerListActivity.this);
        request.execute(new NetStringCallback(mContext) {
            @Override
            public void onSuccess(String s, Call call, Response response, boolean isFromCache) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        ShareVideoInfo shareInfo = new Gson().fromJson(data.toString(), ShareVideoInfo.class);
                        if (SHARE_WX != sharType) {
                            UiUtil.hideLoading(mContext);
                        }
                        if (SHARE_WX == sharType) {
                            setDataView(shareInfo);
                            doShare();
                        } else if (SHARE_PYQ == sharType) {
                            // SHARE_PYQ passes SHARE_WX down, which downloadVideo treats as the
                            // cutter path; SHARE_LOCAL pauses playback and passes SHARE_PYQ, which
                            // means watermark and save to DCIM.
                            downloadAndShare(SHARE_WX, shareInfo);
                        } else if (SHARE_WX_FRIEND == sharType) {
                            shareWechat(shareInfo);
                        } else if (SHARE_LOCAL == sharType) {
                            JzvdStd.goOnPlayOnPause();
                            downloadAndShare(SHARE_PYQ, shareInfo);
                        }

                    } else if (code == NetStringCallback.CODE_SID_INVALID) {
                        UiUtil.hideLoading(mContext);
                        UiUtil.showToast(mContext, jsonObject.getString("message"));

                        Intent intent = new Intent(mContext, LoginActivity.class);
                        mContext.startActivity(intent);
                    } else {
                        UiUtil.hideLoading(mContext);
                        UiUtil.showToast(mContext, jsonObject.getString("message"));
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
     * Works on mAddList at mCurrentPosition, not on the tapped position, and sends the opposite of
     * the stored state: a liked video sends is_like "0", an unliked one "1".
     */
    private void likeOrNot(BaseQuickAdapter adapter, View view, int position) {
        if (likeing) {
            return;
        }
        likeing = true;
        HashMap<String, String> data = new HashMap<>();
        data.put("video_id", mAddList.get(mCurrentPosition).video_id);
        if (mAddList.get(mCurrentPosition).if_video_like) {
            data.put("is_like", "0");
        } else {
            data.put("is_like", "1");
        }
        PostRequest request = NetUtil.postV(mContext, "like/do-like", data).tag(mContext);
        request.execute(new NetStringCallback(mContext) {
            @Override
            public void onSuccess(String s, Call call, Response response, boolean isFromCache) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        String is_like = data.optString("is_like");
                        int like_count = data.optInt("like_count");
                        // The local count is moved by one according to the is_like the server
                        // returns, and LikeVideoMessage is posted so other screens can refresh.
                        updateCurrentVideoLike(is_like);
                        EventBus.getDefault().post(new LikeVideoMessage());
                    } else {

                        String message = jsonObject.optString("message");
                        UiUtil.showToast(mContext, message);
                        likeing = false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorWithSafe(Call call, Response response, Exception e) {
                UiUtil.showToast(mContext, getResources().getString(R.string.net_error));
                likeing = false;
            }
        });
    }

    /**
     * Updates the bean and the row views. Example: like_count 7 with is_like "1" shows 8 and the
     * red heart; with "0" it shows 6 and the plain heart. likeing is cleared whether or not the
     * row views are found.
     */
    private void updateCurrentVideoLike(String is_like) {
        if (mAddList.size() - 1 >= mCurrentPosition) {
            ShortVideoBean shortVideoBean = mAddList.get(mCurrentPosition);
            ShortVideoBean shortVideoBean1 = mAddList.get(mCurrentPosition);
            int like_count = "1".equals(is_like) ? shortVideoBean.like_count + 1 : shortVideoBean.like_count - 1;
            shortVideoBean.like_count = like_count;
            shortVideoBean1.like_count = like_count;
            mAddList.get(mCurrentPosition).if_video_like = "1".equals(is_like);
            TextView tv_like_num = (TextView) adapter.getViewByPosition(mCurrentPosition, R.id.tv_like_num);
            ImageView iv_like = (ImageView) adapter.getViewByPosition(mCurrentPosition, R.id.iv_like);
            if (tv_like_num == null || iv_like == null) {
                likeing = false;
                return;
            }
            tv_like_num.setText(shortVideoBean.like_count + "");
            iv_like.setImageResource("1".equals(is_like) ? R.mipmap.v_like_red : R.mipmap.v_like);
            likeing = false;
        }
    }

    /**
     * Does nothing when the item has no goods_info; sends this class's simple name as "page"
     * together with the goods_id.
     */
    private void goGoodsDetail(BaseQuickAdapter adapter, View view, int position) {
        if (mAddList.size() > position && mAddList.get(position).goods_info != null) {
            int goods_id = mAddList.get(position).goods_info.goods_id;
            Intent intent = new Intent(mContext, GoodsDetailActivity.class);
            intent.putExtra("page", getClass().getSimpleName());
            intent.putExtra("goods_id", goods_id);
            startActivity(intent);
        }
    }

    /**
     * Makes the shop icon visible, then over 300 ms slides the goods banner out to the right
     * screen edge and slides the icon in from that edge to its own x.
     */
    private void showShopIcon(BaseQuickAdapter adapter, View view, int position) {
        View ll_same_goods = adapter.getViewByPosition(position, R.id.ll_same_goods);
        View iv_shop = adapter.getViewByPosition(position, R.id.iv_shop);
        if (iv_shop == null || ll_same_goods == null) {
            return;
        }
        iv_shop.setVisibility(View.VISIBLE);
        AnimateUtil.slideOut(ll_same_goods, 300, ll_same_goods.getX(), DisplayUtil.displayWidth(mContext));
        AnimateUtil.slideIn(iv_shop, 300, DisplayUtil.displayWidth(mContext), iv_shop.getX());
    }

    /**
     * The reverse of showShopIcon for the current row. It returns early when the banner is already
     * visible, so the repeated calls from autoPlayVideo and onResume do not animate again.
     */
    private void showGoods() {
        View ll_same_goods = adapter.getViewByPosition(mCurrentPosition, R.id.ll_same_goods);
        View iv_shop = adapter.getViewByPosition(mCurrentPosition, R.id.iv_shop);
        if (iv_shop == null || ll_same_goods == null) {
            return;
        }
        if (ll_same_goods.getVisibility() == View.VISIBLE) {
            return;
        }
        ll_same_goods.setVisibility(View.VISIBLE);
        AnimateUtil.slideOut(iv_shop, 300, iv_shop.getX(), DisplayUtil.displayWidth(mContext));
        AnimateUtil.slideIn(ll_same_goods, 300, DisplayUtil.displayWidth(mContext), ll_same_goods.getX());
    }

    /**
     * Opens the report and block popup for the current video over a dimmed background; a null bean
     * opens nothing.
     */
    private void showReportPop() {
        ShortVideoBean videoBean = mAddList.get(mCurrentPosition);
        if (videoBean == null) {
            return;
        }
        XPopup.get(mContext)
            .hasShadowBg(true)
            .asCustom(initReportPopup(videoBean))
            .show();
    }

    private void showCommentPop() {
        // The comment popup is not moved up when the keyboard appears.
        XPopup.get(mContext)
            .hasShadowBg(false).moveUpToKeyboard(false)
            .asCustom(initCommentPopup())
            .show();
    }

    public CommentPopup initCommentPopup() {
        // Passes the live mAddList and the tag "activity", which onCommentEvent checks before
        // accepting a count update.
        CommentPopup commentPopup = new CommentPopup(mContext, mCurrentPosition, mAddList, "activity", notice_id);
        return commentPopup;
    }

    private void loadData() {
        // Without a network the refresh or load-more animation is ended as failed right away, and a
        // next page is asked for again on the next load-more.
        if (!NetUtil.isConnect(mContext)) {
            UiUtil.showToast(mContext, getString(R.string.net_disconnect));
            finishRefreshLoad(false);
            if (page > 1) page--;
            return;
        }
        // The liked-videos request sends only page and page_size; the store request also sends
        // store_id.
        Map<String, String> data = new HashMap<>();
        data.put("page", "" + page);
        data.put("page_size", "" + pageSize);

        String url;
        if ("vcenter".equals(from)) {
            url = "user/likes-videos-list";
        } else {
            data.put("store_id", store_id);
            url = "video/store-video";
        }
        GetRequest request = NetUtil.getV(mContext, url, data).tag(mContext);
        request.execute(new NetStringCallback(mContext) {
            @Override
            public void onSuccess(String s, Call call, Response response, boolean isFromCache) {
                // The refresh or load-more animation is ended as a success before the reply is
                // parsed; replies with a code other than 200 leave the list unchanged.
                finishRefreshLoad(true);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        if (null != data) {
                            JSONArray list = data.optJSONArray("list");
                            Gson gson = new Gson();
                            Type listType = new TypeToken<List<ShortVideoBean>>() {
                            }.getType();
                            // Replaces mList with only this page; updateView decides whether it
                            // replaces or extends the adapter data.
                            mList = gson.fromJson(list.toString(), listType);
                            updateView();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that cannot be parsed is treated as a failed load and steps page
                    // back, so the same page is asked for again.
                    finishRefreshLoad(false);
                    if (page > 1) page--;
                }
            }

            @Override
            public void onErrorWithSafe(Call call, Response response, Exception e) {
                UiUtil.showToast(mContext, getResources().getString(R.string.net_error));
                finishRefreshLoad(false);
                if (page > 1) page--;
            }
        });
    }

    /**
     * Page 1 replaces the adapter data; later pages are appended, and a short page turns off
     * load-more, e.g. page 3 returning 40 items when pageSize is 100. mAddList then points at the
     * adapter's list so indexes match rows.
     */
    private void updateView() {
        if (page == 1) {
            adapter.setNewData(mList);
        } else {
            adapter.addData(mList);
            refreshLayout.setNoMoreData(mList.size() < pageSize);
        }
        mAddList = adapter.getData();
        finishRefreshLoad(true);
    }

    /**
     * Share flow selectors passed through loadShareInfo, downloadAndShare and downloadVideo.
     * Inside downloadVideo and downloadRecord, SHARE_PYQ means watermark and save, and any other
     * value means the cutter path.
     */
    private static final int SHARE_WX = 2;
    private static final int SHARE_WX_FRIEND = 3;
    private static final int SHARE_PYQ = 1;
    private static final int SHARE_LOCAL = 4;
    /**
     * 分享到朋友圈
     */
    private void sharePyq() {
        // Makes the same share_info request as loadShareInfo but always renders the Moments image
        // card and counts the share; on success the indicator is hidden by setShareInfo.
        UiUtil.showLoading(mContext);
        Map<String, String> data = new HashMap<>();
        data.put("video_id", mAddList.get(mCurrentPosition).video_id);
        GetRequest request = NetUtil.getV(mContext, "video/share_info", data).tag(mContext);
        request.execute(new NetStringCallback(mContext) {
            @Override
            public void onSuccess(String s, Call call, Response response, boolean isFromCache) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        ShareVideoInfo shareInfo = new Gson().fromJson(data.toString(), ShareVideoInfo.class);
                        setDataView(shareInfo);
                        doShare();
                    } else if (code == NetStringCallback.CODE_SID_INVALID) {
                        UiUtil.hideLoading(mContext);
                        UiUtil.showToast(mContext, jsonObject.getString("message"));

                        Intent intent = new Intent(mContext, LoginActivity.class);
                        mContext.startActivity(intent);
                    } else {
                        UiUtil.hideLoading(mContext);
                        UiUtil.showToast(mContext, jsonObject.getString("message"));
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
     * Decodes the share_bg resource and blurs it with radius 6 through BlurBitmapUtil.
     */
    private BitmapDrawable initShareBg() {
        Bitmap decodeResource = BitmapFactory.decodeResource(getResources(), R.mipmap.share_bg);
        Bitmap bitmap = BlurBitmapUtil.blurBitmap(mContext, decodeResource, 6f);
        return new BitmapDrawable(bitmap);
    }

    private void setDataView(ShareVideoInfo shareInfo) {

        // Null share info only shows a toast and builds no card.
        if (null == shareInfo) {
            UiUtil.showToast(mContext, "分享信息错误，请稍后重试");
            return;
        }
        if (viewHolder == null) {
            viewHolder = new ShareVideoViewHolder(mContext);
        }

        // Loads the sharer's avatar as a bitmap. Both success and failure go on to setShareInfo,
        // so a card is always built; on failure the default avatar is set and the request target
        // is cleared.
        Glide.with(VodPlayerListActivity.this).load(shareInfo.member_avatar_url).asBitmap()
            .placeholder(R.mipmap.profile_icon).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                viewHolder.iv_avatar.setImageBitmap(resource);

                setShareInfo(shareInfo);

            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                viewHolder.iv_avatar.setImageResource(R.mipmap.profile_icon);
                Glide.clear(this);

                setShareInfo(shareInfo);
            }
        });
    }

    /**
     * Fills the card text and background, falling back to the plain resource when the blurred one
     * has not been built yet.
     */
    private void setShareInfo(ShareVideoInfo shareInfo) {

        viewHolder.tv_nick.setText(shareInfo.nickname + "分享作品给你");
        viewHolder.tv_user.setText("@" + shareInfo.store_name);

        if (shareBg != null) {
            viewHolder.fl_bg.setBackground(shareBg);
        } else {
            viewHolder.fl_bg.setBackgroundResource(R.mipmap.share_bg);
        }

        // QR content, in order of priority: the server's share_url when non-empty; otherwise the
        // mini-program path with the current video_id; otherwise the path without an id if the
        // position is out of range.
        String path = "pages/videoList/videoList?video_id=";
        if (mAddList.size() > mCurrentPosition && mAddList.get(mCurrentPosition) != null) {
            path = "pages/videoList/videoList?video_id=" + mAddList.get(mCurrentPosition).video_id;
        }
        if (!TextUtils.isEmpty(shareInfo.share_url)) {
            path = shareInfo.share_url;
        }
        Bitmap logoBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.app_icon);
        // QR bitmap 72 dp square with the app icon drawn in the middle.
        Bitmap bitmap = QRUtils.getInstance().createQRCodeAddLogo(path, DisplayUtil.dip2px(mContext, 72), DisplayUtil.dip2px(mContext, 72), logoBitmap);
        viewHolder.iv_code.setImageBitmap(bitmap);
        // The cover is center-cropped with rounded corners of 20; whether it loads or fails, the
        // whole card is rendered and shared to Moments.
        Glide.with(mContext).load(shareInfo.cover)
            .asBitmap()
            .placeholder(R.mipmap.pic_none)
            .error(R.mipmap.pic_none)
            .transform(new CenterCrop(mContext), new GlideRoundTransform(mContext, 20))
            .into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                viewHolder.iv_cover.setImageBitmap(resource);

                // The whole share card is captured at full screen size and sent to Moments as an
                // image. The loading indicator is hidden before sharing.
                Bitmap bitmap = BitmapUtil.createBitmap(viewHolder.view, DisplayUtil.displayWidth(mContext), DisplayUtil.displayHeight(mContext));

                UiUtil.hideLoading(mContext);
                WxShareUtil.shareWechatMomentsImg(WechatMoments.NAME, bitmap);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                viewHolder.iv_cover.setImageResource(R.mipmap.pic_none);
                Bitmap bitmap = BitmapUtil.createBitmap(viewHolder.view, DisplayUtil.displayWidth(mContext), DisplayUtil.displayHeight(mContext));
                UiUtil.hideLoading(mContext);
                WxShareUtil.shareWechatMomentsImg(WechatMoments.NAME, bitmap);
            }
        });
    }

    private void shareWechat(ShareVideoInfo shareInfo) {
        // Mini-program share: the path marks the visit with from=share, and the web page fallback
        // is the store page on NetUtil.WEB_HOST.
        String path = "pages/videoList/videoList?video_id=" + mAddList.get(mCurrentPosition).video_id + "&from=share";
        String title = mAddList.get(mCurrentPosition).title;
        String webpageUrl = NetUtil.WEB_HOST + "store/" + mAddList.get(mCurrentPosition).store_id;

        // Inflates the small share card without a parent and renders it at 300 by 240 dp after the
        // cover loads; the bitmap is compressed to bytes for the share call.
        View view = LayoutInflater.from(mContext).inflate(R.layout.video_share_mini, null, false);
        ImageView iv_cover = view.findViewById(R.id.iv_cover);
        Glide.with(VodPlayerListActivity.this)
            .load(mAddList.get(mCurrentPosition).cover)
            .asBitmap()
            .into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    iv_cover.setImageBitmap(resource);
                    Bitmap bitmap = BitmapUtil.createBitmap(view, DisplayUtil.dip2px(mContext, 300), DisplayUtil.dip2px(mContext, 240));

                    WxShareUtil.shareMiniProgram(mContext, webpageUrl,
                        path, title, BitmapUtil.bmpCompressToByteArray(bitmap, true));

                }
            });

        // The share is counted right away, without waiting for the cover to load and the card to
        // be sent.
        doShare();
    }


    ///////////////////////////////////////////////////////////////////////////
    // 显示举报、屏蔽
    ///////////////////////////////////////////////////////////////////////////
    public MoreHandlePop initReportPopup(ShortVideoBean videoBean) {
        // Blocking an author removes all of that author's videos; "less" removes only this item
        // and, 50 ms later, plays whatever item now sits at the same position. Both callbacks
        // ignore positions outside mAddList.
        MoreHandlePop moreHandlePop = new MoreHandlePop(mContext, videoBean.video_id, videoBean.store_id, mCurrentPosition);
        moreHandlePop.setCallBack(new MoreHandlePop.Callback() {
            @Override
            public void blockSucess(int position) {
                if (mAddList == null || mAddList.isEmpty() || position >= mAddList.size()) {
                    return;
                }
                removeAuthorVideo(position);
            }

            @Override
            public void less(int position) {
                if (mAddList == null || mAddList.isEmpty() || position >= mAddList.size()) {
                    return;
                }
                adapter.remove(position);
                if (mAddList.isEmpty()) {
                    return;
                }
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        autoPlayVideo(position);
                        loadVideoInfo(position);
                    }
                }, 50);
            }
        });
        return moreHandlePop;
    }

    /**
     * Removes every video of the blocked item's store and keeps playback on the nearest remaining
     * video: it searches forward first, then backward. If the blocked video is the only one, or no
     * other store remains, the empty view replaces the list and load-more is turned off.
     */
    private void removeAuthorVideo(final int position) {
        if (mAddList.size() == 1) {
            adapter.remove(position);
            rl_empty.setVisibility(View.VISIBLE);
            rv.setVisibility(View.GONE);
            refreshLayout.setEnableLoadMore(false);
            return;
        }
        // 移除该作者的全部视频，并播放离当前位置最近的其他作者视频
        final ShortVideoBean videoBean = mAddList.get(position);
        ShortVideoBean newVideo = null;
        for (int i = position + 1; i < mAddList.size(); i++) {
            if (!mAddList.get(i).store_id.equals(videoBean.store_id)) {
                newVideo = mAddList.get(i);
                break;
            }
        }
        if (newVideo == null) {
            // 向后找不到时向前找
            for (int i = position; i >= 0; i--) {
                if (!mAddList.get(i).store_id.equals(videoBean.store_id)) {
                    newVideo = mAddList.get(i);
                    break;
                }
            }
        }

        if (newVideo != null) {
            List<ShortVideoBean> newVideoBeans = new ArrayList<>();
            for (int i = 0; i < mAddList.size(); i++) {
                if (!mAddList.get(i).store_id.equals(videoBean.store_id)) {
                    newVideoBeans.add(mAddList.get(i));
                }
            }

            mAddList = newVideoBeans;

            int newCurPos = 0;
            for (int i = 0; i < mAddList.size(); i++) {
                // Compared by identity: newVideo is the same object that was copied into the
                // filtered list.
                if (newVideo == mAddList.get(i)) {
                    newCurPos = i;
                    break;
                }
            }
            // The adapter now takes the filtered list; mList keeps its old contents.
            adapter.setNewData(mAddList);
            rv.scrollToPosition(newCurPos);
            if (mAddList.isEmpty()) {
                return;
            }
            final Handler handler = new Handler();
            final int finalNewCurPos = newCurPos;
            // Playback is posted 50 ms after the scroll, the same delay used for the first start.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    autoPlayVideo(finalNewCurPos);
                    loadVideoInfo(finalNewCurPos);
                }
            }, 50);

        } else {
            mAddList.clear();
            rl_empty.setVisibility(View.VISIBLE);
            rv.setVisibility(View.GONE);
            refreshLayout.setEnableLoadMore(false);
        }
    }

    /**
     * Asks for the latest counts and goods of one video. The reply is applied only if the user is
     * still on that position, so a late reply for a page already swiped away is dropped.
     */
    private void loadVideoInfo(final int position) {
        HashMap<String, String> data = new HashMap<>();
        data.put("video_id", mAddList.get(position).video_id);
        NetUtil.postV(mContext, "video/video-info", data).execute(new NetStringCallback(mContext) {
            @Override
            public void onErrorWithSafe(Call call, Response response, Exception e) {
                UiUtil.showToast(mContext, getResources().getString(R.string.net_error));
            }

            @Override
            public void onSuccess(String s, Call call, Response response, boolean isFromCache) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        JSONObject data = jsonObject.optJSONObject("data");

                        ShortVideoBean infoBean = new Gson().fromJson(data.toString(), ShortVideoBean.class);
                        if (position == mCurrentPosition) {
                            updateCurViewElements(infoBean);
                        }
                    } else {
                        String message = jsonObject.optString("message");
                        UiUtil.showToast(mContext, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 用接口返回的信息刷新当前视频的点赞、评论、分享数目及商品信息
    private void updateCurViewElements(ShortVideoBean infoBean) {
        // The bean is written before the views are looked up, so the stored counts are current
        // even when the row views are not found and the method returns early.
        if (mAddList.size() > mCurrentPosition) {
            mAddList.get(mCurrentPosition).goods_info = infoBean.goods_info;
            mAddList.get(mCurrentPosition).like_count = infoBean.like_count;
            mAddList.get(mCurrentPosition).comment_count = infoBean.comment_count;
            mAddList.get(mCurrentPosition).share_count = infoBean.share_count;
            mAddList.get(mCurrentPosition).if_video_like = infoBean.if_video_like;

            TextView like_num = (TextView) adapter.getViewByPosition(mCurrentPosition, R.id.tv_like_num);
            TextView comment_num = (TextView) adapter.getViewByPosition(mCurrentPosition, R.id.tv_comment_num);
            TextView share_num = (TextView) adapter.getViewByPosition(mCurrentPosition, R.id.tv_share_num);
            ImageView iv_like = (ImageView) adapter.getViewByPosition(mCurrentPosition, R.id.iv_like);

            TextView tv_goods_name = (TextView) adapter.getViewByPosition(mCurrentPosition, R.id.tv_goods_name);
            TextView tv_goods_price = (TextView) adapter.getViewByPosition(mCurrentPosition, R.id.tv_goods_price);
            ImageView iv_goos = (ImageView) adapter.getViewByPosition(mCurrentPosition, R.id.iv_goods);

            if (like_num == null || comment_num == null || share_num == null || iv_like == null
                || tv_goods_name == null || tv_goods_price == null || iv_goos == null) {
                return;
            }

            like_num.setText(infoBean.like_count + "");
            comment_num.setText(infoBean.comment_count + "");
            share_num.setText(infoBean.share_count + "");
            iv_like.setImageResource(infoBean.if_video_like ? R.mipmap.v_like_red : R.mipmap.v_like);

            if (infoBean.goods_info != null) {
                tv_goods_name.setText(infoBean.goods_info.goods_name);
                // Price is shown as "¥" + price + "/件", e.g. 12.5 gives "¥12.5/件".
                tv_goods_price.setText("¥" + infoBean.goods_info.goods_price + "/件");
                EasyGlide.getInstance().showImage(3, infoBean.goods_info.goods_image, iv_goos);
            }
        }
    }

    /**
     * Calls both finish methods, so whichever animation is running ends. A failure ends at once as
     * failed; a success ends the refresh after 500 ms and the load-more as successful.
     */
    private void finishRefreshLoad(boolean success) {
        if (!success) {
            refreshLayout.finishRefresh(false);
            refreshLayout.finishLoadMore(false);
        } else {
            refreshLayout.finishRefresh(500);
            refreshLayout.finishLoadMore(true);
        }
    }


    /**
     * Makes position current, then pauses whatever Jzvd video is playing before looking up this
     * row's player.
     */
    private void autoPlayVideo(int position) {
        // 定位播放
        mCurrentPosition = position;
        JzvdStd.goOnPlayOnPause();
        // A null or deleted item shows a toast and is not played; its goods banner and loading
        // listener are left as they were.
        if (mAddList.get(mCurrentPosition) == null || mAddList.get(mCurrentPosition).is_delete) {
            UiUtil.showToast(mContext, "当前视频已删除");
            return;
        }
        // Player and pause icon come from the row's current views and are null when that row is
        // not laid out; the pause icon is hidden so it does not cover the playing video.
        player = (DouGuoPlayer) adapter.getViewByPosition(position, R.id.player);
        iv_pause = (ImageView) adapter.getViewByPosition(position, R.id.iv_pause);
        if (iv_pause != null && iv_pause.getVisibility() != View.GONE) {
            iv_pause.setVisibility(View.GONE);
        }

        if (player != null) {
            player.startVideoAfterPreloading();
        }

        // Shows the goods banner even when no player view was found, before the null check below.
        showGoods();

        if (player == null) {
            return;
        }
        // loadingLine shows for every reported state except 5 and 6, where it is hidden.
        player.setStateListener(new DouGuoPlayer.StateListener() {
            @Override
            public void onStateListener(int state) {
                if (loadingLine == null) {
                    return;
                }
                // 暂停或播放完成时隐藏加载条
                boolean isProgress = (state == 5 || state == 6);
                if (isProgress) {
                    loadingLine.setVisibility(View.GONE);
                } else {
                    loadingLine.setVisibility(View.VISIBLE);
                }

            }
        });

    }

    ///////////////////////////////////////////////////////////////////////////
    // 统计分享数目
    ///////////////////////////////////////////////////////////////////////////
    private void doShare() {
        // Reports one share of the current video to the server; only a 200 reply increases the
        // local share count.
        HashMap<String, String> data = new HashMap<>();
        data.put("video_id", mAddList.get(mCurrentPosition).video_id);
        PostRequest request = NetUtil.postV(mContext, "video/do-share", data).tag(mContext);
        request.execute(new NetStringCallback(mContext) {
            @Override
            public void onSuccess(String s, Call call, Response response, boolean isFromCache) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        updateCurrentVideoShare();
                    } else {
                        String message = jsonObject.optString("message");
                        UiUtil.showToast(mContext, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorWithSafe(Call call, Response response, Exception e) {
                UiUtil.showToast(mContext, getResources().getString(R.string.net_error));
            }
        });
    }

    // 增加当前视频的分享数目
    private void updateCurrentVideoShare() {
        // Example: share_count 4 becomes 5 in the bean and in the row's text.
        if (mAddList.size() - 1 >= mCurrentPosition) {
            ShortVideoBean shortVideoBean = mAddList.get(mCurrentPosition);
            mAddList.get(mCurrentPosition).share_count = ++shortVideoBean.share_count;
            TextView tv_share_num = (TextView) adapter.getViewByPosition(mCurrentPosition, R.id.tv_share_num);
            if (tv_share_num == null) {
                return;
            }
            tv_share_num.setText(shortVideoBean.share_count + "");
        }
    }

    /**
     * Sets the count to the given total, not to an increment. onCommentEvent passes the popup's
     * total, and addFirstComments passes the current count plus one.
     */
    private void updateCurrentCommentNum(int position, int comment_num) {
        if (mAddList.size() - 1 >= position) {
            ShortVideoBean shortVideoBean = mAddList.get(position);
            mAddList.get(position).comment_count = comment_num;
            TextView tv_comment_num = (TextView) adapter.getViewByPosition(position, R.id.tv_comment_num);
            if (tv_comment_num == null) {
                return;
            }
            tv_comment_num.setText(shortVideoBean.comment_count + "");
        }
    }

    /**
     * 发表一级评论
     */
    private void addFirstComments(String content) {
        HashMap<String, String> data = new HashMap<>();
        // The comment goes to the video that is current when it is sent; on success the count of
        // the video that is current when the reply arrives is increased by one.
        data.put("video_id", mAddList.get(mCurrentPosition).video_id);
        data.put("content", content);
        NetUtil.postV(mContext, "comment/add", data).execute(new NetStringCallback(mContext) {
            @Override
            public void onErrorWithSafe(Call call, Response response, Exception e) {
                UiUtil.showToast(mContext, getResources().getString(R.string.net_error));
            }

            @Override
            public void onSuccess(String s, Call call, Response response, boolean isFromCache) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        // 将评论数目增加一个
                        updateCurrentCommentNum(mCurrentPosition, mAddList.get(mCurrentPosition).comment_count + 1);
                    } else {
                        String message = jsonObject.optString("message");
                        UiUtil.showToast(mContext, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 页面不可见时暂停播放并取消下载
    @Override
    protected void onStop() {
        super.onStop();
        JzvdStd.goOnPlayOnPause();
        // Download requests started with the mContext tag are cancelled here, so a share download
        // stops when the screen is left.
        DownloadUtil.get(mContext).cancelTag(mContext);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the paused Jzvd video and shows the current row's goods banner again if it was
        // swapped for the shop icon.
        JzvdStd.goOnPlayOnResume();

        showGoods();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate; network requests tagged with mContext are cancelled
        // too.
        EventBus.getDefault().unregister(this);
        NetUtil.cancelTag(mContext);
    }

    /**
     * Asks for external storage write and read access, with display names for the prompt. Only
     * when all are granted does the download start; partial or full refusal does nothing more.
     */
    private void downloadAndShare(final int type, final ShareVideoInfo shareInfo) {
        String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
        };
        String[] names = new String[]{
            "写入权限",
            "读取权限"
        };
        requestAppPermissionCancelable(permissions, names, new PermissionCheckerUtil.onPermissionCheckListener() {

            @Override
            public void onPermissionAllPassed() {
                downloadVideo(type, shareInfo);
            }

            @Override
            public void onPermissionAllRefused(String[] permissions) {

            }

            @Override
            public void onPermissionSomeRefused(String[] permissions_refused, String[] names) {

            }
        });
    }

    private void downloadVideo(final int type, final ShareVideoInfo shareInfo) {
        final ShortVideoBean videoInfo = mAddList.get(mCurrentPosition);

        // The video is looked for under a TXUGC folder in the app's download path, named after its
        // URL, which is the same folder name passed to DownloadUtil below.
        rl_progress.setVisibility(View.VISIBLE);
        File downloadDir = new File(FileUtils.getSpecificDownloadPath(mContext), "TXUGC");
        File localFile = new File(downloadDir, DownloadUtil.getNameFromUrl(videoInfo.video_url));

        // A file already on disk skips the download; isLocal makes the processing progress fill
        // the whole bar.
        if (localFile.exists()) {
            //本地存在视频
            isLocal = true;
            TXVideoEditConstants.TXVideoInfo info = TXVideoInfoReader.getInstance().getVideoFileInfo(localFile.getAbsolutePath());
            if (type == SHARE_PYQ) {
                //下载到本地
                addTailWaterMark(info, localFile.getAbsolutePath(), type, videoInfo, shareInfo);
            } else {
                //剪辑并分享到微信
                preHandleStartCutterActivity(info, localFile.getAbsolutePath(), videoInfo, shareInfo);

            }
        } else {
            //本地不存在需要先下载视频
            DownloadUtil.get(mContext).download(videoInfo.video_url, "TXUGC", new DownloadUtil.DownloadListener() {
                @Override
                public void onDownloadSuccess(final String path) {
                    // Download callbacks are moved to the UI thread before the editor and views
                    // are used.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            TXVideoEditConstants.TXVideoInfo info = TXVideoInfoReader.getInstance(mContext).getVideoFileInfo(path);
                            if (type == SHARE_PYQ) {
                                //下载到本地
                                addTailWaterMark(info, path, type, videoInfo, shareInfo);
                            } else {
                                //剪辑并分享到微信
                                preHandleStartCutterActivity(info, path, videoInfo, shareInfo);
                            }
                        }
                    });
                }

                @Override
                public void onDownloading(int progress) {
                    if (bar != null && !isLocal) {
                        // Download progress fills the first half of the bar: 60 percent downloaded
                        // shows 30.
                        bar.setProgress(progress / 2);
                    }
                }

                @Override
                public void onDownloadFailed() {
                    runOnUiThread(new Runnable() {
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


    /**
     * Prepares the shared TCVideoEditerWrapper for the cutter screen: it is cleared, then given a
     * new editor for the file, its video info and a cut range covering the full duration.
     * Processing, thumbnail extraction and, on success, VideoShareCutterActivity follow.
     */
    private void preHandleStartCutterActivity(TXVideoEditConstants.TXVideoInfo info, String mInVideoPath, final ShortVideoBean videoInfo, final ShareVideoInfo shareInfo) {
        TCVideoEditerWrapper.getInstance().clear();
        mTXVideoEditer = new TXVideoEditer(VodPlayerListActivity.this);

        mTXVideoEditer.setVideoPath(mInVideoPath);
        final TCVideoEditerWrapper editerWrapper = TCVideoEditerWrapper.getInstance();
        editerWrapper.setTXVideoInfo(info);
        editerWrapper.setEditer(mTXVideoEditer);

        editerWrapper.setCutterStartTime(0, info.duration);

        mTXVideoEditer.setVideoProcessListener(new TXVideoEditer.TXVideoProcessListener() {
            @Override
            public void onProcessProgress(float progress) {
                if (bar != null) {
                    if (isLocal) {
                        bar.setProgress((int) (progress * 100));
                    } else {
                        // After a download, processing fills the second half: progress 0.4 shows
                        // 70.
                        bar.setProgress((int) (progress * 100 / 2) + 50);
                    }

                }
            }

            @Override
            public void onProcessComplete(TXVideoEditConstants.TXGenerateResult result) {
                // On completion the progress UI is reset and the share is counted whatever the
                // result; only a successful result opens the cutter with the input path, the video
                // bean and the share info.
                rl_progress.setVisibility(View.GONE);
                bar.setProgress(0);
                isLocal = false;
                doShare();
                if (result.retCode == TXVideoEditConstants.GENERATE_RESULT_OK) {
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
        //开始:生成截图
        int imageCount = (int) TCVideoEditerWrapper.getInstance().getTXVideoInfo().duration / 1000;
        TXVideoEditConstants.TXThumbnail txThumbnail = new TXVideoEditConstants.TXThumbnail();
        txThumbnail.count = imageCount;
        txThumbnail.width = 100;
        txThumbnail.height = 100;
        mTXVideoEditer.setThumbnail(txThumbnail);
        mTXVideoEditer.setThumbnailListener(new TXVideoEditer.TXThumbnailListener() {
            @Override
            public void onThumbnail(int i, long timeMs, Bitmap bitmap) {
                TCVideoEditerWrapper.getInstance().addThumbnailBitmap(timeMs, bitmap);
            }
        });
        //开始处理视频
        mTXVideoEditer.processVideo();
    }

    /**
     * Watermark-and-save flow: the same wrapper setup as the cutter path, then WaterMarkUtil adds
     * all watermarks and the editor writes a new file at a generated output path.
     */
    private void addTailWaterMark(TXVideoEditConstants.TXVideoInfo info, String path, int type, ShortVideoBean videoBean, ShareVideoInfo shareInfo) {
        TCVideoEditerWrapper.getInstance().clear();
        mTXVideoEditer = new TXVideoEditer(VodPlayerListActivity.this);
        mTXVideoEditer.setVideoPath(path);
        final TCVideoEditerWrapper editerWrapper = TCVideoEditerWrapper.getInstance();
        editerWrapper.setTXVideoInfo(info);
        editerWrapper.setEditer(mTXVideoEditer);

        editerWrapper.setCutterStartTime(0, info.duration);
        WaterMarkUtil.setAllWaterMark(mContext, videoBean, info, mTXVideoEditer, shareInfo);
        final String mVideoOutputPath = TCEditerUtil.generateVideoPath();

        //设置码率，码率越高，视频越大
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
                // A successful file goes to downloadRecord, which moves it into DCIM; a failure
                // resets the progress UI and shows the editor's message.
                if (result.retCode == TXVideoEditConstants.GENERATE_RESULT_OK) {
                    downloadRecord(mVideoOutputPath, info.duration, type);
                } else {
                    rl_progress.setVisibility(View.GONE);
                    bar.setProgress(0);
                    isLocal = false;
                    UiUtil.showToast(mContext, result.descMsg);
                }
                //清空水印
                WaterMarkUtil.recycle();

                mTXVideoEditer.setVideoGenerateListener(null);
                mTXVideoEditer.release();
                JzvdStd.goOnPlayOnResume();
            }
        });

    }


    /**
     * Builds the common MediaStore columns for a file: its name as title and display name, the
     * current time as modified and added date, its absolute path and its size.
     */
    private static ContentValues initCommonContentValues(File file) {
        final ContentValues values = new ContentValues();
        final long nowMs = System.currentTimeMillis();
        values.put(MediaStore.MediaColumns.TITLE, file.getName());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, nowMs);
        values.put(MediaStore.MediaColumns.DATE_ADDED, nowMs);
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        return values;
    }

    /**
     * Only runs when the output file exists. It is renamed into the public DCIM folder under the
     * same name; a failed rename is thrown into the catch so saved stays false. On success a video
     * row is inserted with MIME type video/mp4, the duration and the date taken, so gallery apps
     * can find the file.
     */
    private void downloadRecord(String path, long duration, int type) {
        File mediaFile = new File(path);
        if (mediaFile.exists()) {
            boolean saved = false;
            try {
                File finalFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()
                    + File.separator + mediaFile.getName());
                saved = mediaFile.renameTo(finalFile);
                if (!saved) {
                    throw new IllegalStateException("rename failed");
                }
                String finalPath = finalFile.getAbsolutePath();
                final ContentValues values = initCommonContentValues(finalFile);
                values.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis());
                values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
                values.put(MediaStore.Video.Media.DURATION, duration);

                getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // The progress UI is reset whether or not saving worked, and only the SHARE_PYQ flow
            // reports the result with a toast.
            rl_progress.setVisibility(View.GONE);
            bar.setProgress(0);
            isLocal = false;
            if (type == SHARE_PYQ) {
                UiUtil.showToast(mContext, saved ? "下载完成" : "下载失败");
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the foreground cancels any editor job that is still running.
        stopGenerate();
    }

    private void stopGenerate() {
        // mTXVideoEditer stays null until the first share processing, so there is nothing to
        // cancel before then.
        if (mTXVideoEditer != null)
            mTXVideoEditer.cancel();
    }

}
