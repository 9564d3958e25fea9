package com.lanberio.web;

/**
 * What the playback page asks of the player, through PlaybackJsCallJava.
 */
public interface PlaybackSendServerInterface {

    void jsloadSuccess();

    void sendDCWEventForHost(String eventType, String data);
}
