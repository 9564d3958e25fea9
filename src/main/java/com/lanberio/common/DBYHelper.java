/*
 * A process-wide singleton holding the application context passed to init; getContext returns null
 * until init has run. getDevInfo builds the device string once from that context, caches it in the
 * static devInfo and returns null while no context is set.
 */
package com.lanberio.common;

import android.content.Context;

import com.lanberio.util.CommonUtils;

/**
 * Holds the application context for the SDK; init must run before the first player is built.
 */
public class DBYHelper {
    public static String devInfo;
    private static DBYHelper instance;
    private Context mContext;

    public static synchronized DBYHelper getInstance() {
        if (instance == null) {
            instance = new DBYHelper();
        }
        return instance;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public Context getContext() {
        return mContext;
    }

    // 已用内存 (KB)
    public int getMemUsed() {
        Runtime runtime = Runtime.getRuntime();
        // Bytes in use divided by 1024, e.g. 5,242,880 bytes gives 5120.
        return (int) ((runtime.totalMemory() - runtime.freeMemory()) / 1024);
    }

    public String getDevInfo() {
        if (devInfo == null && mContext != null) {
            devInfo = CommonUtils.getDevInfo(mContext);
        }
        return devInfo;
    }
}
