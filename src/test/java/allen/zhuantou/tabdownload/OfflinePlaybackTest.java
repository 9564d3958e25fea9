/*
 * Tests offline playback of an unpacked package on two player screens, Playback1vNActivity and the
 * plain DefHost with its own controls, and also covers missing and corrupted packages.
 * unpackedPackage copies the stub room1001 under LanbeRioClient.savePath and registers its audio
 * as 20 s long. play then advances the main looper in step with the wall clock, at a chosen rate,
 * until a condition holds. The conditions read what the screen shows: the board bitmap's width
 * tells the slide, the board's stroke list gives point counts, and the chat rows give the
 * messages. DownloadTest reuses the static helpers against its own downloads.
 */
package allen.zhuantou.tabdownload;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanberio.PlayerHost;
import com.lanberio.bean.DrawObj;
import com.lanberio.def.callback.DefOfflinePBCallback;
import com.lanberio.def.widget.DefOfflinePlaybackPlayer;
import com.lanberio.util.LanbeRioClient;
import com.lanberio.widget.OfflinePlaybackPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import static com.duobei.dbysdk.R.id;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OfflinePlaybackTest {
    // slide widths of the package stubs/offline/room1001: presentation A pages 1-3, B pages 1-2
    static final int A1 = 64, A2 = 80, A3 = 96, B1 = 112, B2 = 128;
    /**
     * The activity under test. tearDown takes it through pause, stop and destroy; it stays null
     * when a test builds none.
     */
    private ActivityController<?> mController;

    /** The host's part: the package as a download leaves it, and its audio known to the media player. */
    static void unpackedPackage(String roomId) throws IOException {
        // Every room gets the content of the room1001 stub, copied into its own folder named by
        // roomId.
        final Path from = new File("stubs/offline/room1001").toPath();
        final Path to = new File(LanbeRioClient.savePath + roomId).toPath();
        try (Stream<Path> files = Files.walk(from)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                Path target = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(target);
                } else {
                    // REPLACE_EXISTING lets a later call overwrite files a previous test left,
                    // including a playinfo.json another test rewrote.
                    Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        registerAudio(roomId);
    }

    static void registerAudio(String roomId) {
        // MediaInfo gives the audio a 20000 ms duration and no preparation delay. The seek
        // fractions in the tests are taken of this length, so 0.65 lands at 13 s.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(LanbeRioClient.savePath + roomId + "/audio.mp3"),
                new ShadowMediaPlayer.MediaInfo(20000, 0));
    }

    /** Runs the main looper until the condition holds, its clock (the media's) at rate times the wall clock. */
    static void play(String what, double rate, PlayerHost.Condition condition) {
        // Each pass sleeps about 10 ms, then idles the main looper by the elapsed wall time times
        // rate. For example, 12 ms elapsed at rate 1.5 advances the looper 18 ms, and the long
        // cast drops any fraction.
        long last = System.currentTimeMillis();
        for (long end = last + 20000; System.currentTimeMillis() < end; ) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) ((now - last) * rate)));
            last = now;
            // The condition is checked after every advance. If it has not held after 20 s of wall
            // time, the test fails and names what it was waiting for.
            if (condition.met()) {
                return;
            }
        }
        fail("timed out waiting for " + what);
    }

    static PlayerHost.Condition after(long ms) {
        // The deadline is fixed when after is called, not when play starts polling.
        final long end = System.currentTimeMillis() + ms;
        return new PlayerHost.Condition() {
            @Override
            public boolean met() {
                return System.currentTimeMillis() > end;
            }
        };
    }

    /**
     * The slides' bitmaps differ in width (A1 to B2 grow from 64 to 128), so the width alone tells
     * which slide is on the board.
     */
    static PlayerHost.Condition slide(final ImageView board, final int width) {
        return new PlayerHost.Condition() {
            @Override
            public boolean met() {
                // Stays false while the board holds no bitmap drawable, such as before the first
                // slide.
                return board.getDrawable() instanceof BitmapDrawable
                        && ((BitmapDrawable) board.getDrawable()).getBitmap().getWidth() == width;
            }
        };
    }

    /** The strokes on the board, by their point counts. */
    static List<Integer> ink(ImageView board) {
        List<Integer> strokes = new ArrayList<>();
        // Reads the board's private list field by reflection. A DrawObj holding a List counts as a
        // stroke with that many points, and any other object is -1. For example, [4, -1] is a
        // four-point stroke followed by a text.
        for (DrawObj obj : ReflectionHelpers.<List<DrawObj>>getField(board, "list")) {
            strokes.add(obj.getObj() instanceof List ? ((List<?>) obj.getObj()).size() : -1);
        }
        return strokes;
    }

    static PlayerHost.Condition ink(final ImageView board, final Integer... strokes) {
        return new PlayerHost.Condition() {
            @Override
            public boolean met() {
                // Holds only when the counts match the board's strokes exactly and in order.
                return ink(board).equals(Arrays.asList(strokes));
            }
        };
    }

    static PlayerHost.Condition chat(final ListView list, final String... rows) {
        return new PlayerHost.Condition() {
            @Override
            public boolean met() {
                List<String> msgs = new ArrayList<>();
                for (String row : PlayerHost.rows(list)) {
                    // Keeps the part after the first '|' of each row and compares the rows in list
                    // order. A row with no '|' is kept whole, because indexOf returns -1 and
                    // substring starts at 0.
                    msgs.add(row.substring(row.indexOf('|') + 1));
                }
                return msgs.equals(Arrays.asList(rows));
            }
        };
    }

    @After
    public void tearDown() {
        if (mController != null) {
            mController.pause().stop().destroy();
        }
        PlayerHost.resetGlide();
    }

    private Playback1vNActivity open(String roomId) {
        ActivityController<Playback1vNActivity> controller = Robolectric.buildActivity(Playback1vNActivity.class,
                new Intent().putExtra("roomId", roomId)).setup();
        mController = controller;
        // ib_play starts playback, so every wait in a test runs against a playing screen.
        controller.get().findViewById(allen.zhuantou.R.id.ib_play).performClick();
        return controller.get();
    }

    @Test
    public void playback1vNPlaysAtOneAndAHalfSeeksAndEnds() throws Exception {
        unpackedPackage("room1001");
        Playback1vNActivity activity = open("room1001");
        final ImageView board = (ImageView) activity.findViewById(id.drawView);
        final ListView chat = (ListView) activity.findViewById(allen.zhuantou.R.id.chatList);
        final SeekBar bar = (SeekBar) activity.findViewById(allen.zhuantou.R.id.yseekbar_test);
        // the screen plays at 1.5: the media clock runs at 1.5 times the wall clock
        play("slide A1", 1.5, slide(board, A1));
        play("slide A2", 1.5, slide(board, A2));
        // The later expectations list the newest message first.
        play("the teacher's greeting", 1.5, chat(chat, "同学们好"));
        play("the stroke and the text", 1.5, ink(board, 4, -1));
        // By the time the stroke and the text appear, the seek bar has moved off 0.
        assertTrue(bar.getProgress() > 0);
        play("the answer", 1.5, chat(chat, "老师好", "同学们好"));
        play("slide A3, the board cleaned and a stroke", 1.5, ink(board, 2));
        assertTrue(slide(board, A3).met());

        // 65% of 20 s: presentation B, page 1; its stroke only, the chat so far
        PlayerHost.tap(bar, 0.65);
        play("slide B1 after the seek", 1.5, slide(board, B1));
        play("B's stroke", 1.5, ink(board, 2));
        // After the seek, the board shows only B's stroke and the chat is rebuilt up to the new
        // position, newest first.
        play("the chat rebuilt", 1.5, chat(chat, "请看第二份讲义", "老师好", "同学们好"));
        play("slide B2", 1.5, slide(board, B2));
        play("the end: the first slide again, the chat emptied", 1.5, new PlayerHost.Condition() {
            @Override
            public boolean met() {
                return slide(board, B1).met() && chat.getAdapter().getCount() == 0;
            }
        });
    }

    @Test
    public void destroyWhilePlayingShowsNoError() throws Exception {
        unpackedPackage("room1001");
        Playback1vNActivity activity = open("room1001");
        play("slide A1", 1.5, slide((ImageView) activity.findViewById(id.drawView), A1));
        ((OfflinePlaybackPlayer) activity.findViewById(allen.zhuantou.R.id.player)).destroy();
        // The player is destroyed mid-play, then 2 s of looper time pass; no toast may appear, so
        // the player's later ticks report no error.
        play("the event thread's next tick", 1.5, after(2000));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingPackageShowsTheError() {
        // No package exists for room9999, so the screen must report it with a toast instead of
        // playing.
        open("room9999");
        play("the error toast", 1, new PlayerHost.Condition() {
            @Override
            public boolean met() {
                return "离线课程不存在，请先下载".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void brokenPackageThrows() throws Exception {
        unpackedPackage("room1001");
        // A truncated playinfo.json makes getPlayInfo throw the damaged-package message.
        Files.write(new File(LanbeRioClient.savePath + "room1001/playinfo.json").toPath(), "{\"startTime\": 1".getBytes());
        try {
            LanbeRioClient.getPlayInfo("room1001", "YOUR_PARTNER_ID");
            fail();
        } catch (Exception e) {
            assertEquals("离线课程已损坏", e.getMessage());
        }
        // Next, the intact playinfo.json is restored and audio.mp3 is deleted, so the only fault
        // left is the missing audio and its message.
        new File(LanbeRioClient.savePath + "room1001/audio.mp3").delete();
        Files.write(new File(LanbeRioClient.savePath + "room1001/playinfo.json").toPath(),
                Files.readAllBytes(new File("stubs/offline/room1001/playinfo.json").toPath()));
        try {
            LanbeRioClient.getPlayInfo("room1001", "YOUR_PARTNER_ID");
            fail();
        } catch (Exception e) {
            assertEquals("离线课程音频缺失", e.getMessage());
        }
    }

    /** A plain host of the player with its own controls. */
    public static class DefHost extends Activity implements DefOfflinePBCallback {
        /**
         * Each callback is appended as one line, and an error is recorded with its message.
         */
        final List<String> events = new ArrayList<>();
        DefOfflinePlaybackPlayer player;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            player = new DefOfflinePlaybackPlayer(this, null);
            setContentView(player);
            // The player is set as the content view before init and setCallback. setCallback names
            // room1001, so the package must be unpacked before DefHost is built.
            player.init("YOUR_PARTNER_ID");
            player.setCallback("room1001", this);
        }

        @Override public void loadStart() { events.add("loadStart"); }
        @Override public void loadFinish() { events.add("loadFinish"); }
        @Override public void handleErrorMessage(Exception e) { events.add("error " + e.getMessage()); }
        @Override public void exit() { events.add("exit"); }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void defPlayerPlaysPausesSpeedsSeeksAndEnds() throws Exception {
        unpackedPackage("room1001");
        ActivityController<DefHost> controller = Robolectric.buildActivity(DefHost.class).setup();
        mController = controller;
        final DefHost host = controller.get();
        final ImageView board = (ImageView) host.findViewById(id.drawView);
        final SeekBar bar = (SeekBar) host.findViewById(id.portrait_seekBar);
        // The first tap on portrait_control starts playback.
        host.findViewById(id.portrait_control).performClick();
        play("slide A2", 1, slide(board, A2));
        // The total time shows the registered 20 s audio as 00:20.
        assertEquals("00:20", text(host, id.portrait_total_time));
        play("two chats", 1, new PlayerHost.Condition() {
            @Override
            public boolean met() {
                return "全部聊天记录(2)".equals(text(host, id.allMsg));
            }
        });
        // One of the first two messages is the teacher's.
        assertEquals("只看老师(1)", text(host, id.teacherMsg));

        // the first tap after the start pauses
        host.findViewById(id.portrait_control).performClick();
        String paused = text(host, id.portrait_current_time);
        play("a while", 1, after(2500));
        // The current time text must not change during 2.5 s of pause; the next tap resumes
        // playback.
        assertEquals(paused, text(host, id.portrait_current_time));
        host.findViewById(id.portrait_control).performClick();

        // past the last event (85%, 17 s): presentation B, page 2, and the whole chat
        PlayerHost.tap(bar, 0.85);
        play("slide B2 after the seek", 1, slide(board, B2));
        // After the seek past the last event, all four messages are listed.
        assertEquals("全部聊天记录(4)", text(host, id.allMsg));
        // back to the start: the audio goes back too, and the chat is not shown twice
        PlayerHost.tap(bar, 0);
        play("slide A2 again", 1, slide(board, A2));
        assertEquals("00:02", text(host, id.portrait_current_time));
        // Slide A2 shows again at 00:02 with one message, so the messages from before the seek are
        // not kept.
        assertEquals("全部聊天记录(1)", text(host, id.allMsg));

        host.findViewById(id.portrait_playback_speed).performClick();
        // The speed button switches the label to 1.5, and the following waits run play at the same
        // rate.
        assertEquals("1.5倍速", text(host, id.portrait_playback_speed));
        play("slide A3, the board cleaned and a stroke", 1.5, ink(board, 2));
        assertTrue(slide(board, A3).met());

        // 60%: 12 s, the time of the teacher's second message, which shows once
        PlayerHost.tap(bar, 0.601);
        play("slide B1 after the seek", 1.5, slide(board, B1));
        play("B's stroke", 1.5, ink(board, 2));
        play("slide B2", 1.5, slide(board, B2));
        // The teacher filter now counts two messages, and with it checked the list shows just
        // those two, newest first.
        assertEquals("只看老师(2)", text(host, id.teacherMsg));
        ((RadioButton) host.findViewById(id.teacherMsg)).setChecked(true);
        assertTrue(chat((ListView) host.findViewById(id.chatList), "同学们好", "请看第二份讲义").met());
        final SeekBar landscapeBar = (SeekBar) host.findViewById(id.landscape_seekBar);
        play("the end: the first slide again, the bars at 0", 1.5, new PlayerHost.Condition() {
            @Override
            public boolean met() {
                // At the end the board is back on B1 and the landscape bar is back at 0.
                return slide(board, B1).met() && landscapeBar.getProgress() == 0;
            }
        });
    }
}
