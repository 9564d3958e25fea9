package com.lanberio.callback;

import com.lanberio.bean.ChatBean;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Live class events for the host. statusCode: 200000 missing parameters, 200001/200002 teacher
 * online/offline, 200003 chat too frequent, 200004 slide problem, 200005 chat forbidden, or a
 * connection code passed through.
 */
public interface LiveMessageCallback {

    void networkNotConnected();

    void loading();

    void connected();

    void connectTimeout();

    void connectFail(String reason);

    void statusCode(int code);

    // 自己发送的消息
    void handleContent(ChatBean chat);

    // 收到的消息
    void handleContent(ArrayList<ChatBean> chats);

    void handleAnnounceMessage(String announce);

    void handleClearChat();

    void onlineUserCount(int count);

    void pptMessage(int page, int slideCount);

    void kickoff();

    void teacherOnline();

    void voteStart(String questionType);

    void voteEnd();

    void voteClose();

    // {"A".."E": 票数}
    void voteInfo(JSONObject result);
}
