/*
 * Binds a two-type list of ranked goods. View type 0 renders one goods card with image, name, rank
 * text, stock state, price and an add-to-cart button. View type 1 renders a banner above a
 * vertical list of SimpleHotGoodsView rows. Tapping the rank text or the banner opens
 * search_rank_url through NetUtil. When a cart button reports a finished add, doAddDataAndAnimate
 * flies a cached circular copy of the goods image toward targetCart and then pulses tv_car_num and
 * targetCart; the cache and pulse exist only when both cart views were passed in.
 */
package com.solveza.cxy.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.request.target.SquaringDrawable;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solveza.cxy.R;
import com.solveza.cxy.bean.GoodsListBean;
import com.solveza.cxy.bean.HotGoodsNewRankBean;
import com.solveza.cxy.module.home.widget.HomeCartView;
import com.solveza.cxy.module.mine.SimpleHotGoodsView;
import com.solveza.cxy.util.DisplayUtil;
import com.solveza.cxy.util.PaoWuXianAnimator;
import com.solveza.cxy.util.SpannableUtil;
import com.solveza.cxy.util.UiUtil;
import com.solveza.cxy.util.glide.EasyGlide;
import com.solveza.cxy.util.netutil.NetUtil;

import java.util.List;

public class HotMineGoodsAdapter extends BaseMultiItemQuickAdapter<HotGoodsNewRankBean, BaseViewHolder> {
    /**
     * URL opened by startRankH5Page; when null or empty, taps on the banner and rank text do
     * nothing.
     */
    private String search_rank_url;
    private Context mContext;
    /**
     * Circular bitmaps for the fly-to-cart animation, keyed by goods image URL and weighed in
     * kilobytes; stays null unless both cart views were given.
     */
    private LruCache<String, Bitmap> cacheAnimBmMap;
    /**
     * Pixel width of one of the two cards per row, used for the square goods image and the banner
     * width; stays 0 when the context was null.
     */
    private int itemWidth;
    /**
     * One scale animation shared by every badge pulse, created together with the cache.
     */
    private ScaleAnimation scale;
    private TextView tv_car_num;
    private View targetCart;                  //购物车图标View

    public HotMineGoodsAdapter(Context context, List<HotGoodsNewRankBean> data, String search_rank_url, TextView tv_car_num, View targetCart) {
        super(data);
        addItemType(0, R.layout.mine_hot_goods_item);
        addItemType(1, R.layout.item_hot_rank_simple_list);
        this.mContext = context;
        this.search_rank_url = search_rank_url;
        this.tv_car_num = tv_car_num;
        this.targetCart = targetCart;
        // itemWidth is half the screen after 32dp is taken off; if displayWidth returns 1080 and
        // dip2px returns 96, itemWidth = (1080 - 96) / 2 = 492.
        if (mContext != null)
            itemWidth = (int) ((DisplayUtil.displayWidth(mContext) - DisplayUtil.dip2px(mContext, 32)) / 2f);
        if (tv_car_num != null && targetCart != null)
            initScaleAndMemory();
    }

    /**
     * Builds the badge pulse, which scales from 70% to 100% around the view centre over 300 ms
     * with overshoot tension 4, and the bitmap cache. The cache capacity is one eighth of the VM's
     * maximum heap in KB, and sizeOf also returns KB, so the units match; a 256 MB heap gives
     * 262144 / 8 = 32768 KB.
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
    protected void convert(BaseViewHolder baseViewHolder, HotGoodsNewRankBean mQRBanners) {
        // Dispatches on the registered view type; any other type leaves the holder unbound.
        switch (baseViewHolder.getItemViewType()) {
            case 0:
                setGoodsItemView(baseViewHolder, mQRBanners);
                break;
            case 1:
                setRankItemView(baseViewHolder, mQRBanners);
                break;
        }
    }


    private void setRankItemView(BaseViewHolder baseViewHolder, HotGoodsNewRankBean mQRBanners) {
        ImageView iv_top_tag = baseViewHolder.getView(R.id.iv_top_tag);
        // The banner keeps a 173:45 ratio at card width; with itemWidth 492 its height is 492 * 45
        // / 173 = 127.97, truncated to 127.
        iv_top_tag.getLayoutParams().width = itemWidth;
        iv_top_tag.getLayoutParams().height = (int) (itemWidth * 45 / 173f);
        LinearLayout ll_simple_list = baseViewHolder.getView(R.id.ll_simple_list);
        // The holder is recycled, so rows from an earlier bind must be cleared or they would pile
        // up on every rebind.
        ll_simple_list.removeAllViews();
        for (int i = 0; i < mQRBanners.simpleList.size(); i++) {
            SimpleHotGoodsView goodsView = new SimpleHotGoodsView(mContext);
            // The row index i is handed to each row along with its goods.
            goodsView.setGoodsInfo(mQRBanners.simpleList.get(i), i);
            ll_simple_list.addView(goodsView);
        }
        iv_top_tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startRankH5Page();
            }
        });
    }

    private void startRankH5Page() {
        // With no URL, no activity is started.
        if (TextUtils.isEmpty(search_rank_url))
            return;
        Intent intent = NetUtil.getIntentWithUrl(mContext, search_rank_url);
        mContext.startActivity(intent);
    }

    private void setGoodsItemView(BaseViewHolder baseViewHolder, final HotGoodsNewRankBean item) {
        TextView tv_goods_circle_flag = baseViewHolder.getView(R.id.tv_goods_circle_flag);
        TextView tv_goods_flag = baseViewHolder.getView(R.id.tv_goods_flag);
        final ImageView iv_good = baseViewHolder.getView(R.id.iv_goods);
        // Square goods image at card width.
        iv_good.getLayoutParams().width = itemWidth;
        iv_good.getLayoutParams().height = itemWidth;
        EasyGlide.getInstance().showImage(item.goods_info.goods_image, iv_good, R.mipmap.pic_none);
        TextView tv_goods = baseViewHolder.getView(R.id.tv_goods);
        tv_goods.setText(item.goods_info.goods_name);
        // show_rank is inserted through %s, so any value type prints with its string form.
        baseViewHolder.setText(R.id.tv_rank_num, String.format("全场排行第%s", item.show_rank));
        //加入购物车图标
        HomeCartView homeCartView = (HomeCartView) baseViewHolder.getView(R.id.cartView);
        homeCartView.setCartImageResource(R.mipmap.add_cart_plus_primary);//加号
        homeCartView.setCartNumberResource(R.color.white, R.drawable.shape_solid_red_cicle_white_border_bg);
        homeCartView.setData(item.goods_info.goods_id);
        // Set on every bind so the callback captures this item's image view and goods rather than
        // those of an earlier bind of the recycled holder.
        homeCartView.setListener(new HomeCartView.AddFinishListener() {
            @Override
            public void onAddFinish() {
                doAddDataAndAnimate(iv_good, item.goods_info);
            }
        });
        // Storage is tested first, so an item that is both out of stock and off sale shows the
        // out-of-stock label. In either blocked case the cart button is hidden and both flag views
        // are shown; otherwise the reverse.
        if (item.goods_info.goods_storage <= 0) {
            homeCartView.setVisibility(View.GONE);
            tv_goods_flag.setVisibility(View.VISIBLE);
            tv_goods_circle_flag.setVisibility(View.VISIBLE);
            tv_goods_circle_flag.setText("已售罄");
        } else if (item.goods_info.goods_state != 1) {        //商品下架
            homeCartView.setVisibility(View.GONE);
            tv_goods_flag.setVisibility(View.VISIBLE);
            tv_goods_circle_flag.setVisibility(View.VISIBLE);
            tv_goods_circle_flag.setText("已下架");
        } else {
            homeCartView.setVisibility(View.VISIBLE);
            tv_goods_flag.setVisibility(View.GONE);
            tv_goods_circle_flag.setVisibility(View.GONE);
        }
        TextView tv_price = baseViewHolder.getView(R.id.tv_price);
        // A price of "***" is shown without a unit, as "¥***"; any other price gets its unit, e.g.
        // "¥12.50/kg".
        if ("***".equals(item.goods_info.goods_price_range.price.price)) {
            tv_price.setText(String.format("¥%s", item.goods_info.goods_price_range.price.price));
        } else {
            tv_price.setText(String.format("¥%s/%s", item.goods_info.goods_price_range.price.price, item.goods_info.goods_price_range.price.unit));       //显示售价
        }
        // The rendered text is read back and sized: 12 for the currency sign at index 0, then 18
        // from index 1 up to the first '/' or the end. For "¥12.50/kg" the '/' is at index 6, so
        // "12.50" gets 18.
        String money = tv_price.getText().toString().trim();
        //将大小设置
        SpannableString span = SpannableUtil.getSizeSpan(money, 0, 1, 12);
        if (!TextUtils.isEmpty(money)) {
            tv_price.setText(SpannableUtil.getSizeSpan(span, 1, money.contains("/") ? money.indexOf("/") : money.length(), 18));
        }
        View tv_rank_num = baseViewHolder.getView(R.id.tv_rank_num);
        // Tapping the rank text opens the same page as the banner.
        tv_rank_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startRankH5Page();
            }
        });
    }


    /**
     * 执行加入购物车的动画
     */
    private void doAddDataAndAnimate(ImageView iv_goods, GoodsListBean goods_info) {
        // Looks up the circular bitmap by goods_image. On a miss it extracts a bitmap from the
        // ImageView's current drawable, converts it with UiUtil.getIconCircleBitmap and caches the
        // result, so later adds of the same goods skip the conversion. Any exception is printed
        // and the animation is skipped; this includes the lookup when the cache was never built
        // because a cart view was null.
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
                    // Drawables that do not hold a plain bitmap are drawn at their intrinsic size
                    // onto a new RGB_565 bitmap, a format with no alpha channel.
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
            // The source view, target cart, bitmap and 800 are passed to UiUtil.startAnim; the
            // listener receives the flying view v_anim.
            UiUtil.startAnim(mContext, iv_goods, targetCart, bitmap, 800, new PaoWuXianAnimator.onPaoWuXianEndListener() {
                @Override
                public void onEnd(final View v_anim) {
                    // On landing, the badge pulses with the shared scale, the cart icon is nudged
                    // down by 3% of its own height over 200 ms with overshoot, and v_anim fades
                    // out over 400 ms.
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

                        // Once faded, v_anim is removed from its parent so the temporary view does
                        // not stay in the layout.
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
