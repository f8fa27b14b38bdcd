/*
 * Shows a bill list backed by one JSONArray, where position 0 is the balance header, position 1
 * can be an empty-state placeholder, and every later position is one bill entry. Pages come in
 * through addData, which appends them, and a page shorter than 15 entries marks the list as
 * finished. updateData replaces the whole array and clears that flag. When the header is bound,
 * the big balance counts from the value currently shown to the new one over 500 ms, and the row at
 * the very end shows the no-more image once the last page is in.
 */
package com.solveza.cxy.adapter;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.solveza.cxy.R;
import com.solveza.cxy.util.DisplayUtil;
import com.solveza.cxy.view.WaveView;

import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The header object is stored inside dataList at index 0, so the rows and the header share one
 * index space, and getAdapterItemCount counts both.
 */
public class BillsAdapter extends BaseRecyclerAdapter<BillsAdapter.ViewHolder> {
    private Context context;
    private JSONArray dataList = new JSONArray();
    /**
     * Set by addData when a page has fewer than 15 entries and cleared only by updateData; the
     * last bill row reads it to decide whether to show the no-more image.
     */
    private boolean isLastPage;
    /**
     * View type returned for position 0, which holds the balance fields.
     */
    private final int TYPE_TOU = 1;
    /**
     * View type for position 1 when that object's lg_add_time is "empty"; it inflates the empty
     * layout and binds nothing.
     */
    private final int TYPE_EMPTY = 2;

    public BillsAdapter(Context context) {
        this.context = context;
    }

    /**
     * Appends each object of the page in order, so duplicates stay as sent. For example, a page of
     * 10 objects is below 15 and marks the last page, while a page of exactly 15 leaves the flag
     * as it was.
     */
    public void addData(JSONArray jsonArray) {
        int length = jsonArray.length();
        if (length < 15) {
            isLastPage = true;
        }
        for (int i = 0; i < length; i++) {
            dataList.put(jsonArray.optJSONObject(i));
        }
        notifyDataSetChanged();
    }

    /**
     * The given array becomes the backing list itself rather than a copy, so later addData calls
     * put into the caller's array. It must carry the header object at index 0.
     */
    public void updateData(JSONArray array) {
        isLastPage = false;
        dataList = array;
        notifyDataSetChanged();
    }

    /**
     * With header false the holder looks up no child views and all its fields stay null.
     */
    @Override
    public ViewHolder getViewHolder(View view) {
        return new ViewHolder(view, -1, false);
    }

    /**
     * Always builds the holder with header true, so the ViewHolder looks up the views that belong
     * to the chosen layout.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean header) {
        View view;
        if (TYPE_TOU == viewType) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_my_gold_header, parent, false);
        } else if (TYPE_EMPTY == viewType) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_my_gold_empty, parent, false);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.bills_item, parent, false);
        }
        return new ViewHolder(view, viewType, true);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position, boolean header) {
        int typeViewType = getAdapterItemViewType(position);
        if (typeViewType == TYPE_TOU) {
            JSONObject obj = dataList.optJSONObject(position);
            final String predeposit = obj.optString("predeposit");
            String available_predeposit = obj.optString("available_predeposit");
            String freeze_predeposit = obj.optString("freeze_predeposit");
            // Throws if predeposit is not numeric. The start value is parsed from the balance text
            // already on screen, so that view must first show a number such as 0.00.
            double tempEndPoints = Double.parseDouble(predeposit);
            holder.available_balance_tv.setText(convertTextSize(available_predeposit, 16, 0));
            holder.freeze_balance_tv.setText(convertTextSize(freeze_predeposit, 16, 0));
            // Drives a fraction from 0 to 1 over 500 ms, and each frame shows start + fraction ×
            // delta.
            ValueAnimator animator = ObjectAnimator.ofFloat(0f, 1f).setDuration(500);
            final double tempStartPoints = Double.parseDouble(holder.balance_tv.getText().toString());
            final double deltaPoints = tempEndPoints - tempStartPoints;
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float fraction = (Float) animation.getAnimatedValue();
                    // For example, with 10.00 on screen and a new balance of 25.50, delta is
                    // 15.50, and fraction 0.5 gives 17.75. The double is cut to two places
                    // rounding down.
                    BigDecimal bigDecimal = new BigDecimal(tempStartPoints + fraction * deltaPoints).setScale(2, BigDecimal.ROUND_DOWN);
                    // On the last frame the exact server string is shown instead of the computed
                    // value, so rounding down a double such as 25.4999 cannot leave 25.49 on
                    // screen.
                    if (fraction == 1f) {
                        holder.balance_tv.setText(convertTextSize(predeposit, 42, 0));
                    } else {
                        holder.balance_tv.setText(convertTextSize(bigDecimal.toString(), 42, 0));
                    }
                }
            });
            animator.start();
        } else if (typeViewType != TYPE_EMPTY) {
            JSONObject obj = dataList.optJSONObject(position);
            String lg_av_amount = obj.optString("lg_av_amount");
            holder.lg_type_tv.setText(obj.optString("lg_type"));
            holder.lg_add_time_tv.setText(obj.optString("lg_add_time"));
            holder.lg_av_left_amount_tv.setText("剩余" + obj.optString("lg_av_left_amount"));
            // A positive amount is shown in the primary color with a leading "+". Zero or a
            // negative amount is shown grey exactly as received.
            if (lg_av_amount != null && Float.parseFloat(lg_av_amount) > 0) {
                holder.lg_av_amount_tv.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                holder.lg_av_amount_tv.setText("+" + obj.optString("lg_av_amount"));
            } else {
                holder.lg_av_amount_tv.setTextColor(Color.parseColor("#666666"));
                holder.lg_av_amount_tv.setText(obj.optString("lg_av_amount"));
            }
            // The no-more image appears only under the final row, and only after a short page has
            // arrived. Every other row hides it, which also resets recycled views.
            if (position == dataList.length() - 1 && isLastPage) {
                holder.iv_no_more.setVisibility(View.VISIBLE);
            } else {
                holder.iv_no_more.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getAdapterItemViewType(int position) {
        // Position 0 is always the header, whatever the object holds.
        if (position == 0) {
            return TYPE_TOU;
        }
        // Looks up index 1 of dataList directly, so callers signal an empty list by putting a
        // placeholder object with lg_add_time "empty" right after the header.
        if (position == 1 && "empty".equals(dataList.optJSONObject(1).optString("lg_add_time"))) {
            return TYPE_EMPTY;
        }
        return super.getAdapterItemViewType(position);
    }

    @Override
    public int getAdapterItemCount() {
        return dataList.length();
    }

    /**
     * Applies an absolute dp size from start up to the first '.', so only the integer part grows.
     * For example, "123.45" at 42 shows "123" at 42dp and ".45" at the view's own size.
     */
    private Spannable convertTextSize(String s, int textSize, int start) {
        Spannable spannable = new SpannableString(s);
        spannable.setSpan(new AbsoluteSizeSpan(textSize, true), start, s.indexOf("."), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView lg_add_time_tv, lg_av_amount_tv, lg_av_left_amount_tv, lg_type_tv, balance_tv, available_balance_tv, freeze_balance_tv;
        WaveView wv_one, wv_two, wv_three;
        ImageView iv_no_more;
        View divider_view;

        public ViewHolder(View view, int viewType, boolean header) {
            super(view);
            // Fields are looked up only for holders made by onCreateViewHolder, and only those
            // that match the view type, so the other fields remain null.
            if (header) {
                if (viewType == TYPE_TOU) {
                    balance_tv = (TextView) view.findViewById(R.id.balance_tv);
                    available_balance_tv = (TextView) view.findViewById(R.id.available_balance_tv);
                    freeze_balance_tv = (TextView) view.findViewById(R.id.freeze_balance_tv);

                    wv_one = (WaveView) view.findViewById(R.id.wv_one);
                    wv_two = (WaveView) view.findViewById(R.id.wv_two);
                    wv_three = (WaveView) view.findViewById(R.id.wv_three);

                    // The three waves share a 6dp amplitude and white color. They differ in start
                    // offset (half of, a third of, and none of the screen width), in step (12, 6,
                    // 3) and in alpha (0.3, 0.55, 0.95), so they are layered from faint to nearly
                    // opaque.
                    final int maxTopAndBottom = DisplayUtil.dip2px(context, 6);
                    int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
                    wv_one.setEpoch(screenWidth / 2);
                    wv_one.setDeltaX(12);
                    wv_one.setDeltaY(0);
                    wv_one.setMaxTopAndBottom(maxTopAndBottom);
                    wv_one.setWaveColor(Color.WHITE);
                    wv_one.setAlpha(0.3F);
                    wv_two.setEpoch(screenWidth / 3);
                    wv_two.setDeltaX(6);
                    wv_two.setDeltaY(0);
                    wv_two.setMaxTopAndBottom(maxTopAndBottom);
                    wv_two.setWaveColor(Color.WHITE);
                    wv_two.setAlpha(0.55F);
                    wv_three.setEpoch(0);
                    wv_three.setDeltaX(3);
                    wv_three.setDeltaY(0);
                    wv_three.setMaxTopAndBottom(maxTopAndBottom);
                    wv_three.setWaveColor(Color.WHITE);
                    wv_three.setAlpha(0.95F);
                } else if (viewType != TYPE_EMPTY) {
                    lg_add_time_tv = (TextView) view.findViewById(R.id.lg_add_time_tv);
                    lg_av_amount_tv = (TextView) view.findViewById(R.id.lg_av_amount_tv);
                    lg_av_left_amount_tv = (TextView) view.findViewById(R.id.lg_av_left_amount_tv);
                    lg_type_tv = (TextView) view.findViewById(R.id.lg_type_tv);
                    divider_view = view.findViewById(R.id.divider_view);
                    iv_no_more = (ImageView) view.findViewById(R.id.iv_no_more);
                }
            }
        }
    }
}
