/*
 * Drives the home tab of MainActivity against the ServerTest server. Choosing a campus in the
 * subtitle pop-up must narrow the lesson list, a campus with no lessons must show the empty
 * layout, and tapping a lesson must start LessonDetail carrying that lesson. pickCampus and
 * waitUntilGone both poll through waitUntil, because the list changes only after the campus
 * request is answered.
 */
package allen.zhuantou.tabhome;

import allen.zhuantou.MainActivity;
import allen.zhuantou.R;
import allen.zhuantou.ServerTest;
import allen.zhuantou.lessondetail.activity.LessonDetail;
import allen.zhuantou.tabhome.model.Lesson;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends ServerTest {
    private MainActivity mActivity;

    @Test
    public void campusPopupFiltersLessonsAndOpensDetail() throws Exception {
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertShown(mActivity.getWindow().getDecorView(), "考研数学基础班", "考研政治冲刺班");

        pickCampus("上海校区");
        // Waiting for the previous campus's lesson to disappear keeps the next assertion from
        // reading the old list while the reply is still on its way.
        waitUntilGone("考研数学基础班");
        assertShown(mActivity.getWindow().getDecorView(), "上海校区", "考研政治冲刺班", "¥980");

        pickCampus("广州校区");
        waitUntilGone("考研政治冲刺班");
        // The test expects 广州校区 to have no lessons, so the list empties and the empty layout takes
        // its place.
        assertTrue(mActivity.findViewById(R.id.layout_empty).isShown());

        pickCampus("北京校区");
        click(mActivity, "考研英语强化班");
        assertFalse(mActivity.findViewById(R.id.layout_empty).isShown());
        Intent detail = waitForStarted(mActivity);
        assertEquals(LessonDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.<Lesson>getParcelableExtra("lesson").getLessonId());
    }

    /** Opens the campus pop-up (type 1 campuses only) and taps the campus. */
    private void pickCampus(String name) throws Exception {
        // The subtitle's text is the current campus name, so clicking that text is how the pop-up
        // opens; after a pick it reads the chosen campus, as the check of 上海校区 above shows.
        click(mActivity, mActivity.<TextView>findViewById(R.id.tv_subtitle).getText().toString());
        // Robolectric keeps the last PopupWindow the application showed, which is the campus
        // pop-up the click just opened.
        final PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertShown(popup.getContentView(), "北京校区", "上海校区", "广州校区");
        View content = popup.getContentView();
        assertNull(findText(content, "北京线上"));
        click(content, name);
        // A pick counts as done only once the pop-up has dismissed itself, so the caller's next
        // step acts on the main window again.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !popup.isShowing();
            }
        });
    }

    private void waitUntilGone(final String text) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return findText(mActivity.getWindow().getDecorView(), text) == null;
            }
        });
    }
}
