/*
 * Centered consent dialog. It shows the privacy text from string resources, reports agree or
 * reject to OnRejectListener and dismisses in both cases. Two links open fixed web pages in
 * WebActivity, one for the privacy policy and one for the user agreement, and these link taps
 * leave the dialog open.
 */
package com.solveza.cxy.view.popwindow;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.solveza.cxy.R;
import com.solveza.cxy.activity.WebActivity;
import com.solveza.cxy.view.xpopup.core.CenterPopupView;

public class PrivacyPopup extends CenterPopupView {

    public PrivacyPopup(Context context) {
        super(context);
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        TextView tv_tips = findViewById(R.id.tv_tips);
        TextView tv_user_file = findViewById(R.id.tv_user_file);
        TextView tv_privacy = findViewById(R.id.tv_privacy);
        TextView tv_agree = findViewById(R.id.tv_agree);
        TextView tv_reject = findViewById(R.id.tv_reject);
        // The body text comes from R.string.privacy_text and replaces whatever text the layout
        // defines.
        tv_tips.setText(getContext().getString(R.string.privacy_text));
        tv_agree.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called before dismiss, so it runs while the dialog is still
                // showing. Without a listener, the buttons only close the dialog.
                if (listener != null) {
                    listener.accept();
                }
                dismiss();
            }
        });
        tv_reject.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.reject();
                }
                dismiss();
            }
        });
        tv_privacy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page address is passed to WebActivity under the extra key "url".
                Intent intent = new Intent(PrivacyPopup.this.getContext(), WebActivity.class);
                intent.putExtra("url", "https://m.shop.example/user_privacy.html");
                PrivacyPopup.this.getContext().startActivity(intent);
            }
        });
        tv_user_file.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PrivacyPopup.this.getContext(), WebActivity.class);
                intent.putExtra("url", "https://m.shop.example/sign_agreement.html");
                PrivacyPopup.this.getContext().startActivity(intent);
            }
        });
    }

    public void setCallBack(OnRejectListener listener) {
        this.listener = listener;
    }

    /**
     * Receives both outcomes; when it is null, agree and reject only dismiss.
     */
    private OnRejectListener listener;

    @Override
    protected int getImplLayoutId() {
        return R.layout.privacy_pop;
    }

    /**
     * For each button tap, accept or reject fires once, just before the dialog closes.
     */
    public interface OnRejectListener {
        void accept();
        void reject();
    }
}
