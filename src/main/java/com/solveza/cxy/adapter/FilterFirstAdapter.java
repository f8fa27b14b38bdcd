/*
 * Renders filter groups, each with a title and a nested grid of options drawn by
 * FilterSecondAdapter. Tapping an option toggles its isCheck flag and updates the params map,
 * keyed by option name and holding the option's value. The map comes from the caller, and that
 * same instance goes to the listener after every tap. Multiple-choice groups let several options
 * stay checked, while any other group unchecks its other options.
 */
package com.solveza.cxy.adapter;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solveza.cxy.R;
import com.solveza.cxy.bean.FilterChoiceBean;

import java.util.HashMap;
import java.util.List;

public class FilterFirstAdapter extends BaseQuickAdapter<FilterChoiceBean, BaseViewHolder> {
    private HashMap<String, String> params;
    private int type;//第一个筛选为3列

    public FilterFirstAdapter(List<FilterChoiceBean> data, int type, HashMap<String, String> params) {
        super(R.layout.item_layout_filter_group, data);
        this.type = type;
        this.params = params;
    }

    /**
     * Only the shared map is emptied; the isCheck flags on the beans keep their state.
     */
    public void clearParams(){
        if(params != null) {
            params.clear();
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, FilterChoiceBean item) {
        helper.setText(R.id.tv_title, item.title);
        RecyclerView rv = helper.getView(R.id.rv);
        // type 1 gives three columns, and any other value gives four.
        rv.setLayoutManager(new GridLayoutManager(mContext, 1 == type ? 3 : 4));
        // A new child adapter wraps the group's own option list on every bind, so isCheck changes
        // made below are what it draws.
        FilterSecondAdapter adpapter = new FilterSecondAdapter(item.list);
        rv.setAdapter(adpapter);

        adpapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                FilterChoiceBean.ListBean listBean = item.list.get(position);
                if ("multiple_choice".equals(item.type)) {//多选
                    if (listBean.isCheck) {
                        listBean.isCheck = false;
                        // The key is removed only if it still holds this option's value. If
                        // options A and B share the name "brand", checking A then B leaves
                        // brand=b, and unchecking A keeps brand=b.
                        if (params != null && params.containsKey(listBean.name)) {
                            String value = params.get(listBean.name);
                            if (value != null && value.equals(listBean.value)) {
                                params.remove(listBean.name);
                            }
                        }
                    } else {
                        item.list.get(position).isCheck = true;
                        // Only one value is kept per name, so checked options that share a name
                        // overwrite each other.
                        params.put(listBean.name, listBean.value);
                    }
                } else {
                    if (listBean.isCheck) {
                        listBean.isCheck = false;
                        if (params != null && params.containsKey(listBean.name)) {
                            String value = params.get(listBean.name);
                            if (value != null && value.equals(listBean.value)) {
                                params.remove(listBean.name);
                            }
                        }
                    } else {
                        // Only the tapped index stays checked; the other options in this group are
                        // cleared.
                        for (int i = 0; i < item.list.size(); i++) {
                            item.list.get(i).isCheck = i == position;
                        }
                        if (params != null) {
                            params.remove(listBean.name);
                            params.put(listBean.name, listBean.value);
                        }
                    }
                }
                ((FilterSecondAdapter) adapter).notifyDataSetChanged();
                if (listener != null) {
                    listener.onChanged(params);
                }
            }
        });
    }

    private ParamsChangeListener listener;

    public void setListener(ParamsChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the live shared map, not a snapshot.
     */
    public interface ParamsChangeListener {
        void onChanged(HashMap<String, String> params);
    }
}
