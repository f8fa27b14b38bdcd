/*
 * Shows a list of area JSON objects by their area_name and reports the tapped name through an
 * optional listener. Until updateList is called the list is null and the count is 0. The list is
 * kept by reference and is what getDataList returns.
 */
package com.solveza.cxy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solveza.cxy.R;

import java.util.List;

import org.json.JSONObject;

public class CityListAdapter extends RecyclerView.Adapter<CityListAdapter.MyViewHolder> {
    private Context context;
    private List<JSONObject> list;
    private OnItemClickListener onItemClickListener;

    public CityListAdapter(Context context) {
        this.context = context;
    }

    public void updateList(List<JSONObject> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public List<JSONObject> getDataList() {
        return list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.city_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The name is captured when the row is bound, so a tap reports the text shown in that row.
        // Without a listener set, taps do nothing.
        final String area_name = list.get(position).optString("area_name");
        holder.city_name_tv.setText(area_name);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(area_name);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if (list != null) {
            return list.size();
        } else {
            return 0;
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView city_name_tv;

        public MyViewHolder(View view) {
            super(view);
            city_name_tv = (TextView) view.findViewById(R.id.city_name_tv);
        }
    }

    public interface OnItemClickListener {
        public void onItemClick(String area_name);
    }

    /**
     * Can be set or replaced at any time, because the click handler reads the field when the tap
     * happens.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
