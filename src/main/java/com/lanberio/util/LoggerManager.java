/*
 * Every log call is gated on one static flag. Before checkMode runs the flag is true, so messages
 * are logged; afterwards they are logged only for a debuggable app.
 */
package com.lanberio.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * The SDK's log. It logs until checkMode finds the app is not debuggable.
 */
public class LoggerManager {
    private static boolean isDebug = true;

    public static void checkMode(Context context) {
        // FLAG_DEBUGGABLE comes from the manifest's debuggable setting.
        isDebug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void e(String tag, String msg) {
        if (isDebug) {
            Log.e(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (isDebug) {
            Log.d(tag, msg);
        }
    }
}
