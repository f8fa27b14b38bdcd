/*
 * Runs a two-step phone registration screen. The first panel takes a phone number, shown with
 * spaces as "xxx xxxx xxxx". The second panel takes a four-digit SMS code, one digit per field.
 * Tapping next requests a code from the server and, on success, slides from child 0 to child 1 of
 * register_rl. The last digit sends the code for checking, and confirm posts the phone and code to
 * the register endpoint. currentIndex is shared by the back button, the hardware back key, the
 * keyboard scroll logic and both slide animations. A successful registration saves the returned
 * member fields to the "login" preferences, posts EventBus events and opens MainActivity.
 */
package com.solveza.cxy.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solveza.cxy.R;
import com.solveza.cxy.event.FinishEvent;
import com.solveza.cxy.event.LoginEvent;
import com.solveza.cxy.event.RegisterPacketEvent;
import com.solveza.cxy.util.CartUtil;
import com.solveza.cxy.util.DisplayUtil;
import com.solveza.cxy.util.UiUtil;
import com.solveza.cxy.util.netutil.NetStringCallback;
import com.solveza.cxy.util.netutil.NetUtil;
import com.gyf.immersionbar.ImmersionBar;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity {

	private RelativeLayout rl_login, send_code_rl, register_rl, kefu_phone_rl;
	private EditText first_code_et, second_code_et, third_code_et, forth_code_et, phone_et;
	private ImageView back_iv, del_iv;
	private TextView confirm_tv, send_code_tv, xieyi_tv, second_tip_tv;
	private LinearLayout next_ll;
	/**
	 * currentIndex is the index of the visible child of register_rl: 0 is the phone panel, 1 the
	 * code panel. It changes only when a slide animation ends, so for 300 ms it still names the
	 * old panel. time holds the seconds left in the resend countdown.
	 */
	private int currentIndex, time;
	private View send_code_underline_view, title_bg_view, title_bg_view1;
	/**
	 * Built once on the first successful code request and reused by every later countdown.
	 */
	private Runnable timeRunnable;
	private ScrollView scrollView;
	/**
	 * Full display height in pixels, read once and used by the keyboard scroll calculation at the
	 * end of initView.
	 */
	private int screenHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		ImmersionBar.with(this)
				.navigationBarColor(R.color.nav_bar_login_bg)
				.init();
		initView();
	}

	private void initView() {
		next_ll = findViewById(R.id.next_ll);
		rl_login = findViewById(R.id.rl_login);
		send_code_rl = findViewById(R.id.send_code_rl);
		kefu_phone_rl = findViewById(R.id.kefu_phone_rl);
		del_iv = findViewById(R.id.del_iv);
		back_iv = findViewById(R.id.back_iv);
		confirm_tv = findViewById(R.id.confirm_tv);
		send_code_tv = findViewById(R.id.send_code_tv);
		xieyi_tv = findViewById(R.id.xieyi_tv);
		second_tip_tv = findViewById(R.id.second_tip_tv);
		first_code_et = findViewById(R.id.first_code_et);
		second_code_et = findViewById(R.id.second_code_et);
		third_code_et = findViewById(R.id.third_code_et);
		forth_code_et = findViewById(R.id.fourth_code_et);
		phone_et = findViewById(R.id.phone_et);
		register_rl = findViewById(R.id.register_rl);

		// Both top margins are set to the status bar height so the panel container and the back
		// button start below the status bar.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) register_rl.getLayoutParams();
		params.topMargin = ImmersionBar.getStatusBarHeight(this);
		RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) back_iv.getLayoutParams();
		params1.topMargin = ImmersionBar.getStatusBarHeight(this);
		send_code_underline_view = findViewById(R.id.send_code_underline_view);
		scrollView = findViewById(R.id.scrollView);
		title_bg_view = findViewById(R.id.title_bg_view);
		title_bg_view1 = findViewById(R.id.title_bg_view1);

		// The underline under the resend text stays hidden until a countdown reaches zero, and the
		// countdown Runnable shows it again.
		send_code_underline_view.setVisibility(View.GONE);
		String xieyi = getString(R.string.xieyi);
		SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(xieyi);
		// The underline starts just after the first "《" and stops one character before the end, so
		// a trailing closing bracket is left plain. If there is no "《", indexOf returns -1, the
		// start becomes 0, and everything but the last character is underlined.
		spannableStringBuilder.setSpan(new UnderlineSpan(), xieyi.indexOf("《")+1, xieyi.length()-1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		xieyi_tv.setText(spannableStringBuilder);

		confirm_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				register();
			}
		});

		back_iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// On the phone panel this leaves the screen; on the code panel it slides back to
				// the phone panel. onKeyDown does the same for the hardware key.
				if (currentIndex == 0) {
					finish();
				} else {
					translateRight();
				}
			}
		});

		kefu_phone_rl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UiUtil.hideSoftInput(mContext, v);
				// Button labels and listeners are paired by index. The first button's listener
				// does nothing; only the second one dials.
				String[] texts = new String[]{"取消", "确认"};
				View.OnClickListener[] listeners = new View.OnClickListener[]{new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}, new OnClickListener() {
					@Override
					public void onClick(View v) {
						// ACTION_DIAL only opens the dialer with the number filled in. If the
						// device has no app that handles it, startActivity throws and the toast is
						// shown instead.
						try {
							Intent intent = new Intent(Intent.ACTION_DIAL);
							Uri data = Uri.parse("tel:400-555-0100");
							intent.setData(data);
							startActivity(intent);
						} catch (Exception e) {
							UiUtil.showToast(mContext, "您的设备没有拨打电话的功能");
						}
					}
				}};
				UiUtil.showButtonMessage(mContext, "提示", "是否拨打400-555-0100?", null, new int[]{1, 1}, texts, listeners);
			}
		});
		next_ll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The alpha doubles as an enabled flag: afterTextChanged sets it to 1f only once
				// the formatted number reaches 13 characters. sendCode(false) asks the server for
				// a code and slides to the code panel on success. The four fields are cleared so
				// each new code starts empty.
				if (next_ll.getAlpha() == 1f) {
					UiUtil.hideSoftInput(mContext, v);
					sendCode(false);
					first_code_et.setText("");
					second_code_et.setText("");
					third_code_et.setText("");
					forth_code_et.setText("");
				}
			}
		});

		phone_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Rebuilds the text with a space after the 3rd and 7th digits. Spaces typed
				// anywhere except positions 3 and 8 are dropped, and a space is inserted before
				// the 4th and 9th kept characters. For example, typing the fourth digit of "1381"
				// gives "138 1": start is 3 and before is 0, and sb[3] is a space, so the cursor
				// moves to 3+1+1 = 5, the end. setText calls this watcher again, but on that pass
				// sb equals s, so the equality check ends the recursion.
				if (s!=null && s.length()!=0) {
					StringBuilder sb = new StringBuilder();
					for (int i=0; i<s.length(); i++) {
						if (i != 3 && i != 8 && s.charAt(i) == ' ') {
							continue;
						} else {
							sb.append(s.charAt(i));
							if (sb.length() == 4 || sb.length() == 9) {
								if (sb.charAt(sb.length() - 1) == ' ') {
									continue;
								} else {
									sb.insert(sb.length() - 1, ' ');
								}
							}
						}
					}
					if (!sb.toString().equals(s.toString())) {
						// The cursor goes one past the edited position. It skips forward over a
						// newly inserted space, or steps back before it when a character was
						// deleted (before == 1).
						int index = start + 1;
						if (sb.charAt(start) == ' ') {
							if (before == 0) {
								index++;
							} else {
								index--;
							}
						} else {
							if (before == 1) {
								index--;
							}
						}
						phone_et.setText(sb.toString());
						phone_et.setSelection(index);
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Thirteen characters means 11 digits plus the two separator spaces.
				if (s.length() < 13) {
					next_ll.setAlpha(0.5f);
				} else {
					next_ll.setAlpha(1f);
				}				
			}
		});
		
		// Opens the login screen and finishes this one, so back does not return here.
		rl_login.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, LoginActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
		xieyi_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showUserAgreement();
			}
		});
		
		del_iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				phone_et.setText("");
			}
		});
		
		send_code_rl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// true marks a resend from the code panel: the countdown restarts but no slide
				// happens.
				sendCode(true);
			}
		});
		
		// Each code field passes focus to the next one once it holds a character. Clearing with
		// setText("") does not move focus, because of the empty check.
		first_code_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				if (!TextUtils.isEmpty(s)) {
					second_code_et.requestFocus();
				}
			}
		});
		
		second_code_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				if (!TextUtils.isEmpty(s)) {
					third_code_et.requestFocus();
				}
			}
		});
		
		third_code_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				if (!TextUtils.isEmpty(s)) {
					forth_code_et.requestFocus();
				}
			}
		});
		
		forth_code_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				if (!TextUtils.isEmpty(s)) {
					// The fourth digit completes the code, so it is sent for checking at once.
					checkCode();
				}
			}
		});

		// These focus rules keep entry in order. A field that gains focus while the field before
		// it is empty sends focus back to that field. A field that gains focus while it already
		// holds a digit passes focus forward.
		first_code_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus && !TextUtils.isEmpty(first_code_et.getText().toString().trim())) {
					second_code_et.requestFocus();
				}
			}
		});
		second_code_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus && TextUtils.isEmpty(first_code_et.getText().toString().trim())) {
					first_code_et.requestFocus();
				} else if (hasFocus && !TextUtils.isEmpty(second_code_et.getText().toString().trim())) {
					third_code_et.requestFocus();
				}
			}
		});
		third_code_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus && TextUtils.isEmpty(second_code_et.getText().toString().trim())) {
					second_code_et.requestFocus();
				} else if (hasFocus && !TextUtils.isEmpty(third_code_et.getText().toString().trim())) {
					forth_code_et.requestFocus();
				}

			}
		});
		forth_code_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus && TextUtils.isEmpty(third_code_et.getText().toString().trim())) {
					third_code_et.requestFocus();
				}
			}
		});

		// Delete in the second, third or fourth field clears all four fields and returns to the
		// first. Returning false lets the EditText still handle the key. The listener fires on
		// both key down and key up, which just clears the empty fields again.
		forth_code_et.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_DEL) {
					forth_code_et.setText("");
					third_code_et.setText("");
					second_code_et.setText("");
					first_code_et.setText("");
					first_code_et.requestFocus();
				}
				return false;
			}
		});

		second_code_et.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_DEL) {
					forth_code_et.setText("");
					third_code_et.setText("");
					second_code_et.setText("");
					first_code_et.setText("");
					first_code_et.requestFocus();
				}
				return false;
			}
		});

		third_code_et.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_DEL) {
					forth_code_et.setText("");
					third_code_et.setText("");
					second_code_et.setText("");
					first_code_et.setText("");
					first_code_et.requestFocus();
				}
				return false;
			}
		});

		// Estimates the keyboard height as the decor view height minus the visible window frame,
		// and acts only on the phone panel.
		screenHeight = getResources().getDisplayMetrics().heightPixels;
		final View decorView = getWindow().getDecorView();
		ViewTreeObserver viewTreeObserver = decorView.getViewTreeObserver();
		viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			// Starts at -1 so the first layout pass always counts as a change.
			int previousKeyboardHeight = -1;

			@Override
			public void onGlobalLayout() {
				if (currentIndex == 0) {
					Rect rect = new Rect();
					decorView.getWindowVisibleDisplayFrame(rect);
					int displayHeight = rect.bottom - rect.top;
					int height = decorView.getHeight();
					int keyboardHeight = height - displayHeight;
					if (previousKeyboardHeight != keyboardHeight) {
						// A visible frame above 80% of the decor height is taken to mean the
						// keyboard is hidden. For example, with a decor height of 2000 and a
						// visible height of 1200, the ratio is 0.6, so the keyboard counts as
						// shown and keyboardHeight is 800.
						boolean hide = (double) displayHeight / height > 0.8;
						if(hide) {
							title_bg_view.setAlpha(0f);
							title_bg_view1.setAlpha(0f);
						} else {
							title_bg_view.setAlpha(0.8f);
							title_bg_view1.setAlpha(0f);
							int[] location = new int[2];
							next_ll.getLocationOnScreen(location);
							// The scroll position that puts next_ll's bottom 10 dp above the
							// keyboard. For example, with screenHeight 2000, keyboard 800, 10 dp =
							// 30 px and a button height of 150, the target top is 1020; if
							// next_ll's top is at 1300, y is 280.
							int y = location[1] - (screenHeight - keyboardHeight - DisplayUtil.dip2px(mContext, 10) - next_ll.getMeasuredHeight());
							scrollView.smoothScrollTo(0, y);
						}
					}
					previousKeyboardHeight = keyboardHeight;
				}
			}
		});
	}
	
	private void register() {
		if (NetUtil.isConnect(mContext)) {
			// Disabled to block a second submission while the request runs; both callbacks enable
			// it again.
			confirm_tv.setEnabled(false);
			String code = first_code_et.getText().toString() + second_code_et.getText().toString()
					+ third_code_et.getText().toString() + forth_code_et.getText().toString();
			Map<String, String> registerParams = new HashMap<String, String>();
			// The display spaces are stripped, so the server gets 11 bare digits.
			registerParams.put("phone", phone_et.getText().toString().replaceAll(" ", ""));
			registerParams.put("captcha", code);
			UiUtil.showLoading(mContext);
			NetUtil.post(mContext, "app/member/open_register", registerParams)
				.execute(new NetStringCallback(mContext) {
					@Override
					public void onSuccess(String s, Call call, Response response, boolean isCache) {
						confirm_tv.setEnabled(true);
						UiUtil.hideLoading(mContext);
						try {
							JSONObject jsonObject = new JSONObject(s);
							int code = jsonObject.optInt("code");
							// getString throws if "message" is missing, so such a response goes to
							// the catch and nothing more happens, even with code 200.
							String message = jsonObject.getString("message");
							if (code == 200) {
								JSONObject dataObject = jsonObject.optJSONObject("data");
								SharedPreferences.Editor editor = getSharedPreferences("login", Context.MODE_PRIVATE).edit();
								String memberName = dataObject.optString("member_name");
								String memberAvatar = dataObject.optString("member_avatar", "");
								String phone = dataObject.optString("member_mobile");
								String sessionId = dataObject.optString("session");
								int isHj = dataObject.optInt("member_isHj");
								int vipGroup = dataObject.optInt("vip_group");
								int vipLevel = dataObject.optInt("vip_level");
								String type = dataObject.optString("member_type");
								String bindPhone = dataObject.optString("member_mobile_bind");
								JSONObject redpacketJsonObj = dataObject.optJSONObject("redpacket");
								editor.putString("member_name", memberName);
								// The avatar is stored only when it starts with "http"; otherwise
								// any stored avatar value is left as it was.
								if (memberAvatar.startsWith("http")) {
									editor.putString("member_avatar", memberAvatar);
								}
								editor.putString("member_mobile", phone);
								editor.putString("member_mobile_bind", bindPhone);
								editor.putInt("member_isHj", isHj);
								editor.putInt("vip_group", vipGroup);
								editor.putInt("vip_level", vipLevel);
								editor.putString("session", sessionId);
								// member_type "b" is the only value that sets is_store to true.
								if (TextUtils.equals(type, "b")) {
									editor.putBoolean("is_store", true);
								} else {
									editor.putBoolean("is_store", false);
								}
								editor.apply();
								CartUtil.saveCartRefresh(mContext, true);
								// FinishEvent, then LoginEvent with the name and session read back
								// through CartUtil. A RegisterPacketEvent follows only when the
								// response has a "redpacket" object.
								EventBus.getDefault().post(new FinishEvent());
								EventBus.getDefault().post(new LoginEvent(CartUtil.getMemberName(mContext), "", CartUtil.getSessionId(mContext)));
								UiUtil.showToast(mContext, "注册成功");

								if (redpacketJsonObj != null) {
									String image = redpacketJsonObj.optString("image");
									EventBus.getDefault().post(new RegisterPacketEvent(image));
								}
								
								back_iv.setVisibility(View.GONE);
								// 跳入首页
								Intent intent = new Intent(mContext, MainActivity.class);
								// Tab 0 is passed to MainActivity, then this screen finishes.
								intent.putExtra("tab", 0);
								startActivity(intent);
								finish();
							} else {
								UiUtil.showToast(mContext, message);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onErrorWithSafe(Call call, Response response, Exception e) {
						confirm_tv.setEnabled(true);
						UiUtil.hideLoading(mContext);
						UiUtil.showToast(mContext, getString(R.string.net_error));
					}
				});
		} else {
			UiUtil.showToast(mContext, getString(R.string.net_disconnect));
		}
	}
	
	private void showUserAgreement() {
		Intent intent = new Intent(RegisterActivity.this, WebActivity.class);
        intent.putExtra("url", "https://m.shop.example/sign_agreement.html");
        startActivity(intent);
	}

	/**
	 * newCode is false for the first request from the phone panel, which slides to the code panel
	 * on success. It is true for a resend, which only restarts the countdown.
	 */
	private void sendCode(final boolean newCode) {
		Map<String, String> sendCodeParms = new HashMap<String, String>();
		sendCodeParms.put("phone", phone_et.getText().toString().replace(" ", ""));
		UiUtil.showLoading(mContext);
		NetUtil.get(mContext, "app/member/sms_code", sendCodeParms)
			.execute(new NetStringCallback(mContext) {
				@Override
				public void onSuccess(String s, Call call, Response response, boolean isCache) {
					UiUtil.hideLoading(mContext);
					try {
						JSONObject jsonObject = new JSONObject(s);
						int code = jsonObject.optInt("code");
						String message = jsonObject.getString("message");
						
						if (code == 200) {
							UiUtil.showToast(mContext, "发送验证码成功");
							// The countdown starts at 60 seconds. Each tick lowers time and shows
							// it as "00:ss" with zero padding. The tick after "00:00" re-enables
							// resending, so the button comes back about 61 seconds after the code
							// is sent.
							time = 60;
							String timeStr;
							if (time < 10) {
								timeStr = "00:0" + time;
							} else {
								timeStr = "00:" + time;
							}
							send_code_rl.setEnabled(false);
							send_code_tv.setText(timeStr + "后，重发验证码");
							send_code_tv.setAlpha(0.5f);
							send_code_underline_view.setVisibility(View.GONE);
							if (timeRunnable == null) {
								timeRunnable = new Runnable() {
									
									@Override
									public void run() {
										if (time == 0) {
											handler.removeCallbacks(this);
											send_code_tv.setText("重发验证码");
											send_code_rl.setEnabled(true);
											send_code_tv.setAlpha(1f);
											send_code_underline_view.setVisibility(View.VISIBLE);
										} else {
											time--;
											String timeStr;
											if (time < 10) {
												timeStr = "00:0" + time;
											} else {
												timeStr = "00:" + time;
											}
											send_code_tv.setText(timeStr + "后，重发验证码");
											handler.postDelayed(this, 1000);
										}
									}
								};
							}
							// Removing any pending tick first keeps a single countdown chain
							// running, even if a new code is requested while an old countdown is
							// still going.
							handler.removeCallbacks(timeRunnable);
							handler.postDelayed(timeRunnable, 1000);

							if (!newCode) {
								translateLeft();
								// The tip shows the number as typed, including the display spaces.
								second_tip_tv.setText("验证码已发送至手机:" + phone_et.getText().toString());
							}
						} else {
							UiUtil.showToast(mContext, message);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onErrorWithSafe(Call call, Response response, Exception e) {
					UiUtil.hideLoading(mContext);
					UiUtil.showToast(mContext, getString(R.string.net_error));
				}
			});
	}
	
	private void checkCode() {
		String code = first_code_et.getText().toString() + second_code_et.getText().toString()
				+ third_code_et.getText().toString() + forth_code_et.getText().toString();
		Map<String, String> checkCodeParams = new HashMap<String, String>();
		checkCodeParams.put("phone", phone_et.getText().toString().replace(" ", ""));
		checkCodeParams.put("captcha", code);
		UiUtil.showLoading(mContext);
		NetUtil.post(mContext, "app/member/sms_check", checkCodeParams)
			.execute(new NetStringCallback(mContext) {
				@Override
				public void onSuccess(String s, Call call, Response response, boolean isCache) {
					UiUtil.hideLoading(mContext);
					try {
						JSONObject jsonObject = new JSONObject(s);
						// Unlike the other callbacks, this uses getInt, so a missing "code" also
						// goes to the catch. A successful check changes nothing on screen; the
						// user goes on with confirm.
						int code = jsonObject.getInt("code");
						String message = jsonObject.getString("message");
						
						if (code != 200) {
							// A 10-pixel horizontal shake: CycleInterpolator(5) runs five
							// back-and-forth cycles within 300 ms. The same Animation instance
							// drives all four fields.
							final TranslateAnimation animation = new TranslateAnimation(-10, 0, 0, 0);
							animation.setDuration(300);
							animation.setInterpolator(new CycleInterpolator(5));
							first_code_et.startAnimation(animation);
							second_code_et.startAnimation(animation);
							third_code_et.startAnimation(animation);
							forth_code_et.startAnimation(animation);
							first_code_et.setTextColor(Color.RED);
							second_code_et.setTextColor(Color.RED);
							third_code_et.setTextColor(Color.RED);
							forth_code_et.setTextColor(Color.RED);

							// The listener is attached after the start, but onAnimationEnd only
							// fires later, so it still runs. It clears the fields, restores white
							// text and puts focus back on the first field.
							animation.setAnimationListener(new Animation.AnimationListener() {
								@Override
								public void onAnimationStart(Animation animation) {

								}

								@Override
								public void onAnimationEnd(Animation animation) {
									first_code_et.setText("");
									second_code_et.setText("");
									third_code_et.setText("");
									forth_code_et.setText("");
									first_code_et.setTextColor(Color.WHITE);
									second_code_et.setTextColor(Color.WHITE);
									third_code_et.setTextColor(Color.WHITE);
									forth_code_et.setTextColor(Color.WHITE);
									first_code_et.requestFocus();
								}

								@Override
								public void onAnimationRepeat(Animation animation) {

								}
							});

							UiUtil.showToast(mContext, message);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onErrorWithSafe(Call call, Response response, Exception e) {
					UiUtil.hideLoading(mContext);
					UiUtil.showToast(mContext, getString(R.string.net_error));
				}
			});
	}
	
	/**
	 * The current child slides out left by its own width while the next child is made visible and
	 * slides in from the right. currentIndex only advances when the outgoing animation ends.
	 */
	private void translateLeft() {
		final View cView = register_rl.getChildAt(currentIndex);
		final View nextView = register_rl.getChildAt(currentIndex + 1);

		TranslateAnimation ta1 = new TranslateAnimation(
		        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f,             
		        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
		ta1.setDuration(300);             
		cView.setAnimation(ta1);
		
		TranslateAnimation ta2 = new TranslateAnimation(
		        Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f,             
		        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
		ta2.setDuration(300);             
		nextView.setVisibility(View.VISIBLE);
		nextView.setAnimation(ta2);
		// startNow on the set gives both child animations the same start time, so the two panels
		// move together.
		AnimationSet set = new AnimationSet(false);
		set.addAnimation(ta1);
		set.addAnimation(ta2);
		set.startNow();

		ta1.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				cView.setVisibility(View.GONE);
				currentIndex++;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
	}
	
	/**
	 * The mirror of translateLeft: the current panel leaves to the right, the previous one enters
	 * from the left, and currentIndex goes down when the outgoing animation ends.
	 */
	private void translateRight() {
		final View cView = register_rl.getChildAt(currentIndex);
		final View nextView = register_rl.getChildAt(currentIndex - 1);

		TranslateAnimation ta1 = new TranslateAnimation(
		        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f,             
		        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
		ta1.setDuration(300);             
		cView.setAnimation(ta1);
		
		TranslateAnimation ta2 = new TranslateAnimation(
		        Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f,             
		        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
		ta2.setDuration(300);             
		nextView.setVisibility(View.VISIBLE);
		nextView.setAnimation(ta2);
		AnimationSet set = new AnimationSet(false);
		set.addAnimation(ta1);
		set.addAnimation(ta2);
		set.startNow();
		ta1.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				cView.setVisibility(View.GONE);
				currentIndex--;
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed here: it finishes the screen on the phone panel and
		// slides back from the code panel, like back_iv.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (currentIndex == 0) {
				finish();
			} else {
				translateRight();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
