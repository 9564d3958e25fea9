package com.lanberio.callback;

/**
 * Library events for a playback web page.
 */
public interface WebPlaybackCallback {

    void loadSildUrl(String uuid, String slideUrl);

    void coursewareSeek(String position);

    void initClientStatusSet(String status);
}
