/*
 * Binds product items to a sideways-scrolling card layout. Each card's size comes from the screen
 * width and the number of items, and each card shows an image, a flag or sold-out badge, an
 * optional cart control and a price line. The int type picks the variant. Type 4 is a wider card
 * with a cart button and left-aligned text. Types 0 and 4 show a struck-through price only when
 * activity_status is 1, types 1 and 2 show it whenever there is a discount, and other types show
 * the sale price alone. Both layout-param objects are built on the first bind and reused, so card
 * size reflects the data count at that moment.
 */
package com.solveza.cxy.adapter;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solveza.cxy.R;
import com.solveza.cxy.bean.HomeGoodsInfoBean;
import com.solveza.cxy.module.home.widget.HomeCartView;
import com.solveza.cxy.util.DisplayUtil;
import com.solveza.cxy.util.SpannableUtil;
import com.solveza.cxy.util.glide.EasyGlide;

import java.util.List;

public class HomeSideAdapter extends BaseQuickAdapter<HomeGoodsInfoBean, BaseViewHolder> {

    private int type;//展示类型，决定条目宽度与价格显示方式
    /**
     * Created lazily in convert and shared by every row; since they are never rebuilt, later
     * changes to the data count or screen width do not resize the cards.
     */
    private RelativeLayout.LayoutParams lps;//布局大小
    private RelativeLayout.LayoutParams imgLps;//商品图片大小

    public HomeSideAdapter(List<HomeGoodsInfoBean> data, int type) {
        super(R.layout.home_side_slip_item, data);
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeGoodsInfoBean item) {
        RelativeLayout rl_all = helper.getView(R.id.rl_all);
        // Type is fixed for the adapter's lifetime, so every recycled row gets the same padding
        // and it never needs resetting.
        if (type == 4) {
            //右侧留出 10dp 间距
            rl_all.setPadding(0, 0, DisplayUtil.dip2px(mContext, 10.0f), 0);
        }
        if (lps == null) {
            if (type == 4) {
                lps = new RelativeLayout.LayoutParams(itemGoodsDetailWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                lps = new RelativeLayout.LayoutParams(itemWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }

        if (imgLps == null) {
            if (type == 4) {
                // Square image 10dp narrower than the card, matching the right padding set above;
                // e.g. a 315px card at density 3 gives 315 - 30 = 285px on each side.
                imgLps = new RelativeLayout.LayoutParams(itemGoodsDetailWidth() - DisplayUtil.dip2px(mContext, 10.0f), itemGoodsDetailWidth() - DisplayUtil.dip2px(mContext, 10.0f));
                imgLps.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            } else {
                // Other types get a square image 20dp narrower than the card, e.g. 282px - 60px =
                // 222px at density 3.
                imgLps = new RelativeLayout.LayoutParams(itemWidth() - DisplayUtil.dip2px(mContext, 20.0f), itemWidth() - DisplayUtil.dip2px(mContext, 20.0f));
            }
        }
        helper.itemView.setLayoutParams(lps);
        helper.getView(R.id.fl_img).setLayoutParams(imgLps);

        TextView tv_origin = helper.getView(R.id.tv_origin);
        TextView tv_price = helper.getView(R.id.tv_price);
        ImageView iv_goods = helper.getView(R.id.iv_goods);
        ImageView iv_flag = helper.getView(R.id.iv_flag);
        ImageView iv_sales_out = helper.getView(R.id.iv_sales_out);
        ImageView iv_video_flag = helper.getView(R.id.iv_video_flag);
        // setFlags replaces all paint flags, so anti-aliasing is set again together with the
        // strike-through; this view shows the regular price when a discount is displayed.
        tv_origin.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        TextView tv_goods = helper.getView(R.id.tv_goods);
        HomeCartView cartView = helper.getView(R.id.cartView);

        EasyGlide.getInstance().showImage(10, item.goods_image_url, iv_goods, R.mipmap.pic_none);

        // Rows are recycled, so the flag starts hidden and each branch below re-shows it only when
        // needed.
        iv_flag.setVisibility(View.GONE);

        if (type == 4) {
            tv_goods.setLines(2);
            ((LinearLayout.LayoutParams) tv_price.getLayoutParams()).gravity = Gravity.START;
            ((LinearLayout.LayoutParams) tv_origin.getLayoutParams()).gravity = Gravity.START;
            //加入购物车
            cartView.setData(item.goods_id);
            cartView.setVisibility(View.VISIBLE);
            cartView.setCartImageResource(R.mipmap.add_goods_car);
            cartView.setCartNumberResource(R.color.colorPrimaryOrange, R.drawable.pre_textview_background);
            cartView.setShowCount(false);
            tv_goods.setGravity(Gravity.START);
            // Presale takes precedence: its tag is shown and promotion types are not consulted.
            if (item.is_presell == 1) {
                iv_flag.setVisibility(View.VISIBLE);
                iv_flag.setImageResource(R.mipmap.class_pre_sale);
            } else {
                switch (item.goods_promotion_type) {
                    case 2:
                        iv_flag.setVisibility(View.VISIBLE);
                        iv_flag.setImageResource(R.mipmap.class_limited_time);
                        break;
                    case 3:
                        iv_flag.setVisibility(View.VISIBLE);
                        iv_flag.setImageResource(R.mipmap.class_limits_num);
                        break;
                    case 4:
                        iv_flag.setVisibility(View.VISIBLE);
                        iv_flag.setImageResource(R.mipmap.seckill_tag);
                        break;
                    default:
                        break;
                }
                // The server-supplied flag image is used only when no built-in promotion tag
                // (types 2, 3, 4) was set.
                if (item.goods_promotion_type != 2 && item.goods_promotion_type != 3 && item.goods_promotion_type != 4) {
                    if (!TextUtils.isEmpty(item.goods_flag_image)) {
                        iv_flag.setVisibility(View.VISIBLE);
                        EasyGlide.getInstance().showImage(0, item.goods_flag_image, iv_flag);
                    }
                }
            }
        } else {
            tv_goods.setLines(1);
            cartView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(item.goods_flag_image)) {
                iv_flag.setVisibility(View.VISIBLE);
                EasyGlide.getInstance().showImage(0, item.goods_flag_image, iv_flag);
            } else {
                iv_flag.setVisibility(View.GONE);
            }
        }

        // For type 4, goods_state is ignored and only stock decides the badge; when out of stock
        // the flag and cart control are hidden.
        if (item.goods_state == 1 || type == 4) {
            //上架状态
            if (item.goods_storage <= 0) {
                //无库存
                iv_sales_out.setVisibility(View.VISIBLE);
                iv_sales_out.setImageResource(R.mipmap.sold_out_s);
                iv_flag.setVisibility(View.GONE);
                cartView.setVisibility(View.GONE);
            } else {
                //正常显示
                iv_sales_out.setVisibility(View.GONE);
            }
        } else {
            //下架状态
            iv_sales_out.setVisibility(View.VISIBLE);
            iv_sales_out.setImageResource(R.mipmap.under_sold_s);
            // The cart control is not touched here because type 4 always takes the first branch,
            // and other types already hid it.
            iv_flag.setVisibility(View.GONE);
        }
        tv_goods.setText(item.goods_name);
        String price = "";
        String origin = "";
        iv_video_flag.setVisibility(item.is_video == 1 ? View.VISIBLE : View.GONE);
        // goods_pricerange must be non-null. When it is empty the price is masked and
        // activity_status is forced to 0 on the bean itself, so later binds of the same item also
        // see 0.
        if (!item.goods_pricerange.isEmpty()) {
            //只取第一个规格的价格
            HomeGoodsInfoBean.GoodsPricerangeBean bean = item.goods_pricerange.get(0);
            // Types other than 0 and 4 always look for a discount; types 0 and 4 look only when
            // activity_status is 1.
            if ((type != 0 && type != 4) || item.activity_status == 1) {
                // Only the discount of the goods type is checked. It must parse as a number;
                // Double.parseDouble throws on null or non-numeric text.
                if (Double.parseDouble(item.goods_type == 1 ? bean.discount_price : bean.goods_type_discount_price) > 0) {
                    //有折扣价，同时取售价与折扣价
                    if (item.goods_type == 1) {
                        // For example price 12.5 and discount_price 9.9 give price "¥12.5/件" and
                        // origin "¥9.9/件"; origin later becomes the main text.
                        price = "¥" + bean.price + "/件";
                        origin = "¥" + bean.discount_price + "/件";
                    } else {
                        //按商品单位显示
                        price = "¥" + bean.goods_type_price + "/" + item.goods_unit_name;
                        origin = "¥" + bean.goods_type_discount_price + "/" + item.goods_unit_name;
                    }
                } else {
                    //无折扣价，只取售价
                    if (item.goods_type == 1) {
                        price = "¥" + bean.price + "/件";
                    } else {
                        //按商品单位显示
                        price = "¥" + bean.goods_type_price + "/" + item.goods_unit_name;
                    }
                }
            } else {
                //只取售价
                if (item.goods_type == 1) {
                    price = "¥" + bean.price + "/件";
                } else {
                    //按商品单位显示
                    price = "¥" + bean.goods_type_price + "/" + item.goods_unit_name;
                }
            }
        } else {
            origin = "";
            item.activity_status = 0;
            // This text has no slash, so the size span below leaves it plain.
            price = "¥ ***";
        }
        // With a discount, the discount text goes to tv_price and the struck-through regular price
        // to tv_origin. INVISIBLE keeps the row height when activity_status is not 1, while GONE
        // is used when the activity has no discount.
        if (type == 0 || type == 4) {
            if (item.activity_status == 1) {
                if (TextUtils.isEmpty(origin)) {
                    tv_price.setText(price);
                    tv_origin.setVisibility(View.GONE);
                } else {
                    tv_origin.setVisibility(View.VISIBLE);
                    tv_price.setText(origin);
                    tv_origin.setText(price);
                }
            } else {
                tv_price.setText(price);
                tv_origin.setVisibility(View.INVISIBLE);
            }
        } else if (type == 1 || type == 2) {
            if (TextUtils.isEmpty(origin)) {
                tv_price.setText(price);
                tv_origin.setVisibility(View.INVISIBLE);
            } else {
                tv_origin.setVisibility(View.VISIBLE);
                tv_price.setText(origin);
                tv_origin.setText(price);
            }
        } else {
            // Any other type shows only the sale price, with no space reserved for a second line.
            tv_origin.setVisibility(View.GONE);
            tv_price.setText(price);
        }

        //修改价格单位大小
        String contnet = tv_price.getText().toString().trim();

        // The span range runs from index 1, just after the ¥ sign, to the slash, e.g. "¥9.9/件"
        // gives 1 to 4 covering "9.9". Type 4 also colors the slash and unit with #9CA4B0.
        if (type == 4) {
            if (contnet.contains("/")) {
                tv_price.setText(SpannableUtil.getFontColorSpan(SpannableUtil.getSizeSpan(contnet, 1, contnet.indexOf("/"), 14), contnet.indexOf("/"), contnet.length(), "#9CA4B0"));
            }
        } else {
            if (contnet.contains("/")) {
                tv_price.setText(SpannableUtil.getSizeSpan(contnet, 1, contnet.indexOf("/"), 14));
            }
        }
    }

    //按屏幕宽度计算条目宽度
    public int itemWidth() {
        // Usable width is the screen width minus home_margin on both sides. Exactly three items
        // split it into thirds, and any other count uses 2/7 of it. For example, 1080px with a
        // 45px margin gives 990px, which becomes 330px for three items or 282px otherwise. Null or
        // empty data falls back to 110dp.
        int padding = mContext.getResources().getDimensionPixelSize(R.dimen.home_margin);//外层 padding
        int pageSize = DisplayUtil.displayWidth(mContext) - padding * 2;
        if (mData != null && !mData.isEmpty()) {
            int size = mData.size();
            if (size == 3) {
                return (int) (pageSize / 3f);
            } else {
                //其余数量
                return (int) (pageSize * 2 / 7f);
            }
        }
        return DisplayUtil.dip2px(mContext, 110.0f);
    }

    //type 为 4 时的条目宽度
    public int itemGoodsDetailWidth() {
        // Same split as itemWidth but subtracts three margins; 1080px with a 45px margin gives
        // 945px, which becomes 315px for three items or 270px otherwise.
        int padding = mContext.getResources().getDimensionPixelSize(R.dimen.home_margin) * 3;//3 个外层 padding
        int pageSize = DisplayUtil.displayWidth(mContext) - padding;
        if (mData != null && !mData.isEmpty()) {
            int size = mData.size();
            if (size == 3) {
                return (int) (pageSize / 3f);
            } else {
                //其余数量
                return (int) (pageSize * 2 / 7f);
            }
        }
        return DisplayUtil.dip2px(mContext, 110.0f);
    }
}
