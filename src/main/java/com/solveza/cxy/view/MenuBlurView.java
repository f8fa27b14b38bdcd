/*
 * Shows a drop-down menu over a blurred snapshot of the activity's content. showBlurMenu draws the
 * topmost content view into a bitmap, then crops and shrinks it to the area behind this view. It
 * blurs that bitmap on a worker thread and posts to blurHandler, which sets the image, makes the
 * view visible and animates the menu in. hideBlurMenu hides the view and releases the bitmap. Item
 * clicks go to a listener or, by default, reopen MainActivity on the chosen tab; a backdrop click
 * dismisses the menu and, when an icon is linked, flips the MenuAndForkView back.
 */
package com.solveza.cxy.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solveza.cxy.R;
import com.solveza.cxy.activity.MainActivity;
import com.solveza.cxy.util.DisplayUtil;
import com.solveza.cxy.util.FastBlurUtil;
import com.solveza.cxy.util.LogUtil;
import com.solveza.cxy.util.UiUtil;

public class MenuBlurView extends RelativeLayout {

    private View v_blur;
    private Context mContext;
    /**
     * Written by the blur thread and read by blurHandler on the UI thread; clear recycles it and
     * sets it to null.
     */
    private Bitmap blurBitmap;
    private Canvas blurCanvas;
    private LinearLayout ll_menu;
    private ImageView iv_blur;
    /**
     * Topmost child of the window's content frame, captured as the blur source.
     */
    private View homeView;
    private MenuAndForkView menuAndForkView;
    private OnMenuItemClickListener onMenuItemClickListener;//这是item的监听器
    private OnMenuShowListener onMenuShowListener;//这是显示menu的监听器
    private OnMenuOutsideClickDismissListener onMenuOutsideClickDismissListener;

    /**
     * Built with the no-argument constructor, so messages run on the looper of the thread that
     * creates the view, normally the UI thread, where the views below may be touched.
     */
    private Handler blurHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Skips showing when the bitmap was cleared or recycled after the capture, for example
            // by hideBlurMenu before the blur finished.
            if (blurBitmap != null && !blurBitmap.isRecycled()) {
                iv_blur.setImageBitmap(blurBitmap);
                setVisibility(VISIBLE);
                // Slides the menu down from one full height of itself above its place into its
                // place over 300 ms, overshooting slightly.
                TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
                        0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                        TranslateAnimation.RELATIVE_TO_SELF, -1,
                        TranslateAnimation.RELATIVE_TO_SELF, 0);
                translateAnimation.setDuration(300);
                translateAnimation.setInterpolator(new OvershootInterpolator());
                ll_menu.startAnimation(translateAnimation);
                // One fade-in instance is shared by the dimming view and the blurred image, so
                // both fade together.
                AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
                alphaAnimation.setDuration(300);
                v_blur.startAnimation(alphaAnimation);
                iv_blur.startAnimation(alphaAnimation);
                if (onMenuShowListener != null) {
                    onMenuShowListener.onMenuShow();
                }
            }
        }
    };
    private Thread blurThread;

    public MenuBlurView(Context context) {
        super(context);
        initView(context);
    }

    public MenuBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MenuBlurView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.menu_blur_view, this);
        // Starts invisible and only becomes visible once a blurred bitmap is ready.
        setVisibility(INVISIBLE);
        ll_menu = (LinearLayout) view.findViewById(R.id.ll_menu);
        iv_blur = (ImageView) view.findViewById(R.id.iv_blur);
        v_blur = view.findViewById(R.id.v_blur);
        // Each child of ll_menu is a menu item whose index is its position; index is copied into a
        // final local so that each listener keeps its own value.
        for (int i = 0; i < ll_menu.getChildCount(); i++) {
            final int index = i;
            ll_menu.getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onMenuItemClickListener != null) {
                        onMenuItemClickListener.onClick(index);
                    } else {
                        // Without an item listener, the default opens MainActivity with the index
                        // as its "tab" extra and finishes the current activity, which requires the
                        // context to be an Activity.
                        Intent intent = new Intent(mContext, MainActivity.class);
                        intent.putExtra("tab", index);
                        mContext.startActivity(intent);
                        ((Activity) mContext).finish();
                    }
                }
            });
        }
        // Both branches may run. The second hideBlurMenu call does nothing more, because clear
        // only acts while blurBitmap is non-null, and goToNext turns the icon back from the cross.
        v_blur.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMenuOutsideClickDismissListener != null) {
                    hideBlurMenu();
                    onMenuOutsideClickDismissListener.onDismiss();
                }
                if (menuAndForkView != null) {
                    hideBlurMenu();
                    menuAndForkView.goToNext();
                }
            }
        });
    }

    /**
     * Passing null also removes any show listener given to an earlier call.
     */
    public void showBlurMenu() {
        showBlurMenu(null);
    }

    public void showBlurMenu(OnMenuShowListener listener) {
        // Needs an Activity context and a laid-out content view, since a zero width or height
        // would make createBitmap throw.
        FrameLayout mContentLayout = (FrameLayout) ((Activity) mContext).getWindow().findViewById(android.R.id.content);//获取最上层的FrameLayout
        homeView = mContentLayout.getChildAt(mContentLayout.getChildCount() - 1);//获得homeView
        // ARGB_4444 stores 2 bytes per pixel instead of the 4 of ARGB_8888.
        blurBitmap = Bitmap.createBitmap(homeView.getWidth(), homeView.getHeight(), Bitmap.Config.ARGB_4444);
        blurCanvas = new Canvas(blurBitmap);
        homeView.draw(blurCanvas);
        onMenuShowListener = listener;

        //获取MenuBlurView在窗口中的位置
        int[] location = new int[2];
        getLocationInWindow(location);
        //获取状态栏高度
        int statusHeight = UiUtil.getStatusTop(mContext);
        int top;
        // The window y is converted to content coordinates by subtracting the status bar height.
        // The exception is API 19 and later when the view sits exactly at status bar plus 48 dp;
        // there the raw y is kept. Example: a 72 px status bar plus 144 px for 48 dp at density 3
        // gives 216, which is kept as is.
        if ((location[1] == statusHeight + DisplayUtil.dip2px(getContext(), 48)) && Build.VERSION.SDK_INT >= 19) {
            //top等于状态栏高度加48dp时直接使用
            top = location[1];
        } else {
            top = location[1] - statusHeight;
        }
        // Cuts the region behind iv_blur out of the snapshot and scales it to 15 % with filtering,
        // so a 1080 by 1500 area becomes 162 by 225 pixels and the blur has fewer pixels to
        // process. iv_blur must already have a size.
        Matrix matrix = new Matrix();
        matrix.postScale(0.15f, 0.15f);
        blurBitmap = Bitmap.createBitmap(
                blurBitmap, 0, top, iv_blur.getWidth(), iv_blur.getHeight(), matrix, true);
        blurThread = new Thread() {
            @Override
            public void run() {
                try {
                    long startTime = System.currentTimeMillis();
                    // If doBlur throws, blurBitmap keeps the scaled but unblurred crop, and the
                    // finally block still posts, so the menu still shows.
                    blurBitmap = FastBlurUtil.doBlur(blurBitmap, 5, true);
                    long time = System.currentTimeMillis() - startTime;
                    LogUtil.e("消耗时间", "time***" + time);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Control returns to the UI thread through the handler, because views can't be
                    // touched from this worker thread.
                    blurHandler.sendEmptyMessage(0);
                }
            }
        };
        blurThread.start();
    }

    public void hideBlurMenu() {
        // Hides at once, with no animation, and releases the bitmap.
        setVisibility(INVISIBLE);
        clear();
    }

    public void clear() {
        if (blurBitmap != null) {
            try {
                // The bitmap is detached from the ImageView before recycling, so the view never
                // draws a recycled bitmap. The null check makes repeated calls do nothing.
                iv_blur.setImageBitmap(null);
                blurBitmap.recycle();
            } catch (Exception e) {
                e.printStackTrace();
            }
            blurBitmap = null;
        }
    }

    /**
     * Linking the icon lets a backdrop click toggle it back to the menu shape.
     */
    public void setMenuAndForkView(MenuAndForkView menuAndForkView) {
        this.menuAndForkView = menuAndForkView;
    }

    public interface OnMenuItemClickListener {
        void onClick(int position);
    }

    public interface OnMenuShowListener {
        void onMenuShow();
    }

    /**
     * Setting this replaces the default behaviour of relaunching MainActivity.
     */
    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    public interface OnMenuOutsideClickDismissListener {
        void onDismiss();
    }

    public void setOnMenuOutsideClickDismissListener(OnMenuOutsideClickDismissListener onMenuOutsideClickDismissListener) {
        this.onMenuOutsideClickDismissListener = onMenuOutsideClickDismissListener;
    }
}
