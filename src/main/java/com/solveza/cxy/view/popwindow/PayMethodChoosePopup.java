/*
 * Bottom sheet that lists payment methods and reports the pay_code of the one the user picks. The
 * list given to the constructor is kept by reference. initPopupContent clears every isCheck flag
 * on it and builds PayMethodAdapter on it, so the popup and the adapter work on the same bean
 * objects. A row tap stores that bean in selectPayMethod and has the adapter mark only that row.
 * The confirm button then passes the bean's pay_code to OnSelectListener and dismisses, or shows a
 * toast if nothing has been chosen.
 */
package com.solveza.cxy.view.popwindow;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solveza.cxy.R;
import com.solveza.cxy.bean.PayMethodBean;
import com.solveza.cxy.util.UiUtil;
import com.solveza.cxy.view.xpopup.core.BottomPopupView;

import java.util.List;

public class PayMethodChoosePopup extends BottomPopupView {

    private List<PayMethodBean> mList;
    /**
     * Stays null until a row is tapped, and confirm refuses to go on while it is null.
     */
    private PayMethodBean selectPayMethod;
    private PayMethodAdapter payAdapter;

    public void setListener(OnSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Optional, but when it is null, a confirm with a selection does nothing at all: no callback
     * and no dismiss.
     */
    private OnSelectListener listener;
    private TextView tv_confirm;
    private RecyclerView rv;

    public PayMethodChoosePopup(Context context, List<PayMethodBean> list) {
        super(context);
        mList = list;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        rv = findViewById(R.id.rv);
        tv_confirm = findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectPayMethod == null) {
                    UiUtil.showToast(getContext(), "请选择一种支付方式");
                    return;
                }
                if (null != listener) {
                    listener.confirm(selectPayMethod.pay_code);
                    dismiss();
                }
            }
        });

        // A null list leaves the RecyclerView without an adapter, so nothing can be selected and
        // confirm always shows the toast.
        if (mList != null) {
            setAdapter();
        }

    }

    /**
     * Resets the selection both on this popup and on the shared beans, so an isCheck that was
     * already true on an incoming bean is not drawn as a checked row while selectPayMethod is
     * still null.
     */
    private void setAdapter() {
        selectPayMethod = null;
        for (PayMethodBean bean : mList) {
            bean.isCheck = false;
        }
        payAdapter = new PayMethodAdapter(mList);
        LinearLayoutManager rvPackLm = new LinearLayoutManager(getContext());
        rv.setLayoutManager(rvPackLm);
        rv.setAdapter(payAdapter);
        payAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position is used directly as an index into mList, which matches the order of the
                // list the adapter was built from.
                selectPayMethod = mList.get(position);
                payAdapter.setChecked(position);
            }
        });

    }

    static class PayMethodAdapter extends BaseQuickAdapter<PayMethodBean, BaseViewHolder> {

        public PayMethodAdapter(List<PayMethodBean> list) {
            super(R.layout.item_pay_method, list);
        }

        /**
         * Single-choice marking: clears isCheck on every item, sets it on position, then redraws
         * all rows so the old checkmark disappears. For example, tapping row 2 after row 0 leaves
         * only item 2 true.
         */
        public void setChecked(int position) {
            for (PayMethodBean bean : mData) {
                bean.isCheck = false;
            }
            mData.get(position).isCheck = true;
            notifyDataSetChanged();
        }

        @Override
        protected void convert(BaseViewHolder helper, PayMethodBean item) {
            RelativeLayout rl_pay_method = helper.getView(R.id.rl_pay_method);
            // Items whose open is not 1 stay in the data but are collapsed with GONE, so adapter
            // positions still line up with mList even though those rows are hidden.
            if (item.open == 1) {
                rl_pay_method.setVisibility(View.VISIBLE);
                ImageView iv_pay = helper.getView(R.id.iv_pay);
                TextView tv_pay = helper.getView(R.id.tv_pay);
                ImageView iv_check = helper.getView(R.id.iv_check);
                // The icon is chosen by pay_code: the four codes in this group get R.mipmap.weixin
                // and the four in the next group get R.mipmap.zhifubao. Any other code sets no
                // image here, so the ImageView keeps whatever drawable it already had.
                if ("wxpay".equals(item.pay_code) || "un_wxpay".equals(item.pay_code) || "yee_wxpay".equals(item.pay_code) || "icbc_wxpay".equals(item.pay_code)) {
                    iv_pay.setImageResource(R.mipmap.weixin);
                } else if ("alipay".equals(item.pay_code) || "un_alipay".equals(item.pay_code) || "yee_alipay".equals(item.pay_code) || "icbc_ali".equals(item.pay_code))
                    iv_pay.setImageResource(R.mipmap.zhifubao);
                tv_pay.setText(item.name);
                // isCheck picks between the two checkmark images, and setChecked leaves exactly
                // one item true after any tap.
                if (item.isCheck) {
                    iv_check.setImageResource(R.mipmap.choice_h);
                } else {
                    iv_check.setImageResource(R.mipmap.choice_m);
                }
            } else {
                rl_pay_method.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pay_method_choose_pop;
    }

    /**
     * Receives the pay_code of the confirmed method, for example "alipay".
     */
    public interface OnSelectListener {
        void confirm(String code);
    }
}
