package com.lanberio.widget;

import android.media.AudioTrack;
import android.view.MotionEvent;

import com.lanberio.PlayerHost;
import com.lanberio.bean.DrawObj;
import com.lanberio.live.DBYSDK;
import com.lanberio.live.ShadowDBYSDK;
import com.lanberio.media.publisher.AudioPublisher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Set;

import static com.duobei.dbysdk.R.id;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LivePlayerTest {
    private PlayerHost host;
    private LivePlayer player;
    private DuobeiNativeView board;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(PlayerHost.class).setup().get();
        player = new LivePlayer(host, null);
        host.setContentView(player);
        board = (DuobeiNativeView) player.findViewById(id.drawView);
    }

    @After
    public void tearDown() {
        player.release();
        PlayerHost.resetGlide();
    }

    private void joinByUrl(String url) {
        player.setPlayInfo(url, "小明", true);
        player.setLiveMessageCallback(host);
        player.setReconnectionCallback(host);
        player.start();
    }

    @Test
    public void joinsByUrlChatsPausesAndRecovers() {
        Set<AudioTrack> sound = PlayerHost.listenToSound();
        JYVideoView teacher = new JYVideoView(host, null);
        player.setVideoView(teacher, new JYVideoView(host, null));
        joinByUrl("http://127.0.0.1:8360/play/1/live-1");
        host.waitForEvent("connected");
        host.waitForEvent("ppt 1/1");
        assertTrue(host.events.containsAll(Arrays.asList("loading", "statusCode 200001", "online 2", "teacherOnline")));
        PlayerHost.waitForSlide(board);
        PlayerHost.waitForVideo(teacher);
        PlayerHost.waitForSound(sound);

        player.sendMessage("你好");
        ShadowDBYSDK.teacherSays("同学好");
        host.waitForEvent("chat 老师: 同学好");
        assertEquals(Arrays.asList("chat 小明: 你好", "chat 老师: 同学好"), host.chats());

        player.pause();
        ShadowDBYSDK.teacherSays("请看第一页");
        PlayerHost.idle();
        assertFalse(host.events.contains("chat 老师: 请看第一页"));
        player.recovery();
        host.waitForEvent("chat 老师: 请看第一页");

        player.release();
        PlayerHost.assertSoundStopped(sound);
        ShadowDBYSDK.teacherSays("还在吗");
        PlayerHost.idle();
        assertFalse(host.events.contains("chat 老师: 还在吗"));
    }

    @Test
    public void joinsByRoomIdAndDrawsInk() {
        player.setAuth("partner-1", "key-1");
        player.setPlayInfo("u-1", "room-1", "小明", 2, false, host);
        player.start();
        host.waitForEvent("connected");
        PlayerHost.waitForSlide(board);
        player.canClientDraw(true);
        // a stroke begun before the posted bitmap setup has run
        board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_MOVE, 20, 20, 0));
        PlayerHost.idle();

        board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 32, 24, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 96, 72, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 96, 72, 0));
        PlayerHost.waitForInk(board, 1);
        DrawObj stroke = PlayerHost.ink(board).get(0);
        assertEquals(0xFF0F8CE8, stroke.getColor());
        assertEquals(3, ((ArrayList<?>) stroke.getObj()).size());
    }

    @Test
    public void actsOnStatusCodes() {
        joinByUrl("no room");
        host.waitForEvent("connectFail unknown reason");
        joinByUrl("http://127.0.0.1:8360/play/1/live-1");
        host.waitForEvent("connected");
        PlayerHost.waitForSlide(board);

        ShadowDBYSDK.serverStatus(102);
        ShadowDBYSDK.serverStatus(100);
        host.waitForEvent("reconnectedSuccess");
        assertTrue(host.events.contains("reconnecting"));
        ShadowDBYSDK.serverStatus(-1);
        host.waitForEvent("connectTimeout");

        ShadowDBYSDK.teacherDraws(10, 10, 200, 100);
        PlayerHost.waitForInk(board, 1);
        ShadowDBYSDK.serverStatus(12);
        host.waitForEvent("clearChat");
        assertTrue(PlayerHost.ink(board).isEmpty());

        // a vote's counts that come before its start, as when joining mid-vote
        HashMap<String, String> votes = new HashMap<String, String>();
        votes.put("t", "revealedVoter");
        votes.put("json", "{\"0\":2}");
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(player, "sdk"), "clientBroadcast", ClassParameter.from(HashMap.class, votes));
        host.waitForEvent("voteInfo {\"A\":2,\"B\":0,\"C\":0,\"D\":0,\"E\":0}");

        ShadowDBYSDK.kickOff();
        host.waitForEvent("kickoff");
    }

    @Test
    public void joinsWithoutCallbacks() {
        DBYSDK sdk = ReflectionHelpers.getField(player, "sdk");
        sdk.setWebCallback(null);
        player.setPlayInfo("http://127.0.0.1:8360/play/1/live-1", "小明", true);
        player.start();
        PlayerHost.waitForSlide(board);
        // the room's courseware messages, with no web page to take them
        assertEquals(0, sdk.sendStatusSet("{}"));
        assertEquals(0, sdk.sendRetrieveStatus(""));
        assertEquals(0, sdk.sendBroadcastEvent("{}"));
    }

    @Test
    public void publishesEveryRecordedByte() throws Exception {
        final int[] bytes = new int[2]; // read from the microphone, published
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                bytes[0] += size;
                return size;
            }
        });
        AudioPublisher publisher = new AudioPublisher();
        publisher.setAudioCallback(new AudioPublisher.AudioCallback() {
            @Override
            public void onGetPcmFrame(byte[] data, int length) {
                bytes[1] += length;
            }
        });
        publisher.startPublishAudio();
        Thread.sleep(200);
        publisher.stopPublishAudio();
        assertTrue(bytes[0] > 0);
        assertEquals(bytes[0], bytes[1]);
    }
}
