/*
 * Bottom sheet for choosing a delivery or pickup time in two steps: a row of day labels, then the
 * time slots of the chosen day. The day list, the current submit_time and showTime come in through
 * the constructor. Tapping a day rebuilds the slot list, tapping a slot updates submit_time and
 * showTime, and confirm passes both to the ConfirmListener. A slot is drawn as selected when its
 * value matches submit_time, so that field links the first render, the redraw after a day change
 * and the final result.
 */
package com.solveza.cxy.view.popwindow;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solveza.cxy.R;
import com.solveza.cxy.bean.DeliveryTimeBean;
import com.solveza.cxy.util.DisplayUtil;
import com.solveza.cxy.util.UiUtil;
import com.solveza.cxy.view.xpopup.core.BottomPopupView;

import java.util.List;

public class DeliveryTimePopup extends BottomPopupView {
    private LinearLayout ll_one_time, ll_second_time;
    private TextView tv_title, tv_confirm;
    private ImageView iv_close;

    private ConfirmListener confirmListener;
    /**
     * Pixel paddings for the day buttons, computed only in the five-argument constructor; the
     * one-argument constructor leaves them at zero and the list null.
     */
    private int paddingLeft, paddingTop;

    public void setListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    private int mode = 0;  // 0配送上门 1到店自提
    private String submit_time; // 后台提交的时间
    private String showTime;    // 要显示的配送时间

    /**
     * selectDeliveryTimeBean is the day whose slots are shown and tapped; selectTimeChildBean is
     * the last slot tapped.
     */
    private DeliveryTimeBean selectDeliveryTimeBean;
    private DeliveryTimeBean.TimeChildBean selectTimeChildBean;
    /**
     * firstTime holds the chosen day label and secondTime the chosen slot text; joined, they form
     * showTime.
     */
    private String firstTime, secondTime;

    private List<DeliveryTimeBean> deliveryTimeBeanList;

    private int selectPos = 0;

    // 配送上门
    public DeliveryTimePopup(Context context) {
        super(context);
    }

    public DeliveryTimePopup(Context context, int mode, String submit_time, List<DeliveryTimeBean> deliveryTimeBeanList, String showTime) {
        super(context);
        this.mode = mode;
        this.submit_time = submit_time;
        this.deliveryTimeBeanList = deliveryTimeBeanList;
        this.showTime = showTime;
        paddingLeft = DisplayUtil.dip2px(context, 12f);
        paddingTop = DisplayUtil.dip2px(context, 18f);
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        ll_one_time = (LinearLayout) findViewById(R.id.ll_one_time);
        ll_second_time = (LinearLayout) findViewById(R.id.ll_second_time);
        tv_title.setText(mode == 0 ? "选择配送时间" : "选择自提时间");
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm needs both values non-empty, which holds either from the constructor or
                // after a slot is tapped. The sheet is closed here only when a listener is set.
                if (!TextUtils.isEmpty(submit_time) && !TextUtils.isEmpty(showTime)) {
                    if (confirmListener != null) {
                        confirmListener.onConfirm(submit_time, showTime);
                        dismiss();
                    }
                } else {
                    String tip = mode == 0 ? "请选择配送时间" : "请选择自提时间";
                    UiUtil.showToast(getContext(), tip);
                }
            }
        });
        // With no days the title and buttons still work, but no days or slots are drawn and
        // confirm succeeds only with the values passed in.
        if (deliveryTimeBeanList == null || deliveryTimeBeanList.isEmpty()) {
            return;
        }
        // Opens on the day that contains the already chosen slot, so reopening the sheet shows the
        // previous choice.
        selectPos = getFirstSelectTime();
        selectDeliveryTimeBean = deliveryTimeBeanList.get(selectPos);
        firstTime = deliveryTimeBeanList.get(selectPos).date_lable;
        setDataToView();

    }

    private void setDataToView() {
        // Rebuilds all the day buttons. The highlighted one gets the primary colour and the
        // selected background, and each button's tag stores its index for selectOneTime.
        ll_one_time.removeAllViews();
        int oneTimeSize = deliveryTimeBeanList.size();
        for (int i = 0; i < oneTimeSize; i++) {
            final TextView btn = new TextView(getContext());
            btn.setGravity(Gravity.CENTER);
            btn.setText(deliveryTimeBeanList.get(i).date_lable);

            if (i == selectPos) {
                btn.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                btn.setBackgroundResource(R.drawable.order_select_time_item_bg);
            } else {
                btn.setTextColor(ContextCompat.getColor(getContext(), R.color.black_33));
            }
            btn.setPadding(paddingLeft, paddingTop, paddingLeft, paddingTop);
            btn.setTag(i);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectOneTime(view);
                }
            });
            ll_one_time.addView(btn);
        }
        // set second
        ll_second_time.removeAllViews();
        // Only the highlighted day's slots are shown; each comes from initChildView, which marks
        // the one whose submit_time matches.
        List<DeliveryTimeBean.TimeChildBean> childBeans = deliveryTimeBeanList.get(selectPos).time_child;
        int size = childBeans.size();
        for (int i = 0; i < size; i++) {
            View view = initChildView(childBeans.get(i), i);
            ll_second_time.addView(view);
        }
    }

    /**
     * Returns the index of the first day with a slot whose submit_time equals the current one, or
     * 0 when none does; with days [today, tomorrow] and a match among tomorrow's slots it returns
     * 1.
     */
    private int getFirstSelectTime() {
        int size = deliveryTimeBeanList.size();
        for (int i = 0; i < size; i++) {
            List<DeliveryTimeBean.TimeChildBean> cbList = deliveryTimeBeanList.get(i).time_child;
            int cbSize = cbList.size();
            for (int j = 0; j < cbSize; j++) {
                if (submit_time.equals(cbList.get(j).submit_time)) {
                    return i;
                }
            }
        }
        return 0;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.delivery_time_layout;
    }

    private void selectOneTime(View view) {
        int curPos = (int) view.getTag();
        if (curPos == selectPos) {
            return;
        }
        selectPos = curPos;
        selectDeliveryTimeBean = deliveryTimeBeanList.get(selectPos);
        firstTime = selectDeliveryTimeBean.date_lable;

        // Restyles the existing buttons instead of rebuilding them; unselected ones get a white
        // background, which clears the old highlight.
        for (int i = 0; i < ll_one_time.getChildCount(); i++) {
            TextView tv = (TextView) ll_one_time.getChildAt(i);
            if (tv == null) {
                continue;
            }
            if (curPos == i) {
                tv.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                tv.setBackgroundResource(R.drawable.order_select_time_item_bg);
            } else {
                tv.setTextColor(ContextCompat.getColor(getContext(), R.color.black_33));
                tv.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
            }
        }
        // The new day's slots replace the old ones, but submit_time and showTime stay as they
        // were, so confirm still sends the earlier slot until a slot of this day is tapped.
        ll_second_time.removeAllViews();
        int cs = selectDeliveryTimeBean.time_child.size();
        for (int i = 0; i < cs; i++) {
            View childView = initChildView(selectDeliveryTimeBean.time_child.get(i), i);
            ll_second_time.addView(childView);
        }
    }

    private View initChildView(DeliveryTimeBean.TimeChildBean childBean, int i) {
        // The tag i set below lets selectSecondTime find this slot within the currently shown day.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_time_duration, null);

        ImageView iv_select = (ImageView) view.findViewById(R.id.iv_select);
        TextView tv_second_time = (TextView) view.findViewById(R.id.tv_second_time);

        tv_second_time.setText(childBean.delivery_time);
        // A slot is drawn as chosen when its submit_time equals the current one, so the mark
        // survives a day change if the same slot appears in the new day.
        if (submit_time.equals(childBean.submit_time)) {
            tv_second_time.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
            iv_select.setImageResource(R.mipmap.choice_h);
        } else {
            tv_second_time.setTextColor(ContextCompat.getColor(getContext(), R.color.black_33));
            iv_select.setImageResource(R.mipmap.choice_m);
        }

        view.setTag(i);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectSecondTime(view);
            }
        });

        return view;
    }

    private void selectSecondTime(View v) {
        int pos = (int) v.getTag();
        // The tag indexes the slots of selectDeliveryTimeBean, which matches what ll_second_time
        // shows because both are replaced together.
        selectTimeChildBean = selectDeliveryTimeBean.time_child.get(pos);
        for (int i = 0; i < ll_second_time.getChildCount(); i++) {
            setSelectSecondOrNot(i, pos == i);
        }
        secondTime = selectTimeChildBean.delivery_time;
        submit_time = selectTimeChildBean.submit_time;
        // The shown time is the day label followed directly by the slot text; "Tomorrow" and
        // "10:00-11:00" give "Tomorrow10:00-11:00".
        showTime = firstTime + secondTime;
    }


    private void setSelectSecondOrNot(int i, boolean isSelect) {
        // Relies on the structure of the item layout: a FrameLayout root whose first child is a
        // RelativeLayout holding the time text at index 0 and the check image at index 1. If
        // item_time_duration changes, these casts must change with it.
        FrameLayout container = (FrameLayout) ll_second_time.getChildAt(i);
        RelativeLayout layout = (RelativeLayout) container.getChildAt(0);
        int textIdCor = isSelect ? R.color.colorPrimary : R.color.black_33;
        int textColor = ContextCompat.getColor(getContext(), textIdCor);
        int imageIdCor = isSelect ? R.mipmap.choice_h : R.mipmap.choice_m;
        TextView textView = (TextView) layout.getChildAt(0);
        ImageView iv_select = (ImageView) layout.getChildAt(1);
        textView.setTextColor(textColor);
        iv_select.setImageResource(imageIdCor);
    }


    public interface ConfirmListener {
        void onConfirm(String submitTime, String showTime);
    }

}
