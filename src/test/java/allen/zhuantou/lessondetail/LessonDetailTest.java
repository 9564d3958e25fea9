/*
 * Drives the lesson detail screen against the stub server through the ServerTest helpers. A lesson
 * is clicked on the main screen, and LessonDetail is built from the intent that click started. The
 * test then checks the header texts, the introduction's catalog, the notice and comment tabs, and
 * the buy button's toast. The second test breaks the network after the intent is captured, so the
 * main list has already loaded but the detail screen's requests fail and its tabs show their empty
 * hints.
 */
package allen.zhuantou.lessondetail;

import allen.zhuantou.MainActivity;
import allen.zhuantou.R;
import allen.zhuantou.ServerTest;
import allen.zhuantou.lessondetail.activity.LessonDetail;
import allen.zhuantou.lessondetail.fragment.LessonIntroduction;
import allen.zhuantou.lessondetail.fragment.LessonNotice;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

public class LessonDetailTest extends ServerTest {
    private LessonDetail mActivity;

    @Test
    public void showsLessonImagesCatalogAndComments() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, "考研数学基础班");
        // waitForStarted hands back the intent MainActivity launched. Robolectric only records
        // started activities, so the test builds LessonDetail from that intent itself.
        mActivity = Robolectric.buildActivity(LessonDetail.class, waitForStarted(main)).setup().get();
        View root = mActivity.getWindow().getDecorView();
        assertShown(root, "课程详情", "考研数学基础班", "2018-03-01 - 2018-06-30", "限售: 100", "购买人数：36");
        assertEquals("1980", mActivity.<TextView>findViewById(R.id.tv_money).getText().toString());
        waitForImage(LessonIntroduction.class);
        assertShown(root, "第1讲 考研数学基础班", "第3讲 考研数学基础班", "张老师");

        click(mActivity, "听课须知");
        waitForImage(LessonNotice.class);
        click(mActivity, "课程评论");
        assertShown(root, "讲得很清楚，谢谢老师！", "第二讲的板书很清晰。", "李四");

        mActivity.findViewById(R.id.tv_buy_lesson).performClick();
        waitForToast("功能即将上线,请登录\"示例网校\"网站进行购买");
    }

    @Test
    public void failedRequestsShowEmptyCatalogAndComments() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, "考研数学基础班");
        Intent detail = waitForStarted(main);
        // Breaking the network here, after the intent is captured, leaves the main screen loaded
        // and makes only the detail screen's requests fail.
        breakNetwork();
        mActivity = Robolectric.buildActivity(LessonDetail.class, detail).setup().get();
        assertShown(mActivity.getWindow().getDecorView(), "暂无目录");
        click(mActivity, "课程评论");
        assertShown(mActivity.getWindow().getDecorView(), "暂无评论");
    }

    /** Waits until the page's ImageView holds the loaded (portrait) picture, not the landscape placeholder. */
    private void waitForImage(final Class<? extends Fragment> page) throws Exception {
        // Polls until the first attached fragment of the given type that has a view shows a
        // picture in iv_content.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Fragment f : mActivity.getSupportFragmentManager().getFragments()) {
                    if (page.isInstance(f) && f.getView() != null) {
                        Drawable d = ((ImageView) f.getView().findViewById(R.id.iv_content)).getDrawable();
                        // Portrait means taller than wide. A null drawable, or a placeholder whose
                        // width is at least its height, returns false and keeps the wait going.
                        // The method returns on the first matching fragment and does not look at
                        // later ones.
                        return d != null && d.getIntrinsicHeight() > d.getIntrinsicWidth();
                    }
                }
                return false;
            }
        });
    }
}
