// Stand-in for Android-PickerView: a bottom picker of option wheels that reports the picked indexes.
package com.bigkoo.pickerview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.view.BasePickerView;
import com.bigkoo.pickerview.view.WheelOptions;

import java.util.ArrayList;

/**
 * Stacks a white panel, a two-button bar over three equal wheels, in the base container and wraps
 * the wheels in WheelOptions; either button dismisses, and any view but the cancel-tagged one
 * first reports all three wheels' indexes to the listener, if one is set.
 */
public class OptionsPickerView extends BasePickerView implements View.OnClickListener {
    private static final String TAG_CANCEL = "cancel";
    // the app reaches this field by name
    private WheelOptions wheelOptions;
    private OnOptionsSelectListener optionsSelectListener;

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    public OptionsPickerView(Context context) {
        super(context);
        // body: top bar (cancel, submit), then the row of three wheels
        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        bar.addView(button(context, "\u53d6\u6d88", TAG_CANCEL), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        bar.addView(button(context, "\u786e\u5b9a", "submit"), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        int barHeight = (int) (44 * context.getResources().getDisplayMetrics().density);
        body.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight));
        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < 3; i++) {
            row.addView(new WheelView(context), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        body.addView(row);
        contentContainer.addView(body);
        wheelOptions = new WheelOptions(row);
    }

    private TextView button(Context context, String text, String tag) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTag(tag);
        tv.setGravity(TAG_CANCEL.equals(tag) ? Gravity.CENTER_VERTICAL | Gravity.LEFT : Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, 0, pad, 0);
        tv.setOnClickListener(this);
        return tv;
    }

    public <T> void setPicker(ArrayList<T> optionsItems) {
        wheelOptions.setPicker(optionsItems);
    }

    public void setCyclic(boolean cyclic) {
        wheelOptions.setCyclic(cyclic);
    }

    public void setSelectOptions(int option1) {
        wheelOptions.setCurrentItems(option1);
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        optionsSelectListener = listener;
    }

    // a view tagged "cancel" closes the picker; any other reports the picked indexes and closes it
    @Override
    public void onClick(View v) {
        if (!TAG_CANCEL.equals(v.getTag()) && optionsSelectListener != null) {
            int[] items = wheelOptions.getCurrentItems();
            optionsSelectListener.onOptionsSelect(items[0], items[1], items[2]);
        }
        dismiss();
    }
}
