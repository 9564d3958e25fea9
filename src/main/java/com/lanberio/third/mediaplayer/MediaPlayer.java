/*
 * Wraps one android.media.MediaPlayer and passes its prepared, seek-complete and completion events
 * to this class's own listeners, with the wrapper as the source. A prepared flag is set by the
 * prepared event and cleared by stop, reset and release; it gates stop and the live speed change.
 * The wanted speed is kept in mSpeed and pushed to the platform player on each start, and on each
 * speed change while playing. Calls follow the platform order: setDataSource, prepareAsync, then
 * start once the prepared listener fires.
 */
package com.lanberio.third.mediaplayer;

import android.content.Context;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;

import java.io.IOException;

/**
 * The offline players' audio: android.media.MediaPlayer with a playback speed that may be set in
 * any state (it is kept and applied while playing, API 23 and up), and stop() that does nothing
 * unless the player is prepared.
 */
public class MediaPlayer {
    private final android.media.MediaPlayer mPlayer = new android.media.MediaPlayer();
    private float mSpeed = 1f;
    private boolean mPrepared;
    private OnPreparedListener mOnPreparedListener;
    private OnSeekCompleteListener mOnSeekCompleteListener;
    private OnCompletionListener mOnCompletionListener;

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(MediaPlayer mp);
    }

    public interface OnCompletionListener {
        void onCompletion(MediaPlayer mp);
    }

    public MediaPlayer() {
        mPlayer.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(android.media.MediaPlayer mp) {
                // Set before the listener runs, so a listener that calls stop or setPlaybackSpeed
                // sees the player as prepared and those calls take effect.
                mPrepared = true;
                if (mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared(MediaPlayer.this);
                }
            }
        });
        mPlayer.setOnSeekCompleteListener(new android.media.MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(android.media.MediaPlayer mp) {
                if (mOnSeekCompleteListener != null) {
                    mOnSeekCompleteListener.onSeekComplete(MediaPlayer.this);
                }
            }
        });
        mPlayer.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(android.media.MediaPlayer mp) {
                if (mOnCompletionListener != null) {
                    mOnCompletionListener.onCompletion(MediaPlayer.this);
                }
            }
        });
    }

    public void setDataSource(Context context, Uri uri) throws IOException {
        mPlayer.setDataSource(context, uri);
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        mOnSeekCompleteListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void prepareAsync() {
        mPlayer.prepareAsync();
    }

    public void start() {
        mPlayer.start();
        // Applied after start so a speed chosen while paused or before prepare takes effect now;
        // e.g. setPlaybackSpeed(1.5f) while paused only stores 1.5, and this call applies it.
        applySpeed();
    }

    public void pause() {
        mPlayer.pause();
    }

    public void stop() {
        // Runs only once prepared. After a platform stop the player needs prepareAsync again
        // before start, so the flag is cleared.
        if (mPrepared) {
            mPlayer.stop();
            mPrepared = false;
        }
    }

    public void release() {
        // Cleared so a later stop on the released player does nothing.
        mPrepared = false;
        mPlayer.release();
    }

    public void reset() {
        mPrepared = false;
        mPlayer.reset();
    }

    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }

    public void seekTo(int msec) {
        mPlayer.seekTo(msec);
    }

    public int getCurrentPosition() {
        return mPlayer.getCurrentPosition();
    }

    // setPlaybackParams would start a paused player and throws before it is prepared
    public void setPlaybackSpeed(float speed) {
        mSpeed = speed;
        // Only pushed when the player is prepared and playing; otherwise the speed is only stored,
        // and the next start applies it.
        if (mPrepared && mPlayer.isPlaying()) {
            applySpeed();
        }
    }

    private void applySpeed() {
        // PlaybackParams exists from API 23 (M); on older devices the speed is stored but never
        // applied, so audio plays at normal speed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mPlayer.setPlaybackParams(new PlaybackParams().setSpeed(mSpeed));
        }
    }
}
