/*
 * Shows up to four tabs from one inflated layout and repaints them when one is chosen.
 * setTabsVisibleMode(boolean, boolean) records two flags and shows or hides the third and fourth
 * tabs. The setXSelect methods read those flags to pick each neighbour's background. They give the
 * chosen tab colorPrimary text and a visible indicator, and the others black_33 text with hidden
 * indicators. A tap only forwards to the SelectListener and does not repaint, so the matching
 * select method must be called. Set the flags before selecting, because the select methods read
 * them at call time.
 */
package com.solveza.cxy.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solveza.cxy.R;

public class PrimaryTab extends LinearLayout {
    private RelativeLayout rl_left;
    private TextView tv_left_title;
    private View view_left_select;

    private RelativeLayout rl_center;
    private TextView tv_center_title;
    private TextView tv_center_desc;
    private View view_center_select;

    private RelativeLayout rl_right;
    private TextView tv_right_title;
    private View view_right_select;

    private RelativeLayout rl_four;
    private TextView tv_four_title;
    private TextView tv_four_desc;
    private View view_four_select;

    /**
     * isPoint decides whether rl_right is shown and isStall whether rl_four is shown. Both start
     * false and are written only by setTabsVisibleMode(boolean, boolean). The select methods read
     * them to decide which neighbours to restyle.
     */
    private boolean isPoint;
    private boolean isStall;
    private int amounts;

    /**
     * Receives tab taps and may be null, in which case taps are ignored. Only one listener is
     * held, so setSelectListener replaces any earlier one.
     */
    private SelectListener listener;

    public interface SelectListener {
        void onLeftSelect();

        void onCenterSelect();

        void onRightSelect();

        void onFourSelect();
    }

    public PrimaryTab(Context context) {
        super(context);
        initView(context, null);
    }

    public PrimaryTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public PrimaryTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * A count of exactly 2 hides the right tab, and any other count shows it. This leaves rl_four
     * and the isPoint and isStall flags untouched, so the select methods still follow the last
     * flag-based call.
     */
    public void setTabsVisibleMode(int amounts) {
        this.amounts = amounts;
        if (amounts == 2) {
            rl_right.setVisibility(View.GONE);
        } else {
            rl_right.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each flag combination maps to one visibility pair. Neither flag hides both extra tabs,
     * isPoint alone shows only the right tab, isStall alone shows only the fourth, and both flags
     * show both. The flags are stored so that later select calls restyle the visible neighbours to
     * match.
     */
    public void setTabsVisibleMode(boolean isPoint, boolean isStall) {
        this.isPoint = isPoint;
        this.isStall = isStall;

        if (!isPoint && !isStall) {
            rl_right.setVisibility(View.GONE);
            rl_four.setVisibility(View.GONE);
        } else if (isPoint && !isStall) {
            rl_right.setVisibility(View.VISIBLE);
            rl_four.setVisibility(View.GONE);
        } else if (!isPoint && isStall) {
            rl_right.setVisibility(View.GONE);
            rl_four.setVisibility(View.VISIBLE);
        } else {
            rl_right.setVisibility(View.VISIBLE);
            rl_four.setVisibility(View.VISIBLE);
        }
    }

    private void initView(Context context, AttributeSet attrs) {
        initUi(context);
    }

    public void setSelectListener(SelectListener listener) {
        this.listener = listener;
    }

    private void initUi(Context context) {

        // While the constructor runs, this view has no parent, so getRootView() returns this
        // LinearLayout. With attachToRoot false it only supplies layout params for the inflated
        // root, and addView at the end attaches it.
        View view = LayoutInflater.from(context).inflate(R.layout.primary_tab_layout, (ViewGroup) getRootView(), false);

        rl_left = (RelativeLayout) view.findViewById(R.id.rl_left);
        tv_left_title = (TextView) view.findViewById(R.id.tv_left_title);
        view_left_select = view.findViewById(R.id.view_left_select);

        rl_center = (RelativeLayout) view.findViewById(R.id.rl_center);
        tv_center_title = (TextView) view.findViewById(R.id.tv_center_title);
        tv_center_desc = (TextView) view.findViewById(R.id.tv_center_desc);
        view_center_select = view.findViewById(R.id.view_center_select);

        rl_right = (RelativeLayout) view.findViewById(R.id.rl_right);
        tv_right_title = (TextView) view.findViewById(R.id.tv_right_title);
        view_right_select = view.findViewById(R.id.view_right_select);

        rl_four = (RelativeLayout) view.findViewById(R.id.rl_four);
        tv_four_title = (TextView) view.findViewById(R.id.tv_four_title);
        tv_four_desc = (TextView) view.findViewById(R.id.tv_four_desc);
        view_four_select = view.findViewById(R.id.view_four_select);

        // Each click handler checks the listener at tap time, so a listener set after construction
        // still receives taps.
        rl_left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLeftSelect();
                }
            }
        });

        rl_center.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCenterSelect();
                }
            }
        });

        rl_right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRightSelect();
                }
            }
        });

        rl_four.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFourSelect();
                }
            }
        });

        addView(view);
    }

    /**
     * Marks the fourth tab selected with bottom_left_top_right_white, colorPrimary text and a
     * visible indicator, and resets left and center. Only isPoint is read here. When it is set,
     * center takes gray_ee_bg and right is reset with bottom_right_gray. When it is clear, center
     * takes bottom_right_gray and right is left untouched.
     */
    public void setFourSelect() {
        rl_left.setBackgroundResource(R.drawable.top_left_gray);
        tv_left_title.setTextColor(ContextCompat.getColor(getContext(), R.color.black_33));
        view_left_select.setVisibility(View.GONE);

        tv_center_title.setTextColor(ContextCompat.getColor(getContext(), R.color.black_33));
        tv_center_desc.setTextColor(ContextCompat.getColor(getContext(), R.color.black_33));
        view_center_select.setVisibility(View.GONE);
        if (isPoint) {
            rl_center.setBackgroundResource(R.drawable.gray_ee_bg);
            rl_right.setBackgroundResource(R.drawable.bottom_right_gray);

            tv_right_title.setTextColor(ContextCompat.getColor(getContext(), R.color.black_33));
            view_right_select.setVisibility(View.GONE);
        } else {
            rl_center.setBackgroundResource(R.drawable.bottom_right_gray);
        }

        rl_four.setBackgroundResource(R.drawable.bottom_left_top_right_white);
        tv_four_title.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        tv_four_desc.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        view_four_select.setVisibility(View.VISIBLE);
    }

    /**
     * Marks the center tab selected and resets left. The other tabs reset depend on the flag pair:
     * with neither flag only center and left change, isPoint alone resets right, isStall alone
     * resets four, and both flags reset both. Center takes bottom_left_top_right_white only when
     * neither flag is set, and cart_white_bg otherwise.
     */
    public void setCenterSelect() {
        tv_center_title.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        tv_center_desc.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        view_center_select.setVisibility(View.VISIBLE);

        rl_left.setBackgroundResource(R.drawable.top_left_bottom_right_gray);
        tv_left_title.setTextColor(ContextCompat.getColor(getContext(), R.color.black_33));
        view_left_select.setVisibility(View.GONE);

        if (!isPoint && !isStall) {
            rl_center.setBackgroundResource(R.drawable.bottom_left_top_right_white);
        } else if (isPoint && !isStall) {
            rl_center.setBackgroundResource(R.drawable.cart_white_bg);
            rl_right.setBackgroundResource(R.drawable.bottom_left_top_right_gray);

            tv_right_title.setTextColor(ContextCompat.getColor(getContext(), R.color.black_33));
            view_right_select.setVisibility(View.GONE);
        } else if (!isPoint && isStall) {
            rl_center.setBackgroundResource(R.drawable.cart_white_bg);
            rl_four.setBackgroundResource(R.drawable.bottom_left_top_right_gray);

            tv_four_title.setTextColor(ContextCompat.getColor(getContext(), R.color.black_33));
            tv_four_desc.setTextColor(ContextCompat.getColor(getContext(), R.color.black_33));
            view_four_select.setVisibility(View.GONE);
        } else {
            // With both flags, right takes bottom_left_gray and four takes top_right_gray. In the
            // single-flag cases, the one extra tab takes bottom_left_top_right_gray instead.
            rl_center.setBackgroundResource(R.drawable.cart_white_bg);
            rl_right.setBackgroundResource(R.drawable.bottom_left_gray);

            tv_right_title.setTextColor(ContextCompat.getColor(getContext(), R.color.black_33));
            view_right_select.setVisibility(View.GONE);

            rl_four.setBackgroundResource(R.drawable.top_right_gray);
            tv_four_title.setTextColor(ContextCompat.getColor(getContext(), R.color.black_33));
            tv_four_desc.setTextColor(ContextCompat.getColor(getContext(), R.color.black_33));
            view_four_select.setVisibility(View.GONE);
        }
    }

    /**
     * Marks the left tab selected and resets each neighbour that its flag shows. Center takes
     * bottom_left_top_right_gray when neither extra tab is shown and bottom_left_gray otherwise.
     * The right and fourth tabs are reset only in the branches where their flag is set.
     */
    public void setLeftSelect() {
        rl_left.setBackgroundResource(R.drawable.top_left_bottom_right_white);
        tv_left_title.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        view_left_select.setVisibility(View.VISIBLE);

        if (!isPoint && !isStall) {
            rl_center.setBackgroundResource(R.drawable.bottom_left_top_right_gray);
            tv_center_title.setTextColor(ContextCompat.getColor(getContext(), R.color.black_33));
            tv_center_desc.setTextColor(ContextCompat.getColor(getContext(), R.color.black_33));
            view_center_select.setVisibility(View.GONE);
        } else if (isPoint && !isStall) {
            rl_center.setBackgroundResource(R.drawable.bottom_left_gray);
            tv_center_title.setTextColor(ContextCompat.getColor(getContext(), R.color.black_33));
            tv_center_desc.setTextColor(ContextCompat.getColor(getContext(), R.color.black_33));
            view_center_select.setVisibility(View.GONE);

            rl_right.setBackgroundResource(R.drawable.top_right_gray);
            tv_right_title.setTextColor(ContextCompat.getColor(getContext(), R.color.black_33));
            view_right_select.setVisibility(View.GONE);
        } else if (!isPoint && isStall) {
            rl_center.setBackgroundResource(R.drawable.bottom_left_gray);
            tv_center_title.setTextColor(ContextCompat.getColor(getContext(), R.color.black_33));
            tv_center_desc.setTextColor(ContextCompat.getColor(getContext(), R.color.black_33));
            view_center_select.setVisibility(View.GONE);

            rl_four.setBackgroundResource(R.drawable.top_right_gray);
            tv_four_title.setTextColor(ContextCompat.getColor(getContext(), R.color.black_33));
            tv_four_desc.setTextColor(ContextCompat.getColor(getContext(), R.color.black_33));
            view_four_select.setVisibility(View.GONE);
        } else {
            rl_center.setBackgroundResource(R.drawable.bottom_left_gray);
            tv_center_title.setTextColor(ContextCompat.getColor(getContext(), R.color.black_33));
            tv_center_desc.setTextColor(ContextCompat.getColor(getContext(), R.color.black_33));
            view_center_select.setVisibility(View.GONE);

            // With both flags, right takes gray_ee_bg while four takes top_right_gray. With
            // isPoint alone, right takes top_right_gray.
            rl_right.setBackgroundResource(R.drawable.gray_ee_bg);
            tv_right_title.setTextColor(ContextCompat.getColor(getContext(), R.color.black_33));
            view_right_select.setVisibility(View.GONE);

            rl_four.setBackgroundResource(R.drawable.top_right_gray);
            tv_four_title.setTextColor(ContextCompat.getColor(getContext(), R.color.black_33));
            tv_four_desc.setTextColor(ContextCompat.getColor(getContext(), R.color.black_33));
            view_four_select.setVisibility(View.GONE);
        }
    }

    /**
     * Marks the right tab selected and resets left and center. isPoint is not read here.
     */
    public void setRightSelect() {
        rl_left.setBackgroundResource(R.drawable.top_left_gray);
        tv_left_title.setTextColor(ContextCompat.getColor(getContext(), R.color.black_33));
        view_left_select.setVisibility(View.GONE);

        rl_center.setBackgroundResource(R.drawable.bottom_right_gray);
        tv_center_title.setTextColor(ContextCompat.getColor(getContext(), R.color.black_33));
        tv_center_desc.setTextColor(ContextCompat.getColor(getContext(), R.color.black_33));
        view_center_select.setVisibility(View.GONE);

        rl_right.setBackgroundResource(R.drawable.bottom_left_top_right_white);
        tv_right_title.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        view_right_select.setVisibility(View.VISIBLE);

        // The fourth tab is reset only when isStall is set. Otherwise its styling stays as it was.
        if (isStall) {
            rl_four.setBackgroundResource(R.drawable.bottom_left_top_right_gray);
            tv_four_title.setTextColor(ContextCompat.getColor(getContext(), R.color.black_33));
            tv_four_desc.setTextColor(ContextCompat.getColor(getContext(), R.color.black_33));
            view_four_select.setVisibility(View.GONE);
        }
    }
}
