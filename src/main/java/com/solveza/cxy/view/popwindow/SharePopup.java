/*
 * Bottom sheet offering share and save actions, where all four views route their clicks through
 * one onClick switch. Each action is forwarded to the Callback when one is set, and the sheet is
 * then dismissed. The callback receives the sharing platform name from the share SDK constants
 * rather than choosing it itself.
 */
package com.solveza.cxy.view.popwindow;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.solveza.cxy.R;
import com.solveza.cxy.view.xpopup.core.BottomPopupView;

public class SharePopup extends BottomPopupView implements View.OnClickListener {
    private Callback mCallback;

    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }

    private LinearLayout ll_bendi;
    private LinearLayout ll_share_pyq;
    private LinearLayout ll_share_wx;
    private TextView tv_cancel;

    public SharePopup(Context context) {
        super(context);
    }

    /**
     * Views are looked up and given this popup as their click listener only here, so the switch in
     * onClick handles exactly these four ids.
     */
    @Override
    protected void onCreate() {
        super.onCreate();
        tv_cancel = findViewById(R.id.tv_cancel);
        ll_share_pyq = findViewById(R.id.ll_share_pyq);
        ll_share_wx = findViewById(R.id.ll_share_wx);
        ll_bendi = findViewById(R.id.ll_bendi);
        tv_cancel.setOnClickListener(this);
        ll_share_pyq.setOnClickListener(this);
        ll_share_wx.setOnClickListener(this);
        ll_bendi.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.ll_bendi:
                if (mCallback != null) {
                    mCallback.downloadLocal();
                }
                dismiss();
                break;
            // The moments entry calls shareWX with WechatMoments.NAME, while the chat entry below
            // calls shareMiniProgram with Wechat.NAME. A callback tells the two targets apart by
            // which method is called as well as by the name passed.
            case R.id.ll_share_pyq:
                if (mCallback != null) {
                    mCallback.shareWX(WechatMoments.NAME);
                }
                dismiss();
                break;
            case R.id.ll_share_wx:
                if (mCallback != null) {
                    mCallback.shareMiniProgram(Wechat.NAME);
                }
                dismiss();
                break;
            default:
                break;
        }
    }


    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_popup_share;
    }

    public interface Callback {
        void shareMiniProgram(String wxName);

        void shareWX(String pyqName);

        void downloadLocal();

    }
}
