/*
 * Gives the installed app's version name and works out where a downloaded file is saved. The file
 * name is the part of the URL after the last slash, placed under Constants.DEFAULT_ROOT_PATH.
 */
package allen.zhuantou.utils;

import allen.zhuantou.Constants;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.File;

public class AppUtils {
    //当前版本名
    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package name gives an empty string instead of an exception.
            return "";
        }
    }

    //下载地址的文件名
    public static String getFileName(String url) {
        // With no slash, lastIndexOf returns -1, so the whole URL becomes the name. A trailing
        // slash gives an empty name.
        return url.substring(url.lastIndexOf('/') + 1);
    }

    //下载文件的保存路径
    public static String getSavePath(String url) {
        return new File(Constants.DEFAULT_ROOT_PATH, getFileName(url)).getPath();
    }
}
