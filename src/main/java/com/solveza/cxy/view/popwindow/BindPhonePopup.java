/*
 * Shows a centred popup where the user binds a mobile number, and routes taps on three views
 * through onClick to close, request a verification code or bind. On opening it scales itself in
 * and sets up three layered WaveViews. sendCode posts the number, and only after a 200 reply does
 * it disable the send label and count down on mHandler. bindPhone needs both fields filled before
 * it posts them. On a 200 reply it writes the returned member data to the "login" preferences,
 * refreshes the cart flag, dismisses, may show a red-packet image popup and posts a BindPhoneEvent
 * on EventBus.
 */
package com.solveza.cxy.view.popwindow;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solveza.cxy.R;
import com.solveza.cxy.activity.MyRedPackageActivity;
import com.solveza.cxy.event.BindPhoneEvent;
import com.solveza.cxy.util.CartUtil;
import com.solveza.cxy.util.DisplayUtil;
import com.solveza.cxy.util.UiUtil;
import com.solveza.cxy.util.netutil.NetStringCallback;
import com.solveza.cxy.util.netutil.NetUtil;
import com.solveza.cxy.view.WaveView;
import com.solveza.cxy.view.xpopup.XPopup;
import com.solveza.cxy.view.xpopup.core.CenterPopupView;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class BindPhonePopup extends CenterPopupView implements View.OnClickListener {
    private View rl_bind;
    /**
     * These are three wave layers drawn over each other, which initWaveView tells apart by
     * starting epoch, deltaX and alpha.
     */
    private WaveView wv_one;
    private WaveView wv_two;
    private WaveView wv_three;
    private View tv_bind;
    private ImageView iv_close;
    private TextView sendverificationcode_tv;
    private EditText phonenumber_et;
    private EditText verificationcode_et;

    /**
     * Keeps the context for showRegisterRedPacket and creates the Handler for the resend
     * countdown. A no-argument Handler binds to the calling thread's Looper, so the popup must be
     * built on a thread that has one.
     */
    public BindPhonePopup(Context context) {
        super(context);
        mContext = context;
        mHandler = new Handler();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.bind_phone;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        rl_bind= findViewById(R.id.rl_bind);
        tv_bind= findViewById(R.id.tv_bind);
        wv_one = (WaveView) findViewById(R.id.wv_one);
        wv_two = (WaveView) findViewById(R.id.wv_two);
        wv_three = (WaveView) findViewById(R.id.wv_three);
        sendverificationcode_tv = (TextView)findViewById(R.id.sendverificationcode_tv);
        phonenumber_et = (EditText) findViewById(R.id.phonenumber_et);
        verificationcode_et = (EditText) findViewById(R.id.verificationcode_et);
        iv_close=findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this);
        tv_bind.setOnClickListener(this);
        sendverificationcode_tv.setOnClickListener(this);
        // Must run after the lookups above, because it uses rl_bind and all three wave views.
        initWaveView();
    }
    private void initWaveView() {
        // Scales from half size to full size about the view's own centre over 300 ms, and the
        // overshoot interpolator lets it pass full size briefly before settling.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.5f, 1f, 0.5f, 1f, Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(300);
        OvershootInterpolator overshootInterpolator = new OvershootInterpolator();
        scaleAnimation.setInterpolator(overshootInterpolator);
        rl_bind.startAnimation(scaleAnimation);

        // wave_max becomes each wave's maximum top/bottom value, while wave_width only sets the
        // starting epochs of the first two waves.
        int wave_max = DisplayUtil.dip2px(getContext(), 8);
        int wave_width = DisplayUtil.dip2px(getContext(), 300);

        // Epochs of half, a third and none of wave_width, with deltaX of 8, 4 and 3, keep the
        // layers out of step. For example, a wave_width of 900 px gives epochs of 450, 300 and 0.
        wv_one.setEpoch(wave_width/2);
        wv_one.setDeltaX(8);
        wv_one.setDeltaY(0);
        wv_one.setMaxTopAndBottom(wave_max);
        // All three waves are opaque white, so only the alpha values of 0.3, 0.55 and 0.95 make
        // them look different.
        wv_one.setWaveColor(0xffffffff);
        wv_one.setAlpha(0.3f);

        wv_two.setEpoch(wave_width/3);
        wv_two.setDeltaX(4);
        wv_two.setDeltaY(0);
        wv_two.setMaxTopAndBottom(wave_max);
        wv_two.setWaveColor(0xffffffff);
        wv_two.setAlpha(0.55f);

        wv_three.setEpoch(0);
        wv_three.setDeltaX(3);
        wv_three.setDeltaY(0);
        wv_three.setMaxTopAndBottom(wave_max);
        wv_three.setWaveColor(0xffffffff);
        wv_three.setAlpha(0.95f);
    }
    @Override
    public void onClick(View v) {
        // Only the three views that onCreate gave this listener can reach this switch.
        switch (v.getId()){
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.tv_bind:
                bindPhone();
                break;
            case R.id.sendverificationcode_tv:
                sendCode();
                break;
        }
    }
    private void sendCode() {
        // An empty field only shows a toast. The number is sent as typed, without the trim that
        // bindPhone applies.
        if (!TextUtils.isEmpty(phonenumber_et.getText())) {
            Map<String, String> params = new HashMap<>();
            params.put("mobile", phonenumber_et.getText().toString());
            // The loading indicator is hidden again in both onSuccess and onErrorWithSafe.
            UiUtil.showLoading(getContext());
            NetUtil.post(getContext(), "app/memberset/send_mobile_bind_code", params)
                    .execute(new NetStringCallback(getContext()) {
                        @Override
                        public void onSuccess(String responseString, Call call, Response response, boolean fromCache) {
                            UiUtil.hideLoading(getContext());
                            try {
                                JSONObject jsonObject = new JSONObject(responseString);
                                int code = jsonObject.optInt("code");
                                // getString, unlike optString, throws JSONException when "message"
                                // is missing, so such a reply lands in the catch and shows the
                                // network error toast.
                                String message = jsonObject.getString("message");
                                // Any other status shows the server message and leaves the send
                                // label enabled, so the user can retry at once.
                                if (code != 200) {
                                    UiUtil.showToast(getContext(), message);
                                    return;
                                }
                                // A one-element array lets the anonymous Runnable change a
                                // captured final value. The button is locked only after the
                                // server accepts the request.
                                final int[] time = {60};
                                sendverificationcode_tv.setEnabled(false);
                                sendverificationcode_tv.setTextColor(Color.parseColor("#bababa"));
                                sendverificationcode_tv.setText(time[0] + "秒后重发");
                                // Countdown once per second until the code can be sent again
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // time[0] runs from 60 down to 0. The first tick, after
                                        // one second, shows 59, and the tick after the one that
                                        // shows 0 restores the label, so the label comes back
                                        // about 61 seconds after the reply.
                                        if (time[0] == 0) {
                                            mHandler.removeCallbacks(this);
                                            sendverificationcode_tv.setText("重新发送");
                                            sendverificationcode_tv.setEnabled(true);
                                            sendverificationcode_tv.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                                        } else {
                                            time[0]--;
                                            sendverificationcode_tv.setText(time[0] + "秒后重发");
                                            mHandler.postDelayed(this, 1000);
                                        }
                                    }
                                }, 1000);

                                if (code == 200) {
                                    UiUtil.showToast(getContext(), "发送验证码成功");
                                } else {
                                    UiUtil.showToast(getContext(), message);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                UiUtil.showToast(getContext(), getContext().getString(R.string.net_error));
                            }
                        }

                        @Override
                        public void onErrorWithSafe(Call call, Response response, Exception e) {
                            UiUtil.hideLoading(getContext());
                            UiUtil.showToast(getContext(), getContext().getString(R.string.net_error));
                        }
                    });
        } else {
            UiUtil.showToast(getContext(), "请输入手机号");
        }
    }
    private void bindPhone() {
        // Both values are trimmed, so input made only of spaces counts as empty and is rejected
        // below.
        final String code = verificationcode_et.getText().toString().trim();
        final String mobile = phonenumber_et.getText().toString().trim();

        if (TextUtils.isEmpty(mobile)){
            UiUtil.showToast(getContext(),"请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            UiUtil.showToast(getContext(), "请输入验证码");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("code", code);
        params.put("mobile", mobile);

        UiUtil.showLoading(getContext());
        NetUtil.post(getContext(), "app/memberset/bind_mobile", params)
                .execute(new NetStringCallback(getContext()) {
                    @Override
                    public void onSuccess(String responseString, Call call, Response response, boolean fromCache) {
                        UiUtil.hideLoading(getContext());
                        try {
                            JSONObject jsonObject = new JSONObject(responseString);
                            // This local code hides the captured verification code and holds the
                            // server status instead.
                            int code = jsonObject.optInt("code");
                            // optString does not throw when "message" is missing, unlike the
                            // getString in sendCode.
                            String message = jsonObject.optString("message");
                            if (code != 200) {
                                UiUtil.showToast(getContext(), message);
                                return;
                            }

                            // Each key written below overwrites the matching entry in the "login"
                            // preferences, including the session.
                            JSONObject dataObject = jsonObject.optJSONObject("data");
                            SharedPreferences sp =
                                    getContext().getSharedPreferences("login", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();
                            String memberName = dataObject.optString("member_name");
                            String memberAvatar = dataObject.optString("member_avatar", "");
                            String memberMobile = dataObject.optString("member_mobile");
                            String session = dataObject.optString("session");
                            int isHj = dataObject.optInt("member_isHj");
                            String memberType = dataObject.optString("member_type");
                            String memberMobileBind = dataObject.optString("member_mobile_bind");
                            JSONObject jsonObjectRedPacket = dataObject.optJSONObject("redpacket");
                            editor.putString("member_name", memberName);
                            // The avatar is stored only when it starts with "http", so any other
                            // value keeps the avatar saved before.
                            if (memberAvatar.startsWith("http")) {
                                editor.putString("member_avatar", memberAvatar);
                            }
                            editor.putInt("member_isHj", isHj);
                            editor.putString("member_mobile", memberMobile);
                            editor.putString("member_mobile_bind", memberMobileBind);
                            editor.putString("session", session);
                            // is_store is rewritten on every bind: it is true only for member_type
                            // "b", so an earlier true is cleared otherwise.
                            if (TextUtils.equals(memberType, "b")) {
                                editor.putBoolean("is_store", true);
                            } else {
                                editor.putBoolean("is_store", false);
                            }
                            // apply writes to disk in the background, but later reads from the
                            // same preferences already see the new values.
                            editor.apply();
                            CartUtil.saveCartRefresh(getContext(), true);
                            UiUtil.showToast(getContext(), "绑定新手机号成功");
                            // This popup is dismissed before the red-packet popup appears, and the
                            // red-packet popup is built on mContext rather than inside this view.
                            dismiss();
                            final String[] url = {null};
                            // Without a "redpacket" object no image popup appears, and
                            // showRegisterRedPacket ignores an empty "image" value.
                            if (jsonObjectRedPacket != null) {
                                url[0] = jsonObjectRedPacket.optString("image");
                                showRegisterRedPacket(url[0]);
                            }
                            // The event is posted only after the preferences have been updated, so
                            // subscribers can read the new session and number.
                            EventBus.getDefault().post(new BindPhoneEvent());
                            UiUtil.hideSoftInput(getContext(),verificationcode_et);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            UiUtil.showToast(getContext(), getContext().getString(R.string.net_error));
                        }
                    }

                    @Override
                    public void onErrorWithSafe(Call call, Response response, Exception e) {
                        UiUtil.hideLoading(getContext());
                        UiUtil.showToast(getContext(), getContext().getString(R.string.net_error));
                    }
                });
    }
    /**
     * mContext starts MyRedPackageActivity and hosts the image popup, and mHandler carries the
     * resend countdown callbacks.
     */
    private Context mContext;
    private Handler mHandler;
    private void showRegisterRedPacket(final String url) {
        // Tapping the image opens MyRedPackageActivity, then dismisses this popup, and
        // CommonImgPopup then dismisses itself.
        if (!TextUtils.isEmpty(url)) {
            CommonImgPopup commonImgPopup = new CommonImgPopup(mContext, url);
            commonImgPopup.setImgClickListener(new CommonImgPopup.ImgClickListener() {
                @Override
                public void onClick() {
                    Intent intent = new Intent(mContext, MyRedPackageActivity.class);
                    mContext.startActivity(intent);
                    BindPhonePopup.this.dismiss();
                }
            });
            // A touch outside the image popup closes it.
            XPopup.get(mContext).asCustom(commonImgPopup).dismissOnTouchOutside(true).show();
        }
    }
}
