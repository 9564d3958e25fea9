/*
 * Declares every event the classroom library reports: room and teacher status, chat, slides,
 * drawing, kick-off, playback times, and the creation, feeding and release of video and audio
 * players. Players work by handle: initVideoPlay and initAudioPcm return an int that the later
 * push and destroy calls pass back.
 */
package com.lanberio.callback;

import com.lanberio.bean.DrawTextBean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Events of the native classroom library. DBYSDK forwards each of its library entry points to the
 * registered callback; callbacks may arrive on any thread.
 */
public interface DBCallback {

    void teacherStatus(boolean online, String name);

    void onlineUsers(int count);

    void presentationSlideScroll(double scroll);

    void clientCanChat(boolean canChat);

    void showMessage(ArrayList<HashMap<String, String>> messages);

    void initPPT(String uuid, int slideCount, int pageId);

    void drawLine(HashMap<String, String> lineInfo);

    void presentationClean();

    void pptSlideChange(int page);

    void clientBroadcast(HashMap<String, String> broadcast);

    void drawText(DrawTextBean bean);

    void statusCode(int code);

    void initRoomActivityPolicy(HashMap<String, String> policy);

    void clientkickOff();

    // -1 是老师的句柄
    int initVideoPlay(String uid);

    /**
     * handle is the value initVideoPlay returned for that player.
     */
    void destroyVideoPlayer(int handle);

    /**
     * handle names the player that initVideoPlay created; the frame's width and height travel with
     * the data.
     */
    void pushVideoData(int handle, byte[] data, int len, int width, int height);

    int initAudioPcm(String uid);

    void destroyPcmPlayer(int handle);

    /**
     * handle is the value initAudioPcm returned, and it picks which player gets the data.
     */
    void pushPcmData(int handle, byte[] data, int len);

    void teacherOnline();

    void myselfOnline();

    void initVideoRecord();

    void destoryVideoRecord();

    void initRecordPcm();

    void destroyRecordPcm();

    void totalTimeCallBack(long time);

    void durationCallBack(long time);

    void playEndCallBack();
}
