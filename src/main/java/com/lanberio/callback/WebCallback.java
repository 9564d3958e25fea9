package com.lanberio.callback;

/**
 * Library events for a live web page.
 */
public interface WebCallback {

    void loadslideurl(String uuid, String slideUrl);

    void sendclientStatusSet(String status);

    void sendclientRetrieveStatus(String status);

    void sendclientBroadcastEvent(String event);
}
