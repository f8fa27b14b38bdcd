/*
 * Previews an already-processed video in a loop, then, when the next button is tapped, re-encodes
 * it with a store badge and an end card, moves the result into the public DCIM folder, registers
 * it with MediaStore and launches the com.tencent.mm launcher activity. The editor and video info
 * come from the TCVideoEditerWrapper singleton, which must already hold them when onCreate runs.
 * One field, mCurrentState, sets the play button icon and decides whether stop, pause or resume
 * calls reach the editor. mGenerating keeps the lifecycle and preview-finished callbacks from
 * restarting playback while the export editor runs.
 */
package com.solveza.cxy.video.editter;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.fragment.app.FragmentActivity;

import com.solveza.cxy.R;
import com.solveza.cxy.bean.ShareVideoInfo;
import com.solveza.cxy.bean.ShortVideoBean;
import com.solveza.cxy.util.UiUtil;
import com.tencent.liteav.basic.log.TXCLog;
import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditer;

import java.io.File;

/**
 * 视频分享预览：预览视频，添加水印和片尾后生成视频，保存到相册并打开微信
 */
public class VideoShareViewActivity extends FragmentActivity implements View.OnClickListener, TCVideoEditerWrapper.TXVideoPreviewListenerWrapper {

    private static final String TAG = "VideoShareCutterActivity";
    public boolean isPreviewFinish;
    private ImageView btn_back;
    private Button btn_next;
    private FrameLayout mVideoPlayerLayout; //视频播放
    private ImageButton mIbPlay;//视频播放按钮
    private SeekBar bar;
    private RelativeLayout rl_progress;

    /**
     * Its duration sets the preview range and the export's MediaStore duration, and its width and
     * height set the size of every watermark bitmap.
     */
    private TXVideoEditConstants.TXVideoInfo txVideoInfo;
    /**
     * Input file for both preview and export; an empty value ends the activity in onCreate.
     */
    private String mRecordProcessedPath;
    /**
     * Holds the preview editor from the wrapper until addTailWaterMark replaces it with a fresh
     * export editor; it is null after an export or onDestroy, and then playVideo and onResume do
     * nothing.
     */
    private TXVideoEditer mTXVideoEditer;
    /**
     * True from the start of an export until onGenerateComplete; while it is set, onResume,
     * onPause and onPreviewFinishedWrapper leave the editor alone.
     */
    private boolean mGenerating;

    private TCVideoEditerWrapper mEditerWrapper;

    private int mVideoResolution = -1;
    private int mCustomBitrate;
    // 播放状态：0 初始，1 从头播放中，2 恢复播放中，3 暂停，4 停止
    private int mCurrentState = PlayState.STATE_NONE;
    private long mPreviewAtTime;

    private long startTime ;
    private long endTime ;
    /**
     * Copied from txVideoInfo.duration; it is the end time every time playback restarts from 0.
     */
    private long mVideoDuration;

    public static final String VIDEO_INFO = "video_info";
    public static final String VIDEO_SHARE_INFO = "video_share_info";

    private boolean mLoadThumbnailSucc = false;
    private ShortVideoBean videoInfo;
    private ShareVideoInfo shareInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //点亮屏幕
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        //设置属性，保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //设置全屏模式
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams
                .FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_share_view);
        mVideoResolution = getIntent().getIntExtra("resolution", -1);
        mCustomBitrate = getIntent().getIntExtra("record_config_bite_rate", 0);
        //获取视频合成后的存储路径，必需
        mRecordProcessedPath = getIntent().getStringExtra("key_video_editer_path");
        // Neither extra is checked here; both are first read when the next button builds the
        // watermarks, which read fields of each.
        videoInfo = (ShortVideoBean) getIntent().getSerializableExtra(VIDEO_INFO);
        shareInfo = (ShareVideoInfo)getIntent().getSerializableExtra(VIDEO_SHARE_INFO);

        // Checked before the wrapper is touched, so a missing path finishes without registering
        // this activity as a preview listener.
        if (TextUtils.isEmpty(mRecordProcessedPath)) {
            UiUtil.showToast(this, "发生未知错误,路径不能为空");
            finish();
            return;
        }
        mEditerWrapper = TCVideoEditerWrapper.getInstance();
        mEditerWrapper.addTXVideoPreviewListenerWrapper(this);
        mTXVideoEditer = mEditerWrapper.getEditer();
        txVideoInfo = mEditerWrapper.getTXVideoInfo();
        // If the wrapper holds no editor or info, the activity finishes, and onDestroy still
        // unregisters the listener added above.
        if (mTXVideoEditer == null || txVideoInfo == null) {
            UiUtil.showToast(this, "状态异常，结束编辑");
            finish();
            return;
        }

        mVideoDuration = txVideoInfo.duration;

        // initViews must come first, because initPlayerLayout hands mVideoPlayerLayout to the
        // editor as its render target.
        initViews();
        prepareVideoView();
    }

    private void initViews() {
        btn_back = (ImageView) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        btn_next = (Button) findViewById(R.id.btn_next);
        btn_next.setOnClickListener(this);
        mVideoPlayerLayout = (FrameLayout) findViewById(R.id.editer_fl_video);
        mIbPlay = (ImageButton) findViewById(R.id.editer_ib_play);
        mIbPlay.setOnClickListener(this);

        bar = (SeekBar) findViewById(R.id.progress_bar);
        bar.setProgress(0);
        // The bar only reports export progress, so touch, click and focus are all turned off.
        bar.setEnabled(false);
        bar.setClickable(false);
        bar.setFocusable(false);

        rl_progress = (RelativeLayout) findViewById(R.id.rl_progress);
        rl_progress.setVisibility(View.GONE);
        rl_progress.setOnClickListener(this);
    }

    private void prepareVideoView() {
        initPlayerLayout();
    }

    //初始化播放器界面
    private void initPlayerLayout() {
        TXVideoEditConstants.TXPreviewParam param = new TXVideoEditConstants.TXPreviewParam();
        param.videoView = mVideoPlayerLayout;
        param.renderMode = 2;
        // Binds the preview to the frame layout; playback itself is first started by onResume.
        mTXVideoEditer.initWithPreview(param);
    }


    //恢复播放
    public void resumePlay() {
        // Only a paused player resumes; in any other state the call is ignored.
        if (mCurrentState == PlayState.STATE_PAUSE) {
            mTXVideoEditer.resumePlay();
            mCurrentState = PlayState.STATE_RESUME;
            mIbPlay.setImageResource(R.mipmap.ic_pause);
        }
    }

    //暂停播放
    public void pausePlay() {
        if (mCurrentState == PlayState.STATE_RESUME || mCurrentState == PlayState.STATE_PLAY) {
            mTXVideoEditer.pausePlay();
            mCurrentState = PlayState.STATE_PAUSE;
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
        // Playback restarts from 0 on every resume, so coming back to the screen replays the whole
        // clip.
        TCVideoEditerWrapper.getInstance().addTXVideoPreviewListenerWrapper(this);
        // During an export the field holds the export editor, which must not be told to play;
        // after it, the field is null.
        if (mGenerating || mTXVideoEditer == null) {
            return;
        }
        stopPlay();
        startPlay(0, mVideoDuration);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Stops the preview when leaving the screen, but leaves a running export untouched.
        if (!mGenerating && mTXVideoEditer != null) {
            stopPlay();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The generate listener is cleared before release, the same teardown onGenerateComplete
        // performs on the export editor.
        if (mTXVideoEditer != null) {
            stopPlay();
            mTXVideoEditer.setVideoGenerateListener(null);
            mTXVideoEditer.release();
            mTXVideoEditer = null;
        }
        if (mEditerWrapper != null) {
            // Unregisters and empties the shared wrapper as this screen's last step, so its
            // thumbnails and state are cleared here.
            mEditerWrapper.removeTXVideoPreviewListenerWrapper(this);
            mEditerWrapper.cleaThumbnails();
            mEditerWrapper.clear();
        }
    }

    @Override
    public void onPreviewProgressWrapper(int i) {

    }

    @Override
    public void onPreviewFinishedWrapper() {
        TXCLog.d(TAG, "---------------onPreviewFinished-----------------");
        // Loops the preview: each time playback reaches the end it starts again at 0, unless an
        // export is running or the editor has been released.
        if (mGenerating || mTXVideoEditer == null) {
            return;
        }
        stopPlay();
        startPlay(0, mVideoDuration);
    }

    //开始播放
    public void startPlay(long st, long et) {
        // Callers always pass 0 and mVideoDuration, so a clip whose duration field is 15000 plays
        // from 0 to 15000.
        mTXVideoEditer.startPlayFromTime(st, et);
        mCurrentState = PlayState.STATE_PLAY;
        mIbPlay.setImageResource(R.mipmap.ic_pause);
    }

    //结束播放
    public void stopPlay() {
        // STATE_STOP is included, so stopping twice still reaches the editor; only STATE_NONE,
        // before any playback, skips the call.
        if (mCurrentState == PlayState.STATE_RESUME || mCurrentState == PlayState.STATE_PLAY
                || mCurrentState == PlayState.STATE_STOP
                || mCurrentState == PlayState.STATE_PAUSE) {
            mTXVideoEditer.stopPlay();
            mCurrentState = PlayState.STATE_STOP;
            mIbPlay.setImageResource(R.mipmap.ic_play);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                // back() only stops playback and detaches the listener; the editor is released in
                // onDestroy, after finish.
                back();
                finish();
                break;
            case R.id.btn_next:
                // The overlay is shown with the bar at 0 before the export starts reporting
                // progress.
                rl_progress.setVisibility(View.VISIBLE);
                bar.setProgress(0);
                addTailWaterMark(txVideoInfo, mRecordProcessedPath,videoInfo);
                break;
            case R.id.editer_ib_play:
                playVideo();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * 增加水印和片尾
     */
    private void addTailWaterMark(TXVideoEditConstants.TXVideoInfo txVideoInfo, String mRecordProcessedPath, ShortVideoBean data) {
        // Export runs on its own editor: the preview editor is stopped and released, and a new one
        // on the same file is stored in the wrapper along with the info and a 0..duration cut
        // range.
        TCVideoEditerWrapper editerWrapper = TCVideoEditerWrapper.getInstance();
        if (mTXVideoEditer != null) {
            stopPlay();
            mTXVideoEditer.release();
        }
        // Set before the new editor exists, so lifecycle callbacks stop touching playback from
        // here on.
        mGenerating = true;
        mTXVideoEditer = new TXVideoEditer(this);
        mTXVideoEditer.setVideoPath(mRecordProcessedPath);
        editerWrapper.setTXVideoInfo(txVideoInfo);
        editerWrapper.setEditer(mTXVideoEditer);
        editerWrapper.setCutterStartTime(0, txVideoInfo.duration);
        //设置水印
        WaterMarkUtil.setAllWaterMark(this, data, txVideoInfo, mTXVideoEditer,shareInfo);

        // Final local so the completion callback can locate the finished file.
        final String mOutputPath = TCEditerUtil.generateVideoPath();
        mTXVideoEditer.setVideoBitrate(1800);
        mTXVideoEditer.generateVideo(2, mOutputPath);
        mTXVideoEditer.setVideoGenerateListener(new TXVideoEditer.TXVideoGenerateListener() {
            @Override
            public void onGenerateProgress(final float progress) {
                if (bar != null) {
                    // Progress is multiplied by 100 and truncated, so 0.375 shows as 37.
                    bar.setProgress((int) (progress * 100));
                }
            }

            @Override
            public void onGenerateComplete(final TXVideoEditConstants.TXGenerateResult result) {
                // retCode 0 means success: the file is saved and shared. Any other code hides the
                // overlay and shows the library's descMsg, and the activity stays open.
                if (result.retCode == 0) {
                    rl_progress.setVisibility(View.GONE);
                    bar.setProgress(0);
                    downloadRecord(mOutputPath, txVideoInfo.duration);
                } else {
                    rl_progress.setVisibility(View.GONE);
                    UiUtil.showToast(VideoShareViewActivity.this, result.descMsg);
                }

                // The static end-card bitmap is recycled on both outcomes, once generation no
                // longer needs it.
                WaterMarkUtil.recycle();

                // The export editor is released and nulled, so later play taps and onResume return
                // early; mGenerating is cleared last.
                mTXVideoEditer.setVideoGenerateListener(null);
                mTXVideoEditer.release();
                mTXVideoEditer = null;
                mGenerating = false;
            }
        });
    }


    private void shareWechatMoments() {
        // The loading indicator is shown and hidden around a synchronous startActivity call.
        UiUtil.showLoading(VideoShareViewActivity.this);

        try {
            // Starts the launcher activity of package com.tencent.mm in a new task; if it isn't
            // installed, the ActivityNotFoundException becomes a toast.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            ComponentName name = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(name);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            UiUtil.showToast(this, "检查到您手机没有安装微信，请安装后使用该功能");
        }

        UiUtil.hideLoading(VideoShareViewActivity.this);

        // Finishes whether or not the launch worked.
        finish();
    }


    /**
     * Title and display name both take the file name, DATA the absolute path and SIZE the byte
     * length at call time, so the file must already sit at its final location. The added and
     * modified dates share one timestamp.
     */
    private static ContentValues initCommonContentValues(File f) {
        ContentValues values = new ContentValues();
        final long currentTimeMillis = System.currentTimeMillis();
        values.put(MediaStore.Video.Media.TITLE, f.getName());
        values.put(MediaStore.Video.Media.DISPLAY_NAME, f.getName());
        values.put(MediaStore.Video.Media.DATE_MODIFIED, currentTimeMillis);
        values.put(MediaStore.Video.Media.DATE_ADDED, currentTimeMillis);
        values.put(MediaStore.Video.Media.DATA, f.getAbsolutePath());
        values.put(MediaStore.Video.Media.SIZE, f.length());
        return values;
    }


    private void downloadRecord(String mOutputPath, long duration) {
        // If the exported file is missing, nothing happens: no toast, no share, and the activity
        // stays open.
        File recordFile = new File(mOutputPath);
        if (recordFile.exists()) {
            try {
                //移动到相册目录
                File destFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + File.separator + recordFile.getName());
                // Moves the file into the public DCIM folder under its own name, then inserts a
                // MediaStore row so the gallery lists it. A failed move stops here; any exception
                // is only printed, and WeChat is still opened.
                if (!recordFile.renameTo(destFile)) {
                    UiUtil.showToast(this, "保存到相册失败");
                    return;
                }
                ContentValues values = initCommonContentValues(destFile);
                // Duration comes from the input video's info, not from the output file.
                values.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis());
                values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
                values.put(MediaStore.Video.Media.DURATION, duration);
                getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            } catch (Exception e) {
                e.printStackTrace();
            }

            //打开微信
            shareWechatMoments();
        }
    }


    private void back() {
        // Only stops playback and drops the generate listener; release is left to onDestroy.
        if (mTXVideoEditer != null) {
            stopPlay();
            mTXVideoEditer.setVideoGenerateListener(null);
        }
    }

    public void playVideo() {
        if (mTXVideoEditer == null) {
            return;
        }
        // Play-button toggle: none or stopped starts from 0, playing or resumed pauses, and paused
        // resumes.
        switch (mCurrentState) {
            case PlayState.STATE_NONE:
            case PlayState.STATE_STOP:
                startPlay(0, mVideoDuration);
                break;
            case PlayState.STATE_RESUME:
            case PlayState.STATE_PLAY:
                pausePlay();
                break;
            case PlayState.STATE_PAUSE:
                resumePlay();
                break;
        }
    }

}
