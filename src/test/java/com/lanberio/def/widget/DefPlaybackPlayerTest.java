/*
 * Runs a DefPlaybackPlayer inside a PlayerHost activity under Robolectric against a playback at a
 * local address, and checks its seek bar, time labels, speed button, pause control, status-code
 * handling and sound. setUp makes the player the host's content view. Each test goes through
 * start(), which waits for loadFinish and the 01:00 total time before touching any control.
 * tearDown releases the player and resets Glide so nothing carries into the next test.
 */
package com.lanberio.def.widget;

import android.media.AudioTrack;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanberio.PlayerHost;
import com.lanberio.live.ShadowDBYSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Set;

import static com.duobei.dbysdk.R.id;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DefPlaybackPlayerTest {
    private PlayerHost host;
    private DefPlaybackPlayer player;
    private SeekBar seekBar;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(PlayerHost.class).setup().get();
        player = new DefPlaybackPlayer(host, null);
        host.setContentView(player);
        // PlayerHost.tap and clockRate drive and read this portrait seek bar.
        seekBar = (SeekBar) player.findViewById(id.portrait_seekBar);
    }

    @After
    public void tearDown() {
        player.release();
        PlayerHost.resetGlide();
    }

    private String text(int viewId) {
        return ((TextView) player.findViewById(viewId)).getText().toString();
    }

    /**
     * Polls through PlayerHost.waitFor until the view shows exactly this text; the first argument
     * names the wait.
     */
    private void waitForText(final int viewId, final String text) {
        PlayerHost.waitFor(text, new PlayerHost.Condition() {
            @Override
            public boolean met() {
                return text.equals(text(viewId));
            }
        });
    }

    /**
     * The playback lasts one minute, so once the total reads 01:00 a tap fraction maps onto 60000
     * ms: 0.5 gives 00:30.
     */
    private void start() {
        player.initPlayInfo("http://127.0.0.1:8360/play/1/replay-1", null, 0, 10000, host);
        player.startPlayback();
        host.waitForEvent("loadFinish");
        waitForText(id.portrait_total_time, "01:00");
    }

    @Test
    public void playsSeeksChangesSpeedPausesAndEnds() {
        start();
        PlayerHost.tap(seekBar, 0.5);
        waitForText(id.portrait_current_time, "00:30");

        // One click moves the speed to 1.5x; clockRate measures the bar's speed against the 60000
        // ms length, and the check allows 1.3 to 1.7.
        player.findViewById(id.portrait_playback_speed).performClick();
        assertEquals("1.5倍速", text(id.portrait_playback_speed));
        double rate = PlayerHost.clockRate(seekBar, 60000);
        assertTrue("rate " + rate, rate > 1.3 && rate < 1.7);

        player.findViewById(id.portrait_control).performClick();
        PlayerHost.assertPaused(seekBar);
        player.findViewById(id.portrait_control).performClick();
        // The second click resumes; the rate measured here is not checked.
        PlayerHost.clockRate(seekBar, 60000);

        PlayerHost.tap(seekBar, 1);
        waitForText(id.portrait_current_time, "01:00");
        // After the seek to the end, progress falling back to 0 marks the finished playback.
        PlayerHost.waitFor("the end", new PlayerHost.Condition() {
            @Override
            public boolean met() {
                return seekBar.getProgress() == 0;
            }
        });
    }

    @Test
    public void actsOnStatusCodes() {
        // This call must do nothing, so the first event awaited comes from the bad URL below.
        player.startPlayback(); // no play info yet: nothing to start
        player.initPlayInfo("no playback", null, 0, 10000, host);
        player.startPlayback();
        host.waitForEvent("loadFail unknown reason");
        start();
        ShadowDBYSDK.serverStatus(-1);
        host.waitForEvent("connectTimeout");

        // any other code: the player starts the playback again
        host.events.clear();
        // The cleared events let the next two waits see only what this code triggers.
        ShadowDBYSDK.serverStatus(100001);
        host.waitForEvent("loadFail 解析错误");
        host.waitForEvent("loadFinish");
        player.findViewById(id.portrait_control).performClick();
        PlayerHost.assertPaused(seekBar);

        ShadowDBYSDK.kickOff();
        host.waitForEvent("kickoff");
    }

    @Test
    public void playsTheTeachersSoundUntilReleased() {
        // Listening starts before playback so the sound it opens is caught.
        Set<AudioTrack> sound = PlayerHost.listenToSound();
        start();
        PlayerHost.waitForSound(sound);
        player.release();
        PlayerHost.assertSoundStopped(sound);
    }
}
