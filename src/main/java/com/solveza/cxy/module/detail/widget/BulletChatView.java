/*
 * Inflates an avatar image and a text label into this LinearLayout and fills them from one
 * bullet-chat record. The avatar loads through EasyGlide with a profile placeholder, and the label
 * shows the member's name followed by a fixed purchase notice.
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
import com.solveza.cxy.bean.GoodsInfoBean;
import com.solveza.cxy.util.glide.EasyGlide;

public class BulletChatView extends LinearLayout {

    private ImageView iv_avatar;
    private TextView tv_word;

    public BulletChatView(Context context) {
        super(context);
        initView();
    }

    public BulletChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BulletChatView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        // Passing attachToRoot true adds the inflated children to this view itself, so the
        // returned view is this layout and both lookups search its new children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.word_float, this, true);
        iv_avatar = view.findViewById(R.id.iv_avatar);
        tv_word = view.findViewById(R.id.tv_word);
    }

    /**
     * data must be non-null; a null member_name is concatenated into the label as the text "null".
     */
    public void setData(GoodsInfoBean.BulletChatBean data) {
        EasyGlide.getInstance().showImage(data.member_avatar, iv_avatar, R.mipmap.profile_icon);
        tv_word.setText(data.member_name + "购买了该商品");
    }
}
