/*
 * Binds each ShopGoodsBean to a product row and, when cart views are supplied, animates a
 * successful add-to-cart toward the cart. The type given to the constructor is fixed for the
 * adapter, so every row takes the same layout branch in convert and the same choice between
 * animation and toast. convert then sets the image, title, tags, stock and promotion badges, and a
 * formatted price taken from the first price range. Two pieces of state persist across binds:
 * toggleMap keeps each row position's tag-group expansion, and cacheAnimBmMap keeps circular
 * bitmaps for the animation, keyed by image URL. isItemHeader and getGroupName expose grouping by
 * the items' time field.
 */
package com.solveza.cxy.adapter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.request.target.SquaringDrawable;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solveza.cxy.R;
import com.solveza.cxy.bean.ShopGoodsBean;
import com.solveza.cxy.module.home.widget.HomeCartView;
import com.solveza.cxy.util.DisplayUtil;
import com.solveza.cxy.util.PaoWuXianAnimator;
import com.solveza.cxy.util.SpannableUtil;
import com.solveza.cxy.util.UiUtil;
import com.solveza.cxy.util.glide.EasyGlide;
import com.solveza.cxy.view.widget.GoodsTagGroupView;

import java.util.HashMap;

/**
 * <pre>
 *     desc   : 商品列表Adapter
 * </pre>
 */
public class ShopGoodsAdapter extends BaseQuickAdapter<ShopGoodsBean, BaseViewHolder> {
    /**
     * Receives the scale animation when the add-to-cart animation ends; null when the
     * single-argument constructor is used.
     */
    private TextView tv_car_num;
    /**
     * End point passed to UiUtil.startAnim and nudged by a short translate animation once the
     * moving image arrives.
     */
    private View targetCart;  //  购物车的位子

    /**
     * The source types choose the margins, background and shop header in convert, and whether a
     * finished add animates (SHOP, ALL_CLASS, SEARCH) or only shows a toast (COLLECT,
     * GOODS_DETAIL).
     */
    public static final int TYPE_SHOP = 0;
    public static final int TYPE_COLLECT = 1;
    public static final int TYPE_GOODS_DETAIL = 2;
    public static final int TYPE_ALL_CLASS = 3;
    public static final int TYPE_SEARCH = 4;

    /**
     * Set only by the constructor, so it cannot change while rows are bound.
     */
    private int type = TYPE_SHOP;

    /**
     * 购物车数量控件和购物车控件都不为空时,初始化加购动画及图片缓存
     *
     * @param tv_car_num
     * @param targetCart
     * @param source
     */
    public ShopGoodsAdapter(TextView tv_car_num, View targetCart, int source) {
        // scale and cacheAnimBmMap are built only when both views are non-null, while toggleMap is
        // always created, so an adapter without cart views still keeps tag expansion state.
        super(R.layout.item_shop_good);
        this.tv_car_num = tv_car_num;
        this.targetCart = targetCart;
        this.type = source;
        if (tv_car_num != null && targetCart != null) {
            initScaleAndMemory();
        }
        toggleMap = new HashMap<>();

    }

    /**
     * Passes null views, so scale and cacheAnimBmMap stay null for this adapter.
     */
    public ShopGoodsAdapter(int source) {
        this(null, null, source);
    }

    /**
     * Entries are keyed by layout position, so a replaced list would otherwise give its rows the
     * expansion state of whichever old items held the same positions.
     */
    public void clearToggleMap() {
        if (toggleMap != null) {
            toggleMap.clear();
        }
    }

    /**
     * Written only by the toggle listener set in convert; a position with no entry is shown
     * collapsed.
     */
    private HashMap<Integer, Boolean> toggleMap; //各位置标签组的展开状态

    private ScaleAnimation scale;

    /**
     * The scale grows from 70% to full size around the view's centre in 300 ms, and the overshoot
     * tension of 4 makes it bounce past full size before settling.
     */
    private void initScaleAndMemory() {
        scale = new ScaleAnimation(0.7f, 1.0f, 0.7f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(300);
        scale.setInterpolator(new OvershootInterpolator(4));
        // Both the limit and sizeOf are in kilobytes, so they match; for example, a 256 MB heap
        // gives 262144 KB and a cache limit of 32768 KB.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);//利用最大内存的8分之一来存储缓存图片
        int cacheSize = maxMemory / 8;//给LruCache分配8分之一的最大内存
        cacheAnimBmMap = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    /**
     * Holds circular bitmaps keyed by goods_image, so a repeated add of the same product skips
     * extracting the bitmap from the drawable again.
     */
    private LruCache<String, Bitmap> cacheAnimBmMap;//缓存购物车的动画图片


    /**
     * Rows are recycled, so every branch below sets each view it touches both ways, visible or
     * gone and text or image, instead of relying on the layout's defaults.
     */
    @Override
    protected void convert(final BaseViewHolder helper, final ShopGoodsBean item) {
        LinearLayout ll_total = helper.getView(R.id.ll_total);
        LinearLayout ll_shop_name = helper.getView(R.id.ll_shop_name);
        LinearLayout ll_all = helper.getView(R.id.ll_all);
        LinearLayout ll_bottom = helper.getView(R.id.ll_bottom);
        HomeCartView homeCartView = helper.getView(R.id.homeCartView);
        // Collect rows take 10 dp side margins, rounded background, no shop header and an extra 5
        // dp above the bottom block.
        if (type == TYPE_COLLECT) {
            FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            frameLayoutParams.rightMargin = DisplayUtil.dip2px(mContext, 10);
            frameLayoutParams.leftMargin = DisplayUtil.dip2px(mContext, 10);
            ll_all.setLayoutParams(frameLayoutParams);
            ll_total.setBackgroundResource(R.drawable.shape_white_bg10);
            ll_shop_name.setVisibility(View.GONE);
            LinearLayout.LayoutParams bottomLayoutParam = (LinearLayout.LayoutParams) ll_bottom.getLayoutParams();
            bottomLayoutParam.topMargin = DisplayUtil.dip2px(mContext, 5);
        } else if (type == TYPE_ALL_CLASS) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.rightMargin = 0;
            layoutParams.leftMargin = 0;
            ll_all.setLayoutParams(layoutParams);
            ll_total.setBackgroundResource(R.drawable.shape_white_bg);
            ll_shop_name.setVisibility(View.VISIBLE);
            Glide.with(mContext)
                    .load(item.sg_icon)
                    .placeholder(R.mipmap.dengji_def)
                    .animate(R.anim.glide_fade_anim)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(((ImageView) helper.getView(R.id.iv_shop_icon)));
            helper.setText(R.id.tv_shop_name, item.store_name);
            helper.setTextColor(R.id.tv_shop_name, TextUtils.isEmpty(item.sg_colour) ? ContextCompat.getColor(mContext, R.color.black_66) : Color.parseColor(item.sg_colour));
        } else if (type == TYPE_SEARCH) {
            FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            frameLayoutParams.rightMargin = DisplayUtil.dip2px(mContext, 10);
            frameLayoutParams.leftMargin = DisplayUtil.dip2px(mContext, 10);
            ll_all.setLayoutParams(frameLayoutParams);
            ll_total.setBackgroundResource(R.drawable.shape_white_bg10);
            ll_shop_name.setVisibility(View.VISIBLE);
            Glide.with(mContext)
                    .load(item.sg_icon)
                    .placeholder(R.mipmap.dengji_def)
                    .animate(R.anim.glide_fade_anim)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(((ImageView) helper.getView(R.id.iv_shop_icon)));
            helper.setText(R.id.tv_shop_name, item.store_name);
            helper.setTextColor(R.id.tv_shop_name, TextUtils.isEmpty(item.sg_colour) ? ContextCompat.getColor(mContext, R.color.black_66) : Color.parseColor(item.sg_colour));
            homeCartView.modifyView(39, 35, 35, 12, -8, -18, 8);
        } else {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.rightMargin = DisplayUtil.dip2px(mContext, 10);
            layoutParams.leftMargin = DisplayUtil.dip2px(mContext, 10);
            ll_all.setLayoutParams(layoutParams);
            ll_total.setBackgroundResource(R.drawable.shape_white_bg10);
            ll_shop_name.setVisibility(View.GONE);
        }

        final ImageView iv_good = helper.getView(R.id.iv_good);
        EasyGlide.getInstance().showImage(item.goods_image, iv_good, R.mipmap.pic_none);
        // In this holder setGone(id, true) makes the view visible and false makes it gone, so the
        // play icon shows only when is_video is 1.
        helper.setGone(R.id.image_list_video_play, (item.is_video == 1) ? true : false);
        TextView tv_title = helper.getView(R.id.tv_title);
        // The delivery tag and the title's extra text both depend on is_only_dlyp being 1, so they
        // appear or disappear together.
        helper.setGone(R.id.tv_delivery_tag, 1 == item.is_only_dlyp);
        UiUtil.setTagName(tv_title, item.goods_grade, item.goods_name, 1 == item.is_only_dlyp ? "仅限自提" : "");
        helper.setText(R.id.tv_gui_ge, item.goods_number);

        final GoodsTagGroupView goodsTagGroupView = helper.getView(R.id.goodsTagGroupView);
        // The listener is replaced on each bind and reads the position at click time, so the state
        // is saved under the row's current position.
        goodsTagGroupView.setToggleListener(new GoodsTagGroupView.ToggleListener() {
            @Override
            public void onToggleClick(boolean isExpand) {
                toggleMap.put(helper.getLayoutPosition(), isExpand);
            }
        });
        // With tags present, the saved state for this position is restored, or collapsed when none
        // was recorded, so a recycled view does not keep another row's expansion.
        if (item.new_goods_flag_arr == null || item.new_goods_flag_arr.isEmpty()) {
            goodsTagGroupView.setVisibility(View.GONE);
        } else {
            goodsTagGroupView.setVisibility(View.VISIBLE);
            if (toggleMap != null && toggleMap.containsKey(helper.getLayoutPosition())) {
                goodsTagGroupView.setIsExpand(toggleMap.get(helper.getLayoutPosition()));
            } else {
                goodsTagGroupView.setIsExpand(false);
            }
            goodsTagGroupView.setData(item.new_goods_flag_arr);
        }

        //库存不足 显示售罄
        if (item.goods_storage <= 0) {
            // Out of stock (storage zero or negative) hides the cart widget and both promotion
            // badges and shows only the sold-out mark.
            helper.setGone(R.id.homeCartView, false);
            helper.setGone(R.id.iv_sales_out, true);
            helper.setGone(R.id.iv_left_top, false);
            helper.setGone(R.id.iv_flash_sale, false);
        } else {
            helper.setGone(R.id.homeCartView, true);
            helper.setGone(R.id.iv_sales_out, false);
            /* 本地设定预约显示优先于采购商标签配置显示 */
            if (item.is_presell == 1) {
                // Presale takes priority over every promotion type and uses the corner badge with
                // the local presale image.
                helper.setGone(R.id.iv_flash_sale, false);
                helper.setGone(R.id.iv_left_top, true);
                helper.setImageResource(R.id.iv_left_top, R.mipmap.class_pre_sale);
            } else {
                /* 本地设定标签显示优先于采购商标签配置显示 */
                switch (item.goods_promotion_type) {
                    //限时
                    case 2:
                        // Types 2 and 3 use the corner badge with local images, while type 4 uses
                        // the separate flash-sale view; any other value falls to the
                        // server-configured goods_flag_image.
                        helper.setGone(R.id.iv_left_top, true);
                        helper.setGone(R.id.iv_flash_sale, false);
                        helper.setImageResource(R.id.iv_left_top, R.mipmap.class_limited_time);
                        break;
                    //限量
                    case 3:
                        helper.setGone(R.id.iv_left_top, true);
                        helper.setGone(R.id.iv_flash_sale, false);
                        helper.setImageResource(R.id.iv_left_top, R.mipmap.class_limits_num);
                        break;
                    //秒杀
                    case 4:
                        helper.setGone(R.id.iv_left_top, false);
                        helper.setGone(R.id.iv_flash_sale, true);
                        helper.setImageResource(R.id.iv_flash_sale, R.mipmap.seckill_tag);
                        break;
                    default:
                        //采购商标签配置
                        helper.setGone(R.id.iv_left_top, true);
                        helper.setGone(R.id.iv_flash_sale, false);
                        // An empty flag image hides the corner badge that was just made visible,
                        // so rows without a configured flag show no badge.
                        if (TextUtils.isEmpty(item.goods_flag_image)) {
                            helper.setGone(R.id.iv_left_top, false);
                        } else {
                            helper.setGone(R.id.iv_left_top, true);
                            EasyGlide.getInstance().showImageByXmlScale(item.goods_flag_image, (ImageView) helper.getView(R.id.iv_left_top), -1);
                        }
                        break;
                }
            }
        }
        /*****************************优惠多买价*******************************/
        if (item.goods_pricerange == null || item.goods_pricerange.isEmpty()) {
            // Without price ranges, only the alternative price view is shown; otherwise only the
            // first range is used below.
            helper.setGone(R.id.ll_login_bottom_price, false);
            helper.setGone(R.id.tv_un_login_price, true);
        } else {
            helper.setGone(R.id.ll_login_bottom_price, true);
            helper.setGone(R.id.tv_un_login_price, false);
            ShopGoodsBean.GoodsPricerangeBean data = item.goods_pricerange.get(0);
            TextView tv_price = helper.getView(R.id.tv_price), tv_origin_price = helper.getView(R.id.tv_origin_price),
                    tv_weight_total = helper.getView(R.id.tv_weight_total), tv_promotion_pre_price = helper.getView(R.id.tv_promotion_pre_price);
            //条件促销
            if (item.goods_promotion_type == 5) {
                // Condition promotion (type 5): goods_type 1 uses the per-piece fields with "/件",
                // while other types use the goods_type_* fields with goods_unit_name. For example,
                // discount_price "8.50" and price "10.00" give "¥8.50/件" with "¥10.00/件" struck
                // through. The discount fields are parsed with Double.parseDouble, which throws on
                // null or non-numeric text.
                tv_weight_total.setVisibility(View.GONE);
                tv_promotion_pre_price.setVisibility(View.GONE);
                // setFlags replaces all paint flags, so this sets strike-through together with
                // anti-aliasing rather than adding to the existing flags.
                tv_origin_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                if (item.goods_type == 1) {
                    if (Double.parseDouble(data.discount_price) > 0) {
                        tv_origin_price.setVisibility(View.VISIBLE);
                        tv_price.setText("¥" + data.discount_price + "/件");
                        tv_origin_price.setText("¥" + data.price + "/件");
                    } else {
                        tv_price.setText("¥" + data.price + "/件");
                        tv_origin_price.setVisibility(View.GONE);
                    }

                } else {
                    if (Double.parseDouble(data.goods_type_discount_price) > 0) {
                        tv_origin_price.setVisibility(View.VISIBLE);
                        tv_price.setText("¥" + data.goods_type_discount_price + "/" + item.goods_unit_name);
                        tv_origin_price.setText("¥" + data.goods_type_price + "/" + item.goods_unit_name);
                    } else {
                        tv_price.setText("¥" + data.goods_type_price + "/" + item.goods_unit_name);
                        tv_origin_price.setVisibility(View.GONE);
                    }

                }

            } else {
                switch (item.goods_promotion_type) {
                    case 2:
                    case 3:
                    case 4: {
                        tv_weight_total.setVisibility(View.GONE);
                        // The struck-through price is shown only when the activity is live and
                        // the discount field for the goods' own unit is above zero; otherwise the
                        // discount is shown as a separate promotion line.
                        if (item.activity_status == 1 && Double.parseDouble(item.goods_type == 1 ? data.discount_price : data.goods_type_discount_price) > 0) {
                            tv_origin_price.setVisibility(View.VISIBLE);
                            tv_origin_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                            tv_promotion_pre_price.setVisibility(View.GONE);
                            if (item.goods_type == 1) {
                                tv_price.setText("¥" + data.discount_price + "/件");
                                tv_origin_price.setText("¥" + data.price + "/件");
                            } else {
                                tv_price.setText("¥" + data.goods_type_discount_price + "/" + item.goods_unit_name);
                                tv_origin_price.setText("¥" + data.goods_type_price + "/" + item.goods_unit_name);
                            }
                        } else {
                            // When the activity is not live, or has no positive discount, the
                            // regular price stays the main price and the discount becomes a
                            // separate line; for example, activity_status 0, price "12.00" and
                            // discount_price "9.90" give "¥12.00/件" and "促销价:¥9.90/件".
                            tv_origin_price.setVisibility(View.GONE);
                            tv_promotion_pre_price.setVisibility(View.VISIBLE);
                            // Resets the promotion line's flags to anti-aliasing only, so it never
                            // shows strike-through.
                            tv_promotion_pre_price.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
                            if (item.goods_type == 1) {
                                tv_price.setText("¥" + data.price + "/件");
                                if (Double.parseDouble(data.discount_price) > 0) {
                                    tv_promotion_pre_price.setVisibility(View.VISIBLE);
                                    tv_promotion_pre_price.setText("促销价:" + "¥" + data.discount_price + "/件");
                                } else {
                                    tv_promotion_pre_price.setVisibility(View.GONE);
                                }
                            } else {
                                tv_price.setText("¥" + data.goods_type_price + "/" + item.goods_unit_name);
                                if (Double.parseDouble(data.goods_type_discount_price) > 0) {
                                    tv_promotion_pre_price.setVisibility(View.VISIBLE);
                                    tv_promotion_pre_price.setText("促销价:" + "¥" + data.goods_type_discount_price + "/" + item.goods_unit_name);
                                } else {
                                    tv_promotion_pre_price.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                    break;
                    default:
                        // Without a promotion, the main price is shown in the goods' own unit and
                        // the other unit's price is shown as an approximate; for example,
                        // goods_type 1, price "20" and goods_type_price "40" with unit "kg" give
                        // "¥20/件" and "约¥40/kg".
                        tv_promotion_pre_price.setVisibility(View.GONE);
                        tv_origin_price.setVisibility(View.GONE);
                        tv_weight_total.setVisibility(View.VISIBLE);
                        if (item.goods_type == 1) {
                            tv_price.setText("¥" + data.price + "/件");
                            tv_weight_total.setText("约¥" + data.goods_type_price + "/" + item.goods_unit_name);
                        } else {
                            tv_price.setText("¥" + data.goods_type_price + "/" + item.goods_unit_name);
                            tv_weight_total.setText("约¥" + data.price + "/件");
                        }
                        break;

                }
            }

            // Re-sizes the price text by its position in the string; for "¥12.50/件" the dot is at
            // index 3, so "¥" (0 to 1) gets size 10, "12" (1 to 3) gets size 14, and ".50/件" (3 to
            // 7) gets size 10.
            String price = tv_price.getText().toString().trim();
            SpannableString spannableString = SpannableUtil.getSizeSpan(price, 0, 1, 10);
            if (price.contains(".")) {
                // Prices without a dot keep the plain text set above.
                tv_price.setText(SpannableUtil.getSizeSpan(SpannableUtil.getSizeSpan(spannableString, 1, price.indexOf("."), 14), price.indexOf("."), price.length(), 10));
            }
        }
        //setData数据
        homeCartView.setData(item.goods_id);
        // The cart widget is bound to goods_id, and its listener is replaced on each bind so a
        // recycled row reports the add for its current item.
        homeCartView.setListener(new HomeCartView.AddFinishListener() {
            @Override
            public void onAddFinish() {
                //添加数据的同时 执行动画
                if (type == ShopGoodsAdapter.TYPE_SHOP || type == ShopGoodsAdapter.TYPE_ALL_CLASS || type == ShopGoodsAdapter.TYPE_SEARCH) {
                    // iv_good and item are captured from this bind, so the animation starts from
                    // the image of the row that made the add.
                    doAddDataAndAnimate(iv_good, item);
                } else {
                    UiUtil.showToast(mContext, "加入购物车成功");
                }
            }
        });
    }

    /**
     * Takes the cached circular bitmap or builds one from the image view's current drawable,
     * stores it under goods_image, and then runs the animation from iv_good to targetCart for 800
     * ms. Any exception is printed and the animation is skipped; examples are a drawable that
     * fails the BitmapDrawable cast, or a missing cache when the cart views were not supplied.
     */
    private void doAddDataAndAnimate(final ImageView iv_good, final ShopGoodsBean shopGoodsBean) {
        try {
            Bitmap bitmap = cacheAnimBmMap.get(shopGoodsBean.goods_image);
            if (bitmap == null) {
                Drawable drawable = iv_good.getDrawable();
                Bitmap srcBitmap;
                if (drawable instanceof GlideBitmapDrawable) {//GlideBitmapDrawable
                    srcBitmap = ((GlideBitmapDrawable) drawable).getBitmap();
                } else if (drawable instanceof SquaringDrawable) {//SquaringDrawable
                    // These drawables are drawn into a new RGB_565 bitmap at their intrinsic size,
                    // so the copy has no alpha channel; an intrinsic size of -1 makes createBitmap
                    // throw, which the catch below absorbs.
                    srcBitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.RGB_565);
                    Canvas canvas = new Canvas(srcBitmap);
                    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    drawable.draw(canvas);
                } else if (drawable instanceof TransitionDrawable) {//TransitionDrawable
                    srcBitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.RGB_565);
                    Canvas canvas = new Canvas(srcBitmap);
                    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    drawable.draw(canvas);
                } else {//BitmapDrawable
                    BitmapDrawable bd = (BitmapDrawable) drawable;
                    srcBitmap = bd.getBitmap();
                }
                //缓存动画的图片
                bitmap = UiUtil.getIconCircleBitmap(mContext, srcBitmap, 0f);
                cacheAnimBmMap.put(shopGoodsBean.goods_image, bitmap);
            }

            UiUtil.startAnim(mContext, iv_good, targetCart, bitmap, 800, new PaoWuXianAnimator.onPaoWuXianEndListener() {
                @Override
                public void onEnd(View moveView) {
                    // On arrival, the count pulses with the shared scale, the cart shifts down by
                    // 3% of its height with an overshoot over 200 ms, and the moving view fades
                    // out over 400 ms.
                    tv_car_num.startAnimation(scale);
                    TranslateAnimation left = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                            Animation.RELATIVE_TO_SELF, 0.03f);
                    left.setInterpolator(new OvershootInterpolator());
                    left.setDuration(200);
                    targetCart.startAnimation(left);
                    AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
                    //设置动画时间
                    animation.setDuration(400);
                    //设置动画监听
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            //移除之前的ImageView
                            ((ViewGroup) moveView.getParent()).removeView(moveView);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    moveView.startAnimation(animation);

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断是否是header
     *
     * @param position
     * @return
     */
    public boolean isItemHeader(int position) {
        // The first row is always a header, and later rows are headers when their time differs
        // from the previous row's time; for example, times A, A, B give true, false, true.
        // Out-of-range positions or null items give false, and a null time on the previous item
        // would throw from equals.
        if (position == 0) {
            return true;
        } else {
            if (position < mData.size() && mData.get(position - 1) != null && mData.get(position) != null) {
                String lastGoupCode = mData.get(position - 1).time;
                String groupCode = mData.get(position).time;
                return !lastGoupCode.equals(groupCode);
            } else {
                return false;
            }
        }
    }

    /**
     * 获取Group分组名
     *
     * @param position
     * @return
     */
    public String getGroupName(int position) {
        // Returns the item's time, or an empty string for an index at or beyond the end of the
        // list or a null item; a negative position still reaches mData.get, which throws.
        if (position < mData.size() && mData.get(position) != null) {
            return mData.get(position).time;
        } else {
            return "";
        }
    }

}
