/*
 * A RelativeLayout that plays back a recorded class session. init inflates the layout and creates
 * the presenter, a DBYSDK instance, the chat adapter and two AudioPlayer objects, and registers
 * this view as the SDK's DBCallback. SDK callbacks arrive on other threads; they are packed into
 * Message objects by sendMessage2Main and handled in order by mhandler, which passes slides,
 * drawings, video frames, chat counts, times and status codes to the presenter and to the
 * PlaybackMessageCallback. Starting, seeking and speed changes run on new threads and report their
 * result codes back through the same handler.
 */
package com.lanberio.def.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.duobei.dbysdk.R;
import com.lanberio.adapter.ChatAdapter;
import com.lanberio.bean.ChatBean;
import com.lanberio.bean.DrawPointBean;
import com.lanberio.bean.DrawTextBean;
import com.lanberio.bean.PlaybackBean;
import com.lanberio.callback.DBCallback;
import com.lanberio.callback.PlaybackMessageCallback;
import com.lanberio.def.presenter.DefPlaybackPlayerPresenter;
import com.lanberio.live.DBYSDK;
import com.lanberio.media.player.AudioPlayer;
import com.lanberio.util.BitmapUtils;
import com.lanberio.util.CommonUtils;
import com.lanberio.util.ConnectUtils;
import com.lanberio.util.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class DefPlaybackPlayer extends RelativeLayout implements DBCallback, View.OnClickListener, SeekBar.OnSeekBarChangeListener, RadioGroup.OnCheckedChangeListener {

    private static final String TAG = "PlaybackPlayer";
    private String pid;
    private String appkey;

    private Context mContext;
    private DBYSDK sdk;
    private PlaybackBean playbackBean;
    private DefPlaybackPlayerPresenter playbackPlayerPresenter;
    private PlaybackMessageCallback cb;
    /**
     * Starts at 1 rather than 0 so that durationCallBack's division by totalTime cannot divide by
     * zero before totalTimeCallBack has delivered the real length.
     */
    private long totalTime = 1;
    private int timeout = 10 * 1000;
    private String uuid;
    private Bitmap bitmap = null;
    private int imageLoadCount = 1;
    private boolean shouldChangeCDN = false;

    //多媒体信息
    private HashMap<String, Integer> videoInfoMap = new HashMap<String, Integer>();
    /**
     * Maps each uid to the audio handle that initAudioPcm gave it. destroyPcmPlayer and clear
     * empty it and reset audioHandler to 0.
     */
    private HashMap<String, Integer> audioInfoMap = new HashMap<String, Integer>();

    /**
     * pushPcmData feeds data with handle -1 to the teacher player and data with handle 0 to the
     * student player. Data with any other handle is dropped.
     */
    private AudioPlayer teacherAudioPlayer, studentAudioPlayer;

    /**
     * Next handle that initVideoPlay gives to a uid whose role is not 1. It grows by one for each
     * new uid and goes back to 0 in destroyVideoPlayer.
     */
    private int videoHandler = 0;
    private int audioHandler = 0;

    //controlLayout 控件
    private RelativeLayout playerLayout;
    /**
     * Set true on a successful load only when a callback is set, cleared when playback ends, and
     * toggled by the control button. onStopTrackingTouch seeks only while this is true.
     */
    private boolean playing = false;
    /**
     * Last position from durationCallBack or from a seek. Case 0 of message 24 seeks here, so a
     * reconnect resumes where playback stopped.
     */
    private long current_time = 0;
    /**
     * Position on a 0 to 500 scale. For example, timestamp 30000 with totalTime 120000 gives
     * 30000*500/120000 = 125.
     */
    private int progress = 0;
    private boolean isSpeed = false;
    /**
     * Set as soon as startPlayback launches its thread. Until then the control button only calls
     * startPlayback and does not toggle playing.
     */
    private boolean isPlayerStart = false;

    private int currentPage;

    //chat instance
    private int chatCapacity = 30;
    /**
     * Shared with the presenter and reads chatList directly. A message 64 must follow each change
     * so that the list view and the counts refresh.
     */
    private ChatAdapter adapter;
    // Copy-on-write because SDK threads add chat while the adapter reads these lists on the main
    // thread; changes are made under this view's lock.
    private List<ChatBean> chatList = new CopyOnWriteArrayList<>();
    private List<ChatBean> teacherList = new CopyOnWriteArrayList<>();


    /**
     * Created without a Looper argument, so it runs on the looper of the thread that builds the
     * view. Every UI change from the SDK threads passes through here one message at a time.
     */
    private Handler mhandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Message 3 is a slide change. For playMod 0, "uuid/slide-N.jpg" is loaded through
                // ImageLoader. For playMod 1, a local path is built: path "/sd/", jroomId "r1",
                // uuid "u" and page 3 give "/sd/r1/u/slide-3.jpg".
                case 3:
                    currentPage = msg.arg1;
                    StringBuffer slideSB = new StringBuffer();
                    if (playbackBean.playMod == 0) {
                        imageLoadCount = 1;
                        shouldChangeCDN = false;
                        ImageLoader.getinstance()
                                .setImageAndUrl(playbackPlayerPresenter.getDuobeiNativeView(), slideSB.append(uuid).append("/slide-").append(msg.arg1).append(".jpg").toString()).load();
                        playbackPlayerPresenter.presentationSlideChanged(msg.arg1);
                    } else if (playbackBean.playMod == 1) {
                        slideSB.append(playbackBean.path).append(playbackBean.jroomId).append(File.separator).append(uuid)
                                .append(File.separator).append(String.format(Locale.CHINA, "slide-%d.jpg", currentPage));
                        playbackPlayerPresenter.slideChange(currentPage, slideSB.toString());
                    }
                    break;
                // Message 4 comes from initPPT: obj is the uuid, arg1 is the total number of
                // slides and arg2 is the current page. The uuid is stored so that later message 3
                // slide changes build names for the same deck.
                case 4:
                    StringBuffer initSB = new StringBuffer();
                    uuid = (String) msg.obj;
                    currentPage = msg.arg2;
                    if (playbackBean.playMod == 0) {
                        imageLoadCount = 1;
                        shouldChangeCDN = false;
                        ImageLoader.getinstance()
                                .setImageAndUrl(playbackPlayerPresenter.getDuobeiNativeView(), initSB.append(uuid).append("/slide-").append(msg.arg2).append(".jpg").toString()).load();
                        playbackPlayerPresenter.initPresentation(msg.arg2, msg.arg1);
                    } else if (playbackBean.playMod == 1) {
                        initSB.append(playbackBean.path).append(playbackBean.jroomId).append(File.separator).append(uuid)
                                .append(File.separator).append(String.format(Locale.CHINA, "slide-%d.jpg", currentPage));
                        playbackPlayerPresenter.pptChanged(currentPage,initSB.toString());
                    }
                    break;
                // drawLine puts the point list in the bundle under "drawLine" and the parsed
                // colour in arg1.
                case 17:
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        ArrayList<DrawPointBean> list = bundle.getParcelableArrayList("drawLine");
                        playbackPlayerPresenter.presentationDrawLine(list, msg.arg1);
                    }
                    break;
                case 18:
                    playbackPlayerPresenter.presentationDrawText((DrawTextBean) msg.obj);
                    break;
                case 2:
                    playbackPlayerPresenter.presentationClean();
                    break;

                case 22:
                    playbackPlayerPresenter.showBmpFrame(msg.arg1, (Bitmap) msg.obj);
                    break;
                case 40:
                    playbackPlayerPresenter.hideBmpFrame(msg.arg1);
                    break;

                // Refreshes the adapter first, then reports the sizes of both lists, which pause
                // and clear may just have emptied.
                case 64:
                    adapter.notifyDataSetChanged();

                    int allMsgCount = chatList.size();
                    int teacherMsgCount = teacherList.size();
                    playbackPlayerPresenter.updateChatCount(allMsgCount, teacherMsgCount);
                    break;

                case 33:
                    playbackPlayerPresenter.currentTime((String) msg.obj, msg.arg1);
                    break;

                case 34:
                    playbackPlayerPresenter.setTotalTime((String) msg.obj);
                    break;

                case 35:
                    playbackPlayerPresenter.pptScroll((Double) msg.obj);
                    break;

                // current_time is reset to 0 so that the seek after the next successful load
                // starts from the beginning.
                case 7:
                    sdk.stopDBYPB();
                    playing = false;
                    current_time = 0;
                    playbackPlayerPresenter.playFinish();
                    break;
                // Carries the start result from startPlayback and every code passed to statusCode.
                // Code 0 seeks to current_time, restoring the position after a reconnect or a
                // resume. Codes 100010 and 100011 pause and resume the view. Codes 1 and -1 only
                // notify the callback.
                case 24:
                    int code = msg.arg1;
                    System.out.println("code---->" + code);
                    switch (code) {
                        case 0: //成功
                            if (cb != null) {
                                playing = true;
                                cb.loadFinish();
                            }
                            seekTo((int) current_time);
                            break;
                        case 1:
                            if (cb != null) {
                                cb.loadFail("unknown reason");
                            }
                            break;
                        case -1: //失败
                            if (cb != null) {
                                cb.connectTimeout();
                            }
                            break;
                        case 100000:
                            break;

                        case 100010:
                                playbackPlayerPresenter.pause();
                                cb.loadStart();
                            break;
                        case 100011:
                                playbackPlayerPresenter.play();
                                cb.loadFinish();
                            break;

                        // Any code not listed stops the SDK and reconnects with a fresh instance.
                        // current_time is kept, so the case 0 seek resumes at the same place.
                        default:
                            cb.loadFail("解析错误");
                            sdk.stopDBYPB();
                            reconnect();
                            break;
                    }
                    break;
                // seekTo sends 25 before its thread starts. The thread then sends 32 for a
                // non-negative result or 41 for a negative one.
                case 25:
                    playbackPlayerPresenter.pause();
                    cb.loadStart();
                    break;
                case 32:
                        playbackPlayerPresenter.play();
                        cb.loadFinish();
                    break;
                // For example, with progress 250 and totalTime 120000, reconnecting resumes at
                // 250*120000/500 = 60000.
                case 41:
                    cb.loadFail("跳转失败");
                    sdk.stopDBYPB();
                    // back to the last position played: the rejected target would be rejected again
                    current_time = (long) progress * totalTime / 500;
                    reconnect();
                    break;
                case 23:
                    if (cb != null) {
                        cb.kickoff(); //出现互踢
                    }
                    break;
                // Resets the slide-load fields and reports status 200004 to the callback.
                case 36:
                    imageLoadCount = 1;
                    shouldChangeCDN = false;
                    cb.statusCode(200004);
                    break;
            }
        }
    };

    /**
     * Constructor used when the view is inflated from XML. All set-up happens in init.
     */
    public DefPlaybackPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    /**
     * Stores the id and key and passes them to the current SDK instance.
     */
    public void authInit(String pid, String appkey) {
        this.pid = pid;
        this.appkey = appkey;
        sdk.initPartnerIdAndAppKey(pid, appkey);
    }

    /**
     * One of the two initPlayInfo overloads must be called before startPlayback. Otherwise
     * startPlayback does nothing, reporting 200006 only to a callback that is set.
     */
    public void initPlayInfo(String juid, String jnickname, String jroomId, String path, int playMod,
                             int jrole, int timeOut, PlaybackMessageCallback cb) {
        this.cb = cb;
        this.playbackBean = new PlaybackBean(juid, jnickname, jroomId, path, playMod, jrole, timeOut);
    }

    /**
     * Variant that uses a playback URL instead of user and room fields. startPlayback chooses
     * startDBYPBURL when checkParam returns 1.
     */
    public void initPlayInfo(String jurl, String path, int playMod, int timeOut, PlaybackMessageCallback cb) {
        this.cb = cb;
        this.playbackBean = new PlaybackBean(jurl, path, playMod, timeOut);
    }

    /**
     * The null check on playerLayout makes init run its body only once. Inflating with this view
     * as root makes the layout's children children of this view.
     */
    private void init(Context context) {
        mContext = context;
        if (playerLayout == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            playerLayout = (RelativeLayout) inflater.inflate(R.layout.def_playback_player, this);

            playbackPlayerPresenter = new DefPlaybackPlayerPresenter(mContext, playerLayout, this);
            sdk = new DBYSDK();
            sdk.setCallback(this);

            adapter = new ChatAdapter(mContext, chatList);
            playbackPlayerPresenter.setAdapter(adapter);

            teacherAudioPlayer = new AudioPlayer();
            studentAudioPlayer = new AudioPlayer();
        }
    }

    /**
     * A missing network is only reported, and start continues anyway. checkParam returning -1
     * rejects the parameters, 1 selects the URL start, and any other value selects the user and
     * room start.
     */
    public void startPlayback() {
        if (!ConnectUtils.CheckNetWork(mContext)) {
            if (cb != null)
                cb.networkNotConnected();
        }
        if(playbackBean == null) {
            if (cb != null)
                cb.statusCode(200006);
            return;
        }

        final int checkResult = playbackBean.checkParam();
        if (checkResult == -1) {
            cb.statusCode(200000);
            return;
        }
        cb.loadStart();

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the calling thread. The result returns as message 24 and is handled in
                // the same way as an SDK status code.
                int code = checkResult == 1 ? sdk.startDBYPBURL(playbackBean.jurl, playbackBean.path,
                        playbackBean.playMod, playbackBean.timeOut):
                        sdk.startDBYPB(playbackBean.juid, playbackBean.jnickname, playbackBean.jroomId, playbackBean.path,
                        playbackBean.playMod, playbackBean.jrole, playbackBean.timeOut);
                sendMessage2Main(24, code, 0, null);
            }
        }).start();
        isPlayerStart = true;
    }

    /**
     * Presence and room callbacks that this view ignores are left empty.
     */
    @Override
    public void myselfOnline() {

    }

    @Override
    public void onlineUsers(int num) {


    }

    @Override
    public void teacherOnline() {


    }

    @Override
    public void teacherStatus(boolean isOnline, String teacherJid) {

    }

    /**
     * Routes SDK status codes into message 24, so they share handling with the start result.
     */
    @Override
    public void statusCode(int code) {
        sendMessage2Main(24, code, 0, null);
    }

    @Override
    public void initPPT(String uuid, int totalSlides, int pageCur) {
        // totalSlides goes in arg1 and pageCur in arg2, matching how message 4 reads them.
        sendMessage2Main(4, totalSlides, pageCur, uuid);
    }

    @Override
    public void pptSlideChange(int slideIndex) {
        sendMessage2Main(3, slideIndex, 0, null);
    }

    /**
     * Clones the map so that removing LINECOLOR does not change the SDK's map. The colour is "#"
     * plus the hex value. It stays red when the key is absent or when parsing throws
     * NumberFormatException.
     */
    @Override
    public void drawLine(HashMap<String, String> pline) {
        Message message = Message.obtain();
        message.what = 17;
        Bundle bundle = new Bundle();
        int defaultColor = Color.RED;
        HashMap<String, String> lineMap = (HashMap<String, String>) pline.clone();
        String lineColor = lineMap.get("LINECOLOR");
        if (lineColor != null) {
            try {
                defaultColor = Color.parseColor("#" + lineColor);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            lineMap.remove("LINECOLOR");
        }
        message.arg1 = defaultColor;
        ArrayList<DrawPointBean> lineList = CommonUtils.getDrawPoints(lineMap);
        bundle.putParcelableArrayList("drawLine", lineList);
        message.setData(bundle);
        mhandler.sendMessage(message);
    }

    @Override
    public void drawText(DrawTextBean textBean) {
        sendMessage2Main(18, 0, 0, textBean);
    }

    /**
     * Parses every entry and sends one refresh for the whole batch. The timestamp is read as a
     * double and truncated, so "1234.9" becomes 1234. Nothing is stored when no callback is set.
     */
    @Override
    public void showMessage(ArrayList<HashMap<String, String>> clientList) {
        if (cb != null) {
            HashMap<String, String> map;
            for (int i = 0; i < clientList.size(); i++) {
                map = clientList.get(i);
                String username = map.get("username");
                Integer role = Integer.parseInt(map.get("role"));
                String msg = map.get("msg");
                String timestamp = map.get("timestamp");
                long time = Double.valueOf(timestamp).longValue();
                ChatBean tempChat = new ChatBean(username, role, msg, time);
                //最多只能存放欲定数量的聊天信息
                addChatItem(tempChat);
            }
            sendMessage2Main(64, 0, 0, null);
        }
    }

    /**
     * Synchronized together with clear and pause, so the two lists change as a pair. When chatList
     * holds 30 items, the oldest is dropped, and also removed from teacherList when its role is 1.
     * teacherList has its own cap of 30.
     */
    private synchronized void addChatItem(ChatBean tempChat) {
        if (chatList.size() >= chatCapacity) {
            ChatBean bean = chatList.get(0);
            if (chatList.get(0).getRole() == 1) {
                teacherList.remove(bean);
            }
            chatList.remove(0);
        }
        chatList.add(tempChat);
        if (tempChat.getRole() == 1) { //是否是老师的聊天信息
            if (teacherList.size() >= chatCapacity) {
                teacherList.remove(0);
            }
            teacherList.add(tempChat);
        }
    }

    /**
     * Resets the audio mappings, the presenter and both chat lists, then posts 64 so the counts
     * show 0. videoInfoMap is left as it is.
     */
    public synchronized void clear() {
        audioInfoMap.clear();
        audioHandler = 0;
        playbackPlayerPresenter.clear();
        chatList.clear();
        teacherList.clear();
        sendMessage2Main(64, 0, 0, null);
    }

    @Override
    public void clientCanChat(boolean canChat) {

    }

    @Override
    public void presentationClean() {
        sendMessage2Main(2, 0, 0, null);
    }

    @Override
    public void initRoomActivityPolicy(HashMap<String, String> pactivitypolicy) {

    }

    @Override
    public void clientBroadcast(HashMap<String, String> pbroadcast) {

    }

    @Override
    public void clientkickOff() {
        sendMessage2Main(23, 0, 0, null);
    }

    //pb回调
    @Override
    public void pushVideoData(int handle, byte[] videodata, int len, int width, int height) {
        bitmap = BitmapUtils.createMyBitmap(videodata, width, height);
        sendMessage2Main(22, handle, 0, bitmap);
    }

    /**
     * A uid with role 1 gets -1. Other uids get 0, 1, 2 and so on, in order of first call. A uid
     * seen before gets its stored handle back.
     */
    @Override
    public synchronized int initVideoPlay(String uid) {
        //这时要给多媒体窗口的容器进行赋值 用于刷新多媒体显示的窗口
        int handle = -1;
        if (!videoInfoMap.containsKey(uid)) {
            if (sdk.getRoleByUid(uid) == 1) { //老师的handle为-1
                videoInfoMap.put(uid, handle);
            } else {
                videoInfoMap.put(uid, videoHandler);
                handle = videoHandler;
                videoHandler++;
            }
        } else {
            handle = videoInfoMap.get(uid);
        }

        return handle;
    }

    /**
     * Empties every video mapping whatever the handle, but hides only the frame for the given
     * handle.
     */
    @Override
    public synchronized void destroyVideoPlayer(int handle) {
        videoInfoMap.clear();
        videoHandler = 0;
        sendMessage2Main(40, handle, 0, null);
    }

    @Override
    public void presentationSlideScroll(double percentage) {
        sendMessage2Main(35, 0, 0, percentage);
    }

    /**
     * Stores the length used both in durationCallBack and in the seek-bar conversions.
     */
    @Override
    public void totalTimeCallBack(long timestamp) {
        totalTime = timestamp;
        String time = CommonUtils.long2TimeString(timestamp);
        sendMessage2Main(34, 0, 0, time);
    }

    @Override
    public void durationCallBack(long timestamp) {
        current_time = timestamp;
        // The product is taken in long before dividing: timestamp 90000 with totalTime 120000
        // gives 375.
        progress = (int) ((timestamp * 500) / totalTime);
        String time = CommonUtils.long2TimeString(timestamp);
        sendMessage2Main(33, progress, 0, time);
    }

    @Override
    public void playEndCallBack() {
        sendMessage2Main(7, 0, 0, null);
    }

    /**
     * Detaches the callback before stopping the SDK, then drops pending handler messages so that
     * no queued UI update runs after release.
     */
    public void release() {
        if (sdk != null) {
            sdk.setCallback(null);
        }
        if (sdk != null) {
            sdk.stopDBYPB();
        }
        // the streams' players, which the SDK can no longer close once detached
        destroyPcmPlayer(-1);
        if (mhandler != null) {
            mhandler.removeCallbacksAndMessages(null);
        }
        System.gc();
    }

    /**
     * Pauses playback before the presenter rearranges its views for the new configuration.
     */
    public void onConfigChanged(Configuration newConfig) {
        pause();
        playbackPlayerPresenter.onConfigurationChanged(newConfig);
    }


    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
    }

    /**
     * The drawView branch casts cb to Context and changeScreen casts it to Activity. The callback
     * passed to initPlayInfo must therefore be an Activity for these buttons.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.portrait_back || v.getId() == R.id.landscape_back) {
            cb.exit();
        } else if (v.getId() == R.id.portrait_fullScreen) {
            changeScreen();
        } else if (v.getId() == R.id.portrait_playback_speed || v.getId() == R.id.landscape_playback_speed) {
            // setPlaySpeed runs on a new thread. The presenter shows the new speed at once,
            // without waiting for that thread.
            isSpeed = !isSpeed;
            if (isSpeed) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        sdk.setPlaySpeed(1.5f);
                    }
                }).start();
            } else {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        sdk.setPlaySpeed(1f);
                    }
                }).start();
            }
            playbackPlayerPresenter.setPlaybackSpeed(isSpeed);
        } else if (v.getId() == R.id.landscape_control || v.getId() == R.id.portrait_control) {
            if (!isPlayerStart) {
                startPlayback();
            } else {
                if (playing) {
                    sdk.pausePBApi();
                    playbackPlayerPresenter.pause();
                } else {
                    startPlayback();
                }
                playing = !playing;
            }
        } else if (v.getId() == R.id.landscape_exit_fullscreen) {
            changeScreen();
        } else if (v.getId() == R.id.drawView) {
            playbackPlayerPresenter.switchControlLayout((Context) cb);
        }

    }


    /**
     * Requests landscape when CommonUtils.getOrientation returns true, and portrait otherwise.
     */
    public void changeScreen() {
        Activity context = (Activity) cb;
        if (CommonUtils.getOrientation(context)) {
            context.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            context.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        playbackPlayerPresenter.pauseView();
    }

    /**
     * Converts the bar's 0 to 500 value back to time: 125 with totalTime 120000 gives 30000. When
     * not playing, the bar goes back to 0 instead.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (playing) {
            playbackPlayerPresenter.setSeekProgress(seekBar.getProgress());
            current_time = ((long) seekBar.getProgress() * totalTime) / 500;
            seekTo((int) current_time);
        } else {
           playbackPlayerPresenter.setSeekProgress(0);
        }
    }

    /**
     * Posts 25 first, so the view pauses and loadStart fires before the seek thread begins.
     */
    private void seekTo(final int currentTime) {
        sendMessage2Main(25, 0, 0, null);
        new Thread(new Runnable() {
            public void run() {
                int code = sdk.seekTo(currentTime);
                if (code >= 0) {
                    sendMessage2Main(32, code, 0, null);
                } else {
                    sendMessage2Main(41, code, 0, null);
                }
            }
        }).start();
    }

    /**
     * Resumes the SDK and the view after pause.
     */
    public void recovery() {
        sdk.recoveryPBApi();
        playbackPlayerPresenter.play();
    }

    /**
     * Clears the drawing and the chat lists under the same lock as addChatItem, then posts 64 so
     * the adapter and counts match the empty lists before the view pauses.
     */
    public void pause() {
        sdk.pauseApi();
        playbackPlayerPresenter.presentationClean();
        synchronized (this) {
            chatList.clear();
            teacherList.clear();
        }
        sendMessage2Main(64, 0, 0, null);
        playbackPlayerPresenter.pause();
        sdk.pausePBApi();
        System.gc();
    }


    /**
     * Takes a Message from the shared pool. Messages reach mhandler in the order they are sent.
     */
    private void sendMessage2Main(int what, int arg1, int arg2, Object obj) {
        Message message = Message.obtain();
        message.what = what;
        message.arg1 = arg1;
        message.arg2 = arg2;
        message.obj = obj;
        mhandler.sendMessage(message);
    }


    /**
     * Clears every audio mapping and stops both players whatever the handle, which is why release
     * can pass -1.
     */
    @Override
    public synchronized void destroyPcmPlayer(int handle) {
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
    public void pushPcmData(int handle, byte[] audiodata, int len) {

        // Handles above 0 match neither branch, so a second non-teacher uid's audio is dropped.
        if (handle == -1) {
            if (teacherAudioPlayer != null) {
                teacherAudioPlayer.addAudioData(audiodata);
            }
        } else if (handle == 0) {
            if (studentAudioPlayer != null) {
                studentAudioPlayer.addAudioData(audiodata);
            }
        }

    }

    /**
     * Starts the matching player the first time a uid is seen. A role 1 uid gets -1, and other
     * uids get sequential handles from audioHandler.
     */
    @Override
    public synchronized int initAudioPcm(String uid) {
        int handle = -1;
        if (!audioInfoMap.containsKey(uid)) {
            if (sdk.getRoleByUid(uid) == 1) {
                teacherAudioPlayer.startPlayer();
                audioInfoMap.put(uid, handle);
            } else {
                studentAudioPlayer.startPlayer();
                handle = audioHandler;
                audioInfoMap.put(uid, handle);
                audioHandler++;
            }
        } else {
            handle = audioInfoMap.get(uid);
        }

        return handle;
    }

    /**
     * Replaces the SDK with a fresh instance bound to this callback and starts again. current_time
     * is kept, so the case 0 seek resumes there.
     */
    private void reconnect() {
        sdk = new DBYSDK();
        sdk.setCallback(this);

        startPlayback();
    }

    /**
     * These four recording callbacks are left empty here.
     */
    @Override public void initVideoRecord() {

    }

    @Override public void destoryVideoRecord() {

    }

    @Override public void initRecordPcm() {

    }

    @Override public void destroyRecordPcm() {

    }
}
