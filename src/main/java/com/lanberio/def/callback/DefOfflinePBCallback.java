package com.lanberio.def.callback;

/**
 * Offline playback events for the host of a DefOfflinePlaybackPlayer. The host must be the
 * Activity that shows the player, because the player turns the screen through it.
 */
public interface DefOfflinePBCallback {

    void loadStart();

    void loadFinish();

    void handleErrorMessage(Exception e);

    void exit();
}
