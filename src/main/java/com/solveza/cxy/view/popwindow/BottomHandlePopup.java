/*
 * Shows a bottom sheet that builds one centred text row per string in mList and tags each row with
 * its index. A tap on a row runs handleClick and then dismisses the sheet. Only type 1 maps
 * indexes to actions: index 0 opens customer-service chat, or LoginActivity when there is no
 * session id, and index 1 opens a PhoneCallPopup with a fixed number. For every other type or
 * index a tap just dismisses, as the cancel view does.
 */
package com.solveza.cxy.view.popwindow;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solveza.cxy.R;
import com.solveza.cxy.activity.LoginActivity;
import com.solveza.cxy.util.CartUtil;
import com.solveza.cxy.util.DisplayUtil;
import com.solveza.cxy.util.QiYuKeFuUtil;
import com.solveza.cxy.util.TrackUtil;
import com.solveza.cxy.view.xpopup.XPopup;
import com.solveza.cxy.view.xpopup.core.BottomPopupView;

import java.util.List;

public class BottomHandlePopup extends BottomPopupView {

    private List<String> mList;
    private LinearLayout ll_handle;
    private TextView tv_cancel;
    /**
     * One params object is shared by every row, with MATCH_PARENT width and a height of
     * DisplayUtil.dip2px of 50.
     */
    private LinearLayout.LayoutParams lps;
    private int type;
    public BottomHandlePopup(Context context, List<String> mList, int type) {
        super(context);
        this.mList = mList;
        lps = new LinearLayout.
                LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(getContext(), 50));
        this.type = type;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.bottom_handle_pop;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        tv_cancel = findViewById(R.id.tv_cancel);
        ll_handle = findViewById(R.id.ll_handle);
        // Clears the container first, so rows built earlier are not doubled.
        ll_handle.removeAllViews();
        for (int i=0;i<mList.size();i++){
            TextView tv = new TextView(getContext());
            tv.setLayoutParams(lps);
            tv.setTextColor(ContextCompat.getColor(getContext(), R.color.black_2a));
            tv.setTextSize(16);
            tv.setGravity(Gravity.CENTER);
            tv.setText(mList.get(i));
            // The tag stores the row's position in mList, which the click handler reads back as an
            // Integer.
            tv.setTag(i);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (Integer)v.getTag();
                    handleClick(index);
                    // dismiss runs after handleClick, so startChat and startPone are called while
                    // this sheet is still showing.
                    dismiss();
                }
            });
            ll_handle.addView(tv);
        }
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void handleClick(int position){
        // Any type other than 1 has no actions, so its rows only dismiss.
        if (type == 1){
            handleService(position);
        }
    }

    private void handleService(int position) {
        switch (position){
            case 0:
                startChat();
                break;
            case 1:
                startPone();
                break;
        }
    }
    private void startPone() {
        if (getContext() == null) {
            return;
        }
        XPopup.get(getContext())
                .asCustom(new PhoneCallPopup(getContext(), "400-000-0000"))
                .show();
    }

    private void startChat() {
        if (getContext() == null) {
            return;
        }
        // A non-empty session id from CartUtil counts as logged in, and any other value sends the
        // user to LoginActivity.
        if (!TextUtils.isEmpty(CartUtil.getSessionId(getContext()))) {
            TrackUtil.clickCustomerService(getContext());
            QiYuKeFuUtil.consultService(getContext());
        } else {
            Intent intent = new Intent(getContext(), LoginActivity.class);
            getContext().startActivity(intent);
        }
    }
}
