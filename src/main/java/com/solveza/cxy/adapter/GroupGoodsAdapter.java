/*
 * Binds a list of goods records to item_promotion_goods_2 rows in a RecyclerView, loading each
 * goods image with Glide and showing the name and the jingle text. setData replaces the list
 * reference and redraws every row. Until it is called the list is null and getItemCount reports
 * zero.
 */
package com.solveza.cxy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.solveza.cxy.R;
import com.solveza.cxy.bean.GoodsInfoBean;

import java.util.List;

public class GroupGoodsAdapter extends RecyclerView.Adapter<GroupGoodsAdapter.ViewHolder> {

    private Context context;
    private List<GoodsInfoBean> goodsInfoBeans;

    public GroupGoodsAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<GoodsInfoBean> goodsInfoBeans) {
        this.goodsInfoBeans = goodsInfoBeans;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent's context, while image loads use the context given to the
        // constructor.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_promotion_goods_2, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        GoodsInfoBean bean = goodsInfoBeans.get(position);
        // Glide loads goods_image center-cropped, showing pic_none in the meantime;
        // DiskCacheStrategy.SOURCE keeps the downloaded source data in the disk cache rather than
        // the resized result.
        Glide
                .with(context)
                .load(bean.goods_image)
                .placeholder(R.mipmap.pic_none)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(holder.promotion1_goods_image);
        holder.text_pro1_goods_name.setText(bean.goods_name);
        holder.text_pro1_goods_des.setText(bean.goods_jingle);
        holder.text_pro1_goods_price.setText("5");
        holder.text_pro1_goods_original_price.setText("4");
    }

    @Override
    public int getItemCount() {
        return goodsInfoBeans == null ? 0 : goodsInfoBeans.size();
    }

    /**
     * Looks up the row views once, when the holder is created, so each bind only sets content.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView promotion1_goods_image;
        private ImageView image_pro1_add_cart;
        private TextView text_pro1_goods_name;
        private TextView text_pro1_goods_des;
        private TextView text_pro1_goods_price;
        private TextView text_pro1_goods_original_price;
        private ImageView image_promotion_tag;

        public ViewHolder(View itemView) {
            super(itemView);
            promotion1_goods_image = (ImageView) itemView.findViewById(R.id.promotion1_goods_image);
            text_pro1_goods_name = (TextView) itemView.findViewById(R.id.text_pro1_goods_name);
            text_pro1_goods_des = (TextView) itemView.findViewById(R.id.text_pro1_goods_des);
            text_pro1_goods_price = (TextView) itemView.findViewById(R.id.text_pro1_goods_price);
            text_pro1_goods_original_price = (TextView) itemView.findViewById(R.id.text_pro1_goods_original_price);
            image_promotion_tag = (ImageView) itemView.findViewById(R.id.image_promotion_tag);
        }
    }
}
