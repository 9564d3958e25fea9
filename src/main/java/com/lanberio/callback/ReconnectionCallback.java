/*
 * Reports the progress of reconnecting: an attempt under way, success, or failure.
 */
package com.lanberio.callback;

public interface ReconnectionCallback {

    void reconnectedSuccess();

    void reconnectError();

    void reconnecting();
}
