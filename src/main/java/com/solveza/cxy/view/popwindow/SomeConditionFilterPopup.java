/*
 * Partial-shadow dropdown listing FilterConditionBean entries in a single vertical column, with
 * order_key handed to the adapter along with the list. Tapping a row passes the matching bean from
 * mList to the Callback and closes the dropdown. The type and isBottom arguments also go to the
 * superclass, and the callback can be set through either setCallBack or setCallback, which write
 * the same field.
 */
package com.solveza.cxy.view.popwindow;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solveza.cxy.R;
import com.solveza.cxy.adapter.SomeConditionAdapter;
import com.solveza.cxy.bean.FilterConditionBean;
import com.solveza.cxy.view.xpopup.impl.CustomPartShadowPopupView;

import java.util.List;

/**
 * 数据筛选弹窗
 */
public class SomeConditionFilterPopup extends CustomPartShadowPopupView {
    public SomeConditionFilterPopup(@NonNull Context context, List<FilterConditionBean> list, String order_key, int type, boolean isBottom) {
        super(context, type, isBottom);
        this.order_key = order_key;
        this.type = type;
        this.mList = list;
        this.isHidden = isBottom;
    }

    private RecyclerView rv;
    private Callback callback;
    private SomeConditionAdapter adapter;
    private String order_key;
    private int type;
    private List<FilterConditionBean> mList;
    private boolean isHidden;

    public static final int POP_CLASS = 3;

    public static final int POP_SEARCH = 4;

    public void setCallBack(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        rv = findViewById(R.id.rv);
        adapter = new SomeConditionAdapter(mList, order_key);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (callback != null) {
                    callback.onConfirm(mList.get(position));
                    SomeConditionFilterPopup.this.dismiss();
                }

            }
        });
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_some_condition;
    }

    public interface Callback {
        void onConfirm(FilterConditionBean item);
    }

    /**
     * Has the same effect as setCallBack above; whichever of the two runs last decides the
     * callback.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }


}
