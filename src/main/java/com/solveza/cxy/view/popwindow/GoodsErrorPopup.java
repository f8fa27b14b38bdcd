/*
 * Shows a centered dialog with a message and a horizontal strip of goods built from a list of
 * strings by GoodsStringPicAdapter. It has confirm and cancel buttons. initPopupContent binds and
 * fills the views. Confirm calls the optional listener and then closes, and cancel only closes.
 */
package com.solveza.cxy.view.popwindow;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solveza.cxy.R;
import com.solveza.cxy.adapter.GoodsStringPicAdapter;
import com.solveza.cxy.view.xpopup.core.CenterPopupView;

import java.util.List;

public class GoodsErrorPopup extends CenterPopupView {
    private List<String> goodsList;
    private RecyclerView rv_goods;
    private TextView tv_title;
    private TextView tv_cancel;
    private TextView tv_confirm;
    private String message;
    private OnConfirmListener listener;

    public GoodsErrorPopup(Context context, List<String> goodsList, String message) {
        super(context);
        this.goodsList = goodsList;
        this.message = message;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        tv_title = findViewById(R.id.tv_title);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_confirm = findViewById(R.id.tv_confirm);
        rv_goods = findViewById(R.id.rv_goods);
        // Both calls use the views found just above, so they must stay after the findViewById
        // lines.
        setData2View();
        setListener();
    }

    private void setListener() {
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional, and the dialog closes either way once confirm is
                // tapped.
                if (listener != null) {
                    listener.confirm();
                }
                dismiss();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void setData2View() {
        tv_title.setText(message);
        GoodsStringPicAdapter adapter = new GoodsStringPicAdapter(goodsList);
        // Horizontal layout without reversal, so goods run left to right in list order.
        rv_goods.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rv_goods.setAdapter(adapter);
    }

    /**
     * Takes effect for confirm taps made after it is set, with a new listener replacing the
     * previous one.
     */
    public void setCallBack(OnConfirmListener listener) {
        this.listener = listener;
    }

    public interface OnConfirmListener {
        void confirm();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_goods_error_layout;
    }
}
