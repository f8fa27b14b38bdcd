/*
 * Paged list of point-exchange records held as JSONObjects, built on XRefreshView's
 * BaseRecyclerAdapter. update replaces the rows for a first load and add appends a further page.
 * When a page shorter than ExchangeRecordActivity.pageSize arrives, the final row shows the
 * no-more image and bottom spacer. Tapping a row opens RedBagDetailActivity with the record's
 * goods id.
 */
package com.solveza.cxy.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.solveza.cxy.R;
import com.solveza.cxy.activity.ExchangeRecordActivity;
import com.solveza.cxy.activity.RedBagDetailActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ExchangeRecordAdapter extends BaseRecyclerAdapter<ExchangeRecordAdapter.ViewHolder> {

    /**
     * Replaced by update with the caller's list itself and extended by add, so both share one
     * list.
     */
    public List<JSONObject> data = new ArrayList<>();

    private Context context;

    /**
     * Read only for the final row; it decides whether the end-of-list marker shows there.
     */
    private boolean isLastPage = false;

    public ExchangeRecordAdapter(Context context) {
        this.context = context;
    }

    /**
     * Clears the last-page flag because a fresh first load cannot yet tell whether more pages
     * exist.
     */
    public void update(ArrayList data) {
        isLastPage = false;
        this.data = data;
        notifyDataSetChanged();
    }

    public void add(ArrayList list) {
        // With a pageSize of 10, a page of 7 or 0 rows marks the end. A full page of 10 does not,
        // so one more load is needed to find the end.
        isLastPage = list.size() < ExchangeRecordActivity.pageSize;
        data.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder getViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean createByFooter) {
        View view = LayoutInflater.from(context).inflate(R.layout.exchange_record_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position, boolean isHeader) {

        JSONObject item = data.get(position);

        final String id = item.optString("point_goodsid");
        String title = item.optString("point_goodsname");
        String origin = item.optString("pgoods_price");
        String order = item.optString("point_ordersn");
        String pic = item.optString("pgoods_image");
        // optInt with a default of 0 shows 0 for a missing or non-numeric count or points field.
        int count = item.optInt("point_goodsnum", 0);
        int desc = item.optInt("point_goodspoints", 0);
        int total = item.optInt("point_goodspoints_all", 0);


        holder.tv_order.setText("兑换单号：" + order);
        holder.tv_title.setText(title);

        holder.tv_origin.setText("\u00A5" + origin);
        // The strike-through is set on every bind, and every row shows the original price this
        // way.
        holder.tv_origin.getPaint().setStrikeThruText(true);

        holder.tv_desc.setText(desc + "积分");
        holder.tv_count.setText("数量：" + count);
        holder.tv_total.setText("合计" + total + "积分");

        Glide.with(context).load(pic).centerCrop().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.iv_pic);

        // Only the last row shows the no-more image, and only after a short page has arrived. On
        // that row the spacer below follows the image's visibility.
        if (isLastPage && position == data.size() - 1) {
            holder.iv_no_more.setVisibility(View.VISIBLE);
        } else {
            holder.iv_no_more.setVisibility(View.GONE);
        }

        if (holder.iv_no_more.getVisibility() == View.GONE) {
            holder.v_bottom.setVisibility(View.GONE);
        } else {
            holder.v_bottom.setVisibility(View.VISIBLE);
        }

        // The listener is replaced on each bind, so a recycled holder opens the goods id of the
        // record now bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, RedBagDetailActivity.class);
                intent.putExtra("goods_id", id);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getAdapterItemCount() {
        // Counts data rows only, taken from the current list.
        return data.size();
    }

    /**
     * Looks up every child view once per holder, so binds only set values.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_title;

        TextView tv_origin;

        TextView tv_desc;

        TextView tv_count;

        TextView tv_total;

        TextView tv_order;

        ImageView iv_no_more;

        ImageView iv_pic;

        View v_bottom;

        public ViewHolder(View itemView) {
            super(itemView);

            tv_title = itemView.findViewById(R.id.tv_title);
            tv_origin = itemView.findViewById(R.id.tv_origin);
            tv_desc = itemView.findViewById(R.id.tv_desc);
            tv_count = itemView.findViewById(R.id.tv_count);
            tv_total = itemView.findViewById(R.id.tv_total);
            tv_order = itemView.findViewById(R.id.tv_order);
            iv_no_more = itemView.findViewById(R.id.iv_no_more);
            iv_pic = itemView.findViewById(R.id.iv_pic);

            v_bottom = itemView.findViewById(R.id.v_bottom);
        }
    }


}
