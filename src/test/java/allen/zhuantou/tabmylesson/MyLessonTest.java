/*
 * Checks the my-lessons tab of MainActivity. Before login it shows an empty list; after loginAs
 * and a pull to refresh it lists that session's lessons. Tapping a lesson starts LessonPlaySum
 * with that lesson, and a failed request shows a network hint. openTab builds the activity,
 * switches to the tab and keeps the MyLessonFragment's view in mTab, which every test searches.
 */
package allen.zhuantou.tabmylesson;

import allen.zhuantou.MainActivity;
import allen.zhuantou.R;
import allen.zhuantou.ServerTest;
import allen.zhuantou.lessonplaysum.activity.LessonPlaySum;
import allen.zhuantou.tabhome.model.Lesson;
import allen.zhuantou.tabmylesson.fragment.MyLessonFragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

// A small screen: zhangsan's three lessons do not fit, the list scrolls.
@Config(qualifiers = "w320dp-h240dp")
public class MyLessonTest extends ServerTest {
    private MainActivity mMain;
    private View mTab;

    @Before
    public void openTab() {
        mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
        mMain.findViewById(R.id.tab_mylesson).performClick();
        // The fragment is found by type among all the manager's fragments, because the tab switch
        // gives no handle to it; if none matches, mTab stays null.
        for (Fragment f : mMain.getSupportFragmentManager().getFragments())
            if (f instanceof MyLessonFragment)
                mTab = f.getView();
    }

    @Test
    public void listsTheUsersLessonsAndOpensPlayList() throws Exception {
        assertShown(mTab, "我的课程", "暂无数据");

        loginAs("session-zhangsan", "张三");
        pullToRefresh(mTab.findViewById(R.id.layout_refresh));
        assertShown(mTab, "考研数学基础班", "考研英语强化班");
        ((RecyclerView) mTab.findViewById(R.id.recyclerview)).scrollBy(0, 300);
        // The third lesson lies below the fold of the 240dp-high screen and shows only after the
        // list scrolls down 300 pixels.
        assertShown(mTab, "专业课一对一");
        assertFalse(mTab.findViewById(R.id.layout_empty).isShown());

        loginAs("session-lisi", "李四");
        pullToRefresh(mTab.findViewById(R.id.layout_refresh));
        // scrolling back while the reply is on its way
        ((RecyclerView) mTab.findViewById(R.id.recyclerview)).scrollBy(0, -300);
        // waitForText, not assertShown, because the refresh reply lands after the scroll back.
        waitForText(mTab, "考研政治冲刺班");
        // The first session's lessons must be gone, not merely joined by the second session's.
        assertNull(findText(mTab, "考研数学基础班"));
        click(mTab, "考研政治冲刺班");
        Intent playList = waitForStarted(mMain);
        assertEquals(LessonPlaySum.class.getName(), playList.getComponent().getClassName());
        assertEquals("3", playList.<Lesson>getParcelableExtra("lesson").getLessonId());
    }

    @Test
    public void failedRequestShowsNetworkHint() throws Exception {
        assertShown(mTab, "暂无数据");
        breakNetwork();
        loginAs("session-zhangsan", "张三");
        pullToRefresh(mTab.findViewById(R.id.layout_refresh));
        // The failed request must replace the empty-list hint with the network hint.
        assertShown(mTab, "出错啦,请检查网络或重新登录");
    }
}
