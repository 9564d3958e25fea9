/*
 * Runs a camera preview in NV21 at 320x240, or 176x144 when 320x240 is not offered, and passes
 * each frame with a rotation value to a FrameCallback. startPublishVideo opens the camera chosen
 * by cameraId, sets size, format and display orientation, queues one reusable buffer, registers
 * this object as the buffered preview callback and starts the preview onto the SurfaceView if one
 * was set. onPreviewFrame recomputes the rotation from display rotation and camera info, calls
 * back, then requeues the buffer. isLand reapplies orientation on the open camera, exchangeCamera
 * reopens with another id, and stopPublishVideo releases the camera. The static CURRENT_WIDTH and
 * CURRENT_HEIGHT expose the chosen size.
 */
package com.lanberio.media.publisher;

import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import com.lanberio.util.LoggerManager;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

public class VideoPublisher implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private static final String TAG = "VideoPublisher";

	private SurfaceView mCameraView;

	private Camera mCamera;

	private byte[] buffer; // 缓存Frame的byte格式
	/**
	 * Static and rewritten on each startPublishVideo, so every instance and reader sees the size
	 * chosen by the latest start.
	 */
	public static int CURRENT_WIDTH = 320;
	public static int CURRENT_HEIGHT = 240;
	private int defaultWidth = 320; // 默认宽
	private int defaultHeight = 240; // 默认高

	private int minWidth = 176; // 最小宽
	private int minHeight = 144; // 最小高

	/**
	 * Index given to Camera.open and getCameraInfo; changed only through exchangeCamera.
	 */
	private int cameraId = 1;

	private Context mcontext;

	public WeakReference<Activity> mContext;

	private FrameCallback cb;

	public interface FrameCallback {
		// 视频回调
		void onPreviewFrame(byte[] data, int length, int degree);
	}

	public void setFrameCallback(FrameCallback callback) {
		this.cb = callback;
	}

	private Camera.PreviewCallback previewCallback;

	private int mPreviewRotation = 0;
	private boolean isLand = true;
	private Camera.CameraInfo info;
	private int oration;
	private int rotation = 0;
	private WindowManager windowManager;

	public VideoPublisher(Context context) {
		this.mcontext = context;
		windowManager = (WindowManager) mcontext
				.getSystemService(Context.WINDOW_SERVICE);
	}

	/**
	 * Call before startPublishVideo to attach the preview at start; otherwise surfaceCreated
	 * attaches it when the surface appears while a camera is open.
	 */
	public void setSurfaceView(SurfaceView cameraView) {
		this.mCameraView = cameraView;
		mCameraView.setVisibility(View.VISIBLE);
		this.mCameraView.getHolder().addCallback(this);
	}

	// 启动视频采集
	public void startPublishVideo() {
		if (mCamera == null) {
			if (Camera.getNumberOfCameras() < 1) {
				return;
			}

			if (Camera.getNumberOfCameras() <= 0) {
				try {
					throw new Exception("");
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}

			try {
				mCamera = Camera.open(cameraId);
			} catch (Exception e) {
				LoggerManager.d("VideoPublisher", "open Camera fail");
				stopPublishVideo();
				e.printStackTrace();
				return;
			}

			Camera.Parameters parameters = mCamera.getParameters();
			@SuppressWarnings("deprecation")
			List<Camera.Size> sizeList = parameters.getSupportedPreviewSizes();

			for (Camera.Size componentSize2 : sizeList) {

				LoggerManager.d("VideoPublisher", "height----->"
						+ componentSize2.height + ",width---->"
						+ componentSize2.width);
			}
			@SuppressWarnings("deprecation")
			Camera.Size componentSize = mCamera.new Size(defaultWidth,
					defaultHeight);
			// Camera.Size compares width and height, so this checks whether 320x240 is offered;
			// otherwise 176x144 is requested.
			if (!parameters.getSupportedPreviewSizes()
					.contains(componentSize)) {
				CURRENT_HEIGHT = minHeight;
				CURRENT_WIDTH = minWidth;
				parameters.setPreviewSize(minWidth, minHeight);
			} else {
				CURRENT_WIDTH = defaultWidth;
				CURRENT_HEIGHT = defaultHeight;
				parameters.setPreviewSize(defaultWidth, defaultHeight);
			}
			// NV21 takes 12 bits per pixel: 320x240 gives 115200 bytes, 176x144 gives 38016.
			buffer = new byte[CURRENT_HEIGHT * CURRENT_WIDTH * 3 / 2];
			parameters.setPreviewFormat(ImageFormat.NV21);
			mCamera.addCallbackBuffer(buffer);

			// Maps the angle: 1 to 179 gives 90, 0 gives 0, anything else gives 360 minus it, so
			// 270 gives 90 and 180 gives 180.
			int reations = setCameraDisplayOrientation(cameraId);
			if (reations > 0 && reations < 180) {

				mCamera.setDisplayOrientation(90);
			} else {
				mCamera.setDisplayOrientation((reations == 0) ? 0 : (360 - reations));

			}
			mCamera.setParameters(parameters);


			// With the buffered callback, frames arrive only in buffers queued through
			// addCallbackBuffer.
			mCamera.setPreviewCallbackWithBuffer(this);

			try {
				if (mCameraView != null) {
					mCamera.setPreviewDisplay(mCameraView.getHolder());
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			mCamera.startPreview();
		}
	}

	/**
	 * Leaves the camera untouched when none is open, so the open-failure path in startPublishVideo
	 * can call it.
	 */
	public void stopPublishVideo() {
		if ((mCameraView != null)
				&& (mCameraView.getVisibility() == View.VISIBLE)) {
			System.out.println("-------------stopPublishVideo----------------");
		}

		if (mCamera != null) {
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;

		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder arg0, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder arg0) {
		// Only attaches the holder when a camera is already open; otherwise startPublishVideo does
		// it.
		if (mCamera != null) {
			try {
				if (mCameraView != null
						&& mCameraView.getVisibility() == View.GONE) {
					mCameraView.setVisibility(View.VISIBLE);
				}

				mCamera.setPreviewDisplay(mCameraView.getHolder());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) {
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {

		if (cb != null) {
			// The degree value is rotation with a 1 appended as a digit: 0 gives 1, 90 gives
			// "2701", that is 2701, and 180 gives 1801.
			oration = setCameraDisplayOrientation(cameraId);
			cb.onPreviewFrame(data, data.length, Integer
					.valueOf((oration) == 0 ? "1" : (360 - oration) + "1"));
		}
		// data is this same single buffer, which is overwritten by the next frame once requeued,
		// so the callback must copy what it keeps.
		mCamera.addCallbackBuffer(buffer); // 必须有,否则只有第一帧有回调
	}

	/**
	 * Returns an angle and sets nothing on the camera; it also refreshes info and rotation.
	 * Example: landscape, front camera at orientation 270, ROTATION_0: (270+0)%360 is 270, then
	 * (360-270)%360 is 90.
	 */
	public int setCameraDisplayOrientation(int cameraId) {

		info = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, info);
		if (windowManager != null) {
			rotation = windowManager.getDefaultDisplay().getRotation();
		}
		int degrees = 0;
		switch (rotation) {
		case Surface.ROTATION_0:
			degrees = 0;
			break;
		case Surface.ROTATION_90:
			degrees = 90;
			break;
		case Surface.ROTATION_180:
			degrees = 180;
			break;
		case Surface.ROTATION_270:
			degrees = 270;
			break;
		}

		if (isLand) {// 是否为横屏, false=竖屏
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				int result = (info.orientation + degrees) % 360;
				result = (360 - result) % 360;
				return result;
			} else { // 后置图像旋转角度计算方法
				int result = (info.orientation - degrees + 360) % 360;
				result = (360 - result) % 360;

				return result;
			}
		} else { // 竖屏
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				// Java's % keeps the sign: orientation 90 with 180 degrees gives -90, then
				// (360+90)%360 gives 90.
				int result = (info.orientation - degrees) % 360;
				result = (360 - result) % 360;

				return result;
			} else {
				// The front camera in portrait is not inverted: orientation 270 at ROTATION_0
				// gives (270+180)%360, which is 90.
				int result = (info.orientation - degrees + 180) % 360;

				return result;
			}
		}

	}

	/**
	 * Reapplies display orientation only if a camera is open; frame degrees pick up the new mode
	 * on the next frame.
	 */
	public void isLand(boolean pisland) {// 横竖屏切换
		isLand = pisland;
		if (mCamera != null) {
			int reations = setCameraDisplayOrientation(cameraId);

			if (reations > 0 && reations < 180) {
				mCamera.setDisplayOrientation(90);
			} else {
				mCamera.setDisplayOrientation((reations == 0) ? 0 : (360 - reations));
			}
		}
	}

	/**
	 * Reopening runs the full start, so size, buffer, callback and surface are set again for the
	 * new camera.
	 */
	public void exchangeCamera(int pcameraId) {
		this.cameraId = pcameraId;
		stopPublishVideo();
		startPublishVideo();
	}
}
