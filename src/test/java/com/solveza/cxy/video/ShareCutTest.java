package com.solveza.cxy.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.media.MediaMetadataRetriever;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.solveza.cxy.R;
import com.solveza.cxy.activity.MainActivity;
import com.solveza.cxy.fragment.VideoListFragment;
import com.solveza.cxy.util.DownloadUtil;
import com.solveza.cxy.util.FileUtils;
import com.solveza.cxy.video.editter.TCVideoEditerWrapper;
import com.solveza.cxy.video.editter.VideoShareCutterActivity;
import com.solveza.cxy.video.editter.VideoShareViewActivity;
import com.solveza.cxy.video.editter.common.widget.videotimeline.VideoProgressView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;

/** a video is downloaded, cut to at most 13 s, watermarked and shared to the gallery and WeChat; its share is counted. */
@RunWith(RobolectricTestRunner.class)
public class ShareCutTest extends VideoTestBase {

    /** Serves the video's file from the server and gives it a duration, as a real file would have; gives the path it is downloaded to. */
    String serveVideo(int videoId, long durationMs) {
        String name = "v" + videoId + ".mp4";
        server.uploads.put(name, new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        server.find("videos", "video_id", String.valueOf(videoId)).addProperty("video_url", server.baseUrl() + "uploads/" + name);
        String path = new File(new File(FileUtils.getSpecificDownloadPath(app), "TXUGC"), DownloadUtil.getNameFromUrl(name)).getAbsolutePath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280");
        return path;
    }

    /** A member who lets the app save files. */
    @Before
    public void loginAndGrantStorage() {
        login("guoke", "abc123");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** The video list of the main screen's video tab. */
    RecyclerView openVideoTab(MainActivity main) throws Exception {
        settle();
        main.setCurrentTab(1);
        settle();
        RecyclerView rv = fragment(main.getSupportFragmentManager(), VideoListFragment.class).getView().findViewById(R.id.rv);
        waitUntil(() -> rv.findViewHolderForAdapterPosition(0) != null);
        return rv;
    }

    VideoShareCutterActivity cut(MainActivity main, RecyclerView rv, int position) throws Exception {
        rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ll_share).performClick();
        settle();
        popup(main).findViewById(R.id.tv_onekey_share).performClick();
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(VideoShareCutterActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void downloadCutAndCountTheShare() throws Exception {
        serveVideo(1001, 20000);
        serveVideo(1002, 2000);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rv = openVideoTab(main);

        // 20 s: the first 13 s are chosen, and that range goes to the editor
        VideoShareCutterActivity cutter = cut(main, rv, 0);
        assertEquals("已选 : 13.0秒 ", text(cutter, R.id.tv_choose_duration));
        assertEquals(1, rows("video_shares", "member_id", 1, "video_id", 1001).size());
        assertEquals(0, TCVideoEditerWrapper.getInstance().getCutterStartTime());
        assertEquals(13000, TCVideoEditerWrapper.getInstance().getCutterEndTime());
        cutter.findViewById(R.id.btn_next).performClick();
        assertEquals(View.VISIBLE, cutter.findViewById(R.id.rl_progress).getVisibility());
        // the cut and the watermark pass done, the clip is shown for sharing
        waitUntil(() -> shadowOf(cutter).peekNextStartedActivity() != null);
        assertEquals(View.GONE, cutter.findViewById(R.id.rl_progress).getVisibility());
        assertTrue(cutter.isFinishing());
        VideoShareViewActivity view = Robolectric.buildActivity(VideoShareViewActivity.class, shadowOf(cutter).getNextStartedActivity()).setup().get();
        assertEquals(13000, TCVideoEditerWrapper.getInstance().getTXVideoInfo().duration);
        // sharing saves the clip to the gallery and opens WeChat
        view.findViewById(R.id.btn_next).performClick();
        waitUntil(view::isFinishing);
        assertEquals("com.tencent.mm", shadowOf(view).getNextStartedActivity().getComponent().getPackageName());
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).listFiles((d, n) -> n.startsWith("TXVideo_"));
        assertEquals(1, saved.length);
        assertEquals(8, saved[0].length());

        // the next video is 2 s: too short to share
        rv.smoothScrollToPosition(1);
        settle();
        waitUntil(() -> rv.findViewHolderForAdapterPosition(1) != null);
        VideoShareCutterActivity cutter2 = cut(main, rv, 1);
        assertEquals("已选 : 2.0秒 ", text(cutter2, R.id.tv_choose_duration));
        cutter2.findViewById(R.id.btn_next).performClick();
        assertEquals("视频不能少于3秒哦~", toast());
        assertEquals(1, rows("video_shares", "member_id", 1, "video_id", 1002).size());
    }

    @Test
    public void flingAfterTheFingerLiftsSeeks() throws Exception {
        String path = serveVideo(1001, 20000);
        // ten frames, one a thumbnail of the 20 s timeline
        for (int i = 0; i < 10; i++) {
            ShadowMediaMetadataRetriever.addFrame(path, i * 2000000L, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        VideoShareCutterActivity cutter = cut(main, openVideoTab(main), 0);
        VideoProgressView bar = cutter.findViewById(R.id.editer_video_progress_view);
        int thumbnails = 10 * bar.getThumbnailWidth();
        waitUntil(() -> bar.getThumbnailCount() == 10 && bar.getChildAt(0).getWidth() == bar.getWidth() + thumbnails);

        // dragged to 2 s, the finger lifts and the fling carries the bar on to 6 s
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        bar.scrollTo(thumbnails / 10, 0);
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 10, 0));
        bar.scrollTo(thumbnails * 3 / 10, 0);
        // played from there, the bar goes on from 6 s
        cutter.findViewById(R.id.editer_ib_play).performClick();
        waitUntil(() -> bar.getScrollX() != thumbnails * 3 / 10);
        assertTrue(String.valueOf(bar.getScrollX()), bar.getScrollX() > thumbnails * 3 / 10);
    }
}
