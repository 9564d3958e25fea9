package com.lanberio.callback;

import com.lanberio.bean.ChatBean;

import java.util.ArrayList;

/**
 * Playback events for the host. statusCode: 200000 bad parameters, 200004 slide problem, 200006 no
 * initPlayInfo before startPlayback.
 */
public interface PlaybackMessageCallback {

    void networkNotConnected();

    void statusCode(int code);

    void loadStart();

    void loadFinish();

    void loadFail(String reason);

    void connectTimeout();

    void kickoff();

    void handleContent(ArrayList<ChatBean> chats);

    // mm:ss
    void getTotalTime(String time);

    // mm:ss
    void currentTime(String time);

    void getPPTinfo(int page, int slideCount);

    void playPuase();

    void exit();
}
