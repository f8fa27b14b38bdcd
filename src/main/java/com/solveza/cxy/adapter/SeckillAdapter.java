/*
 * Binds flash-sale goods to RecyclerView rows. setData stores the list and redraws,
 * onCreateViewHolder inflates each row, and onBindViewHolder fills the image, texts, a
 * sold-percentage bar and an action button whose look and tap behaviour depend on the item's
 * seckillState (1, 2 or 3). Tapping a row opens GoodsDetailActivity with an image transition.
 * Tapping the button opens the same page, hands the item to the host's Callback, or does nothing.
 * The list and the callback are state the host sets from outside, and a state 1 tap made while no
 * callback is set is ignored.
 */
package com.solveza.cxy.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.solveza.cxy.R;
import com.solveza.cxy.activity.GoodsDetailActivity;
import com.solveza.cxy.bean.ActivityGoods;
import com.solveza.cxy.util.ParseWrapper;
import com.solveza.cxy.util.UiUtil;
import com.solveza.cxy.view.MixTextProgressBar;

import java.util.List;

public class SeckillAdapter extends RecyclerView.Adapter<SeckillAdapter.ViewHolder> {
    private Context                  context;
    /**
     * Holds the caller's list by reference without copying it. It is null until setData is called,
     * and getItemCount treats null as empty.
     */
    private List<ActivityGoods>      activityGoods;
    /**
     * Optional host hook that may stay null.
     */
    private Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public SeckillAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the whole list and redraws every row, and passing null empties the adapter. Later
     * changes made to the same list object are not shown until another notify call.
     */
    public void setData(List<ActivityGoods> activityGoods) {
        this.activityGoods = activityGoods;
        notifyDataSetChanged();
    }

    @NonNull @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself, and passing parent
        // still lets the layout's params apply.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_seckill, parent, false);
        return new ViewHolder(itemView);
    }

    @Override public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // This local shadows the list field. It is final so the click listeners below can still
        // read it after binding.
        final ActivityGoods activityGoods = this.activityGoods.get(position);
        Glide.with(context).load(activityGoods.img)
                .placeholder(R.mipmap.pic_none)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(holder.iv_seckill);
        holder.image_video_state.setVisibility(TextUtils.isEmpty(activityGoods.video_src) ? View.GONE : View.VISIBLE);
        holder.tv_seckill_name.setText(activityGoods.goods_name);
        holder.tv_seckill_tip.setText(activityGoods.goods_jingle);
        // The bar's scale is fixed at 0..100, so sell_percent is used directly: "35" gives 35 of
        // 100 and the label "35%". The label shows the raw string, so it does not depend on how
        // ParseWrapper converts it.
        holder.progressbar_seckill.setMax(100);
        holder.progressbar_seckill.setProgress(ParseWrapper.toInt(activityGoods.sell_percent));
        holder.tv_seckill_percent.setText(activityGoods.sell_percent + "%");
        holder.tv_seckill_price.setText(activityGoods.activity_price);
        holder.tv_seckill_unit.setText(activityGoods.unit);

        // There is no default branch. A state other than 1, 2 or 3 leaves the progress row, button
        // text and background as a recycled holder last had them.
        switch (activityGoods.seckillState) {
            case 1:
                // INVISIBLE rather than GONE keeps the progress row's space in the layout.
                holder.linear_progress.setVisibility(View.INVISIBLE);
                holder.tv_to_seckill.setText("提醒我");
                // Only the background tells subscribed items apart, and the text stays the same.
                if (activityGoods.is_sub) {
                    holder.tv_to_seckill.setBackgroundResource(R.drawable.btn_seckill_subscribed);
                } else {
                    holder.tv_to_seckill.setBackgroundResource(R.drawable.btn_seckill);
                }
                break;
            case 2:
                holder.linear_progress.setVisibility(View.VISIBLE);
                holder.tv_to_seckill.setText("去秒杀");
                holder.tv_to_seckill.setBackgroundResource(R.drawable.btn_seckill);
                break;
            case 3:
                holder.linear_progress.setVisibility(View.INVISIBLE);
                holder.tv_to_seckill.setText("已结束");
                holder.tv_to_seckill.setBackgroundResource(R.drawable.btn_seckill_gray);
                break;
        }

        // A new listener is set on every bind so that it captures this position's item. The row
        // opens the detail page in every state, including state 3.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, GoodsDetailActivity.class);
                // goods_id must be a decimal integer string, because Integer.parseInt throws
                // NumberFormatException for anything else, null included.
                intent.putExtra("goods_id", Integer.parseInt(activityGoods.goods_id));
                intent.putExtra("goods_image_url", activityGoods.img);
                UiUtil.startActivityByImageMove(context, intent, holder.iv_seckill);
            }
        });

        // Produces the label 原价：, then the rmb string resource, then original_price, "/" and unit.
        holder.tv_original_price.setText("原价："+context.getString(R.string.rmb)+activityGoods.original_price+"/"+activityGoods.unit);
        // Adds strike-through to the existing paint flags.
        holder.tv_original_price.getPaint().setFlags(holder.tv_original_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        holder.tv_to_seckill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is read from the bound item at tap time, so the action matches what
                // the button showed at bind.
                switch (activityGoods.seckillState) {
                    case 1:
                        if(!activityGoods.is_sub){
                            if(callback!=null){
                                // The button keeps its unsubscribed background until this item is
                                // rebound with is_sub true.
                                callback.showNoticeTip(activityGoods);
                            }
                        } else {
                            UiUtil.showToast(context,"该商品已经订阅");
                        }
                        break;
                    case 2:
                        Intent intent = new Intent();
                        intent.setClass(context, GoodsDetailActivity.class);
                        intent.putExtra("goods_id", Integer.parseInt(activityGoods.goods_id));
                        intent.putExtra("goods_image_url", activityGoods.img);
                        UiUtil.startActivityByImageMove(context, intent, holder.iv_seckill);
                        break;
                    // For ended items a button tap does nothing, although the row click still
                    // opens the details.
                    case 3:
                        break;
                }
            }
        });
    }

    /**
     * A null list counts as zero rows, so the adapter can be attached before setData.
     */
    @Override public int getItemCount() {
        return activityGoods == null ? 0 : activityGoods.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_seckill;
        ImageView image_video_state;
        TextView tv_seckill_name;
        TextView tv_seckill_tip;
        MixTextProgressBar progressbar_seckill;
        TextView tv_seckill_percent;
        TextView tv_seckill_price;
        TextView tv_seckill_unit;
        TextView tv_original_price;
        TextView tv_to_seckill;
        LinearLayout linear_progress;

        /**
         * Each view is looked up once per inflated row, and binding then reuses these references
         * across recycles.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_seckill = itemView.findViewById(R.id.iv_seckill);
            image_video_state = itemView.findViewById(R.id.image_video_state);
            tv_seckill_name = itemView.findViewById(R.id.tv_seckill_name);
            tv_seckill_tip = itemView.findViewById(R.id.tv_seckill_tip);
            progressbar_seckill = itemView.findViewById(R.id.progressbar_seckill);
            tv_seckill_percent = itemView.findViewById(R.id.tv_seckill_percent);
            tv_seckill_price = itemView.findViewById(R.id.tv_seckill_price);
            tv_seckill_unit = itemView.findViewById(R.id.tv_seckill_unit);
            tv_original_price = itemView.findViewById(R.id.tv_original_price);
            tv_to_seckill = itemView.findViewById(R.id.tv_to_seckill);
            linear_progress = itemView.findViewById(R.id.linear_progress);
        }
    }
    /**
     * Implemented by the host. showNoticeTip is invoked here for a state 1 tap on an item that is
     * not yet subscribed.
     */
    public interface Callback{
        //跳转至商品详情页面
        void toSeckill(ActivityGoods activityGoods);
        //显示提醒订阅弹窗
        void showNoticeTip(ActivityGoods activityGoods);
    }
}
