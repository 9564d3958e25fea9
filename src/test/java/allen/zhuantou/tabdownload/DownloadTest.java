/*
 * Tests the download flow end to end against an in-process stub server on a free port. A replay
 * row queues a download; the download tab's first row shows it running, paused, resumed and
 * finished; then the task plays offline and is deleted. setUp points the base and offline URLs at
 * the server and tearDown restores the saved values. waitFor wraps OfflinePlaybackTest.play and
 * creates FileDownloader's service whenever the app starts it, because Robolectric only records
 * started services. A second test checks how the task database splits completed tasks from pending
 * ones, and how it handles duplicate and unknown URLs.
 */
package allen.zhuantou.tabdownload;

import allen.zhuantou.Constants;
import allen.zhuantou.MainActivity;
import allen.zhuantou.R;
import allen.zhuantou.lessonplaysum.activity.LessonPlaySum;
import allen.zhuantou.stub.ApiServer;
import allen.zhuantou.tabdownload.fragment.DownLoadingFragment;
import allen.zhuantou.tabhome.model.Lesson;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanberio.PlayerHost;
import com.lanberio.third.download.bean.TaskBean;
import com.lanberio.util.LanbeRioClient;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private ApiServer mServer;
    /**
     * The URLs as they were before setUp; tearDown puts them back so later tests see the earlier
     * values.
     */
    private String mBaseUrl;
    private String mOfflineUrl;
    private Application mApp;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        // Port 0 lets the server pick a free port, and both URLs below are built from the port it
        // got.
        mServer = ApiServer.start(0);
        mBaseUrl = Constants.BASE_URL;
        mOfflineUrl = Constants.OFFLINE_URL;
        Constants.BASE_URL = mServer.getBaseUrl();
        Constants.OFFLINE_URL = "http://127.0.0.1:" + mServer.getPort() + "/offline/";
        // the host's part: a service an earlier test connected belongs to that test's application;
        // the device has room for the download
        FileDownloader.getImpl().unBindService();
        // Registers 1000 total, 1000 free and 1000 available blocks for the default save path, so
        // a free-space check on that path sees room.
        ShadowStatFs.registerStats(FileDownloadUtils.getDefaultSaveRootPath(), 1000, 1000, 1000);
    }

    @After
    public void tearDown() {
        mServer.stop();
        Constants.BASE_URL = mBaseUrl;
        Constants.OFFLINE_URL = mOfflineUrl;
        PlayerHost.resetGlide();
    }

    /** Waits as OfflinePlaybackTest.play does, starting FileDownloader's service when it asks (the host's part). */
    private void waitFor(String what, final PlayerHost.Condition condition) {
        OfflinePlaybackTest.play(what, 1, new PlayerHost.Condition() {
            @Override
            public boolean met() {
                // getNextStartedService takes one recorded start per poll. When it is
                // FileDownloader's shared main-process service, the service is built, created and
                // given a start command, so the download actually runs. A start of any other
                // service is taken and dropped.
                Intent service = shadowOf(mApp).getNextStartedService();
                if (service != null && service.getComponent().equals(new ComponentName(mApp, FileDownloadService.SharedMainProcessService.class))) {
                    Robolectric.buildService(FileDownloadService.SharedMainProcessService.class, service).create().startCommand(0, 1);
                }
                // The wrapped condition is checked after the service step, on every poll.
                return condition.met();
            }
        });
    }

    /**
     * Collects TextViews depth first into found and does not descend into a TextView, even one
     * that is also a ViewGroup.
     */
    private static List<TextView> texts(View view, List<TextView> found) {
        if (view instanceof TextView) {
            found.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    /**
     * Returns the first TextView, in depth-first order, whose text equals the given one exactly,
     * or null if none does.
     */
    private static TextView text(View root, String text) {
        for (TextView view : texts(root, new ArrayList<TextView>())) {
            if (view.getText().toString().equals(text)) {
                return view;
            }
        }
        return null;
    }

    private static PlayerHost.Condition status(final RecyclerView list, final String prefix) {
        return new PlayerHost.Condition() {
            @Override
            public boolean met() {
                View row = list.getChildAt(0);
                // Only the list's first child is read, which is the single task in this test.
                // Until a row is laid out, met stays false.
                return row != null && ((TextView) row.findViewById(R.id.tv_task_status)).getText().toString().startsWith(prefix);
            }
        };
    }

    @Test
    public void replayRowDownloadsWithPauseAndResumeThenPlaysAndDeletes() throws Exception {
        // A lesson parsed from JSON with lesson_id 1 is enough for the play list to load that
        // lesson's periods from the stub server.
        Lesson lesson = new Gson().fromJson("{\"lesson_id\": \"1\"}", Lesson.class);
        final LessonPlaySum plays = Robolectric.buildActivity(LessonPlaySum.class,
                new Intent().putExtra("lesson", lesson)).setup().get();
        final String name = "第1讲 考研数学基础班";
        waitFor("the replay row", new PlayerHost.Condition() {
            @Override
            public boolean met() {
                return text(plays.getWindow().getDecorView(), name) != null;
            }
        });
        // The title's grandparent is the row that holds tv_download.
        View row = (View) text(plays.getWindow().getDecorView(), name).getParent().getParent();
        row.findViewById(R.id.tv_download).performClick();
        // The toast is read straight after the click, with no waiting.
        assertEquals("已加入下载", ShadowToast.getTextOfLatestToast());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_download).performClick();
        Fragment tab = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Keeps the last DownLoadingFragment among the attached fragments; tab stays null if
            // none is attached.
            tab = f instanceof DownLoadingFragment ? f : tab;
        }
        final RecyclerView list = (RecyclerView) tab.getView().findViewById(R.id.recyclerview);
        waitFor("the download under way", status(list, "下载中"));
        View task = list.getChildAt(0);
        assertEquals(name, ((TextView) task.findViewById(R.id.tv_task_name)).getText().toString());
        // Tapping the action while the task is downloading pauses it.
        task.findViewById(R.id.bt_task_action).performClick();
        waitFor("paused", status(list, "已暂停"));
        ProgressBar progress = (ProgressBar) list.getChildAt(0).findViewById(R.id.pb_task);
        int paused = progress.getProgress();
        // The paused progress must lie strictly between 0 and 100.
        assertTrue("progress " + paused, paused > 0 && paused < 100);
        OfflinePlaybackTest.play("a while", 1, OfflinePlaybackTest.after(500));
        // After about half a second of looper time the progress is unchanged, so the pause holds.
        assertEquals(paused, progress.getProgress());
        assertEquals("继续", ((TextView) list.getChildAt(0).findViewById(R.id.bt_task_action)).getText().toString());

        list.getChildAt(0).findViewById(R.id.bt_task_action).performClick();
        // The second tap resumes the download. The same single task reaches the finished status,
        // and the package lands unpacked under savePath in the room's folder.
        waitFor("finished", status(list, "已下载"));
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(new File(LanbeRioClient.savePath + "room1001/b7d4e915/slide-2.jpg").isFile());

        // a finished one plays
        list.getChildAt(0).findViewById(R.id.bt_task_action).performClick();
        // The play tap on a finished task records a Playback1vNActivity start carrying room1001.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Playback1vNActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("room1001", intent.getStringExtra("roomId"));
        // The downloaded audio must be known to Robolectric's media player before the player
        // screen is built.
        OfflinePlaybackTest.registerAudio("room1001");
        Playback1vNActivity player = Robolectric.buildActivity(Playback1vNActivity.class, intent).setup().get();
        player.findViewById(R.id.ib_play).performClick();
        // Seeing slide A1 on the board shows playback reads the package that was just downloaded.
        waitFor("the first slide", OfflinePlaybackTest.slide((ImageView) player.findViewById(com.duobei.dbysdk.R.id.drawView), OfflinePlaybackTest.A1));
        player.finish();

        list.getChildAt(0).findViewById(R.id.bt_task_delete).performClick();
        // Deleting removes the row, and the database has no completed task left.
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(new TasksManagerDBController().getDownloadTask().isEmpty());
    }
    
    @Test
    public void dbControllerSplitsCompletedFromPending() {
        TasksManagerDBController db = new TasksManagerDBController();
        TaskBean a = db.addTask("http://127.0.0.1/a.zip", "/tmp/a", "A");
        TaskBean b = db.addTask("http://127.0.0.1/b.zip", "/tmp/b", "B");
        // A task's id is FileDownloader's id for its URL and path. Adding the same pair again
        // returns null instead of a second task.
        assertEquals(FileDownloadUtils.generateId("http://127.0.0.1/a.zip", "/tmp/a"), a.getId());
        assertNull(db.addTask("http://127.0.0.1/a.zip", "/tmp/a", "A"));
        // New tasks count as pending until they are marked completed.
        assertTrue(db.getDownloadTask().isEmpty());
        assertEquals(2, db.getUnDownloadTask().size());

        assertTrue(db.updateCourseState(a.getUrl(), FileDownloadStatus.completed));
        assertEquals(a.getId(), db.getDownloadTask().get(0).getId());
        assertEquals(1, db.getDownloadTask().size());
        assertEquals(b.getId(), db.getUnDownloadTask().get(0).getId());
        assertEquals(1, db.getUnDownloadTask().size());
        // updateCourseState looks the task up by URL, so a URL with no task returns false.
        assertFalse(db.updateCourseState("http://127.0.0.1/c.zip", FileDownloadStatus.completed));

        assertTrue(db.deleteTask(a.getUrl()));
        // deleteTask returns true once, then false for a URL that is already gone.
        assertFalse(db.deleteTask(a.getUrl()));
        assertTrue(db.getDownloadTask().isEmpty());
    }
}
