/*
 * Lists refund requests as JSON objects in a refreshable RecyclerView, one row each with time,
 * amount and status. update replaces the list and add appends later pages. A page shorter than
 * RefundActivity.pageSize marks the end, so the final row shows the no-more image. Tapping a row
 * opens RefundDetailActivity for that row's refund_id.
 */
package com.solveza.cxy.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.solveza.cxy.R;
import com.solveza.cxy.activity.RefundActivity;
import com.solveza.cxy.activity.RefundDetailActivity;
import com.solveza.cxy.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RefundFeeAdapter extends BaseRecyclerAdapter<RefundFeeAdapter.ViewHolder> {
    private Context context;
    /**
     * Public and replaced by update, so it may be the caller's own list; add appends into
     * whichever list is current.
     */
    public List<JSONObject> data = new ArrayList<>();
    private boolean isLastPage = false;

    public RefundFeeAdapter(Context context) {
        this.context = context;
    }

    /**
     * The raw ArrayList is stored unchecked as List<JSONObject>. A non-JSONObject element fails
     * only later, with ClassCastException when onBindViewHolder reads it.
     */
    public void update(ArrayList data) {
        isLastPage = false;
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Recomputes the flag on every page: with pageSize 10, a page of 10 clears it and a page of 3
     * sets it, so only the latest page decides whether the end marker shows.
     */
    public void add(ArrayList data) {
        if (data.size() < RefundActivity.pageSize) {
            isLastPage = true;
        } else {
            isLastPage = false;
        }
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder getViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.refund_fee_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, boolean isItem) {

        JSONObject jsonObject = data.get(position);

        String refund_id = jsonObject.optString("refund_id");
        String add_time = jsonObject.optString("add_time");
        String refund_amount = jsonObject.optString("refund_amount");
        String state_str = jsonObject.optString("state_str");
        int highlight = jsonObject.optInt("highlight");


        holder.tv_time.setText(add_time);

        // The yen sign is drawn at 12dp and the number at 16dp; for "¥25.00" the first span covers
        // index 0–1 and the second covers 1–6.
        String money = "¥" + refund_amount;
        SpannableStringBuilder ss = new SpannableStringBuilder(money);
        ss.setSpan(new AbsoluteSizeSpan(DisplayUtil.dip2px(context,12)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ss.setSpan(new AbsoluteSizeSpan(DisplayUtil.dip2px(context,16)), 1, money.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        holder.tv_price.setText(ss);


        holder.tv_status.setText(state_str);
        // highlight 1 uses a fixed opaque colour; any other value uses colorFontGray.
        if (highlight==1){
            holder.tv_status.setTextColor(0xffed4c30);
        }else {
            holder.tv_status.setTextColor(ContextCompat.getColor(context,R.color.colorFontGray));
        }

        // Hidden first, then shown only on the final row of a last page, since holders are
        // recycled.
        holder.iv_no_more.setVisibility(View.GONE);
        if (position==data.size()-1&&isLastPage){
            holder.iv_no_more.setVisibility(View.VISIBLE);
        }

        // Rebound on every bind, so a recycled row opens the refund_id it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, RefundDetailActivity.class);
                intent.putExtra("refund_id", refund_id);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getAdapterItemCount() {
        return data.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_no_more;//底部还有没有更多了

        TextView tv_time;//申请时间

        TextView tv_price;//金额

        TextView tv_status;//退款状态

        public ViewHolder(View itemView) {
            super(itemView);
            iv_no_more = (ImageView) itemView.findViewById(R.id.iv_no_more);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
            tv_status = (TextView) itemView.findViewById(R.id.tv_status);
        }
    }
}
