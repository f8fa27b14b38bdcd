/*
 * Centered dialog that collects a payment password and hands the trimmed text to
 * Callback.onPushComment before dismissing. onCreate wires the field, the clear icon, the
 * show/hide toggle and the buttons. Both confirm and the keyboard Send action go through
 * sendInput, which rejects empty input with a toast. The clear icon is visible only while the
 * field has text, and the eye icon switches the field between masked and plain display.
 */
package com.solveza.cxy.view.popwindow;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solveza.cxy.R;
import com.solveza.cxy.util.UiUtil;
import com.solveza.cxy.view.xpopup.core.CenterPopupView;

public class PayPwdPopup extends CenterPopupView implements View.OnClickListener {

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    private Callback callback;

    public PayPwdPopup(Context context) {
        super(context);
    }

    private ImageView iv_password_show;
    private ImageView iv_close;
    private TextView tv_cancel;
    private TextView tv_confirm;
    private EditText balance_password_et;
    private ImageView password_del_iv;
    /**
     * When false, the next toggle shows the text in plain form; when true, the next toggle masks
     * it again.
     */
    private boolean isShowPassword = false;

    @Override
    protected void onCreate() {
        super.onCreate();

        iv_password_show = findViewById(R.id.iv_password_show);
        iv_close = findViewById(R.id.iv_close);
        tv_cancel = findViewById(R.id.tv_cancel);
        balance_password_et = findViewById(R.id.balance_password_et);
        balance_password_et.clearFocus();
        tv_confirm = findViewById(R.id.tv_confirm);
        password_del_iv = findViewById(R.id.password_del_iv);

        // Starts hidden because the field is empty; the watcher below then keeps it in step with
        // the text.
        password_del_iv.setVisibility(View.GONE);

        balance_password_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text shows the icon, including text of spaces only, even though
                // sendInput trims the text before checking it.
                if (TextUtils.isEmpty(s)) {
                    password_del_iv.setVisibility(View.GONE);
                } else {
                    password_del_iv.setVisibility(View.VISIBLE);
                }

            }
        });


        password_del_iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                balance_password_et.setText("");
            }
        });

        balance_password_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Send IME action submits. Returning false for every other action lets
                // the editor's default handling run.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    sendInput();
                    return true;
                }
                return false;
            }
        });

        iv_close.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
        iv_password_show.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.iv_password_show:
                showPwd();
                break;
            case R.id.tv_confirm:
                // Disabled so repeated taps don't submit twice. sendInput turns it back on only on
                // the empty-input path, because every other path dismisses the dialog.
                tv_confirm.setEnabled(false);
                sendInput();
                break;
        }
    }

    private void showPwd() {
        // Nothing is toggled while the field is empty, so the eye icon and isShowPassword stay as
        // they were.
        if (!TextUtils.isEmpty(balance_password_et.getText())) {
            if (isShowPassword) {
                // 隐藏密码
                balance_password_et.setTransformationMethod(PasswordTransformationMethod.getInstance());
                iv_password_show.setImageResource(R.mipmap.paw_see);
            } else {
                // 显示密码
                balance_password_et.setTransformationMethod(null);
                iv_password_show.setImageResource(R.mipmap.paw_see_open);
            }
            // 切换状态
            isShowPassword = !isShowPassword;
            // Puts the cursor after the last character once the display mode has changed.
            balance_password_et.setSelection(balance_password_et.getText().length());
            // When the field has no focus, the clear icon is set to INVISIBLE, keeping its space,
            // even though the field has text.
            if (!balance_password_et.isFocused()) {
                password_del_iv.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void sendInput() {
        // The text is trimmed, so input of only spaces counts as empty; for example, "  1234 " is
        // passed on as "1234".
        String content = balance_password_et.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            UiUtil.showToast(getContext(), "请输入金币支付密码");
            tv_confirm.setEnabled(true);
            return;
        }

        // With no callback set, the password is dropped but the dialog still closes.
        if (callback != null) {
            callback.onPushComment(content);
        }
        dismiss();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_pay_pwd_pop;
    }

    public interface Callback {
        void onPushComment(String pwd);
    }
}
