/*
 * Binds short-video items to full-page rows showing store info, counters, the like state, an
 * optional linked-goods card and a looping player. Taps on the listed child views go through
 * BaseQuickAdapter's child-click listener. The like layout's gesture callbacks turn a like gesture
 * into a click on the like view, a single tap into pause or resume, and a long press into the
 * position passed to OnVideoLongClickListener. Once playback reaches 95 percent, the video id is
 * posted to the finishshow endpoint.
 */
package com.solveza.cxy.adapter;

import android.widget.ImageView;

import cn.jzvd.JZDataSource;
import cn.jzvd.JzvdStd;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solveza.cxy.R;
import com.solveza.cxy.bean.ShortVideoBean;
import com.solveza.cxy.util.glide.EasyGlide;
import com.solveza.cxy.util.netutil.NetStringCallback;
import com.solveza.cxy.util.netutil.NetUtil;
import com.solveza.cxy.video.main.DYLikeLayout;
import com.solveza.cxy.video.main.DouGuoPlayer;
import com.solveza.cxy.video.main.JZMediaExo;
import com.lzy.okgo.request.PostRequest;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class HomeVideoAdapter extends BaseQuickAdapter<ShortVideoBean, BaseViewHolder> {

    /**
     * Optional; long presses are dropped while it is null.
     */
    private OnVideoLongClickListener listener;

    public HomeVideoAdapter() {
        super(R.layout.item_home_video);
    }

    public HomeVideoAdapter(int layoutResId, List<ShortVideoBean> data) {
        super(layoutResId, data);
    }

    public void setListener(OnVideoLongClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, ShortVideoBean item) {

        helper.setText(R.id.tv_name, item.store_name);
        helper.setText(R.id.tv_like_num, item.like_count + "");
        helper.setText(R.id.tv_comment_num, item.comment_count + "");
        helper.setText(R.id.tv_share_num, item.share_count + "");
        helper.setText(R.id.tv_content, item.title);
        helper.setImageResource(R.id.iv_like, item.if_video_like ? R.mipmap.v_like_red : R.mipmap.v_like);
        EasyGlide.getInstance().showImage(item.store_logo, (ImageView) helper.getView(R.id.iv_avatar), R.mipmap.profile_icon);
        if (item.goods_info != null) {
            // BaseQuickAdapter's setGone shows the view when the flag is true and sets it GONE
            // when false.
            helper.setGone(R.id.ll_same_goods, true);
            helper.setText(R.id.tv_goods_name, item.goods_info.goods_name);
            helper.setText(R.id.tv_goods_price, "¥" + item.goods_info.goods_price + "/件");
            EasyGlide.getInstance().showImage(3, item.goods_info.goods_image, (ImageView) helper.getView(R.id.iv_goods), R.mipmap.pic_none);
        } else {
            helper.setGone(R.id.ll_same_goods, false);
            // An empty URL with the placeholder is passed so the row is rebound even without
            // linked goods.
            EasyGlide.getInstance().showImage(3, "", (ImageView) helper.getView(R.id.iv_goods), R.mipmap.pic_none);
        }

        final DouGuoPlayer player = helper.getView(R.id.player);
        if (!item.is_delete) {
            JZDataSource jzDataSource = new JZDataSource(item.video_url);
            jzDataSource.looping = true;
            player.setUp(jzDataSource, 0, JZMediaExo.class);
            // A one-element array lets the anonymous listener change a flag that is created fresh
            // on every bind.
            final boolean[] reported = {false};
            player.setProgressListener(new DouGuoPlayer.ProgressListener() {
                @Override
                public void onProgress(int percent, long current, long duration) {
                    // This reports once when a pass reaches 95 percent. With looping on, it can
                    // report again on each pass.
                    if (percent >= 95 && !reported[0]) {
                        reported[0] = true;
                        playFinish(item.video_id);
                    } else if (percent < 95) {
                        reported[0] = false;
                    }
                }
            });
        } else {
            // A deleted video gets no data source and a no-op listener, replacing the listener a
            // recycled row may still carry from another video.
            player.jzDataSource = null;
            player.setProgressListener(new DouGuoPlayer.ProgressListener() {
                @Override
                public void onProgress(int percent, long current, long duration) {
                }
            });
        }
        EasyGlide.getInstance().showImage(item.cover, player.posterImageView, -1);
        // The pause icon is hidden on every bind because a recycled row may have been paused.
        helper.setGone(R.id.iv_pause, false);

        // These ids are delivered to the adapter's item-child click listener, which handles
        // comment, shop, goods, close, like, share and store taps.
        helper.addOnClickListener(R.id.ll_comment);
        helper.addOnClickListener(R.id.iv_shop);
        helper.addOnClickListener(R.id.ll_same_goods);
        helper.addOnClickListener(R.id.iv_goods_close);
        helper.addOnClickListener(R.id.ll_like);
        helper.addOnClickListener(R.id.ll_share);
        helper.addOnClickListener(R.id.ll_store);

        DYLikeLayout dyLikeLayout = helper.getView(R.id.dy_like_layout);
        dyLikeLayout.setLikeClickCallBack(new DYLikeLayout.LikeClickCallBack() {

            @Override
            public void onLikeListener() {
                // The like gesture only ever likes: it reuses the ll_like click path and does
                // nothing when the video is already liked.
                if (!item.if_video_like) {
                    helper.getView(R.id.ll_like).performClick();
                }
            }

            @Override
            public void onSingleListener() {
                //5 播放中，6 暂停
                if (player.state == 5) {
                    JzvdStd.goOnPlayOnPause();
                    helper.setGone(R.id.iv_pause, true);
                } else if (player.state == 6) {
                    JzvdStd.goOnPlayOnResume();
                    helper.setGone(R.id.iv_pause, false);
                }
            }

            @Override
            public void onLongClickListener() {
                if (listener != null) {
                    // getAdapterPosition can be RecyclerView.NO_POSITION if the row is no longer
                    // bound.
                    listener.onLongClick(helper.getAdapterPosition());
                }
            }
        });
    }

    private void playFinish(String video_id) {
        // Offline finishes are dropped silently and not retried.
        if (!NetUtil.isConnect(mContext)) return;
        HashMap<String, String> params = new HashMap<>();
        params.put("video_id", video_id);
        PostRequest request = NetUtil.postV(mContext, "video/finishshow", params);
        // Tagged with the context so it can be cancelled with other requests under that tag; both
        // outcomes are ignored.
        request.tag(mContext);
        request.execute(new NetStringCallback(mContext) {
            @Override
            public void onSuccess(String s, Call call, Response response, boolean needloading) {
            }

            @Override
            public void onErrorWithSafe(Call call, Response response, Exception e) {

            }
        });
    }


    public interface OnVideoLongClickListener {
        void onLongClick(int position);
    }
}
