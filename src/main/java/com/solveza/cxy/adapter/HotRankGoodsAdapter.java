/*
 * Binds each ranked goods row. A row shows the image through EasyGlide, a rank badge looked up by
 * resource name, the name and number text, a cart icon that reflects stock and state, and a main
 * and a secondary price line chosen by activity status and goods type. When the cart button
 * reports a finished add, doAddDataAndAnimate flies a cached circular copy of the goods image
 * toward targetCart and then pulses tv_car_num and targetCart. The bitmap cache and pulse
 * animation are created only when both cart views are non-null.
 */
package com.solveza.cxy.adapter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.text.SpannableString;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.request.target.SquaringDrawable;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solveza.cxy.R;
import com.solveza.cxy.bean.HomeGoodsInfoBean;
import com.solveza.cxy.bean.HotGoodsRankBean;
import com.solveza.cxy.module.home.widget.HomeCartView;
import com.solveza.cxy.util.PaoWuXianAnimator;
import com.solveza.cxy.util.SpannableUtil;
import com.solveza.cxy.util.UiUtil;
import com.solveza.cxy.util.glide.EasyGlide;

import java.util.List;

public class HotRankGoodsAdapter extends BaseQuickAdapter<HotGoodsRankBean, BaseViewHolder> {
    /**
     * Circular animation bitmaps keyed by goods image URL and weighed in KB; null unless both cart
     * views were given.
     */
    private LruCache<String, Bitmap> cacheAnimBmMap;
    private ScaleAnimation scale;
    private View targetCart;//购物车图标View
    private TextView tv_car_num;

    public HotRankGoodsAdapter(TextView tv_car_num, View targetCart, List<HotGoodsRankBean> data) {
        // Every row uses the same layout.
        super(R.layout.item_hot_rank_goods, data);
        this.tv_car_num = tv_car_num;
        this.targetCart = targetCart;
        if (tv_car_num != null && targetCart != null)
            initScaleAndMemory();
    }

    /**
     * Same setup as the other adapter: a 300 ms centred pulse from 0.7 to 1.0 with overshoot
     * tension 4, and a cache of maxMemory / 8 KB with entries weighed in KB.
     */
    private void initScaleAndMemory() {
        scale = new ScaleAnimation(0.7f, 1.0f, 0.7f, 1.0f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        scale.setDuration(300);
        scale.setInterpolator(new OvershootInterpolator(4));
        // 使用内存进行处理
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        //取可用内存的8分之一
        int cacheSize = maxMemory / 8;

        cacheAnimBmMap = new LruCache<String, Bitmap>(cacheSize) {
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount() / 1024;
            }
        };
    }

    @Override
    protected void convert(BaseViewHolder helper, final HotGoodsRankBean item) {
        // Declared final so the cart listener can hand it to the animation.
        final ImageView iv_good = helper.getView(R.id.iv_goods);
        ImageView iv_flag = helper.getView(R.id.iv_flag);
        EasyGlide.getInstance().showImage(item.goods_info.goods_image, iv_good, R.mipmap.pic_none);
        // With no context only the image is bound, and the rest of the row keeps whatever an
        // earlier bind left in it.
        if (mContext == null)
            return;
        // The badge resource is found by name in the mipmap folder, so show_rank 3 looks up phb_3;
        // getIdentifier returns 0 when no such resource exists.
        iv_flag.setImageResource(mContext.getResources().getIdentifier("phb_" + item.show_rank, "mipmap", mContext.getPackageName()));

        TextView tv_goods = helper.getView(R.id.tv_goods);
        // An extra label string is passed when is_only_dlyp is 1, and an empty one otherwise.
        UiUtil.setTagName(tv_goods, item.goods_info.goods_grade, item.goods_info.goods_name, item.goods_info.is_only_dlyp == 1 ? "仅自提" : "");
        helper.setText(R.id.tv_describe, item.goods_info.goods_number);
        HomeCartView homeCartView = (HomeCartView) helper.getView(R.id.homeCartView);
        homeCartView.setData(item.goods_info.goods_id);
        // Set on every bind so the callback captures this item's image view and goods instead of
        // those of an earlier bind.
        homeCartView.setListener(new HomeCartView.AddFinishListener() {
            @Override
            public void onAddFinish() {
                doAddDataAndAnimate(iv_good, item.goods_info);
            }
        });
        // The active icon needs positive storage and goods_state 1; otherwise the other icon is
        // shown, but the button stays visible and its listener is still set.
        if (item.goods_info.goods_storage > 0 && item.goods_info.goods_state == 1) {
            homeCartView.setCartImageResource(R.mipmap.home_cart);
        } else {
            homeCartView.setCartImageResource(R.mipmap.gwc_un);
        }
        // With a null or empty price list, ll_price is hidden and ll_un_login is shown; setGone's
        // boolean means visible.
        if (item.goods_info.goods_pricerange == null || item.goods_info.goods_pricerange.isEmpty()) {
            helper.setGone(R.id.ll_price, false);
            helper.setGone(R.id.ll_un_login, true);
        } else {
            helper.setVisible(R.id.ll_price, true);
            helper.setGone(R.id.ll_un_login, false);
            // Only the first price range entry is displayed.
            HomeGoodsInfoBean.GoodsPricerangeBean goodsPricerangeBean = item.goods_info.goods_pricerange.get(0);
            //判断是 原价 还是折扣价 需要判断是 整件 还是 称重
            TextView tv_money = helper.getView(R.id.tv_price);
            TextView tv_weight_price = helper.getView(R.id.tv_weight_price);
            // During an activity a discount is used when its parsed value is above zero. Both
            // discount fields must be numeric strings, since parseDouble throws on null or
            // non-numeric text and nothing here catches it.
            if (item.goods_info.activity_status == 1) {
                // goods_type 1 puts the per-piece price on tv_price and the per-unit estimate on
                // tv_weight_price; any other type swaps which line carries each.
                if (item.goods_info.goods_type == 1) {
                    //非称重
                    if (Double.parseDouble(goodsPricerangeBean.discount_price) > 0) {
                        tv_money.setText("¥" + goodsPricerangeBean.discount_price + "/件");
                        tv_weight_price.setText("约¥" + goodsPricerangeBean.goods_type_discount_price + "/" + item.goods_info.goods_unit_name);
                    } else {
                        tv_money.setText("¥" + goodsPricerangeBean.price + "/件");
                        tv_weight_price.setText("约¥" + goodsPricerangeBean.goods_type_price + "/" + item.goods_info.goods_unit_name);
                    }
                } else {
                    //称重
                    if (Double.parseDouble(goodsPricerangeBean.goods_type_discount_price) > 0) {
                        tv_weight_price.setText("约¥" + goodsPricerangeBean.discount_price + "/件");
                        tv_money.setText("¥" + goodsPricerangeBean.goods_type_discount_price + "/" + item.goods_info.goods_unit_name);
                    } else {
                        tv_weight_price.setText("约¥" + goodsPricerangeBean.price + "/件");
                        tv_money.setText("¥" + goodsPricerangeBean.goods_type_price + "/" + item.goods_info.goods_unit_name);
                    }
                }
            } else {
                // Outside an activity only the regular prices are used, in the same line layout as
                // above.
                if (item.goods_info.goods_type == 1) {
                    //非称重
                    tv_money.setText("¥" + goodsPricerangeBean.price + "/件");
                    tv_weight_price.setText("约¥" + goodsPricerangeBean.goods_type_price + "/" + item.goods_info.goods_unit_name);
                } else {
                    //称重
                    tv_money.setText("¥" + goodsPricerangeBean.goods_type_price + "/" + item.goods_info.goods_unit_name);
                    tv_weight_price.setText("约¥" + goodsPricerangeBean.price + "/件");
                }
            }
            // Sizing is applied only when the text contains '.': 10 for the sign, 14 from index 1
            // to the '.', and 10 from the '.' to the end. For "¥12.50/件" the '.' is at index 3, so
            // "12" gets 14; text without a '.' is left unstyled.
            String money = tv_money.getText().toString().trim();
            SpannableString span = SpannableUtil.getSizeSpan(money, 0, 1, 10);
            if (money.contains(".")) {
                tv_money.setText(SpannableUtil.getSizeSpan(SpannableUtil.getSizeSpan(span, 1, money.indexOf("."), 14), money.indexOf("."), money.length(), 10));
            }
        }
    }

    private void doAddDataAndAnimate(ImageView iv_goods, HomeGoodsInfoBean goods_info) {
        // Looks up the circular bitmap by goods_image. On a miss it extracts one from the
        // ImageView's current drawable, converts it with UiUtil.getIconCircleBitmap and caches the
        // result. Any exception, including the lookup on a cache never built because a cart view
        // was null, is printed and the animation is skipped.
        try {
            Bitmap bitmap = cacheAnimBmMap.get(goods_info.goods_image);
            if (bitmap == null) {
                //未命中则放入LRUCache
                //从ImageView当前的Drawable中取出Bitmap
                Drawable drawable = iv_goods.getDrawable();
                Bitmap bitmap_new;
                if (drawable instanceof GlideBitmapDrawable) {
                    bitmap_new = ((GlideBitmapDrawable) drawable).getBitmap();
                } else if (drawable instanceof SquaringDrawable) {
                    // Drawables without a plain bitmap are drawn at their intrinsic size onto a
                    // new RGB_565 bitmap, which has no alpha channel.
                    bitmap_new = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.RGB_565);
                    Canvas canvas = new Canvas(bitmap_new);
                    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    drawable.draw(canvas);
                } else if (drawable instanceof TransitionDrawable) {
                    bitmap_new = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.RGB_565);
                    Canvas canvas = new Canvas(bitmap_new);
                    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    drawable.draw(canvas);
                } else {
                    // Any other drawable is cast to BitmapDrawable; a different type throws
                    // ClassCastException, which the catch below absorbs.
                    bitmap_new = ((BitmapDrawable) drawable).getBitmap();
                }
                bitmap = UiUtil.getIconCircleBitmap(mContext, bitmap_new, 0);
                cacheAnimBmMap.put(goods_info.goods_image, bitmap);
            }

            // The source view, target cart, bitmap and 800 go to UiUtil.startAnim; the listener
            // receives the flying view v_anim.
            UiUtil.startAnim(mContext, iv_goods, targetCart, bitmap, 800, new PaoWuXianAnimator.onPaoWuXianEndListener() {
                @Override
                public void onEnd(final View v_anim) {
                    // On landing, the badge pulses with the shared scale, the cart icon is nudged
                    // down 3% of its height over 200 ms with overshoot, and v_anim fades out over
                    // 400 ms.
                    tv_car_num.startAnimation(scale);
                    TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                            Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0.03f);
                    anim.setInterpolator(new OvershootInterpolator());
                    anim.setDuration(200);
                    targetCart.startAnimation(anim);
                    AlphaAnimation animation = new AlphaAnimation(1, 0);
                    animation.setDuration(400);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        // After the fade, v_anim is removed from its parent so the temporary view
                        // does not stay in the layout.
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            ((ViewGroup) v_anim.getParent()).removeView(v_anim);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    v_anim.startAnimation(animation);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
