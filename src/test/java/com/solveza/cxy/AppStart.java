/*
 * Robolectric smoke test that launches the manifest's launcher activity and follows the activities
 * it starts, up to five, agreeing to the privacy prompt when it is shown. On the last screen it
 * prints the visible texts and renders the decor view into a PNG. The base class starts
 * BackendServer and points the app's hosts at it. pauseFrames makes the main looper move only in
 * explicit clock steps, which run() provides.
 */
package com.solveza.cxy;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: the server stand-in, the manifest's launcher activity, then wherever the app goes
 * (privacy consent agreed on first start); prints the screen's texts, writes target/screens/start.png.
 * Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        // view animations and frames run as the clock advances
        pauseFrames();
        // A null launch intent fails the test here, before any activity is built.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no launcher activity in the manifest", intent);
        Activity activity = null;
        // Each round builds the activity named by the intent, lets 3 s of looper time pass, then
        // takes the next intent it started. The loop ends when an activity starts nothing or after
        // five rounds, and activity is left as the last one built.
        for (int i = 0; i < 5 && intent != null; i++) {
            System.out.println("== start " + intent.getComponent().getShortClassName());
            activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            run(3000);
            View agree = activity.findViewById(R.id.tv_agree);
            // isShown needs the view and all its ancestors to be visible, so a hidden consent
            // layout is skipped.
            if (agree != null && agree.isShown()) {
                System.out.println("== privacy consent: " + texts(activity.getWindow().getDecorView()));
                agree.performClick();
                run(500);
            }
            // Null ends the loop; the current activity is the screen that gets captured.
            intent = shadowOf(activity).getNextStartedActivity();
        }
        View decor = activity.getWindow().getDecorView();
        System.out.println("== screen " + activity.getClass().getSimpleName() + ": " + texts(decor));
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // Filled white first so transparent parts of the window come out white in the PNG.
        bitmap.eraseColor(Color.WHITE);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/screens/start.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== wrote " + png.getAbsolutePath());
    }

    // lets server replies arrive and delayed posts run
    private void run(long millis) throws Exception {
        // Each step sleeps 20 ms of real time so background threads such as server replies can
        // post, then moves the looper clock 50 ms; 3000 ms takes 60 steps, about 1.2 s of wall
        // time.
        for (long t = 0; t < millis; t += 50) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * Depth-first over the tree, adding " | " and the text of each shown, non-empty TextView, with
     * newlines turned into spaces. Buttons and EditTexts are TextViews, so they count too.
     */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(" | ").append(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
