/*
 * Shows a share card for a store, made of the store name, a background image and a QR code for the
 * store's detail URL, and lets the user share a snapshot of it to WeChat friends or Moments or
 * save it to the photo album. Callers open it through startActivity, which puts the store bean in
 * the intent under "store_info". onCreate reads that bean before laying out the screen, and
 * initView then fills the card. A share or save click draws ll_share_pic into a bitmap and writes
 * it as a JPEG in the external cache directory. The file path then goes either to ShareSDK or into
 * MediaStore. platShareName is shared state that the click handler sets just before the save step
 * reads it.
 */
package com.solveza.cxy.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import cn.bertsir.zbar.utils.QRUtils;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.solveza.cxy.R;
import com.solveza.cxy.bean.StoreDetailBean;
import com.solveza.cxy.util.DisplayUtil;
import com.solveza.cxy.util.FileProvider7;
import com.solveza.cxy.util.UiUtil;
import com.solveza.cxy.util.glide.EasyGlide;
import com.gyf.immersionbar.ImmersionBar;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class ShopShareImgActivity extends BaseActivity {

    /**
     * The key "store_info" must match the one read in getDataFromPre, and the bean travels as a
     * Parcelable extra.
     */
    public static void startActivity(Context context, StoreDetailBean storeDetailBean) {
        Intent intent = new Intent(context, ShopShareImgActivity.class);
        intent.putExtra("store_info", storeDetailBean);
        context.startActivity(intent);
    }

    @BindView(R.id.rl_title)
    RelativeLayout rl_title;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.iv_right)
    ImageView iv_right;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.iv_share_shop)
    ImageView iv_share_shop;
    @BindView(R.id.tv_shop_name)
    TextView tv_shop_name;
    @BindView(R.id.iv_qrcode)
    ImageView iv_qrcode;
    @BindView(R.id.ll_share_pic)
    LinearLayout ll_share_pic;

    /**
     * Platform name chosen by the last share click, either Wechat.NAME or WechatMoments.NAME; read
     * only on the "share" path of saveToAlbum.
     */
    private String platShareName;
    private StoreDetailBean storeDetailBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initView, which reads storeDetailBean.store_name without a null check,
        // so this screen expects the extra to be present.
        getDataFromPre();
        setContentView(R.layout.activity_shop_share_img);
        ImmersionBar.with(this)
                .statusBarColor(android.R.color.black)
                .statusBarDarkFont(true, 0.2f)
                .fitsSystemWindows(true)
                .navigationBarColor(android.R.color.black)
                .init();
        initView();
    }

    private void getDataFromPre() {
        storeDetailBean = getIntent().getParcelableExtra("store_info");
    }

    /**
     * The strings "share" and "save" passed to saveToAlbum decide whether the written file is
     * shared or inserted into the album.
     */
    @OnClick({R.id.iv_back, R.id.iv_share_pyq, R.id.iv_share_wechat, R.id.tv_save})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back: {
                finish();
            }
            break;
            case R.id.iv_share_wechat: {
                platShareName = Wechat.NAME;
                saveToAlbum("share");
            }
            break;
            case R.id.iv_share_pyq: {
                platShareName = WechatMoments.NAME;
                saveToAlbum("share");
            }
            break;
            case R.id.tv_save: {
                // Only the save path shows the loading indicator, and the save success and failure
                // branches are what hide it again.
                showRequestLoading();
                saveToAlbum("save");
            }
            break;
        }
    }

    /**
     * Snapshot of the card layout as it is currently drawn, including whatever image and QR code
     * are showing at the time of the click.
     */
    private Bitmap createBitmap() {
        ll_share_pic.buildDrawingCache();
        return ll_share_pic.getDrawingCache();
    }

    /**
     * Hands the saved JPEG path to the chosen ShareSDK platform as an image share; completing or
     * cancelling the share closes this screen.
     */
    private void shareImg(String plat, String imgPath) {
        Platform platform = ShareSDK.getPlatform(plat);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setImagePath(imgPath);
        sp.setShareType(Platform.SHARE_IMAGE);
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                finish();
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(Platform platform, int i) {
                finish();
            }
        });
        platform.share(sp);
    }

    /**
     * Writes the snapshot at JPEG quality 100 to a file named after the current time in
     * milliseconds, so repeated saves produce distinct files in the cache directory.
     */
    private void saveToAlbum(String saveType) {
        Bitmap myBitmap = createBitmap();
        FileOutputStream fileOutputStream = null;
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(getExternalCacheDir(), fileName);
        try {
            //创建文件
            file.createNewFile();
            //打开输出流
            fileOutputStream = new FileOutputStream(file);
            //将bitmap压缩到输出流中
            myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            // Any value other than "share" falls through to the album insert, which is how "save"
            // is handled.
            if ("share".equals(saveType)) {
                shareImg(platShareName, file.getPath());
            } else {
                String path = file.getPath();
                // The last path segment is the bare file name, so a path ending in
                // "/cache/123.jpg" gives the description "123.jpg".
                String[] split = path.split("/");
                insertAlbum(path, split[split.length - 1]);
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // On failure only the save path hides the loading indicator and shows the toast,
            // because the share path never showed one.
            if ("save".equals(saveType)) {
                hideRequestLoading();
                UiUtil.showToast(mContext, "图片保存失败");
            }
        } catch (IOException e) {
            e.printStackTrace();
            if ("save".equals(saveType)) {
                hideRequestLoading();
                UiUtil.showToast(mContext, "图片保存失败");
            }
        }
    }

    /**
     * Copies the file into the system image store with the given description, then asks the media
     * scanner to index the file, hides the loading indicator, shows the success toast and closes
     * the screen.
     */
    private void insertAlbum(String fileName, String descrbition) {
        //插入相册
        try {
            MediaStore.Images.Media.insertImage(getContentResolver(), fileName, descrbition, null);
            //更新相册
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, FileProvider7.getUriForFile(this, new File(fileName))));
            hideRequestLoading();
            UiUtil.showToast(mContext, "图片保存成功");
            finish();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        iv_right.setVisibility(View.GONE);
        iv_back.setBackgroundColor(ContextCompat.getColor(this, android.R.color.black));
        iv_back.setImageResource(R.mipmap.share_guanbi);
        rl_title.setBackgroundColor(ContextCompat.getColor(this, android.R.color.black));
        tv_title.setText("分享图片");
        tv_title.setTextColor(ContextCompat.getColor(this, R.color.white));
        tv_shop_name.setText(storeDetailBean.store_name);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_share_shop.getLayoutParams();
        // Card width is the screen width minus 45dp, and the height keeps a 33:29 ratio with
        // integer division, so a width of 990 px gives 990 * 29 / 33 = 870 px.
        layoutParams.width = DisplayUtil.displayWidth(this) - DisplayUtil.dip2px(this,45);
        layoutParams.height = layoutParams.width * 29 / 33;
        // The app icon is decoded here so it can be drawn as the logo in the middle of the QR
        // code.
        Bitmap b = BitmapFactory.decodeResource(getResources(), R.mipmap.app_icon);
        EasyGlide.getInstance().showImage(storeDetailBean.store_share_bg_image, iv_share_shop, R.mipmap.share_img_bg);
        // Without a detail URL no QR code is drawn, and iv_qrcode keeps whatever the layout gives
        // it.
        if(storeDetailBean.store_detail_url == null){
            return;
        }
        // The QR code is rendered as a 52dp square so it matches its slot on the card.
        Bitmap logoQRCode = QRUtils.getInstance().createQRCodeAddLogo(storeDetailBean.store_detail_url,
                DisplayUtil.dip2px(this, 52), DisplayUtil.dip2px(this, 52), b);
        iv_qrcode.setImageBitmap(logoQRCode);
    }
}
