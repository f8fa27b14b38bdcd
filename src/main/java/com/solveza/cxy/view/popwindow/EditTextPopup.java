/*
 * Bottom input sheet for a single piece of text with a length cap, optionally pre-filled. Sending,
 * through either the send button or the keyboard's send action, trims the text, passes it to the
 * Callback and closes the sheet.
 */
package com.solveza.cxy.view.popwindow;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.solveza.cxy.R;
import com.solveza.cxy.view.customedittext.ClearEditText;
import com.solveza.cxy.view.xpopup.core.BottomPopupView;

public class EditTextPopup extends BottomPopupView implements View.OnClickListener {

    private ClearEditText et_comment;
    private TextView tv_send;
    private String preStr;
    /**
     * Maximum character count, applied both to typing and to the prefill.
     */
    private int maxLength;
    private Callback callback;


    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public EditTextPopup(Context context, String preStr,int maxLength) {
        super(context);
        this.preStr = preStr;
        this.maxLength=maxLength;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        et_comment = (ClearEditText) findViewById(R.id.et_comment);

        et_comment.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        et_comment.clearFocus();
        tv_send = (TextView) findViewById(R.id.tv_send);
        tv_send.setOnClickListener(this);
        if (!TextUtils.isEmpty(preStr)){
            // Cutting the prefill to maxLength keeps setSelection inside the filtered text; with
            // maxLength 5, "abcdefg" becomes "abcde" and the cursor goes to 5.
            if (preStr.length()>maxLength){
                preStr=preStr.substring(0,maxLength);
            }
            et_comment.setText(preStr);
            et_comment.setSelection(preStr.length());
        }

        //发送消息
        et_comment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the send action is consumed; returning false lets other editor actions get
                // their default handling.
                if (i == EditorInfo.IME_ACTION_SEND) {
                    sendInput();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_send:
                sendInput();
                break;
            default:
        }
    }

    private void sendInput() {
        String content = et_comment.getText().toString().trim();
        // Input made only of spaces closes the sheet without calling back, while a fully empty
        // field still reaches the callback as an empty string.
        if (TextUtils.isEmpty(content) && !TextUtils.isEmpty(et_comment.getText())) {
            dismiss();
            return;
        }
        if (callback != null) {
            callback.onPushComment(content);
        }
        dismiss();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_edit_popup;
    }

    public interface Callback {
        void onPushComment(String content);
    }


}
