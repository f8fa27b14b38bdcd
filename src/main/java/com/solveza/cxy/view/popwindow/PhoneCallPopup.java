/*
 * Bottom sheet that shows a phone number and, when the call button is tapped, opens the dialer
 * with that number filled in. The cancel button only dismisses.
 */
package com.solveza.cxy.view.popwindow;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.solveza.cxy.R;
import com.solveza.cxy.view.xpopup.core.BottomPopupView;

public class PhoneCallPopup extends BottomPopupView implements View.OnClickListener {

    private String phone;

    private TextView tv_cancel;
    private TextView tv_call;
    private TextView tv_phone;

    public PhoneCallPopup(Context context, String phone) {
        super(context);
        this.phone = phone;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_call = findViewById(R.id.tv_call);
        tv_phone = findViewById(R.id.tv_phone);
        // The phone string is shown exactly as given and reused unchanged in the tel: URI.
        tv_phone.setText(phone);
        tv_call.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_call:
                startCall();
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
        }
    }

    private void startCall() {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        // For example, the phone "10086" gives the URI tel:10086.
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        // The popup stays open after the dialer starts, because startCall never calls dismiss.
        if (getContext() == null) {
            return;
        }
        getContext().startActivity(intent);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.phone_call_pop;
    }
}
