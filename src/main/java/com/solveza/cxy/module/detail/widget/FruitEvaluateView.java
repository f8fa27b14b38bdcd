/*
 * Shows one expert assessment of a fruit product: the assessor's avatar, name, level badge and
 * intro, four star ratings with matching detail text, the assessment time and an optional video.
 * setData hides the whole view when there is no assessor info. Otherwise it binds every field and
 * either prepares the JzvdStd player with the video url and cover or hides the player. The player
 * is exposed through a getter so the host can control playback.
 */
package com.solveza.cxy.module.detail.widget;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jzvd.JZDataSource;
import cn.jzvd.JzvdStd;

import com.solveza.cxy.R;
import com.solveza.cxy.bean.GoodsDetailInfo;
import com.solveza.cxy.util.DisplayUtil;
import com.solveza.cxy.util.glide.EasyGlide;
import com.solveza.cxy.video.main.JZMediaExo;
import com.solveza.cxy.video.main.JZViewOutlineProvider;
import com.solveza.cxy.view.FiveStarView;

public class FruitEvaluateView extends LinearLayout {

    private FiveStarView star_price;
    private FiveStarView star_kougan;
    private FiveStarView star_waiguan;
    private FiveStarView star_guige;

    private TextView tv_cost_performance;
    private TextView tv_kougan;
    private TextView tv_waiguan;
    private TextView tv_guige;
    private TextView tv_guoping_date;

    private ImageView iv_evaluator;
    private TextView tv_evaluator;
    private TextView tv_jibie;
    private TextView tv_evaluator_intro;
    private JzvdStd videoPlayer;

    private GoodsDetailInfo.AssessInfo assessInfo;

    public FruitEvaluateView(Context context) {
        super(context);
        initView();
    }

    public FruitEvaluateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FruitEvaluateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fruit_evaluate_view, this, true);
        star_price = view.findViewById(R.id.star_price);
        star_kougan = view.findViewById(R.id.star_kougan);
        star_waiguan = view.findViewById(R.id.star_waiguan);
        star_guige = view.findViewById(R.id.star_guige);

        tv_cost_performance = view.findViewById(R.id.tv_cost_performance);
        tv_kougan = view.findViewById(R.id.tv_kougan);
        tv_waiguan = view.findViewById(R.id.tv_waiguan);
        tv_guige = view.findViewById(R.id.tv_guige);
        tv_guoping_date = view.findViewById(R.id.tv_guoping_date);

        iv_evaluator = view.findViewById(R.id.iv_evaluator);
        tv_evaluator = view.findViewById(R.id.tv_evaluator);
        tv_jibie = view.findViewById(R.id.tv_jibie);
        tv_evaluator_intro = view.findViewById(R.id.tv_evaluator_intro);
        videoPlayer = view.findViewById(R.id.video_player);

        // WIFI_TIP_DIALOG_SHOWED is a static field, so this assignment affects every JzvdStd in
        // the process, not just this one, and it runs on each inflation.
        JzvdStd.WIFI_TIP_DIALOG_SHOWED = true;
    }

    public void setData(GoodsDetailInfo.AssessInfo assessInfo) {
        this.assessInfo = assessInfo;
        // assessInfo itself must be non-null. A missing assessor hides the view and skips all
        // binding, so stale values from an earlier call stay in the hidden children.
        if (assessInfo.assess_user_info == null) {
            setVisibility(View.GONE);
            return;
        }

        setVisibility(View.VISIBLE);
        EasyGlide.getInstance().showImage(assessInfo.assess_user_info.user_avatar_url, iv_evaluator, R.mipmap.profile_icon);
        tv_evaluator.setText(assessInfo.assess_user_info.nickname);
        // The literal comes first in equals, so a null level falls into the else branch instead of
        // throwing.
        if ("1".equals(assessInfo.assess_user_info.level)) {
            tv_jibie.setBackgroundResource(R.drawable.shape_gradient_circle_bg);
        } else {
            tv_jibie.setBackgroundResource(R.drawable.guoping_class_bg);
        }
        tv_jibie.setText(assessInfo.assess_user_info.level_label);
        tv_evaluator_intro.setText(assessInfo.assess_user_info.intro);
        tv_guoping_date.setText(assessInfo.assess_time);

        star_price.setStar(assessInfo.cost_performance);
        star_kougan.setStar(assessInfo.texture);
        star_waiguan.setStar(assessInfo.externality);
        star_guige.setStar(assessInfo.spec);

        tv_cost_performance.setText(assessInfo.cost_performance_detail);
        tv_kougan.setText(assessInfo.texture_detail);
        tv_waiguan.setText(assessInfo.externality_detail);
        tv_guige.setText(assessInfo.spec_detail);

        if (!TextUtils.isEmpty(assessInfo.video_url)) {
            videoPlayer.setVisibility(View.VISIBLE);
            JZDataSource jzDataSource = new JZDataSource(assessInfo.video_url);
            // looping false plays the video once instead of repeating it.
            jzDataSource.looping = false;
            // setOutlineProvider and setClipToOutline exist only from API 21, so on older devices
            // the player is not clipped. The 5 dp radius is converted to pixels first.
            if (Build.VERSION.SDK_INT >= 21) {
                videoPlayer.setOutlineProvider(new JZViewOutlineProvider(DisplayUtil.dip2px(getContext(), 5)));
                videoPlayer.setClipToOutline(true);
            }
            // JZMediaExo is passed as the media engine class the player uses for this source.
            videoPlayer.setUp(jzDataSource, 0, JZMediaExo.class);
            // 视频封面
            EasyGlide.getInstance().showImage(assessInfo.video_cover, videoPlayer.posterImageView, -1);
        } else {
            // The player is hidden when there is no video url, so a video from an earlier setData
            // is not shown.
            videoPlayer.setVisibility(View.GONE);
        }
    }

    // 获取视频播放器
    public JzvdStd getGuoEvaluateVideoPlayer() {
        // Returns the same player instance even when it is hidden or no video was set up.
        return videoPlayer;
    }
}
