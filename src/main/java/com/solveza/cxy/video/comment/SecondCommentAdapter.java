/*
 * Shows replies to a comment as rows of the video_second_comment layout, one row per
 * CommentVideoBean. setNewData replaces the whole list and redraws every row, and until it is
 * called the list is null, so getItemCount reports zero. Each bind loads the avatar through
 * EasyGlide with profile_icon as the fallback, sets the nickname, shows or hides the author tag
 * and builds the content text. It also sends a row tap to the listener's addReply.
 */
package com.solveza.cxy.video.comment;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solveza.cxy.R;
import com.solveza.cxy.util.glide.EasyGlide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class SecondCommentAdapter extends RecyclerView.Adapter<SecondCommentAdapter.CommentViewHolder> {

    private Context mContext;
    private List<CommentVideoBean> mList;
    private OnItemClickListener listener;

    public SecondCommentAdapter(Context context) {
        mContext = context;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list appear only after
     * another notify.
     */
    public void setNewData(List<CommentVideoBean> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    public void setListener(OnItemClickListener listener){
        this.listener = listener;
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new SecondCommentAdapter.CommentViewHolder(LayoutInflater.from(mContext).inflate(R.layout.video_second_comment, null));
    }

    @Override
    public void onBindViewHolder(CommentViewHolder holder, int position) {
        CommentVideoBean bean = mList.get(position);
        EasyGlide.getInstance().showImage(bean.user_avator,holder.iv_avatar,R.mipmap.profile_icon);
        holder.tv_nick.setText(bean.nickname);

        // Only the string "1" shows the tag, and null or any other value hides it. The GONE branch
        // matters because a recycled holder may still be showing the tag.
        if ("1".equals(bean.author)) {
            holder.tv_autor.setVisibility(View.VISIBLE);
        }else {
            holder.tv_autor.setVisibility(View.GONE);
        }
        if ("0".equals(bean.reply_member_id)) {
            holder.tv_content.setText(bean.content);
        }else {
            SpannableString string = new SpannableString("回复 " + bean.reply_nickname + "：" + bean.content);
            // The prefix "回复 " is three characters long, so the grey span starts at the nickname.
            // Its exclusive end, 4 + length, also takes in the full-width colon: for the nickname
            // "Tom", indexes 3 to 6 are grey.
            string.setSpan(new ForegroundColorSpan(Color.parseColor("#ff999999")),3,4 + bean.reply_nickname.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            holder.tv_content.setText(string);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.addReply(position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    class CommentViewHolder extends RecyclerView.ViewHolder {

        public View itemView;
        public TextView tv_autor;
        public TextView tv_nick;
        public TextView tv_content;
        public CircleImageView iv_avatar;

        public CommentViewHolder(View paramView) {
            super(paramView);
            this.itemView = paramView;
            tv_nick = paramView.findViewById(R.id.tv_nick);
            tv_autor = paramView.findViewById(R.id.tv_autor);
            tv_content = paramView.findViewById(R.id.tv_content);
            iv_avatar = paramView.findViewById(R.id.iv_avatar);
        }
    }

    public interface OnItemClickListener {
        void addReply(int position);
    }
}
