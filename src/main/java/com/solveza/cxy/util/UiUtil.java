/*
 * Builds the app's toasts and dialogs, plus static view, bitmap, animation and notification
 * helpers. Each dialog helper first resolves an Activity from the given context with activityOf
 * and returns without showing when canShow rejects it. The loading dialog is remembered per
 * Activity in loadingDialogs, and the bottom dialog in the single bottomDialog slot, so showing
 * and hiding must go through the matching pair of methods. showConfirmDialog and the red-packet
 * and sign-in dialogs all go through showButtonMessage.
 */
package com.solveza.cxy.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;

import com.solveza.cxy.activity.MyRedPackageActivity;
import com.solveza.cxy.R;
import com.solveza.cxy.app.SolvezaCxyApplication;
import com.solveza.cxy.view.FixedSpeedScroller;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Toasts, the loading dialog, message and button dialogs, the red-packet and sign-in dialogs, and
 * small view helpers shared by the screens.
 */
public class UiUtil {
    /**
     * Transition name shared by the list image and the goods page image; both sides must use it
     * for the shared-element move.
     */
    private static final String MOVE_NAME = "goods_image";
    /**
     * Holds one loading dialog per Activity. Weak keys let an entry go once its Activity is
     * collected, and the weak value lets a dismissed dialog be collected.
     */
    private static final Map<Context, WeakReference<Dialog>> loadingDialogs = new WeakHashMap<>();
    /**
     * The single bottom dialog for the whole app; showing another one closes the previous one.
     */
    private static WeakReference<Dialog> bottomDialog;

    public static void showToast(Context context, String msg) {
        toast(context, msg, Toast.LENGTH_LONG, false);
    }

    public static void showToastShort(Context context, String msg) {
        toast(context, msg, Toast.LENGTH_SHORT, false);
    }

    public static void showToastCenter(Context context, String msg) {
        toast(context, msg, Toast.LENGTH_SHORT, true);
    }

    private static void toast(Context context, String msg, int duration, boolean center) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        // The application context is used so a toast never holds the calling Activity; a null
        // context or empty message shows nothing.
        Toast toast = Toast.makeText(context.getApplicationContext(), msg, duration);
        if (center) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.show();
    }

    private static Activity activityOf(Context context) {
        // Unwraps ContextWrapper layers, e.g. a ContextThemeWrapper around an Activity. An
        // application context ends at a base that is not a wrapper and gives null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private static boolean canShow(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * One loading dialog per screen; showing it again while it shows does nothing.
     */
    public static void showLoading(Context context) {
        Activity activity = activityOf(context);
        if (!canShow(activity)) {
            return;
        }
        // An existing dialog for this screen is reused; if it was dismissed and collected, a new
        // one is built.
        WeakReference<Dialog> ref = loadingDialogs.get(activity);
        Dialog dialog = ref == null ? null : ref.get();
        if (dialog == null) {
            dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(new ProgressBar(activity));
            // Back can cancel the spinner but a touch outside cannot. A cancelled dialog stays in
            // the map and is shown again by the next call.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            if (dialog.getWindow() != null) {
                // A transparent background and no dim leave only the spinner visible over the
                // screen.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setDimAmount(0f);
            }
            loadingDialogs.put(activity, new WeakReference<>(dialog));
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /** The loading dialog with a line of text under the spinner. */
    public static void showLoading(Context context, String text) {
        // The plain dialog is shown first and its content is then swapped for a spinner with the
        // text, so each call rebuilds the content.
        showLoading(context);
        WeakReference<Dialog> ref = loadingDialogs.get(activityOf(context));
        Dialog dialog = ref == null ? null : ref.get();
        if (dialog != null) {
            LinearLayout box = new LinearLayout(dialog.getContext());
            box.setOrientation(LinearLayout.VERTICAL);
            box.setGravity(Gravity.CENTER);
            box.addView(new ProgressBar(dialog.getContext()));
            TextView tv = new TextView(dialog.getContext());
            tv.setText(text);
            box.addView(tv);
            dialog.setContentView(box);
        }
    }

    /** Hides the screen's loading dialog; true if one was showing. */
    public static boolean hideLoading(Context context) {
        Activity activity = activityOf(context);
        // The entry is removed, so the next showLoading builds a fresh dialog; activity is
        // non-null whenever ref is.
        WeakReference<Dialog> ref = activity == null ? null : loadingDialogs.remove(activity);
        Dialog dialog = ref == null ? null : ref.get();
        // A destroyed Activity's dialog is not dismissed, and the call then reports false.
        if (dialog != null && dialog.isShowing() && !activity.isDestroyed()) {
            dialog.dismiss();
            return true;
        }
        return false;
    }

    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden for the view's window; a null view does nothing.
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showSoftInput(Context context, View view) {
        // Focus comes first because the input method shows for the focused view; view must not be
        // null.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * A dialog with an optional title, the message (or contentView in its place) and one button
     * per text, left to right; a button runs its listener, then closes the dialog. fontColors[i]
     * 1 draws button i in the main colour, anything else (or none) in grey.
     */
    public static AlertDialog showButtonMessage(Context context, String title, String message, View contentView, int[] fontColors, String[] texts, View.OnClickListener... listeners) {
        Activity activity = activityOf(context);
        if (!canShow(activity)) {
            return null;
        }
        int pad = DisplayUtil.dip2px(activity, 20);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        if (!TextUtils.isEmpty(title)) {
            TextView tv_title = text(activity, title, 17, ContextCompat.getColor(activity, R.color.black_33));
            tv_title.setPadding(pad, pad, pad, 0);
            root.addView(tv_title);
        }
        if (contentView != null) {
            root.addView(contentView);
        } else {
            TextView tv_message = text(activity, message, 15, ContextCompat.getColor(activity, R.color.black_66));
            tv_message.setPadding(pad, pad, pad, pad);
            root.addView(tv_message);
        }
        LinearLayout ll_btns = new LinearLayout(activity);
        // The button row spans the width at 48 dp high, and the buttons share it equally through
        // width 0 and weight 1 each.
        root.addView(ll_btns, new LinearLayout.LayoutParams(-1, DisplayUtil.dip2px(activity, 48)));
        // Created before the buttons so each click handler can dismiss it.
        final AlertDialog dialog = new AlertDialog.Builder(activity).setView(root).create();
        for (int i = 0; texts != null && i < texts.length; i++) {
            // Example: fontColors {0, 1} with two texts draws the first button grey and the second
            // in colorPrimary; a third button beyond the array is grey.
            boolean primary = fontColors != null && i < fontColors.length && fontColors[i] == 1;
            TextView button = text(activity, texts[i], 16, ContextCompat.getColor(activity, primary ? R.color.colorPrimary : R.color.black_99));
            button.setGravity(Gravity.CENTER);
            // A missing or null listener makes the button only close the dialog.
            final View.OnClickListener listener = listeners != null && i < listeners.length ? listeners[i] : null;
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the listener runs.
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onClick(v);
                    }
                }
            });
            ll_btns.addView(button, new LinearLayout.LayoutParams(0, -1, 1));
        }
        dialog.show();
        return dialog;
    }

    public static AlertDialog showButtonMessage(Context context, String title, String message, View contentView, String[] texts, View.OnClickListener... listeners) {
        // Default look: the second button is drawn in the main colour.
        return showButtonMessage(context, title, message, contentView, new int[]{0, 1}, texts, listeners);
    }

    // the settings look: the first button (the action) in the main colour
    public static AlertDialog showButtonMessageSetting(Context context, String title, String message, View contentView, String[] texts, View.OnClickListener... listeners) {
        return showButtonMessage(context, title, message, contentView, new int[]{1, 0}, texts, listeners);
    }

    public static AlertDialog showConfirmDialog(Context context, String text, View.OnClickListener confirm) {
        return showConfirmDialog(context, null, text, "取消", "确定", confirm);
    }

    public static AlertDialog showConfirmDialog(Context context, String title, String message, String cancel, String ok, View.OnClickListener confirm) {
        // The null listener makes the cancel button only close the dialog; confirm runs on the
        // second button.
        return showButtonMessage(context, title, message, null, new int[]{0, 1}, new String[]{cancel, ok}, null, confirm);
    }

    public static void showBottomMessage(Context context, View view, float dimAmount) {
        showBottomMessage(context, view, true, dimAmount);
    }

    /**
     * Shows view at the bottom of the screen over a dim of dimAmount; closeBottomMessage closes it.
     */
    public static void showBottomMessage(Context context, View view, boolean cancelable, float dimAmount) {
        Activity activity = activityOf(context);
        if (!canShow(activity)) {
            return;
        }
        // Any earlier bottom dialog is closed first, which keeps one on screen at a time.
        closeBottomMessage(context);
        // A view can have only one parent, so it is detached from its previous dialog or layout
        // before reuse.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        // cancelable governs both the back key and a touch outside.
        dialog.setCanceledOnTouchOutside(cancelable);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            // Full width, its own height, pinned to the bottom.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setDimAmount(dimAmount);
        }
        bottomDialog = new WeakReference<>(dialog);
        dialog.show();
    }

    /**
     * Closes the bottom message; true when one was showing.
     */
    public static boolean closeBottomMessage(Context context) {
        Dialog dialog = bottomDialog == null ? null : bottomDialog.get();
        bottomDialog = null;
        Activity owner = dialog == null ? null : activityOf(dialog.getContext());
        // owner is null when the dialog's context has no Activity, and the dialog is then
        // dismissed without the destroyed check.
        if (dialog != null && dialog.isShowing() && (owner == null || !owner.isDestroyed())) {
            dialog.dismiss();
            return true;
        }
        return false;
    }

    /**
     * Makes the pager's page changes take duration ms per screen width.
     */
    public static void controlViewPagerSpeed(Context context, ViewPager viewPager, int duration) {
        try {
            // Swaps ViewPager's private scroller by reflection. If the field can't be found or
            // set, the error is printed and the pager keeps its own scroller.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(context);
            scroller.setmDuration(duration);
            field.set(viewPager, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A round copy of the bitmap (the flying goods icon); a border of borderWidth px in white.
     */
    public static Bitmap getIconCircleBitmap(Context context, Bitmap src, float borderWidth) {
        int size = Math.min(src.getWidth(), src.getHeight());
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Takes the centred square of side size: a 300 x 200 source gives size 200 and an x offset
        // of 50.
        Bitmap square = Bitmap.createBitmap(src, (src.getWidth() - size) / 2, (src.getHeight() - size) / 2, size, size);
        paint.setShader(new BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        if (borderWidth > 0) {
            Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
            border.setStyle(Paint.Style.STROKE);
            border.setColor(Color.WHITE);
            border.setStrokeWidth(borderWidth);
            // The stroke is centred on its circle, so a radius of (size - borderWidth) / 2 keeps
            // the whole border inside the bitmap.
            canvas.drawCircle(size / 2f, size / 2f, (size - borderWidth) / 2f, border);
        }
        return out;
    }

    /**
     * Flies a round copy of the goods image from startView to the cart along a throw curve, then
     * calls listener with the flying view (the caller removes it).
     */
    public static void startAnim(Context context, View startView, View targetView, Bitmap bitmap, int duration, PaoWuXianAnimator.onPaoWuXianEndListener listener) {
        Activity activity = activityOf(context);
        if (activity == null) {
            return;
        }
        FrameLayout content = activity.findViewById(android.R.id.content);
        int[] parent = new int[2];
        int[] start = new int[2];
        int[] end = new int[2];
        content.getLocationInWindow(parent);
        startView.getLocationInWindow(start);
        targetView.getLocationInWindow(end);
        int size = DisplayUtil.dip2px(context, 40);
        ImageView iv = new ImageView(context);
        iv.setImageBitmap(bitmap);
        iv.setVisibility(View.GONE);
        // Added hidden to the content frame as a 40 dp square.
        content.addView(iv, new FrameLayout.LayoutParams(size, size));
        // Window positions are made relative to the content frame and shifted so the icon is
        // centred on each view.
        float startX = start[0] - parent[0] + (startView.getWidth() - size) / 2f;
        float startY = start[1] - parent[1] + (startView.getHeight() - size) / 2f;
        float endX = end[0] - parent[0] + (targetView.getWidth() - size) / 2f;
        float endY = end[1] - parent[1] + (targetView.getHeight() - size) / 2f;
        // up first, then down: pick the acceleration that lands on the target at the end
        float t = duration / 1000f;
        float v = -DisplayUtil.dip2px(context, 600);
        // Solves endY = startY + v·t + a·t²/2 for a, with t in seconds and v as an upward start
        // speed. Example: t = 1, v = -1800 px/s and endY - startY = 600 give a = 2 × (600 + 1800)
        // = 4800 px/s². duration must be above 0.
        float a = 2 * (endY - startY - v * t) / (t * t);
        PaoWuXianAnimator animator = new PaoWuXianAnimator(iv, startX, startY, endX - startX, duration, v, a);
        animator.setPaoWuXianEndListener(listener);
        animator.startAnim();
    }

    /**
     * Opens the goods page with the goods image moving into place (shared element).
     */
    public static void startActivityByImageMove(Context context, Intent intent, View imageView) {
        Activity activity = activityOf(context);
        // Without an Activity or an image, the page opens with no transition.
        if (activity == null || imageView == null) {
            context.startActivity(intent);
            return;
        }
        // The target page's image must carry the same name through setToMovePicture for the move
        // to match.
        ViewCompat.setTransitionName(imageView, MOVE_NAME);
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, imageView, MOVE_NAME);
        ContextCompat.startActivity(activity, intent, options.toBundle());
    }

    // the goods page's image that startActivityByImageMove moves into
    public static void setToMovePicture(ImageView imageView) {
        ViewCompat.setTransitionName(imageView, MOVE_NAME);
    }

    public static int getStatusTop(Context context) {
        Activity activity = activityOf(context);
        if (activity != null) {
            Rect frame = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            // A top of 0 means the visible frame gave no status bar inset, so the system dimension
            // is used instead.
            if (frame.top > 0) {
                return frame.top;
            }
        }
        return ImmersiveStatusBarUtil.getStatusBarHeight(context);
    }

    /**
     * Share of the view's height on screen, 0 to 1.
     */
    public static float getViewVisiblePercent(View view) {
        if (view == null || !view.isShown() || view.getHeight() <= 0) {
            return 0f;
        }
        Rect rect = new Rect();
        // A false result means no part of the view is visible. Example: a height of 200 with 50 px
        // visible gives 0.25.
        if (!view.getLocalVisibleRect(rect)) {
            return 0f;
        }
        return (float) rect.height() / view.getHeight();
    }

    /**
     * True when none of the app's screens is in front.
     */
    public static boolean isApplicationInBackground(Context context) {
        Context app = context.getApplicationContext();
        if (app instanceof SolvezaCxyApplication) {
            // When the application is a SolvezaCxyApplication, its isBackground answer is used and
            // the process list is not read.
            return ((SolvezaCxyApplication) app).isBackground();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || am.getRunningAppProcesses() == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.processName.equals(context.getPackageName())) {
                // Only the process named like the package is checked. Any importance other than
                // foreground counts as background, as does not finding the process.
                return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return true;
    }

    public static void setTagName(TextView textView, String grade, String name) {
        setTagName(textView, grade, name, "");
    }

    /**
     * The goods name led by its grade as a green label and the delivery tag as an orange one.
     */
    public static void setTagName(TextView textView, String grade, String name, String tag) {
        StringBuilder sb = new StringBuilder();
        int gradeEnd = 0;
        if (!TextUtils.isEmpty(grade)) {
            sb.append(grade);
            gradeEnd = sb.length();
        }
        int tagEnd = gradeEnd;
        if (!TextUtils.isEmpty(tag)) {
            sb.append(tag);
            tagEnd = sb.length();
        }
        // Example: grade "A", tag "B" and name "C" give "ABC", with the grade label over [0, 1)
        // and the tag label over [1, 2). An empty grade moves the tag label to start at 0.
        sb.append(name == null ? "" : name);
        SpannableString span = new SpannableString(sb);
        if (gradeEnd > 0) {
            span.setSpan(new RoundBackgroundColorSpan(ContextCompat.getColor(textView.getContext(), R.color.goods_fresh_tag_color), Color.WHITE, 4, 4), 0, gradeEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (tagEnd > gradeEnd) {
            span.setSpan(new RoundBackgroundColorSpan(ContextCompat.getColor(textView.getContext(), R.color.goods_tag_color), Color.WHITE, 4, 4), gradeEnd, tagEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(span);
    }

    public static void setGoodsTagName(TextView textView, String grade, String name, String tag) {
        setTagName(textView, grade, name, tag);
    }

    // tints the image in the shop class colour, e.g. "#FA6400"
    public static void setTintDrwable(ImageView imageView, String color) {
        Drawable drawable = imageView.getDrawable();
        if (drawable == null || TextUtils.isEmpty(color)) {
            return;
        }
        // mutate gives this drawable its own state, so the tint doesn't spread to others loaded
        // from the same resource. A malformed colour string makes parseColor throw.
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(wrapped, Color.parseColor(color));
        imageView.setImageDrawable(wrapped);
    }

    public static void showCustomNotification(Context context, int id, Intent intent, String title, String message) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            return;
        }
        String channel = "notice";
        if (Build.VERSION.SDK_INT >= 26) {
            // Channels exist from API 26 on; creating the same id again does not add a second
            // channel.
            nm.createNotificationChannel(new NotificationChannel(channel, "通知", NotificationManager.IMPORTANCE_DEFAULT));
        }
        // id is both the request code and the notification id, so each id keeps its own
        // PendingIntent and a repeat id replaces its notification.
        PendingIntent pi = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        nm.notify(id, new NotificationCompat.Builder(context, channel).setSmallIcon(R.mipmap.app_icon)
                .setContentTitle(title).setContentText(message).setContentIntent(pi).setAutoCancel(true).build());
    }

    /**
     * The red packet just received: its price and the day it ends; "去查看" opens my red packets.
     */
    public static void showRedBag(Context context, int price, String endDate) {
        redBagDialog(context, price + "元红包", "有效期至" + endDate);
    }

    /**
     * The red packet of a popup: rpacket_price, rpacket_limit and rpacket_end_date (seconds).
     */
    public static void showRedBagNew(Context context, JSONObject data) {
        if (data == null) {
            return;
        }
        String limit = data.optString("rpacket_limit");
        // A limit of 0, or one that doesn't parse, shows no threshold: "50" gives 满50元可用 and "0"
        // gives 无门槛.
        String line = !TextUtils.isEmpty(limit) && ParseWrapper.toInt(limit) > 0 ? "满" + limit + "元可用" : "无门槛";
        long end = data.optLong("rpacket_end_date");
        if (end > 0) {
            // rpacket_end_date is in seconds, hence the × 1000, and is formatted in the device
            // time zone.
            line += "，有效期至" + new SimpleDateFormat("yyyy-MM-dd").format(new Date(end * 1000));
        }
        redBagDialog(context, data.optString("rpacket_price") + "元红包", line);
    }

    private static void redBagDialog(Context context, String title, String message) {
        final Activity activity = activityOf(context);
        if (!canShow(activity)) {
            return;
        }
        // The first button only closes the dialog; the second opens the red packet list.
        showButtonMessage(activity, title, message, null, new int[]{0, 1}, new String[]{"知道了", "去查看"}, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, MyRedPackageActivity.class));
            }
        });
    }

    /**
     * Sign-in done: the points it gave (points) or the server's text (message).
     */
    public static void showSign(Context context, JSONObject data) {
        String message = data == null ? "" : data.optString("message");
        // points wins over message when both are present; with null data the message is empty.
        if (data != null && data.has("points")) {
            message = "获得" + data.optString("points") + "积分";
        }
        // No listeners are passed, so the one button only closes the dialog.
        showButtonMessage(context, "签到成功", message, null, new int[]{1}, new String[]{"知道了"});
    }

    /**
     * Builds the plain text views used for titles, messages and buttons, with sp as the size in
     * scaled pixels.
     */
    private static TextView text(Context context, String text, int sp, int color) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextSize(sp);
        tv.setTextColor(color);
        return tv;
    }
}
