/*
 * Bound service that holds at most one MediaRecorder and one MediaPlayer. Clients bind, get the
 * instance through VoiceBinder, and call onRecord and onPlay to toggle recording into, and
 * playback from, one fixed file, or startPlayingOnline for a remote URL. Each start first stops
 * its own kind, so a new recording overwrites the file and a new playback replaces the current
 * one. onDestroy releases both.
 */
package com.valretec.artisan1.main.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;
import android.widget.ImageView;

import com.valretec.artisan1.main.util.Constant;

import java.io.File;

/**
 * [录音服务] 录制订单语音、播放本地录音及服务器上的订单语音
 * 录音文件为 Constant.PATH_RECORD_VOICE + "recordAudio.mp3"，提交订单时由 SubmitOrderPresenter 上传。
 */
public class VoiceService extends Service {

    private static final String TAG = "VoiceService";

    /** 录音文件名 */
    private static final String RECORD_FILE_NAME = "recordAudio.mp3";

    private IBinder binder = new VoiceBinder();

    /**
     * Lets an in-process client that bound to the service call its public methods directly on the
     * returned instance.
     */
    public class VoiceBinder extends Binder {
        public VoiceService getService() {
            return VoiceService.this;
        }
    }

    private MediaRecorder mRecorder = null;
    private MediaPlayer mPlayer = null;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases both media objects so neither keeps the microphone or the audio output after
        // the service ends.
        stopRecording();
        stopPlaying();
    }

    /**
     * 开始/停止录音
     */
    public void onRecord(boolean start) {
        if (start) {
            startRecording();
        } else {
            stopRecording();
        }
    }

    /**
     * 开始/停止播放本地录音
     */
    public void onPlay(boolean start) {
        if (start) {
            startPlaying();
        } else {
            stopPlaying();
        }
    }

    /**
     * 播放服务器上的语音
     * @param url 语音文件地址
     */
    public void startPlayingOnline(String url) {
        // Releases any current player first, so a local and an online playback never overlap.
        stopPlaying();
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(url);
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            // On completion, the shared listener releases this player and clears mPlayer.
            mPlayer.setOnCompletionListener(myOnCompletionListener);
            // 网络文件异步准备
            mPlayer.prepareAsync();
        } catch (Exception e) {
            Log.e(TAG, "播放语音失败:" + url);
            e.printStackTrace();
        }
    }

    /**
     * 当前录音的最大振幅，未在录音时为0
     */
    public int getMaxAmplitude() {
        if (mRecorder == null) {
            return 0;
        }
        try {
            // Errors from the recorder read as 0, the same as when nothing is recording.
            return mRecorder.getMaxAmplitude();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 根据振幅设置音量图的等级(0-7)
     */
    public void updateViewByAmplitudeValue(ImageView imageView, int amplitude) {
        // Converts the amplitude to decibels and buckets them at 12 dB per level. For example,
        // 1000 gives 20·log10(1000) = 60 dB, which is level 5, and 32767 gives about 90 dB, which
        // is level 7. Amplitudes of 1 or less stay at 0 dB, which is level 0.
        int db = 0;
        if (amplitude > 1) {
            // 分贝值
            db = (int) (20 * Math.log10(amplitude));
        }
        int level = db / 12;
        // Caps the level at 7 for any value of 96 dB or more.
        if (level > 7) {
            level = 7;
        }
        imageView.setImageLevel(level);
    }

    private void startRecording() {
        stopRecording();
        // 先创建本地文件夹
        File dir = new File(Constant.PATH_RECORD_VOICE);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        mRecorder = new MediaRecorder();
        try {
            // MediaRecorder requires this order: source, format, encoder, output file, prepare,
            // start. Swapping steps throws IllegalStateException, which lands in the catch below.
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setOutputFile(Constant.PATH_RECORD_VOICE + RECORD_FILE_NAME);
            mRecorder.prepare();
            mRecorder.start();
        } catch (Exception e) {
            Log.e(TAG, "录音失败");
            e.printStackTrace();
            // On failure, the half-configured recorder is released and cleared, so getMaxAmplitude
            // returns 0 and stopRecording does nothing.
            mRecorder.release();
            mRecorder = null;
        }
    }

    private void stopRecording() {
        if (mRecorder != null) {
            try {
                mRecorder.stop();
            } catch (Exception e) {
                // 录音时间过短时 stop 会失败
                e.printStackTrace();
            }
            // Release runs whether or not stop succeeded, so the recorder does not outlive this
            // call.
            mRecorder.release();
            mRecorder = null;
        }
    }

    private void startPlaying() {
        stopPlaying();
        mPlayer = new MediaPlayer();
        try {
            // Reads the same path the recorder writes, so it plays the most recent recording.
            mPlayer.setDataSource(Constant.PATH_RECORD_VOICE + RECORD_FILE_NAME);
            mPlayer.setOnCompletionListener(myOnCompletionListener);
            // Uses a blocking prepare because the source is a local file, unlike the asynchronous
            // prepare used for URLs.
            mPlayer.prepare();
            mPlayer.start();
        } catch (Exception e) {
            Log.e(TAG, "播放录音失败");
            e.printStackTrace();
        }
    }

    private void stopPlaying() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * 播放完毕释放播放器
     */
    private MediaPlayer.OnCompletionListener myOnCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            stopPlaying();
        }
    };
}
