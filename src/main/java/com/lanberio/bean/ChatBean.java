package com.lanberio.bean;

/**
 * One chat line. role 1 is the teacher. The field names are the keys of a chat message's JSON.
 */
public class ChatBean {
    private String username;
    private int role;
    private String msg;
    private long timestamp;

    public ChatBean(String username, int role, String msg, long timestamp) {
        this.username = username;
        this.role = role;
        this.msg = msg;
        this.timestamp = timestamp;
    }

    public String getUsername() {
        return username;
    }

    public int getRole() {
        return role;
    }

    public String getMsg() {
        return msg;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
