/*
 * Inflates the share_video_view layout without a parent and keeps its background, image and text
 * views in public fields for callers to fill. The inflated view is never attached anywhere here.
 */
package com.solveza.cxy.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solveza.cxy.R;

public class ShareVideoViewHolder {
    public View view;
    public FrameLayout fl_bg;
    public ImageView iv_avatar;
    public ImageView iv_cover;
    public ImageView iv_code;
    public TextView tv_nick;
    public TextView tv_user;

    public ShareVideoViewHolder(Context context) {
        // With a null root and attachToRoot false, the root's layout_ attributes get no parent
        // params, so the caller must attach or measure view itself.
        view = LayoutInflater.from(context).inflate(R.layout.share_video_view, null, false);
        fl_bg = view.findViewById(R.id.fl_bg);
        iv_avatar = view.findViewById(R.id.iv_avatar);
        iv_cover = view.findViewById(R.id.iv_cover);
        iv_code = view.findViewById(R.id.iv_code);
        tv_nick = view.findViewById(R.id.tv_nick);
        tv_user = view.findViewById(R.id.tv_user);
    }
}
