package com.hc.flzx_v02.im.b;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.IOException;

/**
 * Click listener of a voice message: a click plays the voice file, a second click on the playing
 * message stops it. Only one message plays at a time.
 */
public class ChatSoundHelper implements View.OnClickListener {

    /**
     * The helper whose message is playing, or null.
     */
    public static ChatSoundHelper currentPlayer;
    /**
     * The helper that played last, for the chat screen's pause, resume and release.
     */
    public static ChatSoundHelper instance;

    private final ImageView soundView;
    private final View unreadView;
    private final Context context;
    private String soundUrl;
    private MediaPlayer player;
    private boolean paused;

    /**
     * @param soundView  the voice icon, selected while playing
     * @param unreadView hidden once the message has been played; may be null
     * @param soundUrl   path or URL of the voice file
     */
    public ChatSoundHelper(ImageView soundView, View unreadView, Context context, String soundUrl) {
        this.soundView = soundView;
        this.unreadView = unreadView;
        this.context = context;
        this.soundUrl = soundUrl;
    }

    public void setSoundUrl(String soundUrl) {
        this.soundUrl = soundUrl;
    }

    @Override
    public void onClick(View v) {
        if (currentPlayer == this) {
            stopPlaying();
            return;
        }
        if (currentPlayer != null) {
            currentPlayer.stopPlaying();
        }
        startPlaying();
    }

    private void startPlaying() {
        if (TextUtils.isEmpty(soundUrl)) {
            Toast.makeText(context, "语音文件不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        player = new MediaPlayer();
        try {
            player.setDataSource(soundUrl);
            player.prepare();
        } catch (IOException | IllegalStateException | IllegalArgumentException e) {
            e.printStackTrace();
            player.release();
            player = null;
            Toast.makeText(context, "语音播放失败", Toast.LENGTH_SHORT).show();
            return;
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopPlaying();
            }
        });
        player.start();
        paused = false;
        currentPlayer = this;
        instance = this;
        soundView.setSelected(true);
        if (unreadView != null) {
            unreadView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Stops and releases the player. Safe to call when nothing plays.
     */
    public void stopPlaying() {
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
            player = null;
        }
        paused = false;
        soundView.setSelected(false);
        if (currentPlayer == this) {
            currentPlayer = null;
        }
    }

    /**
     * Pauses playback; resume continues it.
     */
    public void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
            paused = true;
        }
    }

    public void resume() {
        if (player != null && paused) {
            player.start();
            paused = false;
        }
    }

    /**
     * Stops playback for good, e.g. when the chat screen is destroyed.
     */
    public void release() {
        stopPlaying();
        if (instance == this) {
            instance = null;
        }
    }
}
