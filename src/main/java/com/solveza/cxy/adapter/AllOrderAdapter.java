/*
 * Binds each AllOrderItemBean to an order card. The card shows the state label colored by its
 * text, a payable or paid prefix, a horizontal strip of goods pictures, one tip line, an
 * auto-close countdown and the action buttons chosen by button_group. The countdown compares the
 * order's cancel time with the device clock shifted by NetUtil.TIME_STAMP. When the countdown
 * ends, the bean itself is changed into a closed order and the row is redrawn. Taps on the buttons
 * and on the goods strip reach the adapter's child click listener together with the row position.
 */
package com.solveza.cxy.adapter;

import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solveza.cxy.R;
import com.solveza.cxy.bean.AllOrderItemBean;
import com.solveza.cxy.util.ChildTouchListener;
import com.solveza.cxy.util.netutil.NetUtil;
import com.solveza.cxy.view.widget.TextCountDownNewView;

/**
 * 全部订单界面数据适配
 */
public class AllOrderAdapter extends BaseQuickAdapter<AllOrderItemBean, BaseViewHolder> {
    public AllOrderAdapter() {
        super(R.layout.item_all_order_layout);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final AllOrderItemBean item) {
        helper.setText(R.id.tv_order_delivery_type, item.logistics_type_lable);
        helper.setText(R.id.tv_order_time, item.order_time);
        TextView tv_order_state = helper.getView(R.id.tv_order_state);
        TextView tv_amounts_pre_tips = helper.getView(R.id.tv_amounts_pre_tips);
        tv_order_state.setText(item.order_state_label);
        // Colors are keyed on the label text itself: 已完成 and 已关闭 are gray, 待自提 orange, 待发货 and 待收货
        // primary, 待付款 red. Any other label gets the dark default color.
        if ("已完成".equals(item.order_state_label) || "已关闭".equals(item.order_state_label)) {
            //#AAB2BC
            tv_order_state.setTextColor(Color.parseColor("#AAB2BC"));
        } else {
            if ("待自提".equals(item.order_state_label)) {
                //橙色
                tv_order_state.setTextColor(Color.parseColor("#FA6400"));
            } else if ("待发货".equals(item.order_state_label) || "待收货".equals(item.order_state_label)) {
                tv_order_state.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
            } else if ("待付款".equals(item.order_state_label)) {
                tv_order_state.setTextColor(Color.parseColor("#FD3D30"));
            } else {
                tv_order_state.setTextColor(ContextCompat.getColor(mContext, R.color.color_2a2d37));
            }
        }
        // Only unpaid orders show 应付 (amount due). Every other state shows 实付 (amount paid) in
        // front of the amount.
        if ("待付款".equals(item.order_state_label)){
            tv_amounts_pre_tips.setText("应付：");
        }else {
            tv_amounts_pre_tips.setText("实付：");
        }
        RecyclerView rv_goods = helper.getView(R.id.rv_goods);
        rv_goods.setOnTouchListener(new ChildTouchListener(rv_goods));
        // A new picture adapter is built on every bind, so a recycled row always shows the
        // goods_list of its current order.
        OrderGoodsPicAdapter picAdapter = new OrderGoodsPicAdapter(item.goods_list);
        rv_goods.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        rv_goods.setAdapter(picAdapter);
        TextView tv_order_send_info = helper.getView(R.id.tv_order_send_info);
        TextView tv_stall_pick_tips = helper.getView(R.id.tv_stall_pick_tips);
        // Tip priority: a stall tip hides the send line. Otherwise the delivery date tip is shown
        // in the primary color, then the order state tip in dark, and the line is hidden when all
        // of them are empty.
        if (!TextUtils.isEmpty(item.tall_order_state_tip)) {
            //档口订单
            tv_order_send_info.setVisibility(View.GONE);
            tv_stall_pick_tips.setVisibility(View.VISIBLE);
            tv_stall_pick_tips.setText(item.tall_order_state_tip);
        } else {
            tv_stall_pick_tips.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(item.delivery_date_tip)) {
                //有送货信息
                tv_order_send_info.setVisibility(View.VISIBLE);
                tv_order_send_info.setText(item.delivery_date_tip);
                tv_order_send_info.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
            } else if (!TextUtils.isEmpty(item.order_state_tip)) {
                //其他状态是否有提示
                tv_order_send_info.setVisibility(View.VISIBLE);
                tv_order_send_info.setText(item.order_state_tip);
                tv_order_send_info.setTextColor(ContextCompat.getColor(mContext, R.color.color_2a2d37));
            } else {
                tv_order_send_info.setVisibility(View.GONE);
            }
        }
        final TextCountDownNewView tv_count_time_view = helper.getView(R.id.tv_count_time_view);
        // Everything here is in seconds. With a device time of 1000 and TIME_STAMP of 30, the
        // server time is 1030. An order_cancel_time of 1630 leaves 600, shown as "10分00秒后自动关闭".
        long time = System.currentTimeMillis() / 1000;
        long currentServerTime = time + NetUtil.TIME_STAMP;
        long lastTime = item.order_cancel_time - currentServerTime;
        if (lastTime > 0) {
            tv_count_time_view.setVisibility(View.VISIBLE);
            tv_count_time_view.setCompareTime(item.order_cancel_time, "bigger");
            tv_count_time_view.setStyle("#F18e00", 12);
            tv_count_time_view.setFormat("mm分ss秒后自动关闭");
            tv_count_time_view.setCountDownListener(new TextCountDownNewView.CountDownListener() {
                @Override
                public void onFinish() {
                    tv_count_time_view.setVisibility(View.GONE);
                    item.button_group.if_buy_again = true;
                    item.button_group.if_delete = true;
                    item.button_group.if_cancel = false;
                    item.button_group.if_payment = false;
                    item.order_state_label = "已关闭";
                    // The post defers notifyItemChanged to a later message on this thread instead
                    // of rebinding inside the countdown callback.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            notifyItemChanged(helper.getAdapterPosition());
                        }
                    });
                }
            });
            // Passes the seconds left as computed at bind time, the same value as lastTime.
            tv_count_time_view.countDownTime(item.order_cancel_time - currentServerTime);
        } else {
            tv_count_time_view.setVisibility(View.GONE);
        }

        helper.setText(R.id.tv_order_goods_count, String.format("共%s件", item.goods_num));
        helper.setText(R.id.tv_order_amounts, String.format("¥%s", item.goods_amount));

        // A true flag shows its button, and a false flag removes it from the layout. Every flag is
        // set on each bind, so recycled rows never keep stale buttons.
        helper.setGone(R.id.tv_go_pay, item.button_group.if_payment);
        helper.setGone(R.id.tv_confirm_receive, item.button_group.if_receive);
        helper.setGone(R.id.tv_go_comment, item.button_group.if_evaluation);
        helper.setGone(R.id.tv_buy_again, item.button_group.if_buy_again);
        helper.setGone(R.id.tv_cancel_order, item.button_group.if_cancel);
        helper.setGone(R.id.tv_del_order, item.button_group.if_delete);
        // Registered views report taps through the adapter's child click listener, which also
        // receives the row position.
        helper.addOnClickListener(R.id.tv_go_pay);
        helper.addOnClickListener(R.id.tv_confirm_receive);
        helper.addOnClickListener(R.id.tv_buy_again);
        helper.addOnClickListener(R.id.tv_cancel_order);
        helper.addOnClickListener(R.id.tv_del_order);
        helper.addOnClickListener(R.id.rv_goods);
    }
}
