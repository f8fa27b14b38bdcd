/*
 * Binds top-level comments into R.layout.video_comment rows. Each row shows the avatar, the
 * nickname, an author badge and the content. A tv_more toggle appears for longer reply threads,
 * above a nested RecyclerView of replies driven by SecondCommentAdapter. Taps on the reply area
 * and on tv_more go through the base adapter's child-click listener, while taps on a nested reply
 * are forwarded through OnItemChildReply with both positions.
 */
package com.solveza.cxy.video.comment;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solveza.cxy.R;
import com.solveza.cxy.util.glide.EasyGlide;

import de.hdodenhof.circleimageview.CircleImageView;

public class FirstCommentAdapter extends BaseQuickAdapter<CommentVideoBean, BaseViewHolder> {

    public interface OnItemChildReply {
        void addChildReply(int childPos, int firstPos);
    }

    private OnItemChildReply listener;

    public void setListener(OnItemChildReply listener) {
        this.listener = listener;
    }

    public FirstCommentAdapter() {
        super(R.layout.video_comment);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommentVideoBean item) {
        CircleImageView iv_avatar = (CircleImageView) helper.getView(R.id.iv_avatar);
        EasyGlide.getInstance().showImage(item.user_avator, iv_avatar, R.mipmap.profile_icon);
        helper.setText(R.id.tv_nick, item.nickname);
        // setGone shows the view when passed true and sets it GONE when passed false, so the badge
        // appears only when author is "1".
        if("1".equals(item.author)) {
            helper.setGone(R.id.tv_autor, true);
        }else {
            helper.setGone(R.id.tv_autor, false);
        }

        helper.setText(R.id.tv_content, item.content);
        // tv_more appears only when there are more than two replies. With count "5", it reads
        // "展开更多回复" (expand) while 2 are loaded and "收起更多回复" (collapse) once all 5 are.
        if(item.child != null && Integer.parseInt(item.child.count) > 2) {
            helper.setGone(R.id.tv_more, true);
            helper.addOnClickListener(R.id.tv_more);
            if(Integer.parseInt(item.child.count) > item.child.list.size()) {
                helper.setText(R.id.tv_more, "展开更多回复");
            }else {
                helper.setText(R.id.tv_more, "收起更多回复");
            }
        }else {
            helper.setGone(R.id.tv_more, false);
        }
        helper.addOnClickListener(R.id.ll_click_response);

        RecyclerView rv_child = helper.getView(R.id.rv_child);
        // A new SecondCommentAdapter and listener are made on every bind, so a recycled row never
        // keeps the previous comment's replies or handler.
        if( item.child != null && Integer.parseInt(item.child.count) > 0) {
            rv_child.setVisibility(View.VISIBLE);
            rv_child.setHasFixedSize(true);
            rv_child.setNestedScrollingEnabled(false);
            rv_child.setLayoutManager(new LinearLayoutManager(mContext));
            SecondCommentAdapter childAdapter = new SecondCommentAdapter(mContext);
            rv_child.setAdapter(childAdapter);
            childAdapter.setNewData(item.child.list);
            // child回复click
            childAdapter.setListener(new SecondCommentAdapter.OnItemClickListener() {
                @Override
                public void addReply(int pos) {
                    if(listener != null) {
                        // getLayoutPosition is read when the tap happens rather than at bind time,
                        // so it gives the row's position at the moment of the tap.
                        listener.addChildReply(pos, helper.getLayoutPosition());
                    }
                }
            });
        }else {
            rv_child.setVisibility(View.GONE);
        }
    }
}
