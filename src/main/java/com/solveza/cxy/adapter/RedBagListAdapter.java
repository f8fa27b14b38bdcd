/*
 * Displays a paged list of exchangeable goods held as raw JSONObjects, one row each with image,
 * name, struck-through original price and points cost. Paging works as in PointsAdapter: update
 * replaces the list, and add appends a page and marks the end when that page is shorter than
 * RedBagListActivity.pageSize. Only after the end is marked does the final row show the no-more
 * marker. Tapping a row opens RedBagDetailActivity, passing that row's pgoods_id under the extra
 * key goods_id.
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
import com.solveza.cxy.activity.RedBagDetailActivity;
import com.solveza.cxy.activity.RedBagListActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RedBagListAdapter extends BaseRecyclerAdapter<RedBagListAdapter.ViewHolder> {
    /**
     * True only after add has received a short page; update sets it back to false.
     */
    private boolean isLastPage = false;
    /**
     * Public, and replaced outright by update, so outside code may hold the same list instance.
     */
    public List<JSONObject> data = new ArrayList<>();
    private Context context;

    public RedBagListAdapter(Context context) {
        this.context = context;
    }

    /**
     * The passed list is kept as it is, not copied, so a later add appends into the caller's list.
     * Every element must be a JSONObject, or binding throws a ClassCastException.
     */
    public void update(ArrayList data) {
        isLastPage = false;
        this.data = data;
        notifyDataSetChanged();
    }

    public void add(ArrayList data) {
        // For example, a page of 4 items when pageSize is larger marks the end. A full page leaves
        // the marker hidden so another page can load.
        isLastPage = data.size() < RedBagListActivity.pageSize;
        this.data.addAll(data);
        notifyDataSetChanged();
    }


    @Override
    public ViewHolder getViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean selected) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.red_bag_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, boolean isItem) {
        // optString does not throw for a missing key, so a record lacking a field still binds,
        // only with blank text.
        final JSONObject jsonObject = data.get(position);
        // final so the click listener below can capture it; the value comes from the pgoods_id
        // key.
        final String goods_id=jsonObject.optString("pgoods_id");
        String pgoods_name=jsonObject.optString("pgoods_name");
        String pgoods_price=jsonObject.optString("pgoods_price");
        String pgoods_points=jsonObject.optString("pgoods_points");
        String pgoods_image=jsonObject.optString("pgoods_image");
        // Loads the goods image cropped to fill the view, shows pic_none while loading, and caches
        // the original download on disk.
        Glide.with(context).load(pgoods_image)
                .placeholder(R.mipmap.pic_none)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.iv_pic);
        holder.tv_title.setText(pgoods_name);
        // The price is prefixed with the yuan sign, so "59.00" shows as "¥59.00".
        holder.tv_origin.setText("¥"+pgoods_price);
        // Every row sets the strike-through flag on the paint the same way, so recycled views show
        // it consistently.
        holder.tv_origin.getPaint().setStrikeThruText(true);
        // The points value is followed by the points label, so "200" shows as "200积分".
        holder.tv_points.setText(pgoods_points+"积分");

        // The marker appears only on the final row, and only once a short page has set isLastPage.
        if(isLastPage&&position==data.size()-1){
            holder.iv_no_more.setVisibility(View.VISIBLE);
        }else {
            holder.iv_no_more.setVisibility(View.GONE);
        }
        // A new listener is attached on each bind, so it always holds the goods id of the row
        // currently shown.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The activity is started from the context given at construction. Without
                // FLAG_ACTIVITY_NEW_TASK, that context must be an Activity.
                Intent detailIntent = new Intent(context, RedBagDetailActivity.class);
                detailIntent.putExtra("goods_id", goods_id);
                context.startActivity(detailIntent);
            }
        });
    }

    @Override
    public int getAdapterItemCount() {
        return data.size();
    }

    /**
     * Looks up each row view once, so binding only sets values.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title, tv_origin,tv_points;
        ImageView iv_pic,iv_no_more;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_origin = (TextView) itemView.findViewById(R.id.tv_origin);
            tv_points = (TextView) itemView.findViewById(R.id.tv_points);
            iv_pic = (ImageView) itemView.findViewById(R.id.iv_pic);
            iv_no_more = (ImageView) itemView.findViewById(R.id.iv_no_more);
        }
    }
}
