/*
 * Two static helpers send content through WeChat. One builds a mini-program card and posts it to a
 * chat with the WeChat open SDK, and the other shares a bitmap through ShareSDK on the platform
 * the caller names.
 */
package com.solveza.cxy.util;

import android.content.Context;
import android.graphics.Bitmap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.solveza.cxy.util.netutil.NetUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

public class WxShareUtil {
    public interface ShareListener {
        void shareSuccess();

        void shareCancel();

        void shareError();
    }


    public static void shareMiniProgram(Context context, String url, String path, String title, byte[] thumbData) {
        // A new api instance is made from the given context on each call and is used only for this
        // one request.
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        // The type value comes from NetUtil instead of being fixed here, so every share uses the
        // same mini-program build.
        miniProgramObj.miniprogramType = NetUtil.WX_MINIPROGRAM_TYPE;// 正式版:0，测试版:1，体验版:2
        miniProgramObj.webpageUrl = url; // 兼容低版本的网页链接
        miniProgramObj.userName = "YOUR_MINIPROGRAM_ORIGIN_ID";//小程序原始ID
        miniProgramObj.path = path;            //小程序页面路径
        // The mini-program object is the message's media, while the title and cover image are set
        // on the message itself.
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = title;                    // 小程序消息title
        msg.thumbData = thumbData;        // 小程序消息封面图片
        SendMessageToWX.Req req0 = new SendMessageToWX.Req();
        req0.transaction = "";
        // WXSceneSession sends to a chat instead of to Moments.
        req0.scene = SendMessageToWX.Req.WXSceneSession;
        req0.message = msg;
        api.sendReq(req0);
    }

    public static void shareWechatMomentsImg(String Name, Bitmap bitmap) {
        // Name selects the ShareSDK platform, so this one method serves whichever image target the
        // caller passes.
        Platform platform = ShareSDK.getPlatform(Name);
        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setImageData(bitmap);
        // SHARE_IMAGE makes the share carry only the bitmap set above.
        shareParams.setShareType(Platform.SHARE_IMAGE);
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });
        platform.share(shareParams);
    }
}
