/*
 * Loads the member's profile from app/home/center into the screen. Nickname and name can be
 * edited; mobile and avatar are only shown. Save checks the nickname and posts both edited fields
 * to app/memberset/edit_member_info, then closes on success. Each request shows the loading dialog
 * and hides it in both the success and error callbacks. A code other than 200 shows the server's
 * message, and a body that fails JSON parsing is only logged.
 */
package com.solveza.cxy.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solveza.cxy.R;
import com.solveza.cxy.util.UiUtil;
import com.solveza.cxy.util.netutil.NetStringCallback;
import com.solveza.cxy.util.netutil.NetUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 个人资料：显示个人中心的头像、昵称、姓名、手机号，修改昵称和姓名
 */
public class EditInfoActivity extends BaseActivity {
    private ImageView iv_avatar;
    private EditText et_nickname, et_name;
    private TextView tv_title, tv_mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_info);
        tv_title = findViewById(R.id.tv_title);
        iv_avatar = findViewById(R.id.iv_avatar);
        et_nickname = findViewById(R.id.et_nickname);
        et_name = findViewById(R.id.et_name);
        tv_mobile = findViewById(R.id.tv_mobile);
        tv_title.setText("个人资料");
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        // Fields stay as the layout sets them until the response arrives.
        getInfo();
    }

    private void getInfo() {
        UiUtil.showLoading(mContext);
        NetUtil.getNew(mContext, "app/home/center").tag(mContext).execute(new NetStringCallback(mContext) {
            @Override
            public void onSuccess(String s, Call call, Response response, boolean isCache) {
                UiUtil.hideLoading(mContext);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Only code 200 counts as success; any other code shows the server's message
                    // and leaves the fields as they were.
                    if (jsonObject.optInt("code") == 200) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        et_nickname.setText(data.optString("nickname"));
                        et_name.setText(data.optString("name"));
                        tv_mobile.setText(data.optString("member_mobile"));
                        // An empty avatar URL leaves the image as the layout sets it; otherwise
                        // Glide shows account_none until the image loads.
                        String avatar = data.optString("member_avatar");
                        if (!TextUtils.isEmpty(avatar)) {
                            Glide.with(mContext).load(avatar).placeholder(R.mipmap.account_none).into(iv_avatar);
                        }
                    } else {
                        UiUtil.showToast(mContext, jsonObject.optString("message"));
                    }
                } catch (JSONException e) {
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

    private void save() {
        // The nickname is required after trimming, so "  " counts as empty and nothing is sent.
        // The name may be empty and is then sent as "".
        if (TextUtils.isEmpty(et_nickname.getText().toString().trim())) {
            UiUtil.showToast(mContext, "请输入昵称");
            return;
        }
        // Both values are sent trimmed, so " Tom " is saved as "Tom".
        Map<String, String> params = new HashMap<>();
        params.put("nickname", et_nickname.getText().toString().trim());
        params.put("name", et_name.getText().toString().trim());
        UiUtil.showLoading(mContext);
        NetUtil.post(mContext, "app/memberset/edit_member_info", params).tag(mContext).execute(new NetStringCallback(mContext) {
            @Override
            public void onSuccess(String s, Call call, Response response, boolean isCache) {
                UiUtil.hideLoading(mContext);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.optInt("code") == 200) {
                        UiUtil.showToast(mContext, "保存成功");
                        // Closes only after the server accepts. On a failure code the screen stays
                        // open with the edits kept, so the user can try again.
                        finish();
                    } else {
                        UiUtil.showToast(mContext, jsonObject.optString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorWithSafe(Call call, Response response, Exception e) {
                // The loading dialog must be hidden here as well, or it would stay up after a
                // failed request.
                UiUtil.hideLoading(mContext);
                UiUtil.showToast(mContext, getString(R.string.net_error));
            }
        });
    }
}
