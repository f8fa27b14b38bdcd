/*
 * Shows a full-screen, zoomable pager of image URLs passed in the Intent, starting at a chosen
 * index. The "from" extra decides which list and index extras are read, and whether deleting is
 * offered. onCreate first loads the selected image into image_iv, then builds one PhotoView page
 * per URL 300 ms later. The images list, imageUrls and the children of indicator_rg stay
 * index-aligned, and image_index tracks the page being shown. Taps and unconsumed touches inject a
 * BACK key from a worker thread, and onKeyDown then either reloads image_iv or returns the deleted
 * URLs as a RESULT_OK result.
 */
package com.solveza.cxy.activity;

import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.solveza.cxy.R;
import com.solveza.cxy.event.GoodsImageSwitchEvent;
import com.solveza.cxy.util.DisplayUtil;
import com.solveza.cxy.util.LogUtil;
import com.solveza.cxy.util.UiUtil;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class GoodsImageDetailActivity extends BaseActivity {

    /** 轮播图片数组 */
    private ArrayList<String> imageUrls;

    /** 图片来源 */
    private String from;

    private ImageView image_iv;

    private ViewPager image_detail_vp;

    private RadioGroup indicator_rg;

    private ImageView iv_back;

    private ImageView del_image_iv;

    /**
     * Index of the page being shown. It is set from the Intent, updated by onPageSelected, and
     * moved back by one when the last page in the list is deleted.
     */
    private int image_index;

    /**
     * Read with a default of 0 and used only inside GoodsImageSwitchEvent.
     */
    private int goods_id;

    /**
     * URLs removed by the user, in deletion order. They are returned under "del_image_array", but
     * only when the list is non-empty.
     */
    private ArrayList<String> del_imagepath_list;

    /**
     * One RelativeLayout per URL, built by showGoodsImageDetail and handed out by the adapter. It
     * must keep the same length and order as imageUrls.
     */
    private ArrayList<View> images = new ArrayList<View>();

    /**
     * Assigned only when showGoodsImageDetail finds at least one URL.
     */
    private MyImageViewPageAdapter myImageViewPageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_image_detail);

        ImmersionBar.with(this)
                .statusBarColor(R.color.colorBlack)
                .statusBarDarkFont(true, 0.2f)
                .fitsSystemWindows(true)
                .navigationBarColor(R.color.colorBlack)
                .init();

        image_iv = (ImageView) findViewById(R.id.image_iv);
        image_detail_vp = (ViewPager) findViewById(R.id.image_detail_vp);
        indicator_rg = (RadioGroup) findViewById(R.id.indicator_rg);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        del_image_iv = (ImageView) findViewById(R.id.del_image_iv);

        Intent intent = getIntent();
        from = intent.getStringExtra("from");
        goods_id = intent.getIntExtra("goods_id", 0);
        // Each source uses its own extras: the list key equals the from value and the index key
        // adds "_index". For example, from "geval_image" reads "geval_image" and
        // "geval_image_index".
        if (from.equals("goods_image")) {
            imageUrls = intent.getStringArrayListExtra("goods_image");
            image_index = getIntent().getIntExtra("goods_image_index", 0);
        } else if (from.equals("geval_image")) {
            imageUrls = intent.getStringArrayListExtra("geval_image");
            image_index = getIntent().getIntExtra("geval_image_index", 0);
        } else if (from.equals("goods_evaluation_image")) {
            imageUrls = intent.getStringArrayListExtra("goods_evaluation_image");
            image_index = getIntent().getIntExtra("goods_evaluation_image_index", 0);
            del_image_iv.setVisibility(View.VISIBLE);
        }
        del_imagepath_list = new ArrayList<String>();
        // 展示图片
        if (imageUrls != null && !imageUrls.isEmpty()) {
            // Shows only the selected image in image_iv straight away, before the pager pages
            // exist. If loading fails, the error drawable is shown and the target is cleared.
            Glide.with(this)
                    .load(imageUrls.get(image_index))
                    .asBitmap()
                    .placeholder(R.mipmap.pic_none)
                    .error(R.mipmap.pic_none)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            image_iv.setImageBitmap(resource);
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                            image_iv.setImageDrawable(errorDrawable);
                            Glide.clear(this);
                        }
                    });
        }
        UiUtil.setToMovePicture(image_iv);

        // The pages are built 300 ms later through the pager's own message queue, so
        // showGoodsImageDetail runs on the main thread after onCreate has returned.
        image_detail_vp.postDelayed(new Runnable() {
            @Override
            public void run() {
                showGoodsImageDetail();
            }
        }, 300);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When deletions are pending, the result is set and the activity finishes
                // directly. Otherwise a BACK key is injected so that onKeyDown runs its usual
                // handling.
                if (from.equals("goods_evaluation_image") && del_imagepath_list.size() != 0) {
                    Intent intent = new Intent();
                    intent.putStringArrayListExtra("del_image_array", del_imagepath_list);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    /**系统模拟返回键*/
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                // sendKeyDownUpSync waits until the key has been handled and
                                // cannot be called from the main thread, which is why it runs on a
                                // new thread.
                                Instrumentation mInst = new Instrumentation();
                                mInst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
                            } catch (Exception e) {
                                LogUtil.e("Exception when onBack", e.toString());
                            }
                        }
                    }.start();
                }
            }
        });
        
        del_image_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 取消、确认
                String[] text = {"取消", "确认"};
                // These handlers pair with the two button texts: the first (取消) does nothing, and
                // the second (确认) deletes the image currently shown.
                View.OnClickListener[] onClick =
                        {new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The URL is recorded, then removed from both parallel lists at
                                // the same index. Because getItemPosition returns POSITION_NONE,
                                // notifyDataSetChanged rebuilds every page and the gap closes.
                                del_imagepath_list.add(imageUrls.get(image_index));
                                imageUrls.remove(image_index);
                                images.remove(image_index);
                                myImageViewPageAdapter.notifyDataSetChanged();
                                if (imageUrls.size() > 0) {
                                    indicator_rg.removeViewAt(image_index);
                                    // Example: with three images and image_index 2, the size after
                                    // removal is 2, so the index drops to 1. Deleting index 1 of
                                    // three keeps the index at 1, which now shows the former third
                                    // image.
                                    if (image_index == imageUrls.size()) {
                                        image_index = image_index - 1;
                                    }
                                    image_detail_vp.setCurrentItem(image_index);
                                    RadioButton indicator = (RadioButton) indicator_rg.getChildAt(image_index);
                                    indicator.setChecked(true);
                                } else {
                                    // When the last remaining image is deleted, the deleted URLs
                                    // are returned and the screen closes.
                                    Intent intent = new Intent();
                                    intent.putStringArrayListExtra("del_image_array", del_imagepath_list);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            }
                        }
                        };
                UiUtil.showButtonMessage(GoodsImageDetailActivity.this, null, "您确定要删除图片?", null, new int[]{1, 1}, text, onClick);
            }
        });
    }

    /**
     * For each URL, builds a RelativeLayout page holding a centred PhotoView and a centred
     * spinner. When there are two or more URLs it also adds a disabled radio dot per URL. It then
     * installs the adapter, selects image_index and listens for page changes. Any exception thrown
     * along the way is caught and ignored.
     */
    private void showGoodsImageDetail() {
        try {
            if (imageUrls.size() > 0) {
                for (int i = 0; i < imageUrls.size(); i++) {
                    final String banner_url = imageUrls.get(i);
                    RelativeLayout relativeLayout = new RelativeLayout(this);
                    final PhotoView imageView = new PhotoView(this);
                    /**启用图片缩放功能*/
                    imageView.enable();
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    imageView.setBackgroundColor(Color.BLACK);
                    /**设置图片在容器中居中显示*/
                    RelativeLayout.LayoutParams rl_parms = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                    /** 设置ImageView在容器的位置 */
                    rl_parms.addRule(RelativeLayout.CENTER_IN_PARENT);
                    imageView.setLayoutParams(rl_parms);

                    relativeLayout.addView(imageView);
                    final ProgressBar progressBar = new ProgressBar(this);
                    RelativeLayout.LayoutParams rl_parms2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    rl_parms2.addRule(RelativeLayout.CENTER_IN_PARENT);
                    progressBar.setLayoutParams(rl_parms2);
                    relativeLayout.addView(progressBar);

                    // Each page loads its own URL. The spinner is hidden on either outcome, and a
                    // failed target is cleared after the error drawable is shown.
                    Glide.with(GoodsImageDetailActivity.this)
                            .load(banner_url)
                            .asBitmap()
                            .placeholder(R.mipmap.pic_none)
                            .error(R.mipmap.pic_none)
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    progressBar.setVisibility(View.INVISIBLE);
                                    imageView.setImageBitmap(resource);
                                }

                                @Override
                                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                    super.onLoadFailed(e, errorDrawable);
                                    progressBar.setVisibility(View.INVISIBLE);
                                    imageView.setImageDrawable(errorDrawable);
                                    Glide.clear(this);
                                }
                            });


                    images.add(relativeLayout);
                    // A single image gets no dots, so indicator_rg stays empty in that case.
                    if (imageUrls.size() > 1) {
                        RadioButton indicator = new RadioButton(this);
                        indicator.setBackgroundResource(R.drawable.indicator_circle_bg);
                        // Each dot is 6 dp square with a 6 dp left margin. Disabling it keeps taps
                        // from changing the selection, so only the page listener and the delete
                        // handler check dots.
                        int indicator_W = DisplayUtil.dip2px(GoodsImageDetailActivity.this, 6);
                        RadioGroup.LayoutParams rl_indicator_parms = new RadioGroup.LayoutParams(indicator_W, indicator_W);
                        rl_indicator_parms.setMargins(indicator_W, 0, 0, 0);
                        indicator.setLayoutParams(rl_indicator_parms);
                        // 不可点击
                        indicator.setEnabled(false);
                        indicator_rg.addView(indicator);

                        if (i == image_index) {
                            indicator.setChecked(true);
                        } else {
                            indicator.setChecked(false);
                        }
                    }

                    // Tapping a page injects BACK, just as the back icon does when there are no
                    // deletions.
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            /**系统模拟返回键*/
                            new Thread() {
                                @Override
                                public void run() {
                                    try {
                                        Instrumentation mInst = new Instrumentation();
                                        mInst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
                                    } catch (Exception e) {
                                        LogUtil.e("Exception when onBack", e.toString());
                                    }
                                }
                            }.start();
                        }
                    });
                }
                myImageViewPageAdapter = new MyImageViewPageAdapter();
                image_detail_vp.setAdapter(myImageViewPageAdapter);
            }
            // This runs even when no adapter was set, with image_index choosing the starting page.
            image_detail_vp.setCurrentItem(image_index);
            image_detail_vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int i) {
                    // Keeping image_index in step with the pager lets the delete handler remove
                    // the page the user is viewing.
                    image_index = i;
                    RadioButton indicator = (RadioButton) indicator_rg.getChildAt(i);
                    indicator.setChecked(true);
                    // Only the goods_image source reports page switches. It posts goods_id and the
                    // new index through the default EventBus.
                    if (from.equals("goods_image")) {
                        EventBus.getDefault().post(new GoodsImageSwitchEvent(goods_id, i));
                    }
                }

                @Override
                public void onPageScrolled(int i, float v, int i2) {
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
        } catch (Exception e) {

        }
    }


    class MyImageViewPageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Counts the live URL list, which after a deletion matches the shortened images list.
            return imageUrls.size();
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages are pre-built views reused from images, so instantiateItem only attaches them
            // and destroyItem only detaches them.
            View view = images.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);

        }
        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE tells ViewPager that every existing page is stale. After a
            // deletion, all attached pages are therefore destroyed and re-instantiated at their
            // new positions.
            return PagerAdapter.POSITION_NONE;
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return (view == object);
        }
    }


    /** 手指抬起时模拟返回键 */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent receives only touches that no view consumed. A finger lift there
        // injects BACK from a worker thread, like the tap handlers do.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            /**系统模拟返回键*/
            new Thread() {
                @Override
                public void run() {
                    try {
                        Instrumentation mInst = new Instrumentation();
                        mInst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
                    } catch (Exception e) {
                        LogUtil.e("Exception when onBack", e.toString());
                    }
                }
            }.start();
        }
        return super.onTouchEvent(event);
    }


    //点击返回图片复原
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For goods_image, image_iv is reloaded with the page now shown, so it matches the page
        // the user left. For goods_evaluation_image with deletions, the result is set before the
        // default BACK handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (from.equals("goods_image")) {
                Glide.with(this)
                        .load(imageUrls.get(image_detail_vp.getCurrentItem()))
                        .into(image_iv);
            } else if (from.equals("goods_evaluation_image") && del_imagepath_list.size() != 0) {
                Intent intent = new Intent();
                intent.putStringArrayListExtra("del_image_array", del_imagepath_list);
                setResult(RESULT_OK, intent);
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
