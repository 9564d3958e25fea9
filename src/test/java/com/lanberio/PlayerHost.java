/*
 * Gives the SDK player tests a host Activity and a kit of polling helpers. The activity implements
 * all four callback interfaces and appends one string per callback to events, so tests can wait
 * for and inspect callbacks by text. The static helpers run Robolectric's main looper in 10 ms
 * steps, either until a Condition holds (waitFor) or for a wall-clock span (idleFor). The waits
 * for slides, strokes, sound, video and seek-bar moves are all built on those two. Other helpers
 * read the views back: chat rows, the board's drawn objects and the frame a video view shows.
 */
package com.lanberio;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.lanberio.bean.ChatBean;
import com.lanberio.bean.DrawObj;
import com.lanberio.callback.LiveMessageCallback;
import com.lanberio.callback.PlaybackMessageCallback;
import com.lanberio.callback.ReconnectionCallback;
import com.lanberio.def.callback.DefLiveCallback;
import com.lanberio.widget.DuobeiNativeView;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * A plain host activity for the SDK's players: it takes every callback and writes it down in events.
 */
public class PlayerHost extends Activity implements LiveMessageCallback, PlaybackMessageCallback, DefLiveCallback, ReconnectionCallback {
    /**
     * Synchronized because players may call back from their own threads while the test reads on
     * the main one; readers that iterate take a copy first, as chats does.
     */
    public final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    public interface Condition {
        boolean met();
    }

    /** Glide is one per process: a load cut off at a test's end would hold its slide in the next test. */
    public static void resetGlide() {
        // Clearing both the Glide singleton and the retriever's application-wide request manager
        // makes the next test start with neither, so no request from this test reaches it.
        ReflectionHelpers.callStaticMethod(Glide.class, "tearDown");
        ReflectionHelpers.setField(RequestManagerRetriever.get(), "applicationManager", null);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; the players work on their own threads. */
    public static void waitFor(String what, Condition condition) {
        // 500 rounds, each with a 10 ms sleep, give a wait at least five seconds before it fails.
        for (int i = 0; i < 500; i++) {
            // Idling before each check lets posted callbacks reach the views the condition reads.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.met()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // The interrupt is rethrown unchecked so callers need not declare it.
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Runs the main looper for ms. */
    public static void idleFor(long ms) {
        // Measured in wall-clock time because the players run real threads; at 10 ms steps,
        // idleFor(2000) makes about 200 rounds.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** How fast a playback's clock runs, in clock ms a wall ms, read off its 0..500 seek bar. */
    public static double clockRate(SeekBar bar, long totalMs) {
        // Both samples are taken the moment the bar moves, so each marks the edge of a step rather
        // than some point inside one.
        long[] from = nextStep(bar);
        idleFor(2000);
        long[] to = nextStep(bar);
        // Progress counts 500ths of totalMs. For example, the bar going from 100 to 140 over 2000
        // wall ms with totalMs 50000 gives 40 × 50000 / 500 / 2000 = 2.0, a clock running twice as
        // fast as the wall.
        return (to[0] - from[0]) * totalMs / 500.0 / (to[1] - from[1]);
    }

    private static long[] nextStep(final SeekBar bar) {
        final int progress = bar.getProgress();
        waitFor("the seek bar to move", new Condition() {
            @Override
            public boolean met() {
                return bar.getProgress() != progress;
            }
        });
        // Returns the new progress and the wall time the move was seen.
        return new long[]{bar.getProgress(), System.currentTimeMillis()};
    }

    /** The clock stands while the seek bar stays put for half a second. */
    public static void assertPaused(SeekBar bar) {
        // The first 200 ms let a pause just requested take hold before the reference progress is
        // read.
        idleFor(200);
        int progress = bar.getProgress();
        idleFor(500);
        assertEquals(progress, bar.getProgress());
    }

    /** A tap on a seek bar at fraction of its track, as a finger would. */
    public static void tap(SeekBar bar, double fraction) {
        // Maps fraction onto the track between the paddings: for example, width 200 with 10
        // padding on each side and fraction 0.5 gives 10 + 0.5 × 180 = 100.
        float x = (float) (bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()));
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down at 0 ms and up at 50 ms on the same point make a short tap, not a drag.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    public void waitForEvent(final String event) {
        waitFor(event, new Condition() {
            @Override
            public boolean met() {
                return events.contains(event);
            }
        });
    }

    public static void waitForSlide(final ImageView board) {
        waitFor("the slide", new Condition() {
            @Override
            public boolean met() {
                // Any drawable at all counts as the slide having arrived.
                return board.getDrawable() != null;
            }
        });
    }

    /** What the board has drawn on the slide: strokes and texts. */
    public static List<DrawObj> ink(DuobeiNativeView board) {
        return ReflectionHelpers.getField(board, "list");
    }

    public static void waitForInk(final DuobeiNativeView board, final int items) {
        waitFor(items + " strokes", new Condition() {
            @Override
            public boolean met() {
                // The count must match exactly, so waiting for 0 also checks that earlier strokes
                // were cleared.
                return ink(board).size() == items;
            }
        });
    }

    /** The chat messages the callbacks got, in order. */
    public List<String> chats() {
        List<String> chats = new ArrayList<String>();
        // Iterates a copy so events added by callbacks meanwhile cannot break the loop.
        for (String event : new ArrayList<String>(events)) {
            if (event.startsWith("chat ")) {
                chats.add(event);
            }
        }
        return chats;
    }

    /** Waits for a video view to show a picture, then for the picture to change with the next frames. */
    public static void waitForVideo(final ImageView view) {
        waitFor("a video frame", new Condition() {
            @Override
            public boolean met() {
                return view.getVisibility() == View.VISIBLE && frame(view) != null;
            }
        });
        // The pixel at (0,0) of the first frame is the reference; a change in that one pixel
        // counts as the next frame, so frames that agree there go unseen.
        final int first = frame(view).getPixel(0, 0);
        waitFor("the next video frame", new Condition() {
            @Override
            public boolean met() {
                return frame(view) != null && frame(view).getPixel(0, 0) != first;
            }
        });
    }

    /** The picture a video view shows, or null. */
    private static Bitmap frame(ImageView view) {
        // Only a BitmapDrawable counts as a frame; any other drawable reads as no picture.
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    /** Collects the AudioTracks that sound is written to from now on. */
    public static Set<AudioTrack> listenToSound() {
        final Set<AudioTrack> tracks = Collections.synchronizedSet(new HashSet<AudioTrack>());
        // The listener hears every AudioTrack written to in the process, so the set gathers the
        // tracks of any player.
        ShadowAudioTrack.addAudioDataListener(new ShadowAudioTrack.OnAudioDataWrittenListener() {
            @Override
            public void onAudioDataWritten(AudioTrack track, byte[] data, AudioFormat format) {
                tracks.add(track);
            }
        });
        return tracks;
    }

    public static void waitForSound(final Set<AudioTrack> tracks) {
        waitFor("sound", new Condition() {
            @Override
            public boolean met() {
                return !tracks.isEmpty();
            }
        });
    }

    /** After a player's release: every track that played is stopped. */
    public static void assertSoundStopped(Set<AudioTrack> tracks) {
        // 300 ms of looper time let the release's stop calls land before the states are read.
        idleFor(300);
        for (AudioTrack track : new ArrayList<AudioTrack>(tracks)) {
            // Every track must be fully stopped; a paused track fails too.
            assertEquals("a track still plays", AudioTrack.PLAYSTATE_STOPPED, track.getPlayState());
        }
    }

    /** The texts a list shows, row by row. */
    public static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built through the adapter with no recycled view, so rows off screen are
            // read as well, as name|message.
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(com.duobei.dbysdk.R.id.chat_name)).getText() + "|"
                    + ((TextView) row.findViewById(com.duobei.dbysdk.R.id.chat_msg)).getText());
        }
        return rows;
    }

    private void add(String event) {
        events.add(event);
    }

    @Override public void networkNotConnected() { add("networkNotConnected"); }
    @Override public void loading() { add("loading"); }
    @Override public void connected() { add("connected"); }
    @Override public void connectTimeout() { add("connectTimeout"); }
    @Override public void connectFail(String reason) { add("connectFail " + reason); }
    @Override public void statusCode(int code) { add("statusCode " + code); }
    /**
     * Single and batched chat messages produce the same event text, so chats() and the waits treat
     * them alike.
     */
    @Override public void handleContent(ChatBean chat) { add("chat " + chat.getUsername() + ": " + chat.getMsg()); }
    @Override public void handleContent(ArrayList<ChatBean> chats) {
        for (ChatBean chat : chats) {
            add("chat " + chat.getUsername() + ": " + chat.getMsg());
        }
    }
    @Override public void handleAnnounceMessage(String announce) { add("announce " + announce); }
    @Override public void handleClearChat() { add("clearChat"); }
    @Override public void onlineUserCount(int count) { add("online " + count); }
    /**
     * Live pptMessage and playback getPPTinfo write the same event, so a test can wait for a page
     * whichever player reports it.
     */
    @Override public void pptMessage(int page, int slideCount) { add("ppt " + page + "/" + slideCount); }
    @Override public void kickoff() { add("kickoff"); }
    @Override public void teacherOnline() { add("teacherOnline"); }
    @Override public void voteStart(String questionType) { add("voteStart " + questionType); }
    @Override public void voteEnd() { add("voteEnd"); }
    @Override public void voteClose() { add("voteClose"); }
    @Override public void voteInfo(JSONObject result) { add("voteInfo " + result); }
    @Override public void loadStart() { add("loadStart"); }
    @Override public void loadFinish() { add("loadFinish"); }
    @Override public void loadFail(String reason) { add("loadFail " + reason); }
    @Override public void getTotalTime(String time) { add("total " + time); }
    @Override public void currentTime(String time) { add("time " + time); }
    @Override public void getPPTinfo(int page, int slideCount) { add("ppt " + page + "/" + slideCount); }
    @Override public void playPuase() { add("playPuase"); }
    @Override public void exit() { add("exit"); }
    @Override public void reconnectedSuccess() { add("reconnectedSuccess"); }
    @Override public void reconnectError() { add("reconnectError"); }
    @Override public void reconnecting() { add("reconnecting"); }
}
