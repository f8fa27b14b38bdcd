/*
 * Bottom picker dialog built on BasePickerView. It inflates its layout into the inherited
 * contentContainer, wires submit and cancel buttons, and drives a CustomWheelTime built from the
 * given string list. A submit click passes the wheel's current string to the registered
 * OnTimeSelectListener and dismisses; cancel only dismisses.
 */
package com.solveza.cxy.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.view.BasePickerView;
import com.solveza.cxy.R;

import java.util.ArrayList;

/**
 * 底部对话框
 * 用户选择日期，时间
 */
public class CustomTimePickerView extends BasePickerView implements View.OnClickListener{
    private static final String TAG_SUBMIT = "submit";
    private static final String TAG_CANCEL = "cancel";

    private OnTimeSelectListener timeSelectListener;
    private View btnSubmit, btnCancel;
    private TextView tvTitle;

    CustomWheelTime wheelTime;
    public CustomTimePickerView(Context context, ArrayList<String> list) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.picktertime_view, contentContainer);
        // -----确定和取消按钮
        btnSubmit = findViewById(R.id.btnSubmit);
        // Tags, not view ids, identify the buttons in onClick, so every view registered with this
        // listener must carry one of these two tags.
        btnSubmit.setTag(TAG_SUBMIT);
        btnCancel = findViewById(R.id.btnCancel);
        btnCancel.setTag(TAG_CANCEL);
        btnSubmit.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        // ----顶部标题
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        // ----时间转轮
        final View timepickerView = findViewById(R.id.timepicker);
        wheelTime = new CustomWheelTime(timepickerView, list);
        // The wheel is set up once here, before setCyclic or getTime can use it.
        wheelTime.setPicker();
    }

    /**
     * 是否循环滚动
     * @param cyclic
     */
    public void setCyclic(boolean cyclic){
        wheelTime.setCyclic(cyclic);
    }
    @Override
    public void onClick(View v) {
        String tag = (String) v.getTag();
        if (tag.equals(TAG_CANCEL)) {
            dismiss();
            return;
        } else {
            // With no listener registered, a submit click does nothing and the dialog stays open.
            if (timeSelectListener != null) {
                timeSelectListener.onTimeSelect(wheelTime.getTime());
                dismiss();
            }
            return;
        }
    }

    public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
        this.timeSelectListener = timeSelectListener;
    }
    public void setTitle(String title){
        this.tvTitle.setText(title);
    }
    //    时间选中事件的回调
    public interface OnTimeSelectListener {
        void onTimeSelect(String date);
    }
}
