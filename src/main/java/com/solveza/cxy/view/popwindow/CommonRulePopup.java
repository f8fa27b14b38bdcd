/*
 * Shows a bottom sheet with a title and a vertical list built from a CommonRuleBean, closed by its
 * confirm button. The bean comes in through the constructor and is read only when the content is
 * set up, and any listener registered through setListener is told each time the sheet finishes
 * dismissing.
 */
package com.solveza.cxy.view.popwindow;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solveza.cxy.R;
import com.solveza.cxy.adapter.RuleFirstAdapter;
import com.solveza.cxy.bean.CommonRuleBean;
import com.solveza.cxy.view.xpopup.core.BottomPopupView;

public class CommonRulePopup extends BottomPopupView {

    private RuleFirstAdapter adapter;
    private CommonRuleBean bean;
    private RecyclerView rv;
    private TextView tv_confirm, tv_title;
    /**
     * Optional; onDismiss skips it when null, so setListener may be called at any point before the
     * sheet closes.
     */
    private OnDismissListener listener;

    public void setListener(OnDismissListener listener) {
        this.listener = listener;
    }

    public CommonRulePopup(Context context, CommonRuleBean bean) {
        super(context);
        this.bean = bean;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        tv_title = (TextView) findViewById(R.id.tv_title);
        rv = (RecyclerView) findViewById(R.id.rv);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // With a null bean the title keeps its layout text and the list gets no adapter, so the
        // list shows nothing.
        if (bean != null) {
            tv_title.setText(bean.title);
            setAdapter();
        }
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        if (listener != null) {
            listener.dismiss();
        }
    }

    private void setAdapter() {
        adapter = new RuleFirstAdapter(bean.content);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setAdapter(adapter);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.common_rule_pop;
    }

    public interface OnDismissListener{
        void dismiss();
    }
}
