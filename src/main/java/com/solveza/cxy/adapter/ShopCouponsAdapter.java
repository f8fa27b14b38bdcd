/*
 * ListView adapter for coupon rows. getView inflates coupons_item_layout once per new row and
 * caches its four text views in a holder stored as the view's tag.
 */
package com.solveza.cxy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solveza.cxy.R;

public class ShopCouponsAdapter extends BaseAdapter {
    private Context context;

    public ShopCouponsAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder =null;
        // A null convertView means there is no row to recycle, so a view is inflated and its
        // holder stored as the tag. Otherwise the tag is read back, so findViewById runs only once
        // per inflated view.
        if (convertView == null){
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.coupons_item_layout, null);
            holder.coupons_price_tv = convertView.findViewById(R.id.coupons_price_tv);
            holder.coupons_des_tv = convertView.findViewById(R.id.coupons_des_tv);
            holder.coupons_time_tv = convertView.findViewById(R.id.coupons_time_tv);
            holder.coupons_receive_tv = convertView.findViewById(R.id.coupons_receive_tv);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        return convertView;
    }
    /**
     * Per-row cache of the four text views, kept in the row view's tag.
     */
    class ViewHolder{
     TextView  coupons_price_tv;
     TextView coupons_des_tv;
     TextView coupons_time_tv;
     TextView coupons_receive_tv;
    }
}
