/*
 * Connects a playback page's scripts to a PlaybackSendServerInterface. The ready signal and
 * host-bound events, each an event type plus its data string, are forwarded unchanged on the
 * thread the WebView uses for bridge calls.
 */
package com.lanberio.web;

import android.webkit.JavascriptInterface;

public class PlaybackJsCallJava {
    PlaybackSendServerInterface playbackSendServerInterface;

    public PlaybackJsCallJava(PlaybackSendServerInterface playbackSendServerInterface) {
        this.playbackSendServerInterface = playbackSendServerInterface;
    }

    /**
     * js 容器加载完成时由 js 调用
     *
     * @param mes
     */
    @JavascriptInterface
    public void setDCWContainerReady(String mes){
            playbackSendServerInterface.jsloadSuccess();
    }

    @JavascriptInterface
    public void sendDCWEventForHost(String eventType,String data){
        playbackSendServerInterface.sendDCWEventForHost(eventType, data);
    }
}
