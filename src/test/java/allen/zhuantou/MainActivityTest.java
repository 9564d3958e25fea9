/*
 * Robolectric tests of the main screen's four tabs with the API made unreachable. setUp points
 * Constants.BASE_URL at a closed port before building MainActivity, and tearDown restores the
 * saved address. Because replies arrive off the main thread, waitUntilShown alternates real sleeps
 * with idling the main looper until a view is shown.
 */
package allen.zhuantou;

import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private String mBaseUrl;
    private MainActivity mActivity;

    @Before
    public void setUp() {
        // Nothing listens on port 1: every request fails at once.
        mBaseUrl = Constants.BASE_URL;
        Constants.BASE_URL = "http://127.0.0.1:1/api/";
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Restores the static address saved in setUp so later tests in the same process are not
        // left pointing at the closed port.
        Constants.BASE_URL = mBaseUrl;
    }

    @Test
    public void showsFourTabsAndSwitches() throws Exception {
        int[] ids = {R.id.tab_home, R.id.tab_mylesson, R.id.tab_download, R.id.tab_my};
        String[] titles = {"首页", "我的课程", "下载", "我的"};
        for (int i = 0; i < ids.length; i++)
            assertEquals(titles[i], ((TextView) mActivity.findViewById(ids[i])).getText().toString());
        // The home tab's empty layout appears once the failed load is handled, so its showing
        // marks the home page as ready.
        waitUntilShown(R.id.layout_empty);
        assertTrue(mActivity.findViewById(R.id.tab_home).isSelected());

        mActivity.findViewById(R.id.tab_my).performClick();
        waitUntilShown(R.id.tv_login);
        assertTrue(mActivity.findViewById(R.id.tab_my).isSelected());
        assertFalse(mActivity.findViewById(R.id.tab_home).isSelected());
        assertFalse(mActivity.findViewById(R.id.layout_empty).isShown());

        mActivity.findViewById(R.id.tab_home).performClick();
        waitUntilShown(R.id.layout_empty);
        assertFalse(mActivity.findViewById(R.id.tv_login).isShown());
    }

    @Test
    public void homeShowsEmptyStateWhenLoadFails() throws Exception {
        waitUntilShown(R.id.layout_empty);
        // The refresh spinner must have stopped after the failure.
        assertFalse(((SwipeRefreshLayout) mActivity.findViewById(R.id.layout_refresh)).isRefreshing());
    }

    private void waitUntilShown(int id) throws InterruptedException {
        // Runs at least once even if the view is already shown, then up to 100 rounds, each
        // sleeping 50 ms and idling the main looper 50 ms; the assert below fails if the rounds
        // run out.
        for (int i = 0; i == 0 || i < 100 && !mActivity.findViewById(id).isShown(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(mActivity.findViewById(id).isShown());
    }
}
