/*
 * Decodes H.264 ("video/avc") data with MediaCodec and renders it onto a Surface. The constructor
 * configures and starts the codec at 320x240; startDecodeThread runs a loop that takes byte arrays
 * from the static YUVQueue, feeds each one to the codec and renders every ready output buffer.
 * StopThread ends the loop, waits for the thread, then stops and releases the codec, so after it
 * runs a new decoder must be built. The queue is static, so all instances share the same input.
 */
package com.lanberio.media.decode;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.ArrayBlockingQueue;

public class AvcDecoder {
    private static final String TAG = "AvcDecoder";

    public interface H264Callback {
        void onPreviewFrame(byte[] h264, int len, boolean iskeyframe);
    }


    private H264Callback cb;
    private int width = 320;
    private int height = 240;
    private int framerate = 15;
    private int biterate = width * height * 5;
    private MediaCodec mediaCodec;
    ByteBuffer[] inputBuffers;
    ByteBuffer[] outputBuffers;
    public byte[] configbyte;
    private byte[] sps;
    private byte[] pps;
    private static int yuvqueuesize = 10;

    /**
     * Static and bounded to 10 entries; each element is handed to the codec whole as one input
     * buffer, and only the decode thread removes elements.
     */
    public static ArrayBlockingQueue<byte[]> YUVQueue = new ArrayBlockingQueue<byte[]>(yuvqueuesize);
    byte[] m_info = null;
    private byte[] yuv420 = null;
    private int m_framerate = 15;

    /**
     * The codec is started here, so it runs before startDecodeThread; an IOException is only
     * printed.
     */
    public AvcDecoder(Surface sur) {
        try {
            mediaCodec = MediaCodec.createDecoderByType("video/avc");
            MediaFormat mediaFormat = MediaFormat.createVideoFormat("video/avc", width, height);
            mediaCodec.configure(mediaFormat, sur, null, 0);
            mediaCodec.start();
        } catch (IOException e) {
            System.out.println("decode-------->" + e.getMessage());
            e.printStackTrace();
        }
    }


    /**
     * Volatile so the decode thread sees StopThread clearing it; the loop tests it only between
     * iterations.
     */
    public volatile boolean isRunning = false;
    private Thread decodeThread;


    public void StopThread() {
        // The flag is cleared and the loop waited for, so the codec is stopped and released only
        // after the thread's last call on it.
        isRunning = false;
        if (decodeThread != null) {
            try {
                decodeThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            decodeThread = null;
        }
        stopDecode();
    }

    private void stopDecode() {
        try {
            mediaCodec.stop();
            mediaCodec.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startDecodeThread() {
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                byte[] input = null;
                long generateIndex = 0;
                while (isRunning) {
                    // Checking size before poll cannot race, since the decode thread is the only
                    // consumer; an empty queue sleeps 20 ms instead of spinning.
                    if (YUVQueue.size() > 0) {
                        input = YUVQueue.poll();
                        ByteBuffer[] inputBuffers = mediaCodec.getInputBuffers();
                        // A timeout of -1 waits with no limit until an input buffer frees up; if
                        // none is free, the loop does not reach the isRunning check.
                        int inputBufferIndex = mediaCodec.dequeueInputBuffer(-1);
                        if (inputBufferIndex >= 0) {
                            long pts = computePresentationTime(generateIndex);
                            ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
                            inputBuffer.clear();
                            inputBuffer.put(input);
                            mediaCodec.queueInputBuffer(inputBufferIndex, 0, input.length, pts, 0);
                            generateIndex += 1;
                        }

                        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                        // Timeout 0 polls without waiting, so the inner loop drains only the
                        // frames already decoded, and true renders each one to the surface.
                        int outputBufferIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 0);

                        // render every decoded frame straight to the surface
                        while (outputBufferIndex >= 0) {
                            mediaCodec.releaseOutputBuffer(outputBufferIndex, true);
                            outputBufferIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 0);
                        }
                    } else {
                        try {
                            Thread.sleep(20);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                }


            }
        });

        // Set before start so the new thread's first loop test already sees true.
        isRunning = true;
        decodeThread = thread;
        thread.start();
    }


    /**
     * The timestamp is in microseconds, offset by 132: frame 3 at 15 fps gives 132 + 3 * 1000000 /
     * 15 = 200132. The multiplication is done before the integer division.
     */
    private long computePresentationTime(long frameIndex) {
        return 132 + frameIndex * (1000000) / m_framerate;
    }
}
