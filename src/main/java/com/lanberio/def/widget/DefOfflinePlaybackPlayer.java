/*
 * Plays back a recorded lesson inside a layout: a worker thread loads the play info (audio URL
 * plus a list of JSON events), the main-thread handler prepares the media player with that URL,
 * and once it is prepared an EventThread polls the audio position and replays the events whose
 * recorded time has passed. Worker threads touch views only by posting numbered messages through
 * handleEvent to mhandler, which drives the presenter, the chat adapter and the callback. Seek-bar
 * drags seek the media, and onSeekComplete rebuilds the slide, drawings and chat from the events
 * before the target. baseTime, the shouldSeek/shouldWait/isPlayerStart flags and the chat lists
 * are shared between the UI thread and these worker threads. setCallback and init(String) need to
 * be called before the first play tap, because play uses roomId, des_key and cb.
 */
package com.lanberio.def.widget;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.duobei.dbysdk.R;
import com.lanberio.adapter.ChatAdapter;
import com.lanberio.bean.ChatBean;
import com.lanberio.bean.DrawObj;
import com.lanberio.bean.DrawPointBean;
import com.lanberio.bean.DrawTextBean;
import com.lanberio.bean.PlayInfoBean;
import com.lanberio.def.callback.DefOfflinePBCallback;
import com.lanberio.def.presenter.DefOfflinePlaybackPresenter;
import com.lanberio.third.mediaplayer.MediaPlayer;
import com.lanberio.util.CommonUtils;
import com.lanberio.util.LanbeRioClient;
import com.lanberio.util.JsonUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DefOfflinePlaybackPlayer extends RelativeLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, RadioGroup.OnCheckedChangeListener {

    private static final String TAG = DefOfflinePlaybackPlayer.class.getSimpleName();

    private Context mContext;
    private RelativeLayout playerLayout;
    private String roomId;
    private String des_key;
    private MediaPlayer mediaPlayer;
    /**
     * Set true in onPrepared and cleared by courseFinish and destroy; EventThread loops while it
     * holds, so volatile makes the UI thread's change visible to that thread.
     */
    private volatile boolean isPlayerStart;
    /**
     * Set by pause and cleared by play; while true, EventThread sleeps through its ticks without
     * moving baseTime.
     */
    private boolean shouldWait;
    private boolean isPlaying;// 点击event播放暂停控制
    /**
     * Media time in milliseconds counted from the audio start time, on the same base as event
     * recordTime minus the play info start time; EventThread and seekTo write it, and event replay
     * compares against it.
     */
    private long baseTime;
    /**
     * Set when a drag starts and cleared by message 6 once the seek is rebuilt, so EventThread
     * does not advance baseTime in between.
     */
    private boolean shouldSeek;
    private DefOfflinePlaybackPresenter playbackPresenter;
    private EventThread eventThread;
    private boolean playComplete;// 播放完成
    /**
     * Duration of the previous tick's work, subtracted from the next sleep: with eventParseTime
     * 1000 and 40 ms of work, the next sleep is 960 ms.
     */
    private long interval;
    private long eventParseTime;// 事件解析间隔
    private PlayInfoBean playInfoBean;
    private float speed;
    private DefOfflinePBCallback cb;
    private boolean isSpeed;// 控制快慢放按键是否点击
    /**
     * Maximum entries kept in chatList and in teacherList.
     */
    private int chatCapacity;// 聊天记录缓存长度
    private ChatAdapter adapter;
    /**
     * Passed to the ChatAdapter, so the adapter reads it on the main thread while worker threads
     * add to it; the copy-on-write list allows that without locking the reader.
     */
    private List<ChatBean> chatList;
    /**
     * Holds only the role 1 entries that are also in chatList.
     */
    private List<ChatBean> teacherList;
    /**
     * Replaced by the loaded list in play; doSeekProcess treats it as ordered by recordTime.
     */
    private List<JSONObject> eventList = new ArrayList<>();

    // 初始化player
    public DefOfflinePlaybackPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.playerLayout = null;

        this.isPlayerStart = false;// 视频是否开始播放
        this.shouldWait = false;// 暂停等待事件
        this.baseTime = 0;// 视频播放的时间戳
        this.shouldSeek = false;// 拖动播放,避免解析所有events
        this.playComplete = false;// 回放结束
        this.interval = 0;// 解析数据的间隔时间
        this.eventParseTime = 1000;// 默认解析频率
        this.speed = 1.0F;// 默认1.0;非倍速状态
        this.isPlaying = false;// 控制event播放暂停
        this.isSpeed = false;// 控制快慢放按键是否点击
        this.chatCapacity = 30;// 聊天记录缓存长度
        this.chatList = new CopyOnWriteArrayList<>();// 聊天记录缓存
        this.teacherList = new CopyOnWriteArrayList<>();// 老师聊天记录缓存
        // Must run after chatList is created, since init passes chatList to the ChatAdapter.
        init(context);
    }

    // 接口回调
    public void setCallback(String roomId, DefOfflinePBCallback cb) {
        // roomId is part of every slide image path; cb is also cast to Activity and Context
        // elsewhere, so those casts require the callback object to be the hosting Activity.
        this.roomId = roomId;
        this.cb = cb;
    }

    public void setCourseTitle(String title) {
        // The presenter exists from construction on, since init(Context) creates it.
        playbackPresenter.setCouseTitle(title);
    }

    public void init(String key) {
        // Sent with roomId to LanbeRioClient.getPlayInfo.
        this.des_key = key;
    }

    public void checkParam() {
        // Only shows a toast; it does not stop play from going on.
        if (TextUtils.isEmpty(this.roomId) || TextUtils.isEmpty(this.des_key) || cb == null) {
            Toast.makeText(mContext, "参数设置错误", Toast.LENGTH_SHORT).show();
        }
    }

    // 开始播放
    private void play() {
        //1.检查参数
        checkParam();

        //2.设置一些标识flag
        this.shouldWait = false;

        //3.判断播放条件
        if ((mediaPlayer != null) && (!mediaPlayer.isPlaying())) {
            // Before the first prepare, play info is loaded; afterwards the player is only
            // resumed.
            if (!isPlayerStart) {
                try {
                    cb.loadStart();
                    // Loading runs off the main thread; message 19 carries the audio URL to the
                    // handler, which sets up the player, while on failure message 21 reports the
                    // exception and message 20 ends the loading state.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                playInfoBean = LanbeRioClient.getPlayInfo(roomId, des_key);
                                // Assigned before message 19 is sent, so the EventThread started
                                // later in onPrepared sees the loaded events.
                                eventList = playInfoBean.getEventList();

                                Message message = Message.obtain();
                                message.what = 19;
                                message.obj = playInfoBean.getAudioUrl();
                                mhandler.sendMessage(message);
                            } catch (Exception e) {
                                handleEvent(e, 21);
                                Message message = Message.obtain();
                                message.what = 20;
                                mhandler.sendMessage(message);
                            }
                        }
                    }).start();
                } catch (Exception e) {
                    handleEvent(e, 21);
                }
            } else {
                mediaPlayer.start();
            }
        }
    }

    /**
     * 1.0:正常 1.5:快速
     */
    public void setPlaybackSpeed(float playbackSpeed) {
        // Any speed above 1.0 becomes 1.5, so 1.5 gives an eventParseTime of 1500 ms; because
        // replay windows follow the media position, a longer period makes each tick cover a wider
        // span without skipping events.
        if (playbackSpeed > 1.0) {
            playbackSpeed = 1.5F;
        }
        speed = playbackSpeed;
        eventParseTime = (long) (1000.0F * playbackSpeed);
    }

    // 播放完毕时的收尾处理
    private void courseFinish() {
        // Runs on EventThread; with baseTime at 0 and isPlayerStart false, the next control tap
        // goes through play and reloads from the start, and reset returns the player to idle so
        // message 19 can set its data source again.
        baseTime = 0;
        isPlayerStart = false;

        mediaPlayer.reset();
        playComplete = false;
        // Message 7 switches the controls to the finished state and shows slide 1.
        handleEvent(null, 7);
    }

    // 初始化界面控件
    private void initUI() {
        // Slide images live at savePath + roomId / presentation uuid / slide-N.jpg; here N is 1.
        String imagePath = LanbeRioClient.savePath + roomId + File.separator + playInfoBean.getPPTBean().getUuid() + File.separator
                + String.format(Locale.CHINA, "slide-%d.jpg", 1);
        String duration = CommonUtils.long2TimeString(playInfoBean.getDuration());
        playbackPresenter.initPlayer(duration, imagePath);
    }

    // 暂停播放
    public void pause() {
        if ((mediaPlayer != null) && (mediaPlayer.isPlaying())) {
            // shouldWait stops EventThread moving baseTime while the audio is paused.
            shouldWait = true;
            mediaPlayer.pause();
        }
        // The presenter is paused even when the player was not playing, so the controls show the
        // paused state.
        playbackPresenter.pause();
    }

    // 在Activity的onConfigurationChanged中调用
    public void onConfigChanged(Configuration newConfig) {
        pause();
        playbackPresenter.onConfigurationChanged(newConfig);
    }

    // 在Activity的onDestroy中调用
    public void destroy() {
        // The field is set to null afterwards, so the null checks in play and pause skip the
        // player.
        if (mediaPlayer != null) {
            // Clearing this flag ends EventThread when it wakes.
            this.isPlayerStart = false;
            this.mediaPlayer.stop();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
    }

    /**
     * 全屏，竖屏切换
     */
    public void changeScreen() {
        // Requests landscape when CommonUtils.getOrientation returns true and portrait otherwise;
        // the cast requires cb to be an Activity.
        Activity context = (Activity) cb;
        if (CommonUtils.getOrientation(context)) {
            context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    // 拖动播放进度条，显示指定时间的画面
    private void seekTo(long sec) {
        // Message 5 starts the loading state through cb.loadStart; message 6 ends it.
        handleEvent(null, 5);
        this.baseTime = sec;
        // At zero, message 6 is sent here and slide 1 is shown directly; the media is seeked back
        // to its start too, and onSeekComplete then rebuilds the slide, drawings and chat.
        if (sec == 0) {
            handleEvent(null, 6);
            String imagePath = LanbeRioClient.savePath + roomId + File.separator + playInfoBean.getPPTBean().getUuid()
                    + File.separator + String.format(Locale.CHINA, "slide-%d.jpg", 1);
            playbackPresenter.setInitImageURI(imagePath);
            mediaPlayer.seekTo((int) playInfoBean.getAudioStartTime());
        } else if (isPlayerStart) {
            // Media positions include the audio start offset: baseTime 60000 with an audio start
            // of 2000 seeks the player to 62000.
            mediaPlayer.seekTo((int) (this.baseTime + playInfoBean.getAudioStartTime()));// 拖动音频
        }
    }

    @Override
    public void onClick(View v) {
        // Branches on the clicked view id; the two back buttons both exit through the callback.
        if (v.getId() == R.id.portrait_back) {
            cb.exit();
        } else if (v.getId() == R.id.landscape_back) {
            cb.exit();
        } else if (v.getId() == R.id.portrait_fullScreen) { // 切换全屏
            changeScreen();
        } else if ((v.getId() == R.id.portrait_playback_speed) || (v.getId() == R.id.landscape_playback_speed)) { // 快慢放按键
            // Sets the player speed directly, switching between 1.5 and 1.0; eventParseTime is not
            // changed here, and replay still follows the media position.
            isSpeed = !isSpeed;
            if (isSpeed) {
                mediaPlayer.setPlaybackSpeed(1.5f);
            } else {
                mediaPlayer.setPlaybackSpeed(1.0f);
            }
            playbackPresenter.setPlaybackSpeed(isSpeed);
        } else if ((v.getId() == R.id.landscape_control) || (v.getId() == R.id.portrait_control)) { // 播放/暂停按钮
            // The first tap starts playback, so the next one pauses.
            if (!isPlayerStart) {
                play();
                playbackPresenter.play();
                isPlaying = true;
            } else {
                if (isPlaying) {
                    pause();
                    playbackPresenter.pause();
                } else {
                    play();
                    playbackPresenter.play();
                }
                isPlaying = !isPlaying;
            }
        } else if (v.getId() == R.id.landscape_exit_fullscreen) { // 全屏时退出全屏
            changeScreen();
        } else if (v.getId() == R.id.drawView) { // 控制器、聊天、播放完成界面显示/隐藏
            // Casts cb to Context, so the callback has to be one.
            playbackPresenter.switchControlLayout((Context) cb);
        }
    }

    // 切换显示全部消息/只看老师消息
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The adapter filters the shared chat list between all messages and teacher messages only.
        if (checkedId == R.id.allMsg) {
            adapter.setShowAll(true);
        } else if (checkedId == R.id.teacherMsg) {
            adapter.setShowAll(false);
        }
    }

    // 正常的发布events回调
    private void doNormalPlayProcess(long lastTime) throws JSONException {
        // Scans the whole event list on each tick; that time is counted in interval and shortens
        // the next sleep.
        for (int i = 0, j = eventList.size(); i < j; i++) {
            JSONObject event = eventList.get(i);
            // Converts the recorded time to the same base as baseTime.
            long recordTime = event.getLong("recordTime") - playInfoBean.getStartTime();
            // Fires only events whose recordTime falls in the window [lastTime, baseTime), the
            // media time since the previous tick (or the seek target), at any speed. Each tick
            // therefore covers the span since the previous tick without repeating events.
            if (recordTime < baseTime && recordTime >= lastTime) {// 防止跳过push events
                dispatchEvent(event);
            }
        }
    }

    /**
     * Synchronized because EventThread and the seek worker thread both add chat. At 30 entries the
     * oldest is dropped first, and if it had role 1 it is removed from teacherList too, so the two
     * lists stay in step.
     */
    private synchronized void addChatItem(ChatBean chatBean) {
        if (chatList.size() >= chatCapacity) {
            ChatBean bean = chatList.get(0);
            // 老师的聊天内容要特殊处理
            if (chatList.get(0).getRole() == 1) {
                teacherList.remove(bean);
            }
            chatList.remove(0);
        }
        chatList.add(chatBean);
        if(chatBean.getRole() == 1) {
            if (teacherList.size() >= chatCapacity) {
                teacherList.remove(0);
            }
            teacherList.add(chatBean);
        }
    }

    /**
     * 按事件类型分发单个事件
     */
    private void dispatchEvent(JSONObject event) throws JSONException {
        // Each event holds a "type" string and an "arguments" array; events of other types are
        // ignored.
        String type = event.getString("type");
        JSONArray arguments = event.getJSONArray("arguments");
        switch (type) {
            case "presentationSlideChanged":// ppt页码改变
                // For a slide change the page number is at arguments index 1; message 3 builds
                // that slide's path.
                handleEvent(arguments.getInt(1), 3);
                break;
            case "presentationChanged"://ppt切换，包含页码变化
                int page = arguments.getJSONObject(0).getInt("currentSlidePageNumber");
                String uuid = arguments.getJSONObject(0).getString("uuid");
                HashMap<String, Object> map = new HashMap<>();
                map.put("page", page);
                map.put("uuid", uuid);
                // Message 4 stores the new uuid in the PPT bean before building the path, so later
                // slide changes use the new presentation's folder.
                handleEvent(map, 4);
                break;
            case "presentationDrawLine"://线
                List<DrawPointBean> drawPointList = getDrawPointList(arguments);
                handleEvent(drawPointList, 17);
                break;
            case "presentationDrawClean":// 画板清理
                handleEvent(null, 2);
                break;
            case "presentationDrawText":// 绘制文字
                DrawTextBean textBean = JsonUtils.getDrawTextBean(arguments);
                handleEvent(textBean, 18);
                break;
            case "clientPublicChat":// 公聊
                ChatBean chatBean = JsonUtils.GsonToBean(arguments.getJSONObject(0).toString(), ChatBean.class);
                addChatItem(chatBean);
                // Message 48 refreshes the adapter and the chat counts after the item is added.
                handleEvent(null, 48);
                break;
            default:
                break;
        }
    }

    /**
     * The first argument is a flat array x0,y0,x1,y1 and so on: [10,20,30,40,50] yields (10,20)
     * and (30,40), and the unpaired last value is dropped. On a JSON error the points parsed so
     * far are returned.
     */
    private List<DrawPointBean> getDrawPointList(JSONArray arguments) {
        List<DrawPointBean> drawPointList = new ArrayList<>();
        try {
            JSONArray pointList = arguments.getJSONArray(0);
            if (pointList != null && pointList.length() > 0) {
                for (int j = 0; j < pointList.length() / 2; j++) {
                    float pointX = (float) pointList.getDouble(j * 2);
                    float pointY = (float) pointList.getDouble((j * 2) + 1);
                    drawPointList.add(new DrawPointBean(pointX, pointY));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return drawPointList;
    }

    // seek回调处理逻辑
    private void doSeekProcess() {
        int pptChangedPosition, pptSlideChangePosition, pptCleanPosition;
        try {
            boolean doSeekFinish = false;
            List<Integer> chatIndexList = new ArrayList<>();
            List<Integer> drawList = new ArrayList<>();
            // With an empty list the loop body never runs, and the finally block still sends
            // message 6; i may reach j so that the end of the list can serve as the cut.
            for (int i = 0, j = eventList.size(); i <= j && j > 0; i++) {
                // This takes the first event at or after baseTime as the cut point, so eventList
                // must be ordered by recordTime; events from the cut on are dispatched by
                // EventThread from baseTime, so none is shown twice. If no event is that late, the
                // cut is the end (i == j) and all of them are restored from; the finally block
                // ends the seek.
                if (i == j || baseTime <= eventList.get(i).getLong("recordTime") - playInfoBean.getStartTime()) {
                    // The latest presentation change before the cut sets the presentation; with
                    // none, index 0 is used.
                    pptChangedPosition = getPosition(0, i, "presentationChanged");
                    if (pptChangedPosition == -1) pptChangedPosition = 0;
                    else {
                        JSONObject pptChangedJson = eventList.get(pptChangedPosition).getJSONArray("arguments")
                                .getJSONObject(0);
                        // The uuid and page count are written on this worker thread so that the
                        // slide paths built afterwards point at that presentation.
                        playInfoBean.getPPTBean().setUuid(pptChangedJson.optString("uuid", "0"));
                        playInfoBean.getPPTBean().setTotalPage(pptChangedJson.optInt("slideCount", 0));
                    }
                    // The latest slide change inside that presentation; with none, the
                    // presentationChanged event itself is replayed, which carries its own page.
                    pptSlideChangePosition = getPosition(pptChangedPosition, i, "presentationSlideChanged");
                    if (pptSlideChangePosition == -1) pptSlideChangePosition = pptChangedPosition;
                    pptCleanPosition = getPosition(pptChangedPosition, i, "presentationDrawClean");
                    // Example: events 0 presentationChanged, 1 line, 2 slideChanged, 3 line, 4
                    // clean, 5 text, 6 chat, with the cut at 7, give positions 0, 2 and 4; only
                    // text 5 is redrawn and chat 6 is restored.
                    if (pptCleanPosition == -1) pptCleanPosition = 0;

                    // Chat is collected from the start; only drawings after both the last clean and
                    // the last slide change are redrawn (the clean and slide-change events
                    // themselves are excluded).
                    for (int position = 0; position < i; position++) {
                        JSONObject event = eventList.get(position);
                        String type = event.getString("type");
                        if ((position - pptCleanPosition > 0) && (position - pptSlideChangePosition > 0)) {
                            if ("presentationDrawLine".equals(type)) {//线
                                drawList.add(position);
                            } else if ("presentationDrawText".equals(type)) {//字
                                drawList.add(position);
                            }
                        }

                        // 公聊
                        if ("clientPublicChat".equals(type)) {
                            chatIndexList.add(position);
                        }
                    }

                    // seek 后需要重新显示的画面
                    seekPPT(pptSlideChangePosition);
                    seekDraw(drawList);
                    seekChat(chatIndexList);
                    doSeekFinish = true;
                }
                if (doSeekFinish) {
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // In the finally block, so message 6 clears shouldSeek and resumes the presenter even
            // after a JSON error.
            handleEvent(null, 6);
        }
    }

    // 多个ppt操作时，直接跳转到最新操作的ppt状态
    private void seekPPT(int pptPostion) throws JSONException {
        // Replays only the event at the given index; an event of any other type shows nothing.
        JSONObject pptObj;
        pptObj = eventList.get(pptPostion);
        String type = pptObj.getString("type");
        JSONArray arguments = pptObj.getJSONArray("arguments");

        if ("presentationSlideChanged".equals(type)) {
            handleEvent(arguments.getInt(1), 3);
        } else if ("presentationChanged".equals(type)) {
            int page = arguments.getJSONObject(0).getInt("currentSlidePageNumber");
            String uuid = arguments.getJSONObject(0).getString("uuid");
            HashMap<String, Object> map = new HashMap<>();
            map.put("page", page);
            map.put("uuid", uuid);
            handleEvent(map, 4);
        }
    }

    // 恢复画板绘图
    private void seekDraw(List<Integer> drawList) throws JSONException {
        // All restored drawings are sent in one message 16 as red DrawObj items; with no drawings,
        // no message is sent.
        if (drawList.size() > 0) {
            List<DrawObj> list = new ArrayList<>();
            for (int n = 0; n < drawList.size(); n++) {
                JSONObject event = eventList.get(drawList.get(n));
                String eventType = event.getString("type");
                JSONArray arguments = event.getJSONArray("arguments");

                if ("presentationDrawLine".equals(eventType)) {//绘制
                    List<DrawPointBean> drawPointList = getDrawPointList(arguments);
                    list.add(new DrawObj(Color.RED, drawPointList));
                } else if ("presentationDrawText".equals(eventType)) {//画文字
                    list.add(new DrawObj(Color.RED, JsonUtils.getDrawTextBean(arguments)));
                }
            }
            handleEvent(list, 16);
        }
    }

    /**
     * Synchronized on the same monitor as addChatItem, which it calls, so a tick's chat addition
     * cannot interleave with the rebuild.
     */
    private synchronized void seekChat(List<Integer> chatIndexList) throws JSONException {
        // With no chat before the target, the lists are still emptied.
        if (chatIndexList.size() > 0 || !chatList.isEmpty()) {
            List<ChatBean> chatBeanList = new ArrayList<>();
            int startIndex = 0;
            // Only the last 30 chat events are parsed: with 45, startIndex is 15 and entries 15 to
            // 44 are rebuilt, and addChatItem regrows teacherList from them.
            if(chatIndexList.size() > 30) {
                startIndex = chatIndexList.size() - 30;
            }

            int endIndex = chatIndexList.size();
            for(int m = startIndex; m < endIndex; m++) {
                String chatStr = eventList.get(chatIndexList.get(m)).getJSONArray("arguments").getJSONObject(0).toString();
                ChatBean bean = JsonUtils.GsonToBean(chatStr, ChatBean.class);
                chatBeanList.add(bean);
            }
            chatList.clear();
            teacherList.clear();
            for (ChatBean bean : chatBeanList) {
                addChatItem(bean);
            }
            handleEvent(null, 48);
        }
    }

    /**
     * Walks back from to - 1 down to from inclusive and returns the latest index whose type
     * matches, or -1 when none matches or when an event cannot be read, which is also reported
     * through message 21.
     */
    private int getPosition(int from, int to, String eventType) {
        int i = to - 1;
        while (i >= from) {
            try {
                String type = eventList.get(i).getString("type");
                if (eventType.equals(type)) {
                    return i;
                }
            } catch (JSONException e) {
                handleEvent(e, 21);
                Log.e(TAG, "get ppt position error");
                return -1;
            }
            i--;
        }
        return -1;
    }

    private void init(Context context) {
        this.mContext = context;
        // The null check keeps the layout from being inflated twice; inflating with this view as
        // the root attaches the layout and returns this view itself, so playerLayout refers to
        // this object.
        if (playbackPresenter == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            playerLayout = (RelativeLayout) inflater.inflate(R.layout.def_offline_pb_player, this);
            playbackPresenter = new DefOfflinePlaybackPresenter(mContext, playerLayout, this);
            adapter = new ChatAdapter(mContext,chatList);
            playbackPresenter.setAdapter(adapter);
            mediaPlayer = new MediaPlayer();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops EventThread from moving baseTime while the bar is dragged.
        shouldSeek = true;
        playbackPresenter.pause();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Clearing interval makes the next sleep a full period. Progress runs 0 to 500: progress
        // 250 with a duration of 3725400 gives 1862700, which is cut to whole seconds as 1862000.
        if (isPlayerStart) {
            interval = 0;
            playbackPresenter.setSeekProgress(seekBar.getProgress());
            // 进度条范围为0~500，换算成整秒的毫秒数
            long time = seekBar.getProgress() * playInfoBean.getDuration() / 500L / 1000 * 1000;
            seekTo(time);
        } else {
            // Before playback has started, the drag is undone and the bar returns to 0.
            shouldSeek = false;
            playbackPresenter.setSeekProgress(0);
        }
    }

    private MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer mp) {
            //1.初始化界面元素
            initUI();

            //2.开始播放
            mediaPlayer.start();
            isPlayerStart = true;
            // This seek also fires onSeekComplete, so doSeekProcess runs against the current
            // baseTime.
            mediaPlayer.seekTo((int) playInfoBean.getAudioStartTime());// 拖动音频
            eventThread = new EventThread();
            new Thread(eventThread).start();

            //3.回调通知
            cb.loadFinish();
        }
    };

    private MediaPlayer.OnSeekCompleteListener onSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {

        @Override
        public void onSeekComplete(MediaPlayer mp) {
            // The rebuild scans the whole event list, so it runs on its own thread and updates
            // views only through messages.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    doSeekProcess();
                }
            }).start();
        }
    };

    private MediaPlayer.OnCompletionListener onCompletetionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // EventThread notices this on its next tick and runs courseFinish.
            playComplete = true;
        }
    };

    /**
     * Each tick sleeps, reads the player position into baseTime, reports progress and replays the
     * events recorded since the previous tick.
     */
    private class EventThread implements Runnable {

        @Override
        public void run() {
            while (isPlayerStart) {
                try {
                    Thread.sleep(eventParseTime - interval); //事件解析频率
                    // destroy ends this thread here, before it reads the released player.
                    if (!isPlayerStart) {
                        break;
                    }
                    if (!shouldSeek && !shouldWait) {
                        long startTime = System.currentTimeMillis();
                        long lastTime = baseTime;
                        // Position 62000 with an audio start of 2000 gives 60000; with the
                        // previous baseTime at 59000, the events in [59000, 60000) are replayed.
                        baseTime = mediaPlayer.getCurrentPosition() - playInfoBean.getAudioStartTime();

                        // Message 1 updates the time label and moves the bar to 500 × time /
                        // duration.
                        handleEvent(baseTime, 1);
                        doNormalPlayProcess(lastTime);
                        long endTime = System.currentTimeMillis();
                        interval = (endTime - startTime);
                    }
                    // Checked even while paused or seeking, so reaching completion or the full
                    // duration ends playback.
                    if (playComplete || baseTime >= playInfoBean.getDuration()) {
                        courseFinish();
                        break;
                    }
                } catch (Exception e) {
                    // After destroy() the released player fails here; that is no error to report.
                    if (isPlayerStart) {
                        handleEvent(e, 21);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Created during view construction, so it runs on the looper of the thread that built the
     * view.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 开始加载资源文件
                case 19:
                    String url = (String) msg.obj;
                    try {
                        // The listeners are attached before prepareAsync, so onPrepared is set
                        // when preparation completes.
                        mediaPlayer.setDataSource(mContext, Uri.parse(url));
                        mediaPlayer.setOnPreparedListener(onPreparedListener);
                        mediaPlayer.setOnCompletionListener(onCompletetionListener);
                        mediaPlayer.setOnSeekCompleteListener(onSeekCompleteListener);
                        mediaPlayer.prepareAsync();
                    } catch (IOException e) {
                        cb.handleErrorMessage(new Exception("资源文件--->" + url + "有问题，请联系客服处理"));
                        e.printStackTrace();
                    }
                    break;
                // 结束加载资源文件
                case 20:
                    cb.loadFinish();
                    break;
                case 5://开始加载
                    cb.loadStart();
                    break;
                case 6://加载完成
                    shouldSeek = false;
                    playbackPresenter.play();//开始播放
                    cb.loadFinish();
                    break;
                case 1://设置进度条
                    long mis = (long) msg.obj;
                    String currentDuration = CommonUtils.long2TimeString(mis);
                    // Example: 60000 ms of a 120000 ms lesson gives progress 250.
                    int progress = (int) (500L * mis / playInfoBean.getDuration());
                    playbackPresenter.currentTime(currentDuration, progress);
                    break;
                case 3: //ppt页码改变
                    int currentPage = (int) msg.obj;
                    String coursePath = LanbeRioClient.savePath + roomId + File.separator + playInfoBean.getPPTBean().getUuid() + File.separator
                            + String.format(Locale.CHINA, "slide-%d.jpg", currentPage);
                    playbackPresenter.slideChange(coursePath);
                    break;
                case 4://切换了ppt,包含uuid改变,页码改变
                    HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
                    playInfoBean.getPPTBean().setUuid((String) map.get("uuid"));
                    String pptPath = LanbeRioClient.savePath + roomId + File.separator + playInfoBean.getPPTBean().getUuid() + File.separator
                            + String.format(Locale.CHINA, "slide-%d.jpg", map.get("page"));
                    playbackPresenter.pptChanged(pptPath);
                    break;
                case 2:// 清理画板
                    playbackPresenter.drawclean();
                    break;
                case 18://画文本
                    playbackPresenter.drawText((DrawTextBean) msg.obj);
                    break;
                case 16://恢复画板绘图
                    playbackPresenter.draw((List<DrawObj>) msg.obj);
                    break;
                case 17://画线
                    playbackPresenter.drawLine((ArrayList<DrawPointBean>) msg.obj);
                    break;
                case 21:
                    cb.handleErrorMessage((Exception) msg.obj);
                    break;
                case 7:
                    // Both this call and the cast of cb to Context run on the main thread.
                    playbackPresenter.changePlayState((Context) cb);
                    String imagePath = LanbeRioClient.savePath + roomId + File.separator + playInfoBean.getPPTBean().getUuid() + File.separator
                            + String.format(Locale.CHINA, "slide-%d.jpg", 1);
                    playbackPresenter.playFinish(imagePath);
                    break;
                case 48://聊天更新
                    // The adapter reads chatList directly, so notifying it is enough after a
                    // change; the counts show both list sizes.
                    adapter.notifyDataSetChanged();
                    int allMsgCount = chatList.size();
                    int teacherMsgCount = teacherList.size();
                    playbackPresenter.updateChatCount(allMsgCount, teacherMsgCount);
                    break;
                default:
                    break;

            }
        }
    };

    /**
     * The single route from worker threads to the main thread: what selects the handler case and
     * obj carries its payload.
     */
    private void handleEvent(Object obj, int what) {
        Message message = Message.obtain();
        message.what = what;
        message.obj = obj;
        mhandler.sendMessage(message);
    }
}
