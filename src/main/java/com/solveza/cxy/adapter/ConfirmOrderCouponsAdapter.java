/*
 * ListView adapter over a JSONArray of coupon objects. Each row shows the price, the spend
 * threshold and the end date, and a checked or unchecked icon that depends on whether the coupon's
 * rpacket_id equals the selected id. Row views are cached in a ViewHolder stored as the recycled
 * view's tag, so lookups happen once per inflated view.
 */
package com.solveza.cxy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solveza.cxy.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfirmOrderCouponsAdapter extends BaseAdapter {

    private Context context;
    /**
     * Read directly for every row; getCount is its length, so it must be non-null before the list
     * asks for rows.
     */
    private JSONArray rpt_list;
    /**
     * Compared with each row's rpacket_id. optInt yields 0 for a missing key, so with an id of 0
     * such rows show as checked.
     */
    private int rpt_id;


    public ConfirmOrderCouponsAdapter(Context context, JSONArray rpt_list, int rpt_id) {
        this.context = context;
        this.rpt_list = rpt_list;
        this.rpt_id = rpt_id;
    }

    @Override
    public int getCount() {
        return rpt_list.length();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder holder = null;

        // Inflates and looks up views only when there is nothing to recycle; otherwise the holder
        // comes back from the view's tag.
        if (view == null) {
            holder = new ViewHolder();

            view = View.inflate(context, R.layout.confirm_order_coupons_item_layout, null);
            holder.coupons_price_tv = view.findViewById(R.id.coupons_price_tv);
            holder.coupons_des_tv = view.findViewById(R.id.coupons_des_tv);
            holder.coupons_time_tv = view.findViewById(R.id.coupons_time_tv);
            holder.coupons_use_iv = view.findViewById(R.id.coupons_use_iv);
            holder.divider_view = view.findViewById(R.id.divider_view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        JSONObject item = rpt_list.optJSONObject(i);
        // The price is prefixed with the yen sign and shown as the raw string from the JSON.
        holder.coupons_price_tv.setText("\u00A5" + item.optString("rpacket_price"));

        holder.coupons_des_tv.setText("订单满" + item.optString("rpacket_limit") + "可使用");

        holder.coupons_time_tv.setText("使用期至：" + item.optString("rpacket_end_date"));
        // Both icons are set explicitly because a recycled view keeps whatever icon its previous
        // row had.
        if (rpt_id == item.optInt("rpacket_id")) {
            holder.coupons_use_iv.setImageResource(R.mipmap.cart_check);
        } else {
            holder.coupons_use_iv.setImageResource(R.mipmap.cart_check_m);
        }

        // Hides the divider under the last row only. With three coupons, rows 0 and 1 show it and
        // row 2 does not. VISIBLE is restored in the other branch for recycled views.
        if (i == getCount() - 1) {
            holder.divider_view.setVisibility(View.GONE);
        } else {
            holder.divider_view.setVisibility(View.VISIBLE);
        }

        return view;
    }

    class ViewHolder {

        TextView coupons_price_tv;

        TextView coupons_des_tv;

        TextView coupons_time_tv;

        ImageView coupons_use_iv;

        View divider_view;
    }
}
