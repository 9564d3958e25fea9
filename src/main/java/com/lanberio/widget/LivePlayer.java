/*
 * A RelativeLayout that runs a live classroom: it connects through a DBYSDK instance, receives its
 * DBCallback and ClientCallback events, and turns them into Messages with numeric what codes for
 * mhandler. The handler then updates the LivePlayerPresenter and calls the LiveMessageCallback,
 * ReconnectionCallback and VideoCallback registered through the setters. Callers set credentials
 * or a lesson URL and the callbacks first, then call start(), and call release() when done. The
 * audio and video handle maps and counters are shared by the init and destroy callbacks. When
 * isOne2More is false, VideoPublisher and AudioPublisher capture camera and mic, and their frame
 * callbacks feed the data back into the sdk.
 */
package com.lanberio.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import com.duobei.dbysdk.R;
import com.lanberio.bean.ChatBean;
import com.lanberio.bean.DrawPointBean;
import com.lanberio.bean.DrawTextBean;
import com.lanberio.callback.ClientCallback;
import com.lanberio.callback.DBCallback;
import com.lanberio.callback.LiveMessageCallback;
import com.lanberio.callback.ReconnectionCallback;
import com.lanberio.callback.VideoCallback;
import com.lanberio.common.DBYHelper;
import com.lanberio.live.DBYSDK;
import com.lanberio.media.player.AudioPlayer;
import com.lanberio.media.publisher.AudioPublisher;
import com.lanberio.media.publisher.VideoPublisher;
import com.lanberio.presenter.LivePlayerPresenter;
import com.lanberio.type.QuestionType;
import com.lanberio.type.VoteType;
import com.lanberio.util.BitmapUtils;
import com.lanberio.util.CommonUtils;
import com.lanberio.util.ConnectUtils;
import com.lanberio.util.ImageLoader;
import com.lanberio.util.LoggerManager;
import com.lanberio.util.RoomPolicyConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class LivePlayer extends RelativeLayout implements DBCallback, VideoPublisher.FrameCallback, AudioPublisher.AudioCallback, ClientCallback {
    private final static String TAG = LivePlayer.class.getSimpleName();
    private Context mContext;
    private String userId;
    private String roomId;
    /**
     * -1 means the role is not set yet, and start() treats it as a missing parameter on the
     * id-based path.
     */
    private int role = -1;
    private String nickname;
    private String appkey;
    private String pid;
    private String lessonUrl;
    private LiveMessageCallback cb;
    /**
     * Milliseconds passed to startDBYURL and startDBY, here 5000.
     */
    private int timeout = 5 * 1000;

    /**
     * Seconds required between accepted chat messages. It is parsed again from the "sendChatRate"
     * policy on each send.
     */
    private int rateTime = 1;
    /**
     * These are static, so the chat rate limit is shared by every LivePlayer instance in the
     * process and survives a new view.
     */
    private static long lastChatTime = 0;
    private static long currentChatTime = 0;

    private Bitmap bitmap = null;

    private int currentPage;
    private String uuid;

    /**
     * These are reset to 1 and false whenever a slide image is loaded (what 4 and 6) and on what
     * 25.
     */
    private int imageLoadCount = 1;
    private boolean shouldChangeCDN = false;

    private boolean canChat = true;

    private RelativeLayout playerLayout;

    /**
     * Running vote totals keyed "0" to "4". A fresh object is created at vote start (what 35), and
     * processVoteInfo adds to it.
     */
    private JSONObject voteResult = new JSONObject();

    /**
     * These map a user id to a playback handle. The matching counter is the next handle to hand
     * out, and -1 is stored for users whose role is "1".
     */
    private HashMap<String, Integer> videoInfoMap = new HashMap<String, Integer>();
    private HashMap<String, Integer> audioInfoMap = new HashMap<String, Integer>();
    private int videoHandler = 0;
    private int audioHandler = 0;

    private int questionType = 10;
    /**
     * True is the one-to-many mode. False enables camera and mic publishing, local draw
     * broadcasting and the 1v1 frame path.
     */
    private boolean isOne2More = true;
    private LivePlayerPresenter livePlayerPresenter;
    private DBYSDK sdk;

    private ReconnectionCallback reconnectcb;

    private VideoPublisher videoPublisher;
    private AudioPublisher audioPublisher;
    private int currentOnlineStudentCount = 0;
    /**
     * Set when the SDK reports code 102 and cleared on code 0. Code 100 reports reconnectedSuccess
     * only while it is true.
     */
    boolean isreconnect;
    private VideoCallback videoCallback;
    private String clientDrawColor = "#0F8CE8";

    /**
     * Each entry is a single-key map from a pcm handle to its player. Role "1" users use key -1,
     * and pushPcmData scans every entry for a handle match.
     */
    private List<HashMap<Integer, AudioPlayer>> audioList = new ArrayList<HashMap<Integer, AudioPlayer>>();
    private boolean isOPevideo = true;

    /**
     * Used when the view is inflated from XML. Everything is built in init, so the presenter and
     * sdk exist before any setter is called.
     */
    public LivePlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    //=============================API=================================
    /*
       auth验证(设置pid，appkey等)
     */
    public void setAuth(String pid, String appkey) {
        // Used only on the id-based path of start(). Connect passes them to initPartnerIdAndAppKey
        // before startDBY.
        this.pid = pid;
        this.appkey = appkey;
    }

    /*
        设置播放参数
     */
    public void setPlayInfo(String url, String nickname,boolean isOne2More) {
        // A non-empty lessonUrl takes priority in start(), so the id fields below are ignored once
        // this is set.
        this.lessonUrl = url;
        this.nickname = nickname;
        this.isOne2More = isOne2More;
    }

    /*
        设置回调监听
     */
    public void setLiveMessageCallback(LiveMessageCallback cb) {
        this.cb = cb;
    }

    public void setReconnectionCallback(ReconnectionCallback recb){
        this.reconnectcb=recb;
    }



    /*
        设置直播信息
     */
    public void setPlayInfo(String userId, String roomId, String nickname, int role, boolean isOne2More, LiveMessageCallback cb) {
        // Does not clear lessonUrl, so a URL set earlier through the other overload still wins in
        // start().
        this.userId = userId;
        this.roomId = roomId;
        this.nickname = nickname;
        this.cb = cb;
        this.isOne2More = isOne2More;
        this.role = role;
    }

    /*
        设置渲染的TeacherView 和 StudentView
     */
    public void setVideoView(JYVideoView teacherView, JYVideoView studentView) {
        livePlayerPresenter.setVideoView(teacherView, studentView);
    }

    public void setSurfaceView(SurfaceView surfaceView) {
        livePlayerPresenter.setSurfaceView(surfaceView);
    }

    public void setVideoCallback(VideoCallback callback) {
        videoCallback = callback;
    }

    //===========================================START LOGIC METHOD=====================================
    /*
        start直播方法
     */
    public void start() {
        // With no network, only networkNotConnected is reported and no connection is attempted.
        if (!ConnectUtils.CheckNetWork(mContext)) {
            if (cb != null) {
                cb.networkNotConnected();
            }
        } else {
            // URL mode needs only lessonUrl. Id mode needs roomId, role, appkey, pid, userId and
            // nickname all set.
            if (!TextUtils.isEmpty(lessonUrl)) {
                Connect();
            } else if (!TextUtils.isEmpty(roomId) && role != -1 && !TextUtils.isEmpty(appkey) && !TextUtils.isEmpty(pid) && !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(nickname)) {
                Connect();
            } else {
                // Missing parameters throw when no callback is registered. Otherwise they are
                // reported as status 200000.
                if (cb == null) {
                    throw new RuntimeException("LiveMessageCallback不能为空");
                } else {
                    cb.statusCode(200000);
                }
            }
        }
    }

    /**
     * Reports loading, then runs the start call on a new thread. The return code goes through what
     * 9, where the handler maps 0 to connected, -1 to timeout, 1 to failure, and other codes to
     * statusCode.
     */
    private void Connect() {
        if (cb != null) {
            cb.loading();
        }
        LoggerManager.e("dbytest", "开始连接获取authorinfo");
        new Thread(new Runnable() {
            @Override
            public void run() {
                int ret = -1;
                if (sdk != null) {
                    if (!TextUtils.isEmpty(lessonUrl)) {
                        ret = sdk.startDBYURL(lessonUrl, timeout);
                    } else {
                        // Partner id and app key must be set on the sdk before startDBY is called.
                        sdk.initPartnerIdAndAppKey(pid, appkey);
                        ret = sdk.startDBY(userId, nickname, roomId, role, timeout);
                    }

                    // Shares what 9 with statusCode(), so start results and later SDK status codes
                    // go through one switch.
                    sendMessage2Main(9, ret, 0, null);
                }
            }
        }).start();
    }

    public void sendMessage(String input) {
        // Policies come from the static RoomPolicyConfig.configMap, which initRoomActivityPolicy
        // fills.
        String denyPublicChat = RoomPolicyConfig.configMap.get("denyPublicChat");
        // A null input is ignored without any status report.
        if (input != null) {

            // A muted room posts what 24, which becomes status 200005. The send time is not
            // recorded, so the rate window is untouched.
            if (denyPublicChat != null && denyPublicChat.equals("true")) {//禁言
                Message message = Message.obtain();
                message.what = 24;
                mhandler.sendMessage(message);
            } else {
                currentChatTime = System.currentTimeMillis();
                String chatFreq = RoomPolicyConfig.configMap.get("sendChatRate");
                try {
                    // A missing or non-numeric rate falls back to 1 second.
                    rateTime = (chatFreq == null ? 1 : Integer.parseInt(chatFreq));
                } catch (NumberFormatException e) {
                    rateTime = 1;
                }
                // The window is measured from the previous accepted message, because only a send
                // updates lastChatTime. For example, with sendChatRate "3", a message needs more
                // than 3000 ms since the last one sent. A rejected try reports status 200003
                // through what 18 and leaves the wait as it was.
                if (currentChatTime - lastChatTime > rateTime * 1000) {
                    String in = null;
                    // Input is capped at 256 characters. For example, a 300-character text is cut
                    // to its first 256 characters, and a 255-character text is sent as is.
                    if (input.length() < 256) {
                        in = input;
                    } else {
                        in = input.substring(0, 256);
                    }
                    if (sdk != null) {
                        LoggerManager.e("dbytest", "学生发送消息");
                        int ret = sdk.sendTextMsg(in);
                        // The message is echoed locally as a role-2 ChatBean only when sendTextMsg
                        // returns 0.
                        if (ret == 0 && cb != null) {
                            cb.handleContent(new ChatBean(nickname, 2, in, System.currentTimeMillis()));
                        }
                    }
                    // The window restarts even if sdk is null or the send returned non-zero.
                    lastChatTime = currentChatTime;
                } else {
                    Message chatMessage = Message.obtain();
                    chatMessage.what = 18;
                    mhandler.sendMessage(chatMessage);

                }
            }

        }
    }

    //===========================================DESTROY===============================================
    public void release() {
        // Detaching the callback first stops new SDK events from being posted while teardown runs.
        if (sdk != null) {
            sdk.setCallback(null);
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                if (teacherAudioPlayer != null) {
                    teacherAudioPlayer.stopPlayer();
                }
                if (studentAudioPlayer != null) {
                    studentAudioPlayer.stopPlayer();
                }
                // the streams' players, which the SDK can no longer close once detached
                destroyPcmPlayer(-1);
            }
        }).start();

        // stopDBY runs on the calling thread at the same time as the background thread that stops
        // the players.
        if (sdk != null) {
            LoggerManager.e("dbytest", "关闭直播教室");
            sdk.stopDBY();
        }
        if (videoPublisher != null) {
            videoPublisher.stopPublishVideo();
        }

        if(audioPublisher!=null){
            audioPublisher.stopPublishAudio();
        }
        // Drops queued messages so no handler case runs against the released sdk or presenter.
        if (mhandler != null) {
            mhandler.removeCallbacksAndMessages(null);
        }
        BitmapUtils.cleanBitmap();
        ImageLoader.getinstance().destoryImageLoader();
        Runtime.getRuntime().gc();
    }

    public void vote(int answer) {
        LoggerManager.e("dbytest", "学生答题");
        if (sdk != null) {
            sdk.sendanswerbroadcast(answer);
        }
    }

    /**
     * Resets the handle counters, so the next initVideoPlay and initAudioPcm start again at 0. It
     * does not stop players held in audioList; only destroyPcmPlayer does that.
     */
    public void clear() {

        currentOnlineStudentCount = 0;
        videoInfoMap.clear();
        videoHandler = 0;
        audioInfoMap.clear();
        audioHandler = 0;
        livePlayerPresenter.clear();
    }

    //=======================================BACKGROUND METHOD==================================
    public void pause() {
        Runtime.getRuntime().gc();
        LoggerManager.e("dbytest", "教室界面失去焦点");
        sdk.pauseApi();
    }

    public void recovery() {
        LoggerManager.e("dbytest", "教室界面重新获取焦点");
        sdk.recoveryApi();
    }

    private void init(Context context) {
        mContext = context;
        // Guards against inflating the layout and building the sdk and players a second time.
        if (playerLayout == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            playerLayout = (RelativeLayout) inflater.inflate(R.layout.live_player, this);
            livePlayerPresenter = new LivePlayerPresenter(mContext, playerLayout, this);
            sdk = new DBYSDK();
            // Transport and callback are set before any start call can use them.
            sdk.setUsingUdp(false);
            sdk.setCallback(this);
            teacherAudioPlayer = new AudioPlayer();
            studentAudioPlayer = new AudioPlayer();
            LoggerManager.checkMode(mContext);
        }
        // Device info is written to a static field on each init, so the latest view's context
        // wins.
        DBYHelper.devInfo = CommonUtils.getDevInfo(context);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        if (videoPublisher != null) {
            // The orientation reaches the publisher only once initVideoRecord has created it.
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                videoPublisher.isLand(true);
            } else {
                videoPublisher.isLand(false);
            }
        }
    }

    //====================================================EVENT=======================================================
    @Override
    public void totalTimeCallBack(long time) {

    }

    @Override
    public void durationCallBack(long time) {
    }

    @Override
    public void playEndCallBack() {
    }

    @Override
    public void teacherStatus(boolean online, String nickname) {
        LoggerManager.e("dbytest", "获取老师的状态");
        // The online flag travels as arg1. The handler maps 1 to status 200001 and 0 to 200002.
        sendMessage2Main(1, (online ? 1 : 0), 0, nickname);
    }

    @Override
    public void onlineUsers(int count) {
        LoggerManager.e("dbytest", "获取教室人数");
        String denyOnlineNumber = RoomPolicyConfig.configMap.get("denyOnlineNumber");
        // Counts are forwarded only when the policy allows it and the count changed. For example,
        // reports 5, 5, 6 post two messages.
        if (denyOnlineNumber == null || denyOnlineNumber.equals("false")) {
            if (currentOnlineStudentCount != count) {
                currentOnlineStudentCount = count;
                sendMessage2Main(2, count, 0, null);
            }
        }
    }

    @Override
    public void showMessage(ArrayList<HashMap<String, String>> msgs) {
        LoggerManager.e("dbytest", "聊天消息的回调");
        if (cb != null) {
            ArrayList<ChatBean> beans = new ArrayList<ChatBean>();
            // role is parsed as an int and timestamp as a double, then truncated, so "12.9"
            // becomes 12. A missing or non-numeric value throws.
            for (HashMap<String, String> msg2 : msgs) {
                String fromdisplay = msg2.get("username");
                Integer fromRole = Integer.parseInt(msg2.get("role"));
                String contents = msg2.get("msg");
                String time = msg2.get("timestamp");
                long tt = Double.valueOf(time).longValue();
                beans.add(new ChatBean(fromdisplay, fromRole, contents, tt));
            }
            cb.handleContent(beans);
        }
    }

    @Override
    public void initPPT(String uuid, int slideCount, int pageID) {
        LoggerManager.e("dbytest", "获取ppt先关的操作");
        // slideCount goes in arg1, pageID in arg2 and uuid in obj, which is the layout what 4
        // unpacks.
        sendMessage2Main(4, slideCount, pageID, uuid);
    }

    @Override
    public void drawLine(HashMap<String, String> pline) {
        LoggerManager.e("dbytest", "划线时间的回调");
        Message message = Message.obtain();
        message.what = 5;
        Bundle bundle = new Bundle();
        // The map is cloned so that removing LINECOLOR does not change the map the caller passed
        // in.
        HashMap<String, String> map = (HashMap<String, String>) pline.clone();
        String linecolor = map.get("LINECOLOR");
        // Red is the default. An unparseable color is logged and red is kept, and LINECOLOR is
        // removed so it is not handed to getDrawPoints.
        int color = Color.RED;
        if (linecolor != null) {
            try {
                // The stored value has no '#', so for example "00FF00" is parsed as "#00FF00".
                color = Color.parseColor("#" + linecolor);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            map.remove("LINECOLOR");
        }

        // The color rides in arg1 while the points go in the Bundle under "drawLine".
        message.arg1 = color;

        ArrayList<DrawPointBean> lineList = CommonUtils.getDrawPoints(map);
        bundle.putParcelableArrayList("drawLine", lineList);
        message.setData(bundle);
        mhandler.sendMessage(message);
    }

    @Override
    public void statusCode(int code) {
        sendMessage2Main(9, code, 0, null);
    }

    @Override
    public void drawText(DrawTextBean bean) {
        sendMessage2Main(8, 0, 0, bean);
    }

    @Override
    public void presentationSlideScroll(double point) {
        LoggerManager.e("dbytest", "ppt滚动时间的调用");
        // The double is boxed into obj, and what 32 casts it back to Double.
        sendMessage2Main(32, 0, 0, point);
    }

    @Override
    public void pptSlideChange(int pageID) {
        sendMessage2Main(6, pageID, 0, null);
    }

    @Override
    public void presentationClean() {
        LoggerManager.e("dbytest", "ppt清屏");
        sendMessage2Main(7, 0, 0, null);
    }

    @Override
    public void clientCanChat(boolean clientCanChat) {
        LoggerManager.e("dbytest", "教室是否禁言");
        canChat = clientCanChat;
    }

    @Override
    public void clientBroadcast(HashMap<String, String> broadcast) {

        String json = broadcast.get("json");
        String voteType = broadcast.get("t");
        handleVoteType(voteType, json);
    }

    @Override
    public void initRoomActivityPolicy(HashMap<String, String> roomActiviyPolicy) {
        // "announceContent" goes straight to handleAnnounceMessage and is not stored. Every other
        // key is written to the shared policy map that sendMessage, onlineUsers and
        // publicDrawLineMsg read.
        Set<String> keys = roomActiviyPolicy.keySet();
        Iterator<String> iterator = keys.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = roomActiviyPolicy.get(key);
            if ("announceContent".equals(key)) {
                if (cb != null) {
                    cb.handleAnnounceMessage(value);
                }
            } else {
                RoomPolicyConfig.configMap.put(key, value);
            }
            if ("denyOnlineNumber".equals(key)) {
                // Only "true" posts what 21 to hide the count. This method never posts a message
                // to show it again.
                if (value.equals("true")) {// 隐藏在线人数按钮
                    sendMessage2Main(21, 0, 0, null);
                }
            }
        }
    }

    //==============================================VIDEO PUSH=====================================================
    @Override
    public void pushVideoData(int handle, byte[] videodata, int len, int width, int height) {
        // In one-to-many mode frames are shown only while the presenter's video flag is open, with
        // arg2 1. In 1v1 mode every frame is shown, with arg2 0.
        if (isOne2More) {
            if (livePlayerPresenter.getisopenVideo()) {
                // The field is replaced on each frame, and the message carries a reference to this
                // frame's bitmap.
                bitmap = BitmapUtils.createMyBitmap(videodata, width, height);
                sendMessage2Main(20, handle, 1, bitmap);
            }
        } else {
            bitmap = BitmapUtils.createMyBitmap(videodata, width, height);
            sendMessage2Main(20, handle, 0, bitmap);
        }
    }

    @Override
    public void pushPcmData(int handle, byte[] audiodata, int len) {

        // Every entry is checked, so data sent with handle -1 reaches the players of role "1"
        // users.
        for (HashMap<Integer, AudioPlayer> hm : audioList) {
            AudioPlayer ap = hm.get(handle);
            if (ap != null) {
                ap.addAudioData(audiodata);
            }
        }
    }


    /*
        视频播放
     */
    @Override
    public int initVideoPlay(String uid) {
        // A new uid has its role looked up with type 0. Users whose role is not "1" get the next
        // handle: for example, the first two get 0 and 1, and the counter becomes 2. A role "1"
        // user is stored as -1 and gets -1.
        int playhandle = -1;
        if (!videoInfoMap.containsKey(uid)) {
            LoggerManager.e("dbytest", "获取用户相关的信息");
            HashMap<String, String> hm = (HashMap<String, String>) sdk.getUserInfoByUid(uid, 0);
            String role = hm.get("role");
            if (role == null || !role.equals("1")) {
                videoInfoMap.put(uid, videoHandler);
                videoHandler++;
                playhandle = videoHandler - 1;
            } else {
                videoInfoMap.put(uid, -1);
            }

        } else {
            // Repeat calls return the stored value, including -1, without another lookup.
            playhandle = videoInfoMap.get(uid);
        }
        return playhandle;
    }

    private AudioPlayer teacherAudioPlayer;
    private AudioPlayer studentAudioPlayer;

    @Override
    public int initAudioPcm(String uid) {
        int pcmhandle = -1;
        // Same handle scheme as initVideoPlay, but with type 1. A player is created and started
        // for every new uid, including role "1" users, whose player is keyed -1 while the method
        // returns -1.
        if (!audioInfoMap.containsKey(uid)) {

            HashMap<String, String> hm = (HashMap<String, String>) sdk.getUserInfoByUid(uid, 1);
            String role = hm.get("role");
            if (role == null || !role.equals("1")) {

                audioInfoMap.put(uid, audioHandler);
                audioHandler++;

                AudioPlayer ap = new AudioPlayer();
                HashMap<Integer, AudioPlayer> hp = new HashMap<Integer, AudioPlayer>();
                hp.put(audioHandler - 1, ap);
                audioList.add(hp);

                ap.startPlayer();
                pcmhandle = audioHandler - 1;

            } else {
                audioInfoMap.put(uid, -1);
                AudioPlayer ap = new AudioPlayer();

                HashMap<Integer, AudioPlayer> hmap = new HashMap<Integer, AudioPlayer>();

                hmap.put(-1, ap);
                audioList.add(hmap);
                ap.startPlayer();
            }

        } else {

            // A known uid gets its stored handle back and no second player is created.
            pcmhandle = audioInfoMap.get(uid);

        }
        return pcmhandle;
    }

    @Override
    public void destroyVideoPlayer(int handle) {
        // All video mappings are cleared and the counter reset whatever handle is given. The
        // handle is used only to hide that frame through what 22.
        videoInfoMap.clear();
        videoHandler = 0;

        sendMessage2Main(22, handle, 0, null);
    }

    @Override
    public void destroyPcmPlayer(int handle) {
        // Clears all audio mappings and stops and drops every player in audioList, whatever the
        // handle. The next initAudioPcm starts again at 0.
        audioInfoMap.clear();
        audioHandler = 0;
        for (HashMap<Integer, AudioPlayer> hm : audioList) {
            Set<Integer> handles = hm.keySet();
            for (Integer hk : handles) {
                AudioPlayer ap = hm.get(hk);
                if (ap != null) {
                    ap.stopPlayer();
                }
            }
        }
        // The list is emptied after every player is stopped, so pushPcmData finds nothing until
        // initAudioPcm runs again.
        audioList.clear();
    }

    @Override
    public void teacherOnline() {
        sendMessage2Main(65, 0, 0, null);
    }

    @Override
    public void myselfOnline() {
        // In 1v1 mode, camera and mic requests are sent from a new thread once this client is
        // online.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!isOne2More) {
                    LoggerManager.e("dbytest", "学生端1v1推送视频和音频");
                    sdk.sendCamReq(true);
                    sdk.sendMicReq(true);
                }
            }
        }).start();
    }

    //===============================音视频发送编码=======================================
    @Override
    public void initVideoRecord() {

        // The publisher is created once and reused. Starting capture is left to what 40 on the
        // handler's thread.
        if (!isOne2More) {
            if (videoPublisher == null) {
                videoPublisher = new VideoPublisher(mContext);
            }
            sendMessage2Main(40, 0, 0, null);
        }
    }

    @Override
    public void destoryVideoRecord() {
        if (!isOne2More) {
            sendMessage2Main(41, 0, 0, null);
        }
    }

    @Override
    public void initRecordPcm() {
        // The audio publisher is created once. Capture starts when what 48 is handled.
        if (!isOne2More) {
            if (audioPublisher == null) {
                audioPublisher = new AudioPublisher();
            }
            sendMessage2Main(48, 0, 0, null);
        }

    }

    @Override
    public void destroyRecordPcm() {
        if (!isOne2More) {
            sendMessage2Main(49, 0, 0, null);
        }
    }
    //=========================================发送消息给主线程=============================================

    private void sendMessage2Main(int what, int arg1, int arg2, Object obj) {
        Message message1 = Message.obtain();
        message1.what = what;
        message1.arg1 = arg1;
        message1.arg2 = arg2;
        message1.obj = obj;
        mhandler.sendMessage(message1);
    }

    /**
     * 用于接收消息的Handler
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The Handler is bound to the Looper of the thread that constructed the view. It is
            // created in a field initializer, so it exists before init runs and before any
            // callback can post.
            switch (msg.what) {
                case 1://老师状态
                    if (cb != null) {
                        cb.statusCode(msg.arg1 == 1 ? 200001 : 200002);
                    }
                    break;
                case 2:
                    livePlayerPresenter.onlineUserCount(msg.arg1);
                    if (cb != null) {
                        cb.onlineUserCount(msg.arg1);
                    }
                    break;
                // Resets the image counters and loads "<uuid>/slide-<page>.jpg"; uuid "abc" and
                // page 3 give "abc/slide-3.jpg". It then sets up the presenter with page (arg2)
                // and slide count (arg1).
                case 4:
                    imageLoadCount = 1;
                    shouldChangeCDN = false;
                    uuid = (String) msg.obj;
                    currentPage = msg.arg2;
                    StringBuffer initSB = new StringBuffer();
                    ImageLoader.getinstance().setImageAndUrl(livePlayerPresenter.getDuobeiNativeView(), initSB.append(uuid).append("/").append("slide-").append(msg.arg2).append(".jpg").toString()).load();
                    livePlayerPresenter.initPresentation(msg.arg2, msg.arg1);
                    if (cb != null) {
                        cb.pptMessage(msg.arg2, msg.arg1);
                    }
                    break;
                case 5:
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        ArrayList<DrawPointBean> drawList = bundle.getParcelableArrayList("drawLine");
                        livePlayerPresenter.presentationDrawLine(drawList, msg.arg1);
                    }
                    break;
                case 8:
                    livePlayerPresenter.presentationDrawText((DrawTextBean) msg.obj);
                    break;
                case 22:
                    livePlayerPresenter.hideBmpFrame(msg.arg1);
                    if (videoCallback != null) {
                        videoCallback.hidenVideo();
                    }
                    break;
                case 9:
                    int code = msg.arg1;
                    Log.e("codess", "" + code);
                    // 0 clears the reconnect flag, requests the camera and reports connected. 12
                    // clears chat and the board. 100, 101 and 102 go to the ReconnectionCallback.
                    // Unlisted codes go to statusCode.
                    switch (code) {

                        case 0:
                            isreconnect = false;
                            sdk.sendCamReq(true);
                            if (cb != null) {
                                cb.connected();
                            }
                            break;
                        case -1:
                            if (cb != null) {
                                cb.connectTimeout();
                            }
                            break;
                        case 1:
                            if (cb != null) {
                                cb.connectFail("unknown reason");
                            }
                            break;
                        case 12:
                            if (cb != null) {
                                cb.handleClearChat();
                            }
                            livePlayerPresenter.presentationClean();
                            break;
                        case 100:
                            // Only a reconnect that followed a 102 "reconnecting" is reported as
                            // successful.
                            if (reconnectcb != null&&isreconnect) {
                                reconnectcb.reconnectedSuccess();
                            }

                            break;
                        case 101:
                            if (reconnectcb != null) {
                                reconnectcb.reconnectError();
                            }

                            break;
                        case 102:
                            isreconnect = true;
                            if (reconnectcb != null) {
                                reconnectcb.reconnecting();
                            }

                            break;
                        default:
                            if (cb != null) {
                                cb.statusCode(code);
                            }
                            break;
                    }

                    break;
                // The URL uses the uuid saved by the last what 4, with the new page from arg1.
                case 6:
                    imageLoadCount = 1;
                    shouldChangeCDN = false;
                    currentPage = msg.arg1;
                    StringBuffer slideSB = new StringBuffer();
                    ImageLoader.getinstance().setImageAndUrl(livePlayerPresenter.getDuobeiNativeView(), slideSB.append(uuid).append("/").append("slide-").append(msg.arg1).append(".jpg").toString()).load();
                    livePlayerPresenter.presentationSlideChanged(msg.arg1);
                    break;
                case 32:
                    livePlayerPresenter.pptScroll((Double) msg.obj);
                    break;
                case 7:
                    livePlayerPresenter.presentationClean();
                    break;
                case 25:
                    imageLoadCount = 1;
                    shouldChangeCDN = false;
                    cb.statusCode(200004);
                    break;
                case 17:
                    if (cb != null) {
                        cb.kickoff();
                    }
                    break;
                case 24://禁言
                    if (cb != null) {
                        cb.statusCode(200005);
                    }
                    break;
                case 18://发送过于频繁
                    if (cb != null) {
                        cb.statusCode(200003);
                    }
                    break;
                case 20:

                    // arg1 is the stream handle, and arg2 is 1 in one-to-many mode and 0 in 1v1.
                    livePlayerPresenter.showBmpFrame(msg.arg1, msg.arg2, (Bitmap) msg.obj);

                    if (videoCallback != null) {
                        videoCallback.showvideo();
                    }
                    break;
                case 21:
                    livePlayerPresenter.hideOnlineUserCount();
                    break;
                case 65:
                    if (cb != null) {
                        cb.teacherOnline();
                    }
                    break;
                // Totals are reset when a vote starts. The "qt" number is mapped to a type through
                // QuestionType.questionMap.
                case 35://开始答题
                    voteResult = new JSONObject();
                    JSONObject voteObj = (JSONObject) msg.obj;
                    int questionTypes = voteObj.optInt("qt");
                    if (cb != null) {
                        cb.voteStart(QuestionType.questionMap.get(questionTypes));
                    }
                    break;
                case 36://停止答题
                    if (cb != null) {
                        cb.voteEnd();
                    }
                    break;
                case 37:
                    if (cb != null) {
                        cb.voteClose();
                    }
                    break;
                case 38://实时答题信息回调
                    processVoteInfo((JSONObject) msg.obj);
                    break;
                // Publishing starts only if a SurfaceView was given through setSurfaceView.
                // Otherwise this message does nothing.
                case 40://推送视频
                    if (livePlayerPresenter.getSurfaceView() != null) {
                        videoPublisher.setSurfaceView(livePlayerPresenter.getSurfaceView());
                        videoPublisher.setFrameCallback(LivePlayer.this);
                        videoPublisher.startPublishVideo();
                    }
                    break;
                case 41://停止推送视频
                    videoPublisher.stopPublishVideo();
                    break;
                case 48://推送音频
                    audioPublisher.setAudioCallback(LivePlayer.this);
                    audioPublisher.startPublishAudio();
                    break;
                case 49://停止推送音频
                    audioPublisher.stopPublishAudio();
                    break;
                default:
                    break;
            }
        }
    };

    private void handleVoteType(String voteType, String json) {
        // 39 marks a broadcast type missing from VoteType.voteMap. Such broadcasts are dropped.
        // Known types are posted with their mapped what code, and obj is empty when the JSON does
        // not parse.
        int what = 39;
        if (VoteType.voteMap.get(voteType) != null) {
            what = VoteType.voteMap.get(voteType);
        }
        if (what != 39) {
            JSONObject obj = null;
            try {
                obj = new JSONObject(json);
            } catch (JSONException e) {
                obj = new JSONObject();
                e.printStackTrace();
            }
            sendMessage2Main(what, 0, 0, obj);
        }
    }

    /**
     * Adds each update to the running totals and reports them with letter keys. Totals {"0":2}
     * plus update {"0":1,"2":4} give A 3, B 0, C 4, D 0, E 0, and missing keys count as 0.
     */
    private void processVoteInfo(JSONObject obj) {
        JSONObject resultObj = new JSONObject();
        try {
            resultObj.put("A", voteResult.optInt("0") + obj.optInt("0"));
            resultObj.put("B", voteResult.optInt("1") + obj.optInt("1"));
            resultObj.put("C", voteResult.optInt("2") + obj.optInt("2"));
            resultObj.put("D", voteResult.optInt("3") + obj.optInt("3"));
            resultObj.put("E", voteResult.optInt("4") + obj.optInt("4"));
            // Totals are rebuilt under numeric keys so the next update can be added to them.
            voteResult = new JSONObject();
            voteResult.put("0", resultObj.optInt("A"));
            voteResult.put("1", resultObj.optInt("B"));
            voteResult.put("2", resultObj.optInt("C"));
            voteResult.put("3", resultObj.optInt("D"));
            voteResult.put("4", resultObj.optInt("E"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (cb != null) {
            cb.voteInfo(resultObj);
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, int length, int degree) {
        LoggerManager.e("dbytest", "学生端推送视频");
        // Frames are sent with the publisher's fixed CURRENT_WIDTH and CURRENT_HEIGHT, plus the
        // rotation degree it reports.
        sdk.recordVideoData(data, length, VideoPublisher.CURRENT_WIDTH, VideoPublisher.CURRENT_HEIGHT, degree);
    }

    @Override
    public void onGetPcmFrame(byte[] data, int size) {
        if (sdk != null) {
            LoggerManager.e("dbytest", "推送音频数据");
            sdk.recordAudioData(data, size);
        }
    }

    @Override
    public void publicDrawLineMsg(final ArrayList<DrawPointBean> list) {
        if(!isOne2More){
            if(list!=null&&list.size()>0){
                // Points are flattened into x,y pairs. (1,2) and (3,4) give [1,2,3,4], with length
                // 4 passed along.
                final float[] lineInfo= new float[list.size()*2];
                for(int i=0;i<list.size();i++){
                    lineInfo[i*2]=list.get(i).drawX;
                    lineInfo[i*2+1]=list.get(i).drawY;
                }
                if (sdk != null) {
                    String denyDraw=RoomPolicyConfig.configMap.get("denyDraw");
                    // Lines are broadcast only in 1v1 mode when the denyDraw policy is absent or
                    // "false", and the send runs on a new thread.
                    if(denyDraw==null||denyDraw.equals("false")){
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                sdk.publicDrawLineMsg(lineInfo,lineInfo.length);
                            }
                        }).start();

                    }
                }
            }
        }
    }

    /**
     * The mic request is made from a new thread, so the caller does not wait on the sdk call.
     */
    public void sendMicReq(final boolean request){
        new Thread(new Runnable() {
            @Override
            public void run() {
                sdk.sendMicReq(request);
            }
        }).start();

    }

    public void exchangeCamera(int camerid) {
        // Switching needs 1v1 mode, a SurfaceView and a publisher created by initVideoRecord.
        if (!isOne2More && livePlayerPresenter.getSurfaceView() != null && videoPublisher != null) {
            videoPublisher.exchangeCamera(camerid);
        }
    }

    @Override
    public void clientkickOff() {
        sendMessage2Main(17, 0, 0, null);
    }

    public void openVideo(boolean open) {
        livePlayerPresenter.setisOpenVideo(open);
    }

    /**
     * Shows a placeholder image from imageurl before any slide arrives. count is passed through to
     * the loader.
     */
    public void setBeforePpt(String imageurl, int count) {
        ImageLoader.getinstance().setImageAndUrl(livePlayerPresenter.getDuobeiNativeView(), imageurl, count).loadPlaceHolderImage();
    }

    /**
     * Drawing permission on the board view is changed only in 1v1 mode.
     */
    public void canClientDraw(boolean canDraw) {
        if(!isOne2More&&livePlayerPresenter!=null){
            livePlayerPresenter.getDuobeiNativeView().setCanDrawable(canDraw);
        }

    }
}
