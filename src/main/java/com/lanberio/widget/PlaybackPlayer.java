/*
 * Wraps a playback SDK (DBYSDK) in a RelativeLayout. The caller configures it through authInit and
 * initPlayInfo, and startPlayback then runs the SDK start call on a worker thread. The SDK reports
 * back through the DBCallback methods, and most of them post a Message to mhandler, whose switch
 * drives PlaybackPlayerPresenter and the client's PlaybackMessageCallback. PCM data goes into two
 * AudioPlayers, and video frames become Bitmaps for the presenter. Seeking, reconnecting and play
 * end share the fields playing, currentTime, progress and totalTime, with progress measured on a
 * 0–500 scale.
 */
package com.lanberio.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.duobei.dbysdk.R;
import com.lanberio.bean.ChatBean;
import com.lanberio.bean.DrawPointBean;
import com.lanberio.bean.DrawTextBean;
import com.lanberio.bean.PlaybackBean;
import com.lanberio.callback.DBCallback;
import com.lanberio.callback.PlaybackMessageCallback;
import com.lanberio.live.DBYSDK;
import com.lanberio.media.player.AudioPlayer;
import com.lanberio.presenter.PlaybackPlayerPresenter;
import com.lanberio.util.BitmapUtils;
import com.lanberio.util.CommonUtils;
import com.lanberio.util.ConnectUtils;
import com.lanberio.util.ImageLoader;
import com.lanberio.util.LoggerManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * 回放组件
 */
public class PlaybackPlayer extends RelativeLayout implements DBCallback, SeekBar.OnSeekBarChangeListener {
    private static final String TAG = PlaybackPlayer.class.getSimpleName();
    private Context mContext;
    private RelativeLayout playerLayout;
    private DBYSDK sdk;
    /**
     * Starts at 1 rather than 0 so that the progress division in durationCallBack has a nonzero
     * divisor before totalTimeCallBack delivers the real length.
     */
    private long totalTime = 0x01;
    private Thread seekThrad;
    private PlaybackPlayerPresenter playbackPlayerPresenter;
    private int timeout = 10 * 1000;
    private PlaybackMessageCallback cb;
    private Bitmap bitmap = null;
    /**
     * Reset to 1, together with shouldChangeCDN being set back to false, whenever a slide image is
     * requested in mode 0 and in the 0x24 case.
     */
    private int imageLoadCount = 0x01;
    private boolean shouldChangeCDN = false;
    private String pid;
    private String appkey;
    private String uuid;
    private int currentPage;
    private PlaybackBean playbackBean;
    /**
     * Per-uid video map and its counter, reset together by clear().
     */
    private HashMap<String, Integer> videoInfoMap = new HashMap<>();
    /**
     * Maps each uid that started audio to its handle; audioHandler is the next participant handle,
     * and destroyPcmPlayer resets both.
     */
    private HashMap<String, Integer> audioInfoMap = new HashMap<>();
    private int videoHandler = 0x00;
    private int audioHandler = 0x00;
    /**
     * Set true only when status 0 arrives while a callback is present, and cleared at play end. It
     * decides whether recoveryPlayer resumes or restarts, and whether a finished drag seeks.
     */
    public boolean playing = false;
    /**
     * The status 0 handler seeks to this value after every connect, so it carries the resume point
     * across reconnects.
     */
    private long currentTime = 0x00;
    /**
     * Last reported position on a 0–500 scale, e.g. duration 30000 of total 60000 gives
     * 500*30000/60000 = 250.
     */
    private int progress = 0x00;

    /**
     * Only ever 1.0 or 1.5, as set by setSpeedPlay.
     */
    private float speed = 1.0f;

    /**
     * pushPcmData feeds handle -1 to the teacher player and handle 0 to the student player.
     */
    private AudioPlayer teacherAudioPlayer;
    private AudioPlayer studentAudioPlayer;

    public PlaybackPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * @param pid    商户id
     * @param appkey 应用key
     */
    public void authInit(String pid, String appkey) {
        this.pid = pid;
        this.appkey = appkey;
        // Hands the credentials to the SDK instance that init created in the constructor.
        sdk.initPartnerIdAndAppKey(pid, appkey);
    }

    /**
     *
     * @param juid 用户id
     * @param jnickname 用户名
     * @param jroomId 房间Id
     * @param path 存储路径
     * @param playMod 请求模式
     * @param jrole 角色
     * @param timeOut 超时
     * @param cb 客户端提供的回调接口
     */
    public void initPlayInfo(String juid, String jnickname, String jroomId, String path, int playMod, int jrole, int timeOut, PlaybackMessageCallback cb) {
        this.cb = cb;
        // Room-id form of the bean; startPlayback calls startDBYPBURL when checkParam returns 1
        // and startDBYPB otherwise.
        playbackBean = new PlaybackBean(juid, jnickname, jroomId, path, playMod, jrole, timeOut);
    }

    /**
     *
     * @param jurl  观看地址
     * @param path 存储路径
     * @param playMod 请求模式
     * @param timeOut 超时
     * @param cb 客户端提供的回调接口
     */
    public void initPlayInfo(String jurl, String path, int playMod, int timeOut, PlaybackMessageCallback cb) {
        this.cb = cb;
        // URL form of the bean, routed by the same checkParam result in startPlayback.
        playbackBean = new PlaybackBean(jurl, path, playMod, timeOut);
    }

    /**
     *
     * @param teacherView 回放教师视频
     * @param studentView 回放学生视频
     */
    public void setVideoView(JYVideoView teacherView, JYVideoView studentView) {
        // Forwards to the presenter built in init, which later draws frames into these views.
        playbackPlayerPresenter.setVideoView(teacherView, studentView);
    }

    private void init(Context context) {
        mContext = context;
        // Guard so the layout, presenter, SDK and audio players are built only once per view; the
        // SDK's callback is this view, so every DBCallback method below reacts to it.
        if (playerLayout == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            playerLayout = (RelativeLayout) inflater.inflate(R.layout.playback_player, this);
            playbackPlayerPresenter = new PlaybackPlayerPresenter(mContext, playerLayout, this);
            sdk = new DBYSDK();
            sdk.setCallback(this);
            teacherAudioPlayer = new AudioPlayer();
            studentAudioPlayer = new AudioPlayer();
        }
    }


    /**
     * 开始回放
     */
    public void startPlayback() {
        //判断网络是否可用
        if (!ConnectUtils.CheckNetWork(mContext) && cb != null) {
            // A missing network is only reported; the start attempt below still goes ahead.
            cb.networkNotConnected();
        }
        // Without a prior initPlayInfo the bean is null and only status 200006 is reported.
        if (playbackBean == null) {
            if (cb != null) {
                cb.statusCode(200006);
            }
        } else {
            int checkResult = playbackBean.checkParam();
            // -1 means the parameters failed the check: status 200000 is reported and nothing
            // starts.
            if (checkResult == -1) {
                cb.statusCode(200000);
                return;
            } else {
                cb.loadStart();
                // The SDK start call blocks, so it runs on a new thread. Its result is posted as
                // message 24, which is 0x18, the same status switch that statusCode feeds, so a
                // result of 0 means connected.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        int result = checkResult == 0x01 ?
                                sdk.startDBYPBURL(playbackBean.jurl, playbackBean.path, playbackBean.playMod, playbackBean.timeOut) :
                                sdk.startDBYPB(playbackBean.juid, playbackBean.jnickname, playbackBean.jroomId, playbackBean.path, playbackBean.playMod, playbackBean.jrole, playbackBean.timeOut);
                        sendMessage2Main(24, result, 0, null);
                    }
                }).start();
            }
        }

    }

    @Override
    public void showMessage(ArrayList<HashMap<String, String>> msgInfo) {
        if (cb != null) {
            ArrayList<ChatBean> chatBeanArrayList = new ArrayList<>();
            for (HashMap<String, String> map : msgInfo) {
                String username = map.get("username");
                // Role must parse as an int and timestamp as a number, or the parse throws; a
                // timestamp of "12.7" becomes 12 because longValue truncates.
                Integer role = Integer.parseInt(map.get("role"));
                String msg = map.get("msg");
                String timestamp = map.get("timestamp");
                long time = Double.valueOf(timestamp).longValue();
                ChatBean chatBean = new ChatBean(username, role, msg, time);
                chatBeanArrayList.add(chatBean);
            }
            // Delivered directly on the thread that called showMessage, not through mhandler.
            cb.handleContent(chatBeanArrayList);
        }
    }

    @Override
    public void initPPT(String uuid, int slideCount, int pageID) {
        // slideCount goes in arg1 and pageID in arg2, matching the reads in case 0x04.
        sendMessage2Main(4, slideCount, pageID, uuid);
    }


    @Override
    public void drawLine(HashMap<String, String> params) {
        Message message = Message.obtain();
        message.what = 0x11;
        Bundle bundle = new Bundle();
        // Works on a clone so that removing LINECOLOR does not change the map the SDK passed in.
        HashMap<String, String> lineInfo = (HashMap<String, String>) params.clone();
        String lineColor = lineInfo.get("LINECOLOR");
        // Red is kept when LINECOLOR is absent or its parse throws NumberFormatException; the key
        // is removed so that only the other entries reach getDrawPoints.
        int color = Color.RED;
        if (lineColor != null) {
            try {
                color = Color.parseColor("#" + lineColor);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            lineInfo.remove("LINECOLOR");
        }
        // Colour travels in arg1 and the points in the bundle under "drawLine", both read back in
        // case 0x11.
        message.arg1 = color;
        ArrayList<DrawPointBean> lineList = CommonUtils.getDrawPoints(lineInfo);
        bundle.putParcelableArrayList("drawLine", lineList);
        message.setData(bundle);
        mhandler.sendMessage(message);
    }

    @Override
    public void presentationClean() {
        sendMessage2Main(0x02, 0x00, 0x00, null);
    }

    @Override
    public void pptSlideChange(int pageID) {
        sendMessage2Main(0x03, pageID, 0x00, null);
    }

    @Override
    public void statusCode(int result) {
        sendMessage2Main(0x18, result, 0, null);
    }

    @Override
    public void drawText(DrawTextBean drawTextBean) {
        sendMessage2Main(0x12, 0, 0, drawTextBean);
    }

    @Override
    public void clientkickOff() {
        sendMessage2Main(0x17, 0, 0, null);
    }

    @Override
    public void pushVideoData(int handle, byte[] data, int length, int width, int height) {
        // Handle -1 is the teacher stream (see initVideoPlay) and uses createTeacherBitmap; every
        // other handle uses createMyBitmap. The frame is kept in bitmap and sent in message 0x16
        // with the handle in arg1.
        if (handle != -1) {
            bitmap = BitmapUtils.createMyBitmap(data, width, height);
            sendMessage2Main(0x16, handle, 0, bitmap);

        } else if (handle == -1) {
            bitmap = BitmapUtils.createTeacherBitmap(data, width, height);
            sendMessage2Main(0x16, handle, 0, bitmap);
        }
    }

    @Override
    public int initVideoPlay(String uid) {
        // Role 1 maps to handle -1 and every other role to 1; the handle picks the bitmap builder
        // in pushVideoData and is passed to showBmpFrame.
        int handle = -1;
        int role = sdk.getRoleByUid(uid);
        if (role == 1) {
            // 代表老师的
            handle = -1;
        } else {
            handle = 1;
        }
        return handle;
    }

    @Override
    public void destroyVideoPlayer(int handle) {
        sendMessage2Main(0x28, handle, 0, null);
    }

    @Override
    public void presentationSlideScroll(double percent) {
        sendMessage2Main(0x23, 0, 0, percent);
    }

    @Override
    public void totalTimeCallBack(long totalTime) {
        // Stored for the progress and seek arithmetic before the formatted string goes to the UI.
        this.totalTime = totalTime;
        String totalTimeStr = CommonUtils.long2TimeString(totalTime);
        sendMessage2Main(0x22, 0, 0, totalTimeStr);
    }

    @Override
    public void durationCallBack(long duration) {
        this.currentTime = duration;
        // Scales to the 0–500 range that onStopTrackingTouch reverses; because duration is a long,
        // the product is computed in long arithmetic.
        progress = (int) (500 * duration / totalTime);
        String timeStr = CommonUtils.long2TimeString(duration);
        sendMessage2Main(0x21, progress, 0, timeStr);
    }

    @Override
    public void playEndCallBack() {
        sendMessage2Main(0x07, 0, 0, null);
    }


    @Override
    public void destroyPcmPlayer(int handle) {
        // The handle argument is not read: all audio state is reset and both players stop.
        audioInfoMap.clear();
        audioHandler = 0;
        if (teacherAudioPlayer != null) {
            teacherAudioPlayer.stopPlayer();
        }
        if (studentAudioPlayer != null) {
            studentAudioPlayer.stopPlayer();
        }
    }

    @Override
    public void pushPcmData(int handle, byte[] data, int size) {
        // Only handles -1 and 0 are routed; data for any other handle reaches neither player.
        if (handle == -1) {
            if (teacherAudioPlayer != null) {
                teacherAudioPlayer.addAudioData(data);
            }
        } else if (handle == 0) {
            if (studentAudioPlayer != null) {
                studentAudioPlayer.addAudioData(data);
            }
        }
    }

    @Override
    public int initAudioPcm(String uid) {
        int tempHandler = -1;
        // A uid seen before returns its stored handle without starting a player again.
        if (!audioInfoMap.containsKey(uid)) {
            if (sdk.getRoleByUid(uid) == 0x01) {
                // 主讲人
                teacherAudioPlayer.startPlayer();
                // The teacher role gets -1, matching the teacher branch of pushPcmData.
                audioInfoMap.put(uid, -1);
            } else {
                // 参与者
                studentAudioPlayer.startPlayer();
                // Participants get 0, 1, 2 and so on in arrival order; tempHandler is the value
                // just stored.
                audioInfoMap.put(uid, audioHandler);
                audioHandler++;
                tempHandler = audioHandler - 1;
            }
        } else {
            //已经存在这个uid的声音
            tempHandler = audioInfoMap.get(uid);
        }
        return tempHandler;
    }

    @Override
    public void clientBroadcast(HashMap<String, String> broadCastInfo) {

    }

    @Override
    public void clientCanChat(boolean canChat) {

    }

    @Override
    public void initRoomActivityPolicy(HashMap<String, String> policy) {

    }

    @Override
    public void teacherStatus(boolean isOnlineTeacher, String teacherName) {

    }

    @Override
    public void onlineUsers(int onlineUsersCount) {

    }

    @Override
    public void teacherOnline() {
        /**
         * 当老师上线时回调此函数
         */
    }

    @Override
    public void myselfOnline() {
        /**
         * 当自身上线成功时回调此函数
         */
    }

    @Override
    public void initVideoRecord() {

    }

    @Override
    public void destoryVideoRecord() {

    }

    @Override
    public void initRecordPcm() {

    }

    @Override
    public void destroyRecordPcm() {

    }

    public void release() {
        if (sdk != null) {
            // Detaching the callback first stops new SDK events from posting messages while
            // teardown runs.
            sdk.setCallback(null);
        }
        if (seekThrad != null) {
            // Interrupt and then join, so a running seek ends before stopDBYPB below; an
            // InterruptedException only ends the wait.
            seekThrad.interrupt();
            try {
                seekThrad.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            seekThrad = null;
        }
        if (sdk != null) {
            LoggerManager.e("dbytest","关闭回放教室");
            sdk.stopDBYPB();
        }
        // the streams' players, which the SDK can no longer close once detached
        destroyPcmPlayer(-1);
        if (mhandler != null) {
            // Drops queued messages so that no presenter or client call runs after release.
            mhandler.removeCallbacksAndMessages(null);
        }
        Runtime.getRuntime().gc();
    }

    public void clear() {
        // Resets the video bookkeeping and the presenter's content; audio state is left to
        // destroyPcmPlayer.
        videoInfoMap.clear();
        videoHandler = 0;
        playbackPlayerPresenter.clear();
    }

    public void onConfigChanged() {
        // pause also posts 0x31, so the client receives playPuase before the bar is hidden.
        pause();
        playbackPlayerPresenter.hideBar();
    }

    public void pausePlayer() {
        sdk.pausePBApi();
    }

    public void recoveryPlayer() {
        // Resumes the SDK if a connection is live; after play end, or before the first connect, it
        // starts over through startPlayback.
        if (playing) {
            LoggerManager.e("dbytest","回放界面继续播放");
            sdk.recoveryPBApi();
        } else {
            startPlayback();
        }
    }

    /**
     *
     * @param pspeed 播放倍速
     */
    public void setSpeedPlay(float pspeed) {
        // Any value above 1.0 becomes 1.5 and anything else 1.0, e.g. 2.0 gives 1.5 and 0.75 gives
        // 1.0. The SDK call runs on its own thread.
        if (pspeed > 1.0) {
            speed = 1.5f;
        } else {
            speed = 1.0f;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                sdk.setPlaySpeed(speed);
            }
        }).start();
    }

    /**
     *
     * @param seekBar 设置播放进度条
     */
    public void setSeekBar(SeekBar seekBar) {
        // Rejects null with a RuntimeException before handing the bar to the presenter.
        if (seekBar == null) {
            throw new RuntimeException("SeekBar不能为空");
        }
        playbackPlayerPresenter.setOutSeekbar(seekBar);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // The view pauses while the user drags.
        playbackPlayerPresenter.pauseView();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seeks only while connected; otherwise the bar snaps back to 0.
        if (playing) {
            playbackPlayerPresenter.setSeekProgress(seekBar.getProgress());
            // Reverses the 0–500 scale: progress 250 with total 60000 gives 250*60000/500 = 30000.
            currentTime = (seekBar.getProgress() * totalTime / 500);
            Log.e("seekbarprogress", "本地进度:" + seekBar.getProgress() + ",传递进度：" + currentTime + ",总进度：" + totalTime);
            seekTo((int) currentTime);
        } else {
            playbackPlayerPresenter.setSeekProgress(0);
        }
    }

    private void seekTo(final int currentTime) {
        // Posting 0x19 first pauses the view and reports loadStart before the blocking SDK seek
        // begins.
        sendMessage2Main(0x19, 0, 0, null);
        // Kept in seekThrad so that release can interrupt and join it; a later seek replaces the
        // reference.
        seekThrad = new Thread(new Runnable() {
            @Override
            public void run() {
                int result = sdk.seekTo(currentTime);
                // A non-negative result posts 0x20 (loadFinish); a negative one posts 0x29, which
                // stops and reconnects.
                if (result >=0 ) {
                    sendMessage2Main(0x20, result, 0, null);
                } else {
                    sendMessage2Main(0x29, result, 0, null);
                }
            }
        });
        seekThrad.start();
    }

    /**
     * Created with the Looper of the constructing thread, so messages posted from SDK or worker
     * threads are handled there, in queue order.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0x23:
                    playbackPlayerPresenter.pptScroll((Double) msg.obj);
                    break;
                case 0x22:
                    if (cb != null) {
                        cb.getTotalTime((String) msg.obj);
                    }
                    break;
                case 0x21:
                    playbackPlayerPresenter.currentTime((String) msg.obj, msg.arg1);
                    if (cb != null) {
                        cb.currentTime((String) msg.obj);
                    }
                    break;
                case 0x24:
                    imageLoadCount = 0x01;
                    shouldChangeCDN = false;
                    cb.statusCode(200004);
                    break;
                case 0x02:
                    playbackPlayerPresenter.presentationClean();
                    break;
                case 0x17:
                    if (cb != null) {
                        cb.kickoff();
                    }
                    break;
                case 0x03:
                    currentPage = msg.arg1;
                    // Mode 0 loads uuid/slide-N.jpg through ImageLoader into the presenter's
                    // native view. Mode 1 builds a local path, e.g. path "/d/", room "r", uuid "u"
                    // and page 3 give "/d/r/u/slide-3.jpg".
                    StringBuffer slideSB = new StringBuffer();
                    // uuid here comes from the last 0x04 message, so slide changes depend on
                    // initPPT having run first.
                    if (playbackBean.playMod == 0) {
                        imageLoadCount = 0x01;
                        shouldChangeCDN = false;
                        ImageLoader.getinstance().setImageAndUrl(playbackPlayerPresenter.getDuobeiNativeView(), slideSB.append(uuid).append("/slide-").append(msg.arg1).append(".jpg").toString()).load();
                        playbackPlayerPresenter.presentationSlideChanged(msg.arg1);
                    } else if (playbackBean.playMod == 1) {
                        slideSB.append(playbackBean.path).append(playbackBean.jroomId)
                                .append(File.separator).append(uuid).append(File.separator).append(String.format(Locale.CHINA, "slide-%d.jpg", currentPage));
                        playbackPlayerPresenter.slideChange(currentPage, slideSB.toString());
                    }
                    break;
                case 0x04:
                    StringBuffer initSB = new StringBuffer();
                    // Stores the deck uuid and page for later 0x03 slide changes; in mode 0 the
                    // client gets getPPTinfo(page, slideCount).
                    uuid = (String) msg.obj;
                    currentPage = msg.arg2;
                    if (playbackBean.playMod == 0) {
                        imageLoadCount = 0x01;
                        shouldChangeCDN = false;
                        ImageLoader.getinstance().setImageAndUrl(playbackPlayerPresenter.getDuobeiNativeView(), initSB.append(uuid).append("/slide-").append(msg.arg2).append(".jpg").toString()).load();
                        cb.getPPTinfo(msg.arg2, msg.arg1);
                    } else if (playbackBean.playMod == 1) {
                        initSB.append(playbackBean.path).append(playbackBean.jroomId)
                                .append(File.separator).append(uuid).append(File.separator).append(String.format(Locale.CHINA, "slide-%d.jpg", currentPage));
                        playbackPlayerPresenter.pptChanged(currentPage, initSB.toString());
                    }
                    break;
                //绘制文字
                case 0x12:
                    playbackPlayerPresenter.presentationDrawText((DrawTextBean) msg.obj);
                    break;
                case 0x11:
                    // arg1 carries the colour chosen in drawLine.
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        ArrayList<DrawPointBean> drawList = bundle.getParcelableArrayList("drawLine");
                        playbackPlayerPresenter.presentationDrawLine(drawList, msg.arg1);
                    }
                    break;
                //跳转结束后的操作
                case 0x20:
                    cb.loadFinish();
                    break;
                //回放连接的相关信息
                case 0x18:
                    // Codes arrive both from statusCode and from the start result in
                    // startPlayback.
                    int code = msg.arg1;
                    switch (code) {
                        case 100011:
                            cb.loadFinish();
                            break;
                        case 100010:
                            playbackPlayerPresenter.pauseView();
                            cb.loadStart();
                            break;
                        case -1://连接超时时间到
                            if (cb != null) {
                                cb.connectTimeout();
                            }
                            break;
                        case 0://连接成功
                            if (cb != null) {
                                // playing is set only inside the callback check.
                                playing = true;
                                cb.loadFinish();
                            }
                            // Runs on every successful connect, so a reconnect resumes at
                            // currentTime; on the first start, or after play end, it is 0.
                            seekTo((int) currentTime);
                            break;
                        case 1://连接失败
                            if (cb != null) {
                                cb.loadFail("unknown reason");
                            }
                            break;
                        case 100000:
                            break;
                        default:
                            // Any unlisted code is reported as a load failure, and the session is
                            // stopped.
                            cb.loadFail("连接超时");
                            sdk.stopDBYPB();
                            break;
                    }
                    break;
                //跳转开始
                case 0x19:
                    playbackPlayerPresenter.pauseView();
                    cb.loadStart();
                    break;
                //视频数据渲染
                case 0x16: {
                    playbackPlayerPresenter.showBmpFrame(msg.arg1, (Bitmap) msg.obj);
                }
                break;
                case 0x28:
                    playbackPlayerPresenter.hideBmpFrame(msg.arg1);
                    break;
                case 0x07://播放结束
                    // Clearing playing and currentTime makes the next recoveryPlayer start again
                    // from the beginning.
                    sdk.stopDBYPB();
                    playing = false;
                    currentTime = 0;
                    playbackPlayerPresenter.playFinish();
                    break;
                case 0x29://跳转失败
                    cb.loadFail("跳转失败");
                    sdk.stopDBYPB();
                    // playing stays true and currentTime goes back to the last position played
                    // (the rejected target would be rejected again), so the status 0 handler
                    // seeks there after reconnecting.
                    currentTime = progress * totalTime / 500;
                    // reconnect calls startPlayback again with the same bean.
                    reconnect();
                    break;
                case 0x31:
                    if (cb != null) {
                        cb.playPuase();
                    }
                    break;
            }
        }
    };
    public void pause() {
        // Posts 0x31 so the client's playPuase runs on the handler thread, then pauses the SDK
        // directly.
        Runtime.getRuntime().gc();
        sendMessage2Main(0x31, 0, 0, 0);
        LoggerManager.e("dbytest","回放教室停");
        sdk.pausePBApi();
    }

    public void recovery() {
        sdk.recoveryPBApi();
    }

    private void sendMessage2Main(int what, int arg1, int arg2, Object obj) {
        // Message.obtain reuses pooled messages; every event posted here is handled in mhandler's
        // switch in queue order.
        Message message = Message.obtain();
        message.what = what;
        message.arg1 = arg1;
        message.arg2 = arg2;
        message.obj = obj;
        mhandler.sendMessage(message);
    }

    private void reconnect() {
        startPlayback();
    }
}
