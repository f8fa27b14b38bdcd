/*
 * Centered dialog that collects a name and a phone number, pre-filled from the constructor
 * arguments. Cancel just closes it. Confirm trims both fields and, if either is empty, shows a
 * toast and stays open; otherwise it hands both values to the registered Callback and then closes.
 */
package com.solveza.cxy.view.popwindow;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solveza.cxy.R;
import com.solveza.cxy.util.UiUtil;
import com.solveza.cxy.view.xpopup.core.CenterPopupView;

public class CommunityEditInfoPopup extends CenterPopupView implements View.OnClickListener {

    private EditText et_name, et_phone;
    private TextView tv_cancel, tv_confirm;
    private Callback callback;
    private String name;
    private String phone;


    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public CommunityEditInfoPopup(Context context, String name, String phone) {
        super(context);
        this.name = name;
        this.phone = phone;

    }

    @Override
    protected void onCreate() {
        super.onCreate();
        et_name = (EditText) findViewById(R.id.et_name);
        et_phone = (EditText) findViewById(R.id.et_phone);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        // An empty or null prefill leaves the field as laid out; otherwise the cursor goes after
        // the last character so typing continues the text.
        if (!TextUtils.isEmpty(name)) {
            et_name.setText(name);
            et_name.setSelection(name.length());
        }
        if (!TextUtils.isEmpty(phone)) {
            et_phone.setText(phone);
            et_phone.setSelection(phone.length());
        }
        tv_cancel.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_confirm:
                sendInput();
                break;
            default:
        }
    }

    private void sendInput() {
        String sName = et_name.getText().toString().trim();
        String sPhone = et_phone.getText().toString().trim();
        // Name is checked before phone, so with both empty only the name prompt is shown; a value
        // made only of spaces counts as empty because of the trim above.
        if (TextUtils.isEmpty(sName)) {
            UiUtil.showToast(getContext(), "请输入姓名");
            return;
        }
        if (TextUtils.isEmpty(sPhone)) {
            UiUtil.showToast(getContext(), "请输入手机号");
            return;
        }

        // Without a callback the dialog still closes and the input is discarded.
        if (callback != null) {
            callback.onInputConfirm(sName, sPhone);
        }
        dismiss();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.community_edit_info_pop;
    }

    /**
     * Receives the trimmed, non-empty name and phone once per successful confirm.
     */
    public interface Callback {
        void onInputConfirm(String name, String phone);
    }


}
