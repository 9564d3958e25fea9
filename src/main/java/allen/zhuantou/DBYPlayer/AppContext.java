/*
 * Stores the Application in a static context when the process starts. It then initialises SPUtils,
 * FileDownloader and the DBYHelper singleton. Finally it sets LanbeRioClient's save path to an
 * "offline/" folder under the app's internal files directory, ending in a slash.
 */
package allen.zhuantou.DBYPlayer;

import android.app.Application;
import android.content.Context;

import com.lanberio.common.DBYHelper;
import com.lanberio.util.LanbeRioClient;
import com.liulishuo.filedownloader.FileDownloader;

import allen.zhuantou.utils.SPUtils;

/**
 * The application: keeps its context for the screens and initialises what they use.
 */
public class AppContext extends Application {
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        SPUtils.init(this);
        FileDownloader.setup(this);
        DBYHelper.getInstance().init(this);
        LanbeRioClient.savePath = getFilesDir().getPath() + "/offline/";
    }
}
