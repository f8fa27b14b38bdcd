/*
 * Lets the user type or pick an order remark and returns it to the calling activity. The current
 * remark arrives in the REMARK extra and is placed in the input. The five newest OrderRemarkBean
 * rows from LitePal become tappable chips that copy their text into the input. A counter follows
 * each edit, and the finish button returns the trimmed text under REMARK with RESULT_OK.
 */
package com.solveza.cxy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.solveza.cxy.R;
import com.solveza.cxy.bean.OrderRemarkBean;
import com.solveza.cxy.util.UiUtil;
import com.google.android.flexbox.FlexboxLayout;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

/**
 * <pre>
 *     Des   : 订单备注
 * </pre>
 */
public class AddOrderCommentActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_right)
    TextView tv_right;
    @BindView(R.id.tv_right_one)
    TextView tv_right_one;
    @BindView(R.id.ll_history)
    LinearLayout ll_history;
    @BindView(R.id.flexBoxLayout)
    FlexboxLayout flexBoxLayout;//历史备注


    @BindView(R.id.et_remark)
    EditText et_remark;
    @BindView(R.id.tv_number)
    TextView tv_number;


    private List<OrderRemarkBean> mList;//历史备注
    /**
     * Used only for the counter text shown as length/maxLength, e.g. 12/50.
     */
    private int maxLength=50 ;//输入限定字数
    /**
     * Extra key for both the incoming remark and the returned result.
     */
    public static final String REMARK = "remark";//订单备注

    private String remark ;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_order_comment);
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)     //原理：状态栏字体颜色为黑，那么状态栏背景色必须为白
                .statusBarDarkFont(true, 0.2f)  //原理：如果当前设备支持状态栏字体变色，会设置状态栏字体为黑色， 如果当前设备不支持状态栏字体变色，会使状态栏透明度变大避免看不清状态栏
                .keyboardEnable(true)//解决软键盘与底部输入框冲突问题
                .fitsSystemWindows(true)
                .navigationBarColor(R.color.white)
                .init();
        // Runs before initView, which reads remark and mList.
        getDataFromPre();
        initView();
        setListener();
    }

    private void getDataFromPre() {
        remark = getIntent().getStringExtra(REMARK);
        mList = new ArrayList<>();
        // The list is replaced by the query result: at most five rows, newest date first.
        mList = LitePal.select()
                .order("date desc")//按照date降序排列
                .limit(5)//限制获取的记录条数
                .find(OrderRemarkBean.class);
    }


    private void initView() {
        tv_right_one.setVisibility(View.GONE);
        tv_title.setText("添加备注");
        tv_right.setText("完成");
        updateEditData(remark);
        updateRemarkList();
    }

    private void updateRemarkList() {
        // Clears the old chips so repeated calls don't duplicate them.
        flexBoxLayout.removeAllViews();
        // The history section is shown whenever at least one row exists, even if every keyWord is
        // blank and no chip gets added.
        if (mList != null && !mList.isEmpty()) {
            ll_history.setVisibility(View.VISIBLE);
            for (int i = 0; i < mList.size(); i++) {
                if (TextUtils.isEmpty(mList.get(i).keyWord))
                    continue;
                View view = LayoutInflater.from(this).inflate(R.layout.serch_textview, flexBoxLayout, false);
                TextView tv_item = view.findViewById(R.id.tv_hot);
                tv_item.setBackgroundResource(R.drawable.item_history_remark);
                tv_item.setText(mList.get(i).keyWord);
                tv_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tapped chip replaces the whole input with its trimmed text instead of
                        // appending to it.
                        String text = tv_item.getText().toString().trim();
                        updateEditData(text);
                    }
                });
                flexBoxLayout.addView(view);
            }
        } else {
            ll_history.setVisibility(View.GONE);
        }
    }

    private void setListener() {
        et_remark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // The counter uses the raw, untrimmed length, so trailing spaces count.
                if(!TextUtils.isEmpty(s.toString())){
                    tv_number.setText(String.format("%s/%s", s.toString().length(), maxLength));
                }else {
                    tv_number.setText(String.format("%s/%s", 0, maxLength));
                }
            }
        });
    }


    @OnClick({R.id.tv_right, R.id.iv_back})
    public void onClick(View v) {
        // Receives clicks for tv_right and iv_back as bound by the annotation above.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_right:
                updateRemark();
                break;
        }
    }

    //添加订单备注
    private void updateRemark() {
        // This local remark shadows the field; only the trimmed input is checked and returned, so
        // input of only spaces counts as empty.
        String remark = et_remark.getText().toString().trim();
        if(TextUtils.isEmpty(remark)){
            UiUtil.showToast(mContext,"请填写备注");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra(REMARK,remark);
        setResult(Activity.RESULT_OK,intent);
        finish();
    }

    //更新输入框的数据
    private void updateEditData(String str) {
        // Empty input leaves the field untouched and shows 0/50.
        if (!TextUtils.isEmpty(str)) {
            et_remark.setText(str);
            //将光标移动到文字的最后
            et_remark.setSelection(str.length());
            tv_number.setText(String.format("%s/%s", str.length(), maxLength));
        } else {
            tv_number.setText(String.format("%s/%s", 0, maxLength));
        }
        // Focus and the keyboard are requested 100 ms later on every call, including each chip
        // tap.
        et_remark.postDelayed(new Runnable() {
            @Override
            public void run() {
                et_remark.requestFocus();
                UiUtil.showSoftInput(mContext, et_remark);
            }
        },100);
    }
}
