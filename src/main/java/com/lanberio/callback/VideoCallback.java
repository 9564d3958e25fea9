/*
 * Two video events for the host: showvideo and hidenVideo.
 */
package com.lanberio.callback;

public interface VideoCallback {

    // 每一帧视频都会回调
    void showvideo();

    void hidenVideo();
}
