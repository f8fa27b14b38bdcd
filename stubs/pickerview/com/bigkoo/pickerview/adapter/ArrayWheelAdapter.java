// Stand-in for Android-PickerView: the items of a wheel from a list.
package com.bigkoo.pickerview.adapter;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

/**
 * A null list or an out-of-range index gives an empty-string item.
 */
public class ArrayWheelAdapter<T> {
    private final List<T> items;

    public ArrayWheelAdapter(List<T> items) {
        this.items = items;
    }

    public int getItemsCount() {
        return items == null ? 0 : items.size();
    }

    public Object getItem(int index) {
        return index >= 0 && index < getItemsCount() ? items.get(index) : "";
    }

    public String getText(int index) {
        Object item = getItem(index);
        return item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
    }
}
