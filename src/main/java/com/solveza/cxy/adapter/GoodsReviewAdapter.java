/*
 * Binds review records, held as JSONObjects, to ListView rows. Each row shows the text, author,
 * time, a five-star score and a grid of thumbnails. updateData replaces the list for a fresh load,
 * and addData appends a further page; a page of fewer than 15 records marks the end, which shows a
 * no-more marker under the last row. Tapping a thumbnail collects the large image URLs of that
 * review and opens the image detail screen at the tapped index. The click debounce time and the
 * URL list are fields shared by every row.
 */
package com.solveza.cxy.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solveza.cxy.R;
import com.solveza.cxy.activity.GoodsImageDetailActivity;
import com.solveza.cxy.util.DisplayUtil;
import com.solveza.cxy.util.UiUtil;
import com.solveza.cxy.view.ClipedRoundRelativeLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodsReviewAdapter extends BaseAdapter {
    private Context context;
    /**
     * Starts empty so getCount works before any data arrives; updateData swaps in the caller's
     * list, which addData then appends to.
     */
    private List<JSONObject> dataList = new ArrayList<>();
    /**
     * Set by addData on a short page and cleared by updateData; it is read only when binding the
     * last row.
     */
    private boolean isLastPage;

    public GoodsReviewAdapter(Context context) {
        this.context = context;
    }

    public void updateData(List<JSONObject> jsonObjects) {
        dataList = jsonObjects;
        isLastPage = false;
        notifyDataSetChanged();
    }

    /**
     * Checks the size before appending: a batch of 14 records sets isLastPage, while a batch of
     * exactly 15 leaves it as it was. The flag is never cleared here, only by updateData.
     */
    public void addData(List<JSONObject> jsonObjects) {
        if (jsonObjects.size() < 15) {
            isLastPage = true;
        }
        dataList.addAll(jsonObjects);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder viewHolder = null;
        // A new row inflates the layout and stores its views in a holder kept in the tag; a
        // recycled row reads them back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = View.inflate(context, R.layout.goods_review_item_layout, null);
            viewHolder.container_image_gl = (GridLayout) view.findViewById(R.id.container_image_gl);
            viewHolder.review_content_tv = (TextView) view.findViewById(R.id.review_content_tv);
            viewHolder.review_from_tv = (TextView) view.findViewById(R.id.review_from_tv);
            viewHolder.review_timet_tv = (TextView) view.findViewById(R.id.review_timet_tv);
            viewHolder.divider_view = view.findViewById(R.id.divider_view);
            viewHolder.evaluate_star_ll = (LinearLayout) view.findViewById(R.id.evaluate_star_ll);
            viewHolder.iv_no_more = (ImageView) view.findViewById(R.id.iv_no_more);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        if (position == 9) {
            viewHolder.divider_view.setVisibility(View.GONE);
        } else {
            viewHolder.divider_view.setVisibility(View.VISIBLE);
        }

        JSONObject jsonObject = dataList.get(position);
        viewHolder.review_content_tv.setText(jsonObject.optString("geval_content"));
        viewHolder.review_from_tv.setText(jsonObject.optString("geval_frommembername"));
        // geval_addtime is read as seconds and multiplied by 1000, since Date takes milliseconds;
        // a missing value gives 0 and so the epoch start. The formatter uses the device's default
        // time zone.
        long timeL = jsonObject.optLong("geval_addtime");
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date currenTimeZone = new Date();
        currenTimeZone.setTime(timeL * 1000L);
        String timeStr = simpleDateFormat.format(currenTimeZone);
        viewHolder.review_timet_tv.setText(timeStr);

        // evaluate_star_ll needs at least five ImageView children. With geval_scores 3, children 0
        // to 2 get the highlighted star and 3 to 4 the plain one; a score above 5 lights all five,
        // and a missing score lights none.
        for (int i = 0; i < 5; i++) {
            if (i < jsonObject.optInt("geval_scores")) {
                ImageView imageView = (ImageView) viewHolder.evaluate_star_ll.getChildAt(i);
                imageView.setImageResource(R.mipmap.ev_stars_h);
            } else {
                ImageView imageView = (ImageView) viewHolder.evaluate_star_ll.getChildAt(i);
                imageView.setImageResource(R.mipmap.ev_stars_m);
            }
        }

        // Final so the click listener can read it later; each listener sees the images of the
        // review it was created for.
        final JSONArray geval_images = jsonObject.optJSONArray("geval_image");
        if (geval_images != null && geval_images.length() > 0) {
            viewHolder.container_image_gl.setVisibility(View.VISIBLE);
            // drop the images of the item this recycled view showed before
            viewHolder.container_image_gl.removeAllViews();
            // Three square thumbnails per row fill the screen width minus four margins: with a
            // 1080 px screen and a 30 px margin, each side is (1080 - 120) / 3 = 320 px.
            int margin = DisplayUtil.dip2px(context, 10);
            int w = context.getResources().getDisplayMetrics().widthPixels;
            //设置图片的宽度
            int itemImageWidth = (w - margin * 4) / 3;
            for (int j = 0; j < geval_images.length(); j++) {
                JSONObject imageJsonObject = geval_images.optJSONObject(j);
                ClipedRoundRelativeLayout layout = new ClipedRoundRelativeLayout(context);
                ImageView mImageView = new ImageView(context);
                // The index is stored on the view so the listener can tell which thumbnail was
                // tapped.
                mImageView.setTag(R.id.image_id, j);
                mImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 因为目前有些场景是在ListView的getView中绑定点击事件，所以加上这个以防止快速点击产生多个进入同一个Activity
                        long curClickTime = System.currentTimeMillis();
                        // lastClickTime is one adapter-wide field, so a tap on any thumbnail
                        // within 500 ms of the last accepted one is ignored.
                        if ((curClickTime - lastClickTime) < 500) {
                            return;
                        }
                        lastClickTime = curClickTime;

                        // The list is rebuilt from this review's images on every accepted tap,
                        // using each image's big URL, while the thumbnails themselves load the
                        // small URL.
                        if (mPicList == null) {
                            mPicList = new ArrayList<>();
                        } else {
                            mPicList.clear();
                        }
                        for (int i = 0; i < geval_images.length(); i++) {
                            JSONObject imageJsonObject = geval_images.optJSONObject(i);
                            mPicList.add(imageJsonObject.optString("big"));
                        }
                        Integer pos = (Integer) v.getTag(R.id.image_id);
                        // The detail screen receives all big URLs, the tapped index and the source
                        // marker geval_image, and is started with the tapped ImageView as the
                        // shared view.
                        Intent intent = new Intent(context, GoodsImageDetailActivity.class);
                        intent.putExtra("geval_image", mPicList);
                        intent.putExtra("geval_image_index", pos);
                        intent.putExtra("from", "geval_image");
                        UiUtil.startActivityByImageMove(GoodsReviewAdapter.this.context, intent, (ImageView) v);
                    }
                });

                mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide
                        .with(context)
                        .load(imageJsonObject.optString("small"))
                        .placeholder(R.mipmap.pic_none)
                        .into(mImageView);
                // Image j goes to row j / 3 and column j % 3, so image 4 sits in row 1, column 1.
                GridLayout.Spec rowSpec = GridLayout.spec(j / 3);
                GridLayout.Spec columnSpec = GridLayout.spec(j % 3);
                GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams(rowSpec, columnSpec);
                // First-row images in columns 0 and 1 get only a right margin, and image 2 of the
                // first row gets none. Images in later rows get a top and a right margin in every
                // column, since j % 3 is always at most 2.
                if ((j % 3 < 2) && (j / 3) == 0) {
                    layoutParams.setMargins(0, 0, margin, 0);
                } else if ((j / 3) > 0 && (j % 3 <= 2)) {
                    layoutParams.setMargins(0, margin, margin, 0);
                }

                // Each thumbnail is a rounded clipping container holding the image and, on top of
                // it, a view drawing the class_item_image_back background, both filling the
                // container.
                RelativeLayout.LayoutParams imageLinearLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                mImageView.setLayoutParams(imageLinearLayoutParams);
                layout.addView(mImageView);
                View drawableView = new View(context);
                RelativeLayout.LayoutParams drawableLinearLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                drawableView.setLayoutParams(drawableLinearLayoutParams);
                drawableView.setBackgroundResource(R.drawable.class_item_image_back);
                layout.addView(drawableView);
                layout.setLayoutParams(layoutParams);
                // Width and height are set on the same params object after setLayoutParams, which
                // makes each cell a square.
                layout.getLayoutParams().width = itemImageWidth;
                layout.getLayoutParams().height = itemImageWidth;
                viewHolder.container_image_gl.addView(layout);
            }
        } else {
            // The grid is hidden rather than cleared, so a recycled row keeps its old image views
            // inside it until it is bound to a review that has images.
            viewHolder.container_image_gl.setVisibility(View.GONE);
        }

        // The last row hides its divider and every other row shows it.
        if (position == dataList.size() - 1) {
            viewHolder.divider_view.setVisibility(View.GONE);
        } else {
            viewHolder.divider_view.setVisibility(View.VISIBLE);
        }
        // The no-more marker appears only under the last row, and only after addData has seen a
        // short page.
        if (isLastPage && position == dataList.size() - 1) {
            viewHolder.iv_no_more.setVisibility(View.VISIBLE);
        } else {
            viewHolder.iv_no_more.setVisibility(View.GONE);
        }
        return view;
    }

    class ViewHolder {
        GridLayout container_image_gl;
        TextView review_content_tv;
        TextView review_from_tv;
        TextView review_timet_tv;
        LinearLayout evaluate_star_ll;
        View divider_view;
        ImageView iv_no_more;
    }

    /**
     * Time of the last accepted thumbnail tap, shared by all rows.
     */
    private long lastClickTime;

    /**
     * Reused across taps: created on the first accepted tap, then cleared and refilled on each
     * later one.
     */
    private ArrayList<String> mPicList;
}
