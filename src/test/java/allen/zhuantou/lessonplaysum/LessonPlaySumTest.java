/*
 * Tests the play list reached through the my-lessons tab while logged in: the live and replay
 * tabs, the player intent each row starts, the period comment screen with its popup editor, and
 * the hints shown when lists are empty or requests fail. Each test first calls openPlayList, which
 * sets mPlayList. page looks up a tab's fragment view in that activity. openComments and play use
 * waitForStarted on it to capture the intent the play list launched.
 */
package allen.zhuantou.lessonplaysum;

import allen.zhuantou.MainActivity;
import allen.zhuantou.R;
import allen.zhuantou.ServerTest;
import allen.zhuantou.lessonplaysum.activity.LessonPlaySum;
import allen.zhuantou.lessonplaysum.activity.PeriodCommentActivity;
import allen.zhuantou.lessonplaysum.activity.PlayerActivity;
import allen.zhuantou.lessonplaysum.fragment.LiveLesson;
import allen.zhuantou.lessonplaysum.fragment.PlayBackLesson;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LessonPlaySumTest extends ServerTest {
    /**
     * Set by openPlayList and replaced in the last test by a rebuilt activity; page and the launch
     * helpers all read this field.
     */
    private LessonPlaySum mPlayList;

    /** Logged in as zhangsan: my lessons → 考研数学基础班 → its play list. */
    private void openPlayList() throws Exception {
        loginAs("session-zhangsan", "张三");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_mylesson).performClick();
        click(main, "考研数学基础班");
        mPlayList = Robolectric.buildActivity(LessonPlaySum.class, waitForStarted(main)).setup().get();
    }

    private View page(Class<? extends Fragment> type) {
        for (Fragment f : mPlayList.getSupportFragmentManager().getFragments())
            if (type.isInstance(f))
                return f.getView();
        // Null when no fragment of that type is attached; the fragment's own view may also be
        // null.
        return null;
    }

    /** Taps "评论" on a period's row and builds the comment screen it starts. */
    private PeriodCommentActivity openComments(View page, String period) throws Exception {
        // Starts from the period's title text.
        View row = waitForText(page, period);
        // Climbs to the first ancestor with a click listener, which is the row. This keeps the
        // search for the comment button inside that period's row, so it cannot hit another row's
        // button.
        while (!row.hasOnClickListeners())
            row = (View) row.getParent();
        click(row, "评论");
        return Robolectric.buildActivity(PeriodCommentActivity.class, waitForStarted(mPlayList)).setup().get();
    }

    /** Taps a period's row and returns the player screen it starts. */
    private Intent play(View page, String period) throws Exception {
        click(page, period);
        Intent player = waitForStarted(mPlayList);
        // The started intent must target PlayerActivity and carry the period's name as its title
        // extra.
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(period, player.getStringExtra("title"));
        return player;
    }

    @Test
    public void liveAndReplayTabsListPeriodsAndStartThePlayer() throws Exception {
        openPlayList();
        View live = page(LiveLesson.class);
        assertShown(mPlayList.getWindow().getDecorView(), "课程列表", "直播列表", "回放课表");
        assertShown(live, "第3讲 考研数学基础班", "张老师");
        // The live tab lists only the third period; the first and second are replays and are
        // checked on the other tab.
        assertNull(findText(live, "第1讲 考研数学基础班"));
        assertEquals(mServer.getBaseUrl().replace("/api/", "/play/1/room1003"), play(live, "第3讲 考研数学基础班").getStringExtra("url"));

        click(mPlayList, "回放课表");
        View replay = page(PlayBackLesson.class);
        // The replay tab shows periods 1 and 2 with a replay count of 0/3, and not the live period
        // 3.
        assertShown(replay, "第1讲 考研数学基础班", "第2讲 考研数学基础班", "回放 0/3");
        assertNull(findText(replay, "第3讲 考研数学基础班"));
        assertEquals(mServer.getBaseUrl().replace("/api/", "/play/1/room1001"), play(replay, "第1讲 考研数学基础班").getStringExtra("url"));
    }

    @Test
    public void periodCommentsListAndTakeANewOne() throws Exception {
        openPlayList();
        click(mPlayList, "回放课表");
        PeriodCommentActivity comments = openComments(page(PlayBackLesson.class), "第1讲 考研数学基础班");
        View root = comments.getWindow().getDecorView();
        assertShown(root, "课程评价", "讲得很清楚，谢谢老师！", "例题再多一些就好了。", "李四");

        click(comments, "写评论...");
        // Robolectric keeps the latest popup window shown in the application; here that is the
        // comment editor the tap opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View window = popup.getContentView().getRootView();
        // The popup's window layout params carry its animation style, which must be
        // AnimationBottomFade.
        assertEquals(R.style.AnimationBottomFade, ((WindowManager.LayoutParams) window.getLayoutParams()).windowAnimations);
        EditText edit = (EditText) window.findViewById(R.id.edit_comment_area);
        // Publishing with the edit box empty is refused with a toast and the popup stays open.
        // Only after text is entered does publishing succeed, close the popup and show the new
        // comment.
        click(window, "发表");
        waitForToast("评论内容不能为空");
        assertTrue(popup.isShowing());
        edit.setText("板书很清楚");
        click(window, "发表");
        waitForToast("评论成功");
        assertFalse(popup.isShowing());
        assertShown(root, "板书很清楚");
        // After the new comment is added, the list still has a single item decoration.
        assertEquals(1, comments.<RecyclerView>findViewById(R.id.recyclerview).getItemDecorationCount());
    }

    @Test
    public void emptyAndFailedListsShowTheirHints() throws Exception {
        openPlayList();
        // The live period has no comments yet, so its comment screen shows the empty hint.
        PeriodCommentActivity comments = openComments(page(LiveLesson.class), "第3讲 考研数学基础班");
        assertShown(comments.getWindow().getDecorView(), "暂无评论");
        // a session the server does not know: the play address is refused, no player starts
        loginAs("session-unknown", "张三");
        click(page(LiveLesson.class), "第3讲 考研数学基础班");
        waitForToast("请先登录");
        // A null next started activity proves the refused play address launched nothing.
        assertNull(shadowOf(mPlayList).getNextStartedActivity());

        // With the network broken, posting from the still-open comment screen ends in the error
        // toast.
        breakNetwork();
        click(comments, "写评论...");
        View window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().getRootView();
        ((EditText) window.findViewById(R.id.edit_comment_area)).setText("板书很清楚");
        click(window, "发表");
        waitForToast("出错啦");
        // Rebuilding from the same intent reloads both tabs while the network is broken. page now
        // reads the new activity's fragments, and both refresh spinners must have stopped.
        mPlayList = Robolectric.buildActivity(LessonPlaySum.class, mPlayList.getIntent()).setup().get();
        assertShown(page(LiveLesson.class), "暂无直播");
        assertShown(page(PlayBackLesson.class), "暂无回放");
        assertFalse(((SwipeRefreshLayout) page(LiveLesson.class).findViewById(R.id.layout_refresh)).isRefreshing());
        assertFalse(((SwipeRefreshLayout) page(PlayBackLesson.class).findViewById(R.id.layout_refresh)).isRefreshing());
    }
}
