package com.hc.flzx_v02.im.b;

import android.app.Activity;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

/**
 * Records one voice message at a time as an AMR file under the app's "voice" folder. While it
 * records, it sends the handler a message every 100 ms whose what is the microphone level, 0 to
 * 13.
 */
public class VoiceRecorder {

    private final Handler handler;
    private MediaRecorder recorder;
    private File voiceFile;
    private boolean recording;

    private final Runnable levelTask = new Runnable() {
        @Override
        public void run() {
            if (!recording || recorder == null)
                return;
            int level = recorder.getMaxAmplitude() * 13 / 0x7FFF;
            handler.sendMessage(Message.obtain(handler, Math.max(0, Math.min(level, 13))));
            handler.postDelayed(this, 100);
        }
    };

    public VoiceRecorder(Handler handler) {
        this.handler = handler;
    }

    /**
     * Starts a new file named after the current time. A recording still running is discarded
     * first.
     */
    public void startRecording(Activity activity) {
        if (recording)
            discardRecording();
        File base = activity.getExternalFilesDir(null);
        File dir = new File(base == null ? activity.getFilesDir() : base, "voice");
        dir.mkdirs();
        voiceFile = new File(dir, "voice_" + System.currentTimeMillis() + ".amr");

        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setAudioChannels(1);
        recorder.setAudioSamplingRate(8000);
        recorder.setOutputFile(voiceFile.getAbsolutePath());
        try {
            recorder.prepare();
            recorder.start();
            recording = true;
            handler.post(levelTask);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            recorder.release();
            recorder = null;
            voiceFile.delete();
            voiceFile = null;
            Toast.makeText(activity, "录音失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stops the recording and keeps the file.
     */
    private void stopRecording() {
        handler.removeCallbacks(levelTask);
        if (recorder != null) {
            try {
                if (recording)
                    recorder.stop();
            } catch (RuntimeException e) {
                // stop() throws when nothing was captured; the file is then unusable.
                e.printStackTrace();
                if (voiceFile != null)
                    voiceFile.delete();
                voiceFile = null;
            }
            recorder.release();
            recorder = null;
        }
        recording = false;
    }

    /**
     * Stops the recording and deletes its file.
     */
    public void discardRecording() {
        stopRecording();
        if (voiceFile != null && voiceFile.exists())
            voiceFile.delete();
        voiceFile = null;
    }

    /**
     * Stops the recording if it is still running, and returns the file name, or null.
     */
    public String getVoiceFileName() {
        stopRecording();
        return voiceFile == null ? null : voiceFile.getName();
    }

    /**
     * Stops the recording if it is still running, and returns the file path, or null.
     */
    public String getVoiceFilePath() {
        stopRecording();
        return voiceFile == null ? null : voiceFile.getAbsolutePath();
    }
}
