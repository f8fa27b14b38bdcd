/*
 * Binds a favourite shop row with its logo, a closed label, its grade icon and name tinted with
 * the grade color, an optional main-business line, and three store statistics.
 */
package com.solveza.cxy.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solveza.cxy.R;
import com.solveza.cxy.bean.StoreInfoBean;
import com.solveza.cxy.util.UiUtil;
import com.solveza.cxy.util.glide.EasyGlide;

public class CollectShopAdapter extends BaseQuickAdapter<StoreInfoBean, BaseViewHolder> {
    public CollectShopAdapter() {
        super(R.layout.item_collect_shop);
    }

    @Override
    protected void convert(BaseViewHolder helper, StoreInfoBean item) {
        ImageView ivShop = helper.getView(R.id.iv_shop);
        EasyGlide.getInstance().showImage(item.store_logo_image, ivShop, R.mipmap.dianpu_default);
        // The closed label is shown for any state other than 1.
        helper.setGone(R.id.tv_close, item.store_state != 1);
        helper.setText(R.id.tv_shop_name, item.store_name);
        ImageView ivShopClass = helper.getView(R.id.iv_shop_class);
        // -1 is passed where the other calls pass a default image.
        EasyGlide.getInstance().showImage(item.sg_icon, ivShopClass, -1);
        helper.setText(R.id.tv_shop_class, item.grade_name);
        // Color.parseColor throws on text that is not a color, so only a non-empty sg_colour is
        // applied, to both the grade text and the icon tint; otherwise the layout defaults are
        // kept.
        if (!TextUtils.isEmpty(item.sg_colour)) {
            helper.setTextColor(R.id.tv_shop_class, Color.parseColor(item.sg_colour));
            UiUtil.setTintDrwable(ivShopClass, item.sg_colour);
        }
        LinearLayout topView = helper.getView(R.id.ll_top);
        // Without a description, the top row centres vertically to fill the space; with one, it
        // aligns to the top so the extra line sits under it.
        if (TextUtils.isEmpty(item.store_zy)) {
            helper.setGone(R.id.tv_desc, false);
            topView.setGravity(Gravity.CENTER_VERTICAL);
        } else {
            helper.setGone(R.id.tv_desc, true);
            helper.setText(R.id.tv_desc, item.store_zy);
            topView.setGravity(Gravity.TOP);
        }
        helper.setText(R.id.tv_quality, "货源品质 " + item.goods_quality_percent + "%");
        helper.setText(R.id.tv_rebuy, "回头率 " + item.goods_rebuy_percent + "%");
        helper.setText(R.id.tv_onsale, "在售商品 " + item.onsale_goods_num + "种");
    }
}
