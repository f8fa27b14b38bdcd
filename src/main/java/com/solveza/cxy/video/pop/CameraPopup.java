/*
 * Bottom sheet with three choices: shoot, pick a photo, or cancel. onCreate binds the three text
 * views to this listener, and the two action choices are reported to an optional Callback.
 */
package com.solveza.cxy.video.pop;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.solveza.cxy.R;
import com.solveza.cxy.view.xpopup.core.BottomPopupView;

public class CameraPopup extends BottomPopupView implements View.OnClickListener {
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    private Callback callback;
    private TextView tv_shoot;
    private TextView tv_photo;
    private TextView tv_cancel;

    public CameraPopup(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        tv_shoot = findViewById(R.id.tv_shoot);
        tv_photo = findViewById(R.id.tv_photo);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_shoot.setOnClickListener(this);
        tv_photo.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Each action button calls its callback method before dismiss, so the host reacts while
        // the sheet is still attached. With no callback set, taps only close the sheet.
        switch (view.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_photo:
                if (callback != null) {
                    callback.onSelect();
                }
                dismiss();
                break;
            case R.id.tv_shoot:
                if (callback != null) {
                    callback.onTake();
                }
                dismiss();
                break;
        }
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_popup_camera;
    }


    /**
     * Implemented by the host: onTake for the shoot button and onSelect for the photo button.
     */
    public interface Callback {
        void onTake();

        void onSelect();
    }
}
