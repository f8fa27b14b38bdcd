/*
 * Lets the user choose a 3 to 13 second segment of a video that the shared TCVideoEditerWrapper
 * already holds, previews that segment, and then encodes it in two passes. The first pass cuts and
 * compresses the segment to a new file at 540P. The second pass re-opens that file in a fresh
 * editer, adds watermarks and writes a second file, then hands that file to
 * VideoShareViewActivity. mCurrentState drives a small play state machine: startPlay, pausePlay,
 * resumePlay, stopPlay and previewAtTime each act only from certain states. The cut range lives in
 * the wrapper singleton, so the slider, playback and generation all read the same start and end
 * times.
 */
package com.solveza.cxy.video.editter;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.solveza.cxy.R;
import com.solveza.cxy.bean.ShareVideoInfo;
import com.solveza.cxy.bean.ShortVideoBean;
import com.solveza.cxy.util.UiUtil;
import com.solveza.cxy.video.editter.common.widget.videotimeline.RangeSliderViewContainer;
import com.solveza.cxy.video.editter.common.widget.videotimeline.VideoProgressController;
import com.solveza.cxy.video.editter.common.widget.videotimeline.VideoProgressView;
import com.tencent.liteav.basic.log.TXCLog;
import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditer;
import com.tencent.ugc.TXVideoInfoReader;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

/**
 * Screen that acts as its own click listener, preview listener and listener for the first generate
 * pass; the watermark pass uses a separate anonymous listener.
 */
public class VideoShareCutterActivity extends FragmentActivity implements View.OnClickListener,
        TCVideoEditerWrapper.TXVideoPreviewListenerWrapper, TXVideoEditer.TXVideoGenerateListener {
    private static final String TAG = "VideoShareCutterActivity";
    public static final String VIDEO_INFO = "video_info";
    public static final String VIDEO_SHARE_INFO = "video_share_info";
    /**
     * Set to true by the preview-finished callback, and cleared whenever playback starts or a
     * single frame is shown.
     */
    public boolean isPreviewFinish;
    private FrameLayout mVideoPlayerLayout;

    private TXVideoEditConstants.TXVideoInfo txVideoInfo;
    private ShortVideoBean videoInfo;
    private ShareVideoInfo shareInfo;
    // 0 初始 1 开始播放 2 恢复播放 3 暂停 4 停止 6 定帧预览 8 生成中 9 加水印中
    private int mCurrentState = PlayState.STATE_NONE;

    /**
     * Time of the last single-frame preview; playVideo uses it to decide where playback resumes
     * from.
     */
    private long mPreviewAtTime;
    private TXVideoEditer mTXVideoEditer;
    private long mVideoDuration;
    private int mVideoResolution = -1;              // 压缩视频的分辨率

    private RangeSliderViewContainer mCutterRangeSliderView; // 裁剪控制条
    private VideoProgressView mVideoProgressView;               // 预览区域底部的部分
    private VideoProgressController mVideoProgressController;   // 预览区域底部的部分
    private RelativeLayout rl_progress;
    private TextView tv_choose_duration;
    private boolean mLoadThumbnailSucc = false;
    /**
     * Longest segment, in milliseconds, that startGenerate accepts; onCreate also uses it to cap
     * the initial slider range.
     */
    private long maxDuration = 13 * 1000;
    /**
     * Initial cut length: the video duration capped at maxDuration. A 20000 ms video gives 13000,
     * while an 8000 ms video keeps 8000.
     */
    private long originalDuration = 13 * 1000;



    private ImageView btn_back;
    private Button btn_next;


    private Handler mMainHandler;



    private ImageButton mIbPlay;
    private SeekBar bar;



    private String mVideoOutputPath;       // 编辑生成的视频路径



    private String mRecordProcessedPath;
    private int mCustomBitrate;

    /**
     * Singleton shared with other screens; it holds the editer, the video info, the thumbnails and
     * the current cut range.
     */
    private TCVideoEditerWrapper mEditerWrapper;



    // 获取手机来电状态，收到来电应该暂停预览，生成中的话应该取消生成
    private TXPhoneStateListener mPhoneListener;

    private VideoProgressController.VideoProgressSeekListener mVideoProgressSeekListener = new VideoProgressController.VideoProgressSeekListener() {

        // Called repeatedly while the user drags the timeline; each call pauses playback and shows
        // one frame.
        @Override
        public void onVideoProgressSeek(long currentTimeMS) {    //用户seek时预览画面
            previewAtTime(currentTimeMS);
        }

        // The drag ended, so the final position is shown as a frame; playback restarts only when
        // playVideo is called later.
        @Override
        public void onVideoProgressSeekFinish(long currentTimeMS) {
            previewAtTime(currentTimeMS);
        }
    };


    private RangeSliderViewContainer.OnDurationChangeListener mOnDurationChangeListener = new RangeSliderViewContainer.OnDurationChangeListener() {    //用来控制左右游标改动后视频时间
        @Override
        public void onDurationChange(long startTime, long endTime) {

            // The editer can be null after back() releases it, so the guard keeps a late slider
            // event from crashing.
            if (mTXVideoEditer != null) {
                mTXVideoEditer.setCutFromTime(startTime, endTime);
            }

            // Shows the selected length in seconds with one decimal. For example, a start of 1500
            // and an end of 9000 displays 7.5.
            tv_choose_duration.setText(String.format(Locale.getDefault(), "已选 : %.1f秒 ", (endTime - startTime) / 1000.0f));
            // Stores the range in the wrapper so that getCutterStartTime/getCutterEndTime,
            // playVideo and startGenerateVideo use the new bounds.
            mEditerWrapper.setCutterStartTime(startTime, endTime);


            // startPlay does nothing while in the PLAY state, so restartPlay stops first and then
            // replays the new range from its start.
            restartPlay();
        }
    };

    private TXVideoEditer.TXThumbnailListener mThumbnailListener = new TXVideoEditer.TXThumbnailListener() {
        @Override
        public void onThumbnail(int index, long timeMs, final Bitmap bitmap) {
            TCVideoEditerWrapper.getInstance().addThumbnailBitmap(timeMs, bitmap);
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mVideoProgressView.addThumbnail(bitmap);
                }
            });
            if (index == 9) {
                mLoadThumbnailSucc = true;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 防止锁屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_share_cutter);


        // Reads the resolution, bitrate and path extras; only the path is checked, and an empty
        // one ends the screen below.
        mVideoResolution = getIntent().getIntExtra("resolution", -1);

        mCustomBitrate = getIntent().getIntExtra("record_config_bite_rate", 0);
        mRecordProcessedPath = getIntent().getStringExtra("key_video_editer_path");

        videoInfo = (ShortVideoBean) getIntent().getSerializableExtra(VIDEO_INFO);
        shareInfo = (ShareVideoInfo) getIntent().getSerializableExtra(VIDEO_SHARE_INFO);

        if (TextUtils.isEmpty(mRecordProcessedPath)) {
            UiUtil.showToast(this, "发生未知错误,路径不能为空");
            finish();
            return;
        }


        // Handler bound to the main looper so work from background callbacks can be posted to the
        // UI thread.
        mMainHandler = new Handler(Looper.getMainLooper());

        mEditerWrapper = TCVideoEditerWrapper.getInstance();
        mEditerWrapper.addTXVideoPreviewListenerWrapper(this);

        // Both the editer and the video info must already be prepared in the wrapper; otherwise
        // the screen closes after a toast.
        mTXVideoEditer = mEditerWrapper.getEditer();

        txVideoInfo = mEditerWrapper.getTXVideoInfo();
        if (mTXVideoEditer == null || txVideoInfo == null) {
            UiUtil.showToast(this, "状态异常，结束编辑");
            finish();
            return;
        }



        mVideoDuration = txVideoInfo.duration;

        long duration = mVideoDuration;
        if (duration > maxDuration) {
            duration = maxDuration;
        }

        originalDuration = duration;

        // Seeds the shared cut range before any view reads it; initViews and the slider both
        // depend on originalDuration being set.
        mEditerWrapper.setCutterStartTime(0, originalDuration);

        // initViews must run before prepareVideoView, because the preview is bound to
        // mVideoPlayerLayout, which initViews looks up.
        initViews();

        initPhoneListener();

        initVideoProgressLayout();
        prepareVideoView();

    }


    private void initViews() {
        btn_back = (ImageView) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);

        btn_next = (Button) findViewById(R.id.btn_next);
        btn_next.setOnClickListener(this);

        tv_choose_duration = (TextView) findViewById(R.id.tv_choose_duration);

        mVideoPlayerLayout = (FrameLayout) findViewById(R.id.editer_fl_video);
        mIbPlay = (ImageButton) findViewById(R.id.editer_ib_play);
        mIbPlay.setOnClickListener(this);
        bar = (SeekBar) findViewById(R.id.progress_bar);
        bar.setProgress(0);
        // The progress bar only displays encoding progress, so user input on it is disabled.
        bar.setEnabled(false);
        bar.setClickable(false);
        bar.setFocusable(false);

        rl_progress = (RelativeLayout) findViewById(R.id.rl_progress);
        // The progress overlay stays hidden until startGenerateVideo shows it.
        rl_progress.setVisibility(View.GONE);
        rl_progress.setOnClickListener(this);




        tv_choose_duration.setText(String.format(Locale.getDefault(), "已选 : %.1f秒 ", originalDuration / 1000.0f));


    }

    private long getCutterStartTime() {
        return mEditerWrapper.getCutterStartTime();
    }

    private long getCutterEndTime() {
        return mEditerWrapper.getCutterEndTime();
    }

    private void prepareVideoView() {
        initPlayerLayout();
    }

    /**
     * Builds the thumbnail timeline as wide as the screen and attaches a range slider over the
     * full video length.
     */
    private void initVideoProgressLayout() {

        Point wm = new Point();
        getWindowManager().getDefaultDisplay().getSize(wm);
        int windowWidth = wm.x;
        mVideoProgressView = (VideoProgressView) findViewById(R.id.editer_video_progress_view);
        mVideoProgressView.setViewWidth(windowWidth);
        // Reuses thumbnails already cached in the wrapper, so the strip fills at once when they
        // exist.
        final List<Bitmap> thumbnailList = TCVideoEditerWrapper.getInstance().getAllThumbnails();
        mVideoProgressView.setThumbnailData();
        if (thumbnailList != null && thumbnailList.size() > 0) {
            mVideoProgressView.addAllThumbnail(thumbnailList);
        }

        // The controller maps times from 0 to mVideoDuration onto the display width and reports
        // seeks back to previewAtTime.
        mVideoProgressController = new VideoProgressController(mVideoDuration);
        mVideoProgressController.setVideoProgressView(mVideoProgressView);
        mVideoProgressController.setThumbnailPicListDisplayWidth(mVideoProgressView.getThumbnailCount());
        mVideoProgressController.setVideoProgressSeekListener(mVideoProgressSeekListener);
        mVideoProgressController.setVideoProgressDisplayWidth(windowWidth);

        mCutterRangeSliderView = new RangeSliderViewContainer(this);
        // The slider starts at 0 to originalDuration but can move across the whole video; it
        // reports changes through mOnDurationChangeListener.
        mCutterRangeSliderView.init(mVideoProgressController, 0, originalDuration, mVideoDuration);
        mCutterRangeSliderView.setDurationChangeListener(mOnDurationChangeListener);
        mVideoProgressController.addRangeSliderView(mCutterRangeSliderView);

    }

    private void initPlayerLayout() {
        TXVideoEditConstants.TXPreviewParam param = new TXVideoEditConstants.TXPreviewParam();   //视频预览参数列表
        param.videoView = mVideoPlayerLayout;  //容纳视频画面的容器
        param.renderMode = 2;    // 1 铺满  2适应

        mTXVideoEditer.initWithPreview(param);    //根据param中的videoView，renderMode对视频播放进行初始化

    }

    /**
     * Pauses first (this only takes effect while playing), then switches to the single-frame
     * state, which onPreviewFinishedWrapper and playVideo treat specially.
     */
    public void previewAtTime(long timeMs) { //预览指定时间的视频帧。
        pausePlay();
        isPreviewFinish = false;
        mTXVideoEditer.previewAtTime(timeMs);
        mPreviewAtTime = timeMs;
        mCurrentState = PlayState.STATE_PREVIEW_AT_TIME;
    }

    public void restartPlay() {
        stopPlay();
        startPlay(getCutterStartTime(), getCutterEndTime());
    }

    /**
     * Allowed only from NONE, STOP or PREVIEW_AT_TIME; calls in any other state are silently
     * ignored, so callers stop first when they need a restart.
     */
    public void startPlay(long startTime, long endTime) {
        if (mCurrentState == PlayState.STATE_NONE || mCurrentState == PlayState.STATE_STOP || mCurrentState == PlayState.STATE_PREVIEW_AT_TIME) {
            mTXVideoEditer.startPlayFromTime(startTime, endTime);
            mCurrentState = PlayState.STATE_PLAY;
            isPreviewFinish = false;
            mIbPlay.setImageResource(R.mipmap.ic_pause);
        }
    }

    /**
     * Only a paused preview can resume; the state becomes RESUME, which the progress and pause
     * logic treat the same as PLAY.
     */
    public void resumePlay() {
        if (mCurrentState == PlayState.STATE_PAUSE) {
            mTXVideoEditer.resumePlay();
            mCurrentState = PlayState.STATE_RESUME;
            mIbPlay.setImageResource(R.mipmap.ic_pause);
        }
    }

    public void pausePlay() {
        if (mCurrentState == PlayState.STATE_RESUME || mCurrentState == PlayState.STATE_PLAY) {
            mTXVideoEditer.pausePlay();
            mCurrentState = PlayState.STATE_PAUSE;
            //set play ui
            mIbPlay.setImageResource(R.mipmap.ic_play);
        }
    }

    /**
     * Covers every active state, including a paused or single-frame preview, so a following
     * startPlay is accepted.
     */
    public void stopPlay() {
        if (mCurrentState == PlayState.STATE_RESUME || mCurrentState == PlayState.STATE_PLAY ||
                mCurrentState == PlayState.STATE_PREVIEW_AT_TIME || mCurrentState == PlayState.STATE_PAUSE) {
            mTXVideoEditer.stopPlay();
            mCurrentState = PlayState.STATE_STOP;
            mIbPlay.setImageResource(R.mipmap.ic_play);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TXCLog.i(TAG, "onResume");
        // Registers again because onPause removes this listener, so no progress callbacks arrive
        // while the screen is hidden.
        mEditerWrapper.addTXVideoPreviewListenerWrapper(this);  //初始化 mTXVideoPreviewListener 。设置预览监听器

        // After onPause the state is PAUSE, so this resumes; on first show the state is NONE, so
        // it starts the cut range.
        playVideo(false);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing first means a preview playing at the time of pause resumes from the same spot in
        // onResume.
        pausePlay();

        // Only the first generation pass runs in state 8. onGenerateComplete sets state 9 after
        // starting the watermark pass, so that pass is not cancelled here.
        if (mCurrentState == PlayState.STATE_GENERATE) {
            stopGenerate();
        }
        mEditerWrapper.removeTXVideoPreviewListenerWrapper(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops listening for call-state changes so the telephony service no longer calls this
        // screen.
        if (mPhoneListener != null) {
            TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            tm.listen(mPhoneListener, PhoneStateListener.LISTEN_NONE);
        }
        if (mTXVideoEditer != null) {
            // Guarded because back() may already have released the editer and set the field to
            // null.
            stopPlay();
            mTXVideoEditer.setVideoGenerateListener(null);
        }
    }

    @Override
    public void onPreviewProgressWrapper(int time) {
         //播放过程中每隔一段时间回调一次当前播放的时间戳，以毫秒为单位
        if (mCurrentState == PlayState.STATE_RESUME || mCurrentState == PlayState.STATE_PLAY) {
            mVideoProgressController.setCurrentTimeMs(time);     //播放过程中触动bar
        }
    }

    @Override
    public void onPreviewFinishedWrapper() {                 //播放结束回调
        TXCLog.d(TAG, "---------------onPreviewFinished-----------------");
        isPreviewFinish = true;



        // A single-frame preview also ends with this callback; returning here keeps the chosen
        // frame on screen instead of looping.
        if (mCurrentState == PlayState.STATE_PREVIEW_AT_TIME) {
            return;
        }

        // Loops the preview: restarting from the beginning of the cut range after each finish.
        stopPlay();
        startPlay(getCutterStartTime(), getCutterEndTime());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // Releases the shared editer and clears the wrapper before closing, so the next
                // screen to use the wrapper starts empty.
                back();
                finish();
                break;

            case R.id.btn_next:
                startGenerate();
                break;

            case R.id.editer_ib_play:
                playVideo(false);
                break;

        }

    }

    private void back() {
        if (mPhoneListener != null) {
            TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            tm.listen(mPhoneListener, PhoneStateListener.LISTEN_NONE);
        }

        if (mTXVideoEditer != null) {
            stopPlay();
            mTXVideoEditer.setVideoGenerateListener(null);
            // After release the field is set to null, which the null guards in onDestroy and the
            // slider listener depend on.
            mTXVideoEditer.release();
            mTXVideoEditer = null;
        }

        mEditerWrapper.removeTXVideoPreviewListenerWrapper(this);
        // Clears the cached thumbnails and the shared wrapper state, since both outlive this
        // activity.
        mEditerWrapper.cleaThumbnails();
        mEditerWrapper.clear();

    }

    /**
     * Play button state machine: NONE or STOP starts, PLAY or RESUME pauses unless forced, PAUSE
     * resumes, and PREVIEW_AT_TIME plays from the chosen frame.
     */
    public void playVideo(boolean forceStartPlay) {
        TXCLog.i(TAG, "editer_ib_play clicked, mCurrentState = " + mCurrentState);

        if (mCurrentState == PlayState.STATE_NONE || mCurrentState == PlayState.STATE_STOP) {
            startPlay(getCutterStartTime(), getCutterEndTime());
        } else if ((mCurrentState == PlayState.STATE_RESUME || mCurrentState == PlayState.STATE_PLAY) && !forceStartPlay) {
            pausePlay();
        } else if (mCurrentState == PlayState.STATE_PAUSE) {
            resumePlay();
        } else if (mCurrentState == PlayState.STATE_PREVIEW_AT_TIME) {

            // The frame counts only if it lies strictly inside the cut range. With a range of
            // 2000–10000, a frame at 5000 plays 5000–10000, while a frame at 1000 or exactly at
            // 2000 plays the full range.
            if (((mPreviewAtTime < getCutterEndTime()) && (mPreviewAtTime > getCutterStartTime())) || forceStartPlay) {
                // For a reversed video the frame marks the end of the played span instead of its
                // start.
                if (!TCVideoEditerWrapper.getInstance().isReverse()) {
                    startPlay(mPreviewAtTime, getCutterEndTime());
                } else {
                    startPlay(getCutterStartTime(), mPreviewAtTime);
                }

            } else {
                startPlay(getCutterStartTime(), getCutterEndTime());
            }

        }

    }


    private void startGenerate() {


        // Accepts cut lengths from 3000 to maxDuration ms inclusive; for example 2999 or 13001 is
        // rejected with a toast and nothing changes.
        if (TCVideoEditerWrapper.getInstance().geCutterDuration() > maxDuration) {
            UiUtil.showToast(this, "视频不能超过" + (int) (maxDuration / 1000) + "秒哦~");
            return;
        }

        if (TCVideoEditerWrapper.getInstance().geCutterDuration() < 3 * 1000) {
            UiUtil.showToast(this, "视频不能少于" + 3 + "秒哦~");
            return;
        }

        stopPlay();
        // Stops preview and cancels any pending editer work before the encode is started.
        mTXVideoEditer.cancel();

        mIbPlay.setImageResource(R.mipmap.ic_play);
        startGenerateVideo();
    }


    /**
     * First of two passes; its progress fills the bar from 0 to 50, and onGenerateComplete starts
     * the watermark pass.
     */
    private void startGenerateVideo() {
        mCurrentState = PlayState.STATE_GENERATE;

        // Disables the next button so a second tap cannot start another encode while this one
        // runs.
        btn_next.setEnabled(false);
        btn_next.setClickable(false);
        // A new output path is taken for each attempt, so an earlier result file is not reused.
        mVideoOutputPath = TCEditerUtil.generateVideoPath();

        rl_progress.setVisibility(View.VISIBLE);
        bar.setProgress(0);



        // The cut is applied again from the wrapper so the encode matches the latest slider range
        // even if preview changed it.
        mTXVideoEditer.setCutFromTime(getCutterStartTime(), getCutterEndTime());
        mTXVideoEditer.setVideoGenerateListener(this);

        mTXVideoEditer.setVideoBitrate(1800);
        mTXVideoEditer.generateVideo(TXVideoEditConstants.VIDEO_COMPRESSED_540P, mVideoOutputPath);
    }

    /**
     * Cancels only the first pass; it resets the UI to NONE so the user can press next again.
     */
    private void stopGenerate() {
        if (mCurrentState == PlayState.STATE_GENERATE) {
            btn_next.setEnabled(true);
            btn_next.setClickable(true);
            UiUtil.showToast(this, "取消视频生成");
            rl_progress.setVisibility(View.GONE);
            bar.setProgress(0);
            mCurrentState = PlayState.STATE_NONE;
            if (mTXVideoEditer != null) {
                mTXVideoEditer.cancel();
            }
        }
    }

    @Override
    public void onGenerateProgress(float progress) {             //修改生成中的bar
        // The first pass maps progress 0.0–1.0 onto 0–50. For example, 0.4 gives 20.
        bar.setProgress((int) (progress * 100 / 2));        //生成后去加水印
    }

    @Override
    public void onGenerateComplete(TXVideoEditConstants.TXGenerateResult result) {

        if (result.retCode == TXVideoEditConstants.GENERATE_RESULT_OK) {

            // Reads the duration and other details of the freshly written file; the watermark pass
            // needs them to cut and place marks.
            TXVideoEditConstants.TXVideoInfo info = TXVideoInfoReader.getInstance().getVideoFileInfo(mVideoOutputPath);

            addTailWaterMark(info, mVideoOutputPath, videoInfo);
            // Marks the watermark pass (the value the state comment lists for it); since it is not
            // STATE_GENERATE, the phone listener and onPause leave it running.
            mCurrentState = 9;

        } else {
            // On failure, hides the progress, re-enables the next button and returns to NONE so
            // the user can try again.
            UiUtil.showToast(this, "生成错误");
            rl_progress.setVisibility(View.GONE);
            bar.setProgress(0);
            btn_next.setEnabled(true);
            btn_next.setClickable(true);
            mCurrentState = PlayState.STATE_NONE;
        }

    }


    /**
     * Second pass: a new editer opens the first pass's output, adds watermarks, and encodes the
     * whole file to a further new path.
     */
    private void addTailWaterMark(TXVideoEditConstants.TXVideoInfo info, String sourcePath, ShortVideoBean videoInfo) {
        // The new path is set before release, so sourcePath still points at the first pass's file
        // while the new one is written.
        this.mVideoOutputPath = TCEditerUtil.generateVideoPath();
        if (mTXVideoEditer != null) {
            mTXVideoEditer.setVideoGenerateListener(null);
            // The first editer is released, and from here on the field refers to the watermark
            // editer.
            mTXVideoEditer.release();
        }
        mTXVideoEditer = new TXVideoEditer(this);
        mTXVideoEditer.setVideoPath(sourcePath);



        WaterMarkUtil.setAllWaterMark(this, videoInfo, info, mTXVideoEditer, shareInfo);


        // Cuts from 0 to the file's own duration, so the full first-pass output is kept.
        mTXVideoEditer.setCutFromTime(0, info.duration);


        // Publishes the new editer and info to the shared wrapper, so code that reads the wrapper
        // later sees this editer.
        mEditerWrapper.setTXVideoInfo(info);
        mEditerWrapper.setEditer(mTXVideoEditer);

        mTXVideoEditer.setVideoBitrate(1800);

        mTXVideoEditer.setVideoGenerateListener(new TXVideoEditer.TXVideoGenerateListener() {
            @Override
            public void onGenerateProgress(float progress) {
                // The second pass fills the bar from 50 to 100. For example, 0.4 gives 70.
                if (bar != null) bar.setProgress((int) (progress * 100 / 2) + 50);
            }

            @Override
            public void onGenerateComplete(TXVideoEditConstants.TXGenerateResult result) {
                if (result.retCode == TXVideoEditConstants.GENERATE_RESULT_OK) {
                    rl_progress.setVisibility(View.GONE);
                    bar.setProgress(0);

                    Intent intent = new Intent(VideoShareCutterActivity.this, VideoShareViewActivity.class);
                    // The next screen receives the watermarked file path and the same video and
                    // share extras this screen was given.
                    intent.putExtra("key_video_editer_path", mVideoOutputPath);
                    intent.putExtra(VIDEO_INFO, videoInfo);
                    intent.putExtra(VIDEO_SHARE_INFO, shareInfo);

                    startActivity(intent);
                    finish();
                } else {
                    // The failure toast shows the editer's own message, then the UI is restored so
                    // the user can retry.
                    UiUtil.showToast(VideoShareCutterActivity.this, result.descMsg);
                    rl_progress.setVisibility(View.GONE);
                    bar.setProgress(0);
                    btn_next.setEnabled(true);
                    btn_next.setClickable(true);
                    mCurrentState = PlayState.STATE_NONE;
                }

                // Runs after both success and failure, once the watermark encode has ended.
                WaterMarkUtil.recycle();
            }
        });
        mTXVideoEditer.generateVideo(TXVideoEditConstants.VIDEO_COMPRESSED_540P, this.mVideoOutputPath);

    }

    public VideoProgressController getVideoProgressViewController() {
        return mVideoProgressController;
    }

    /**
     * Holds the activity through a weak reference, so the telephony registration does not keep a
     * finished activity in memory.
     */
    static class TXPhoneStateListener extends PhoneStateListener {

        WeakReference<VideoShareCutterActivity> mEditer;

        public TXPhoneStateListener(VideoShareCutterActivity editer) {
            mEditer = new WeakReference<>(editer);
        }

        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            super.onCallStateChanged(state, phoneNumber);
            VideoShareCutterActivity activity = mEditer.get();
            if (activity == null) return;

            switch (state) {
                // On ringing or an active call, cancels the first encoding pass and stops preview;
                // an idle state is ignored.
                case TelephonyManager.CALL_STATE_RINGING:
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    if (activity.mCurrentState == PlayState.STATE_GENERATE) {
                        activity.stopGenerate();
                    }
                    activity.stopPlay();
                    break;
            }
        }
    }

    /**
     * The null check makes repeated calls register only one listener.
     */
    private void initPhoneListener() {
        if (mPhoneListener == null) {
            mPhoneListener = new TXPhoneStateListener(this);
            TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            tm.listen(mPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }



    private void shareWechatMoments() {

        UiUtil.showLoading(this);
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            ComponentName cop = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cop);
            startActivity(intent);

        } catch (ActivityNotFoundException e) {
            UiUtil.showToast(this, "检查到您手机没有安装微信，请安装后使用该功能");
        }

        UiUtil.hideLoading(this);

        finish();

    }

    private static ContentValues initCommonContentValues(File original) {
        ContentValues values = new ContentValues();
        long currentTimeMillis = System.currentTimeMillis();
        values.put(MediaStore.MediaColumns.TITLE, original.getName());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, original.getName());
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, currentTimeMillis);
        values.put(MediaStore.MediaColumns.DATE_ADDED, currentTimeMillis);
        values.put(MediaStore.MediaColumns.DATA, original.getAbsolutePath());
        values.put(MediaStore.MediaColumns.SIZE, original.length());
        return values;
    }

    private void downloadRecord(String videoPath, long duration) {
        File original = new File(videoPath);
        if (!original.exists())
            return;

        try {
            File newFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + File.separator + original
                    .getName());
            original.renameTo(newFile);
            newFile.getAbsolutePath();
            ContentValues values = initCommonContentValues(newFile);
            values.put(MediaStore.Video.VideoColumns.DATE_TAKEN, System.currentTimeMillis());
            values.put(MediaStore.Video.VideoColumns.MIME_TYPE, "video/mp4");
            values.put(MediaStore.Video.VideoColumns.DURATION, duration);

            getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            e.printStackTrace();
        }

        shareWechatMoments();

    }
}
