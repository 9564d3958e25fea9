/*
 * Loads the DBYSdk native library and declares the native entry points that start, pause, resume,
 * seek and stop live and playback sessions and send chat, whiteboard, status and captured
 * audio/video data. The non-public handler methods turn room events (teacher status, slides,
 * drawing, chat, player setup and frame data) into calls on whichever callbacks are registered,
 * and do nothing when the needed callback is null. The three callbacks and the line buffer are
 * static, so every instance shares them and the last registration from any instance wins. Slide
 * loading is sent to exactly one of three callbacks, chosen by a fixed precedence.
 */
package com.lanberio.live;

import com.lanberio.bean.DrawTextBean;
import com.lanberio.callback.DBCallback;
import com.lanberio.callback.WebCallback;
import com.lanberio.callback.WebPlaybackCallback;
import com.lanberio.common.DBYHelper;
import com.lanberio.util.LoggerManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class DBYSDK {
    private static final String TAG = "dbytest";

    /**
     * Static, so setCallback on any instance replaces the listener for all instances; most
     * handlers below check it for null before use.
     */
    private static DBCallback cb;
    private static WebCallback webCallback;
    private static WebPlaybackCallback webPlaybackCallback;

    /**
     * Gathers line key/value pairs across successive presentationDrawLine calls until one call
     * marks the end of the line; shared by all instances.
     */
    private static HashMap<String, String> tempLineInfo = new HashMap<String, String>();

    static {
        // A load failure is logged and swallowed, so the class still initialises, but any later
        // call to one of the native methods then throws UnsatisfiedLinkError.
        try {
            System.loadLibrary("DBYSdk");

        } catch (UnsatisfiedLinkError e) {
            LoggerManager.e(TAG, "static initializer: " + "UnsatisfiedLinkError");
            e.printStackTrace();
        }
    }

    public native int initPartnerIdAndAppKey(String partnerId, String appKey);

    public void setCallback(DBCallback callback) {
        this.cb = callback;
    }

    public void setWebCallback(WebCallback callback) {
        this.webCallback = callback;
    }

    public void setWebPlaybackCallback(WebPlaybackCallback callback) {
        this.webPlaybackCallback = callback;
    }

    private void TeacherStatus(boolean status, String message) {
        LoggerManager.i(TAG, "TeacherStatus::");
        if (cb != null) {
            cb.teacherStatus(status, message);
        }
    }

    private void OnlineUserCount(int count) {
        LoggerManager.i(TAG, "OnlineUserCount::" + count);
        if (cb != null) {
            cb.onlineUsers(count);
        }
    }

    private void presentationSlideScroll(double scroll) {
        LoggerManager.i(TAG, "scroll---->" + scroll);
        if (cb != null) {
            cb.presentationSlideScroll(scroll);
        }
    }

    private void clientCanChat(boolean status) {
        LoggerManager.i(TAG, "isCanChat--->" + status);
        if (cb != null) {
            cb.clientCanChat(status);
        }
    }

    private void showChatMessageUserName(ArrayList<HashMap<String, String>> list) {
        LoggerManager.i(TAG, "list--->" + list.size());
        if (cb != null) {
            cb.showMessage(list);
        }
    }

    /**
     * Nothing happens unless cb is set, even when a web callback is registered. Then webCallback
     * wins, webPlaybackCallback is next, and cb.initPPT is used only when neither is set. With
     * webCallback set and slideurl null, no slide is loaded and initPPT is not called either;
     * slideCount and pageID reach only the initPPT path.
     */
    private void initPresentation(String currenturl, int slideCount, int pageID, int width, String slideurl) {
        LoggerManager.i(TAG, "initPresentation--->uuid--->" + currenturl + ",slideCount--->" + slideCount + ",pageID---->" + pageID + "slideurl---->" + slideurl);
        if (cb != null) {
            if (webCallback != null) {
                if (slideurl != null) {
                    webCallback.loadslideurl(currenturl, slideurl);
                }
            } else if (webPlaybackCallback != null) {
                webPlaybackCallback.loadSildUrl(currenturl, slideurl);
            } else {
                cb.initPPT(currenturl, slideCount, pageID);
            }
        }
    }

    /**
     * Pieces are merged into the shared buffer, so a later piece overwrites an earlier value for
     * the same key. Example: ({a=1}, false) stores a=1 and calls nothing; ({b=2}, true) then
     * passes {a=1, b=2} to drawLine. The buffer is cleared after every end call even when cb is
     * null, which discards that line. drawLine receives the shared map itself, so a callback that
     * keeps the reference sees it emptied right after it returns.
     */
    private void presentationDrawLine(HashMap<String, String> lineInfo, boolean isEnd) {
        LoggerManager.i(TAG, "presentationDrawLine::" + lineInfo.size());
        Set<String> set = lineInfo.keySet();
        for (String s : set) {
            tempLineInfo.put(s, lineInfo.get(s));
        }
        if (isEnd) {
            if (cb != null) {
                cb.drawLine(tempLineInfo);
            }
            tempLineInfo.clear();
        }
    }

    private void presentationClean() {
        LoggerManager.i(TAG, "presentationCleanLine");
        if (cb != null) {
            cb.presentationClean();
        }
    }

    private void presentationSlideChanged(int pageIndex) {
        LoggerManager.i(TAG, "presentationSlideChanged");
        if (cb != null) {
            cb.pptSlideChange(pageIndex);
        }
    }

    private void clientBroadcast(HashMap<String, String> broadcastInfo) {
        LoggerManager.i(TAG, "clientBroadcast:: " + broadcastInfo.size());
        if (cb != null) {
            cb.clientBroadcast(broadcastInfo);
        }
    }

    /**
     * The callback gets a shifted position: x moves right by 5 and y down by len, e.g. x=10, y=20,
     * len=12 gives (15, 32); size and action are not passed on.
     */
    private void presentationDrawText(String text, int x, int y, int size, int len, boolean action) {
        LoggerManager.i(TAG, "presentationDrawText:: " + text);
        if (cb != null) {
            cb.drawText(new DrawTextBean(x + 5, y + len, text));
        }
    }

    private void statusCodeCallBack(int status) {
        LoggerManager.e(TAG, "statusCodeCallBack-->" + status);
        if (cb != null) {
            cb.statusCode(status);
        }
    }

    private void initRoomActivityPolicy(HashMap<String, String> policyMap) {
        LoggerManager.i(TAG, "initRoomActivityPolicy");
        if (cb != null) {
            cb.initRoomActivityPolicy(policyMap);
        }
    }

    private void clientkickOff() {
        LoggerManager.i(TAG, "kick off");
        if (cb != null) {
            cb.clientkickOff();
        }
    }

    /**
     * Returns the handle the callback gives back, or -1 when no callback is registered, so -1
     * means no player was set up.
     */
    private int initVideoPlay(String streamID) {
        LoggerManager.i(TAG, "init video play--->" + streamID);
        int ret = -1;
        if (cb != null) {
            ret = cb.initVideoPlay(streamID);
        }
        return ret;
    }

    private void destroyVideoPlayer(int hnd) {
        LoggerManager.i(TAG, "destroy video play  start--->" + hnd);
        if (cb != null) {
            cb.destroyVideoPlayer(hnd);
        }
        LoggerManager.i(TAG, "destroy video play end");
    }

    private void pushVideoData(int hnd, byte[] videoData, int img_format, int img_width, int img_height) {
        LoggerManager.i(TAG, "pushVideoData");
        if (cb != null) {
            cb.pushVideoData(hnd, videoData, img_format, img_width, img_height);
        }
    }

    /**
     * Same contract as initVideoPlay: -1 without a callback, and that case is also printed to
     * standard output.
     */
    private int initAudioPcm(String streamID) {
        LoggerManager.i(TAG, "init audio play--->" + streamID);
        if (cb != null) {
            return cb.initAudioPcm(streamID);
        } else {
            System.out.println("initAudioPcm  cb is ------->null");
        }
        return -1;
    }

    private void destroyPcmPlayer(int hnd) {
        LoggerManager.i(TAG, "destroyPcmPlayer----->" + hnd);
        if (cb != null) {
            cb.destroyPcmPlayer(hnd);
        }
        LoggerManager.i(TAG, "Audio end");
    }

    private void pushPcmData(int hnd, byte[] audioData, int len) {
        LoggerManager.i(TAG, "pushPcmData:" + hnd);
        if (cb != null) {
            cb.pushPcmData(hnd, audioData, len);
        }
    }

    /**
     * Only the exact strings "TEACHER" and "MYSELF" raise an event; any other uuid is ignored, and
     * a null uuid throws NullPointerException.
     */
    void clientOnLine(String uuid) {
        if (uuid.equals("TEACHER")) {
            LoggerManager.i(TAG, "teacher online");
            if (cb != null) {
                cb.teacherOnline();
            }
        } else if (uuid.equals("MYSELF")) {
            LoggerManager.i(TAG, "I am online");
            if (cb != null) {
                cb.myselfOnline();
            }
        }
    }

    private void destroyVideoRecord() {
        if (cb != null) {
            cb.destoryVideoRecord();
        }
    }

    private void initVideoRecord() {
        if (cb != null) {
            cb.initVideoRecord();
        }
    }

    private void initRecordPcm() {
        LoggerManager.i(TAG, "initRecordPcm");
        if (cb != null) {
            cb.initRecordPcm();
        }
    }

    private void destroyRecordPcm() {
        if (cb != null) {
            cb.destroyRecordPcm();
        }
    }

    /**
     * Reports the playback's total length to cb; durationCallBack below reports progress the same
     * way.
     */
    void totalTimeCallBack(long totalTime) {
        if (cb != null) {
            cb.totalTimeCallBack(totalTime);
        }
    }

    void durationCallBack(long duration) {
        if (cb != null) {
            cb.durationCallBack(duration);
        }
    }

    private void playEndCallBack() {
        LoggerManager.i(TAG, "playEndCallBack");
        if (cb != null) {
            cb.playEndCallBack();
        }
    }

    public native void setUsingOpensslPlayer(boolean val);

    public native void setUsingOpensslRecord(boolean val);

    public native void setUsingUdp(boolean val);

    public native void setisHardCode(boolean val);

    /**
     * Starts a live session; the int result is the native status code, and startDBYURL below
     * starts one from a play URL instead.
     */
    public native int startDBY(String userId, String nickname, String roomId, int role, int timeout);

    public native int startDBYURL(String playurl, int startMode);

    /**
     * Starts a playback session; the two startDBYPBURL overloads below start one from a URL and
     * differ only in their parameter lists.
     */
    public native int startDBYPB(String uid,String nickname,String roomId,String path,int   playMod,int role,int timeout);

    public native int startDBYPBURL(String partnerId,String gurl, int startMode);

    public native int startDBYPBURL(String jurl, String path, int playMod, int timeOut);

    public native int seekTo(int time);

    public native int setPlaySpeed(float value);

    /**
     * Read from the DBYHelper singleton, not from the native library.
     */
    public int getUsingMemory() {
        return DBYHelper.getInstance().getMemUsed();
    }

    public String getDevInfo() {
        return DBYHelper.getInstance().getDevInfo();
    }

    // 暂停回播
    public native int pausePBApi();

    // 恢复回播
    public native int recoveryPBApi();

    // 暂停直播
    public native int pauseApi();

    // 恢复
    public native int recoveryApi();

    //停止
    public native void stopDBY();

    public native void stopDBYPB();

    // 发送消息
    public native int sendTextMsg(String basestring);

    // 共享白板涂鸦同步
    public native void publicDrawLineMsg(float[] array, int len);

    // 共享白板清除
    public native void publicLineCleanMsg();

    // 音频
    public native void recordAudioData(byte[] byteds, int len);

    // video
    public native void recordVideoData(byte[] byteds, int len, int width, int height, int degree);

    private void initH264VideoRecord() {
        if(cb != null){
        }
    }
    // video  h264
    public native void recordH264VideoData(byte[] h264, int len, boolean iskeyframe);

    //状态同步；
    public native int sendStatusSet(String status);
    /**
     * Incoming counterpart of sendStatusSet: the status string goes only to webCallback, never to
     * cb, and is logged at error level.
     */
    private void clientStatusSet( String statusset)
    {
        LoggerManager.e("statusset:",statusset);

        if (webCallback != null) {
            webCallback.sendclientStatusSet(statusset);
        }
    }
    //retrieve同步
    public native int sendRetrieveStatus(String status);

    /**
     * Incoming counterpart of sendRetrieveStatus, forwarded only to webCallback.
     */
    private void clientRetrieveStatus(String retrievestatus)
    {
        LoggerManager.e("retrievestatus",retrievestatus);
        if (webCallback != null) {
            webCallback.sendclientRetrieveStatus(retrievestatus);
        }
    }


    public native int sendBroadcastEvent(String status);

    /**
     * Incoming counterpart of sendBroadcastEvent, again forwarded only to webCallback.
     */
    private void clientBroadcastEvent(String broadcastevent)
    {
        LoggerManager.e("broadcastevent",broadcastevent);
        if (webCallback != null) {
            webCallback.sendclientBroadcastEvent(broadcastevent);
        }
    }
    public native int sendanswerbroadcast( int answer);

    public native int getRoleByUid(String uid);

    public native Object getUserInfoByUid( String uid,int retrievestatus);


    public native long getBeginTime();

    public native long getEndTime();

    //打开摄像头
    public native void sendCamReq(boolean val);

    //打开麦请求
    public native void sendMicReq(boolean val);

    /**
     * Public, so application code can call it directly; it only forwards the position to the
     * playback web callback and does nothing when that callback is not set.
     */
    public void coursewareSeek(String sPosition){
        if (webPlaybackCallback != null) {
            webPlaybackCallback.coursewareSeek(sPosition);

        }
    }

    /**
     * Forwards the initial status set to the playback web callback only; it is a no-op without
     * that callback.
     */
    public void initClientStatusSet(String clentset){
        if (webPlaybackCallback != null) {
            webPlaybackCallback.initClientStatusSet(clentset);

        }

    }





}
