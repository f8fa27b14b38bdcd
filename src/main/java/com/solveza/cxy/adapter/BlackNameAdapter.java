/*
 * Binds each blocked user's avatar and store name into a row and forwards taps on the cancel icon
 * to the adapter's child-click listener.
 */
package com.solveza.cxy.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solveza.cxy.R;
import com.solveza.cxy.bean.BlackNameBean;
import com.solveza.cxy.util.glide.EasyGlide;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * des 黑名单的适配器
 */
public class BlackNameAdapter extends BaseQuickAdapter<BlackNameBean, BaseViewHolder> {

    public BlackNameAdapter() {
        super(R.layout.item_black_user);
    }

    @Override
    protected void convert(BaseViewHolder helper, BlackNameBean item) {
        // When to_info is missing, the avatar and name views are left untouched, but the cancel
        // tap is still registered, so the row can still be removed.
        BlackNameBean.ToInfoBean infoBean = item.to_info;
        if (infoBean != null) {
            CircleImageView ivAvatar = helper.getView(R.id.iv_avatar);
            EasyGlide.getInstance().showImage(infoBean.member_avator, ivAvatar, R.mipmap.profile_icon);
            helper.setText(R.id.tv_nick, infoBean.store_name);
        }
        helper.addOnClickListener(R.id.iv_cancel);
    }
}
