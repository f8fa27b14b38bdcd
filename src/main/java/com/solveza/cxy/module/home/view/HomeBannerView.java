/*
 * Shows a paging, auto-advancing image carousel of HomeAreaBean images with a current/total
 * counter. setData builds one ImageView per bean and hands the list to ImageAdapter. The adapter
 * inserts a copy of the last image at the front and a copy of the first image at the end. When a
 * scroll settles on either copy, the page listener jumps without animation to the matching real
 * page, so paging looks endless. The listener, the autoplay Runnable on handler and the jump logic
 * all share curIndex. Dragging pauses autoplay, the end of a drag restarts it, and taps on a real
 * image go to listener.
 */
package com.solveza.cxy.module.home.view;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.solveza.cxy.R;
import com.solveza.cxy.bean.HomeAreaBean;
import com.solveza.cxy.util.DisplayUtil;
import com.solveza.cxy.util.UiUtil;
import com.solveza.cxy.util.glide.EasyGlide;
import com.solveza.cxy.video.main.JZViewOutlineProvider;

import java.util.ArrayList;
import java.util.List;

public class HomeBannerView extends LinearLayout {
    private Context mContext;
    private ViewPager viewPager;

    private TextView tv_cur_index;
    private TextView tv_all_index;
    private RelativeLayout rl_index;

    private Handler handler = new Handler();
    private boolean isBannerTouched = false;
    /**
     * Kept so that stopBanner can remove the pending autoplay tick; it is replaced on every
     * bannerTime call.
     */
    private Runnable bannerCallback;
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * Same list object that ImageAdapter holds, so after setData it also contains the two edge
     * copies and its size is the real image count plus 2.
     */
    private List<ImageView> imageList;
    /**
     * Pager position that autoplay advances from; positions 0 and size-1 are copies and are left
     * as soon as a scroll settles on them.
     */
    private int curIndex;
    private ImageAdapter adapter;
    public HomeAreaView.OnNavListener listener;

    public void setNavListener(HomeAreaView.OnNavListener listener) {
        this.listener = listener;
    }

    public HomeBannerView(Context context) {
        super(context);
        initView(context);
    }

    public HomeBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.home_part_banner, this, true);
        viewPager = view.findViewById(R.id.viewPager);
        rl_index = view.findViewById(R.id.rl_index);
        tv_cur_index = view.findViewById(R.id.tv_cur_index);
        tv_all_index = view.findViewById(R.id.tv_all_index);
        RelativeLayout.LayoutParams lps = ((RelativeLayout.LayoutParams) viewPager.getLayoutParams());
        // Height is one third of the width left after both side margins. For example, a 1080px
        // screen with 30px margins gives (1080-60)/3 = 340px.
        lps.height = (int) ((DisplayUtil.displayWidth(mContext) - getResources().getDimensionPixelSize(R.dimen.home_margin) * 2) / 3f);
        UiUtil.controlViewPagerSpeed(mContext, viewPager,600);
        // setOutlineProvider and setClipToOutline exist only from API 21, so older devices skip
        // the clipping.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            viewPager.setOutlineProvider(new JZViewOutlineProvider(DisplayUtil.dip2px(mContext, 10)));
            viewPager.setClipToOutline(true);
        }
        adapter = new ImageAdapter(mContext);
        viewPager.setAdapter(adapter);

    }

    public void setData(List<HomeAreaBean> datas, int time) {
        // time arrives in seconds, while Handler delays are in milliseconds.
        bannerInterval = time * 1000;
        if (imageList == null) {
            imageList = new ArrayList<>();
        }
        // The list is reused across calls, so it is cleared to drop the views and edge copies from
        // the previous data.
        imageList.clear();
        for (int i = 0; i < datas.size(); i++) {
            HomeAreaBean bean = datas.get(i);
            ImageView imageView = new ImageView(mContext);
            imageView.setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.transparent));
            // The URL is stored on the view so that ImageAdapter.update can load the same image
            // into the edge copies.
            imageView.setTag(R.id.image_id, bean.image);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null){
                        listener.onItemClickListener(bean);
                    }
                }
            });
            imageList.add(imageView);
            EasyGlide.getInstance().showImage(bean.image, imageView, R.mipmap.pic_none);
        }
        // update changes imageList in place. For images A, B, C the list becomes [C', A, B, C,
        // A'], with size 5.
        adapter.update(imageList);
        curIndex = 1;
        // Position 1 is the first real image; position 0 is its leading copy.
        viewPager.setCurrentItem(1);
        // Drops the listener from a previous setData so that each scroll is handled once.
        if (pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        viewPager.addOnPageChangeListener(pageChangeListener = new ViewPager.OnPageChangeListener() {

            /**
             * 停在首尾的占位页时，取消当前触摸并无动画跳到对应的真实页，实现循环轮播
             */
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                curIndex = position;
                // Acts only when the page has fully settled; during a swipe the offset is
                // non-zero.
                if (positionOffset == 0) {
                    if (curIndex == 0) {
                        // The cancel ends any drag in progress, so the finger cannot keep moving
                        // the pager away from the page it is jumped to.
                        MotionEvent cancelEvent = MotionEvent.obtain(
                                SystemClock.uptimeMillis(),
                                SystemClock.uptimeMillis(),
                                MotionEvent.ACTION_CANCEL, 0, 0, 0);
                        viewPager.dispatchTouchEvent(cancelEvent);

                        // With [C', A, B, C, A'], settling on 0 (C') jumps to size-2 = 3, the real
                        // C.
                        curIndex = imageList.size() - 2;
                        viewPager.setCurrentItem(curIndex, false);
                    } else if (curIndex == imageList.size() - 1) {
                        MotionEvent cancelEvent = MotionEvent.obtain(
                                SystemClock.uptimeMillis(),
                                SystemClock.uptimeMillis(),
                                MotionEvent.ACTION_CANCEL, 0, 0, 0);
                        viewPager.dispatchTouchEvent(cancelEvent);

                        // Settling on 4 (A') jumps back to 1, the real A.
                        curIndex = 1;
                        viewPager.setCurrentItem(curIndex, false);
                    }
                }
            }

            private int getRealIndexNumber(int curIndex) {
                if (curIndex == 0) {//第0个是最后一张的副本，对应倒数第二个
                    return imageList.size() - 2;
                } else if (curIndex == imageList.size() - 1) {//最后一个是第一张的副本，对应第一个
                    return 1;
                } else {
                    return curIndex;
                }
            }

            @Override
            public void onPageSelected(int position) {
                // For a real page, the position is already its 1-based number. The copies map to
                // the real page they show.
                tv_cur_index.setText(getRealIndexNumber(position) + "");
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_DRAGGING: {//手指点击，开始拖住图片
                        // The flag makes only a user drag restart autoplay. Pages moved by
                        // autoplay also reach IDLE, but they need no restart because the Runnable
                        // reposts itself.
                        isBannerTouched = true;
                        stopBanner();
                        break;
                    }
                    case ViewPager.SCROLL_STATE_IDLE:{   //滑动结束
                        if (isBannerTouched){
                            isBannerTouched = false;
                            bannerTime();
                        }
                        break;
                    }
                }
            }
        });
        // With no data, update adds no copies, so the size stays 0 and the counter is hidden.
        // Otherwise the total is the size minus the two copies.
        if (imageList.size() == 0) {
            rl_index.setVisibility(View.INVISIBLE);
        } else {
            rl_index.setVisibility(View.VISIBLE);
            tv_cur_index.setText("1");
            tv_all_index.setText((imageList.size() - 2) + "");
        }
        bannerTime();

    }

    private int bannerInterval = 5000;

    private void bannerTime() {
        if (viewPager == null) return;
        // Removing the previous Runnable first keeps a single autoplay chain, even when setData or
        // the end of a drag calls this again.
        stopBanner();
        handler.postDelayed(bannerCallback = new Runnable() {
            @Override
            public void run() {
                // curIndex may step onto the trailing copy; onPageScrolled then moves it to 1 once
                // the scroll settles.
                curIndex++;
                viewPager.setCurrentItem(curIndex, true);
                // Reposts itself, so autoplay continues until stopBanner removes it.
                handler.postDelayed(this,bannerInterval);
            }
        }, bannerInterval);
    }

    public void stopBanner() {
        if (bannerCallback != null)
            handler.removeCallbacks(bannerCallback);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Each page object is the ImageView itself. instantiateItem adds that view to the container,
     * and isViewFromObject compares the two by identity.
     */
    static class ImageAdapter extends PagerAdapter {
        Context context;
        List<ImageView> imageViewList = new ArrayList<>();

        public ImageAdapter(Context context){
            this.context = context;
        }

        public void update(List<ImageView> imageViewList) {
            // Keeps the caller's list rather than a copy, so the inserts below also change
            // HomeBannerView.imageList.
            this.imageViewList = imageViewList;
            if (imageViewList.size() > 0) {
                ImageView beginView = new ImageView(context);
                beginView.setScaleType(ImageView.ScaleType.FIT_XY);
                // The front copy loads the last image's URL, read before any insert, so get(size -
                // 1) is still the last real image.
                Glide.with(context).load((String) imageViewList.get(imageViewList.size() - 1).getTag(R.id.image_id)).placeholder(R.mipmap.pic_none)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(beginView);
                imageViewList.add(0, beginView);


                ImageView finalView = new ImageView(context);
                finalView.setScaleType(ImageView.ScaleType.FIT_XY);
                // After the front insert, index 1 is the first real image.
                Glide.with(context).load((String) imageViewList.get(1).getTag(R.id.image_id)).placeholder(R.mipmap.pic_none)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(finalView);
                imageViewList.add(finalView);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return imageViewList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(imageViewList.get(position));
            return imageViewList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes ViewPager discard and re-create every page after
            // notifyDataSetChanged, so a new image list replaces the old views.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    public interface OnNavListener {
        void onItemClickListener(HomeAreaBean bean);
    }
}
