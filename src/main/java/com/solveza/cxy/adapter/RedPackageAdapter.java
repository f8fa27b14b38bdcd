/*
 * Renders a paged list of red-packet entries held as JSON objects in a RecyclerView built on the
 * refresh library's BaseRecyclerAdapter. updateData replaces the list and addData appends each
 * further page. A page shorter than pageSize marks the end, and onBindViewHolder then shows the
 * no-more marker under the final row. setState picks one colour scheme for all rows, while each
 * entry decides its amount format, its status label and the buttons that start other activities.
 */
package com.solveza.cxy.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.solveza.cxy.R;
import com.solveza.cxy.activity.ExpireRedPackageActivity;
import com.solveza.cxy.activity.MainActivity;
import com.solveza.cxy.util.DisplayUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class RedPackageAdapter extends BaseRecyclerAdapter<RedPackageAdapter.ViewHolder> {
    private JSONArray dataList = new JSONArray();
    private Context context;
    /**
     * Colour scheme for all rows; only 1 (primary colours, red background) and 3 (light gray,
     * alternate background) restyle a row.
     */
    private int state = 1;
    /**
     * Screen width in pixels minus 20dp converted by DisplayUtil.dip2px, taken once at
     * construction.
     */
    private int width;
    /**
     * Set once a short page is appended; cleared only by updateData.
     */
    private boolean isLastPage;
    private int pageSize;

    public RedPackageAdapter(Context context, int pageSize) {
        this.context = context;
        width = context.getResources().getDisplayMetrics().widthPixels - DisplayUtil.dip2px(context, 20);
        this.pageSize = pageSize;
    }

    /**
     * Appends the page in order and redraws. With pageSize 10, a page of 7 sets isLastPage, so the
     * new final row shows iv_no_more. A full page of 10 leaves the flag unchanged, and an empty
     * page also sets it.
     */
    public void addData(JSONArray dataList) {
        int size = dataList.length();
        if (size < pageSize) {
            isLastPage = true;
        }
        for (int i = 0; i < size; i++) {
            this.dataList.put(dataList.optJSONObject(i));
        }
        notifyDataSetChanged();
    }

    /**
     * Keeps the given array itself, not a copy, clears the last-page flag and redraws; later pages
     * from addData are appended to that same array.
     */
    public void updateData(JSONArray dataList) {
        isLastPage = false;
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    /**
     * Does not redraw, so rows already bound keep their old colours until they are rebound.
     */
    public void setState(int state) {
        this.state = state;
    }

    @Override
    public ViewHolder getViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_redpacket, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, boolean isItem) {

        int tempState = state;
        // Each scheme sets all four styled views because a recycled holder keeps the previous
        // row's colours. Both branches hide tv_view_expire, which only the last usable row turns
        // back on below.
        if (tempState == 1) {
            holder.redpackage_money_tv.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
            holder.money_symbol_tv.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
            holder.show_isvalid_rl.setBackgroundResource(R.mipmap.red_bg);
            holder.discount_tv.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
            holder.tv_view_expire.setVisibility(View.GONE);
        } else if (tempState == 3) {
            holder.discount_tv.setTextColor(ContextCompat.getColor(context, R.color.colorLightGray4));
            holder.show_isvalid_rl.setBackgroundResource(R.mipmap.red_bg_un);
            holder.redpackage_money_tv.setTextColor(ContextCompat.getColor(context, R.color.colorLightGray4));
            holder.money_symbol_tv.setTextColor(ContextCompat.getColor(context, R.color.colorLightGray4));
            holder.tv_view_expire.setVisibility(View.GONE);
        }

        JSONObject item = dataList.optJSONObject(position);
        holder.redpackage_use_shop_tv.setText(item.optString("rpacket_title"));
        int rpacket_state = item.optInt("rpacket_state");
        // Missing keys read as empty strings, so rpacket_limit "50" gives "满50可用", and absent
        // dates leave only "至".
        holder.redpackage_use_condition_tv.setText("满" + item.optString("rpacket_limit") + "可用");
        holder.redpackage_validtime_tv.setText(item.optString("rpacket_start_date") + "至" + item.optString("rpacket_end_date"));
        // Coupon type "2" shows a discount: the symbol is hidden, the discount label and the cap
        // line (R.string.capping with redpacket_discount_max) are shown, and the amount comes from
        // redpacket_discount_str. Any other or missing type shows rpacket_price beside the symbol.
        if ("2".equals(item.optString("activity_coupon_type"))) {
            holder.money_symbol_tv.setVisibility(View.GONE);
            holder.discount_tv.setVisibility(View.VISIBLE);
            holder.tv_capping.setVisibility(View.VISIBLE);
            holder.tv_capping.setText(context.getString(R.string.capping, item.optString("redpacket_discount_max")));
            holder.redpackage_money_tv.setText(item.optString("redpacket_discount_str"));
        } else {
            holder.money_symbol_tv.setVisibility(View.VISIBLE);
            holder.discount_tv.setVisibility(View.GONE);
            holder.tv_capping.setVisibility(View.GONE);
            holder.redpackage_money_tv.setText(item.optString("rpacket_price"));

        }
        // States 2 and 3 swap the use button for a status label; INVISIBLE keeps the button's
        // space so the row layout does not shift.
        if (rpacket_state == 2) {
            holder.text_lose_efficacy.setVisibility(View.VISIBLE);
            holder.text_immediately_use.setVisibility(View.INVISIBLE);
            holder.text_lose_efficacy.setText("已使用");
        } else if (rpacket_state == 3) {
            holder.text_lose_efficacy.setText("已失效");
            holder.text_lose_efficacy.setVisibility(View.VISIBLE);
            holder.text_immediately_use.setVisibility(View.INVISIBLE);
        } else {
            holder.text_immediately_use.setVisibility(View.VISIBLE);
            holder.text_lose_efficacy.setVisibility(View.GONE);
            // Only a usable final row links to the expired-packet screen; other usable rows hide
            // the link so recycled holders lose it.
            if (position == dataList.length() - 1) {
                holder.tv_view_expire.setVisibility(View.VISIBLE);
                holder.tv_view_expire.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ExpireRedPackageActivity.startActivity(context);

                    }
                });
            } else {
                holder.tv_view_expire.setVisibility(View.GONE);
            }

        }
        // Opens MainActivity with extra "tab" = 2, then finishes the current screen, which
        // requires the context given to the constructor to be an Activity.
        holder.text_immediately_use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MainActivity.class);
                intent.putExtra("tab", 2);
                context.startActivity(intent);
                ((Activity) context).finish();
            }
        });
        // The marker shows only under the final row, and only after a short page.
        if (isLastPage && position==dataList.length()-1){
            holder.iv_no_more.setVisibility(View.VISIBLE);
        }else {
            holder.iv_no_more.setVisibility(View.GONE);
        }

    }

    @Override
    public int getAdapterItemCount() {
        return dataList.length();
    }

    /**
     * Finds each row view once, so binding only changes text, colour and visibility.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        TextView redpackage_money_tv;//钱

        TextView text_immediately_use;//立即使用

        TextView text_lose_efficacy;//已使用/已失效


        TextView redpackage_validtime_tv;//有效期

        TextView redpackage_use_condition_tv;//使用条件

        TextView redpackage_use_shop_tv;//使用店铺

        LinearLayout show_isvalid_rl;// 背景图

        ImageView iv_no_more;// 没有更多了

        TextView money_symbol_tv;//金额符号 ：￥

        TextView tv_capping;//封顶信息

        TextView discount_tv;//折扣信息

        TextView tv_view_expire;//查看过期红包


        public ViewHolder(View itemView) {
            super(itemView);

            redpackage_money_tv = itemView.findViewById(R.id.redpackage_money_tv);
            text_immediately_use = itemView.findViewById(R.id.text_immediately_use);
            text_lose_efficacy = itemView.findViewById(R.id.text_lose_efficacy);
            redpackage_validtime_tv = itemView.findViewById(R.id.redpackage_validtime_tv);
            redpackage_use_condition_tv = itemView.findViewById(R.id.redpackage_use_condition_tv);
            redpackage_use_shop_tv = itemView.findViewById(R.id.redpackage_use_shop_tv);
            show_isvalid_rl = itemView.findViewById(R.id.show_isvalid_rl);
            iv_no_more = itemView.findViewById(R.id.iv_no_more);
            money_symbol_tv=itemView.findViewById(R.id.money_symbol_tv);
            tv_capping=itemView.findViewById(R.id.tv_capping);
            discount_tv=itemView.findViewById(R.id.discount_tv);
            tv_view_expire=itemView.findViewById(R.id.tv_view_expire);
        }


    }
}
