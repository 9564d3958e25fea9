package allen.zhuantou;

import android.os.Environment;

import java.io.File;

/**
 * App-wide settings: the API address, the offline package host, the download folder and the notification ids.
 */
public class Constants {
    // The REST backend; it points at this machine, where the stub server listens.
    public static String BASE_URL = "http://127.0.0.1:8360/api/";

    // Where the offline playback packages (<roomId>.zip) are downloaded from.
    public static String OFFLINE_URL = "http://dby-resource-android.lanberio.com/";

    // Where the upgrade APK is downloaded to.
    public static final String DEFAULT_ROOT_PATH = Environment.getExternalStorageDirectory().getPath()
            + File.separator + "zhuantou";

    public static final int NOTI_DOWNLOADING = 1;
    public static final int NOTI_FINISH = 2;
}
