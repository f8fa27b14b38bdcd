/*
 * Shows a list of quantity price tiers in a RecyclerView, each tier's price drawn as a styled
 * span: a currency sign, the integer part, an optional decimal part at another size, and a grey
 * per-unit suffix. setData replaces the list and refreshes every row. getItemViewType then picks
 * one layout for the whole list: the tiered layout when there are two or more tiers, and the
 * single-price layout otherwise. onBindViewHolder builds the span once per position and then fills
 * whichever holder type it was given.
 */
package com.solveza.cxy.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.solveza.cxy.R;
import com.solveza.cxy.bean.GoodsInfoBean;
import com.solveza.cxy.util.DisplayUtil;
import com.solveza.cxy.view.simplifyspan.SimplifySpanBuild;
import com.solveza.cxy.view.simplifyspan.unit.SpecialTextUnit;

import java.util.List;

public class GoodsPriceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type for lists with two or more tiers; it inflates item_price_type_1 and is bound
     * through PriceHolder1.
     */
    private static final int PRICE_TYPE_1 = 0x00;
    /**
     * View type for a list with a single tier; it inflates item_price_type_one and is bound
     * through PriceHolder2.
     */
    private static final int PRICE_TYPE_2 = 0x01;

    private Context context;
    /**
     * Held as given, not copied; null until setData, which getItemCount treats as zero items.
     */
    private List<GoodsInfoBean.PricerangeItem> pricerange;

    public GoodsPriceAdapter(Context mContext) {
        this.context = mContext;
    }

    /**
     * Replaces the list reference and redraws all rows; the view type of every row may change with
     * it, since the type depends on the list size.
     */
    public void setData(List<GoodsInfoBean.PricerangeItem> pricerange) {
        this.pricerange = pricerange;
        notifyDataSetChanged();
    }

    /**
     * Inflates the layout for the type chosen by getItemViewType; the holder class must match,
     * because onBindViewHolder dispatches on it with instanceof.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case PRICE_TYPE_1:
                view = LayoutInflater.from(context).inflate(R.layout.item_price_type_1, parent, false);
                return new PriceHolder1(view);
            case PRICE_TYPE_2:
                view = LayoutInflater.from(context).inflate(R.layout.item_price_type_one, parent, false);
                return new PriceHolder2(view);
            default:
                break;
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The price span is built before the holder type is checked, so both layouts show the same
        // formatting.
        GoodsInfoBean.PricerangeItem pricerangeItem = pricerange.get(position);
        SimplifySpanBuild simplifySpanBuild = new SimplifySpanBuild();
        String showPrice = pricerangeItem.showPrice;
        // With an empty or null showPrice nothing is appended, so the price view gets the result
        // of an empty builder.
        if (!TextUtils.isEmpty(showPrice)) {
            String priceInteger = "";
            String priceDecimal = "";
            // Splits on a literal dot, which the regex needs escaped. "12.50" gives ["12","50"]
            // and shows as ¥ 12 . 50; for "12", or for "1.2.3", only the first piece is used and
            // no dot or decimal part is appended.
            String[] split = showPrice.split("\\.");
            if (split.length == 2) {
                priceInteger = split[0];
                priceDecimal = split[1];
            } else {
                priceInteger = split[0];
            }
            // The currency sign gets size 14 and the decimal part size 18; the integer part is
            // appended as plain text and keeps the TextView's own size.
            SpecialTextUnit symbolUnit = new SpecialTextUnit("¥").setTextSize(14);
            simplifySpanBuild.append(symbolUnit);
            simplifySpanBuild.append(priceInteger);
            if (split.length == 2) {
                simplifySpanBuild.append(".");
                SpecialTextUnit decimalUnit = new SpecialTextUnit(priceDecimal).setTextSize(18);
                simplifySpanBuild.append(decimalUnit);
            }
            // The suffix is the slash_and string filled with the tier's unit, drawn in grey at
            // size 14.
            SpecialTextUnit perUnit = new SpecialTextUnit(context.getString(R.string.slash_and, pricerangeItem.unit)).setTextColor(ContextCompat.getColor(context, R.color.black_9ca4b0)).setTextSize(14);
            simplifySpanBuild.append(perUnit);
        }

        if (holder instanceof PriceHolder1) {
            PriceHolder1 priceHolder1 = (PriceHolder1) holder;
            // Every tier but the last gets a 10dp right margin to space the row out; the last is
            // reset to 0 because holders are recycled and may still carry the margin from an
            // earlier position.
            if (position != pricerange.size() - 1) {
                ((RecyclerView.LayoutParams) priceHolder1.ll_item.getLayoutParams()).rightMargin = DisplayUtil.dip2px(context, 10);
            } else {
                ((RecyclerView.LayoutParams) priceHolder1.ll_item.getLayoutParams()).rightMargin = 0;
            }
            priceHolder1.text_price_1.setText(simplifySpanBuild.build());
            priceHolder1.text_range_piece_1.setText(pricerangeItem.number_range);
            // The crossed-out original price shows only when the tier has a discount and a
            // non-empty originPrice; every other case hides it, so a recycled view never leaves an
            // old value visible.
            if (pricerangeItem.hasDiscountPrice) {
                String originPrice = pricerangeItem.originPrice;
                if (!TextUtils.isEmpty(originPrice)) {
                    priceHolder1.text_origin_price.setVisibility(View.VISIBLE);
                    String rmb = context.getString(R.string.rmb);
                    String origins = pricerangeItem.originPrice;
                    String unit = pricerangeItem.unit;
                    // Joins the rmb string, originPrice and unit with no separators.
                    priceHolder1.text_origin_price.setText(rmb + origins + unit);
                    // Adds strike-through to the existing paint flags.
                    priceHolder1.text_origin_price.getPaint().setFlags(priceHolder1.text_origin_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    priceHolder1.text_origin_price.setVisibility(View.GONE);
                }
            } else {
                priceHolder1.text_origin_price.setVisibility(View.GONE);
            }

        } else if (holder instanceof PriceHolder2) {
            PriceHolder2 priceHolder2 = (PriceHolder2) holder;
            priceHolder2.text_price_2.setText(simplifySpanBuild.build());
            priceHolder2.text_range_piece_2.setText(pricerangeItem.number_range);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends on the list size, not on the position, so all rows of one list share a
        // layout.
        if (pricerange.size() > 1) {
            return PRICE_TYPE_1;
        } else {
            return PRICE_TYPE_2;
        }
    }

    @Override
    public int getItemCount() {
        return pricerange == null ? 0 : pricerange.size();
    }

    /**
     * Holder for the tiered layout; ll_item's layout params are cast to RecyclerView.LayoutParams,
     * so ll_item has to be the item's root view.
     */
    class PriceHolder1 extends RecyclerView.ViewHolder {
        TextView text_price_1;
        TextView text_range_piece_1;
        TextView text_origin_price;
        LinearLayout ll_item;

        public PriceHolder1(View itemView) {
            super(itemView);
            ll_item = (LinearLayout) itemView.findViewById(R.id.ll_item);
            text_price_1 = (TextView) itemView.findViewById(R.id.text_price_1);
            text_range_piece_1 = (TextView) itemView.findViewById(R.id.text_range_piece_1);
            text_origin_price = (TextView) itemView.findViewById(R.id.text_origin_price);
        }
    }

    /**
     * Holder for the single-price layout, which has no margin handling and no original-price view.
     */
    class PriceHolder2 extends RecyclerView.ViewHolder {
        TextView text_price_2;
        TextView text_range_piece_2;

        public PriceHolder2(View itemView) {
            super(itemView);
            text_price_2 = (TextView) itemView.findViewById(R.id.text_price_2);
            text_range_piece_2 = (TextView) itemView.findViewById(R.id.text_range_piece_2);
        }
    }
}
