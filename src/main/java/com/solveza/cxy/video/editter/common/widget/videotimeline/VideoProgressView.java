/*
 * A horizontal scroller holding a frame, which holds a row of fixed-width thumbnail images; the
 * frame also takes overlays such as the crop bar. setViewWidth pads the frame by half the width on
 * each side. At scroll offset 0, this puts the first thumbnail's left edge at the view's
 * horizontal centre, so the scroll offset equals the strip pixel under the centre line. The
 * controller relies on this and converts scroll offsets straight into times.
 */
package com.solveza.cxy.video.editter.common.widget.videotimeline;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

/**
 * 预览区下方的缩略图时间条：屏幕中线对着当前时间，左右各留半屏空白
 */
public class VideoProgressView extends HorizontalScrollView {

    private final FrameLayout mContent;
    private final LinearLayout mThumbnailLayout;
    private int mViewWidth;
    private final int mThumbnailWidth;

    public VideoProgressView(Context context) {
        this(context, null);
    }

    public VideoProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Every thumbnail slot is 40dp wide. The controller's time-to-pixel scale uses this width,
        // not the bitmaps' own sizes.
        mThumbnailWidth = (int) (40 * getResources().getDisplayMetrics().density);
        mContent = new FrameLayout(context);
        mThumbnailLayout = new LinearLayout(context);
        mContent.addView(mThumbnailLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mContent, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setViewWidth(int width) {
        mViewWidth = width;
        // Needs the view's real width for the centre-line mapping; until it is called the padding
        // is 0.
        mContent.setPadding(width / 2, 0, width / 2, 0);
    }

    public int getViewWidth() {
        return mViewWidth;
    }

    /** 清空缩略图，准备重新填入 */
    public void setThumbnailData() {
        // Only the image row is cleared; overlays added to the content frame stay.
        mThumbnailLayout.removeAllViews();
    }

    public void addThumbnail(Bitmap bitmap) {
        ImageView iv = new ImageView(getContext());
        // CENTER_CROP fills the fixed slot whatever the bitmap's aspect ratio.
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv.setImageBitmap(bitmap);
        mThumbnailLayout.addView(iv, new LinearLayout.LayoutParams(mThumbnailWidth, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void addAllThumbnail(List<Bitmap> bitmaps) {
        for (Bitmap b : bitmaps) {
            addThumbnail(b);
        }
    }

    public int getThumbnailCount() {
        // Counts the images actually added, which is separate from the count the controller uses
        // for its width.
        return mThumbnailLayout.getChildCount();
    }

    public int getThumbnailWidth() {
        return mThumbnailWidth;
    }

    /** 放裁剪条等覆盖在缩略图上的视图 */
    FrameLayout getContent() {
        return mContent;
    }
}
