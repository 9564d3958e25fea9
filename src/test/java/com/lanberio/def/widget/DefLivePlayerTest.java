/*
 * Runs DefLivePlayer inside a PlayerHost while ShadowDBYSDK's teacherSays, teacherDraws,
 * serverStatus and kickOff feed it events. The tests cover joining by URL and by room id, chat
 * both ways, strokes on the board, pause and recovery, status codes, kick-off, and camera and
 * microphone in one-to-one mode. setUp makes the player the host's content and keeps its board and
 * chat list, and tearDown releases it and resets Glide so no load crosses into the next test. Each
 * step waits through PlayerHost's polling because the player works off the main thread.
 */
package com.lanberio.def.widget;

import android.hardware.Camera;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanberio.PlayerHost;
import com.lanberio.live.ShadowDBYSDK;
import com.lanberio.widget.DuobeiNativeView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static com.duobei.dbysdk.R.id;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DefLivePlayerTest {
    private PlayerHost host;
    private DefLivePlayer player;
    private DuobeiNativeView board;
    private ListView chat;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(PlayerHost.class).setup().get();
        player = new DefLivePlayer(host, null);
        host.setContentView(player);
        board = (DuobeiNativeView) player.findViewById(id.drawView);
        chat = (ListView) player.findViewById(id.chatList);
    }

    @After
    public void tearDown() {
        player.release();
        PlayerHost.resetGlide();
    }

    private void joinByUrl(String url) {
        // The final true is the mode the chat tests use; the one-to-one test passes false together
        // with a SurfaceView.
        player.setPlayInfo("小明", url, true);
        player.setLiveMessageCallback(host);
        player.start();
    }

    private void waitForChat(final int rows) {
        PlayerHost.waitFor(rows + " chat rows", new PlayerHost.Condition() {
            @Override
            public boolean met() {
                // Counts adapter rows, not just the visible ones.
                return PlayerHost.rows(chat).size() == rows;
            }
        });
    }

    @Test
    public void joinsByUrlChatsDrawsPausesAndRecovers() {
        joinByUrl("http://127.0.0.1:8360/play/1/live-1");
        host.waitForEvent("connected");
        PlayerHost.waitForSlide(board);

        player.findViewById(id.chatSwitch).performClick();
        ((EditText) player.findViewById(id.inputMsg)).setText("你好");
        player.findViewById(id.sendMsg).performClick();
        ShadowDBYSDK.teacherSays("同学好");
        waitForChat(2);
        // Only the prefix and suffix are checked, since the row may add more after the sender's
        // name.
        assertTrue(PlayerHost.rows(chat).get(0).startsWith("小明 "));
        assertTrue(PlayerHost.rows(chat).get(0).endsWith("|你好"));
        assertEquals("全部聊天记录(2)", ((TextView) player.findViewById(id.allMsg)).getText().toString());

        // These six numbers must yield exactly one stroke on the board.
        ShadowDBYSDK.teacherDraws(10, 10, 300, 200, 600, 50);
        PlayerHost.waitForInk(board, 1);

        // Pausing must empty both chat and board, and recovery must restore two rows and one
        // stroke.
        player.pause();
        waitForChat(0);
        PlayerHost.waitForInk(board, 0);
        player.recovery();
        waitForChat(2);
        PlayerHost.waitForInk(board, 1);

        player.release();
        ShadowDBYSDK.teacherSays("还在吗");
        // 100 ms of idling give a late message time to show; the count must stay at 2.
        PlayerHost.idleFor(100);
        assertEquals(2, PlayerHost.rows(chat).size());
    }

    @Test
    public void joinsByRoomId() {
        player.setAuth("partner-1", "key-1");
        player.setPlayInfo("u-1", "room-1", "小明", 2, true, host);
        player.start();
        host.waitForEvent("connected");
        PlayerHost.waitForSlide(board);
        assertEquals("老师在线", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void actsOnStatusCodes() {
        // A URL that is not a room fails first, and the same player then joins a real one.
        joinByUrl("no room");
        host.waitForEvent("connectFail unknown reason");
        joinByUrl("http://127.0.0.1:8360/play/1/live-1");
        host.waitForEvent("connected");
        // serverStatus(-1) must surface as the connectFail event awaited next.
        ShadowDBYSDK.serverStatus(-1);
        host.waitForEvent("connectFail 连接超时");

        ShadowDBYSDK.teacherSays("下课前清屏");
        ShadowDBYSDK.teacherDraws(10, 10, 300, 200);
        waitForChat(1);
        PlayerHost.waitForInk(board, 1);
        // serverStatus(12) must clear both the chat list and the board.
        ShadowDBYSDK.serverStatus(12);
        waitForChat(0);
        PlayerHost.waitForInk(board, 0);

        ShadowDBYSDK.kickOff();
        host.waitForEvent("kickoff");
    }

    /** The user's camera or microphone in the player's publisher, or null. */
    private <T> T device(String publisher, String device) {
        // The publishers are private fields read by reflection; a null publisher yields null
        // instead of throwing.
        Object p = ReflectionHelpers.getField(player, publisher);
        return p == null ? null : ReflectionHelpers.<T>getField(p, device);
    }

    @Test
    public void oneToOnePublishesCameraAndMicUntilReleased() {
        // Camera id 1 is registered so the player has a camera to open.
        ShadowCamera.addCameraInfo(1, new Camera.CameraInfo());
        player.setSurfaceView(new SurfaceView(host));
        player.setPlayInfo("小明", "http://127.0.0.1:8360/play/1/live-1", false);
        player.setLiveMessageCallback(host);
        player.start();
        PlayerHost.waitFor("the camera and the microphone", new PlayerHost.Condition() {
            @Override
            public boolean met() {
                Camera camera = device("videoPublisher", "mCamera");
                return camera != null && shadowOf(camera).isPreviewing() && device("audioPublisher", "mic") != null;
            }
        });
        Camera camera = device("videoPublisher", "mCamera");
        player.release();
        // Release must free the camera and drop the microphone.
        assertTrue(shadowOf(camera).isReleased());
        assertNull(device("audioPublisher", "mic"));
    }
}
