/*
 * Binds a list of strings to the WheelView with id hour inside a supplied view and reads back the
 * chosen entry. setPicker must run before setCyclic or getTime, because both use the wheel it
 * looks up.
 */
package com.solveza.cxy.view;

import android.view.View;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.lib.WheelView;
import com.solveza.cxy.R;
import com.solveza.cxy.util.LogUtil;

import java.util.ArrayList;

public class CustomWheelTime {
    private WheelView wv_hours;
    private View view;
    private ArrayList<String> list;

    public CustomWheelTime(View view, ArrayList<String> list) {
        super();
        this.view = view;
        this.list = list;
    }

    @SuppressWarnings("unchecked")
    public void setPicker() {
        view.getContext();
        wv_hours = (WheelView) view.findViewById(R.id.hour);
        // Raw adapter type, hence the unchecked suppression. The wheel starts on the first item
        // with no label.
        ArrayWheelAdapter adapter = new ArrayWheelAdapter(list);
        wv_hours.setAdapter(adapter);
        wv_hours.setLabel(null);
        wv_hours.setTextSize(18);
        wv_hours.setCurrentItem(0);

    }

    /**
     * @Description:设置是否循环滚动
     */
    public void setCyclic(boolean cyclic) {
        wv_hours.setCyclic(cyclic);
    }

    /**
     * @Description:获取选择的时间
     */
    public String getTime() {
        StringBuffer sb = new StringBuffer();

        // The index points into the same list handed to the adapter, so the returned string
        // matches the shown row.
        sb.append(list.get(wv_hours.getCurrentItem()));

        LogUtil.e("tag", "getTime: " + wv_hours.getCurrentItem());
        return sb.toString();
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }
}
