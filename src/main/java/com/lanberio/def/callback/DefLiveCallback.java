package com.lanberio.def.callback;

/**
 * Live class events for the host of a DefLivePlayer. The host must be the Activity that shows the
 * player, because the player turns the screen through it.
 */
public interface DefLiveCallback {

    void loading();

    void connected();

    void connectFail(String reason);

    void networkNotConnected();

    void kickoff();

    void exit();
}
