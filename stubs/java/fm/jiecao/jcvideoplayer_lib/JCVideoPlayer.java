/*
 * Stand-in for the JieCao video player library (a renderer): a plain view that keeps what setUp
 * gives it and plays the URL in place through Android's VideoView, one player at a time.
 */
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.VideoView;

public abstract class JCVideoPlayer extends FrameLayout {

    public String url = "";
    protected Object[] objects = new Object[0];
    private VideoView videoView;

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes the video URL and extra data (the title first); the kind of screen is not used, as
     * the stand-in plays only in place. False when this player is already playing that URL.
     */
    public boolean setUp(String url, int screen, Object... objects) {
        if (videoView != null && url != null && url.equals(this.url)) {
            return false;
        }
        release();
        this.url = url == null ? "" : url;
        this.objects = objects == null ? new Object[0] : objects;
        return true;
    }

    /**
     * Stops any other player and plays this one's URL from the start.
     */
    protected void startVideo() {
        if (url.isEmpty()) {
            return;
        }
        releaseAllVideos();
        videoView = new VideoView(getContext());
        addView(videoView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                release();
            }
        });
        videoView.setVideoURI(Uri.parse(url));
        videoView.start();
        JCVideoPlayerManager.setCurrentJcvd(this);
        onPlayingChanged(true);
    }

    /**
     * Stops playing and shows the player as set up.
     */
    protected void release() {
        if (videoView != null) {
            videoView.stopPlayback();
            removeView(videoView);
            videoView = null;
            onPlayingChanged(false);
        }
        if (JCVideoPlayerManager.getCurrentJcvd() == this) {
            JCVideoPlayerManager.setCurrentJcvd(null);
        }
    }

    /**
     * Lets a player's controls follow the start and end of playback.
     */
    protected void onPlayingChanged(boolean playing) {
    }

    public static void releaseAllVideos() {
        JCVideoPlayer current = JCVideoPlayerManager.getCurrentJcvd();
        if (current != null) {
            current.release();
        }
    }

    /**
     * True when a back press left a full-screen or tiny window. The stand-in plays only in place,
     * so there is never one to leave.
     */
    public static boolean backPress() {
        return false;
    }
}
