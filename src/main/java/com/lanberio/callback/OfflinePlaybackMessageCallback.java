package com.lanberio.callback;

import com.lanberio.bean.ChatBean;

import java.util.List;

/**
 * Offline playback events for the host of an OfflinePlaybackPlayer. statusCode 200000: no room id
 * or key.
 */
public interface OfflinePlaybackMessageCallback {

    // the chat up to a seek's position (the last 30)
    void handleContentList(List<ChatBean> list);

    void handleContent(ChatBean chatBean);

    void handleErrorMessage(Exception e);

    void statusCode(int statusCode);

    void loadStart();

    void exit();

    // mm:ss and the 0..500 progress
    void currentTime(String timeStr, int time);

    void loadFinish();

    void playFinish();

    // total time (mm:ss), page count and current page
    void initPPT(String document_id, String totalpage, String pageNum);
}
