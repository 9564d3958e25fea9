package com.lanberio.web;

/**
 * What the live page asks of the native side, through JsCallJava.
 */
public interface SendServerInterface {

    void jsloadSuccess();

    void statusSet(String status);

    void broadcastEvent(String event);

    void retrieveStatus(String status);
}
