/*
 * Centered menu for one video with three actions: block its author, see fewer videos like it, or
 * report it. The constructor captures the video id, author id and list position, initPopupContent
 * binds the buttons, and onClick routes each tap. Blocking and "less" each post one request
 * through NetUtil. On a 200 code they hand the stored position back through Callback so the host
 * can update that list entry. Reporting opens the complaint screen instead.
 */
package com.solveza.cxy.video.pop;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solveza.cxy.R;
import com.solveza.cxy.activity.ComplainListActivity;
import com.solveza.cxy.util.UiUtil;
import com.solveza.cxy.util.netutil.NetStringCallback;
import com.solveza.cxy.util.netutil.NetUtil;
import com.solveza.cxy.view.xpopup.core.CenterPopupView;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MoreHandlePop extends CenterPopupView implements View.OnClickListener{
    private String videoId;
    private String authorId;
    private Callback callback;
    /**
     * Index of the video in the host's list; it is read only to be echoed back through Callback.
     */
    private int position;
    private Context mContext ;
    public MoreHandlePop(Context context,String videoId,String authorId,int position) {
        super(context);
        this.videoId =videoId;
        this.authorId = authorId;
        this.position = position;
        this.mContext = context;
    }
    public void setCallBack(Callback callback){
        this.callback =callback;
    }
    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        RelativeLayout rl_pop = findViewById(R.id.rl_pop);
        LinearLayout ll_report = findViewById(R.id.ll_report);
        LinearLayout ll_less = findViewById(R.id.ll_less);
        LinearLayout ll_block = findViewById(R.id.ll_block);
        // rl_pop is handled as a plain dismiss, so tapping it closes the menu without sending any
        // request.
        rl_pop.setOnClickListener(this);
        ll_report.setOnClickListener(this);
        ll_less.setOnClickListener(this);
        ll_block.setOnClickListener(this);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_block:
                block();
                break;
            case R.id.ll_less:
                less();
                break;
            case R.id.ll_report:
                report();
                break;
            case R.id.rl_pop:
                dismiss();
                break;
            default:
                break;
        }
    }

    private void block(){
        // The offline check comes first: the toast is shown, no request is sent, and the popup
        // stays open so the user can retry.
        if (!NetUtil.isConnect(mContext)) {
            UiUtil.showToast(mContext, mContext.getString(R.string.net_disconnect));
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("to_store_id", authorId);
        NetUtil.postV(mContext, "block/setup", params).execute(new NetStringCallback(mContext) {
            @Override
            public void onSuccess(String response, Call call, Response rawResponse, boolean isCache) {
                // The popup closes on any success-path response before parsing, so it is gone even
                // when the server rejects the block or the body is not valid JSON.
                MoreHandlePop.this.dismiss();
                try {
                    JSONObject object = new JSONObject(response);
                    // optInt yields 0 when "code" is absent, which sends such responses to the
                    // else branch with the server message.
                    int result = object.optInt("code");
                    String message = object.optString("message");
                    if (result == 200) {
                        UiUtil.showToast(mContext, "拉黑成功，将不会给您推荐该作者的视频");
                        if (callback != null) {
                            callback.blockSucess(position);
                        }
                    } else {
                        UiUtil.showToast(mContext, message);
                    }
                } catch (JSONException e) {
                    // A malformed body is only logged: the user sees no toast and the callback is
                    // not invoked.
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorWithSafe(Call call, Response response, Exception e) {
                // Transport failures leave the popup open and show a generic network error.
                UiUtil.showToast(mContext, MoreHandlePop.this.getResources().getString(R.string.net_error));
            }
        });
    }

    private void less(){
        if (!NetUtil.isConnect(mContext)) {
            UiUtil.showToast(mContext, mContext.getString(R.string.net_disconnect));
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("video_id", videoId);
        // Same flow as block(), but keyed by video id on a different endpoint and ending in
        // Callback.less.
        NetUtil.postV(mContext, "block/set-video", params).execute(new NetStringCallback(mContext) {
            @Override
            public void onSuccess(String response, Call call, Response rawResponse, boolean isCache) {
                MoreHandlePop.this.dismiss();
                try {
                    JSONObject object = new JSONObject(response);
                    int result = object.optInt("code");
                    String message = object.optString("message");
                    if (result == 200) {
                        UiUtil.showToast(mContext, "操作成功，将减少此类作品推荐");
                        if (callback != null) {
                            callback.less(position);
                        }
                    } else {
                        UiUtil.showToast(mContext, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorWithSafe(Call call, Response response, Exception e) {
                UiUtil.showToast(mContext, MoreHandlePop.this.getResources().getString(R.string.net_error));
            }
        });
    }
    /**
     * Reporting needs no request here: it opens ComplainListActivity for this video, typed as
     * "video", then closes the menu.
     */
    private void report(){
        ComplainListActivity.startActivity(mContext, "video", videoId);
        dismiss();
    }
    @Override
    protected int getImplLayoutId() {
        return R.layout.video_more_handle_pop;
    }
    /**
     * Both methods receive the constructor's position, and only after a 200 response.
     */
    public interface Callback{
        void blockSucess(int position);
        void less(int position);
    }
}
