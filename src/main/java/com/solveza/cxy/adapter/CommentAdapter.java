/*
 * Binds a reply notice with the author's avatar, name, text and time, a fixed reply label, and a
 * video cover only when the comment carries video info.
 */
package com.solveza.cxy.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solveza.cxy.R;
import com.solveza.cxy.bean.CommentBean;
import com.solveza.cxy.util.glide.EasyGlide;

import de.hdodenhof.circleimageview.CircleImageView;

public class CommentAdapter extends BaseQuickAdapter<CommentBean, BaseViewHolder> {

    public CommentAdapter() {
        super(R.layout.item_comment);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommentBean item) {
        CircleImageView civAvatar = helper.getView(R.id.civ_avatar);
        EasyGlide.getInstance().showImage(item.member_avator, civAvatar, R.mipmap.profile_icon);
        helper.setText(R.id.tv_name, item.member_nickname);
        helper.setText(R.id.tv_content, item.content);
        helper.setText(R.id.tv_time, item.format_time);
        helper.setText(R.id.tv_type, "回复了你的评论");

        // The cover view is shown and loaded only when video_info exists, and hidden otherwise, so
        // recycled rows do not show a previous cover.
        if (item.video_info != null) {
            helper.setGone(R.id.iv_video_cover, true);
            ImageView ivVideoCover = helper.getView(R.id.iv_video_cover);
            EasyGlide.getInstance().showImage(5, item.video_info.cover, ivVideoCover);
        } else {
            helper.setGone(R.id.iv_video_cover, false);
        }
        // Avatar taps reach the adapter's child-click listener, where the position picks the
        // commenter.
        helper.addOnClickListener(R.id.civ_avatar);
    }
}
