/*
 * Static helpers shared by the players: a device description, stroke parsing and scaling for the
 * board, and millisecond time formatting. getDrawPoints turns the library's line map into ordered
 * points, and getPath then scales those points into an android Path sized to the drawing view.
 */
package com.lanberio.util;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Path;
import android.os.Build;

import com.lanberio.bean.DrawPointBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class CommonUtils {

    public static String getDevInfo(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }

    /**
     * The library sends a line as entries "index" -> "x,y" in board units; the points come back in
     * index order.
     */
    public static ArrayList<DrawPointBean> getDrawPoints(HashMap<String, String> lineInfo) {
        // The TreeMap keyed by the parsed index sorts numerically, so "10" follows "9" whatever
        // the HashMap's order; keys that parse to the same number keep only the point put last.
        TreeMap<Integer, DrawPointBean> points = new TreeMap<Integer, DrawPointBean>();
        for (Map.Entry<String, String> entry : lineInfo.entrySet()) {
            try {
                String[] xy = entry.getValue().split(",");
                points.put(Integer.parseInt(entry.getKey()), new DrawPointBean(Float.parseFloat(xy[0]), Float.parseFloat(xy[1])));
            } catch (RuntimeException e) {
                // A non-numeric key, a value without a comma or an unparsable number drops only
                // that point; the rest of the line is kept.
                LoggerManager.e("CommonUtils", "bad point " + entry.getKey() + "=" + entry.getValue());
            }
        }
        return new ArrayList<DrawPointBean>(points.values());
    }

    // 毫秒 -> mm:ss
    public static String long2TimeString(long time) {
        // Minutes are not wrapped at 60: 3,725,000 ms gives 62:05.
        return String.format(Locale.CHINA, "%02d:%02d", time / 60000, time / 1000 % 60);
    }

    // 毫秒 -> HH:mm:ss
    public static String long2DateString(long time) {
        // 3,725,000 ms gives 01:02:05.
        return String.format(Locale.CHINA, "%02d:%02d:%02d", time / 3600000, time / 60000 % 60, time / 1000 % 60);
    }

    /**
     * true while the screen is portrait.
     */
    public static boolean getOrientation(Context context) {
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * The stroke scaled from the 640x480 board to width x height.
     */
    public static Path getPath(Path path, ArrayList<DrawPointBean> points, int width, int height) {
        path.reset();
        for (int i = 0; i < points.size(); i++) {
            // Board point (320, 240) on a 1280x720 view lands at (640, 360).
            float x = points.get(i).drawX * width / 640f;
            float y = points.get(i).drawY * height / 480f;
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        return path;
    }
}
