/*
 * Shows a list of strings as a three-column grid in a partial-shadow popup and reports which cell
 * was tapped. The list and the starting position are kept from the constructor and only used once
 * onCreate builds the adapter. A click on a child view inside a cell passes its adapter position
 * to the Callback, if one is set, and then closes the popup.
 */
package com.solveza.cxy.view.popwindow;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solveza.cxy.R;
import com.solveza.cxy.adapter.SecondClassifyAdapter;
import com.solveza.cxy.util.DisplayUtil;
import com.solveza.cxy.view.xpopup.impl.WrapPartShadowPopupView;

import java.util.List;

public class SecondaryClassifyPopup  extends WrapPartShadowPopupView{
    private Callback mCallback;

    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }
    private RecyclerView rv;
    private SecondClassifyAdapter adapter;
    private List<String> mList;
    private int bottomHeight;
    private int curPostion;
    private LinearLayout ll_container;
    /**
     * isBottom is passed on to the superclass and also picks bottomHeight: 0 dp when true, and 55
     * dp converted to pixels when false.
     */
    public SecondaryClassifyPopup(@NonNull Context context, List<String>list,int curPostion,boolean isBottom) {
        super(context,isBottom);
        this.mList=list;
        this.curPostion=curPostion;
        bottomHeight= DisplayUtil.dip2px(context,isBottom? 0:55);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        adapter=new SecondClassifyAdapter(curPostion);
        ll_container =findViewById(R.id.ll_container);
        rv=findViewById(R.id.rv);
        rv.setLayoutManager(new GridLayoutManager(getContext(),3));
        rv.setAdapter(adapter);
        adapter.setNewData(mList);
        // The listener reacts to clicks on an item's child views, not on the whole item. The popup
        // is dismissed even when no callback has been set.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (mCallback!=null)
                    mCallback.onSelect(position);
                dismiss();
            }
        });
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.second_classify_pop;
    }

    public interface Callback {
        void onSelect(int position);
    }
}
