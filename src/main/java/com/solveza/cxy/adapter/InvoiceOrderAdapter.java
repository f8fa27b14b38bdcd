/*
 * Binds a list of delivery-order JSON objects to invoice_order_item rows. Each row shows the
 * delivery date, the receiving shop, the goods count and amount with its decimal part shrunk, the
 * shipping fee, an optional unpaid section and a horizontal strip of goods images. updateData
 * replaces the list and addData appends to it; both refresh every row. A tap on the unpaid section
 * passes the row's logistics_order_id to the OnPayListener. A tap on the row or on the image strip
 * opens InvoiceDetailActivity with that same id.
 */
package com.solveza.cxy.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solveza.cxy.R;
import com.solveza.cxy.activity.InvoiceDetailActivity;
import com.solveza.cxy.bean.GoodImageInfo;
import com.solveza.cxy.util.ChildTouchListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InvoiceOrderAdapter extends RecyclerView.Adapter<InvoiceOrderAdapter.ViewHolder> {

    private Context context;
    private LayoutInflater layoutInflater;

    /**
     * Null until updateData runs, and getItemCount reports 0 while it is null. The list passed to
     * updateData is kept by reference, so addData appends into the caller's own list.
     */
    private List<JSONObject> dataList;
    /**
     * May stay null; pay taps are then ignored because the null check happens at click time.
     */
    private OnPayListener listener;

    public void setListener(OnPayListener listener) {
        this.listener = listener;
    }

    public InvoiceOrderAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.invoice_order_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        JSONObject jsonObject = dataList.get(position);
        // Declared final so the anonymous click listeners below can capture it. optString yields
        // an empty string for a missing key, so the detail screen then receives an empty id.
        final String logistics_order_id = jsonObject.optString("logistics_order_id");
        String delivery_date = jsonObject.optString("delivery_date");
        String shopnc_name = jsonObject.optString("shopnc_name");
        String goods_num = jsonObject.optString("goods_num");
        String shipping_amount = jsonObject.optString("shipping_amount");
        String goods_amount = jsonObject.optString("goods_amount");
        String un_pay_amount = jsonObject.optString("un_pay_amount");
        String message = jsonObject.optString("message");

        JSONArray jsonArray = jsonObject.optJSONArray("goods_info");

        holder.invoice_date_tv.setText(String.format("发货日期：%s", delivery_date));
        holder.shopname_tv.setText(String.format("收货店铺：%s", shopnc_name));
        holder.goods_num_tv.setText(String.format("共%s种商品,合计", goods_num));
        // Example: goods_amount "12.50" gives "¥12.50" with dotIndex 3, so ".50" is drawn at 11dp
        // (true means dip units). An amount with no dot is shown unstyled.
        String str = "¥" + goods_amount;
        int dotIndex = str.indexOf(".");
        if (dotIndex == -1) {
            holder.order_amount_tv.setText(str);
        } else {
            SpannableString spannableString = new SpannableString(str);
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(11, true);
            spannableString.setSpan(sizeSpan, dotIndex, str.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.order_amount_tv.setText(spannableString);
        }

        holder.order_shipping_tv.setText(shipping_amount);

        // The unpaid section appears only when un_pay_amount parses to a number above zero, so ""
        // or "0.00" hides it. A non-empty, non-numeric value makes parseDouble throw. Visibility
        // is set in every branch because recycled rows keep their old state.
        if (TextUtils.isEmpty(un_pay_amount) || !(Double.parseDouble(un_pay_amount) > 0)) {
            holder.ll_wait_pay.setVisibility(View.GONE);
        } else {
            holder.ll_wait_pay.setVisibility(View.VISIBLE);
            holder.tv_wait_pay.setText(String.format("¥%s", un_pay_amount));
            if (!TextUtils.isEmpty(message)) {
                holder.tv_message.setVisibility(View.VISIBLE);
                holder.tv_message.setText(message);
            } else {
                holder.tv_message.setVisibility(View.GONE);
            }
            // The listener field is read at tap time, so calling setListener after rows are bound
            // still takes effect.
            holder.ll_wait_pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPayClick(logistics_order_id);
                    }
                }
            });
        }

        // A missing or empty goods_info array hides the image strip for this row.
        if (jsonArray == null || jsonArray.length() <= 0) {
            holder.rv.setVisibility(View.GONE);
        } else {
            holder.rv.setVisibility(View.VISIBLE);

            // Each bind installs a new horizontal layout manager and a new PicAdapter, which
            // replaces whatever the recycled strip held before.
            holder.rv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            holder.rv.setHasFixedSize(true);
            PicAdapter picAdapter = new PicAdapter();
            holder.rv.setAdapter(picAdapter);

            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<GoodImageInfo>>() {
            }.getType();
            // The array is serialized back to a string so Gson can map each element into a
            // GoodImageInfo.
            List<GoodImageInfo> picList = gson.fromJson(jsonArray.toString(), type);
            picAdapter.setNewData(picList);
            holder.rv.setOnTouchListener(new ChildTouchListener(holder.rv));

            holder.rv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, InvoiceDetailActivity.class);
                    intent.putExtra("logistics_order_id", logistics_order_id);
                    context.startActivity(intent);
                }
            });
        }
        // The row tap is wired on every bind, whatever the branches above chose.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, InvoiceDetailActivity.class);
                intent.putExtra("logistics_order_id", logistics_order_id);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * Looks up each child view once per inflated row, so binding does not search the view tree
     * again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        RecyclerView rv;
        TextView shopname_tv;
        TextView invoice_date_tv;
        TextView goods_num_tv;
        TextView order_amount_tv;
        TextView order_shipping_tv;
        TextView tv_wait_pay;
        TextView tv_message;
        LinearLayout ll_wait_pay;

        public ViewHolder(View itemView) {
            super(itemView);
            rv = itemView.findViewById(R.id.rv);
            shopname_tv = itemView.findViewById(R.id.shopname_tv);
            invoice_date_tv = itemView.findViewById(R.id.invoice_date_tv);
            goods_num_tv = itemView.findViewById(R.id.goods_num_tv);
            order_amount_tv = itemView.findViewById(R.id.order_amount_tv);
            order_shipping_tv = itemView.findViewById(R.id.order_shipping_tv);
            tv_wait_pay = itemView.findViewById(R.id.tv_wait_pay);
            tv_message = itemView.findViewById(R.id.tv_message);
            ll_wait_pay = itemView.findViewById(R.id.ll_wait_pay);
        }
    }

    /**
     * Swaps in the caller's list and redraws all rows.
     */
    public void updateData(List<JSONObject> data) {
        dataList = data;
        notifyDataSetChanged();
    }

    /**
     * Needs updateData to have supplied a mutable list first. The whole list is redrawn rather
     * than only the inserted range.
     */
    public void addData(List<JSONObject> data) {
        dataList.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Receives the logistics_order_id of the row whose unpaid section was tapped.
     */
    public interface OnPayListener {
        void onPayClick(String orderId);
    }
}
