/*
 * Treats the user as logged in when SPUtils holds a non-empty string under "user_session".
 */
package allen.zhuantou.utils;

import android.content.Context;
import android.text.TextUtils;

public class UserUtils {
    public static boolean isLogin(Context context) {
        final String session = (String) SPUtils.get("user_session", null);
        if (!TextUtils.isEmpty(session))
            return true;
        else
            return false;
    }
}
