/*
 * Lists exchange records, held as JSON objects, in a pull-to-refresh RecyclerView; each row shows
 * a name, a count and a time. update replaces the list with a fresh first page, and add appends
 * each later page. add also uses the page size to decide whether the last page has been reached.
 * Binding reads that flag to show a no-more marker under the final row.
 */
package com.solveza.cxy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.solveza.cxy.R;
import com.solveza.cxy.activity.ExchangeRecordByRedBagActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ExchangeRecordByRedBagAdapter extends BaseRecyclerAdapter<ExchangeRecordByRedBagAdapter.ViewHolder> {

    public List<JSONObject> data = new ArrayList<>();
    private Context context;
    private boolean isLastPage = false;

    public ExchangeRecordByRedBagAdapter(Context context) {
        this.context = context;
    }

    public void update(ArrayList ary) {
        isLastPage = false;
        // The caller's list is stored itself, so later add calls append into that same list
        // object.
        this.data = ary;
        notifyDataSetChanged();
    }

    public void add(ArrayList ary) {
        // A page shorter than pageSize means no more pages. With a pageSize of 10, a page of 7
        // items sets the flag and a full page of 10 clears it.
        isLastPage = ary.size() < ExchangeRecordByRedBagActivity.pageSize;
        data.addAll(ary);
        notifyDataSetChanged();
    }


    @Override
    public ViewHolder getViewHolder(View view) {
        return new ViewHolder(view);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isSticky) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.exchange_record_by_red_bag_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, boolean isSticky) {
        JSONObject obj = data.get(position);
        String title = obj.optString("point_name");
        // A missing point_num shows as 0, and a missing string key shows as an empty string.
        int count = obj.optInt("point_num", 0);
        String time = obj.optString("point_addtime");
        holder.tv_title.setText(title);
        holder.tv_count.setText("兑换了" + count + "件");
        holder.tv_time.setText(time);
        // The else branch matters because rows are recycled: a holder that showed the marker at
        // the end could be reused for a middle row.
        if (isLastPage && position == data.size() - 1) {
            holder.iv_no_more.setVisibility(View.VISIBLE);
        } else {
            holder.iv_no_more.setVisibility(View.GONE);
        }
    }

    @Override
    public int getAdapterItemCount() {
        return data.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title, tv_time, tv_count;
        ImageView iv_no_more;
        View v_bottom;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_count = itemView.findViewById(R.id.tv_count);
            iv_no_more = itemView.findViewById(R.id.iv_no_more);
            v_bottom = itemView.findViewById(R.id.v_divider);
        }
    }
}
