/*
 * Drives an expandable cart list in which each group is a store JSON object from carts and each
 * child is one entry of that store's "goods" array, with both levels bound straight from the JSON.
 * In mode 0, ticking an item or a store flips its "select" flags and calls updateData, which
 * fetches cart_list and hands the reply to cartFragment.setData. In any other mode the ticks flip
 * "isdelete" flags locally and only redraw. The quantity stepper and the edit field post cart_add
 * and patch the matching goods object in place, while delete asks for confirmation before it posts
 * cart_del. Store headers of the "gbd" zone run a countdown toward the end time set by setGbdInfo,
 * with one TimerCountUtil held per label until cancelAllTimers cancels and drops them all.
 */
package com.solveza.cxy.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.andview.refreshview.XRefreshView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.solveza.cxy.R;
import com.solveza.cxy.activity.GoodsDetailActivity;
import com.solveza.cxy.event.HandleCartEvent;
import com.solveza.cxy.fragment.CartFragment;
import com.solveza.cxy.util.CartUtil;
import com.solveza.cxy.util.TimerCountUtil;
import com.solveza.cxy.util.UiUtil;
import com.solveza.cxy.util.netutil.NetStringCallback;
import com.solveza.cxy.util.netutil.NetUtil;
import com.solveza.cxy.view.SliddingMenuView;
import com.lzy.okgo.OkGo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartGoodsAdapter extends BaseExpandableListAdapter {
    private Context context;
    /**
     * 0 is the normal selection mode. Any other value is edit mode, in which ticks mark rows with
     * isdelete and the stepper and slide menu are disabled.
     */
    private int mode = 0;
    private boolean isShowBottom = true;

    /**
     * Held by reference and changed in place: the adapter writes ischeck, isdelete, select,
     * goods_num, goods_price and goods_temp_num straight into these objects, so whoever passed the
     * list sees those changes.
     */
    private List<JSONObject> carts;
    /**
     * Views owned by the host screen and rewritten from this adapter's callbacks: checkall_iv from
     * edit-mode ticks, and price_tv and the tab badge after a successful cart_add.
     */
    private ImageView checkall_iv;
    private TextView price_tv;
    private TextView tv_tab_cart_num;
    private XRefreshView xRefreshView;
    private CartFragment cartFragment;
    /**
     * Created in the constructor, so it posts to the looper of the thread that built the adapter.
     * The quantity edit path uses it to show the loading view.
     */
    private Handler handler;
    private long leftTime; // 距离结束时间还有几秒
    /**
     * Absolute end time in epoch milliseconds. It stays 0 until setGbdInfo runs, and a 0 value
     * makes every gbd header read as ended.
     */
    private long gbdEndTime;
    private String gbd_tips;
    /**
     * Keyed by the countdown label, so a recycled header view reuses one slot and its previous
     * timer can be found and cancelled before a new one starts.
     */
    private Map<TextView, TimerCountUtil> countUtilHashMap;

    public CartGoodsAdapter(Context context, List<JSONObject> datas, ImageView checkall_iv, TextView price_tv, TextView tv_tab_cart_num, XRefreshView xRefreshView, CartFragment cartFragment) {
        // Keeps the list reference itself, so later changes to datas followed by
        // notifyDataSetChanged show up in this adapter.
        this.context = context;
        this.carts = datas;
        this.checkall_iv = checkall_iv;
        this.price_tv = price_tv;
        this.tv_tab_cart_num = tv_tab_cart_num;
        this.xRefreshView = xRefreshView;
        this.cartFragment = cartFragment;
        // A Handler built without a looper argument binds to the current thread's looper, so the
        // adapter has to be constructed on a thread that has one, normally the main thread.
        this.handler = new Handler();
        countUtilHashMap = new HashMap<>();
    }

    /**
     * leftTime is in seconds and is counted from this call. Nothing is redrawn here, so
     * the values only show up on the next bind.
     */
    public void setGbdInfo(String gbd_tips, long leftTime) {
        // Example: leftTime 90 set at time T gives gbdEndTime T plus 90000 ms, and a header bound
        // 30 s later counts down the remaining 60000 ms.
        this.gbd_tips = gbd_tips;
        this.leftTime = leftTime;
        this.gbdEndTime = System.currentTimeMillis() + leftTime * 1000;
    }

    @Override
    public int getGroupCount() {
        // The list is read live on every call, so its size must not change without a following
        // notifyDataSetChanged.
        return carts.size();
    }

    @Override
    public int getChildrenCount(int i) {
        // Every group needs a "goods" array. optJSONArray returns null when the key is missing,
        // and length() would then throw.
        return carts.get(i).optJSONArray("goods").length();
    }

    @Override
    public Object getGroup(int i) {
        return carts.get(i);
    }

    @Override
    public Object getChild(int i, int i1) {
        return carts.get(i).optJSONArray("goods").optJSONObject(i1);
    }

    @Override
    public long getGroupId(int i) {
        // Ids are plain positions and do not follow an item once the list changes, which matches
        // hasStableIds returning false.
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Rebinds every visible row after the switch, because checkbox icons, the stepper, badges and
     * the slide menu all depend on mode.
     */
    public void updateMode(int mode) {
        this.mode = mode;
        notifyDataSetChanged();
    }

    @Override
    public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
        GroupViewHolder groupViewHolder;
        // Standard view recycling: a new header view stores a fresh holder as its tag, and a
        // reused view hands its holder back. Every field below must therefore be reset on each
        // bind.
        if (view == null) {
            groupViewHolder = new GroupViewHolder();
            view = View.inflate(context, R.layout.cart_shop_item_layout, null);
            groupViewHolder.tv_notice = (TextView) view.findViewById(R.id.tv_notice);
            groupViewHolder.top_divider = view.findViewById(R.id.top_divider);
            groupViewHolder.ll_group_fresh = (LinearLayout) view.findViewById(R.id.ll_group_fresh);
            groupViewHolder.tv_count_time = (TextView) view.findViewById(R.id.tv_count_time);
            groupViewHolder.rl_shop_title = (RelativeLayout) view.findViewById(R.id.rl_shop_title);
            groupViewHolder.cartcheck_iv = (ImageView) view.findViewById(R.id.cartcheck_iv);
            groupViewHolder.shopname_tv = (TextView) view.findViewById(R.id.shopname_tv);
            view.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) view.getTag();
        }
        /* 仓库信息 */
        final JSONObject groupObject = carts.get(i);
        String storeZone = groupObject.optString("store_zone");
        // A divider opens each run of consecutive stores that share the same store_zone. Example:
        // zones gbd, gbd, other give dividers on groups 0 and 2 only.
        if (i == 0 || !carts.get(i - 1).optString("store_zone").equals(storeZone)) {
            groupViewHolder.top_divider.setVisibility(View.VISIBLE);
        } else {
            groupViewHolder.top_divider.setVisibility(View.GONE);
        }
        // The gbd banner with tips and countdown appears only on the first store of a gbd run,
        // using the same first-of-zone test as the divider.
        if ("gbd".equals(groupObject.optString("store_zone")) && (i == 0 || !carts.get(i - 1).optString("store_zone").equals(storeZone))) {
            groupViewHolder.ll_group_fresh.setVisibility(View.VISIBLE);
            // Setting even an empty listener makes the banner clickable, so taps on it are
            // consumed by the banner instead of falling through to the group row.
            groupViewHolder.ll_group_fresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            if (TextUtils.isEmpty(gbd_tips)) {
                groupViewHolder.tv_notice.setVisibility(View.GONE);
            } else {
                groupViewHolder.tv_notice.setVisibility(View.VISIBLE);
                groupViewHolder.tv_notice.setText(gbd_tips);
            }
            // If the end time has passed, or setGbdInfo was never called so the end time is still
            // 0, the label reads as ended and no timer starts.
            if (gbdEndTime <= System.currentTimeMillis()) {
                groupViewHolder.tv_count_time.setText("已结束");
            } else {
                startTimer(groupViewHolder.tv_count_time, groupObject, i);
            }
            groupViewHolder.rl_shop_title.setBackgroundResource(R.drawable.cart_white_bg);
        } else {
            groupViewHolder.ll_group_fresh.setVisibility(View.GONE);
            // Non-gbd stores use the same first-of-zone test to pick the top13 background for the
            // first header and the plain white one for the rest of the run.
            if (i == 0 || !carts.get(i - 1).optString("store_zone").equals(storeZone)) {
                groupViewHolder.rl_shop_title.setBackgroundResource(R.drawable.cart_white_border_top13);
            } else {
                groupViewHolder.rl_shop_title.setBackgroundResource(R.drawable.cart_white_bg);
            }
        }
        groupViewHolder.shopname_tv.setText(groupObject.optString("store_name"));
        // In mode 0 only stores flagged isstate get a working tick, which follows ischeck; the
        // others are disabled and show the invalid icon. In edit mode every store can be ticked
        // and the icon follows isdelete.
        if (mode == 0) {
            if (groupObject.optBoolean("isstate")) {
                groupViewHolder.cartcheck_iv.setVisibility(View.VISIBLE);
                groupViewHolder.cartcheck_iv.setEnabled(true);
                if (groupObject.optBoolean("ischeck")) {
                    groupViewHolder.cartcheck_iv.setImageResource(R.mipmap.cart_check);
                } else {
                    groupViewHolder.cartcheck_iv.setImageResource(R.mipmap.cart_check_m);
                }
            } else {
                groupViewHolder.cartcheck_iv.setEnabled(false);
                groupViewHolder.cartcheck_iv.setImageResource(R.mipmap.shixiao);
            }
        } else {
            groupViewHolder.cartcheck_iv.setEnabled(true);
            if (groupObject.optBoolean("isdelete")) {
                groupViewHolder.cartcheck_iv.setImageResource(R.mipmap.cart_check);
            } else {
                groupViewHolder.cartcheck_iv.setImageResource(R.mipmap.cart_check_m);
            }
        }
        // The position travels in the view's tag, so the listener acts on the group the view
        // currently shows even after it was recycled for another group.
        groupViewHolder.cartcheck_iv.setTag(i);
        groupViewHolder.cartcheck_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer position = (Integer) v.getTag();
                JSONObject cart = carts.get(position);
                try {
                    // Normal mode: flip the store's ischeck and copy it as select 1 or 0 onto
                    // goods that are on sale and in stock, leaving unavailable goods untouched,
                    // then let updateData resync with the server. Example: a store with three
                    // goods, one out of stock, ticked on gives two goods select 1.
                    if (mode == 0) {
                        cart.put("ischeck", !cart.optBoolean("ischeck"));
                        boolean ischeck = cart.optBoolean("ischeck");
                        JSONArray goods = cart.optJSONArray("goods");
                        for (int k = 0; k < goods.length(); k++) {
                            JSONObject goodsObject = goods.optJSONObject(k);
                            if (goodsObject.optBoolean("state") && goodsObject.optBoolean("storage_state")) {
                                if (ischeck) {
                                    goodsObject.put("select", 1);
                                } else {
                                    goodsObject.put("select", 0);
                                }
                            }
                        }
                        updateData();
                    } else {
                        // Edit mode: the store's isdelete is pushed to all of its goods. The
                        // select-all icon is then ticked only if every store is now marked. This
                        // path stays local and only rebinds.
                        cart.put("isdelete", !cart.optBoolean("isdelete"));
                        boolean isdelete = cart.optBoolean("isdelete");
                        JSONArray goodsArr = cart.optJSONArray("goods");
                        for (int k = 0; k < goodsArr.length(); k++) {
                            goodsArr.optJSONObject(k).put("isdelete", isdelete);
                        }
                        boolean flag = true;
                        for (JSONObject cart1 : carts) {
                            if (!cart1.optBoolean("isdelete")) {
                                flag = false;
                                break;
                            }
                        }
                        if (flag) {
                            checkall_iv.setImageResource(R.mipmap.cart_check);
                        } else {
                            checkall_iv.setImageResource(R.mipmap.cart_check_m);
                        }
                        notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        return view;
    }

    /**
     * Starts a countdown on this label for the time still left until the end set by setGbdInfo.
     * All headers share the same end time.
     */
    private void startTimer(final TextView tvCountTime, final JSONObject jsonObject, final int position) {
        // The timer already attached to this label is cancelled first. Header views are recycled,
        // and without this step two countdowns could write into the same label.
        final TimerCountUtil timerCountUtil = countUtilHashMap.get(tvCountTime);
        if (timerCountUtil != null) {
            timerCountUtil.cancel();
        }
        // The duration is recomputed from gbdEndTime on each bind, so a rebind does not restart
        // the full period. Example: an end at T+90000 and a bind at T+30000 give 60000 ms.
        TimerCountUtil tempCounter = new TimerCountUtil(gbdEndTime - System.currentTimeMillis(), tvCountTime, "距结束 ");
        tempCounter.setCallback(new TimerCountUtil.ITimerCallback() {

            @Override
            public void doStop() {
                // When a countdown stops, the fragment is asked to fetch the cart again through
                // getData.
                cartFragment.getData();
            }
        });
        tempCounter.start();
        countUtilHashMap.put(tvCountTime, tempCounter);
    }

    /**
     * 取消所有计时器
     */
    public void cancelAllTimers() {
        // Besides cancelling every timer, the map is emptied, so the next bind of a gbd header
        // starts a fresh timer.
        TimerCountUtil timerCountUtil;
        for (Map.Entry<TextView, TimerCountUtil> entry : countUtilHashMap.entrySet()) {
            timerCountUtil = entry.getValue();
            if (timerCountUtil != null) {
                timerCountUtil.cancel();
            }
        }
        countUtilHashMap.clear();
    }

    @Override
    public View getChildView(int i, int i1, boolean b, View view, ViewGroup viewGroup) {
        final ChildViewHolder holder;
        // Same recycling scheme as the group rows. The holder also keeps the last TextWatcher so
        // that the next bind can detach it.
        if (view == null) {
            holder = new ChildViewHolder();
            view = View.inflate(context, R.layout.cart_goods_item_layout, null);
            holder.cartcheck_iv = (ImageView) view.findViewById(R.id.cartcheck_iv);
            holder.iv_left_top = (ImageView) view.findViewById(R.id.iv_left_top);
            holder.iv_flash_sale = (ImageView) view.findViewById(R.id.iv_flash_sale);
            holder.image_video_state = view.findViewById(R.id.image_video_state);
            holder.goods_name_tv = (TextView) view.findViewById(R.id.goods_name_tv);
            holder.goods_weight_tv = (TextView) view.findViewById(R.id.goods_weight_tv);
            holder.tv_fruit_box = (TextView) view.findViewById(R.id.tv_fruit_box);
            holder.goods_price_tv = (TextView) view.findViewById(R.id.goods_price_tv);
            holder.goods_iv = (ImageView) view.findViewById(R.id.goods_iv);
            holder.goods_delete_tv = (TextView) view.findViewById(R.id.goods_delete_tv);
            holder.et_num = view.findViewById(R.id.et_num);
            holder.add_and_minus_rl = view.findViewById(R.id.add_and_minus_rl);
            holder.add_view = view.findViewById(R.id.add_view);
            holder.minus_view = view.findViewById(R.id.minus_view);
            holder.sliddingMenuView = view.findViewById(R.id.sliddingMenuView);
            holder.goods_sellout_tv = (TextView) view.findViewById(R.id.goods_sellout_tv);
            holder.goods_sellout_iv = (ImageView) view.findViewById(R.id.goods_sellout_iv);
            holder.placeholder_view = view.findViewById(R.id.placeholder_view);
            holder.goods_original_price = (TextView) view.findViewById(R.id.goods_original_price);
            holder.goods_promotion_text = view.findViewById(R.id.goods_promotion_text);
            holder.tv_delivery_tag = view.findViewById(R.id.tv_delivery_tag);
            holder.price_one_num = view.findViewById(R.id.price_one_num);
            holder.price_two_num = view.findViewById(R.id.price_two_num);
            view.setTag(holder);
        } else {
            holder = (ChildViewHolder) view.getTag();
        }
        SliddingMenuView.bindView(holder.sliddingMenuView);
        // The row works on the live goods JSON object. Every listener below captures this object,
        // its store and the holder, so their edits land in carts directly.
        final JSONObject cart = carts.get(i);
        final JSONArray goods = cart.optJSONArray("goods");
        final JSONObject goodsObject = goods.optJSONObject(i1);
        // An is_only_dlyp of 1 adds the extra label text to the name line and shows the delivery
        // tag. Any other value leaves the label empty and hides the tag.
        int is_only_dlyp = goodsObject.optInt("is_only_dlyp");
        String deliveryText = 1 == is_only_dlyp ? "仅限自提" : "";
        UiUtil.setTagName(holder.goods_name_tv, goodsObject.optString("goods_grade"), goodsObject.optString("goods_name"), deliveryText);

        // 1、标记界面是否显示“自配送tag”
        if (is_only_dlyp == 1) {
            holder.tv_delivery_tag.setVisibility(View.VISIBLE);
        } else {
            holder.tv_delivery_tag.setVisibility(View.GONE);
        }

        // 2、标记界面是否显示“限时购tag”
        long promotionTime = goodsObject.optLong("goods_promotion_endtime");
        if (promotionTime > 0) {
            holder.goods_promotion_text.setVisibility(View.VISIBLE);
            SimpleDateFormat target = new SimpleDateFormat("MM月dd日 HH:mm");
            String time = target.format(new Date(promotionTime * 1000));
            holder.goods_promotion_text.setText(context.getString(R.string.promotion_text, time));
        } else {
            holder.goods_promotion_text.setVisibility(View.GONE);
        }
        // 3、显示规格
        String goods_number = goodsObject.optString("goods_number");
        if (TextUtils.isEmpty(goods_number)) {
            holder.goods_weight_tv.setText("");
        } else {
            holder.goods_weight_tv.setText(goods_number);
        }
        // The fruit box line needs both a positive fruit_box_id and a fruit_box object. If either
        // is missing, the line is hidden.
        int fruit_box_id = goodsObject.optInt("fruit_box_id");
        final JSONObject fruit_box = goodsObject.optJSONObject("fruit_box");
        if (fruit_box_id > 0 && fruit_box != null) {
            holder.tv_fruit_box.setVisibility(View.VISIBLE);
            holder.tv_fruit_box.setText(String.format(context.getString(R.string.cart_goods_box), fruit_box.optString("fruit_box_name"), fruit_box.optString("fruit_box_price")));
        } else {
            holder.tv_fruit_box.setVisibility(View.GONE);
        }
        // 处理“视频标志位”
        String videoSrc = goodsObject.optString("video_src");
        if (TextUtils.isEmpty(videoSrc)) {
            holder.image_video_state.setVisibility(View.GONE);
        } else {
            holder.image_video_state.setVisibility(View.VISIBLE);
        }
        // Loads the picture with Glide and shows pic_none both while it loads and if loading
        // fails.
        Glide.with(context).load(goodsObject.optString("goods_image_url")).placeholder(R.mipmap.pic_none).error(R.mipmap.pic_none).diskCacheStrategy(DiskCacheStrategy.SOURCE).centerCrop().into(holder.goods_iv);
        // The watcher still attached belongs to the previous bind and captured that row's goods
        // object. It is removed before setText, and a new watcher is added after the text is set
        // further down.
        if (holder.numWatcher != null) {
            holder.et_num.removeTextChangedListener(holder.numWatcher);
        }
        holder.et_num.setText("" + goodsObject.optString("goods_num"));
        try {
            // goods_temp_num mirrors goods_num at bind time. It then holds whatever the user types
            // until focus leaves the field.
            goodsObject.put("goods_temp_num", goodsObject.optString("goods_num"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 处理“促销优先”
        final JSONArray goods_price_arr = goodsObject.optJSONArray("goods_price_arr");
        // With two or more price entries, the "activity" entry fills the main price and first
        // count, and any other entry fills the original price and second count. Example: activity
        // 9.9 x2 and normal 12 x1 show ¥9.9/件 x2 and ¥12/件 x1.
        if (goods_price_arr != null && goods_price_arr.length() > 1) {
            holder.goods_original_price.setVisibility(View.VISIBLE);
            // Setting only anti-alias also clears a strike-through left on a recycled row, so the
            // original price in this branch is drawn without a line.
            holder.goods_original_price.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
            holder.price_two_num.setVisibility(View.VISIBLE);
            holder.price_one_num.setVisibility(View.VISIBLE);
            for (int m = 0; m < goods_price_arr.length(); m++) {
                JSONObject object = goods_price_arr.optJSONObject(m);
                if ("activity".equals(object.optString("type"))) {
                    holder.goods_price_tv.setText(String.format("¥%s/件", object.optString("price")));
                    holder.price_one_num.setText(String.format("x%s", object.optString("num")));
                } else {
                    holder.goods_original_price.setText(String.format("¥%s/件", object.optString("price")));
                    holder.price_two_num.setText(String.format("x%s", object.optString("num")));
                }
            }

        } else if (goods_price_arr != null && goods_price_arr.length() == 1) {
            JSONObject object = goods_price_arr.optJSONObject(0);
            String typeStr = object.optString("type");
            holder.price_one_num.setVisibility(View.GONE);
            holder.price_two_num.setVisibility(View.GONE);
            if ("activity".equals(typeStr)) {
                holder.goods_price_tv.setText(String.format("¥%s/件", object.optString("price")));
                if (TextUtils.isEmpty(goodsObject.optString("goods_original_price")) || "0".equals(goodsObject.optString("goods_original_price"))) {
                    holder.goods_original_price.setVisibility(View.GONE);
                } else {
                    holder.goods_original_price.setVisibility(View.VISIBLE);
                    holder.goods_original_price.setText(context.getString(R.string.rmb_how_mach, goodsObject.optString("goods_original_price")) + "/" + context.getString(R.string.piece));
                    // Like setFlags above, this replaces the whole flag set, so anti-alias is
                    // passed along with strike-through.
                    holder.goods_original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                }
            } else {
                holder.goods_price_tv.setText(String.format("¥%s/件", object.optString("price")));
                holder.goods_original_price.setVisibility(View.GONE);
            }
        }

        // Group and child positions are stored on the edit field under two view ids used as keys,
        // because keyed setTag requires a resource id.
        holder.et_num.setTag(R.id.goods_price_tv, i);
        holder.et_num.setTag(R.id.goods_weight_tv, i1);
        // 处理商品数量
        holder.et_num.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                v.dispatchWindowFocusChanged(hasFocus);
                if (!hasFocus) {
                    // optInt parses the string the watcher stored, so "5" reads as 5.
                    int goods_temp_num = goodsObject.optInt("goods_temp_num");
                    if (goods_temp_num == -1) {
                        UiUtil.showToast(context, "必须输入商品数量");
                        notifyDataSetChanged();
                        return;
                    }
                    int minnum = goodsObject.optInt("minnum");
                    int goods_storage = goodsObject.optInt("goods_storage");
                    int goods_num = goodsObject.optInt("goods_num");
                    if (goods_temp_num < minnum) {
                        UiUtil.showToast(context, "该商品至少购买" + minnum + "件");
                        holder.et_num.setText("" + goods_num);
                    } else if (goods_temp_num >= minnum && goods_temp_num <= goods_storage) {
                        // An unchanged value sends nothing.
                        if (goods_num != goods_temp_num) {
                            // Offline, the typed value is dropped, and both the field and
                            // goods_temp_num go back to goods_num.
                            if (!NetUtil.isConnect(context)) {
                                UiUtil.showToast(context, context.getString(R.string.net_disconnect));
                                UiUtil.hideLoading(context);
                                try {
                                    holder.et_num.setText("" + goodsObject.optString("goods_num"));
                                    goodsObject.put("goods_temp_num", goodsObject.optString("goods_num"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                return;
                            }
                            //有效，更新购物车
                            Map<String, String> params = new HashMap<>();
                            params.put("goods_id", "" + goodsObject.optString("goods_id"));
                            params.put("goods_num", "" + goods_temp_num);
                            params.put("if_num", "1");
                            params.put("address_id", "" + CartUtil.getAddressId(context));
                            // select lists the cart_id of every selected item that is on sale and
                            // in stock, comma-joined. The trailing comma is cut off, and an empty
                            // list is sent as "0". Example: ids 11 and 12 give "11,12".
                            StringBuilder stringBuilder = getSelectIds(carts);
                            if (stringBuilder.length() > 0) {
                                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                            }
                            if (stringBuilder.length() == 0) {
                                params.put("select", "0");
                            } else {
                                params.put("select", stringBuilder.toString());
                            }
                            //显示loading
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    UiUtil.showLoading(context);
                                }
                            });
                            // Requests that OkGo holds under this context as tag are cancelled
                            // before this one is sent.
                            OkGo.getInstance().cancelTag(context);
                            NetUtil.post(context, "app/new-cart/cart_add", params).execute(new NetStringCallback(context) {
                                @Override
                                public void onSuccess(String s, Call call, Response response, boolean b) {
                                    UiUtil.hideLoading(context);
                                    try {
                                        JSONObject object = new JSONObject(s);
                                        int code = object.optInt("code");
                                        String message = object.optString("message");
                                        if (code == 200) {
                                            // On code 200, the reply's sum, cart_count and
                                            // price_notice update the stored totals, the tab badge
                                            // and the price label before the item itself is
                                            // patched.
                                            JSONObject data = object.optJSONObject("data");
                                            String total = data.optString("sum");
                                            String notify = data.optString("price_notice");
                                            int cart_count = data.optInt("cart_count");
                                            CartUtil.saveCartSum(context, total);
                                            CartUtil.saveCartNum(context, cart_count);
                                            CartUtil.updateCurrentCartNum(context, tv_tab_cart_num);
                                            price_tv.setText("¥" + total);

                                            // The reply's cart_list is searched by goods_id, and
                                            // the first match in each store copies price, count
                                            // and price array into the local object. The break
                                            // leaves only the inner loop, so later stores are
                                            // still searched.
                                            List<JSONObject> cart = NetUtil.getJsonObjectCartGoodsList(data.getJSONArray("cart_list"));
                                            if (cart != null && cart.size() > 0) {
                                                for (JSONObject object1 : cart) {
                                                    JSONArray array = object1.optJSONArray("goods");
                                                    for (int m = 0; m < array.length(); m++) {
                                                        JSONObject good = array.optJSONObject(m);
                                                        if (good.optInt("goods_id") == goodsObject.optInt("goods_id")) {
                                                            goodsObject.put("goods_price", good.optString("goods_price"));
                                                            goodsObject.put("goods_num", good.optString("goods_num"));
                                                            goodsObject.put("goods_price_arr", good.optJSONArray("goods_price_arr"));
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                            // The labels are rewritten from the patched object,
                                            // and goods_temp_num is synced to the server's count
                                            // before the full rebind below redraws the row.
                                            holder.goods_price_tv.setText("¥" + goodsObject.optString("goods_price") + "/" + context.getString(R.string.piece));
                                            holder.et_num.setText("" + goodsObject.optString("goods_num"));
                                            goodsObject.put("goods_temp_num", goodsObject.optString("goods_num"));

                                            CartUtil.saveCartGoodsNumber(context, data);
                                            // Other screens learn of the change through the
                                            // HandleCartEvent posted on the default EventBus.
                                            EventBus.getDefault().post(new HandleCartEvent());
                                            if (!TextUtils.isEmpty(notify)) {
                                                UiUtil.showToast(context, notify);
                                            }
                                            notifyDataSetChanged();
                                        } else {
                                            // 修改失败，回退
                                            holder.et_num.setText("" + goodsObject.optString("goods_num"));
                                            goodsObject.put("goods_temp_num", goodsObject.optString("goods_num"));
                                            UiUtil.showToast(context, message);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        UiUtil.showToast(context, context.getResources().getString(R.string.net_error));
                                    }
                                }

                                @Override
                                public void onErrorWithSafe(Call call, Response response, Exception e) {
                                    // On a network error, the edit is rolled back the same way as
                                    // a refused change: the field and goods_temp_num return to
                                    // goods_num.
                                    Context activity = context;
                                    if (activity != null) {
                                        UiUtil.hideLoading(context);
                                        UiUtil.showToast(context, context.getResources().getString(R.string.net_error));
                                        holder.et_num.setText("" + goodsObject.optString("goods_num"));
                                        try {
                                            goodsObject.put("goods_temp_num", goodsObject.optString("goods_num"));
                                        } catch (JSONException e1) {
                                            e1.printStackTrace();
                                        }
                                    }
                                }
                            });
                        }
                    } else if (goods_temp_num > goods_storage) {
                        // Above stock, the price and count labels are reset from the unchanged
                        // goods object and the typed value is discarded.
                        UiUtil.showToast(context, "该商品最多购买" + goods_storage + "件");
                        holder.goods_price_tv.setText("¥" + goodsObject.optString("goods_price") + "/" + context.getString(R.string.piece));
                        holder.et_num.setText("" + goodsObject.optString("goods_num"));
                        try {
                            goodsObject.put("goods_temp_num", goodsObject.optString("goods_num"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // When the field gains focus, the cursor moves to the end of the current
                    // number.
                    holder.et_num.setSelection(holder.et_num.getText().length());
                }
            }
        });
        holder.add_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断网络是否可用
                if (!NetUtil.isConnect(context)) {
                    UiUtil.showToast(context, context.getString(R.string.net_disconnect));
                    UiUtil.hideLoading(context);
                    return;
                }
                // The plus button checks stock before any request. Example: goods_num 10 with
                // goods_storage 10 gives the maximum toast, while 9 sends goods_num 10.
                if ((goodsObject.optInt("goods_num") + 1) > goodsObject.optInt("goods_storage")) {
                    UiUtil.showToast(context, "该商品最多购买" + goodsObject.optInt("goods_storage") + "件");
                } else {
                    Map<String, String> params = new HashMap<>();
                    params.put("goods_id", "" + goodsObject.optString("goods_id"));
                    params.put("goods_num", "" + (goodsObject.optInt("goods_num") + 1));
                    params.put("if_num", "1");
                    params.put("address_id", "" + CartUtil.getAddressId(context));
                    StringBuilder stringBuilder = getSelectIds(carts);
                    if (stringBuilder.length() > 0) {
                        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                    }
                    if (stringBuilder.length() == 0) {
                        params.put("select", "0");
                    } else {
                        params.put("select", stringBuilder.toString());
                    }
                    UiUtil.showLoading(context);
                    OkGo.getInstance().cancelTag(context);
                    NetUtil.post(context, "app/new-cart/cart_add", params).execute(new NetStringCallback(context) {
                        @Override
                        public void onSuccess(String s, Call call, Response response, boolean b) {
                            UiUtil.hideLoading(context);
                            try {
                                JSONObject object = new JSONObject(s);
                                int code = object.optInt("code");
                                String message = object.optString("message");
                                if (code == 200) {
                                    JSONObject data = object.optJSONObject("data");
                                    String total = data.optString("sum");
                                    int cart_count = data.optInt("cart_count");
                                    String notify = data.optString("price_notice");
                                    CartUtil.saveCartSum(context, total);
                                    CartUtil.saveCartNum(context, cart_count);
                                    CartUtil.updateCurrentCartNum(context, tv_tab_cart_num);
                                    price_tv.setText("¥" + total);
                                    // Unlike the edit path, the new count here is the local count
                                    // plus one rather than the value in the reply. Only price and
                                    // price array are copied from the matching item, and this
                                    // inner loop has no break.
                                    goodsObject.put("goods_num", goodsObject.optInt("goods_num") + 1);
                                    holder.et_num.setText("" + goodsObject.optInt("goods_num"));
                                    JSONArray cart_list = data.optJSONArray("cart_list");
                                    List<JSONObject> cart = NetUtil.getJsonObjectCartGoodsList(cart_list);
                                    for (JSONObject object1 : cart) {
                                        JSONArray goods = object1.optJSONArray("goods");
                                        for (int m = 0; m < goods.length(); m++) {
                                            JSONObject good = goods.optJSONObject(m);
                                            if (good.optInt("goods_id") == goodsObject.optInt("goods_id")) {
                                                goodsObject.put("goods_price", good.optString("goods_price"));
                                                goodsObject.put("goods_price_arr", good.optJSONArray("goods_price_arr"));
                                            }
                                        }
                                    }
                                    holder.goods_price_tv.setText("¥" + goodsObject.optString("goods_price") + "/" + context.getString(R.string.piece));
                                    holder.et_num.setText("" + goodsObject.optString("goods_num"));
                                    goodsObject.put("goods_temp_num", goodsObject.optString("goods_num"));
                                    CartUtil.saveCartGoodsNumber(context, data);
                                    EventBus.getDefault().post(new HandleCartEvent());
                                    if (!TextUtils.isEmpty(notify)) {
                                        UiUtil.showToast(context, notify);
                                    }
                                    notifyDataSetChanged();
                                } else {
                                    // A refused increment changed nothing locally, so only the
                                    // message is shown.
                                    UiUtil.showToast(context, message);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                UiUtil.showToast(context, context.getResources().getString(R.string.net_error));
                            }
                        }

                        @Override
                        public void onErrorWithSafe(Call call, Response response, Exception e) {
                            // goods_num is only raised on success, so an error leaves the local
                            // count as it was.
                            UiUtil.hideLoading(context);
                            UiUtil.showToast(context, context.getResources().getString(R.string.net_error));
                        }
                    });
                }
            }
        });
        holder.sliddingMenuView.setSliddingMenuOpenListener(new SliddingMenuView.SliddingMenuOpenListener() {
            @Override
            public void onSlidding(int position) {
                // Whenever this row reports sliding, SliddingMenuView.closeAll is called.
                SliddingMenuView.closeAll();
            }
        });
        // The watcher writes only while the field has focus, so setText calls from binding and
        // network callbacks do not overwrite goods_temp_num. An emptied field stores -1, the value
        // the focus listener treats as missing.
        holder.numWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (holder.et_num.hasFocus()) {
                    try {
                        if (TextUtils.isEmpty(s)) {
                            goodsObject.put("goods_temp_num", -1);
                        } else {
                            goodsObject.put("goods_temp_num", s.toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // Attached after the setText above, so the bind's own text change never reaches it.
        holder.et_num.addTextChangedListener(holder.numWatcher);
        holder.minus_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断网络是否可用
                if (!NetUtil.isConnect(context)) {
                    UiUtil.showToast(context, context.getString(R.string.net_disconnect));
                    UiUtil.hideLoading(context);
                    return;
                }
                // Minus at a count of 1 opens the delete confirmation instead of sending a
                // request. This check comes before minnum, so a count of 1 leads to delete even
                // when minnum is 2. Example: count 3 with minnum 3 gives the minimum toast.
                if ((goodsObject.optInt("goods_num") - 1) == 0) {
                    delete(goodsObject);
                } else if ((goodsObject.optInt("goods_num") - 1) < goodsObject.optInt("minnum")) {
                    UiUtil.showToast(context, "该商品至少购买" + goodsObject.optInt("minnum") + "件");
                } else {
                    Map<String, String> params = new HashMap<>();
                    params.put("goods_id", "" + goodsObject.optString("goods_id"));
                    params.put("goods_num", "" + (goodsObject.optInt("goods_num") - 1));
                    params.put("if_num", "1");
                    params.put("address_id", "" + CartUtil.getAddressId(context));
                    StringBuilder stringBuilder = getSelectIds(carts);
                    if (stringBuilder.length() > 0) {
                        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                    }
                    if (stringBuilder.length() == 0) {
                        params.put("select", "0");
                    } else {
                        params.put("select", stringBuilder.toString());
                    }
                    UiUtil.showLoading(context);
                    OkGo.getInstance().cancelTag(context);
                    NetUtil.post(context, "app/new-cart/cart_add", params).execute(new NetStringCallback(context) {
                        @Override
                        public void onSuccess(String s, Call call, Response response, boolean b) {
                            UiUtil.hideLoading(context);
                            try {
                                JSONObject object = new JSONObject(s);
                                int code = object.optInt("code");
                                String message = object.optString("message");
                                if (code == 200) {
                                    JSONObject data = object.optJSONObject("data");
                                    String total = data.optString("sum");
                                    int cart_count = data.optInt("cart_count");
                                    CartUtil.saveCartSum(context, total);
                                    CartUtil.saveCartNum(context, cart_count);
                                    CartUtil.updateCurrentCartNum(context, tv_tab_cart_num);
                                    price_tv.setText("¥" + total);
                                    // As with plus, the count becomes the local value minus one,
                                    // and only the price fields come from the reply.
                                    goodsObject.put("goods_num", goodsObject.optInt("goods_num") - 1);
                                    holder.et_num.setText("" + goodsObject.optInt("goods_num"));
                                    JSONArray cart_list = data.optJSONArray("cart_list");
                                    List<JSONObject> cart = NetUtil.getJsonObjectCartGoodsList(cart_list);
                                    for (JSONObject object1 : cart) {
                                        JSONArray goods = object1.optJSONArray("goods");
                                        for (int m = 0; m < goods.length(); m++) {
                                            JSONObject good = goods.optJSONObject(m);
                                            if (good.optInt("goods_id") == goodsObject.optInt("goods_id")) {
                                                goodsObject.put("goods_price", good.optString("goods_price"));
                                                goodsObject.put("goods_price_arr", good.optJSONArray("goods_price_arr"));
                                            }
                                        }
                                    }
                                    holder.goods_price_tv.setText("¥" + goodsObject.optString("goods_price") + "/" + context.getString(R.string.piece));
                                    goodsObject.put("goods_temp_num", goodsObject.optString("goods_num"));
                                    CartUtil.saveCartGoodsNumber(context, data);
                                    EventBus.getDefault().post(new HandleCartEvent());
                                    notifyDataSetChanged();
                                } else {
                                    UiUtil.showToast(context, message);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                UiUtil.showToast(context, context.getResources().getString(R.string.net_error));
                            }
                        }

                        @Override
                        public void onErrorWithSafe(Call call, Response response, Exception e) {
                            // The count is only lowered on success, so an error leaves the row
                            // unchanged.
                            UiUtil.hideLoading(context);
                            UiUtil.showToast(context, context.getResources().getString(R.string.net_error));
                        }
                    });
                }
            }
        });
        // Mode 0: goods on sale and in stock get a working tick, the stepper and a badge. The rest
        // get a disabled invalid tick, a hidden stepper and a sell-out picture.
        if (mode == 0) {
            //状态不是下架或库存缺货
            if (goodsObject.optBoolean("state") && goodsObject.optBoolean("storage_state")) {
                holder.goods_sellout_iv.setVisibility(View.INVISIBLE);
                holder.cartcheck_iv.setEnabled(true);
                holder.cartcheck_iv.setVisibility(View.VISIBLE);
                holder.et_num.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
                if (goodsObject.optInt("select") == 1) {
                    holder.cartcheck_iv.setImageResource(R.mipmap.cart_check);
                } else {
                    holder.cartcheck_iv.setImageResource(R.mipmap.cart_check_m);
                }

                //正常状态，标记是否显示图标
                int is_presell = goodsObject.optInt("is_presell");
                int goods_promotion_type = goodsObject.optInt("goods_promotion_type");

                // Presale takes precedence over any promotion type. Types 2, 3 and 4 each pick one
                // badge, and any other value hides both badges.
                if (is_presell == 1) {
                    holder.iv_left_top.setVisibility(View.VISIBLE);
                    holder.iv_flash_sale.setVisibility(View.GONE);
                    holder.iv_left_top.setImageResource(R.mipmap.class_pre_sale);
                } else {
                    switch (goods_promotion_type) {
                        case 2://限时购
                            holder.iv_left_top.setVisibility(View.VISIBLE);
                            holder.iv_flash_sale.setVisibility(View.GONE);
                            holder.iv_left_top.setImageResource(R.mipmap.class_limited_time);
                            break;
                        case 3://限购
                            holder.iv_left_top.setVisibility(View.VISIBLE);
                            holder.iv_flash_sale.setVisibility(View.GONE);
                            holder.iv_left_top.setImageResource(R.mipmap.class_limits_num);
                            break;
                        case 4://秒杀
                            holder.iv_left_top.setVisibility(View.GONE);
                            holder.iv_flash_sale.setVisibility(View.VISIBLE);
                            holder.iv_flash_sale.setImageResource(R.mipmap.seckill_tag);
                            break;
                        default:
                            holder.iv_left_top.setVisibility(View.GONE);
                            holder.iv_flash_sale.setVisibility(View.GONE);
                            break;
                    }
                }
                holder.add_and_minus_rl.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the stepper's space, so the row layout does not
                // shift.
                holder.add_and_minus_rl.setVisibility(View.INVISIBLE);
                holder.goods_sellout_iv.setVisibility(View.VISIBLE);
                holder.iv_left_top.setVisibility(View.GONE);
                holder.iv_flash_sale.setVisibility(View.GONE);
                holder.cartcheck_iv.setEnabled(false);
                holder.cartcheck_iv.setImageResource(R.mipmap.shixiao);
                // A state of false takes the invalid picture even when storage_state is also
                // false. Only in-state goods can show the shortage picture.
                if (!goodsObject.optBoolean("state")) {
                    holder.goods_sellout_iv.setImageResource(R.mipmap.cart_invalid);
                } else if (!goodsObject.optBoolean("storage_state")) {
                    holder.goods_sellout_iv.setImageResource(R.mipmap.inventory_shortage);
                }
            }
            holder.sliddingMenuView.setCanOpen(true);
        } else {
            // Edit mode: badges and stepper are hidden and the slide menu cannot open. Every item,
            // including an unavailable one, gets an enabled tick that follows isdelete.
            holder.iv_left_top.setVisibility(View.GONE);
            holder.iv_flash_sale.setVisibility(View.GONE);
            holder.sliddingMenuView.setCanOpen(false);
            holder.add_and_minus_rl.setVisibility(View.INVISIBLE);
            if (goodsObject.optBoolean("state") && goodsObject.optBoolean("storage_state")) {
                holder.goods_sellout_iv.setVisibility(View.INVISIBLE);
            } else {
                holder.goods_sellout_iv.setVisibility(View.VISIBLE);
                if (!goodsObject.optBoolean("state")) {
                    holder.goods_sellout_iv.setImageResource(R.mipmap.cart_invalid);
                } else if (!goodsObject.optBoolean("storage_state")) {
                    holder.goods_sellout_iv.setImageResource(R.mipmap.inventory_shortage);
                }
            }
            holder.cartcheck_iv.setVisibility(View.VISIBLE);
            holder.cartcheck_iv.setEnabled(true);
            if (goodsObject.optBoolean("isdelete")) {
                holder.cartcheck_iv.setImageResource(R.mipmap.cart_check);
            } else {
                holder.cartcheck_iv.setImageResource(R.mipmap.cart_check_m);
            }
        }
        holder.cartcheck_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mode == 0) {//正常模式
                    try {
                        // Normal mode: 1 minus select flips 0 to 1 and 1 to 0. updateData then
                        // sends the new selection and reloads the cart.
                        goodsObject.put("select", 1 - goodsObject.optInt("select"));
                        updateData();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        goodsObject.put("isdelete", !goodsObject.optBoolean("isdelete"));//编辑模式
                        boolean isdeleteAll = true;  // 商店级别是不是全选
                        // The store is marked only when all of its goods are, and the loop stops
                        // at the first unmarked one. Example: goods marked true, false, true leave
                        // the store false.
                        for (int m = 0; m < goods.length(); m++) {
                            JSONObject goods1 = goods.optJSONObject(m);
                            isdeleteAll = goods1.optBoolean("isdelete");
                            if (!isdeleteAll) {
                                break;
                            }
                        }
                        cart.put("isdelete", isdeleteAll);
                        // As in the store listener, the select-all tick follows whether every
                        // store is marked.
                        boolean flag = true;
                        for (JSONObject cart1 : carts) {
                            if (!cart1.optBoolean("isdelete")) {
                                flag = false;
                                break;
                            }
                        }
                        if (flag) {
                            checkall_iv.setImageResource(R.mipmap.cart_check);
                        } else {
                            checkall_iv.setImageResource(R.mipmap.cart_check_m);
                        }
                        notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        holder.goods_delete_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The slide menu is closed first, then the same confirmation runs as for the minus
                // button at a count of 1.
                holder.sliddingMenuView.close();
                delete(goodsObject);
            }
        });
        holder.sliddingMenuView.setOnTouchListener(new View.OnTouchListener() {
            // Each row's listener keeps its own slop and last down point. Only the ACTION_UP case
            // reads them.
            float mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
            float xLast = 0;
            float yLast = 0;

            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        xLast = ev.getX();
                        yLast = ev.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        float xnow = ev.getX();
                        float ynow = ev.getY();
                        // A tap is an up event within touch slop of the down point on both axes.
                        // Example: down at 100,50 and up at 104,52 with a slop of 8 counts as a
                        // tap; a 20-pixel move does not.
                        if (Math.abs(xnow - xLast) > mTouchSlop || Math.abs(ynow - yLast) > mTouchSlop) {
                            break;
                        }
                        // Only mode 0 opens the detail screen. Because lastClickTime is shared by
                        // the whole adapter, two taps less than 500 ms apart, even on different
                        // rows, open it once, and the second up is consumed by returning true.
                        if (mode == 0) {
                            long currentTime = System.currentTimeMillis();
                            if (currentTime - lastClickTime < 500) {
                                return true;
                            }
                            lastClickTime = currentTime;
                            Intent intent = new Intent(context, GoodsDetailActivity.class);
                            intent.putExtra("goods_id", goodsObject.optInt("goods_id"));
                            intent.putExtra("goods_image_url", goodsObject.optString("goods_image_url"));
                            intent.putExtra("page", CartGoodsAdapter.class.getSimpleName());
                            UiUtil.startActivityByImageMove(context, intent, holder.goods_iv);
                        }
                    default:
                        break;
                }
                // Returning false lets the view's own touch handling run as well, including after
                // a tap opened the detail screen.
                return false;
            }
        });
        return view;
    }

    /**
     * Time of the last detail-screen launch in milliseconds, shared across all rows for the 500 ms
     * debounce.
     */
    private long lastClickTime;

    /**
     * Returns the ids with a trailing comma, which each caller strips. Unavailable goods are left
     * out even when their select is 1.
     */
    private StringBuilder getSelectIds(List<JSONObject> carts) {
        StringBuilder stringBuilder = new StringBuilder();
        for (JSONObject cart : carts) {
            JSONArray goods = cart.optJSONArray("goods");
            for (int m = 0; m < goods.length(); m++) {
                JSONObject good = goods.optJSONObject(m);
                if (good.optInt("select") == 1 && good.optBoolean("state") && good.optBoolean("storage_state")) {
                    stringBuilder.append(good.optString("cart_id") + ",");
                }
            }
        }
        return stringBuilder;
    }

    /**
     * Resyncs after a local selection change. The selected available cart_ids go out as select, or
     * "0" when there are none. On code 200 the reply is handed to the fragment through setData,
     * saved by CartUtil and announced on EventBus. Unlike cart_add, no pending request is
     * cancelled first.
     */
    private void updateData() {
        //判断网络是否可用
        if (!NetUtil.isConnect(context)) {
            UiUtil.showToast(context, context.getString(R.string.net_disconnect));
            UiUtil.hideLoading(context);
            return;
        }
        StringBuilder stringBuilder = new StringBuilder();
        StringBuilder unselect = new StringBuilder();
        for (JSONObject cart : carts) {
            JSONArray goods = cart.optJSONArray("goods");
            for (int m = 0; m < goods.length(); m++) {
                JSONObject good = goods.optJSONObject(m);
                if (good.optInt("select") == 1 && good.optBoolean("state") && good.optBoolean("storage_state")) {
                    stringBuilder.append(good.optString("cart_id") + ",");
                }
                if (good.optInt("select") == 0 && good.optBoolean("state") && good.optBoolean("storage_state")) {
                    unselect.append(good.optString("cart_id") + ",");
                }
            }
        }
        if (stringBuilder.length() > 0) {
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }
        if (unselect.length() > 0) {
            unselect.deleteCharAt(unselect.length() - 1);
        }
        Map<String, String> params = new HashMap<>();
        if (stringBuilder.length() == 0) {
            params.put("select", "0");
        } else {
            params.put("select", stringBuilder.toString());
        }
        params.put("address_id", "" + CartUtil.getAddressId(context));
        // The loading view shown here is hidden in both the success and the error callbacks.
        UiUtil.showLoading(context);
        NetUtil.get(context, "app/new-cart/cart_list", params).execute(new NetStringCallback(context) {
            @Override
            public void onSuccess(String s, Call call, Response response, boolean b) {
                UiUtil.hideLoading(context);
                try {
                    JSONObject object = new JSONObject(s);
                    int code = object.optInt("code");
                    String message = object.optString("message");
                    if (code == 200) {
                        final JSONObject data = object.optJSONObject("data");
                        cartFragment.setData(data);
                        CartUtil.saveCartGoodsNumber(context, data);
                        EventBus.getDefault().post(new HandleCartEvent());
                    } else {
                        UiUtil.showToast(context, message);
                    }
                } catch (Exception e) {
                    UiUtil.showToast(context, context.getResources().getString(R.string.net_error));
                }
            }

            @Override
            public void onErrorWithSafe(Call call, Response response, Exception e) {
                UiUtil.showToast(context, context.getResources().getString(R.string.net_error));
                UiUtil.hideLoading(context);
            }
        });
    }

    /**
     * Asks for confirmation before removing one item. The network check runs before the dialog
     * opens, so the dialog never appears offline.
     */
    private void delete(final JSONObject goodsObject) {
        //判断网络是否可用
        if (!NetUtil.isConnect(context)) {
            UiUtil.showToast(context, context.getString(R.string.net_disconnect));
            UiUtil.hideLoading(context);
            return;
        }
        // The listeners are matched to these titles by index: index 0 cancels and does nothing,
        // and index 1 posts cart_del with the item's cart_id and address.
        String[] mTitles = new String[]{"取消", "确认"};
        View.OnClickListener[] listeners = new View.OnClickListener[]{new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, String> params = new HashMap<>();
                params.put("cart_id", "" + goodsObject.optString("cart_id"));
                params.put("address_id", "" + CartUtil.getAddressId(context));
                UiUtil.showLoading(context);
                NetUtil.post(context, "app/new-cart/cart_del", params).execute(new NetStringCallback(context) {
                    @Override
                    public void onSuccess(String s, Call call, Response response, boolean b) {
                        UiUtil.hideLoading(context);
                        try {
                            JSONObject object = new JSONObject(s);
                            int code = object.optInt("code");
                            String message = object.optString("message");
                            // carts is not edited here. The reply is handed to setData and saved
                            // both as the goods list and as the goods number, and the event tells
                            // other screens.
                            if (code == 200) {
                                JSONObject data = object.optJSONObject("data");
                                cartFragment.setData(data);
                                CartUtil.saveCartGoodsList(context, data);
                                CartUtil.saveCartGoodsNumber(context, data);
                                EventBus.getDefault().post(new HandleCartEvent());
                            } else {
                                UiUtil.showToast(context, message);
                            }
                        } catch (Exception e) {
                            UiUtil.showToast(context, context.getResources().getString(R.string.net_error));
                        }
                    }

                    @Override
                    public void onErrorWithSafe(Call call, Response response, Exception e) {
                        UiUtil.showToast(context, context.getResources().getString(R.string.net_error));
                        UiUtil.hideLoading(context);
                    }
                });
            }
        }};
        UiUtil.showButtonMessage(context, "提示", "您确定要删除该商品吗？", null, mTitles, listeners);
    }

    /**
     * Caches a store header's subviews on the recycled view's tag.
     */
    class GroupViewHolder {
        ImageView cartcheck_iv;
        TextView shopname_tv;
        RelativeLayout rl_shop_title;
        TextView tv_notice;
        TextView tv_count_time;
        LinearLayout ll_group_fresh;
        private View top_divider;
    }

    /**
     * Caches a goods row's subviews plus its current TextWatcher, kept so the next bind of the
     * recycled view can remove it.
     */
    class ChildViewHolder {
        public View placeholder_view;
        ImageView cartcheck_iv;
        ImageView iv_left_top, image_video_state, iv_flash_sale;
        TextView goods_weight_tv, tv_fruit_box;
        TextView goods_price_tv;
        TextView goods_name_tv;
        ImageView goods_iv;
        TextView goods_delete_tv;
        EditText et_num;
        TextWatcher numWatcher;
        RelativeLayout add_and_minus_rl;
        View add_view, minus_view;
        TextView goods_sellout_tv;
        ImageView goods_sellout_iv;
        SliddingMenuView sliddingMenuView;
        TextView goods_original_price, goods_promotion_text, tv_delivery_tag;
        TextView price_one_num, price_two_num;
    }

    public void setShowBottom(boolean showBottom) {
        isShowBottom = showBottom;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child rows take clicks through the list.
        return true;
    }

}
