/*
 * Lets the user rate each item of one order and the store, write a comment per item, attach photos
 * per item and submit it all in one request. getData loads the order's items and builds one row
 * per item; listeners on each row write the score and trimmed comment back into that item's
 * JSONObject in goods_list, and submitGoodsEvaluation later reads them from there. uploadImageList
 * runs in parallel with goods_list, one list of uploaded image URLs per item.
 * uploadImageGoodsIndex says which row a photo belongs to: it is set before the picker opens or a
 * thumbnail is viewed, then read by onActivityResult, uploadImage and addImage, so only one row's
 * photo flow can be in progress at a time.
 */
package com.solveza.cxy.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.solveza.cxy.R;
import com.solveza.cxy.event.EvaluateGoodsEvent;
import com.solveza.cxy.util.DisplayUtil;
import com.solveza.cxy.util.FileUtils;
import com.solveza.cxy.util.PermissionCheckerUtil;
import com.solveza.cxy.util.UiUtil;
import com.solveza.cxy.util.netutil.NetStringCallback;
import com.solveza.cxy.util.netutil.NetUtil;
import com.solveza.cxy.view.ClipedRoundRelativeLayout;
import com.solveza.cxy.view.MenuAndForkView;
import com.solveza.cxy.view.MenuBlurView;
import com.solveza.cxy.view.StarBar;
import com.gyf.immersionbar.ImmersionBar;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import me.shaohui.advancedluban.Luban;
import me.shaohui.advancedluban.OnCompressListener;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsEvaluationActivity extends BaseActivity {

    private ImageView iv_back;
    private TextView tv_menu;
    private TextView tv_title;
    private TextView tv_reload;
    private Button submit_btn;
    private View net_error_cl;
    private MenuAndForkView menuForkView;
    private MenuBlurView menuBlurView;
    private LinearLayout ll_right;
    private LinearLayout goods_evaluation_ll;
    private LinearLayout store_evaluation_ll;
    private StarBar discribe_sb;
    private  StarBar serve_sb;
    private  StarBar logistics_sb;

    private ImageView take_photo_iv;

    /**
     * screenWidth, imageWidth and columnCount are computed once in onCreate and size every row's
     * thumbnail grid.
     */
    private int screenWidth;//屏幕宽
    private int imageWidth;//图片宽
    /**
     * Each grid cell is given 70 dp of width, so if dip2px(mContext, 70) gives 210 pixels on a
     * 1080-pixel-wide screen, 1080 / 210 leaves 5 columns.
     */
    private int columnCount ;//列数

    private String order_id;//订单号
    private String store_id;//店铺id
    /**
     * Items from the server, one JSONObject each; the row listeners add "score" and "comment" keys
     * to these same objects.
     */
    private ArrayList<JSONObject> goods_list;//商品列表
    /**
     * Stays null until getData succeeds; index i holds the uploaded image URLs of goods_list item
     * i, in upload order.
     */
    private ArrayList<ArrayList<String>> uploadImageList = null;//上传的图片
    /**
     * Row index that the next camera, gallery, upload or image-detail result applies to.
     */
    private int uploadImageGoodsIndex;//上传图片的商品位置
    /**
     * The three request codes tell onActivityResult which of camera, gallery or image-detail is
     * returning.
     */
    private static final int PHOTO_TAKE = 10000;// 拍照
    private final int PHOTO_REQUEST_GALLERY = 1000;// 从相册中选择
    private final int IMAGE_DETAIL = 10001; //查看大图
    /**
     * Set by takePhoto before the camera starts and read back when PHOTO_TAKE returns, because the
     * camera writes to this path and returns no data of its own.
     */
    private String imagePath; //照相时图片路径
    private String imageFileDir; //存放照相图片的目录


    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_evaluation);
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true,0.2f)
                .fitsSystemWindows(true)
                .navigationBarColor(R.color.white)
                .init();
        tv_menu = (TextView) findViewById(R.id.tv_menu);
        menuForkView = (MenuAndForkView)findViewById(R.id.menuForkView);
        menuBlurView = (MenuBlurView)findViewById(R.id.menuBlurView);
        ll_right = (LinearLayout)findViewById(R.id.ll_right);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        submit_btn = (Button) findViewById(R.id.submit_btn);
        goods_evaluation_ll = (LinearLayout) findViewById(R.id.goods_evaluation_ll);
        discribe_sb = (StarBar) findViewById(R.id.discribe_sb);
        serve_sb = (StarBar) findViewById(R.id.serve_sb);
        logistics_sb = (StarBar) findViewById(R.id.logistics_sb);
        net_error_cl = findViewById(R.id.net_error_cl);
        tv_reload = (TextView) findViewById(R.id.tv_reload);
        store_evaluation_ll = (LinearLayout) findViewById(R.id.store_evaluation_ll);

        menuForkView.setVisibility(View.VISIBLE);
        tv_menu.setVisibility(View.GONE);

        tv_title.setText("商品评价");

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData();
            }
        });

        ll_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status 3 closes the blur menu and status 4 opens it; goToNext then moves the
                // icon to its next state either way, so icon and menu stay in step.
                if (menuForkView.getStatus() == 3) {
                    menuBlurView.hideBlurMenu();
                } else if (menuForkView.getStatus() == 4) {
                    menuBlurView.showBlurMenu();
                }
                menuForkView.goToNext();
            }
        });


        menuBlurView.setOnMenuOutsideClickDismissListener(new MenuBlurView.OnMenuOutsideClickDismissListener() {
            @Override
            public void onDismiss() {
                // Closing the menu by tapping outside still has to advance the icon, or the next
                // ll_right tap would read the wrong status.
                menuForkView.goToNext();
            }
        });



        submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitGoodsEvaluation();
            }
        });

        // Whole-star marks keep the values whole, since each is cast to int on submit.
        discribe_sb.setIntegerMark(true);
        serve_sb.setIntegerMark(true);
        logistics_sb.setIntegerMark(true);

        /*基础打分*/
        discribe_sb.setStarMark(5.0f);
        serve_sb.setStarMark(5.0f);
        logistics_sb.setStarMark(5.0f);



        // The grid has room for six slots; the rowCount calculation in getData divides 6 by
        // columnCount.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        columnCount = screenWidth / DisplayUtil.dip2px(mContext, 70);
        imageWidth = DisplayUtil.dip2px(mContext,60);

        // getData needs order_id both for the page request here and later in the submit
        // parameters.
        order_id = getIntent().getStringExtra("order_id");
        getData();
    }

    /**
     *
     * 功能描述:提交商品评价
     */
    private void submitGoodsEvaluation() {
        // Nothing is sent until getData has filled goods_list.
        if (null == goods_list) {
            return;
        }
        JSONObject goodsComment = new JSONObject();
        boolean goodsUnCommentFlag = false;
        boolean goodsSmallTextFlag = false;
        String rec_id;
        // The loop stops at the first item that fails a check, so the toast reports only one
        // problem, and unrated items are checked before short comments.
        for (int i = 0; i < goods_list.size(); i++) {
            JSONObject goodsInfo = goods_list.get(i);
            JSONObject commentInfo = new JSONObject();
            try {
                // An item the user never rated has no "score" key, so optInt returns 0 and counts
                // as unrated.
                int score = goodsInfo.optInt("score");
                String comment = goodsInfo.optString("comment");
                if (score == 0) {
                    goodsUnCommentFlag = true;
                    break;
                } else if (TextUtils.isEmpty(comment) || comment.length() < 15){
                    goodsSmallTextFlag = true;
                    break;
                }
                commentInfo.put("score", score);
                commentInfo.put("comment", comment);

                // uploadImageList and goods_list share indexes, so the images for item i come from
                // the list at i.
                ArrayList<String> evaluate_image = uploadImageList.get(i);
                JSONArray jsonArray = new JSONArray();
                for (int j=0;j<evaluate_image.size();j++) {
                    String image = evaluate_image.get(j);
                    // Only the part after the last slash is sent, so "a/b/x.png" is sent as
                    // "x.png".
                    jsonArray.put(image.substring(image.lastIndexOf("/")+1));
                }

                commentInfo.put("evaluate_image",jsonArray);


                rec_id = goodsInfo.optString("rec_id");
                // Comments are keyed by each item's rec_id, so the server gets one object of item
                // comments instead of an array.
                goodsComment.put(rec_id, commentInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (goodsUnCommentFlag) {
            UiUtil.showToast(mContext, "请给所有的商品评分");
            return;
        }
        if (goodsSmallTextFlag) {
            UiUtil.showToast(mContext, "至少填写15个字符");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("goods", goodsComment.toString());
        params.put("store_id", store_id);
        params.put("order_id", order_id);
        // The three store ratings are cast to int, so a mark of 5.0 is sent as "5".
        params.put("desccredit", ""+(int)discribe_sb.getStarMark());
        params.put("servicecredit",""+(int)serve_sb.getStarMark());
        params.put("deliverycredit",""+(int)logistics_sb.getStarMark());
        UiUtil.showLoading(mContext);
        NetUtil.post(mContext, "app/order/order_evaluate_submit", params).execute(new NetStringCallback(mContext) {
            @Override
            public void onSuccess(String response, Call call, Response response1, boolean isFromCache) {
                UiUtil.hideLoading(mContext);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        UiUtil.showToast(mContext, "评价成功");

                        // Other screens can listen for EvaluateGoodsEvent to learn that this order
                        // has been reviewed, before this screen closes.
                        EventBus.getDefault().post(new EvaluateGoodsEvent());

                        finish();
                    } else {
                        String msg = jsonObject.optString("message");
                        UiUtil.showToast(mContext, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorWithSafe(Call call, @Nullable Response response, Exception e) {
                UiUtil.hideLoading(mContext);
                UiUtil.showToast(mContext, getString(R.string.net_error));
            }
        });
    }

    /**
     *
     * 功能描述:获取列表数据
     */
    private void getData() {
        // When offline, the error panel is shown and its reload button calls getData again.
        if(!NetUtil.isConnect(mContext)){
            UiUtil.showToast(mContext, getString(R.string.net_disconnect));
            UiUtil.hideLoading(mContext);
            net_error_cl.setVisibility(View.VISIBLE);
            return;
        }
        UiUtil.showLoading(mContext);
        HashMap<String, String> params = new HashMap<>();
        params.put("order_id", order_id);
        NetUtil.get(mContext, "app/order/order_evaluate_page", params).execute(new NetStringCallback(mContext) {
            @Override
            public void onSuccess(String response, Call call, Response response1, boolean isFromCache) {
                UiUtil.hideLoading(mContext);
                // A response of any kind hides the error panel that an earlier offline call may
                // have left.
                net_error_cl.setVisibility(View.GONE);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        JSONObject dataObject = jsonObject.optJSONObject("data");
                        if (null != dataObject){
                            store_evaluation_ll.setVisibility(View.VISIBLE);
                            JSONArray goodsArray = dataObject.optJSONArray("goods_list");
                            store_id = dataObject.optString("store_id");
                            // Loading starts from the server's list; the row listeners below then
                            // write the user's input into these same objects.
                            goods_list = NetUtil.getJsonObjectList(goodsArray);
                            // A new empty image list is started per item, so index i here lines up
                            // with row i in goods_evaluation_ll.
                            uploadImageList = new ArrayList<>();
                            for (int i = 0; i < goods_list.size(); i++) {
                                // goodsInfo is final so the listeners on this row can write to the
                                // same object that submitGoodsEvaluation reads.
                                final JSONObject goodsInfo = goods_list.get(i);
                                View goodsItemView = View.inflate(mContext, R.layout.goods_evaluation_item, null);
                                uploadImageList.add(new ArrayList<String>());
                                ImageView goods_image_iv = (ImageView) goodsItemView.findViewById(R.id.goods_image_iv);
                                TextView goods_text_tv = (TextView) goodsItemView.findViewById(R.id.goods_text_tv);
                                final EditText goods_evaluation_et = (EditText) goodsItemView.findViewById(R.id.goods_evaluation_et);
                                StarBar goods_evaluation_sb = (StarBar)goodsItemView.findViewById(R.id.goods_evaluation_sb);
                                GridLayout container_image_gl = (GridLayout)goodsItemView.findViewById(R.id.container_image_gl);
                                Glide.with(mContext)
                                        .load(goodsInfo.optString("goods_image"))
                                        .placeholder(R.mipmap.pic_none)
                                        .error(R.mipmap.pic_none)
                                        .centerCrop()
                                        .into(goods_image_iv);
                                // The field ends up holding only the last row's button; all other
                                // code finds each row's button through that row's view.
                                take_photo_iv =  (ImageView)goodsItemView.findViewById(R.id.take_photo_iv);
                                goods_evaluation_sb.setIntegerMark(true);
                                container_image_gl.setColumnCount(columnCount);
                                int rowCount;
                                // Rows needed for six slots, rounded up: with 5 columns 6 % 5 is
                                // 1, so 6 / 5 + 1 gives 2 rows; with 3 columns it is exactly 2.
                                if(6 % columnCount == 0){
                                    rowCount = 6 / columnCount;
                                }else {
                                    rowCount = (6 / columnCount) + 1;
                                }
                                container_image_gl.setRowCount(rowCount);
                                // The row index on the button is how the permission callback and
                                // the thumbnails of this row find their item later.
                                take_photo_iv.setTag(i);
                                take_photo_iv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(final View v) {

                                        requestAppPermissionCancelable(new String[]{
                                                        Manifest.permission.CAMERA,
                                                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                new String[]{"拍照","存储卡操作"},
                                                new PermissionCheckerUtil.onPermissionCheckListener() {
                                                    @Override
                                                    public void onPermissionAllPassed() {
                                                        // The row is recorded only after both permissions
                                                        // are granted; if either is refused, nothing happens
                                                        // and the index is unchanged.
                                                        uploadImageGoodsIndex = (Integer) v.getTag();
                                                        showPictureChooseDialog();
                                                    }

                                                    @Override
                                                    public void onPermissionSomeRefused(String[] successPerms, String[] failedPerms) {

                                                    }

                                                    @Override
                                                    public void onPermissionAllRefused(String[] failedPerms) {

                                                    }
                                                }
                                        );

                                    }
                                });


                                goods_evaluation_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                                    @Override
                                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                                       // Returning true for an Enter key event consumes it, so the
                                       // editor action is not handled further; other actions fall
                                       // through.
                                       if(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER){
                                           return true;
                                       } else {
                                           return false;
                                       }
                                    }
                                });
                                goods_evaluation_et.addTextChangedListener(new TextWatcher() {
                                    @Override
                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                    }

                                    @Override
                                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                                    }

                                    @Override
                                    public void afterTextChanged(Editable s) {
                                        try {
                                            // Every edit overwrites the item's "comment" with the
                                            // trimmed text, so the stored value is always the
                                            // latest.
                                            goodsInfo.put("comment", s.toString().trim());
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });

                                goods_evaluation_sb.setOnStarChangeListener(new StarBar.OnStarChangeListener() {
                                    @Override
                                    public void onStarChange(float mark) {
                                        try {
                                            // The mark is truncated to int before storing, which
                                            // matches the whole-star setting on this bar.
                                            goodsInfo.put("score", (int) mark);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                // Rows are appended in list order, so child i of
                                // goods_evaluation_ll is item i, which addImage and
                                // onActivityResult rely on.
                                goods_evaluation_ll.addView(goodsItemView);
                            }
                        }
                    } else {
                        String msg = jsonObject.optString("message");
                        UiUtil.showToast(mContext, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorWithSafe(Call call, @Nullable Response response, Exception e) {
                UiUtil.hideLoading(mContext);
                UiUtil.showToast(mContext, getString(R.string.net_error));
            }
        });
    }

    /**
     * 功能描述:图片选择
     */
    private void showPictureChooseDialog() {
        // Each option closes the bottom sheet before starting its action, and cancel only closes
        // it.
        View view = LayoutInflater.from(mContext).inflate(R.layout.picture_choose, null);
        view.findViewById(R.id.gallary_tv)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UiUtil.closeBottomMessage(mContext);
                        gallery();
                    }
                });
        view.findViewById(R.id.camera_tv)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UiUtil.closeBottomMessage(mContext);
                        takePhoto();
                    }
                });
        view.findViewById(R.id.cancel_tv)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UiUtil.closeBottomMessage(mContext);
                    }
                });
        UiUtil.showBottomMessage(mContext, view, true, 0.5f);
    }

    /**
     * 功能描述：选择照片成功之后的操作
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //从相册中选取图片
        if (requestCode == PHOTO_REQUEST_GALLERY) {
            // The result code is not checked here; a pick counts only when the returned Intent
            // carries a Uri.
            if (data != null) {
                if (data.getData() != null) {
                    // 得到图片的全路径
                    Uri uri = data.getData();
                    // The content Uri is turned into a file path because uploadImage builds a File
                    // from a path.
                    String realPath = getPath(uri);
                    uploadImage(realPath);
                }
            }
        } else if (requestCode == PHOTO_TAKE) {//拍照结果
            if (resultCode == Activity.RESULT_OK) {
                uploadImage(imagePath);
            }
        } else if(requestCode == IMAGE_DETAIL && resultCode == Activity.RESULT_OK && data != null){
            ArrayList<String> del_image_array = data.getStringArrayListExtra("del_image_array");
            // The image-detail screen returns the URLs the user deleted; the row's grid is then
            // rebuilt from the remaining list.
            ArrayList<String> goodsImageArray = uploadImageList.get(uploadImageGoodsIndex);
            //清空列表中的图片
            View goodsItemView = goods_evaluation_ll.getChildAt(uploadImageGoodsIndex);
            GridLayout container_image_gl = (GridLayout) goodsItemView.findViewById(R.id.container_image_gl);
            ImageView take_photo_iv = (ImageView) goodsItemView.findViewById(R.id.take_photo_iv);
            GridLayout.LayoutParams takePhotoParams = (GridLayout.LayoutParams) take_photo_iv.getLayoutParams();

            // The add-photo button is always the grid's last child, because addImage inserts each
            // thumbnail before it, so removing the first count - 1 views removes only thumbnails.
            int removeCount = container_image_gl.getChildCount() - 1;
            container_image_gl.removeViews(0, removeCount);
            // With the grid empty, the button goes back to the first cell with only a left margin.
            takePhotoParams.rowSpec = GridLayout.spec(0);
            takePhotoParams.columnSpec = GridLayout.spec(0);
            takePhotoParams.setMargins(DisplayUtil.dip2px(mContext, 10),0,0,0);
            take_photo_iv.setLayoutParams(takePhotoParams);
            take_photo_iv.setVisibility(View.VISIBLE);
            //去除删除过的图片
            for (int i = 0 ;i<del_image_array.size();i++){
                // Deletion goes by URL value, removing the first equal entry in the list.
                goodsImageArray.remove(del_image_array.get(i));
            }

            // Re-adding through addImage puts the thumbnails back in list order and moves the
            // button and its visibility along, using uploadImageGoodsIndex that the thumbnail
            // click set.
            for (int i = 0; i < goodsImageArray.size(); i++) {
                addImage(goodsImageArray.get(i));
            }

        }
    }

    /**
     * Resolves a media Uri to a file path through the DATA column; if the query returns no cursor,
     * the Uri's own path is used, and if it returns no row, the result is null.
     */
    private String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        String realPath = null;
        if (cursor != null) {
            int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (cursor.moveToFirst() && column_index >= 0) {
                realPath = cursor.getString(column_index);
            }
            cursor.close();
        } else {
            realPath = uri.getPath();
        }
        return realPath;
    }

    /**
     * 功能描述：拍照
     */
    private void takePhoto() {
        // The photo is written to external storage, so the camera is not started when the storage
        // is not mounted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            //获取存放照相图片的目录
            imageFileDir = FileUtils.getSpecificImgPath(mContext);

            File fileDir = new File(imageFileDir);
            // 如果没有img目录，创建目录
            if (!fileDir.exists()) {
                if (!fileDir.mkdirs()) {
                    UiUtil.showToastCenter(mContext, "调用相机失败，请重试");
                    return;
                }
            }
            //设置照相图片的完整路径
            imagePath = imageFileDir + System.currentTimeMillis() + ".png";
            File imageFile = new File(imagePath);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                uri = FileProvider.getUriForFile(mContext, "com.solveza.cxy.fileprovider", imageFile);
            } else {
                uri = Uri.fromFile(imageFile);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, PHOTO_TAKE);
        } else {
            UiUtil.showToastCenter(mContext, "SD卡不存在");
        }
    }

    /**
     * 功能描述：从相册选择图片
     */
    private void gallery() {
        // ACTION_PICK with an image type lets the user choose from the gallery; the result arrives
        // as PHOTO_REQUEST_GALLERY.
        Intent intent = new Intent(Intent.ACTION_PICK);
        // 设置文件类型
        intent.setType("image/*");
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
    }

    /**
     * The loading indicator shown here is hidden on every result path: upload success, upload
     * error, compression error and any exception thrown while setting up.
     */
    private void uploadImage(String imagePath) {
        try {
            File image = new File(imagePath);
            UiUtil.showLoading(mContext);
            // The image is compressed with Luban first, and only the compressed file is uploaded.
            Luban.compress(mContext, image)
                    .putGear(4)
                    .setMaxSize(1024)
                    .launch(new OnCompressListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(File compressedFile) {
                            NetUtil.uploadFile(mContext, compressedFile, new NetStringCallback(mContext) {
                                @Override
                                public void onSuccess(String responseText, Call call, Response response, boolean isFromCache) {
                                    UiUtil.hideLoading(mContext);
                                    try {
                                        JSONObject jsonObject = new JSONObject(responseText);
                                        JSONObject dataObject = jsonObject.optJSONObject("data");
                                        int code = jsonObject.getInt("code");
                                        if (code == 200) {
                                            String image_url = dataObject.getString("image_url");
                                            String image_name = dataObject.getString("image_name");
                                            // The URL is added to the list of the row held in
                                            // uploadImageGoodsIndex when the response arrives, so
                                            // that row must not change while an upload is running.
                                            ArrayList<String> goodsImageArray = uploadImageList.get(uploadImageGoodsIndex);
                                            goodsImageArray.add(image_url);
                                            addImage(image_url);
                                            UiUtil.showToast(mContext, "图片上传成功");
                                        } else if (code == NetStringCallback.CODE_SID_INVALID) {
                                            UiUtil.showToast(mContext, jsonObject.getString("message"));
                                            Intent intent = new Intent(mContext, LoginActivity.class);
                                            startActivity(intent);
                                        } else {
                                            UiUtil.showToast(mContext, jsonObject.getString("message"));
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onErrorWithSafe(Call call, @Nullable Response response, Exception e) {
                                    UiUtil.hideLoading(mContext);
                                    UiUtil.showToast(mContext, getResources().getString(R.string.net_error));
                                }
                            });
                        }

                        @Override
                        public void onError(Throwable e) {
                            UiUtil.hideLoading(mContext);
                            UiUtil.showToastCenter(mContext, "图片上传失败");
                        }
                    });


        } catch (Exception e) {
            UiUtil.hideLoading(mContext);
            UiUtil.showToastCenter(mContext, "图片上传失败");
        }
    }

    /**
     * Puts one thumbnail into the grid of row uploadImageGoodsIndex and moves the add-photo button
     * to the next cell.
     */
    private void addImage(String image_url){
        final View goodsItemView = goods_evaluation_ll.getChildAt(uploadImageGoodsIndex);
        final ImageView take_photo_iv = (ImageView) goodsItemView.findViewById(R.id.take_photo_iv);
        final GridLayout container_image_gl = (GridLayout) goodsItemView.findViewById(R.id.container_image_gl);
        // The button is the last child, so the child count minus one is this thumbnail's place:
        // with 5 columns and 4 thumbnails the count is 5, giving index 4 at row 0, column 4.
        final int imageIndex = container_image_gl.getChildCount() - 1;
        final int rowIndex = imageIndex/columnCount;
        final int columnIndex = imageIndex%columnCount;

        // Each thumbnail is a clipping container that holds the image with a background view drawn
        // on top of it.
        final ClipedRoundRelativeLayout image_container_rl = new ClipedRoundRelativeLayout(mContext);
        final ImageView goodsImage = new ImageView(mContext);
        goodsImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

        Glide.with(mContext)
                .load(image_url)
                .into(goodsImage);
        RelativeLayout.LayoutParams goodsImageLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        goodsImage.setLayoutParams(goodsImageLayoutParams);
        image_container_rl.addView(goodsImage);

        View item_background_view = new View(mContext);
        RelativeLayout.LayoutParams item_background_view_layoutparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        item_background_view.setLayoutParams(item_background_view_layoutparams);
        item_background_view.setBackgroundResource(R.drawable.class_item_image_back);
        image_container_rl.addView(item_background_view);

        GridLayout.Spec rowSpec = GridLayout.spec(rowIndex);
        GridLayout.Spec columnSpec = GridLayout.spec(columnIndex);
        GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams(rowSpec,columnSpec);
        // Thumbnails below the first row also get a 10 dp top margin to leave space between rows.
        if(rowIndex > 0){
            layoutParams.setMargins(DisplayUtil.dip2px(mContext, 10),DisplayUtil.dip2px(mContext, 10),0,0);
        } else {
            layoutParams.setMargins(DisplayUtil.dip2px(mContext, 10),0,0,0);
        }

        image_container_rl.setLayoutParams(layoutParams);
        image_container_rl.getLayoutParams().width = imageWidth;
        image_container_rl.getLayoutParams().height = imageWidth;
        // Inserting at imageIndex, not at the end, keeps the add-photo button as the last child.
        container_image_gl.addView(image_container_rl, imageIndex);

        GridLayout.LayoutParams takePhotoParams = (GridLayout.LayoutParams) take_photo_iv.getLayoutParams();
        // The button moves one cell to the right; if the thumbnail took the last column, it wraps
        // to column 0 of the next row with a top margin. With 5 columns, a thumbnail at column 4
        // sends the button to row 1, column 0.
        if(columnIndex < columnCount -1){
            takePhotoParams.rowSpec = GridLayout.spec(rowIndex);
            takePhotoParams.columnSpec = GridLayout.spec(columnIndex+1);
            takePhotoParams.setMargins(DisplayUtil.dip2px(mContext, 10),0,0,0);
        }else {
            takePhotoParams.rowSpec = GridLayout.spec(rowIndex+1);
            takePhotoParams.columnSpec = GridLayout.spec(0);
            takePhotoParams.setMargins(DisplayUtil.dip2px(mContext, 10),DisplayUtil.dip2px(mContext, 10),0,0);
        }

        take_photo_iv.setLayoutParams(takePhotoParams);
        // The count includes the button, so the button hides once the grid holds five thumbnails.
        // When thumbnails are removed, the IMAGE_DETAIL rebuild shows it again.
        if(container_image_gl.getChildCount() > 5){
            take_photo_iv.setVisibility(View.GONE);
        } else {
            take_photo_iv.setVisibility(View.VISIBLE);
        }
        // The thumbnail's position is passed to the detail screen as the image to open first.
        image_container_rl.setTag(imageIndex);
        image_container_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is read from that row's button tag, so viewing a thumbnail also points
                // uploadImageGoodsIndex at its row for the IMAGE_DETAIL result.
                Integer goodsIndex = (Integer)take_photo_iv.getTag();
                GoodsEvaluationActivity.this.uploadImageGoodsIndex = goodsIndex;
                final ArrayList<String> goodsImageArray = uploadImageList.get(goodsIndex);
                Intent intent = new Intent(mContext, GoodsImageDetailActivity.class);
                intent.putExtra("goods_evaluation_image", goodsImageArray);
                intent.putExtra("goods_evaluation_image_index",(Integer)v.getTag());
                intent.putExtra("from", "goods_evaluation_image");
                // The shared-element name "PicMove" links this thumbnail to the image on the
                // detail screen for the transition.
                ActivityOptionsCompat transitionActivityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(GoodsEvaluationActivity.this, goodsImage, "PicMove");
                ActivityCompat.startActivityForResult(GoodsEvaluationActivity.this, intent, IMAGE_DETAIL, transitionActivityOptions.toBundle());
            }
        });
    }
}
