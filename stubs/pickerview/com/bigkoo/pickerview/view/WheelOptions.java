// Stand-in for Android-PickerView: the three option wheels of an options picker.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.view.ViewGroup;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.lib.WheelView;

import java.util.List;

public class WheelOptions {
    // the app restyles these by name
    private WheelView wv_option1, wv_option2, wv_option3;

    // row holds the three wheels in order
    public WheelOptions(ViewGroup row) {
        wv_option1 = (WheelView) row.getChildAt(0);
        wv_option2 = (WheelView) row.getChildAt(1);
        wv_option3 = (WheelView) row.getChildAt(2);
    }

    // one list: only the first wheel shows
    public <T> void setPicker(List<T> options1Items) {
        wv_option1.setAdapter(new ArrayWheelAdapter<>(options1Items));
        wv_option1.setCurrentItem(0);
        wv_option2.setVisibility(View.GONE);
        wv_option3.setVisibility(View.GONE);
    }

    public void setCyclic(boolean cyclic) {
        wv_option1.setCyclic(cyclic);
        wv_option2.setCyclic(cyclic);
        wv_option3.setCyclic(cyclic);
    }

    public void setCurrentItems(int option1) {
        wv_option1.setCurrentItem(option1);
    }

    public int[] getCurrentItems() {
        return new int[]{wv_option1.getCurrentItem(), wv_option2.getCurrentItem(), wv_option3.getCurrentItem()};
    }
}
