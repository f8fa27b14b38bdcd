/*
 * Binds browsing-history TrackBean items to item_track_layout rows: image, graded name, a price
 * chosen by promotion rules, unit and a delisted or sold-out label. setCheckMode switches every
 * row between showing its checkbox and showing the add-to-cart control. Adding to the cart turns
 * the goods image into a circular bitmap, caches it by image URL and flies it to the cart view.
 * The cart count then bounces and the cart shakes. isItemHeader and getGroupName let callers group
 * consecutive rows by their time field.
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
import com.solveza.cxy.bean.ShopGoodsBean;
import com.solveza.cxy.bean.TrackBean;
import com.solveza.cxy.module.home.widget.HomeCartView;
import com.solveza.cxy.util.PaoWuXianAnimator;
import com.solveza.cxy.util.SpannableUtil;
import com.solveza.cxy.util.UiUtil;
import com.solveza.cxy.util.glide.EasyGlide;

public class MyTracksAdapter extends BaseQuickAdapter<TrackBean, BaseViewHolder> {

    private boolean isCheckMode = false;

    /**
     * One shared instance, built in initScaleAndMemory and replayed on tv_car_num after every add.
     */
    private ScaleAnimation scale;
    /**
     * Keyed by goods_image and measured in KB, so an image is converted to a circle only on its
     * first add.
     */
    private LruCache<String, Bitmap> cacheAnimBmMap;

    /**
     * Both views come from the host screen and serve as the flight target and the bounce targets
     * of the add animation.
     */
    private TextView tv_car_num;
    private View targetCart;

    public MyTracksAdapter(TextView tv_car_num, View targetCart) {
        super(R.layout.item_track_layout);
        this.targetCart = targetCart;
        this.tv_car_num = tv_car_num;
        initScaleAndMemory();
    }

    public void setCheckMode(boolean sel) {
        isCheckMode = sel;
        notifyDataSetChanged();
    }

    private void initScaleAndMemory() {
        // Grows from 70% to full size around the view's center over 300 ms. The overshoot tension
        // of 4 makes it spring past full size before settling.
        scale = new ScaleAnimation(0.7F, 1.0F, 0.7F, 1.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        scale.setDuration(300);
        scale.setInterpolator(new OvershootInterpolator(4));
        //获取应用可用的最大内存(KB)
        int memory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        //设置图片缓存大小为程序的1/8
        int cacheSize = memory / 8;
        // sizeOf returns KB to match cacheSize. Example: a 256 MB heap gives memory 262144 and
        // cacheSize 32768 KB, and a 160000-byte bitmap counts as 156.
        cacheAnimBmMap = new LruCache<String, Bitmap>(cacheSize){
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount() / 1024;
            }
        };
    }

    @Override
    protected void convert(BaseViewHolder helper, TrackBean item) {
        //是否是选择模式
        helper.setGone(R.id.iv_check, isCheckMode);
        helper.setImageResource(R.id.iv_check, item.isCheck ? R.mipmap.track_choice : R.mipmap.track_choice_un);
        UiUtil.setTagName(helper.getView(R.id.tv_goods), item.goods_grade, item.goods_name);
        //判断是否下架或者售罄
        TextView tv_sales_out = helper.getView(R.id.tv_sales_out);
        ImageView iv_goods = helper.getView(R.id.iv_goods);
        EasyGlide.getInstance().showImage(10, item.goods_image, iv_goods, R.mipmap.pic_none);
        // The span range runs from index 0 up to the dot, or over the whole string when there is
        // no dot. Example: "12.5" passes the range 0..2 with size 24.
        String priceStr = getPriceStr(item);
        int length = priceStr.length();
        SpannableString span = SpannableUtil.getSizeSpan(priceStr, 0, priceStr.contains(".") ? priceStr.indexOf(".") : length, 24);
        ((TextView) helper.getView(R.id.tv_price)).setText(span);
        helper.setText(R.id.tv_unit, item.unit);
        HomeCartView homeCartView = helper.getView(R.id.homeCartView);
        homeCartView.setCartImageResource(R.mipmap.add_goods_car);
        // A goods_state other than 1 shows the delisted label even when stock is also zero.
        if (item.goods_state != 1) {
            tv_sales_out.setVisibility(View.VISIBLE);
            tv_sales_out.setText("已下架");
        } else {
            if (item.goods_storage <= 0) {
                tv_sales_out.setVisibility(View.VISIBLE);
                tv_sales_out.setText("已售罄");
            } else {
                tv_sales_out.setVisibility(View.GONE);
            }
        }

        // The cart control is hidden in check mode and for any item that cannot be bought.
        // goods_id must be an integer string, or parseInt throws.
        if (isCheckMode || item.goods_state != 1 || item.goods_storage <= 0) {
            homeCartView.setVisibility(View.GONE);
        } else {
            homeCartView.setVisibility(View.VISIBLE);
            homeCartView.setData(Integer.parseInt(item.goods_id));
            // Re-registered on each bind, so the callback always animates this row's image and
            // item.
            homeCartView.setListener(new HomeCartView.AddFinishListener() {
                @Override
                public void onAddFinish() {
                    //添加到购物车
                    doAddDataAndAnimate(iv_goods, item);
                }
            });
        }

        // Forwards checkbox taps to the adapter's child-click listener, which the host uses to
        // toggle the item.
        helper.addOnClickListener(R.id.iv_check);
    }

    /**
     * Any failure, including an unexpected drawable type or zero intrinsic size, is caught and
     * printed. In that case no animation runs.
     */
    private void doAddDataAndAnimate(ImageView iv_goods, TrackBean item) {
        try {
            //先将原View转换为bitmap
            Bitmap bitmap = cacheAnimBmMap.get(item.goods_image);
            if (bitmap == null) {
                Drawable drawable = iv_goods.getDrawable();
                //根据Drawable的类型取出bitmap
                if (drawable instanceof GlideBitmapDrawable) {
                    bitmap = ((GlideBitmapDrawable) drawable).getBitmap();
                } else if (drawable instanceof SquaringDrawable) {
                    // This drawable type exposes no bitmap directly, so it is drawn into a new
                    // RGB_565 bitmap at its intrinsic size.
                    bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.RGB_565);
                    Canvas canvas = new Canvas(bitmap);
                    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    drawable.draw(canvas);
                } else if (drawable instanceof TransitionDrawable) {
                    bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.RGB_565);
                    Canvas canvas = new Canvas(bitmap);
                    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    drawable.draw(canvas);
                } else {
                    // Every other drawable type is cast to BitmapDrawable; a failed cast ends in
                    // the catch below.
                    bitmap = ((BitmapDrawable) drawable).getBitmap();
                }
                // The circular version is cached, so later adds of the same image skip the
                // extraction above.
                bitmap = UiUtil.getIconCircleBitmap(mContext, bitmap, 0);
                cacheAnimBmMap.put(item.goods_image, bitmap);
            }
            //开启动画
            UiUtil.startAnim(mContext, iv_goods, targetCart, bitmap, 800, new PaoWuXianAnimator.onPaoWuXianEndListener() {
                @Override
                public void onEnd(final View v_anim) {
                    //购物车数量弹动，购物车视图晃动，小球淡出后移除
                    tv_car_num.startAnimation(scale);
                    // Type 1 means relative to self: the cart moves down by 3% of its height over
                    // 200 ms, with an overshoot.
                    TranslateAnimation translate = new TranslateAnimation(1, 0, 1, 0, 1, 0, 1, 0.03f);
                    translate.setInterpolator(new OvershootInterpolator());
                    translate.setDuration(200);
                    targetCart.startAnimation(translate);
                    AlphaAnimation mHiddenAction = new AlphaAnimation(1.0f, 0.0f);
                    mHiddenAction.setDuration(400);
                    mHiddenAction.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            ((ViewGroup) v_anim.getParent()).removeView(v_anim);
                        }
                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    v_anim.startAnimation(mHiddenAction);
                }
            });
        } catch (Exception pE) {
            pE.printStackTrace();
        }
    }

    /**
     * Position 0 is always a header. Any later position is a header when its time differs from the
     * previous row's. Example: times today, today, yesterday give true, false, true. Out-of-range
     * positions or null neighbours give false.
     */
    public boolean isItemHeader(int position) {
        if (position == 0) return true;
        if (position < mData.size() && mData.get(position - 1) != null && mData.get(position) != null) {
            return !mData.get(position - 1).time.equals(mData.get(position).time);
        }
        return false;
    }

    /**
     * Returns "" for a position outside the data or a null item.
     */
    public String getGroupName(int position) {
        if (position < mData.size() && mData.get(position) != null) {
            return mData.get(position).time;
        }
        return "";
    }

    /**
     * Uses only the first price range, so goods_price must be non-empty. goods_type 1 reads price
     * and discount_price; any other type reads the goods_type_ fields. Promotion type 5 uses a
     * positive discount regardless of activity_status. Types 2 to 4 use it only when
     * activity_status is 1. Example: type 3 with status 0 and discount "9.9" returns the regular
     * price.
     */
    private String getPriceStr(TrackBean trackBean) {
        ShopGoodsBean.GoodsPricerangeBean goodsPricerangeBean = trackBean.goods_price.get(0);
        if (trackBean.goods_promotion_type == 5) {
            if (trackBean.goods_type == 1) {//普通商品
                if (Double.parseDouble(goodsPricerangeBean.discount_price) > 0) {
                    return goodsPricerangeBean.discount_price;
                } else {
                    return goodsPricerangeBean.price;
                }
            } else {//斤率商品
                if (Double.parseDouble(goodsPricerangeBean.goods_type_discount_price) > 0) {
                    return goodsPricerangeBean.goods_type_discount_price;
                } else {
                    return goodsPricerangeBean.goods_type_price;
                }
            }
        } else if (trackBean.goods_promotion_type == 2 || trackBean.goods_promotion_type == 3 || trackBean.goods_promotion_type == 4) {
            if (trackBean.activity_status == 1 && Double.parseDouble(trackBean.goods_type == 1 ? goodsPricerangeBean.discount_price : goodsPricerangeBean.goods_type_discount_price) > 0) {
                if (trackBean.goods_type == 1) {//普通商品
                    return goodsPricerangeBean.discount_price;
                } else {//斤率商品
                    return goodsPricerangeBean.goods_type_discount_price;
                }
            } else {
                if (trackBean.goods_type == 1) {//普通商品
                    return goodsPricerangeBean.price;
                } else {//斤率商品
                    return goodsPricerangeBean.goods_type_price;
                }
            }
        } else {
            if (trackBean.goods_type == 1) {//普通商品
                return goodsPricerangeBean.price;
            } else {//斤率商品
                return goodsPricerangeBean.goods_type_price;
            }
        }
    }

}
