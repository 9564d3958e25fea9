/*
 * Plays 16 kHz mono 16-bit PCM frames that callers push into a bounded queue. startPlayer builds a
 * streaming AudioTrack at the platform minimum buffer size and starts a PlayAudioThread, which
 * polls the queue and writes each frame to that track. addAudioData feeds the queue and keeps only
 * the newest 20 frames. The queue, the track field and the exit flag are shared between callers
 * and the play thread. stopPlayer sets the flag, joins the thread, then stops and releases the
 * track, so a later startPlayer begins with a fresh track and thread.
 */
package com.lanberio.media.player;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import com.lanberio.common.DBYHelper;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

public class AudioPlayer {

	private static final String TAG = "AudioPlayer";

	private static final int DEFAULT_STREAM_TYPE = AudioManager.STREAM_MUSIC;
	private static final int DEFAULT_PLAY_MODE = AudioTrack.MODE_STREAM;
	private static final int DEFAULT_SAMPLE_RATE = 16000;
	private static final int DEFAULT_CHANNEL_CONFIG = AudioFormat.CHANNEL_OUT_MONO;
	private static final int DEFAULT_AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;

	/**
	 * Blocks a second start; it is set only once the track and thread are ready, and cleared by
	 * stopPlayer after release.
	 */
	private boolean mIsPlayStarted = false;
	private int mMinBufferSize = 0;
	private AudioTrack mAudioTrack;
	private PlayAudioThread mPlayAudioThread;

	private int audioLength = 20;
	private ArrayBlockingQueue<byte[]> audioQueue = new ArrayBlockingQueue<byte[]>(audioLength);

	/**
	 * Volatile because the play thread reads it on each loop pass while another thread sets it.
	 */
	private volatile boolean mPlayThreadExitFlag = false;
	AudioManager audioManager;

	/**
	 * Looks up the system AudioManager through DBYHelper's context, so that context must exist
	 * before construction.
	 */
	public AudioPlayer() {
		audioManager = (AudioManager) DBYHelper.getInstance().getContext()
				.getSystemService(Context.AUDIO_SERVICE);
	}


	public boolean startPlayer() {
		return startPlayer(DEFAULT_STREAM_TYPE, DEFAULT_SAMPLE_RATE, DEFAULT_CHANNEL_CONFIG,
				DEFAULT_AUDIO_FORMAT);
	}

	/**
	 * Returns false if already started, if the format is rejected, if the track fails to
	 * initialize, or if starting the thread throws; the last two release the new track first.
	 */
	private boolean startPlayer(int streamType, int sampleRate, int channelConfig,
                                int audioFormat) {

		boolean ret = true;
		if (mIsPlayStarted) {
			return false;
		}

		// This minimum is also the track's buffer size; ERROR_BAD_VALUE means the rate, channel
		// and format combination is not supported.
		mMinBufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig,
				audioFormat);
		if (mMinBufferSize == AudioTrack.ERROR_BAD_VALUE) {
			return false;
		}

		this.mAudioTrack = new AudioTrack(streamType, sampleRate, channelConfig,
				audioFormat, mMinBufferSize, DEFAULT_PLAY_MODE);
		if (this.mAudioTrack.getState() == AudioTrack.STATE_UNINITIALIZED) {
			this.mAudioTrack.release();
			return false;
		}

		try {
			// stopPlayer nulls the thread after joining it, so each restart creates a new thread,
			// which reads the new mAudioTrack field.
			if (mPlayAudioThread == null) {
				mPlayThreadExitFlag = false;
				mPlayAudioThread = new PlayAudioThread();
				mPlayAudioThread.start();
			}
		} catch (Exception ex) {
			this.mAudioTrack.release();
			return false;
		}
		audioManager.setMode(AudioManager.MODE_NORMAL);
		mIsPlayStarted = true;
		return ret;
	}

	/**
	 * Stays 0 until startPlayer has run.
	 */
	public int getMinBufferSize() {
		return mMinBufferSize;
	}

	public void stopPlayer() {
		if (!mIsPlayStarted) {
			return;
		}

		if (mPlayAudioThread != null) {
			// The thread is joined: it leaves its loop the next time it reads this flag, so it
			// writes no more to the track released below, nor runs on beside a restarted one.
			mPlayThreadExitFlag = true;
			try {
				mPlayAudioThread.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			mPlayAudioThread = null;
		}

		if (this.mAudioTrack != null) {
			if (this.mAudioTrack.getState() == AudioTrack.STATE_UNINITIALIZED) {
				return;
			}

			// The stop is skipped when already stopped, and its IllegalStateException is caught,
			// so release still runs.
			if (this.mAudioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {

				try {

					this.mAudioTrack.stop();
				} catch (IllegalStateException e) {

					e.printStackTrace();
				}

			}

			this.mAudioTrack.release();

			mIsPlayStarted = false;
		}
	}

	/**
	 * Frames play in arrival order, so playback trails input by however many frames are queued, at
	 * most audioLength.
	 */
	public void addAudioData(byte[] audioData) {

		// drop the oldest frame when the queue is full
		if (audioQueue.size() >= audioLength) {
			audioQueue.poll();
		}

		audioQueue.add(audioData);
	}

	class PlayAudioThread extends Thread {

		@Override
		public void run() {
			byte[] tmpBuf = null;

			if (mAudioTrack == null) {
				return;
			}

			// Priority failure is only logged; playback continues at normal priority.
			try {
				android.os.Process
						.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
			} catch (Exception e) {
				Log.d(TAG, "Set play thread priority failed: " + e.getMessage());
			}

			try {
				// play is called on this thread before the loop; if it throws, the loop still
				// runs.
				mAudioTrack.play();
			} catch (Exception e) {
				e.printStackTrace();
			}

			Log.d(TAG, "audio play....");
			while (true) {
				try {

					if (mPlayThreadExitFlag) {
						break;
					}

					// Waits up to 10 ms, then sleeps 10 ms more when empty, so an idle thread sees
					// the exit flag within about 20 ms; a stream-mode write can block until the
					// track has room, pacing the loop.
					tmpBuf = audioQueue.poll(10,
							TimeUnit.MILLISECONDS);

					if (tmpBuf != null) {

						Log.d("DB_debug_info", "tmp == play audio");

						mAudioTrack.write(tmpBuf, 0, tmpBuf.length);
					} else {
						Thread.sleep(10);
					}

				} catch (Exception e) {

					// Any exception, including an interrupt during poll or sleep, ends playback
					// for this thread.
					break;
				}

			}
			Log.d(TAG, "audio play stop....");
		}
	}
}
