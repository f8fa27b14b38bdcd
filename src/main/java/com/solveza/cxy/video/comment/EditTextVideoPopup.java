/*
 * Bottom input popup for writing a comment or a reply. It is built with a mode, a nickname and a
 * nested-reply flag; the mode picks the hint text. The send button and the keyboard's send action
 * both validate the text and pass it to the Callback, with the mode and flag unchanged, before
 * closing.
 */
package com.solveza.cxy.video.comment;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solveza.cxy.R;
import com.solveza.cxy.util.UiUtil;
import com.solveza.cxy.view.customedittext.ClearEditText;
import com.solveza.cxy.view.xpopup.core.BottomPopupView;

public class EditTextVideoPopup extends BottomPopupView implements View.OnClickListener {

    private LinearLayout ll_parent;
    private ClearEditText et_comment;
    private TextView tv_send;

    private int commentType;
    private boolean child;  // 是否是二级评论回复
    private String nick;

    public interface Callback {
        void onPushComment(int commentType, String value, boolean child);
    }

    private Callback callback;
    public void setCallback(Callback callback) {
        this.callback = callback;
    }


    public EditTextVideoPopup(Context context, int commentType, String nick, boolean child) {
        super(context);
        this.commentType = commentType;
        this.nick = nick;
        this.child = child;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_edit_video_popup;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        tv_send = findViewById(R.id.tv_send);
        tv_send.setOnClickListener(this);

        // On creation, focus goes to the parent layout and is taken off the text field; the
        // keyboard is raised by the autoOpenSoftInput setting used when CommentPopup shows this
        // popup.
        ll_parent = findViewById(R.id.ll_parent);
        ll_parent.setFocusable(true);
        ll_parent.requestFocus();
        et_comment = findViewById(R.id.et_comment);
        et_comment.clearFocus();
        // In reply mode the hint is the reply prefix followed by nick: a nick of "abc" gives
        // "回复abc".
        if(commentType == CommentPopup.COMMENT_ADD) {
            et_comment.setHint("记录你的看法...");
        }else {
            et_comment.setHint("回复" + nick);
        }

        et_comment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME send action is consumed; any other editor action returns false and
                // keeps its default handling.
                if (actionId ==  EditorInfo.IME_ACTION_SEND) {
                    sendInput();
                    return true;
                }
                return false;
            }
        });
    }
    private void sendInput() {
        // The text is trimmed first, so input of only spaces counts as empty: a toast appears and
        // the popup stays open. Otherwise the callback, if one is set, receives the text and the
        // popup closes.
        String comm = et_comment.getText().toString().trim();
        if(TextUtils.isEmpty(comm)) {
            UiUtil.showToast(getContext(), "请输入评论");
            return;
        }
        if(callback != null) {
            callback.onPushComment(commentType, comm, child);
        }
        dismiss();
    }

    @Override
    public void onClick(View v) {
       switch (v.getId()) {
           case R.id.tv_send:
               sendInput();
               break;
       }
    }
}
