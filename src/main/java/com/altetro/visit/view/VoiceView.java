/*
 * Plays one audio URL with a single play/pause control and a position/duration label. setData
 * binds the URL and resets the state. The first tap creates a MediaPlayer, prepares it
 * asynchronously and starts playback once it is prepared. release drops the player and any pending
 * label update; it runs on rebinding to another URL and when the view leaves its window.
 */
package com.altetro.visit.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altetro.visit.R;
import com.altetro.visit.utils.ToastUtils;

import win.zwping.mediaplayer_lib.MpListUtils;

/**
 * 录音播放：播放/暂停按钮，进度/时长
 */
public class VoiceView extends LinearLayout {
    private TextView tvPlay;
    private TextView tvTime;
    private MediaPlayer mPlayer;
    private boolean mPrepared;
    private String mUrl;

    /**
     * While playing, this reschedules itself every 500 ms; once playback is paused or finished, it
     * runs one last time and stops.
     */
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            boolean playing = mPlayer != null && mPlayer.isPlaying();
            tvPlay.setText(playing ? "暂停" : "播放");
            // Position and duration are read only after the player is prepared; before that the
            // label shows 00:00.
            tvTime.setText(mPrepared ? time(mPlayer.getCurrentPosition()) + " / " + time(mPlayer.getDuration()) : "00:00");
            if (playing) {
                postDelayed(this, 500);
            }
        }
    };

    public VoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        inflate(context, R.layout.view_voice, this);
        tvPlay = findViewById(R.id.tv_voice_play);
        tvTime = findViewById(R.id.tv_voice_time);
        findViewById(R.id.fl_voice_play).setOnClickListener(v -> playOrPause());
    }

    public void setData(String url) {
        // Binding the same URL again, as a recycled list row would, leaves playback running.
        if (TextUtils.equals(url, mUrl)) {
            return;
        }
        release();
        mUrl = url;
        mTick.run();
    }

    private void playOrPause() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
            mTick.run();
            return;
        }
        // Pauses the other players registered with MpListUtils, so only this one plays.
        MpListUtils.getInstance().pauseAllMp();
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
            MpListUtils.getInstance().add(mPlayer);
            // Playback starts only when asynchronous preparing finishes. A tap in the meantime
            // finds a player that is not yet prepared and does nothing.
            mPlayer.setOnPreparedListener(mp -> {
                mPrepared = true;
                start();
            });
            // On completion, the tick shows the play label again and stops rescheduling.
            mPlayer.setOnCompletionListener(mp -> mTick.run());
            try {
                mPlayer.setDataSource(mUrl);
                mPlayer.prepareAsync();
            } catch (Exception e) {
                // A URL that fails here drops the half-built player, so the next tap starts over.
                release();
                ToastUtils.showToasts("录音无法播放");
            }
        } else if (mPrepared) {
            start();
        }
    }

    private void start() {
        mPlayer.start();
        // Removing any pending tick first keeps one repeating chain rather than two.
        removeCallbacks(mTick);
        mTick.run();
    }

    private void release() {
        removeCallbacks(mTick);
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        mPrepared = false;
    }

    private static String time(int ms) {
        int s = ms / 1000;
        // 75,500 ms gives 75 s, shown as "01:15".
        return String.format("%02d:%02d", s / 60, s % 60);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Frees the player and stops the label updates when the view leaves its window, for
        // example when its screen closes.
        release();
    }
}
