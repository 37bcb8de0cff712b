/*
 * Stand-in for the JieCao video player library (a renderer): the standard player, with a
 * thumbnail, a title, the duration and a start button over the video.
 */
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Builds its controls in code: a thumbnail, a title strip, a duration label that starts hidden,
 * and a start button that calls startVideo. The library's standard player also has a progress bar,
 * a full-screen button and more controls, which this stub lacks. onPlayingChanged hides the
 * thumbnail and the button while a video plays and shows them again after release.
 */
public class JCVideoPlayerStandard extends JCVideoPlayer {

    public ImageView thumbImageView;
    public TextView titleTextView;
    private TextView durationTextView;
    private TextView startButton;

    public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(Color.BLACK);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);

        thumbImageView = new ImageView(context);
        thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(thumbImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        titleTextView = new TextView(context);
        titleTextView.setTextColor(Color.WHITE);
        titleTextView.setBackgroundColor(0x80000000);
        titleTextView.setPadding(pad, pad, pad, pad);
        addView(titleTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP));

        durationTextView = new TextView(context);
        durationTextView.setTextColor(Color.WHITE);
        durationTextView.setBackgroundColor(0x80000000);
        durationTextView.setPadding(pad, pad / 2, pad, pad / 2);
        durationTextView.setVisibility(GONE);
        addView(durationTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.END));

        startButton = new TextView(context);
        startButton.setText("▶ 播放");
        startButton.setTextColor(Color.WHITE);
        startButton.setBackgroundColor(0xCC1E88E5);
        startButton.setPadding(pad * 2, pad, pad * 2, pad);
        startButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startVideo();
            }
        });
        addView(startButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
    }

    /**
     * The first extra object is the title.
     */
    @Override
    public boolean setUp(String url, int screen, Object... objects) {
        if (!super.setUp(url, screen, objects)) {
            return false;
        }
        titleTextView.setText(this.objects.length > 0 && this.objects[0] != null
                ? this.objects[0].toString() : "");
        return true;
    }

    /**
     * Shows the video's duration over the thumbnail, e.g. "03:25"; empty hides it.
     */
    public void setVideoDurationTime(String duration) {
        durationTextView.setText(duration);
        durationTextView.setVisibility(duration == null || duration.isEmpty() || isPlaying()
                ? GONE : VISIBLE);
    }

    private boolean isPlaying() {
        return JCVideoPlayerManager.getCurrentJcvd() == this;
    }

    @Override
    protected void onPlayingChanged(boolean playing) {
        int idle = playing ? GONE : VISIBLE;
        thumbImageView.setVisibility(idle);
        startButton.setVisibility(idle);
        CharSequence duration = durationTextView.getText();
        durationTextView.setVisibility(playing || duration.length() == 0 ? GONE : VISIBLE);
    }
}
