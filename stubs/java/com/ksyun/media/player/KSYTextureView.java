/*
 * Stand-in for the live-video player's view (com.ksyun.media.player). A player is not rebuilt
 * here: no decoding and no network. It keeps the URL and answers prepareAsync on the UI thread,
 * with onPrepared when a data source is set, else onError.
 */
package com.ksyun.media.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.TextureView;

import java.io.IOException;

public class KSYTextureView extends TextureView implements IMediaPlayer {
    private OnPreparedListener mOnPreparedListener;
    private OnErrorListener mOnErrorListener;
    private String mUrl;

    public KSYTextureView(Context context) {
        super(context);
    }

    /** The stand-in never raises this event. */
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
    }

    /** The stand-in never raises this event. */
    public void setOnCompletionListener(OnCompletionListener listener) {
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    /** The stand-in never raises this event. */
    public void setOnInfoListener(OnInfoListener listener) {
    }

    /** The stand-in never raises this event. */
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
    }

    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    /** The stand-in never raises this event. */
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
    }

    public void setBufferTimeMax(float seconds) {
    }

    public void setTimeout(int prepareTimeout, int readTimeout) {
    }

    public void setDataSource(String url) throws IOException {
        if (TextUtils.isEmpty(url)) {
            throw new IOException("empty data source");
        }
        mUrl = url;
    }

    public void prepareAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mUrl != null) {
                mOnPreparedListener.onPrepared(this);
            } else {
                mOnErrorListener.onError(this, 1, 0);
            }
        });
    }

    public void setVideoScalingMode(int mode) {
    }

    public void start() {
    }

    public void stop() {
    }

    public void release() {
    }

    public void reload(String url, boolean flushBuffer) {
        mUrl = url;
    }

    public void reload(String url, boolean flushBuffer, KSYMediaPlayer.KSYReloadMode mode) {
        mUrl = url;
    }

    public void runInForeground() {
    }

    public void runInBackground(boolean keepPlaying) {
    }

    public int bufferEmptyCount() {
        return 0;
    }

    public float bufferEmptyDuration() {
        return 0f;
    }
}
