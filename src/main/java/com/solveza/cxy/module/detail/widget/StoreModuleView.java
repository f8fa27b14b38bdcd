/*
 * Renders the store block of a goods detail page. The constructors inflate store_info_layout once.
 * setData then copies the store's logo, shortened name, grade icon and colour, and three formatted
 * stat lines into the child views. setStoreHotGoods switches the recommended-goods strip and the
 * header background together, reading the GoodsDetailInfo that setData stored. The shop button
 * does nothing until setData has run, since its click handler reads the store_info captured there.
 */
package com.solveza.cxy.module.detail.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solveza.cxy.R;
import com.solveza.cxy.activity.ShopNewActivity;
import com.solveza.cxy.bean.GoodsDetailInfo;
import com.solveza.cxy.bean.StoreInfoBean;
import com.solveza.cxy.module.home.view.HomeSideSlipView;
import com.solveza.cxy.util.SpannableUtil;
import com.solveza.cxy.util.UiUtil;
import com.solveza.cxy.util.glide.EasyGlide;

/**
 * 商品详情-店铺信息
 */
public class StoreModuleView extends LinearLayout {
    private ImageView iv_next, iv_collect;
    private ImageView iv_shop, iv_shop_class;
    private TextView tv_go, tv_shop_name, tv_shop_class;
    private TextView tv_onsale, tv_quality, tv_rebuy;
    private LinearLayout ll_hot_goods, ll_head_shop_info;
    private GoodsDetailInfo mGoodsDetailInfo;
    /**
     * Store from the last setData call; null until then, which the shop-button handler checks.
     */
    private StoreInfoBean store_info;
    private HomeSideSlipView homeSideSlipView;

    public StoreModuleView(Context context) {
        super(context);
        initView();
    }

    public StoreModuleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public StoreModuleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // With attachToRoot true the layout's views are placed inside this LinearLayout, so every
        // findViewById below searches that tree.
        View rootView = layoutInflater.inflate(R.layout.store_info_layout, this, true);
        ll_head_shop_info = rootView.findViewById(R.id.ll_head_shop_info);
        iv_shop = rootView.findViewById(R.id.iv_shop);
        iv_shop_class = rootView.findViewById(R.id.iv_shop_class);
        iv_next = rootView.findViewById(R.id.iv_next);
        iv_collect = rootView.findViewById(R.id.iv_collect);
        tv_shop_name = rootView.findViewById(R.id.tv_shop_name);
        tv_shop_class = rootView.findViewById(R.id.tv_shop_class);
        tv_go = rootView.findViewById(R.id.tv_go);
        tv_quality = rootView.findViewById(R.id.tv_quality);
        tv_rebuy = rootView.findViewById(R.id.tv_rebuy);
        tv_onsale = rootView.findViewById(R.id.tv_onsale);
        ll_hot_goods = rootView.findViewById(R.id.ll_hot_goods);
        homeSideSlipView = rootView.findViewById(R.id.homeSideSlipView);
        // The next and collect icons are hidden here and only the go-to-shop text is shown;
        // nothing else in this class changes their visibility.
        iv_next.setVisibility(GONE);
        iv_collect.setVisibility(GONE);
        tv_go.setVisibility(VISIBLE);
        tv_go.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before setData runs there is no store, so a tap does nothing instead of opening
                // the shop page.
                if (store_info != null) {
                    ShopNewActivity.startActivity(getContext(), store_info.store_id);
                }
            }
        });
    }

    /**
     * info, info.store_info and store_name must be non-null, as they are dereferenced without
     * checks.
     */
    public void setData(GoodsDetailInfo info) {
        this.mGoodsDetailInfo = info;
        this.store_info = info.store_info;
        // Runs after mGoodsDetailInfo is assigned because setStoreHotGoods reads that field, not
        // the argument.
        setStoreHotGoods();
        EasyGlide.getInstance().showImage(5, store_info.store_logo_image, iv_shop, R.mipmap.dianpu_default_new);
        // Names longer than five characters are cut: "ABCDEFG" shows as "ABCDE...", while a name
        // of exactly five characters stays whole.
        tv_shop_name.setText(store_info.store_name.length() > 5 ? store_info.store_name.substring(0, 5) + "..." : store_info.store_name);
        EasyGlide.getInstance().showImage(store_info.sg_icon, iv_shop_class, -1);
        tv_shop_class.setText(store_info.sg_name);
        // Tinting runs only for a non-empty colour, and the value must be in a form
        // Color.parseColor accepts, or it throws IllegalArgumentException.
        if (!TextUtils.isEmpty(store_info.sg_colour)) {
            UiUtil.setTintDrwable(iv_shop_class, store_info.sg_colour);
            tv_shop_class.setTextColor(Color.parseColor(store_info.sg_colour));
        }
        // Each stat is inserted into its string resource with String.format, so the resource's
        // format specifier must match the type of the store field.
        String quality_txt = String.format(getContext().getString(R.string.goods_quality), store_info.goods_quality_percent);

        String rebuy_txt = String.format(getContext().getString(R.string.re_buy), store_info.goods_rebuy_percent);
        String month_total_sale_num_txt = String.format(getContext().getString(R.string.month_total_sale), store_info.total_sale_num);

        // The start offsets 4, 3 and 4 are fixed character positions in the formatted text, so
        // they must be kept in step with the wording of the matching string resources.
        tv_quality.setText(SpannableUtil.getFontColorSpan(quality_txt, 4, quality_txt.length(), "#2A2D37"));
        tv_rebuy.setText(SpannableUtil.getFontColorSpan(rebuy_txt, 3, rebuy_txt.length(), "#2A2D37"));
        tv_onsale.setText(SpannableUtil.getFontColorSpan(month_total_sale_num_txt, 4, month_total_sale_num_txt.length(), "#2A2D37"));

    }

    private void setStoreHotGoods() {
        // A null info or a null or empty recommendation list hides the strip and gives the header
        // the other background drawable; otherwise the strip is shown and filled.
        if (mGoodsDetailInfo == null || mGoodsDetailInfo.store_recommend_goods == null || mGoodsDetailInfo.store_recommend_goods.isEmpty()) {
            ll_head_shop_info.setBackgroundResource(R.drawable.shape_white_bg10);
            ll_hot_goods.setVisibility(GONE);

        } else {
            ll_head_shop_info.setBackgroundResource(R.drawable.shape_white_top_r10);
            ll_hot_goods.setVisibility(VISIBLE);
            homeSideSlipView.setData(mGoodsDetailInfo.store_recommend_goods, 4);
        }
    }

}
