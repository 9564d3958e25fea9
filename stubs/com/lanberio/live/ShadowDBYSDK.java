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
 * <li>The teacher's camera and voice: while the teacher is in a joined room that is not paused, or
 * while a playback's clock runs, the player is asked for the teacher's streams (initVideoPlay,
 * initAudioPcm) and gets five times a second a computed frame (64x48 RGBA: a background that shifts
 * colour, crossed by a moving bar) and 200 ms of a 440 Hz tone (16 kHz mono 16-bit PCM). Leaving
 * the room, stopping or the recording's end closes them (destroyVideoPlayer, destroyPcmPlayer).</li>
 * </ul>
 * The user's own camera and microphone are taken and dropped: nobody in the room plays them.
 */
@Implements(DBYSDK.class)
public class ShadowDBYSDK {
    static final String SLIDES = "file://" + new File("stubs/slides").getAbsolutePath();
    static final int SLIDE_COUNT = 1;
    static final String SLIDE_URL = SLIDES + "/slide-1.jpg";
    static final long RECORDING_LENGTH = 60000;
    static final String TEACHER = "老师";
    static final String TEACHER_UID = "teacher";
    static final int FRAME_WIDTH = 64;
    static final int FRAME_HEIGHT = 48;
    static final int SAMPLE_RATE = 16000;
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
    private Thread media;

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
        startMedia(true);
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
        if (media != null) {
            media.interrupt();
            media = null;
        }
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
        startMedia(false);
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
        Thread stream = null;
        synchronized (this) {
            thread = clock;
            clock = null;
            if (!inRoom) {
                stream = media;
                media = null;
            }
        }
        if (thread != null) {
            thread.interrupt();
        }
        // the playback's streams close now, not at their next frame, when another player may hold the callback
        end(stream);
    }

    @Implementation
    protected long getBeginTime() {
        return 0;
    }

    @Implementation
    protected synchronized long getEndTime() {
        return clock == null ? 0 : RECORDING_LENGTH;
    }

    // ------------------------------------------------------------------ the teacher's camera and voice

    /** Streams the teacher's media to the player: live while the room lasts, else while the clock runs. */
    private void startMedia(final boolean live) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                stream(live);
            }
        }, "DBYSdk media");
        thread.setDaemon(true);
        Thread old;
        synchronized (this) {
            old = media;
            media = thread;
        }
        end(old);
        thread.start();
    }

    private static void end(Thread stream) {
        if (stream != null) {
            stream.interrupt();
            try {
                stream.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private void stream(boolean live) {
        int video = this.<Integer>call("initVideoPlay", p(String.class, TEACHER_UID));
        int audio = this.<Integer>call("initAudioPcm", p(String.class, TEACHER_UID));
        for (int n = 0; ; n++) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                break;
            }
            synchronized (this) {
                if (media != Thread.currentThread() || !(live ? inRoom : clock != null)) {
                    break;
                }
                if (live ? paused : playPaused) {
                    continue;
                }
            }
            byte[] frame = frame(n);
            call("pushVideoData", p(int.class, video), p(byte[].class, frame), p(int.class, frame.length), p(int.class, FRAME_WIDTH), p(int.class, FRAME_HEIGHT));
            byte[] pcm = tone(n);
            call("pushPcmData", p(int.class, audio), p(byte[].class, pcm), p(int.class, pcm.length));
        }
        call("destroyVideoPlayer", p(int.class, video));
        call("destroyPcmPlayer", p(int.class, audio));
    }

    /** Frame n of the teacher's camera, RGBA: a background that shifts colour, crossed by a moving white bar. */
    private static byte[] frame(int n) {
        byte[] rgba = new byte[FRAME_WIDTH * FRAME_HEIGHT * 4];
        int bar = n * 4 % FRAME_WIDTH;
        for (int i = 0; i < FRAME_WIDTH * FRAME_HEIGHT; i++) {
            int x = i % FRAME_WIDTH;
            boolean onBar = x >= bar && x < bar + 4;
            rgba[i * 4] = (byte) (onBar ? 255 : n * 24);
            rgba[i * 4 + 1] = (byte) (onBar ? 255 : 96);
            rgba[i * 4 + 2] = (byte) (onBar ? 255 : 160);
            rgba[i * 4 + 3] = (byte) 255;
        }
        return rgba;
    }

    /** The 200 ms of the teacher's voice that go with frame n: a 440 Hz tone, mono 16-bit little-endian PCM. */
    private static byte[] tone(int n) {
        int samples = SAMPLE_RATE / 5;
        byte[] pcm = new byte[samples * 2];
        for (int i = 0; i < samples; i++) {
            short sample = (short) (6000 * Math.sin(2 * Math.PI * 440 * ((long) n * samples + i) / SAMPLE_RATE));
            pcm[i * 2] = (byte) sample;
            pcm[i * 2 + 1] = (byte) (sample >> 8);
        }
        return pcm;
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

    private <T> T call(String method, ClassParameter<?>... params) {
        return ReflectionHelpers.callInstanceMethod(sdk, method, params);
    }

    private static ClassParameter<?> p(Class<?> type, Object value) {
        return ClassParameter.from(type, value);
    }
}
