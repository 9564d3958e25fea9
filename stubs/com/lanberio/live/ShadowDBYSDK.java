package com.lanberio.live;

import android.net.Uri;
import android.text.TextUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for the native classroom library libDBYSdk and the classroom server behind it, neither of
 * which can be had. Under Robolectric it shadows DBYSDK (registered in
 * src/test/resources/robolectric.properties): it implements DBYSDK's native methods and calls
 * DBYSDK's private entry points back, as the library does.
 * <ul>
 * <li>Live: joining a room (by room id, or by a URL naming one) returns 0 and reports the user and
 * the teacher online, the room policy and the room's slide (stubs/slides). Chat sent to the room
 * joins its history and reaches everyone in it but the sender, who shows it itself (here the room
 * has no one else); ink comes back to everyone, the sender too. A paused client gets nothing; on
 * recovery it gets the room again: slide, ink and the whole chat history, its own messages too.</li>
 * <li>Web pages: the slide is reported with its URL (SLIDE_URL), which web players open. The room
 * keeps the courseware status last set and sends it to whoever retrieves it; status sets and
 * broadcast events go to everyone in it, the sender too.</li>
 * <li>Playback: starting returns 0 and reports the recording's length and slide; its clock runs while
 * not paused, follows seekTo and setPlaySpeed, and ends with playEnd.</li>
 * <li>The static methods at the end are the classroom's other side (teacher and server) for a host
 * that plays it.</li>
 * </ul>
 * No camera, microphone or video streams of the other side: the user's media is taken and dropped.
 */
@Implements(DBYSDK.class)
public class ShadowDBYSDK {
    static final String SLIDES = "file://" + new File("stubs/slides").getAbsolutePath();
    static final int SLIDE_COUNT = 1;
    static final String SLIDE_URL = SLIDES + "/slide-1.jpg";
    static final long RECORDING_LENGTH = 60000;
    static final String TEACHER = "老师";
    static final String TEACHER_UID = "teacher";
    private static final Object LINE_LOCK = new Object();

    /** The last session started: the one the classroom's other side talks to. */
    private static ShadowDBYSDK last;

    @RealObject
    private DBYSDK sdk;

    private String partnerId;

    private boolean inRoom, paused;
    private String nickname;
    private int role;
    private final List<HashMap<String, String>> chat = new ArrayList<HashMap<String, String>>();
    private final List<HashMap<String, String>> lines = new ArrayList<HashMap<String, String>>();
    private volatile String status = "";

    private Thread clock;
    private long position, since;
    private float speed = 1f;
    private boolean playPaused;

    @Implementation
    protected int initPartnerIdAndAppKey(String partnerId, String appKey) {
        this.partnerId = partnerId;
        return TextUtils.isEmpty(partnerId) || TextUtils.isEmpty(appKey) ? 1 : 0;
    }

    // transport and codec options: the stand-in has neither
    @Implementation
    protected void setUsingUdp(boolean val) {
    }

    @Implementation
    protected void setUsingOpensslPlayer(boolean val) {
    }

    @Implementation
    protected void setUsingOpensslRecord(boolean val) {
    }

    @Implementation
    protected void setisHardCode(boolean val) {
    }

    // ------------------------------------------------------------------ live

    @Implementation
    protected int startDBY(String userId, String nickname, String roomId, int role, int timeout) {
        if (TextUtils.isEmpty(partnerId) || TextUtils.isEmpty(userId) || TextUtils.isEmpty(roomId)) {
            return 1;
        }
        return join(nickname, role);
    }

    @Implementation
    protected int startDBYURL(String url, int timeout) {
        if (url == null || Uri.parse(url).getHost() == null) {
            return 1;
        }
        return join("学生", 2);
    }

    private int join(String nickname, int role) {
        synchronized (this) {
            this.nickname = nickname;
            this.role = role;
            inRoom = true;
            paused = false;
            chat.clear();
            lines.clear();
            last = this;
        }
        call("clientOnLine", p(String.class, "MYSELF"));
        call("clientOnLine", p(String.class, "TEACHER"));
        call("TeacherStatus", p(boolean.class, true), p(String.class, TEACHER));
        call("OnlineUserCount", p(int.class, 2));
        HashMap<String, String> policy = new HashMap<String, String>();
        policy.put("denyPublicChat", "false");
        policy.put("sendChatRate", "0");
        policy.put("denyOnlineNumber", "false");
        policy.put("denyDraw", "false");
        call("initRoomActivityPolicy", p(HashMap.class, policy));
        sendRoom();
        return 0;
    }

    /** The room as a client gets it on joining or recovering: slide, ink, chat. */
    private void sendRoom() {
        call("initPresentation", p(String.class, SLIDES), p(int.class, SLIDE_COUNT), p(int.class, 1), p(int.class, 640), p(String.class, SLIDE_URL));
        List<HashMap<String, String>> lineCopy;
        ArrayList<HashMap<String, String>> chatCopy;
        synchronized (this) {
            lineCopy = new ArrayList<HashMap<String, String>>(lines);
            chatCopy = new ArrayList<HashMap<String, String>>(chat);
        }
        for (HashMap<String, String> line : lineCopy) {
            sendLine(line);
        }
        if (!chatCopy.isEmpty()) {
            call("showChatMessageUserName", p(ArrayList.class, chatCopy));
        }
    }

    @Implementation
    protected int sendTextMsg(String msg) {
        if (!inRoom || TextUtils.isEmpty(msg) || msg.length() > 256) {
            return 1;
        }
        say(nickname, role, msg, false);
        return 0;
    }

    /** A message joins the room's history; toThisClient is false for this client's own message. */
    private void say(String name, int role, String msg, boolean toThisClient) {
        HashMap<String, String> message = new HashMap<String, String>();
        message.put("username", name);
        message.put("role", String.valueOf(role));
        message.put("msg", msg);
        message.put("timestamp", String.valueOf(System.currentTimeMillis()));
        synchronized (this) {
            if (!inRoom) {
                return;
            }
            chat.add(message);
            if (paused || !toThisClient) {
                return;
            }
        }
        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        list.add(message);
        call("showChatMessageUserName", p(ArrayList.class, list));
    }

    @Implementation
    protected void publicDrawLineMsg(float[] points, int len) {
        draw("0F8CE8", points, len);
    }

    private void draw(String color, float[] points, int len) {
        HashMap<String, String> line = new HashMap<String, String>();
        line.put("LINECOLOR", color);
        for (int i = 0; i + 1 < len; i += 2) {
            line.put(String.valueOf(i / 2), points[i] + "," + points[i + 1]);
        }
        synchronized (this) {
            if (!inRoom) {
                return;
            }
            lines.add(line);
            if (paused) {
                return;
            }
        }
        sendLine(line);
    }

    private void sendLine(HashMap<String, String> line) {
        synchronized (LINE_LOCK) {
            call("presentationDrawLine", p(HashMap.class, line), p(boolean.class, true));
        }
    }

    @Implementation
    protected void publicLineCleanMsg() {
        synchronized (this) {
            lines.clear();
        }
        call("presentationClean");
    }

    @Implementation
    protected synchronized int pauseApi() {
        paused = true;
        return inRoom ? 0 : 1;
    }

    @Implementation
    protected int recoveryApi() {
        synchronized (this) {
            if (!inRoom) {
                return 1;
            }
            paused = false;
        }
        sendRoom();
        return 0;
    }

    @Implementation
    protected synchronized void stopDBY() {
        inRoom = false;
        chat.clear();
        lines.clear();
    }

    @Implementation
    protected void sendCamReq(boolean val) {
        if (inRoom) {
            call(val ? "initVideoRecord" : "destroyVideoRecord");
        }
    }

    @Implementation
    protected void sendMicReq(boolean val) {
        if (inRoom) {
            call(val ? "initRecordPcm" : "destroyRecordPcm");
        }
    }

    // the user's audio and video go to the room, where nobody plays them back
    @Implementation
    protected void recordAudioData(byte[] data, int len) {
    }

    @Implementation
    protected void recordVideoData(byte[] data, int len, int width, int height, int rotation) {
    }

    @Implementation
    protected void recordH264VideoData(byte[] h264, int len, boolean isKeyFrame) {
    }

    @Implementation
    protected int sendanswerbroadcast(int answer) {
        return inRoom ? 0 : 1;
    }

    @Implementation
    protected int sendStatusSet(String status) {
        synchronized (this) {
            if (inRoom) {
                this.status = status;
            }
        }
        return relay("clientStatusSet", status);
    }

    @Implementation
    protected int sendRetrieveStatus(String status) {
        return relay("clientRetrieveStatus", this.status);
    }

    @Implementation
    protected int sendBroadcastEvent(String event) {
        return relay("clientBroadcastEvent", event);
    }

    /** Sends a courseware message to the room; here that is this client. */
    private int relay(String method, String value) {
        synchronized (this) {
            if (!inRoom) {
                return 1;
            }
            if (paused) {
                return 0;
            }
        }
        call(method, p(String.class, value));
        return 0;
    }

    @Implementation
    protected int getRoleByUid(String uid) {
        return TEACHER_UID.equals(uid) ? 1 : 2;
    }

    @Implementation
    protected Object getUserInfoByUid(String uid, int type) {
        HashMap<String, String> info = new HashMap<String, String>();
        info.put("uid", uid);
        info.put("role", String.valueOf(getRoleByUid(uid)));
        return info;
    }

    // ------------------------------------------------------------------ playback

    @Implementation
    protected int startDBYPB(String uid, String nickname, String roomId, String path, int playMod, int role, int timeout) {
        if (TextUtils.isEmpty(partnerId) || TextUtils.isEmpty(uid) || TextUtils.isEmpty(roomId)) {
            return 1;
        }
        return play();
    }

    @Implementation
    protected int startDBYPBURL(String url, String path, int playMod, int timeout) {
        if (url == null || Uri.parse(url).getHost() == null) {
            return 1;
        }
        return play();
    }

    @Implementation
    protected int startDBYPBURL(String partnerId, String url, int timeout) {
        return startDBYPBURL(url, null, 0, timeout);
    }

    private int play() {
        stopDBYPB();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                tick();
            }
        }, "DBYSdk playback");
        synchronized (this) {
            clock = thread;
            position = 0;
            since = System.currentTimeMillis();
            playPaused = false;
            last = this;
        }
        call("totalTimeCallBack", p(long.class, RECORDING_LENGTH));
        call("initPresentation", p(String.class, SLIDES), p(int.class, SLIDE_COUNT), p(int.class, 1), p(int.class, 640), p(String.class, SLIDE_URL));
        thread.start();
        return 0;
    }

    private void tick() {
        while (true) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
            long now;
            synchronized (this) {
                if (clock != Thread.currentThread()) {
                    return;
                }
                if (playPaused) {
                    continue;
                }
                now = Math.min(position(), RECORDING_LENGTH);
            }
            call("durationCallBack", p(long.class, now));
            if (now >= RECORDING_LENGTH) {
                synchronized (this) {
                    clock = null;
                }
                call("playEndCallBack");
                return;
            }
        }
    }

    private synchronized long position() {
        return playPaused ? position : position + (long) ((System.currentTimeMillis() - since) * speed);
    }

    /** Moves the clock to position ms, at the current speed, paused or not. */
    private synchronized void setClock(long ms, boolean pause) {
        position = Math.max(0, Math.min(ms, RECORDING_LENGTH));
        since = System.currentTimeMillis();
        playPaused = pause;
    }

    @Implementation
    protected synchronized int seekTo(int ms) {
        if (clock == null) {
            return -1;
        }
        setClock(ms, playPaused);
        return 0;
    }

    @Implementation
    protected synchronized int setPlaySpeed(float value) {
        if (value != 1f && value != 1.5f) {
            return -1;
        }
        setClock(position(), playPaused);
        speed = value;
        return 0;
    }

    @Implementation
    protected synchronized int pausePBApi() {
        if (clock == null) {
            return -1;
        }
        setClock(position(), true);
        return 0;
    }

    @Implementation
    protected synchronized int recoveryPBApi() {
        if (clock == null) {
            return -1;
        }
        setClock(position(), false);
        return 0;
    }

    @Implementation
    protected void stopDBYPB() {
        Thread thread;
        synchronized (this) {
            thread = clock;
            clock = null;
        }
        if (thread != null) {
            thread.interrupt();
        }
    }

    @Implementation
    protected long getBeginTime() {
        return 0;
    }

    @Implementation
    protected synchronized long getEndTime() {
        return clock == null ? 0 : RECORDING_LENGTH;
    }

    // ------------------------------------------------------------------ the classroom's other side

    /** The server sends a status code: -1 timeout, 1 failure, 12 clear chat and board, 100-102 reconnect. */
    public static void serverStatus(int code) {
        ShadowDBYSDK session = last;
        if (code == 12) {
            synchronized (session) {
                session.chat.clear();
                session.lines.clear();
            }
        }
        session.call("statusCodeCallBack", p(int.class, code));
    }

    /** The same account joins elsewhere: this client is put out. */
    public static void kickOff() {
        ShadowDBYSDK session = last;
        session.call("clientkickOff");
        session.stopDBY();
        session.stopDBYPB();
    }

    public static void teacherSays(String msg) {
        last.say(TEACHER, 1, msg, true);
    }

    /** A stroke of the teacher: x, y pairs in board units (640x480). */
    public static void teacherDraws(float... points) {
        last.draw("E53935", points, points.length);
    }

    private void call(String method, ClassParameter<?>... params) {
        ReflectionHelpers.callInstanceMethod(sdk, method, params);
    }

    private static ClassParameter<?> p(Class<?> type, Object value) {
        return ClassParameter.from(type, value);
    }
}
