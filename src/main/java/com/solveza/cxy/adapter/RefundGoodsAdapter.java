/*
 * Lists refunds grouped by store as JSON objects, each row showing store, status, total and the
 * refunded goods. update replaces the list and add appends pages. A page shorter than
 * RefundActivity.pageSize marks the end, so the final row shows the no-more image. The goods array
 * is parsed with Gson into GoodImageInfo beans: several goods go to a horizontal PicAdapter strip,
 * and a single good shows its name and picture. Tapping the row or the strip opens
 * RefundDetailActivity for the refund_id.
 */
package com.solveza.cxy.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.solveza.cxy.R;
import com.solveza.cxy.activity.RefundActivity;
import com.solveza.cxy.activity.RefundDetailActivity;
import com.solveza.cxy.bean.GoodImageInfo;
import com.solveza.cxy.util.ChildTouchListener;
import com.solveza.cxy.util.glide.EasyGlide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RefundGoodsAdapter extends BaseRecyclerAdapter<RefundGoodsAdapter.ViewHolder> {
    private Context context;
    /**
     * Public and swapped by update; add appends into whichever list is current.
     */
    public List<JSONObject> data = new ArrayList<>();
    private boolean isLastPage = false;

    public RefundGoodsAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the caller's raw list unchecked; elements must be JSONObject, or onBindViewHolder
     * throws ClassCastException when reading them.
     */
    public void update(ArrayList data) {
        isLastPage = false;
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Each page decides the flag: with pageSize 10, 10 entries clear it and 4 set it.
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
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.refund_goods_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, boolean isItem) {
        JSONObject jsonObject = data.get(position);
        String refund_id = jsonObject.optString("refund_id");
        String store_name = jsonObject.optString("store_name");
        String state_str = jsonObject.optString("state_str");
        String refund_amount = jsonObject.optString("refund_amount");
        int highlight = jsonObject.optInt("highlight");


        JSONArray order_goods_list = jsonObject.optJSONArray("order_goods_list");


        holder.tv_shop_name.setText(store_name);
        holder.tv_refund_tip.setText(state_str);
        // highlight 1 uses colorPrimary; any other value uses colorFontGray.
        holder.tv_refund_tip.setTextColor(context.getResources().getColor(highlight == 1 ? R.color.colorPrimary : R.color.colorFontGray));

        // Puts the amount string after "¥", so "30.5" shows "¥30.5".
        holder.tv_total.setText(String.format("¥%s", refund_amount));

        // A missing or empty goods array hides both the strip and the single-goods block.
        if (order_goods_list != null && order_goods_list.length() > 0) {
            // The TypeToken keeps the generic element type, so Gson builds GoodImageInfo objects
            // rather than maps.
            Type type = new TypeToken<ArrayList<GoodImageInfo>>() {
            }.getType();

            List<GoodImageInfo> goodImageList = new Gson().fromJson(order_goods_list.toString(), type);
            // With more than one good, a new horizontal LinearLayoutManager and PicAdapter are
            // installed on every bind, so a recycled row never shows another refund's pictures.
            // ChildTouchListener is attached to the nested list, and the list's own click opens
            // the same detail screen as the row.
            if (goodImageList.size() > 1) {
                holder.ll_single_goods.setVisibility(View.GONE);
                holder.rv.setVisibility(View.VISIBLE);
                holder.rv.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
                holder.rv.setHasFixedSize(true);
                PicAdapter picAdapter = new PicAdapter();
                holder.rv.setAdapter(picAdapter);
                picAdapter.setNewData(goodImageList);
                holder.rv.setOnTouchListener(new ChildTouchListener(holder.rv));
                holder.rv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, RefundDetailActivity.class);
                        intent.putExtra("refund_id", refund_id);
                        context.startActivity(intent);
                    }
                });
            } else {
                //展示图片和name
                holder.ll_single_goods.setVisibility(View.VISIBLE);
                holder.rv.setVisibility(View.GONE);
                // Reached only with exactly one parsed good, so index 0 exists; the image falls
                // back to pic_none.
                holder.tv_goods_name.setText(goodImageList.get(0).goods_name);
                EasyGlide.getInstance().showImage(goodImageList.get(0).goods_image, holder.iv_goods,R.mipmap.pic_none);
            }


        } else {
            holder.rv.setVisibility(View.GONE);
            holder.ll_single_goods.setVisibility(View.GONE);
        }
        // The marker shows only under the final row, and only after a short page.
        if (isLastPage && position==data.size()-1){
            holder.iv_no_more.setVisibility(View.VISIBLE);
        }else{
            holder.iv_no_more.setVisibility(View.GONE);
        }
        // Rebound each time, so a recycled row opens the refund it now shows.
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

    /**
     * Finds each row view once, at holder creation.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        RecyclerView rv;
        TextView tv_shop_name;//店名
        TextView tv_refund_tip;//退款提示
        TextView tv_total;//总价格

        ImageView iv_no_more;

        LinearLayout ll_shop;//店铺显示
        LinearLayout ll_single_goods;//单个商品显示

        ImageView iv_goods;//商品图片
        TextView tv_goods_name;//商品名称
        public ViewHolder(View itemView) {
            super(itemView);
            rv = (RecyclerView) itemView.findViewById(R.id.rv);
            tv_shop_name = (TextView) itemView.findViewById(R.id.tv_shop_name);
            tv_refund_tip = (TextView) itemView.findViewById(R.id.tv_refund_tip);
            tv_total = (TextView) itemView.findViewById(R.id.tv_total);
            iv_no_more = (ImageView) itemView.findViewById(R.id.iv_no_more);

            ll_shop = (LinearLayout) itemView.findViewById(R.id.ll_shop);
            ll_single_goods = (LinearLayout) itemView.findViewById(R.id.ll_single_goods);
            iv_goods = (ImageView) itemView.findViewById(R.id.iv_goods);
            tv_goods_name = (TextView) itemView.findViewById(R.id.tv_goods_name);
        }
    }
}
