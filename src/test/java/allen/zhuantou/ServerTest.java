package allen.zhuantou;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import allen.zhuantou.stub.ApiServer;
import allen.zhuantou.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the end-to-end tests: each test gets a fresh stub API server (stubs/data.json) on a free
 * port, with Constants.BASE_URL pointing at it, and waits for the screens by idling the main
 * looper while the replies arrive on RxJava's io threads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected ApiServer mServer;
    private String mBaseUrl;

    @Before
    public void startServer() throws Exception {
        mServer = ApiServer.start(0);
        mBaseUrl = Constants.BASE_URL;
        Constants.BASE_URL = mServer.getBaseUrl();
    }

    @After
    public void stopServer() {
        Constants.BASE_URL = mBaseUrl;
        mServer.stop();
    }

    /** Points the app at a port where nothing listens: every request fails. */
    protected static void breakNetwork() {
        Constants.BASE_URL = "http://127.0.0.1:1/api/";
    }

    /** Stores a session of the stub's data as a login would. */
    protected static void loginAs(String session, String name) {
        SPUtils.put("user_session", session);
        SPUtils.put("user_name", name);
    }

    /** Idles the main looper until the condition holds, for at most about ten seconds. */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            if (condition.call())
                return;
            Thread.sleep(25);
        }
        fail("timed out");
    }

    /** Waits for a shown TextView with exactly this text under root, and returns it. */
    protected static TextView waitForText(final View root, final String text) throws Exception {
        final TextView[] found = new TextView[1];
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                found[0] = findText(root, text);
                return found[0] != null;
            }
        });
        return found[0];
    }

    protected static TextView waitForText(Activity activity, String text) throws Exception {
        return waitForText(activity.getWindow().getDecorView(), text);
    }

    /** Waits until the latest toast has this text. */
    protected static void waitForToast(final String text) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Waits for the next activity started from this one. */
    protected static Intent waitForStarted(final Activity activity) throws Exception {
        final Intent[] started = new Intent[1];
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(activity).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }

    /** Taps the view showing this text, or the nearest clickable view holding it (a list row). */
    protected static void click(View root, String text) throws Exception {
        View view = waitForText(root, text);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View)
            view = (View) view.getParent();
        view.performClick();
    }

    protected static void click(Activity activity, String text) throws Exception {
        click(activity.getWindow().getDecorView(), text);
    }

    /** Types into the EditText with this id, or the one a TextInputLayout with this id holds. */
    protected static void type(Activity activity, int id, String text) {
        View view = activity.findViewById(id);
        EditText edit = view instanceof TextInputLayout ? ((TextInputLayout) view).getEditText() : (EditText) view;
        edit.setText(text);
    }

    /** A pull to refresh: the SwipeRefreshLayout's listener is called as the gesture would. */
    protected static void pullToRefresh(View layout) {
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(layout, "mListener").onRefresh();
    }

    protected static void assertShown(View root, String... texts) throws Exception {
        for (String text : texts)
            assertEquals(text, waitForText(root, text).getText().toString());
    }

    protected static TextView findText(View view, String text) {
        if (!view.isShown())
            return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
            return (TextView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }
}
