/*
 * Bottom sheet of sharing actions for a short video: share to WeChat chat or Moments, one-key
 * share, or save the video locally. onCreate binds the four views. Each tap forwards to Callback
 * and then closes the sheet, so the host performs the actual share or download.
 */
package com.solveza.cxy.video.pop;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.solveza.cxy.R;
import com.solveza.cxy.bean.ShortVideoBean;
import com.solveza.cxy.view.xpopup.core.BottomPopupView;

public class SharePopup extends BottomPopupView implements View.OnClickListener {
    public void setCallback(Callback callback) {
        this.callback = callback;
    }
    private Context mContext ;
    private Callback callback;
    private TextView tv_onekey_share;
    private LinearLayout ll_share_pyq;
    private LinearLayout ll_share_wx;
    private LinearLayout ll_bendi ;
    private ShortVideoBean  bean;
    /**
     * The bean and context are stored at construction, while every button choice is delegated to
     * the callback.
     */
    public SharePopup(Context context,ShortVideoBean bean) {
        super(context);
        this.bean = bean ;
        this.mContext = context ;
    }
    @Override
    protected void onCreate() {
        super.onCreate();
        tv_onekey_share = findViewById(R.id.tv_onekey_share);
        ll_share_pyq = findViewById(R.id.ll_share_pyq);
        ll_share_wx = findViewById(R.id.ll_share_wx);
        ll_bendi = findViewById(R.id.ll_bendi);
        tv_onekey_share.setOnClickListener(this);
        ll_share_pyq.setOnClickListener(this);
        ll_share_wx.setOnClickListener(this);
        ll_bendi.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Both WeChat buttons go to the same shareWX method and are told apart by the ShareSDK
        // platform NAME constant passed in: Wechat for chats, WechatMoments for Moments.
        switch (view.getId()) {
            case R.id.ll_bendi:
                if (callback != null) {
                    callback.downloadLocal();
                }
                dismiss();
                break;
            case R.id.ll_share_pyq:
                if (callback != null) {
                    callback.shareWX(WechatMoments.NAME);
                }
                dismiss();
                break;
            case R.id.ll_share_wx:
                if (callback != null) {
                    callback.shareWX(Wechat.NAME);
                }
                dismiss();
                break;
            case R.id.tv_onekey_share:
                if (callback != null) {
                    callback.onekeyShareWechatMoments();
                }
                // As in every button branch, dismiss runs even without a callback, so the sheet
                // does not stay open after a choice.
                dismiss();
                break;
            default:
                break;
        }
    }
    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_video_popup_share;
    }

    /**
     * platformName is one of the two ShareSDK NAME constants passed in onClick.
     */
    public interface Callback {
        void shareWX(String platformName);
        void downloadLocal();
        void onekeyShareWechatMoments();
    }
}
