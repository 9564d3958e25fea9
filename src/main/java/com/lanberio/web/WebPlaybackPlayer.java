/*
 * Hosts a web page inside a layout and drives a recorded-class playback SDK, turning the SDK's
 * callbacks into page script calls, presenter updates and host callback events. Most SDK callbacks
 * can arrive on SDK threads, so they are packed into integer-coded messages and handled by
 * mhandler on the thread that built the view. Callers need to run authInit and one initPlayInfo,
 * attach a SeekBar and video views, then call startPlayback; release tears everything down. Script
 * calls that need the page wait on isloadcomplete, which jsloadSuccess sets, and are reposted
 * every 100 ms until it is true. Playback progress uses a 0 to 500 scale against totalTime.
 */
package com.lanberio.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.lanberio.bean.ChatBean;
import com.lanberio.bean.DrawPointBean;
import com.lanberio.bean.DrawTextBean;
import com.lanberio.bean.PlaybackBean;
import com.lanberio.bean.WebEntry;
import com.lanberio.callback.DBCallback;
import com.lanberio.callback.PlaybackMessageCallback;
import com.lanberio.callback.WebPlaybackCallback;
import com.lanberio.live.DBYSDK;
import com.lanberio.media.player.AudioPlayer;
import com.lanberio.util.BitmapUtils;
import com.lanberio.util.CommonUtils;
import com.lanberio.util.ConnectUtils;
import com.lanberio.widget.JYVideoView;
import com.tencent.smtt.sdk.ValueCallback;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as the SDK's general and web callback, the seek bar listener, and the send-to-server
 * interface, so one object receives every event it relays.
 */
public class WebPlaybackPlayer extends RelativeLayout implements DBCallback, WebPlaybackCallback, SeekBar.OnSeekBarChangeListener, PlaybackSendServerInterface {
    private static final String TAG = "PlaybackPlayer";
    private String pid;
    private String appkey;
    private WebPlaybackContainerPresenter playbackPlayerPresenter;
    /**
     * Starts at 1 rather than 0 so that durationCallBack and onStopTrackingTouch never divide by
     * zero before totalTimeCallBack supplies the real length.
     */
    private long totalTime = 1;
    private String timeStr;
    private String uuid;
    private int timeout = 10000;
    private Context mContext;
    private Bitmap bitmap = null;
    private PlaybackBean playbackBean;
    private int imageLoadCount = 1;
    private boolean shouldChangeCDN = false;
    private HashMap<String, Integer> videoInfoMap = new HashMap<>();
    /**
     * Maps a user id to the audio handle given out by initAudioPcm; teacher-role ids map to -1.
     */
    private HashMap<String, Integer> audioInfoMap = new HashMap<>();
    private int videoHandler = 0;
    private int audioHandler = 0;
    private AudioPlayer teacherAudioPlayer;
    private AudioPlayer studentAudioPlayer;
    /**
     * Set true only when start code 0 arrives with a callback present and false at playback end;
     * recoveryPlayer uses it to choose between resuming and a fresh start.
     */
    public boolean playing = false;
    private long currentTime = 0;
    /**
     * The most recent seek worker; release interrupts and joins it before stopping the SDK.
     */
    private Thread seekThrad;
    /**
     * Position on the 0 to 500 scale used by the seek bar.
     */
    private int progress = 0;
    /**
     * Holds only 1.0 or 1.5, as set by setSpeedPlay.
     */
    private float speed = 1.0f;

    private DBYSDK sdk;
    private PlaybackMessageCallback cb;
    private DbX5Webview webView;
    /**
     * Set by jsloadSuccess when the page reports ready; nothing in this class resets it, so script
     * calls wait on it only once.
     */
    boolean isloadcomplete = false;
    /**
     * Counts slide-open messages handled after the page is ready, so only the first opens a slide.
     */
    int count = 0;
    /**
     * Created with the no-argument Handler constructor, so it runs on the Looper of the thread
     * that constructs the view; every SDK callback is funnelled here before it touches views or
     * the host callback.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 23:
                    if (cb != null) {
                        cb.kickoff();
                    }
                    break;
                case 22:
                    // arg1 is the video handle from initVideoPlay, -1 for the teacher, and obj is
                    // the decoded frame.
                    playbackPlayerPresenter.showBmpFrame(msg.arg1, (Bitmap) msg.obj);
                    break;
                case 40:
                    playbackPlayerPresenter.hideBmpFrame(msg.arg1);
                    break;
                case 24://开启客户端
                    // arg1 is either the return code of the start thread in startPlayback or a
                    // code passed to statusCode.
                    int code = msg.arg1;
                    Log.e("codess", code + "");
                    switch (code) {
                        case -1:
                            if (cb != null) {
                                cb.connectTimeout();
                            }
                            break;
                        // Success also reads the recording's start and end stamps, which later
                        // turn relative positions into absolute ones for the page.
                        case 0:
                            if (cb != null) {
                                playing = true;
                                cb.loadFinish();
                                beginTime = sdk.getBeginTime();
                                endTime = sdk.getEndTime();
                            }
                            break;
                        case 1:
                            if (cb != null) {
                                cb.loadFail("unknown reason");
                            }
                            break;
                        case 100000:
                            break;
                        case 100010:
                            cb.loadStart();
                            break;
                        case 100011:
                            cb.loadFinish();
                            break;
                        // Any code not listed is treated as a connection failure and playback is
                        // stopped.
                        default:
                            cb.loadFail("连接超时");
                            sdk.stopDBYPB();
                            break;
                    }
                    break;
                case 25:
                    cb.loadStart();
                    break;
                case 32:
                    //加载ok
                    cb.loadFinish();
                    break;
                case 33:
                    // obj is the position relative to the recording start and arg1 the 0 to 500
                    // progress, both from durationCallBack.
                    Long currenttime = (Long) msg.obj;
                    if (isloadcomplete) {
                        // For example, beginTime 1000 and a position of 250 give a currentTs of
                        // "1250" in the string sent to the page.
                        long jscurrenttime = (beginTime + currenttime);
                        playInfo = String.format("{playStartTs: %s, playEndTs: %s, currentTs: %s}", "\"" + beginTime + "\"", "\"" + endTime + "\"", "\"" + jscurrenttime + "\"");
                        Log.e("playInfo", playInfo);
                        // Passes false as the second argument, while coursewareSeek passes true
                        // for a seek.
                        callJs("window.jsInterface.setCoursePlayPosition('" + escapeJsString(playInfo) + "',false)");
                    } else {
                        sendMessage2MainDelayed(51, 0, 0, null, 100);
                    }
                    playbackPlayerPresenter.currentTime(msg.arg1);
                    if (cb != null) {
                        cb.currentTime(CommonUtils.long2DateString((Long) msg.obj));
                    }
                    break;
                case 34:
                    if (cb != null) {
                        cb.getTotalTime((String) msg.obj);
                    }
                    break;
                case 36:
                    imageLoadCount = 1;
                    shouldChangeCDN = false;
                    cb.statusCode(200004);
                    break;
                case 7:
                    //播放结束
                    sdk.stopDBYPB();
                    playing = false;
                    currentTime = 0;
                    break;
                // A failed seek stops the SDK and runs the whole start sequence again through
                // reconnect.
                case 41:
                    //seek失败
                    cb.loadFail("跳转失败");
                    sdk.stopDBYPB();
                    reconnect();
                    break;
                case 49:
                    if (cb != null) {
                        cb.playPuase();
                    }
                    break;
                // obj is the shared entry filled by loadSildUrl; while the page is not ready the
                // same entry is reposted every 100 ms.
                case 66:
                    WebEntry entry = (WebEntry) msg.obj;
                    if (entry != null) {
                        if (isloadcomplete) {
                            count++;
                            // The return leaves handleMessage entirely, so later slide messages
                            // after the first ready one do nothing.
                            if (count>1)
                                return;
                            // Tells the page it runs inside the Android host before opening the
                            // slide with the uuid and slide URL.
                            callJs("javascript:window.setWebviewReady('android')");
                            callJs("javascript:window.jsInterface.openDynamicSlide('"+escapeJsString(entry.getSlideUrl())+"','"+escapeJsString(entry.getUuid())+"',1,false)");
                        } else {
                            sendMessage2MainDelayed(66, 0, 0, entry, 100);
                        }
                    }

                    if (sdk != null) {
                    }
                    break;
                case 67:
                    // Reads the mClentset field rather than msg.obj and keeps reposting every 100
                    // ms until the page is ready and the value is non-empty.
                    if (isloadcomplete && !mClentset.equals("")) {
                        callJs("window.jsInterface.setDynamicSlidePlaybackData('" + escapeJsString(mClentset) + "')");
                        break;
                    }
                    sendMessage2MainDelayed(67, 0, 0, null, 100);
                    break;
                default:
                    break;
            }
        }
    };
    private int currentPage;
    /**
     * Recording start and end stamps read from the SDK on a successful start; zero until then.
     */
    private long beginTime;
    private long endTime;
    /**
     * A single instance reused by every loadSildUrl call, so a queued message sees the latest uuid
     * and URL when it runs.
     */
    WebEntry entry = new WebEntry();
    private String playInfo;

    /**
     * Layout inflation constructor; all setup is done in init, so the SDK exists before any public
     * method is called.
     */
    public WebPlaybackPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 初始化appID和appkey
     *
     * @param pid    服务提供商id
     * @param appkey app密钥
     */
    public void authInit(String pid, String appkey) {
        // Stores the partner id and key and hands them to the SDK created in init.
        this.pid = pid;
        this.appkey = appkey;
        sdk.initPartnerIdAndAppKey(pid, appkey);
    }

    /**
     * 初始化回放的配置信息
     *
     * @param juid    唯一标识
     * @param jnickname
     * @param jroomId 房间号
     * @param path    保存路径
     * @param playMod 回放类型
     * @param jrole   联合回放角色
     * @param timeOut 连接超时时间 ms
     * @param cb      回放回调
     */
    public void initPlayInfo(String juid, String jnickname, String jroomId, String path, int playMod, int jrole, int timeOut, PlaybackMessageCallback cb) {
        // Room-based playback; the bean's checkParam later decides which SDK start call is used.
        this.cb = cb;
        playbackBean = new PlaybackBean(juid, jnickname, jroomId, path, playMod, jrole, timeOut);
    }

    /**
     * 录播初始化
     *
     * @param jurl    回放地址
     * @param path    保存路径
     * @param playMod 回放类型
     * @param timeOut 连接超时时间 ms
     * @param cb      回放回调
     */
    public void initPlayInfo(String jurl, String path, int playMod, int timeOut, PlaybackMessageCallback cb) {
        // URL-based playback; replaces any bean set earlier, together with the callback.
        this.cb = cb;
        playbackBean = new PlaybackBean(jurl, path, playMod, timeOut);
    }

    /**
     * 将播放器布置到要显示的位置
     *
     * @param teacherView  老师专用的播放器
     * @param studentView  其他学生用的播放器
     */
    public void setVideoView(JYVideoView teacherView, JYVideoView studentView) {
        playbackPlayerPresenter.setVideoView(teacherView, studentView);
    }

    /**
     * Registers this object as both SDK callbacks, creates separate teacher and student audio
     * players, and adds a full-size web view built on the application context with a bridge object
     * exposed to page script as dcwNativeInterface.
     */
    private void init(Context context) {
        mContext = context;
        playbackPlayerPresenter = new WebPlaybackContainerPresenter(this);
        sdk = new DBYSDK();
        sdk.setCallback(this);
        sdk.setWebPlaybackCallback(this);

        teacherAudioPlayer = new AudioPlayer();
        //回放 音频播放器
        studentAudioPlayer = new AudioPlayer();

        webView = new DbX5Webview(getContext().getApplicationContext());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);
        this.addView(webView);
        webView.addJavascriptInterface(new PlaybackJsCallJava(this), "dcwNativeInterface");
    }

    /**
     * 回放调用这个
     */
    public void startPlayback() {
        // A missing network is only reported; the method carries on to the parameter checks.
        if (!ConnectUtils.CheckNetWork(mContext) && cb != null) {
            cb.networkNotConnected();
        }

        // With no play info, a missing callback is an error, otherwise status 200006 is reported.
        if (playbackBean == null) {
            if (cb == null) {
                throw new RuntimeException("PlaybackMessageCallback不能为空");
            }
            cb.statusCode(200006);
            return;
        }

        // checkParam gives -1 for bad parameters (status 200000), 1 for the URL form, and anything
        // else selects the room form.
        final int checkResult = playbackBean.checkParam();
        if (checkResult == -1) {
            cb.statusCode(200000);
            return;
        }

        cb.loadStart();

        // The SDK start runs on a new thread; its return code reaches the main thread as message
        // 24.
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code;
                if (checkResult == 1) {
                    code = sdk.startDBYPBURL(playbackBean.jurl, playbackBean.path, playbackBean.playMod, playbackBean.timeOut);
                } else {
                    code = sdk.startDBYPB(playbackBean.juid, playbackBean.jnickname, playbackBean.jroomId, playbackBean.path, playbackBean.playMod, playbackBean.jrole, playbackBean.timeOut);
                }
                sendMessage2Main(24, code, 0, null);
            }
        }).start();
    }

    /**
     * Converts each chat map to a ChatBean; role has to be an integer string, and the timestamp is
     * read as a double and truncated, so "1500.7" becomes 1500.
     */
    @Override
    public void showMessage(ArrayList<HashMap<String, String>> message) {
        if (cb != null) {
            ArrayList<ChatBean> temp = new ArrayList<>();
            for (HashMap<String, String> bean : message) {
                String username = bean.get("username");
                Integer role = Integer.parseInt(bean.get("role"));
                String msg = bean.get("msg");
                String timestamp = bean.get("timestamp");

                long longTime = Double.valueOf(timestamp).longValue();

                ChatBean chatBean = new ChatBean(username, role, msg, longTime);
                temp.add(chatBean);
            }
            cb.handleContent(temp);

        }
    }

    @Override
    public void initPPT(String uuid, int slideCount, int pageID) {
        sendMessage2Main(4, slideCount, pageID, uuid);
    }

    @Override
    public void drawLine(HashMap<String, String> pline) {
        Message message = Message.obtain();
        message.what = 17;
        Bundle data = new Bundle();
        // 处理颜色，例如"LINECOLOR":"FF0000"
        HashMap<String, String> vline = (HashMap<String, String>) pline.clone();

        String linecolors = vline.get("LINECOLOR");
        int color = Color.RED;
        if (linecolors != null) {
            // "FF0000" becomes "#FF0000"; a non-hex value keeps the red default.
            try {
                color = Color.parseColor("#" + linecolors);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            vline.remove("LINECOLOR");
        }
        message.arg1 = color;

        ArrayList<DrawPointBean> points = CommonUtils.getDrawPoints(vline);
        data.putParcelableArrayList("drawLine", points);
        message.setData(data);
        mhandler.sendMessage(message);
    }

    @Override
    public void presentationClean() {
        sendMessage2Main(2, 0, 0, null);
    }

    @Override
    public void pptSlideChange(int pageID) {
        sendMessage2Main(3, pageID, 0, null);
    }

    @Override
    public void statusCode(int code) {
        sendMessage2Main(24, code, 0, null);
    }

    @Override
    public void drawText(DrawTextBean drawTextBean) {
        sendMessage2Main(18, 0, 0, drawTextBean);
    }

    //房间用户被踢
    @Override
    public void clientkickOff() {
        sendMessage2Main(23, 0, 0, null);
    }

    /**
     * Handle -1 is the teacher stream and gets a teacher bitmap; every other handle goes through
     * createMyBitmap, and both are posted as message 22.
     */
    @Override
    public void pushVideoData(int vhandle, byte[] data, int len, int width, int height) {
        if (vhandle != -1) {
            bitmap = BitmapUtils.createMyBitmap(data, width, height);
            sendMessage2Main(22, vhandle, 0, bitmap);
        } else if (vhandle == -1) {
            bitmap = BitmapUtils.createTeacherBitmap(data, width, height);
            sendMessage2Main(22, vhandle, 0, bitmap);
        }
    }

    @Override
    public int initVideoPlay(String uid) {
        // Role 1 is mapped to handle -1, the same teacher handle that pushVideoData and the
        // presenter use; any other role gets 1.
        int role = sdk.getRoleByUid(uid);
        return role == 1 ? -1 : 1;
    }

    @Override
    public void destroyVideoPlayer(int handle) {
        sendMessage2Main(40, handle, 0, null);
    }

    /**
     * Wraps the values in a pooled Message and queues it on mhandler so handling happens on its
     * thread.
     */
    private void sendMessage2Main(int what, int arg1, int arg2, Object data) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        msg.obj = data;
        mhandler.sendMessage(msg);
    }

    private void sendMessage2MainDelayed(int what, int arg1, int arg2, Object data, int delayed) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        msg.obj = data;
        mhandler.sendMessageDelayed(msg, delayed);
    }

    @Override
    public void presentationSlideScroll(double y) {
        sendMessage2Main(35, 0, 0, y);
    }

    @Override
    public void totalTimeCallBack(long totalTime) {
        // Stores the length and sends its formatted text to the host through message 34.
        this.totalTime = totalTime;
        this.timeStr = CommonUtils.long2TimeString(this.totalTime);
        sendMessage2Main(34, 0, 0, timeStr);
    }

    @Override
    public void durationCallBack(long duration) {
        //回放播放时间回调
        this.currentTime = duration;
        // The multiplication is done in long before dividing; with totalTime 200000 and duration
        // 50000 the progress is 125 of 500.
        this.progress = (int) (500 * duration / totalTime);
        sendMessage2Main(33, progress, 0, duration);
    }

    @Override
    public void playEndCallBack() {
        sendMessage2Main(7, 0, 0, null);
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

    @Override
    public void clientBroadcast(HashMap<String, String> broadcastMap) {

    }

    @Override
    public void myselfOnline() {

    }

    @Override
    public void clientCanChat(boolean canChat) {
    }

    @Override
    public void initRoomActivityPolicy(HashMap<String, String> roomActivity) {

    }

    @Override
    public void onlineUsers(int number) {

    }

    @Override
    public void teacherStatus(boolean isOnline, String teacherUid) {

    }

    @Override
    public void teacherOnline() {

    }

    /**
     * Detaches the SDK callbacks first so no new events arrive, waits for any seek worker, then
     * stops the SDK.
     */
    public void release() {
        if (sdk != null) {
            sdk.setCallback(null);
            sdk.setWebPlaybackCallback(null);
        }
        if (seekThrad != null) {
            seekThrad.interrupt();
            try {
                seekThrad.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            seekThrad = null;
        }
        if (sdk != null) {
            sdk.stopDBYPB();
        }
        // the streams' players, which the SDK can no longer close once detached
        destroyPcmPlayer(-1);
        if (mhandler != null)
            mhandler.removeCallbacksAndMessages(null);
        if (webView != null)
            webView.destory();
        BitmapUtils.cleanBitmap();
        Runtime.getRuntime().gc();
    }

    /**
     * Resets the video bookkeeping and the presenter without stopping playback.
     */
    public void clear() {
        this.videoInfoMap.clear();
        this.videoHandler = 0;
        playbackPlayerPresenter.clear();
    }

    public void onConfigChanged() {
        pause();
    }

    public void pausePlayer() {
        sdk.pausePBApi();
    }

    /**
     * Resumes when playback had started, otherwise runs the full start sequence again.
     */
    public void recoveryPlayer() {
        if(playing){
            sdk.recoveryPBApi();
        }else {
            startPlayback();
        }

    }

    public void setSpeedPlay(float pspeed) {
        // Any value above 1.0 becomes 1.5 and anything else 1.0, so 2.0 gives 1.5 and 0.5 gives
        // 1.0; the SDK call runs on a new thread.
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

    //生命周期函数，app运行于后台，视频停止播放
    public void pause() {
        Runtime.getRuntime().gc();
        // Notifies the host through message 49 before asking the SDK to pause.
        sendMessage2Main(49, 0, 0, 0);
        sdk.pausePBApi();
    }

    //生命周期函数，返回前台，视频恢复播放
    public void recovery() {
        sdk.recoveryPBApi();
    }

    @Override
    public void destroyPcmPlayer(int handle) {
        // The handle is ignored: all audio mappings are cleared and both players are stopped.
        this.audioInfoMap.clear();
        this.audioHandler = 0;
        if (teacherAudioPlayer != null)
            teacherAudioPlayer.stopPlayer();
        if (studentAudioPlayer != null)
            studentAudioPlayer.stopPlayer();
    }

    @Override
    public void pushPcmData(int handle, byte[] data, int len) {
        // Handle -1 feeds the teacher player and 0 the student player; data for any other handle
        // is not played.
        if (handle == -1) {
            //老师音频
            if (teacherAudioPlayer != null) {
                teacherAudioPlayer.addAudioData(data);
            }
        } else if (handle == 0) {
            //其他音频
            if (studentAudioPlayer != null) {
                studentAudioPlayer.addAudioData(data);
            }
        }
    }

    @Override
    public int initAudioPcm(String uid) {
        int ahandle = -1;
        // First teacher id: player started, -1 stored, -1 returned; first student: 0 stored and
        // returned, counter 1; second student: 1. A known id returns its stored handle without
        // restarting a player.
        if (!audioInfoMap.containsKey(uid)) {
            int role = sdk.getRoleByUid(uid);
            if (role == 1) {
                teacherAudioPlayer.startPlayer();
                audioInfoMap.put(uid, -1);
            } else {
                studentAudioPlayer.startPlayer();
                audioInfoMap.put(uid, audioHandler);
                audioHandler++;
                ahandle = audioHandler - 1;
            }
        } else {
            ahandle = audioInfoMap.get(uid);
        }
        return ahandle;
    }

    /**
     * 回放必须设置一个SeekBar关联起来
     * @param seekBar
     */
    public void setSeekBar(SeekBar seekBar) {
        // Seeking and progress display go through this bar, so a null one is refused with an
        // exception.
        if (seekBar == null) {
            throw new RuntimeException("SeekBar不能为空");
        }
        this.playbackPlayerPresenter.setOutSeekbar(seekBar);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Pauses the presenter's view while the user drags.
        playbackPlayerPresenter.pauseView();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        if (playing) {
            this.playbackPlayerPresenter.setSeekProgress(seekBar.getProgress());
            // Maps the bar's 0 to 500 scale back to time; with totalTime 200000 and progress 250
            // the target is 100000.
            this.currentTime = seekBar.getProgress() * totalTime / 500;
            seekTo((int) currentTime);
        } else {
            // Before playback has started, the bar is sent back to 0 and no seek happens.
            this.playbackPlayerPresenter.setSeekProgress(0);
        }

    }

    private void seekTo(final int currentTime) {
        // Shows loading through message 25 before the seek worker starts.
        sendMessage2Main(25, 0, 0, null);
        // 非UI线程处理
        seekThrad = new Thread(new Runnable() {
            @Override
            public void run() {
                int result = sdk.seekTo(currentTime);
                Log.e("seekresult:", "" + result);
                // A non-negative result ends loading with message 32; a negative one goes to
                // message 41, which restarts playback.
                if (result >= 0) {
                    //成功
                    sendMessage2Main(32, result, 0, null);
                } else {
                    //失败
                    sendMessage2Main(41, result, 0, null);
                }
            }
        });
        seekThrad.start();
    }

    private void reconnect() {
        // 重新连接服务器
        startPlayback();
    }

    /**
     * Needs play info set first, since it builds the page address from the bean's room id.
     */
    public void starturl() {
        if (webView != null) {
            loadUrl("https://api.playback-vendor.example/test/dcw/iframe?roomId=" + playbackBean.jroomId);
        }
    }

    private void loadUrl(String url) {
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void loadSildUrl(String uuid, String slideUrl) {
        // Fills the shared entry and posts it; the handler opens the slide once the page is ready.
        if (entry !=null){
            entry.setUuid(uuid);
            entry.setSlideUrl(slideUrl);
        }
        sendMessage2Main(66, 0, 0, entry);
    }

    @Override
    public void coursewareSeek(String CoursewareSeek) {
        Log.e("seekINfo", CoursewareSeek);
        // Forwards the server's position string with true as the seek flag.
        callJs("window.jsInterface.setCoursePlayPosition('" + escapeJsString(CoursewareSeek) + "',true)");
    }

    private static String escapeJsString(String value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if ((c < 128 && Character.isLetterOrDigit(c)) || " ,.:/_-".indexOf(c) >= 0) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    private String mClentset;

    @Override
    public void initClientStatusSet(String clentset) {
        // Stored in the field that message 67 reads once the page is ready.
        this.mClentset = clentset;
        sendMessage2Main(67,0,0,clentset);
    }

    @JavascriptInterface
    public void callJs(final String url) {
        if (webView != null) {
            // Before API 18 the script goes through loadUrl; from 18 on it uses evaluateJavascript
            // with a callback that ignores the result, in both cases posted to the web view's
            // thread.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl(url);
                    }
                });
            } else {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.evaluateJavascript(url, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {

                            }
                        });
                    }
                });
            }
        }
    }

    public boolean canGoBack() {
        // Returns false when there is no web view.
        return webView != null ? webView.canGoBack() : false;
    }

    public void goBack() {
        if (webView != null) {
            webView.goBack();
        }
    }

    @Override
    public void jsloadSuccess() {
        // Unblocks the pending reposts of messages 66 and 67 and the position updates of message
        // 33.
        isloadcomplete = true;

    }

    @Override
    public void sendDCWEventForHost(String eventName, String eventData) {
        controlWeb(eventName,eventData);
    }

    public void controlWeb(String eventName, String data) {
        // Both values are escaped before being placed in the single-quoted arguments of the page's
        // host event function.
        callJs("window.sendDCWEventFromHost('" + escapeJsString(eventName) + "','" + escapeJsString(data) + "')");
    }
}
