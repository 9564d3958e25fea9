package com.lanberio.web;

import android.media.AudioTrack;
import android.os.Looper;

import com.lanberio.PlayerHost;
import com.lanberio.live.ShadowDBYSDK;
import com.lanberio.widget.JYVideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class WebContainerTest {
    static final String SLIDES = "file://" + new File("stubs/slides").getAbsolutePath();

    private PlayerHost host;
    private WebContainer player;
    private RecordingWebView page;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(PlayerHost.class).setup().get();
        player = new WebContainer(host);
        host.setContentView(player);
        page = RecordingWebView.of((DbX5Webview) player.getChildAt(0));
    }

    @After
    public void tearDown() {
        player.onDestroy();
    }

    /** Waits for the page to be told a call that starts with prefix; the players retry on the main looper's clock. */
    static void waitFor(RecordingWebView page, String prefix) {
        for (int i = 0; i < 300 && page.last(prefix) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            PlayerHost.idleFor(10);
        }
        assertNotNull("the page was not told " + prefix + ": " + page.calls, page.last(prefix));
    }

    @Test
    public void joinsOpensTheSlideSyncsTheCoursewareAndChats() {
        Set<AudioTrack> sound = PlayerHost.listenToSound();
        JYVideoView teacher = new JYVideoView(host, null);
        player.setVideoView(teacher, new JYVideoView(host, null));
        player.setAuth("partner-1", "key-1");
        player.setPlayInfo("u-1", "room-1", "小明", 2, true, host);
        player.start();
        player.starturl();
        assertEquals("https://api.example/test/dcw/iframe?roomId=room-1", page.getLastLoadedUrl());
        host.waitForEvent("connected");
        assertTrue(host.events.containsAll(Arrays.asList("loading", "statusCode 200001", "online 2", "teacherOnline")));
        PlayerHost.waitForVideo(teacher);
        PlayerHost.waitForSound(sound);

        PlayerHost.idleFor(300);
        assertNull("the slide waits for the page", page.last("javascript:window.jsInterface.openDynamicSlide"));
        JsCallJava bridge = (JsCallJava) page.getJavascriptInterface("dcwNativeInterface");
        bridge.setDCWContainerReady("");
        waitFor(page, "javascript:window.jsInterface.openDynamicSlide('" + SLIDES + "/slide-1.jpg','" + SLIDES + "',2,true)");
        assertTrue(page.calls.contains("javascript:window.setWebviewReady('android')"));

        bridge.statusSet("\"page=2\"");
        waitFor(page, "javascript:jsInterface.statusSet('page=2')");
        bridge.retrieveStatus("[\"page\"]");
        waitFor(page, "javascript:jsInterface.retrieveStatus('page=2')");
        bridge.broadcastEvent("{\"it's\":1}");
        waitFor(page, "javascript:jsInterface.broadcastEvent('{\"it\\'s\":1}')");

        player.sendMessage("你好");
        ShadowDBYSDK.teacherSays("同学好");
        host.waitForEvent("chat 老师: 同学好");
        assertEquals(Arrays.asList("chat 小明: 你好", "chat 老师: 同学好"), host.chats());
        player.onDestroy();
        PlayerHost.assertSoundStopped(sound);
    }

    @Test
    public void countsVotesBroadcastBeforeTheQuestion() {
        player.setPlayInfo("u-1", "room-1", "小明", 2, true, host);
        HashMap<String, String> votes = new HashMap<String, String>();
        votes.put("t", "revealedVoter");
        votes.put("json", "{\"1\":2}");
        player.clientBroadcast(votes);
        PlayerHost.idle();
        assertEquals(Arrays.asList("voteInfo {\"A\":0,\"B\":2,\"C\":0,\"D\":0,\"E\":0}"), host.events);
    }

    @Test
    public void bridgeTrimsWhatThePageSends() {
        final List<String> sent = new ArrayList<String>();
        JsCallJava bridge = new JsCallJava(new SendServerInterface() {
            @Override public void jsloadSuccess() { sent.add("ready"); }
            @Override public void statusSet(String status) { sent.add("status " + status); }
            @Override public void broadcastEvent(String event) { sent.add("event " + event); }
            @Override public void retrieveStatus(String status) { sent.add("retrieve " + status); }
        });
        bridge.setDCWContainerReady("{}");
        bridge.statusSet("\"{\\\"p\\\":2}\"");
        bridge.retrieveStatus("[\"p\"]");
        bridge.broadcastEvent("\"e\"");
        assertEquals(Arrays.asList("ready", "status {\\\"p\\\":2}", "retrieve p", "event \"e\""), sent);
    }
}
