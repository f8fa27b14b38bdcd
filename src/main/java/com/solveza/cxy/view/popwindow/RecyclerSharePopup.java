/*
 * Bottom sheet with a horizontal row of share targets that reports the chosen target's type string
 * through Callback.share. The three static arrays are parallel: index i of name, type and mipmaps
 * together describe one target, and onCreate turns them into ShareTypeBean items in that order.
 * Tapping an item calls share and then dismisses, while the cancel button only dismisses.
 */
package com.solveza.cxy.view.popwindow;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solveza.cxy.R;
import com.solveza.cxy.bean.ShareTypeBean;
import com.solveza.cxy.view.xpopup.core.BottomPopupView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerSharePopup extends BottomPopupView implements View.OnClickListener {

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * The type value for the link-copy entry. The other entries use the share platforms' NAME
     * constants, so a callback can compare the type it receives against any of them.
     */
    public static final String SHARE_TYPE_LINK = "copy_link";
    private TextView tv_cancel;
    private RecyclerView rv_share;
    private Context mContext;

    /**
     * Parallel to type and mipmaps, and each array holds six entries. All three must keep the same
     * length and order, because onCreate reads name and type at each index of mipmaps.
     */
    public static final String[] name = {"微信", "朋友圈", "新浪微博", "QQ", "QQ空间", "复制链接"};
    public static final String[] type = {Wechat.NAME, WechatMoments.NAME, SinaWeibo.NAME, QQ.NAME, QZone.NAME, SHARE_TYPE_LINK};
    public static final Integer[] mipmaps = {R.mipmap.de_share_wechat, R.mipmap.de_share_pyq, R.mipmap.de_share_wb, R.mipmap.de_share_qq, R.mipmap.de_share_qqkj, R.mipmap.de_share_lj};
    private Callback callback;
    private List<ShareTypeBean> mList;

    public RecyclerSharePopup(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        tv_cancel = findViewById(R.id.tv_cancel);
        rv_share = findViewById(R.id.rv_share);
        tv_cancel.setOnClickListener(this);
        rv_share.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        ShareAdapter shareAdapter = new ShareAdapter();
        rv_share.setAdapter(shareAdapter);
        mList = new ArrayList<>();
        // The loop bound is mipmaps.length, so extra entries in name or type are ignored, and a
        // shorter name or type array throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < mipmaps.length; i++) {
            ShareTypeBean bean = new ShareTypeBean(type[i], mipmaps[i], name[i]);
            mList.add(bean);
        }
        shareAdapter.setNewData(mList);
        shareAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // With no callback set, item taps do nothing and the sheet stays open. With a
                // callback, the item's type is passed before dismissing; for example, the last
                // item passes SHARE_TYPE_LINK.
                if (callback != null) {
                    callback.share(mList.get(position).type);
                    dismiss();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
        }
    }

    /**
     * Binds each ShareTypeBean's mipmap to iv_share and its name to tv_share. The data comes later
     * through setNewData, since the constructor passes only the layout.
     */
    class ShareAdapter extends BaseQuickAdapter<ShareTypeBean, BaseViewHolder> {

        public ShareAdapter() {
            super(R.layout.item_share_btn);
        }

        @Override
        protected void convert(BaseViewHolder helper, ShareTypeBean item) {
            helper.setImageResource(R.id.iv_share, item.mipmap);
            helper.setText(R.id.tv_share, item.name);
        }
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_recycler_popup_share;
    }

    /**
     * Receives one of the strings from the type array.
     */
    public interface Callback {
        /**
         * 分享
         */
        void share(String type);
    }
}
