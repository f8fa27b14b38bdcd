/*
 * Shows a paged list of orders from the "app/logistics/list" endpoint, optionally filtered by a
 * date range, and lets the user pay an unpaid entry. The date range is picked in a slide-down
 * panel with year, month and day wheels. choose_time_state decides whether wheel changes write
 * into the start field (0), the end field (1) or neither (-1). Confirming copies the fields into
 * start_time and end_time and reloads from page 1. A pay tap loads the payment methods once, opens
 * a chooser popup and records payCode and orderId; these survive process death through the saved
 * state, and syncPayResult later checks the payment, clears them and reloads the list. page,
 * start_time and end_time are shared by the refresh listener, the date panel and getData.
 */
package com.solveza.cxy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.listener.OnItemSelectedListener;
import com.solveza.cxy.R;
import com.solveza.cxy.adapter.InvoiceOrderAdapter;
import com.solveza.cxy.bean.PayMethodBean;
import com.solveza.cxy.event.PayGoodsServerResultEvent;
import com.solveza.cxy.util.CartUtil;
import com.solveza.cxy.util.DisplayUtil;
import com.solveza.cxy.util.UiUtil;
import com.solveza.cxy.util.netutil.NetStringCallback;
import com.solveza.cxy.util.netutil.NetUtil;
import com.solveza.cxy.util.netutil.SyncPayResultUtil;
import com.solveza.cxy.util.payutils.PayGoodsWindowUtil;
import com.solveza.cxy.util.payutils.PayUtil;
import com.solveza.cxy.view.MenuAndForkView;
import com.solveza.cxy.view.MenuBlurView;
import com.solveza.cxy.view.popwindow.PayMethodChoosePopup;
import com.solveza.cxy.view.xpopup.XPopup;
import com.solveza.cxy.view.xpopup.enums.PopupStatus;
import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fields are declared in groups spread through the class; every view field is bound in initView,
 * which onCreate calls only after setContentView, since findViewById reads the inflated layout.
 */
public class InvoiceActivity extends BaseActivity {

    private TextView tv_title;
    private TextView cancel_tv;
    private TextView start_time_tv;
    private RelativeLayout start_time_rl;
    private TextView end_time_tv;
    private RelativeLayout end_time_rl;
    private TextView clear_time_tv;
    private RelativeLayout clear_time_rl;
    private View start_time_line_view;
    private View end_time_line_view;
    private RelativeLayout time_choose_rl;
    private WheelView year_wv;
    private WheelView month_wv;
    private WheelView day_wv;
    private LinearLayout time_choose_ll;
    private TextView date_tv;
    private RecyclerView invoice_order_rv;
    private ImageView iv_back;
    private LinearLayout ll_right;
    private ImageView search_iv;

    /**
     * Starts with no extras, so the screen always opens with no date filter on page 1.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, InvoiceActivity.class);
        context.startActivity(intent);
    }

    /**
     * Binds every view and installs every listener; the adapter and the refresh listener are set
     * here, so getData must not run before this method.
     */
    private void initView() {
        iv_back = findViewById(R.id.iv_back);
        menuForkView = findViewById(R.id.menuForkView);
        menuBlurView = findViewById(R.id.menuBlurView);
        tv_menu = findViewById(R.id.tv_menu);
        ll_right = findViewById(R.id.ll_right);
        search_iv = findViewById(R.id.search_iv);
        title_rl = findViewById(R.id.title_rl);
        date_tv = findViewById(R.id.date_tv);
        date_choose_iv = findViewById(R.id.date_choose_iv);
        date_rl = findViewById(R.id.date_rl);
        invoice_order_rv = findViewById(R.id.invoice_order_rv);
        refreshLayout = findViewById(R.id.refreshLayout);
        empty_iv = findViewById(R.id.empty_iv);
        empty_tv = findViewById(R.id.empty_tv);
        empty_buy_tv = findViewById(R.id.empty_buy_tv);
        empty_view = findViewById(R.id.empty_view);
        tv_reload = findViewById(R.id.tv_reload);
        net_error_cl = findViewById(R.id.net_error_cl);
        cancel_tv = findViewById(R.id.cancel_tv);
        confirm_tv = findViewById(R.id.confirm_tv);
        start_time_tv = findViewById(R.id.start_time_tv);
        start_time_rl = findViewById(R.id.start_time_rl);
        end_time_tv = findViewById(R.id.end_time_tv);
        end_time_rl = findViewById(R.id.end_time_rl);
        clear_time_tv = findViewById(R.id.clear_time_tv);
        clear_time_rl = findViewById(R.id.clear_time_rl);
        year_wv = findViewById(R.id.year_wv);
        month_wv = findViewById(R.id.month_wv);
        day_wv = findViewById(R.id.day_wv);
        time_choose_ll = findViewById(R.id.time_choose_ll);
        time_choose_rl = findViewById(R.id.time_choose_rl);
        start_time_line_view = findViewById(R.id.start_time_line_view);
        end_time_line_view = findViewById(R.id.end_time_line_view);
        divider_view = findViewById(R.id.divider_view);

        search_iv.setVisibility(View.GONE);
        menuForkView.setVisibility(View.VISIBLE);
        tv_menu.setVisibility(View.GONE);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ll_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status 3 hides the blur menu and status 4 shows it; any other status only
                // advances the fork view, and goToNext runs in every case so the icon and the menu
                // move together.
                if (menuForkView.getStatus() == 3) {
                    menuBlurView.hideBlurMenu();
                } else if (menuForkView.getStatus() == 4) {
                    menuBlurView.showBlurMenu();
                }
                menuForkView.goToNext();
            }
        });

        empty_buy_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens MainActivity with the "tab" extra set to 2 and closes this screen, so back
                // does not return to the empty list.
                Intent intent = new Intent(mContext, MainActivity.class);
                intent.putExtra("tab", 2);
                startActivity(intent);
                finish();
            }
        });

        menuBlurView.setOnMenuOutsideClickDismissListener(new MenuBlurView.OnMenuOutsideClickDismissListener() {
            @Override
            public void onDismiss() {
                // A dismiss by tapping outside the menu advances the fork view just as a tap on
                // ll_right would, so its status stays in step with the hidden menu.
                menuForkView.goToNext();
            }
        });

        tv_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        search_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        invoice_order_rv.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new InvoiceOrderAdapter(mContext);
        // Each row's pay button hands its order id to showPayWindow, which loads payment methods
        // if needed.
        adapter.setListener(new InvoiceOrderAdapter.OnPayListener() {
            @Override
            public void onPayClick(String order_id) {
                showPayWindow(order_id);
            }
        });
        invoice_order_rv.setAdapter(adapter);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // page is raised before the request; getData lowers it again when offline or on a
                // failed request, so the next load-more asks for the same page.
                page++;
                getData(true);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting to page 1 makes the response replace the list instead of being
                // appended.
                page = 1;
                getData(true);
            }
        });

        date_choose_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimeChooseDialog();
            }
        });
        cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the panel without touching start_time or end_time, so the filter
                // in use is unchanged; state 0 makes the start field active the next time a wheel
                // moves.
                time_choose_rl.setVisibility(View.GONE);
                choose_time_state = 0;
            }
        });

        confirm_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields filled: parse them, reject an end before the start, reject a span
                // over three months, then store the range. Calendar.add clamps the day, so a start
                // on the 31st of a month whose third following month has 30 days allows an end up
                // to that month's 30th.
                if (!TextUtils.isEmpty(start_time_tv.getText()) && !TextUtils.isEmpty(end_time_tv.getText())) {
                    String start_text = start_time_tv.getText().toString();
                    String end_text = end_time_tv.getText().toString();
                    Calendar instance = Calendar.getInstance();
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        Date start_date = dateFormat.parse(start_text);
                        Date end_date = dateFormat.parse(end_text);
                        // Validation failures return before the panel is hidden, so the user can
                        // correct the dates in place.
                        if (end_date.before(start_date)) {
                            UiUtil.showToast(mContext, "结束时间不能小于开始时间");
                            return;
                        }
                        instance.setTime(start_date);
                        instance.add(Calendar.MONTH, 3);
                        // Compared in milliseconds, so an end exactly three months after the start
                        // is accepted.
                        if (end_date.getTime() > instance.getTimeInMillis()) {
                            UiUtil.showToast(mContext, "时间跨度不能超过三个月");
                            return;
                        }
                        // A one-day range shows a single date in the header, otherwise
                        // "start~end".
                        if (TextUtils.equals(start_text, end_text)) {
                            date_tv.setText(start_text);
                        } else {
                            date_tv.setText(start_text + "~" + end_text);
                        }
                        start_time = start_text;
                        end_time = end_text;
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    choose_time_state = 0;
                } else if (TextUtils.isEmpty(start_time_tv.getText()) && TextUtils.isEmpty(end_time_tv.getText())) {
                    start_time = "";
                    end_time = "";
                    date_tv.setText("全部日期");
                } else {
                    // Only one field filled: that date is used as both bounds, giving a single-day
                    // filter.
                    String start_text = start_time_tv.getText().toString();
                    String end_text = end_time_tv.getText().toString();
                    if (TextUtils.isEmpty(start_text)) {
                        start_time = end_text;
                        end_time = end_text;
                    } else {
                        start_time = start_text;
                        end_time = start_text;
                    }
                    date_tv.setText(start_time);
                    choose_time_state = 0;
                }
                // Every path that gets past validation closes the panel and reloads from page 1
                // with the blocking loading dialog (isRefresh false).
                time_choose_rl.setVisibility(View.GONE);
                page = 1;
                getData(false);
            }
        });
        start_time_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Makes the start field active; an empty field is filled from the wheels' current
                // date, a filled one moves the wheels to its date.
                choose_time_state = 0;
                if (TextUtils.isEmpty(start_time_tv.getText())) {
                    setTimeText();
                } else {
                    setTimePickerViewChoose(start_time_tv.getText().toString());
                }
                setStartEndTimeStyle();
            }
        });

        end_time_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the start field, but makes the end field the target of wheel changes.
                choose_time_state = 1;
                if (TextUtils.isEmpty(end_time_tv.getText())) {
                    setTimeText();
                } else {
                    setTimePickerViewChoose(end_time_tv.getText().toString());
                }
                setStartEndTimeStyle();
            }
        });

        clear_time_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // State -1 means later wheel scrolls write into neither field until one is tapped;
                // both fields and underlines go back to the inactive colours.
                choose_time_state = -1;
                start_time_tv.setText("");
                end_time_tv.setText("");
                start_time_tv.setTextColor(ContextCompat.getColor(mContext, R.color.colorLightGray1));
                end_time_tv.setTextColor(ContextCompat.getColor(mContext, R.color.colorLightGray1));
                end_time_line_view.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorDivider));
                start_time_line_view.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorDivider));
            }
        });

        // A click reaching the panel's backdrop closes it the same way as cancel.
        time_choose_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                time_choose_rl.setVisibility(View.GONE);
                choose_time_state = 0;
            }
        });
    }

    private SmartRefreshLayout refreshLayout;
    private ImageView empty_iv;
    private TextView empty_tv;
    private TextView empty_buy_tv;
    private LinearLayout empty_view;
    private TextView tv_reload;
    private View net_error_cl;

    /**
     * -1 means no field active, 0 the start field, 1 the end field; read by setTimeText, the wheel
     * listeners and setStartEndTimeStyle.
     */
    private int choose_time_state = -1;

    private ImageView date_choose_iv;
    private RelativeLayout date_rl;
    private View divider_view;

    /**
     * yyyy-MM-dd strings sent as begin_date and end_date; an empty string sends no date filter.
     */
    private String start_time = "";
    private String end_time = "";

    /**
     * 1-based page number; pagesize is both the request size and the threshold for detecting the
     * last page.
     */
    private int page = 1;
    private int pagesize = 15;
    private TextView tv_menu;
    private MenuAndForkView menuForkView;
    private MenuBlurView menuBlurView;
    private InvoiceOrderAdapter adapter;
    private RelativeLayout title_rl;
    private TextView confirm_tv;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any event can arrive and unregistered in onDestroy, so
        // onHandlePayResult only runs while the activity exists.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_invoice);
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .navigationBarColor(R.color.white)
                .statusBarDarkFont(true, 0.2f)
                .fitsSystemWindows(true)
                .init();
        initView();
        getDataMayFromSave(savedInstanceState);
    }

    /**
     * After a process restart with a saved order id, the pending payment is verified instead of
     * loading the list; the sync then reloads it, whether it succeeds or fails. On a fresh start,
     * any stale paying flag is cleared first.
     */
    private void getDataMayFromSave(Bundle savedInstanceState) {
        if (savedInstanceState != null && !TextUtils.isEmpty(savedInstanceState.getString(ORDER_SN))) {
            orderId = savedInstanceState.getString(ORDER_SN);
            payCode = savedInstanceState.getString(PAY_METHOD_CODE);
            if (!TextUtils.isEmpty(payCode) && !TextUtils.isEmpty(orderId)) {
                syncPayResult();
            }
        } else {
            PayUtil.isPaying = false;
            getData(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // PayUtil.isPaying is a static flag; when it is set on return to this screen the payment
        // is verified, and it is cleared at once so a later resume does not verify again.
        if (PayUtil.isPaying) {
            syncPayResult();
            PayUtil.isPaying = false;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // orderId and payCode are set only by the popup's confirm, so a restored activity can
        // resume checking that payment; when no payment was started they are null and
        // getDataMayFromSave treats the state as a fresh start.
        outState.putString(ORDER_SN, orderId);
        outState.putString(PAY_METHOD_CODE, payCode);
    }

    private static final String ORDER_SN = "order_sn";
    private static final String PAY_METHOD_CODE = "pay_code";

    private String payCode;
    /**
     * Fetched once per activity instance on the first pay tap and reused for every later popup.
     */
    private List<PayMethodBean> mPaymentList;
    private PayMethodChoosePopup mPayMethodPop;
    private String orderId;

    private void showPayWindow(String order_id) {
        // On the first tap the methods are loaded behind a loading dialog and the popup opens from
        // the callback; later taps open it at once.
        if (mPaymentList == null) {
            UiUtil.showLoading(mContext);
            PayGoodsWindowUtil.loadPayInvoiceMethod(mContext, new PayGoodsWindowUtil.OnPayMethodListener() {
                @Override
                public void onGotPayMethodList(List<PayMethodBean> list) {
                    UiUtil.hideLoading(mContext);
                    mPaymentList = list;
                    popPayWindow(order_id);
                }
            });
        } else {
            popPayWindow(order_id);
        }
    }

    private void popPayWindow(String order_id) {
        // Returns while a popup is still showing, so repeated taps never stack two choosers; a new
        // popup is built each time so its confirm captures the current order id.
        if (mPayMethodPop != null && mPayMethodPop.popupStatus != PopupStatus.Dismiss) {
            return;
        }
        mPayMethodPop = new PayMethodChoosePopup(mContext, mPaymentList);
        mPayMethodPop.setListener(new PayMethodChoosePopup.OnSelectListener() {
            @Override
            public void confirm(String payment) {
                // Stored before the payment starts, so onSaveInstanceState and syncPayResult can
                // find which payment to verify.
                payCode = payment;
                orderId = order_id;
                PayGoodsWindowUtil.paySaleAfterUnPay(mContext, order_id, payment);
            }
        });
        XPopup.get(mContext)
                .asCustom(mPayMethodPop)
                .show();
    }

    /**
     * Shows the panel sliding down from one full height above over 300 ms, builds the wheel lists
     * on the first call, puts the wheels on the current filter's start or on today, and installs
     * the wheel listeners.
     */
    private void showTimeChooseDialog() {
        time_choose_rl.setVisibility(View.VISIBLE);
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
        translateAnimation.setDuration(300);
        time_choose_ll.startAnimation(translateAnimation);

        Calendar instance = Calendar.getInstance();
        // "Now" is device time shifted by NetUtil.TIME_STAMP seconds (times 1000 to milliseconds);
        // the listeners and setTimePickerViewChoose compute today the same way.
        instance.setTimeInMillis(System.currentTimeMillis() + NetUtil.TIME_STAMP * 1000L);
        if (year_list == null) {
            year_list = new ArrayList<>();
            int year = instance.get(Calendar.YEAR);
            // Years run from 2017 to the current year inclusive; the list is built only on the
            // first opening.
            for (int i = 2017; i <= year; i++) {
                year_list.add(i + "年");
            }
            year_wv.setCyclic(false);
            year_wv.setAdapter(new ArrayWheelAdapter(year_list));
        }
        // Month and day lists start empty; setTimePickerViewChoose below fills them, and later
        // code clears, refills and re-attaches them.
        if (month_list == null) {
            month_list = new ArrayList<>();
            month_wv.setCyclic(false);
            month_wv.setAdapter(new ArrayWheelAdapter(month_list));
        }
        if (day_list == null) {
            day_list = new ArrayList<>();
            day_wv.setCyclic(false);
            day_wv.setAdapter(new ArrayWheelAdapter(day_list));
        }

        // The start field is refilled from the filter only when one is set; otherwise the wheels
        // show today and the field keeps whatever text it had.
        if (!TextUtils.isEmpty(start_time)) {
            start_time_tv.setText(start_time);
            setTimePickerViewChoose(start_time);
        } else {
            setTimePickerViewChoose(new SimpleDateFormat("yyyy-MM-dd").format(instance.getTime()));
        }
        if (!TextUtils.isEmpty(end_time)) {
            end_time_tv.setText(end_time);
        }
        // Listeners are reassigned on every opening, replacing the previous ones.
        year_wv.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // The year is read from the wheel's current item, then the month list is rebuilt
                // for it.
                int choose_year = Integer.parseInt(year_list.get(year_wv.getCurrentItem()).replace("年", ""));
                month_list.clear();
                Calendar instance1 = Calendar.getInstance();
                instance1.setTimeInMillis(System.currentTimeMillis() + NetUtil.TIME_STAMP * 1000L);
                int current_year = instance1.get(Calendar.YEAR);
                int current_month = instance1.get(Calendar.MONTH) + 1;
                int current_day = instance1.get(Calendar.DAY_OF_MONTH);

                // In the current year months stop at the current month, e.g. 1 to 5 when it is
                // month 5; the year 2017 offers only month 12.
                int month_max = 12;
                if (current_year == choose_year) {
                    month_max = current_month;
                }
                if (choose_year == 2017) {
                    month_list.add("12月");
                } else {
                    for (int i = 1; i <= month_max; i++) {
                        month_list.add(i + "月");
                    }
                }
                // The month wheel is reset to its first entry and the day list below is built for
                // that month.
                month_wv.setCurrentItem(0);
                month_wv.setAdapter(new ArrayWheelAdapter(month_list));

                //月变后日变
                int choose_month = Integer.parseInt(month_list.get(0).replace("月", ""));
                day_list.clear();
                Log.e("onItemSelected", current_month + "******" + current_year);
                // Days run to 31 here, except when the first month is the current month of the
                // current year, where they stop at today's day.
                int day = 31;
                if (current_month == choose_month && current_year == choose_year) {
                    day = current_day;
                }
                for (int i = 1; i <= day; i++) {
                    day_list.add(i + "日");
                }
                day_wv.setAdapter(new ArrayWheelAdapter(day_list));
                day_wv.setCurrentItem(0);

                // The first month and day 1 of the chosen year form the date written into
                // whichever field is active.
                int choose_day = Integer.parseInt(day_list.get(0).replace("日", ""));

                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    // Parsing the unpadded text and formatting it again pads it, e.g. year Y,
                    // month 3, day 1 turns "Y-3-1" into "Y-03-01".
                    Date date = dateFormat.parse(choose_year + "-" + choose_month + "-" + choose_day);
                    if (choose_time_state == 0) {
                        start_time_tv.setText(dateFormat.format(date));
                    } else if (choose_time_state == 1) {
                        end_time_tv.setText(dateFormat.format(date));
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });

        month_wv.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                int choose_year = Integer.parseInt(year_list.get(year_wv.getCurrentItem()).replace("年", ""));
                // The month comes from the list at the selected index, while the year comes from
                // the year wheel's current item.
                int choose_month = Integer.parseInt(month_list.get(index).replace("月", ""));
                Calendar instance1 = Calendar.getInstance();
                instance1.setTimeInMillis(System.currentTimeMillis() + NetUtil.TIME_STAMP * 1000L);
                int current_year = instance1.get(Calendar.YEAR);
                int current_month = instance1.get(Calendar.MONTH) + 1;
                int current_day = instance1.get(Calendar.DAY_OF_MONTH);

                // Setting day 1 of the chosen month lets getActualMaximum give that month's real
                // length, including 29 for a leap-year February.
                instance1.set(choose_year, choose_month - 1, 1);
                int day = instance1.getActualMaximum(Calendar.DAY_OF_MONTH);
                if (current_month == choose_month && current_year == choose_year) {
                    day = current_day;
                }
                day_list.clear();
                for (int i = 1; i <= day; i++) {
                    day_list.add(i + "日");
                }
                day_wv.setAdapter(new ArrayWheelAdapter(day_list));
                // Changing the month resets the day to the 1st, and that date is written into the
                // active field.
                day_wv.setCurrentItem(0);

                int choose_day = Integer.parseInt(day_list.get(0).replace("日", ""));
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    Date date = dateFormat.parse(choose_year + "-" + choose_month + "-" + choose_day);
                    if (choose_time_state == 0) {
                        start_time_tv.setText(dateFormat.format(date));
                    } else if (choose_time_state == 1) {
                        end_time_tv.setText(dateFormat.format(date));
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });

        // Any day change rebuilds the active field's date from the current items of all three
        // wheels.
        day_wv.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                setTimeText();
            }
        });

        // Restyled on every opening so reflection-set values are reapplied before the panel shows.
        setTimePickerViewStyle(year_wv);
        setTimePickerViewStyle(month_wv);
        setTimePickerViewStyle(day_wv);

        setStartEndTimeStyle();
    }

    /**
     * Highlights the active field and its underline; with state -1 neither branch runs and the
     * colours stay as they were.
     */
    private void setStartEndTimeStyle() {
        if (choose_time_state == 0) {
            start_time_tv.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
            end_time_tv.setTextColor(ContextCompat.getColor(mContext, R.color.colorLightGray1));
            start_time_line_view.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
            end_time_line_view.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorDivider));
        } else if (choose_time_state == 1) {
            start_time_tv.setTextColor(ContextCompat.getColor(mContext, R.color.colorLightGray1));
            end_time_tv.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
            end_time_line_view.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
            start_time_line_view.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorDivider));
        }
    }

    /**
     * 设置已经选择的开始时间和结束时间
     *
     * @param month_time yyyy-MM-dd
     */
    private void setTimePickerViewChoose(String month_time) {
        // Expects yyyy-MM-dd and splits it into three numbers; any other format throws here. It
        // rebuilds the month and day lists for that date with the same limits as the listeners,
        // then moves the wheels, but writes no field text.
        String[] split = month_time.split("-");
        int choose_year = Integer.parseInt(split[0]);
        int choose_month = Integer.parseInt(split[1]);
        int choose_day = Integer.parseInt(split[2]);
        Calendar instance1 = Calendar.getInstance();
        instance1.setTimeInMillis(System.currentTimeMillis() + NetUtil.TIME_STAMP * 1000L);
        int current_year = instance1.get(Calendar.YEAR);
        int current_month = instance1.get(Calendar.MONTH) + 1;
        int current_day = instance1.get(Calendar.DAY_OF_MONTH);

        //设置年 开始
        int index = 0;
        // A year missing from the list leaves index 0, the first year; the entries are unique, so
        // at most one matches.
        for (int i = 0; i < year_list.size(); i++) {
            if (year_list.get(i).equals(choose_year + "年")) {
                index = i;
            }
        }
        //设置月 开始
        int month_max = 12;
        if (current_year == choose_year) {
            month_max = current_month;
        }
        month_list.clear();
        if (choose_year == 2017) {
            month_list.add("12月");
        } else {
            for (int i = 1; i <= month_max; i++) {
                month_list.add(i + "月");
            }
        }
        month_wv.setAdapter(new ArrayWheelAdapter(month_list));
        //设置日 开始
        day_list.clear();
        // instance1 is reused after today's values are read; setting day 1 of the chosen month
        // makes getActualMaximum return that month's length.
        instance1.set(choose_year, choose_month - 1, 1);
        int day = instance1.getActualMaximum(Calendar.DAY_OF_MONTH);
        // In the current month of the current year days stop at today, e.g. 1 to 10 when today is
        // the 10th.
        if (current_month == choose_month && current_year == choose_year) {
            day = current_day;
        }
        for (int i = 1; i <= day; i++) {
            day_list.add(i + "日");
        }
        day_wv.setAdapter(new ArrayWheelAdapter(day_list));

        //设置位置选择
        int choose_month_index = 0;
        int choose_day_index = 0;
        for (int i = 0; i < month_list.size(); i++) {
            if (month_list.get(i).equals(choose_month + "月")) {
                choose_month_index = i;
            }
        }
        for (int i = 0; i < day_list.size(); i++) {
            if (day_list.get(i).equals(choose_day + "日")) {
                choose_day_index = i;
            }
        }
        // The wheels are positioned only after both lists are rebuilt, so the indexes refer to the
        // new contents; a month or day not found falls back to index 0.
        year_wv.setCurrentItem(index);
        month_wv.setCurrentItem(choose_month_index);
        day_wv.setCurrentItem(choose_day_index);
    }

    /**
     * Null until the first showTimeChooseDialog call; the field taps that read them are reachable
     * only while the panel is showing.
     */
    private ArrayList<String> year_list;
    private ArrayList<String> month_list;
    private ArrayList<String> day_list;

    /**
     * Reads the current item of each wheel, strips the unit suffix and writes a padded yyyy-MM-dd
     * date into the active field; with state -1 nothing is written.
     */
    private void setTimeText() {
        int choose_year = Integer.parseInt(year_list.get(year_wv.getCurrentItem()).replace("年", ""));
        int choose_month = Integer.parseInt(month_list.get(month_wv.getCurrentItem()).replace("月", ""));
        int choose_day = Integer.parseInt(day_list.get(day_wv.getCurrentItem()).replace("日", ""));

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = dateFormat.parse(choose_year + "-" + choose_month + "-" + choose_day);
            if (choose_time_state == 0) {
                start_time_tv.setText(dateFormat.format(date));
            } else if (choose_time_state == 1) {
                end_time_tv.setText(dateFormat.format(date));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * isRefresh false shows the blocking loading dialog; true leaves progress to the refresh
     * layout. With no connection no request is made: the network error view is shown, a raised
     * page is undone and both refresh indicators are stopped.
     */
    private void getData(final boolean isRefresh) {
        if (!NetUtil.isConnect(mContext)) {
            UiUtil.showToast(mContext, getString(R.string.net_disconnect));
            UiUtil.hideLoading(mContext);
            net_error_cl.setVisibility(View.VISIBLE);
            if (page > 1) {
                page--;
            }
            if (refreshLayout != null) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
            return;
        } else {
            if (!isRefresh) {
                UiUtil.showLoading(mContext);
            }
        }
        HashMap<String, String> params = new HashMap<>();
        // Appending "" sends empty strings instead of null when no range is chosen.
        params.put("begin_date", start_time + "");
        params.put("end_date", end_time + "");
        params.put("page", page + "");
        params.put("pagesize", pagesize + "");
        NetUtil.getNew(mContext, "app/logistics/list", params)
                .execute(new NetStringCallback(mContext) {
                    @Override
                    public void onSuccess(String s, Call call, Response response, boolean isBefore) {
                        net_error_cl.setVisibility(View.GONE);
                        if (!isRefresh) {
                            UiUtil.hideLoading(mContext);
                        } else {
                            refreshLayout.finishLoadMore();
                            refreshLayout.finishRefresh();
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            int code = jsonObject.optInt("code");
                            // Code 200 is success: page 1 replaces the list and shows the empty
                            // view and divider only when no rows came back; later pages are
                            // appended.
                            if (code == 200) {
                                JSONArray data = jsonObject.optJSONArray("data");
                                if (page == 1) {
                                    if (data == null || data.length() == 0) {
                                        empty_view.setVisibility(View.VISIBLE);
                                        divider_view.setVisibility(View.VISIBLE);
                                    } else {
                                        empty_view.setVisibility(View.GONE);
                                        divider_view.setVisibility(View.GONE);
                                    }
                                    adapter.updateData(NetUtil.getJsonObjectList(data));
                                } else {
                                    adapter.addData(NetUtil.getJsonObjectList(data));
                                }
                                // Fewer rows than pagesize marks the last page, e.g. 9 rows ends
                                // paging while 15 allows one more load-more.
                                refreshLayout.setNoMoreData(data == null || data.length() < pagesize);
                            } else {
                                // Any other code shows the server's message and leaves the list
                                // unchanged.
                                UiUtil.showToast(mContext, jsonObject.optString("message"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            UiUtil.showToast(mContext, getResources().getString(R.string.net_error));
                        }
                    }

                    @Override
                    public void onErrorWithSafe(Call call, Response response, Exception e) {
                        // Undoing the page increment lets the next load-more ask for the same page
                        // again.
                        if (page > 1) {
                            page--;
                        }
                        if (!isRefresh) {
                            UiUtil.hideLoading(mContext);
                        } else {
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                        }
                        UiUtil.showToast(mContext, getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onSidInvalid() {
                    }
                });
    }

    /**
     * 调整日期选择器的样式
     *
     * @param wheelView the picker wheel to restyle
     */
    public void setTimePickerViewStyle(WheelView wheelView) {
        // The visible item count comes from a 173dp wheel and 34dp rows: PI times height over 2
        // over row height, plus 1, truncated, made odd, then plus 2. With exact dp values this is
        // about 7.99 plus 1, so 8, made odd to 9, giving 11.
        int heightPixel = DisplayUtil.dip2px(mContext, 173);
        int height = DisplayUtil.dip2px(mContext, 17) * 2;
        int i = (int) ((Math.PI * heightPixel / 2.0 / height + 1));
        if (i % 2 == 0) {
            i++;
        }
        i += 2;
        Log.e("setTimePickerViewStyle", "" + i);
        // getDeclaredField looks only at the runtime class itself, so these private fields are
        // found only when the wheel's class declares them; a missing field throws and leaves the
        // fields already set in place.
        Class<? extends WheelView> wheelViewClass = wheelView.getClass();
        try {
            Field field = wheelViewClass.getDeclaredField("itemsVisible");
            field.setAccessible(true);
            field.set(wheelView, i);

            Field max_text_height = wheelViewClass.getDeclaredField("maxTextHeight");
            max_text_height.setAccessible(true);
            max_text_height.set(wheelView, DisplayUtil.dip2px(mContext, 17));

            String density = "lineSpacingMultiplier";
            Field lineSpacingMultiplier = wheelViewClass.getDeclaredField(density);
            lineSpacingMultiplier.setAccessible(true);
            lineSpacingMultiplier.set(wheelView, 2);

            Field itemHeight = wheelViewClass.getDeclaredField("itemHeight");
            itemHeight.setAccessible(true);
            itemHeight.set(wheelView, height);

            wheelView.setTextSize(16);

            wheelView.setGravity(Gravity.CENTER);

            Log.e("setTimePickerViewStyle1", itemHeight.get(wheelView) + "");
            // requestLayout makes the wheel measure again with the new item height and count; the
            // log lines around it only print diagnostics.
            wheelView.requestLayout();
            Log.e("setTimePickerViewStyle2", itemHeight.get(wheelView) + "");
            Field measuredHeight = wheelViewClass.getDeclaredField("measuredHeight");
            measuredHeight.setAccessible(true);
            Log.e("setTimePickerViewStyle3", +heightPixel + "***********" + measuredHeight.get(wheelView));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 状态校验
     */
    private void syncPayResult() {
        // Does nothing unless both a payment code and an order id are known; the request sends the
        // pay_sn stored by CartUtil, and the pay type is derived from payCode.
        if (!TextUtils.isEmpty(payCode) && !TextUtils.isEmpty(orderId)) {
            Map<String, String> map = new HashMap<>();
            map.put("pay_sn", CartUtil.getPay_sn(mContext));
            int payType = PayUtil.choosePayType(payCode);
            SyncPayResultUtil.syncPayResultNew(mContext, map, payType, new SyncPayResultUtil.OnSyncPayResultListener() {
                @Override
                public void onSuccess() {
                    // Success and failure both clear the pending payment so a later resume or
                    // restore does not verify it again, and both reload page 1.
                    payCode = "";
                    orderId = "";
                    page = 1;
                    getData(false);
                }

                @Override
                public void onFailed(int code, String message) {
                    payCode = "";
                    orderId = "";
                    page = 1;
                    getData(false);
                }
            });
        }
    }

    /**
     * Delivered on the main thread, so it can update views; a result of 1 reloads page 1 and any
     * other value is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandlePayResult(PayGoodsServerResultEvent event) {
        if (event.result == 1) {
            page = 1;
            getData(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests tagged with this context before unregistering from EventBus, so no
        // callback touches views after destruction.
        NetUtil.cancelTag(mContext);
        EventBus.getDefault().unregister(this);
    }
}
