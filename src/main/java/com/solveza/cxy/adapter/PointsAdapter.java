/*
 * Displays a paged list of points records held as raw JSONObjects, one row each with stage,
 * description, points and time. update replaces the list and clears the end-of-list state. add
 * appends another page and uses its size to decide whether it was the last. When binding, the
 * divider is hidden under the final row, and the no-more marker appears there only after the last
 * page has arrived.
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
import com.solveza.cxy.activity.PointsDetailActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PointsAdapter extends BaseRecyclerAdapter<PointsAdapter.ViewHolder> {
    /**
     * Set by add and cleared by update, and read only when the final row is bound.
     */
    private boolean isLastPage = false;
    public List<JSONObject> data = new ArrayList<>();
    private Context context;

    public PointsAdapter(Context context) {
        this.context = context;
    }

    /**
     * The passed list is kept as it is, not copied, so a later add appends into the caller's own
     * list. Every element must be a JSONObject, or binding throws a ClassCastException.
     */
    public void update(ArrayList data) {
        isLastPage = false;
        this.data = data;
        notifyDataSetChanged();
    }

    public void add(ArrayList data) {
        // A short page means there is nothing more to fetch. For example, a page of 3 items when
        // pageSize is larger marks the end, while a page of exactly pageSize items leaves the list
        // open for another load.
        isLastPage = data.size() < PointsDetailActivity.pageSize;
        this.data.addAll(data);
        notifyDataSetChanged();
    }


    @Override
    public ViewHolder getViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean selected) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.points_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, boolean isItem) {
        JSONObject jsonObject = data.get(position);
        holder.tv_title.setText(jsonObject.optString("pl_stage"));
        holder.tv_desc.setText(jsonObject.optString("pl_desc"));
        holder.tv_points.setText(jsonObject.optString("pl_points"));
        holder.tv_time.setText(jsonObject.optString("pl_addtime"));
        // Only the final row goes without a divider below it.
        if (position == data.size() - 1) {
            holder.v_divider.setVisibility(View.INVISIBLE);
        } else {
            holder.v_divider.setVisibility(View.VISIBLE);
        }
        // Both conditions must hold. After update, isLastPage is false, so the marker stays hidden
        // until an add brings a short page.
        if (isLastPage && data.size() - 1 == position) {
            holder.iv_no_more.setVisibility(View.VISIBLE);
        } else {
            holder.iv_no_more.setVisibility(View.GONE);
        }
    }

    @Override
    public int getAdapterItemCount() {
        return data.size();
    }

    /**
     * Looks up each row view once, so binding only sets values.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title, tv_desc, tv_points, tv_time;
        View v_divider;
        ImageView iv_no_more;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_desc = (TextView) itemView.findViewById(R.id.tv_desc);
            tv_points = (TextView) itemView.findViewById(R.id.tv_points);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            v_divider = itemView.findViewById(R.id.v_divider);
            iv_no_more = (ImageView) itemView.findViewById(R.id.iv_no_more);
        }
    }
}
