/*
 * Shows a goods detail page's review summary, the total count and the positive rate, plus an
 * optional sample review. setData saves the evaluate info and goods id in fields. The title-row
 * click listener, wired once in initView, reads them later to open GoodsCommentActivity with the
 * id as a string and the evaluate info as Gson JSON. A click before any setData passes id 0 and
 * null info.
 */
package com.solveza.cxy.module.detail.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solveza.cxy.R;
import com.solveza.cxy.activity.GoodsCommentActivity;
import com.solveza.cxy.bean.GoodsDetailInfo;
import com.solveza.cxy.util.glide.EasyGlide;
import com.solveza.cxy.view.FiveStarView;
import com.google.gson.Gson;

public class CommentView extends LinearLayout {

    private LinearLayout ll_comment_title;
    private TextView tv_comment_num, tv_goods_comment_rate;
    private LinearLayout ll_comment_content;
    private ImageView iv_avatar;
    private TextView tv_name, tv_time, tv_comment_content;
    private FiveStarView commentStar;

    /**
     * Read only when the title row is clicked; it stays 0 until setData runs.
     */
    private int goods_id;
    private GoodsDetailInfo.GoodsEvaluateInfoBean goods_evaluate_info;
    private GoodsDetailInfo.GoodsCommentBean commentBean;

    public CommentView(Context context) {
        super(context);
        initView();
    }

    public CommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CommentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.goods_detail_comment_layout, this, true);

        ll_comment_title = view.findViewById(R.id.ll_comment_title);
        tv_comment_num = view.findViewById(R.id.tv_comment_num);
        tv_goods_comment_rate = view.findViewById(R.id.tv_goods_comment_rate);

        ll_comment_content = view.findViewById(R.id.ll_comment_content);
        iv_avatar = view.findViewById(R.id.iv_avatar);
        tv_name = view.findViewById(R.id.tv_name);
        tv_time = view.findViewById(R.id.tv_time);
        tv_comment_content = view.findViewById(R.id.tv_comment_content);

        commentStar = view.findViewById(R.id.commentStar);
        commentStar.modifyStarSize(8, 2);

        ll_comment_title.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The info is serialized to JSON when the click happens, so it reflects the most
                // recent setData.
                GoodsCommentActivity.startActivity(getContext(), goods_id + "", new Gson().toJson(goods_evaluate_info));
            }
        });
    }

    /**
     * goods_evaluate_info must be non-null because its fields are read right away; comment may be
     * null.
     */
    public void setData(GoodsDetailInfo.GoodsEvaluateInfoBean goods_evaluate_info, GoodsDetailInfo.GoodsCommentBean comment, int goods_id) {
        this.goods_evaluate_info = goods_evaluate_info;
        this.commentBean = comment;
        this.goods_id = goods_id;
        //商品评论概况
        tv_comment_num.setText(String.format(getContext().getString(R.string.goods_comment_number), goods_evaluate_info.all));
        tv_goods_comment_rate.setText(String.format(getContext().getString(R.string.rate), goods_evaluate_info.good_percent));

        if (comment != null) {
            // The content row is shown and the sample comment's fields are bound to it.
            ll_comment_content.setVisibility(View.VISIBLE);
            EasyGlide.getInstance().showImage(comment.geval_frommemberavatar, iv_avatar, R.mipmap.pic_none);
            tv_name.setText(comment.geval_frommembername);
            tv_time.setText(comment.geval_addtime);
            commentStar.setStar(comment.geval_scores);
            tv_comment_content.setText(comment.geval_content);
        } else {
            // The row is hidden when there is no sample review, so a review bound by an earlier
            // call does not stay on screen.
            ll_comment_content.setVisibility(View.GONE);
        }

    }
}
