/*
 * Shows a shared playback in this screen's top container, reusing the running ShareAnimationPlayer
 * session when it already plays the same data. The data source arrives as a serializable intent
 * extra under KEY_DATA. A receiver listener closes the page on one event code, and every back
 * press returns the chosen source as the result. The listener is removed on destroy as well as
 * when it fires.
 */
package com.solveza.cxy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.solveza.cxy.R;
import com.solveza.cxy.avplayer.play.ShareAnimationPlayer;
import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.receiver.OnReceiverEventListener;
import com.kk.taurus.playerbase.receiver.ReceiverGroup;

public class ShareVideoActivity extends BaseActivity {

    public static final String KEY_DATA = "data_source";

    private DataSource useData = null;

    private ReceiverGroup mReceiverGroup;
    private OnReceiverEventListener mReceiverEventListener;
    RelativeLayout  mTopContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_video);
        mTopContainer = findViewById(R.id.top_container);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The incoming source is compared with the player's current one through getData(). difData
        // stays false when the player holds no source.
        DataSource data = (DataSource) getIntent().getSerializableExtra(KEY_DATA);
        DataSource hasPlayerData = ShareAnimationPlayer.get().getDataSource();
        boolean difData = false;
        if (hasPlayerData != null){
            difData = !hasPlayerData.getData().equals(data.getData());
        }

        // useData is set only when the player is not playing or is playing other data. If it
        // already plays this same data, useData stays null, play receives null, and the result
        // intent later carries null.
        if (!ShareAnimationPlayer.get().isInPlaybackState() || difData){
            useData = data;
        }
        ShareAnimationPlayer.get().play(mTopContainer, useData);

        ShareAnimationPlayer.get().addOnReceiverEventListener(mReceiverEventListener = new OnReceiverEventListener() {
            @Override
            public void onReceiverEvent(int eventCode, Bundle bundle) {
                // share playback closed: leave the page
                if (eventCode == -112){
                    onBackPressed();
                    ShareAnimationPlayer.get().removeReceiverEventListener(this);
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra(KEY_DATA, useData);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ShareAnimationPlayer.get().removeReceiverEventListener(mReceiverEventListener);
    }
}
