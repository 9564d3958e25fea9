/*
 * Plays back a recorded class inside a view: a background thread fetches the play info, the audio
 * URL goes through mhandler to MediaPlayer, and once it is prepared an EventThread wakes about
 * once a second to read the player position and dispatch recorded JSON events (chat, slides,
 * drawings) whose time was passed since the last tick. Every UI or callback effect is posted to
 * mhandler through handleEvent with a message code. Seeking pauses the ticks with shouldSeek,
 * moves the player, and then doSeekProcess rebuilds the board on its own thread. setCallback and
 * init(key) must run before play(). baseTime, interval, eventList and the flags are shared between
 * these threads.
 */
package com.lanberio.widget;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.duobei.dbysdk.R;
import com.lanberio.bean.ChatBean;
import com.lanberio.bean.DrawObj;
import com.lanberio.bean.DrawPointBean;
import com.lanberio.bean.DrawTextBean;
import com.lanberio.bean.PlayInfoBean;
import com.lanberio.callback.OfflinePlaybackMessageCallback;
import com.lanberio.presenter.OfflinePlaybackPresenter;
import com.lanberio.third.mediaplayer.MediaPlayer;
import com.lanberio.util.CommonUtils;
import com.lanberio.util.LanbeRioClient;
import com.lanberio.util.ImageLoader;
import com.lanberio.util.JsonUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfflinePlaybackPlayer extends RelativeLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private static final String TAG = OfflinePlaybackPlayer.class.getSimpleName();
    /**
     * Recorded events, each with "type", "arguments" and "recordTime". It stays empty until play()
     * loads the play info, so the scans before then do nothing.
     */
    private List<JSONObject> eventList = new ArrayList<>();
    private Context mContext;
    private String roomId;
    private RelativeLayout playerLayout = null;
    private MediaPlayer mediaPlayer;
    private PlayInfoBean playInfoBean;
    private OfflinePlaybackMessageCallback cb;
    /**
     * Set only after the player is prepared. It keeps EventThread looping and makes play() resume
     * the player instead of loading it again.
     */
    private volatile boolean isPlayerStart = false;
    /**
     * Set by pause() and cleared by play(). While it is true, ticks do no work.
     */
    private boolean shouldWait = false;
    /**
     * Playback position in ms, measured from the audio start time. EventThread and seekTo write
     * it, and doSeekProcess reads it as the seek target.
     */
    private long baseTime = 0;
    /**
     * True from the start of a seek-bar drag until message 6. While it is set, ticks are skipped
     * so events are not fired twice during a seek.
     */
    private boolean shouldSeek = false;
    /**
     * Set by the completion listener and checked by EventThread on its next tick.
     */
    private boolean playComplete = false;
    /**
     * Time spent on the last tick's work, taken off the next sleep so ticks stay about
     * eventParseTime apart. A seek resets it to 0.
     */
    private long interval = 0;
    private long eventParseTime = 1000;
    /**
     * The thread that is running now. An older thread sees it is no longer this value and exits.
     */
    private volatile EventThread eventThread;
    private float speed = 1;
    /**
     * Last seek-bar value, on the 0–500 scale used throughout.
     */
    private int currentprogress = 0;
    private String des_key;
    private OfflinePlaybackPresenter playbackPresenter;

    /**
     * Order matters here. initUI needs playInfoBean, and the player is moved to the audio start
     * time. EventThread starts only after isPlayerStart is true, because its loop exits at once
     * while the flag is false.
     */
    private MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            initUI();
            mediaPlayer.start();
            isPlayerStart = true;
            mediaPlayer.seekTo((int) playInfoBean.getAudioStartTime());
            eventThread = new EventThread();
            new Thread(eventThread).start();
            cb.loadFinish();
        }
    };
    /**
     * The board is rebuilt on a new thread, because doSeekProcess walks the whole event list.
     */
    private MediaPlayer.OnSeekCompleteListener onSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(MediaPlayer mp) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    doSeekProcess();
                }
            }).start();
        }
    };

    /**
     * Only sets a flag. The running EventThread ends the course on its next tick.
     */
    private MediaPlayer.OnCompletionListener onCompletetionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            playComplete = true;
        }
    };
    /**
     * Created with no Looper argument, so it runs on the thread that built the view. Every message
     * code posted by handleEvent is turned into presenter or callback work here.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // A batch of strokes and texts from seekDraw, drawn in one pass.
                case 16:
                    playbackPresenter.draw((List<DrawObj>) msg.obj);
                    break;
                // Time update from a tick. Progress is on a 0–500 scale: 30000 ms into a 120000 ms
                // course gives 500*30000/120000 = 125.
                case 1:
                    long playTime = (Long) msg.obj;
                    String timeStr = CommonUtils.long2TimeString(playTime);
                    int progress = (int) ((500 * playTime) / playInfoBean.getDuration());
                    playbackPresenter.currentTime(timeStr, progress);
                    cb.currentTime(timeStr, progress);
                    break;
                case 17:
                    playbackPresenter.drawLine((ArrayList<DrawPointBean>) msg.obj);
                    break;
                case 18:
                    playbackPresenter.drawText((DrawTextBean) msg.obj);
                    break;
                case 2:
                    playbackPresenter.drawclean();
                    break;
                // Slide images are read from savePath/roomId/uuid/slide-N.jpg, so page 3 loads
                // slide-3.jpg of the current presentation.
                case 3:
                    int currentPage = (Integer) msg.obj;
                    String slidePath = LanbeRioClient.savePath + roomId
                            + File.separator + playInfoBean.getPPTBean().getUuid() + File.separator
                            + String.format(Locale.CHINA, "slide-%d.jpg", currentPage);
                    playbackPresenter.slideChange(currentPage, slidePath);
                    break;
                // The uuid is stored before the path is built, so the path and later slide changes
                // point at the new presentation.
                case 4:
                    HashMap<String, Object> map = (HashMap) msg.obj;
                    playInfoBean.getPPTBean().setUuid((String) map.get("uuid"));
                    String pptPath = LanbeRioClient.savePath + roomId + File.separator
                            + playInfoBean.getPPTBean().getUuid() + File.separator
                            + String.format(Locale.CHINA, "slide-%d.jpg", map.get("page"));
                    playbackPresenter.pptChanged((Integer) map.get("page"), pptPath);
                    break;
                // Sent by courseFinish. The board goes back to slide 1 of the current
                // presentation.
                case 7:
                    cb.playFinish();
                    String imagePath = LanbeRioClient.savePath + roomId + File.separator + playInfoBean.getPPTBean().getUuid() + File.separator + String.format(Locale.CHINA, "slide-%d.jpg", 1);
                    playbackPresenter.playFinish(imagePath);
                    break;
                case 5:
                    cb.loadStart();
                    break;
                // Ends a seek or restart, so EventThread ticks work again.
                case 6:
                    shouldSeek = false;
                    cb.loadFinish();
                    break;
                // Runs on the handler thread with the URL fetched in play(). The listeners are
                // attached before prepareAsync, so onPrepared starts playback.
                case 19:
                    String url = (String) msg.obj;
                    try {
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
                case 21:
                    cb.handleErrorMessage((Exception) msg.obj);
                    break;
                // Sent after a failed fetch to close the loading state opened by play().
                case 20:
                    cb.loadFinish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Must be called before play(). checkParam throws if the callback is missing.
     */
    public void setCallback(String roomId, OfflinePlaybackMessageCallback callback) {
        this.roomId = roomId;
        this.cb = callback;
    }

    /**
     * The key is passed with roomId to getPlayInfo.
     */
    public void init(String key) {
        des_key = key;
    }

    /**
     * A missing callback stops play() with an exception. An empty roomId or key only reports a
     * status code, and play() goes on.
     */
    private void checkParam() {
        if (cb == null) {
            throw new RuntimeException("OfflinePlaybackMessageCallback 不能为空");
        }
        if (TextUtils.isEmpty(roomId) || TextUtils.isEmpty(des_key)) {
            cb.statusCode(200000);
        }
    }

    /**
     * Does nothing once destroy() has cleared the player or while it is playing. When not started
     * (first call, after courseFinish or after seekTo(0)), it loads the play info again. After a
     * pause it only resumes.
     */
    public void play() {
        checkParam();
        shouldWait = false;
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            if (!isPlayerStart) {
                try {
                    cb.loadStart();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The fetch runs off the view's thread. The result reaches
                                // MediaPlayer through message 19.
                                playInfoBean = LanbeRioClient.getPlayInfo(roomId, des_key);
                                eventList = playInfoBean.getEventList();
                                Message message = Message.obtain();
                                message.what = 19;
                                message.obj = playInfoBean.getAudioUrl();
                                mhandler.sendMessage(message);
                            } catch (Exception e) {
                                // The error goes out first, then message 20 ends the loading
                                // state.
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
     * Only two speeds exist: any value above 1 becomes 1.5, and anything else, such as 0.8,
     * becomes 1.
     */
    public void setPlaybackSpeed(float playbackSpeed) {
        if (playbackSpeed > 1) {
            speed = 1.5f;
        } else {
            speed = 1;
        }
        // The tick period follows the speed. At 1.5 this is 1500 ms.
        eventParseTime = (long) (1000f * speed);
        if (mediaPlayer != null) {
            mediaPlayer.setPlaybackSpeed(speed);
        }

    }

    /**
     * Tick loop. It sleeps, rereads the player position into baseTime, posts the time, and fires
     * the events passed since the last tick. It ends on destroy, on replacement, when the course
     * ends, or on any exception.
     */
    private class EventThread implements Runnable {
        @Override
        public void run() {
            while (isPlayerStart) {
                try {
                    // With eventParseTime 1000 and a last tick that took 40 ms, it sleeps 960 ms.
                    Thread.sleep(eventParseTime - interval);
                    // destroy, or a restart from 0 that began a new thread, ends this one here.
                    if (!isPlayerStart || eventThread != this) {
                        break;
                    }
                    if (!shouldSeek && !shouldWait) {
                        long startTime = System.currentTimeMillis();
                        long lastTime = baseTime;
                        // A player position of 65000 with an audio start of 5000 gives baseTime
                        // 60000.
                        baseTime = mediaPlayer.getCurrentPosition() - playInfoBean.getAudioStartTime();
                        handleEvent(baseTime, 1);
                        doNormalPlayProcess(lastTime);
                        long endTime = System.currentTimeMillis();
                        interval = endTime - startTime;
                    }
                    // Checked even while paused or seeking, so reaching the duration ends the
                    // course either way.
                    if (playComplete || baseTime >= playInfoBean.getDuration()) {
                        courseFinish();
                        break;
                    }
                } catch (Exception e) {
                    // A bad event or a player error is reported as message 21 and stops ticking.
                    handleEvent(e, 21);
                    break;
                }
            }
        }

    }

    /**
     * Puts the view back in its not-started state. reset() returns the player to idle so the next
     * play() can set the data source again.
     */
    private void courseFinish() {
        baseTime = 0;
        isPlayerStart = false;
        mediaPlayer.reset();
        playComplete = false;
        handleEvent(null, 7);
    }

    /**
     * Fills the presenter and callback with duration, page counts and the first slide of the
     * presentation.
     */
    private void initUI() {
        String imagePath = LanbeRioClient.savePath + roomId + File.separator + playInfoBean.getPPTBean().getUuid() + File.separator + String.format(Locale.CHINA, "slide-%d.jpg", 1);
        String duration = CommonUtils.long2TimeString(playInfoBean.getDuration());
        String totalPage = String.valueOf(playInfoBean.getPPTBean().getTotalPage());
        String currentPage = String.valueOf(playInfoBean.getPPTBean().getCurrentPage());
        playbackPresenter.initPlayer(duration, totalPage, currentPage, imagePath);
        cb.initPPT(duration, totalPage, currentPage);
    }

    public OfflinePlaybackPlayer(Context context) {
        this(context, null);
    }

    /**
     * Both constructors, including XML inflation, build the view through init(Context).
     */
    public OfflinePlaybackPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * shouldWait is set first, so ticks stop before the player pauses.
     */
    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            shouldWait = true;
            mediaPlayer.pause();
        }
    }

    public void onConfigChanged() {
        pause();
    }

    /**
     * Clearing isPlayerStart ends EventThread when it wakes, and pending messages are dropped
     * so no UI update arrives after release. Afterwards mediaPlayer is null and play() does
     * nothing.
     */
    public void destroy() {
        if (mediaPlayer != null) {
            isPlayerStart = false;
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (mhandler != null) {
            mhandler.removeCallbacksAndMessages(null);
        }
        ImageLoader.getinstance().destoryImageLoader();
        Runtime.getRuntime().gc();
    }

    /**
     * The presenter check makes repeat calls do nothing. The layout is inflated into this view,
     * and the presenter gets that layout plus this player as its listener.
     */
    private void init(Context context) {
        this.mContext = context;
        if (playbackPresenter == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            playerLayout = (RelativeLayout) inflater.inflate(R.layout.offline_playback_player, this);
            playbackPresenter = new OfflinePlaybackPresenter(mContext, playerLayout, this);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setPlaybackSpeed(speed);
        }
    }

    /**
     * mContext must be an Activity or the cast fails. getOrientation returning true requests
     * landscape.
     */
    private void changeScreen() {
        if (CommonUtils.getOrientation(mContext)) {
            ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Target is in ms from the audio start. 0 is a full restart: reset, then play() loads again,
     * and the old EventThread exits because isPlayerStart is false. Any other target moves the
     * player, and onSeekComplete rebuilds the board. baseTime is set first, so the rebuild and the
     * next tick's lastTime both start from the target.
     */
    private void seekTo(long sec) {//毫秒
        handleEvent(null, 5);
        baseTime = sec;
        if (sec == 0) {
            handleEvent(null, 6);
            String imagePath = LanbeRioClient.savePath + roomId + File.separator + playInfoBean.getPPTBean().getUuid() + File.separator + String.format(Locale.CHINA, "slide-%d.jpg", 1);
            playbackPresenter.setInitImageURI(imagePath);
            baseTime = 0;
            isPlayerStart = false;
            mediaPlayer.reset();
            playComplete = false;
            play();
        } else if (isPlayerStart) {
            System.out.println("seekTo----" + (int) (baseTime + playInfoBean.getAudioStartTime()));
            mediaPlayer.seekTo((int) (baseTime + playInfoBean.getAudioStartTime()));
        }
    }

    /**
     * A null bar is ignored. Otherwise the bar is handed to the presenter.
     */
    public void setSeekBar(SeekBar seekBar) {
        if (seekBar != null) {
            playbackPresenter.setmOutSeekbar(seekBar);
        }

    }

    public void setLanSeekBar(SeekBar seekBar) {
        if (seekBar != null) {
            playbackPresenter.setmOutLanSeekbar(seekBar);
        }
    }

    /**
     * The whole list is scanned every tick, so events need not be in time order.
     */
    private void doNormalPlayProcess(long lastTime) throws JSONException {
        for (int i = 0; i < eventList.size(); i++) {
            JSONObject event = eventList.get(i);
            long recordTime = event.getLong("recordTime") - playInfoBean.getStartTime();
            // Fires events recorded since the previous tick's position (or the seek target). With
            // lastTime 4000 and baseTime 5500, events at offsets 4000 to 5499 are dispatched.
            if (recordTime < baseTime && recordTime >= lastTime) {
                dispatchEvent(event);
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        startTrackingTouch();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        stopTrackingTouch(seekBar);
    }

    /**
     * Converts the bar value to ms and seeks. Before playback has started, it clears the drag
     * state and returns 0.
     */
    public int stopTrackingTouch(SeekBar seekBar) {
        if (isPlayerStart) {
            interval = 0;
            currentprogress = seekBar.getProgress();
            playbackPresenter.setSeekProgress(currentprogress);
            // Progress 250 on a 600000 ms course gives 250*600000/500 = 300000 ms.
            long progressTime = seekBar.getProgress() * playInfoBean.getDuration() / 500;
            // Rounds down to whole seconds: 123456 becomes 123000. A target under 1000 ms becomes
            // 0, which restarts playback.
            long time = progressTime / 1000 * 1000;
            seekTo(time);
            return seekBar.getProgress();
        } else {
            shouldSeek = false;
            currentprogress = 0;
            playbackPresenter.setSeekProgress(currentprogress);
            return 0;
        }
    }

    public void setProgress(int progress) throws Exception {

    }

    public int getCurrentprogress() {
        return currentprogress;
    }

    /**
     * Stops ticks while the user drags. Message 6, or stopTrackingTouch before playback has
     * started, clears it.
     */
    public void startTrackingTouch() {
        shouldSeek = true;
    }

    /**
     * Types not listed are ignored. A missing "type" or "arguments" throws JSONException, which
     * stops EventThread. For slide changes the page is at index 1 of arguments.
     */
    private void dispatchEvent(JSONObject event) throws JSONException {
        String type = event.getString("type");
        JSONArray arguments = event.getJSONArray("arguments");
        switch (type) {
            case "clientPublicChat":
                ChatBean chatBean = JsonUtils.GsonToBean(arguments.getJSONObject(0).toString(), ChatBean.class);
                cb.handleContent(chatBean);
                break;
            case "presentationChanged":
                int page = arguments.getJSONObject(0).getInt("currentSlidePageNumber");
                String uuid = arguments.getJSONObject(0).getString("uuid");
                HashMap<String, Object> map = new HashMap<>();
                map.put("page", page);
                map.put("uuid", uuid);
                handleEvent(map, 4);
                break;
            case "presentationSlideChanged":
                handleEvent(arguments.getInt(1), 3);
                break;
            case "presentationDrawLine":
                List<DrawPointBean> drawPointList = getDrawPointList(arguments);
                handleEvent(drawPointList, 17);
                break;
            case "presentationDrawClean":
                handleEvent(null, 2);
                break;
            case "presentationDrawText":
                DrawTextBean textBean = JsonUtils.getDrawTextBean(arguments);
                handleEvent(textBean, 18);
                break;
        }
    }

    private List<DrawPointBean> getDrawPointList(JSONArray arguments) {
        List<DrawPointBean> drawPointList = new ArrayList<>();
        try {
            // Index 0 holds a flat coordinate array. An odd trailing value is dropped, so 5
            // numbers give 2 points.
            JSONArray pointList = arguments.getJSONArray(0);
            if (pointList != null && pointList.length() > 0) {
                // Points come as a flat x,y sequence: the pair at indices 2j and 2j+1 is point j.
                // An empty or malformed array yields an empty or partial list, because
                // JSONException is only printed.
                for (int j = 0; j < pointList.length() / 2; j++) {
                    float pointX = (float) pointList.getDouble((j * 2));
                    float pointY = (float) pointList.getDouble((j * 2) + 1);
                    drawPointList.add(new DrawPointBean(pointX, pointY));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return drawPointList;
    }

    /**
     * Finds the first event recorded at or after baseTime and rebuilds the board from the events
     * before it: the last presentation, the last slide change after it, drawings, and chat;
     * EventThread dispatches the rest from baseTime. If no event is that late, it is rebuilt from
     * all of them. Message 6 is sent in finally, so shouldSeek is cleared and loadFinish fires
     * even after a JSON error.
     */
    private void doSeekProcess() {
        try {
            boolean doSeekFinish = false;
            List<Integer> chatIndexList = new ArrayList<>();
            List<Integer> drawList = new ArrayList<>();
            // i == size stands for the end: with no event from baseTime on, all of them lie before it.
            for (int i = 0; i <= eventList.size() && !eventList.isEmpty(); i++) {
                if (i == eventList.size() || baseTime <= eventList.get(i).getLong("recordTime") - playInfoBean.getStartTime()) {
                    // Last presentation change before the target, searched over indices 0 to i-1.
                    int pptChangedPosition = getPosition(0, i, "presentationChanged");//pptList最后一个
                    if (pptChangedPosition == -1) {
                        pptChangedPosition = 0;
                    } else {
                        JSONObject pptChangedJson = eventList.get(pptChangedPosition).getJSONArray("arguments").getJSONObject(0);
                        // Missing fields fall back to uuid "0" and 0 slides.
                        playInfoBean.getPPTBean().setUuid(pptChangedJson.optString("uuid", "0"));
                        playInfoBean.getPPTBean().setTotalPage(pptChangedJson.optInt("slideCount", 0));
                    }
                    // Only slide changes after that presentation change count. With none, the
                    // presentation change itself is shown. With neither, event 0 is passed to
                    // seekPPT.
                    int pptSlideChangePosition = getPosition(pptChangedPosition, i, "presentationSlideChanged");//当前ppt的最后一个
                    if (pptSlideChangePosition == -1) {
                        pptSlideChangePosition = pptChangedPosition;
                    }
                    int pptCleanPosition = getPosition(pptChangedPosition, i, "presentationDrawClean");//当前ppt的最后一个清屏事件
                    if (pptCleanPosition == -1) {
                        pptCleanPosition = 0;
                    }
                    for (int position = 0; position < i; position++) {
                        JSONObject event = eventList.get(position);
                        String type = event.getString("type");
                        // Draws are kept only if they come strictly after both the last clean and
                        // the slide shown. With a clean at 10 and a slide at 12, draws from index
                        // 13 on are redrawn.
                        if (position - pptCleanPosition > 0 && position - pptSlideChangePosition > 0) {
                            if ("presentationDrawLine".equals(type)) {
                                drawList.add(position);
                            } else if ("presentationDrawText".equals(type)) {
                                drawList.add(position);
                            }
                        }
                        // Chat is collected from the start, as it was shown before the seek.
                        if ("clientPublicChat".equals(type)) {
                            chatIndexList.add(position);
                        }
                    }
                    //seek到的位置的ppt
                    seekPPT(pptSlideChangePosition);
                    // All kept draws go out as one message 16, and the chat as one list.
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
            handleEvent(null, 6);
        }
    }

    /**
     * Only slide-change and presentation-change events produce a message. Other types leave the
     * board as it is.
     */
    private void seekPPT(int pptPostion) throws JSONException {
        JSONObject pptObj = eventList.get(pptPostion);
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

    /**
     * Every stroke and text is redrawn in red. An empty list sends no message.
     */
    private void seekDraw(List<Integer> drawList) throws JSONException {
        if (drawList.size() > 0) {
            List<DrawObj> list = new ArrayList<>();
            for (int n = 0; n < drawList.size(); n++) {
                JSONObject event = eventList.get(drawList.get(n));
                String eventType = event.getString("type");
                JSONArray arguments = event.getJSONArray("arguments");
                if ("presentationDrawLine".equals(eventType)) {
                    List<DrawPointBean> drawPointList = getDrawPointList(arguments);
                    list.add(new DrawObj(Color.RED, drawPointList));
                } else if ("presentationDrawText".equals(eventType)) {
                    list.add(new DrawObj(Color.RED, JsonUtils.getDrawTextBean(arguments)));
                }
            }
            handleEvent(list, 16);
        }
    }

    /**
     * Restores at most the last 30 chats. With 45 collected, indices 15 to 44 are sent.
     */
    private void seekChat(List<Integer> chatIndexList) throws JSONException {
        if (chatIndexList.size() > 0) {
            List<ChatBean> chatBeanList = new ArrayList<>();
            int startIndex;
            if (chatIndexList.size() > 30) {
                startIndex = chatIndexList.size() - 30;
            } else {
                startIndex = 0;
            }
            int endIndex = chatIndexList.size();
            for (int m = startIndex; m < endIndex; m++) {
                String chatStr = eventList.get(chatIndexList.get(m)).getJSONArray("arguments").getJSONObject(0).toString();
                ChatBean bean = JsonUtils.GsonToBean(chatStr, ChatBean.class);
                chatBeanList.add(bean);
            }
            cb.handleContentList(chatBeanList);
        }
    }

    /**
     * Searches backward from to-1 down to from and returns the last index of that type, so from
     * equal to to gives -1. A JSON error is also reported as message 21.
     */
    private int getPosition(int from, int to, String eventType) {
        try {
            for (int i = to - 1; i >= from; i--) {
                String type = eventList.get(i).getString("type");
                if (eventType.equals(type)) {
                    return i;
                }
            }
        } catch (JSONException e) {
            handleEvent(e, 21);
            Log.e(TAG, "get ppt position error");
            return -1;
        }
        return -1;
    }

    /**
     * Can be called from any thread. Every effect then runs in order on mhandler's thread.
     */
    private void handleEvent(Object obj, int what) {
        Message message = Message.obtain();
        message.what = what;
        message.obj = obj;
        mhandler.sendMessage(message);
    }

    /**
     * Always 1 or 1.5, as set by setPlaybackSpeed.
     */
    public float getSpeed() {
        return speed;
    }
}
