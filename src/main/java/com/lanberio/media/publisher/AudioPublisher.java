/*
 * Captures 16 kHz mono 16-bit PCM from the microphone on a worker thread and hands it to an
 * AudioCallback in 640-byte frames. startPublishAudio starts the worker, which runs startAudio: it
 * opens and starts an AudioRecord, then reads while aloop is set and the thread is not
 * interrupted. stopPublishAudio interrupts and joins the worker, then stops and releases the
 * recorder. The callback runs on the worker thread.
 */
package com.lanberio.media.publisher;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.util.Arrays;

public class AudioPublisher {

	private static final String TAG = "AudioPublisher";

	/**
	 * Set true by startPublishAudio; the worker's loop is ended through its interrupt status.
	 */
	private boolean aloop = false;
	private Thread aworker;
	private static final int SAMPLERATE = 16000; // 录音的采样频率
	private static final int CHANNEL = AudioFormat.CHANNEL_IN_MONO; // 录制通道

	private static final int AUDIOFORMAT = AudioFormat.ENCODING_PCM_16BIT; // 录制编码格式

	/**
	 * 640 bytes is 320 two-byte samples, 20 ms at 16000 Hz.
	 */
	private static final int PUSH_AUDIO_LENGTH = 640; // 采集到的音频每次打包时的字节数

	private AudioCallback audioCallback;

	private AudioRecord mic;

	public interface AudioCallback {
		// 音频回调
		void onGetPcmFrame(byte[] data, int length);
	}

	public void setAudioCallback(AudioCallback callback) {
		this.audioCallback = callback;
	}

	// 启动音频采集
	public void startPublishAudio() {
		aworker = new Thread(new Runnable() {

			@Override
			public void run() {
				android.os.Process
						.setThreadPriority(android.os.Process.THREAD_PRIORITY_AUDIO);
				startAudio();
			}
		});
		aloop = true;
		aworker.start();
	}

	// 采集音频并按固定长度回调数据
	public void startAudio() {
		// Does nothing while a recorder exists, so stopPublishAudio must null mic before a restart
		// can open a new one.
		if (mic == null) {
			int bufferSize = AudioRecord.getMinBufferSize(SAMPLERATE, CHANNEL,
					AUDIOFORMAT);
			mic = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLERATE,
					CHANNEL, AUDIOFORMAT, bufferSize);
			mic.startRecording();

			// Whole 640-byte frames, at least the recorder's minimum, so every byte read is sent.
			byte[] pcmbuffer = new byte[(bufferSize + PUSH_AUDIO_LENGTH - 1) / PUSH_AUDIO_LENGTH * PUSH_AUDIO_LENGTH];

			// Example: a 1300-byte minimum gives a 1920-byte buffer, three frames per full read.
			while (aloop && !Thread.interrupted()) {

				int size = mic.read(pcmbuffer, 0, pcmbuffer.length);

				// An error code ends the worker with the recorder still open; stopPublishAudio
				// releases it.
				if (size == AudioRecord.ERROR_INVALID_OPERATION
						|| size == AudioRecord.ERROR_BAD_VALUE
						|| size == AudioRecord.ERROR) {
					return;
				}
				if (audioCallback != null) {

					byte[] temp = null;
					// Only whole 640-byte frames are sent; a read of the full buffer is all whole
					// frames.
					for (int index = 0; index <= size
							- PUSH_AUDIO_LENGTH; index += PUSH_AUDIO_LENGTH) {
						// Example: a 1000-byte read sends bytes 0 to 639, and the last 360 are not
						// sent.
						temp = Arrays.copyOfRange(pcmbuffer, index, index
								+ PUSH_AUDIO_LENGTH);

						// Each frame is a fresh copy, so the callback may keep it while pcmbuffer
						// is reused.
						audioCallback.onGetPcmFrame(temp, temp.length);
					}
				}
			}

		}
	}

	// 关闭音频采集
	public void stopPublishAudio() {
		// Joining before releasing keeps the recorder from being released while the worker is
		// still reading from it.
		if (aworker != null) {
			aworker.interrupt();
			try {
				aworker.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
				aworker.interrupt();
			}
			aworker = null;
		}
		if (mic != null) {
			mic.setRecordPositionUpdateListener(null);
			mic.stop();
			mic.release();
			mic = null;
		}
	}

}
