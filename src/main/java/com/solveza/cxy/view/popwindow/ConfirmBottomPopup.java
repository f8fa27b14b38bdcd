/*
 * Bottom sheet that shows one tappable row for each string in the list given to the constructor. A
 * tap reports that row's text to the OnNavListener, if one is set, and then closes the sheet.
 */
package com.solveza.cxy.view.popwindow;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solveza.cxy.R;
import com.solveza.cxy.util.DisplayUtil;
import com.solveza.cxy.view.xpopup.core.BottomPopupView;

import java.util.List;

public class ConfirmBottomPopup extends BottomPopupView {


    private List<String> mList;
    private LinearLayout ll_bottom;
    private OnNavListener listener;

    public void setListener(OnNavListener listener) {
        this.listener = listener;
    }

    public ConfirmBottomPopup(Context context, List<String> mList) {
        super(context);
        this.mList = mList;

    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        // Clearing first keeps rows from being added twice if the content is set up again; a null
        // list leaves the container empty.
        ll_bottom.removeAllViews();
        if (mList == null) {
            return;
        }
        for (int i = 0; i < mList.size(); i++) {

            final TextView textView = new TextView(getContext());
            textView.setText(mList.get(i));
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.black_33));
            // Each row is centred text of size 15 that fills the width and has a fixed height of
            // dip2px(50).
            textView.setTextSize(15);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    DisplayUtil.dip2px(getContext(), 50));
            textView.setLayoutParams(layoutParams);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The value sent is read back from the row and trimmed, so an entry of "  Map
                    // " reaches nav as "Map" rather than the raw list string.
                    String nav = textView.getText().toString().trim();
                    if (listener != null) {
                        listener.nav(nav);
                    }
                    dismiss();
                }
            });
            ll_bottom.addView(textView);
        }
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.confirm_bottom_pop;
    }

    public interface OnNavListener {
        void nav(String title);
    }


}
