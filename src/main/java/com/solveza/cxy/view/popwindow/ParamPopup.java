/*
 * Shows a bottom sheet with a fixed title that lists goods parameters through GoodsParamAdapter.
 * Its confirm button only closes the sheet. onDismiss runs the base class's handling first and
 * then calls the optional OnDismissListener. Because of that, closes reported through onDismiss
 * reach the caller whether or not they came from the button.
 */
package com.solveza.cxy.view.popwindow;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solveza.cxy.R;
import com.solveza.cxy.adapter.GoodsParamAdapter;
import com.solveza.cxy.bean.GoodsDetailInfo;
import com.solveza.cxy.view.xpopup.core.BottomPopupView;

import java.util.List;

public class ParamPopup extends BottomPopupView {
    private TextView tv_title;
    private TextView tv_confirm;
    private RecyclerView rv;
    private GoodsParamAdapter adapter;
    /**
     * A null list is allowed, and then the RecyclerView gets no adapter.
     */
    List<GoodsDetailInfo.GoodsParamBean> mList;

    /**
     * Notified from onDismiss, not only from taps on the confirm button.
     */
    public interface OnDismissListener {
        void dismiss();
    }

    private OnDismissListener listener;

    public void setListener(OnDismissListener listener) {
        this.listener = listener;
    }

    public ParamPopup(Context context, List<GoodsDetailInfo.GoodsParamBean> list) {
        super(context);
        mList = list;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("商品参数");
        rv = findViewById(R.id.rv);
        tv_confirm = findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // With a null list, the title and button still work and the list area stays empty.
        if (mList != null) {
            setAdapter();
        }
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        // Runs after super.onDismiss, so the listener sees the popup already through the base
        // class's dismiss handling.
        if (listener != null) listener.dismiss();
    }

    private void setAdapter() {
        adapter = new GoodsParamAdapter(mList);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setAdapter(adapter);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.common_rule_pop;
    }
}
