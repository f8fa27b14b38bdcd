/*
 * Feeds a RecyclerView with PoiItem places, one row per place showing its title and address. The
 * first row is highlighted with the primary color and a location icon. The distance in meters is
 * shown only when the adapter is not in search mode, and the last row has no divider. updateList
 * replaces the data and addList appends to it, and both redraw every row. A tap reports the bound
 * PoiItem to the listener given to setOnItemClickListener.
 */
package com.solveza.cxy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.solveza.cxy.R;
import com.solveza.cxy.bean.PoiItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择收货地址
 */

public class AddressLocationAdapter extends RecyclerView.Adapter<AddressLocationAdapter.MyViewHolder> {
    private Context          context;
    private List<PoiItem>    list;
    private OnItemClickListener onItemClickListener;
    private boolean isSearch;

    /**
     * isSearch decides whether rows show the distance; the list stays unset, and the adapter
     * reports 0 rows, until updateList or addList supplies one.
     */
    public AddressLocationAdapter(Context context,boolean isSearch) {
        this.context = context;
        this.isSearch = isSearch;
    }

    /**
     * Creates the list on the first append only. After updateList, appends go into the very list
     * object that was passed in, because updateList keeps that reference as it is.
     */
    public void addList(List<PoiItem> list) {
        if (this.list == null) {
            this.list = new ArrayList<>();
        }
        this.list.addAll(list);
        notifyDataSetChanged();
    }
    /**
     * Replaces the reference without copying it. Passing null makes getItemCount return 0.
     */
    public void updateList(List<PoiItem> list){
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.address_location_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final PoiItem poiItem = list.get(position);
        // Both branches set the color and the icon visibility because a recycled holder keeps
        // whatever the previous row left on it.
        if (position ==0){
            holder.title_tv.setTextColor(ContextCompat.getColor(context,R.color.colorPrimary));
            holder.location_icon_iv.setVisibility(View.VISIBLE);
        }else {
            holder.title_tv.setTextColor(ContextCompat.getColor(context,R.color.colorFontGray7));
            holder.location_icon_iv.setVisibility(View.INVISIBLE);
        }
        holder.address_tv.setText(poiItem.address);
        holder.title_tv.setText(poiItem.title);
        if(isSearch){
            holder.distance_tv.setVisibility(View.GONE);
        }else{
            holder.distance_tv.setVisibility(View.VISIBLE);
            // Appends the meter unit to the raw value, so a _distance of 350 reads "350米".
            holder.distance_tv.setText(poiItem._distance+"米");
        }

        // The divider check uses the size at bind time. After addList appends,
        // notifyDataSetChanged rebinds the old last row, so its divider comes back.
        if (position == list.size()-1){
            holder.divider_view.setVisibility(View.GONE);
        }else {
            holder.divider_view.setVisibility(View.VISIBLE);
        }
        // The listener field is read when the tap happens, so a listener set after binding still
        // gets the taps. While it is null, taps are ignored.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener !=null){
                    onItemClickListener.onClick(poiItem);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        if (list!=null){
            return list.size();
        }
        return 0;
    }

    /**
     * Looks up the views of address_location_item once per holder, so binding does no further
     * lookups.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView address_tv,title_tv,distance_tv;
        private ImageView location_icon_iv;
        private View divider_view;

        public MyViewHolder(View itemView) {
            super(itemView);
            address_tv = ((TextView) itemView.findViewById(R.id.address_tv));
            title_tv = ((TextView) itemView.findViewById(R.id.title_tv));
            distance_tv = itemView.findViewById(R.id.distance_tv);
            location_icon_iv = itemView.findViewById(R.id.location_icon_iv);
            divider_view = itemView.findViewById(R.id.divider_view);

        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener{
        void onClick(PoiItem poiItem);
    }

}
