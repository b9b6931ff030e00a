/*
 * Full-screen player for the video whose path arrives in the "path" extra. onCreate reads the path
 * and derives scale factors from the screen size against a 1280×720 layout, then places the back
 * button with them. It then starts playback with a MediaController and completion and prepared
 * listeners. The screen is kept awake while the activity is resumed, playback pauses in onPause,
 * and the video is stopped on a back-button tap or in onDestroy.
 */
package com.renlavex.magicschools.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;

import com.renlavex.magicschools.R;
import com.renlavex.magicschools.base.common.LayoutHelper;
import com.renlavex.magicschools.base.common.ViewBounds;
import com.renlavex.magicschools.base.custom.MyVideoView;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

/**
 * 播放视频
 */
public class VideoPlayActivity extends Activity implements View.OnClickListener {

    private ImageView backButton;
    private MediaController mediaController;
    private MyVideoView videoView;
    private String videoPath;

    /**
     * A default of 1 leaves layout unscaled until initData computes the real factors.
     */
    private float scaleX = 1;
    private float scaleY = 1;

    private void initData() {
        // getExtras() is dereferenced directly, so the starting intent must carry extras.
        videoPath = this.getIntent().getExtras().getString("path");

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        // Example: a 1920×1080 screen gives 1.5 on both axes, and a 720×1280 screen gives scaleX
        // 0.5625 and scaleY about 1.78.
        scaleX = screenWidth / 1280.0F;
        scaleY = screenHeight / 720.0F;
    }

    private void initViews() {
        videoView = (MyVideoView) this.findViewById(R.id.videoView);
        backButton = (ImageView) findViewById(R.id.back_button);
        // This runs after initData in onCreate, so the computed scales are applied, not the
        // defaults.
        new LayoutHelper().setTableBounds(backButton, 0, ViewBounds.bounds, scaleX, scaleY);

        // With no path nothing plays, but the back button is still wired below.
        if (videoPath != null && !videoPath.equals("")) {
            mediaController = new MediaController(this);
            videoView.setVideoURI(Uri.parse(videoPath));
            videoView.setMediaController(mediaController);
            videoView.requestFocus();
            videoView.start();
            videoView.setOnCompletionListener(new VideoPlayCompletionListener(
                    this));
            videoView
                    .setOnPreparedListener(new VideoPlayPreparedListener(this));
        }
        backButton.setOnClickListener(this);
    }

    private void releaseVideo() {
        try {
            if (videoView != null) {
                // Setting videoView to null lets onDestroy skip a second stop; exceptions from
                // stopping are printed so finish still runs.
                videoView.stopPlayback();
                videoView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == backButton) {
            releaseVideo();
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videoplay_layout);
        initData();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // videoView is already null here if the back button released it.
        if (videoView != null) {
            videoView.stopPlayback();
            videoView = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Keep-screen-on follows the visible lifetime: it is cleared here and set again in
        // onResume.
        getWindow().getDecorView().setKeepScreenOn(false);
        if (videoView != null) {
            videoView.pause();
        }
        // These pause calls pair with the MobclickAgent and TCAgent resume calls in onResume.
        MobclickAgent.onPause(this);
        TCAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getWindow().getDecorView().setKeepScreenOn(true);
        MobclickAgent.onResume(this);
        TCAgent.onResume(this);
    }
}
