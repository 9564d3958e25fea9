/*
 * Checks that the login state follows the stored session: under Robolectric the application is
 * AppContext, no session and an empty session both mean logged out, and a non-empty one such as
 * s-1 means logged in.
 */
package allen.zhuantou;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import allen.zhuantou.DBYPlayer.AppContext;
import allen.zhuantou.utils.SPUtils;
import allen.zhuantou.utils.UserUtils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UserUtilsTest {
    @Test
    public void loginFollowsStoredSession() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppContext);
        assertFalse(UserUtils.isLogin(AppContext.context));
        SPUtils.put("user_session", "");
        assertFalse(UserUtils.isLogin(AppContext.context));
        SPUtils.put("user_session", "s-1");
        assertTrue(UserUtils.isLogin(AppContext.context));
    }
}
