/*
 * Launch screen that loops a bundled guide video on the first launch and then marks the first
 * launch as done. On later launches it forwards straight to SplashActivity and finishes, and
 * goToMain does the same forward at any time. Playback restarts on resume, pauses on stop and is
 * stopped on destroy.
 */
package com.hc.flzx_v02.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;

import com.hc.flzx_v02.R;
import com.hc.flzx_v02.protocol.AppUtils;
import com.hc.flzx_v02.protocol.GuideHelper;

public class GuideActivity extends SpecialToolBarActivity {
    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (GuideHelper.isFirstLaunch(this)) {
            // The flag is cleared before the video plays, so leaving partway through the guide
            // still means it will not show again.
            GuideHelper.setFirstLaunch(this, false);
            setContentView(R.layout.activity_guide);
            setToolbarEnabled(false);
            getToolbar().setVisibility(View.INVISIBLE);
            getContentView().setVisibility(View.INVISIBLE);
            videoView = (VideoView) findViewById(R.id.videoplayer_guide);
            // An android.resource URI made from the package name and the raw resource id.
            String path = "android.resource://" + getPackageName() + "/" + R.raw.guide_video;
            videoView.setVideoURI(Uri.parse(path));
            videoView.start();
            // 引导视频循环播放
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Restarting from the completion listener makes the video loop.
                    videoView.start();
                }
            });
        } else {
            AppUtils.startActivity(this, SplashActivity.class, null);
            finish();
        }
    }

    public void goToMain(View view) {
        AppUtils.startActivity(this, SplashActivity.class, null);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // videoView stays null on the forward-to-splash path, because that path never inflates the
        // layout.
        if (videoView != null && !videoView.isPlaying()) {
            videoView.start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (videoView.isPlaying()) {
            videoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            if (videoView.isPlaying()) {
                videoView.stopPlayback();
                videoView = null;
            }
        }
    }
}
