/*
 * Edits three stored server host values. On open, each field shows its stored value, or the
 * matching NetUtil constant when nothing non-empty is stored. Submitting trims and saves all
 * three, then closes the screen.
 */
package com.solveza.cxy.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.solveza.cxy.R;
import com.solveza.cxy.util.ShareUtil;
import com.solveza.cxy.util.netutil.NetUtil;
import com.gyf.immersionbar.ImmersionBar;

/**
 * @ClassName ChangeVersionUrlActivity
 * @Description 修改接口域名
 */
public class ChangeVersionUrlActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView iv_back;

    @BindView(R.id.tv_title)
    TextView tv_title;

    @BindView(R.id.et_old)
    EditText et_old;

    @BindView(R.id.et_new)
    EditText et_new;

    @BindView(R.id.et_video)
    EditText et_video;

    @BindView(R.id.tv_submit)
    TextView tv_submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_version_url);

        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true, 0.2f)
                .fitsSystemWindows(true)
                .navigationBarColor(R.color.white)
                .init();

        tv_title.setText("修改域名");

        // ShareUtil keys: old_host, new_host and video_host. saveDomain writes the same keys.
        String oldHost = ShareUtil.getString(mContext, "old_host");
        String newHost = ShareUtil.getString(mContext, "new_host");
        String videoHost = ShareUtil.getString(mContext, "video_host");

        // An empty stored value counts as unset, so a field saved blank shows the NetUtil default
        // again on the next visit.
        et_old.setText(TextUtils.isEmpty(oldHost) ? NetUtil.HOST : oldHost);
        et_new.setText(TextUtils.isEmpty(newHost) ? NetUtil.HOST_NEW : newHost);
        et_video.setText(TextUtils.isEmpty(videoHost) ? NetUtil.HOST_VIDEO : videoHost);
    }

    @OnClick({R.id.iv_back, R.id.tv_submit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back: // 返回上一层
                finish();
                break;

            case R.id.tv_submit: // 确认提交
                saveDomain();
                break;

            default:
                break;
        }
    }

    /**
     * 保存输入的域名
     */
    private void saveDomain() {
        // Every field is saved after trimming, even when blank. No format check is made here.
        String oldHost = et_old.getText().toString().trim();
        String newHost = et_new.getText().toString().trim();
        String video = et_video.getText().toString().trim();
        ShareUtil.save(mContext, "old_host", oldHost);
        ShareUtil.save(mContext, "new_host", newHost);
        ShareUtil.save(mContext, "video_host", video);

        // Closes without returning a result code, so callers cannot tell a save from a back press.
        finish();
    }
}
