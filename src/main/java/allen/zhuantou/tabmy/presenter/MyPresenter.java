/*
 * Checks the server for a newer app version. When one exists, it downloads the APK with
 * FileDownloader, shows progress in a notification, renames the file, launches the installer and
 * posts a tap-to-install notification. checkVersion sends the current version and passes the
 * returned path, with a name built from the app name and the new version, to downLoadVersion. The
 * download callbacks share mNotificationBuilder and mNotificationManager: started creates the
 * builder, progress updates it, and completed and error cancel the ongoing notification. The
 * renamed file must resolve inside the default root path, or the install step is skipped.
 */
package allen.zhuantou.tabmy.presenter;

import allen.zhuantou.ApiClient;
import allen.zhuantou.Constants;
import allen.zhuantou.R;
import allen.zhuantou.ResultObject;
import allen.zhuantou.tabmy.contract.MyContract;
import allen.zhuantou.tabmy.model.Version;
import allen.zhuantou.utils.AppUtils;
import allen.zhuantou.utils.ResultObjectUtils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class MyPresenter implements MyContract.Presenter {

    private MyContract.View myView;
    private NotificationCompat.Builder mNotificationBuilder;
    private NotificationManager mNotificationManager;
    private Context mContext;

    /**
     * The Context is needed for system services, toasts, string resources and starting activities;
     * the presenter also registers itself with the view.
     */
    public MyPresenter(MyContract.View view, Context context) {
        myView = view;
        mContext = context;
        myView.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void loadData() {

    }

    @Override
    public void downLoadVersion(final String url, final String apkName) {
        // Makes sure the root directory exists before the download writes into it.
        File file = new File(Constants.DEFAULT_ROOT_PATH);
        if (!file.exists()) {
            file.mkdirs();
        }
        //下载监听器监听下载状态
        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // The file is saved to AppUtils.getSavePath(url), and completed later looks for it under
        // the root by AppUtils.getFileName(url), so these two must point at the same file.
        FileDownloader.getImpl().create(url)
                .setPath(AppUtils.getSavePath(url))
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void started(BaseDownloadTask task) {//下载开始
                        Toast.makeText(mContext, "开始下载,状态栏查看进度", Toast.LENGTH_SHORT).show();

                        //下载开始时创建通知,创建意图
                        mNotificationBuilder = new NotificationCompat.Builder(mContext);
                        // The notification is ongoing and does not auto-cancel, so it stays until
                        // completed or error cancels NOTI_DOWNLOADING.
                        mNotificationBuilder.setContentTitle("正在下载")
                                .setTicker("开始下载")//第一次出现在状态栏的文字
                                .setWhen(System.currentTimeMillis())//状态栏显示时间
                                .setOngoing(true)
                                .setAutoCancel(false)//点击是否删除通知
                                .setSmallIcon(R.mipmap.logo);//通知图标
                        mNotificationBuilder.build();//等同getNotification方法
                        // Posted under NOTI_DOWNLOADING; progress reuses the same id, so the
                        // notification is updated in place rather than duplicated.
                        mNotificationManager.notify(Constants.NOTI_DOWNLOADING, mNotificationBuilder.build());

                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {//下载进度更新
                        // progress depends on started having created mNotificationBuilder. For
                        // example, 5,242,880 of 10,485,760 bytes gives 50 percent and "5.0 M/10.0
                        // M". A totalBytes of 0 makes the percent infinite or NaN.
                        double cachePercent = soFarBytes * 100.0 / totalBytes;
                        float currentSize = soFarBytes / 1024.0f / 1024;
                        float totalSize = totalBytes / 1024.0f / 1024;
                        mNotificationBuilder.setContentText(String.format("%.1f M", currentSize) + "/" + String.format("%.1f M", totalSize));
                        // The maximum is fixed at 100, so the percent is used as is; false keeps
                        // the bar determinate.
                        mNotificationBuilder.setProgress(100, (int) cachePercent, false);
                        mNotificationManager.notify(Constants.NOTI_DOWNLOADING, mNotificationBuilder.build());

                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {//下载完成
                        // The downloaded file is found by the name derived from its URL and
                        // renamed to apkName plus ".apk", which is the app name, an underscore and
                        // the version.
                        File old = new File(Constants.DEFAULT_ROOT_PATH, AppUtils.getFileName(url));
                        File newFile = new File(Constants.DEFAULT_ROOT_PATH, apkName + ".apk");
                        // Because apkName comes from server data, it is checked first: if the
                        // target leaves the root directory, for example through ".." segments, the
                        // progress notification is removed and no install starts.
                        if (!isInsideRootPath(newFile)) {
                            mNotificationManager.cancel(Constants.NOTI_DOWNLOADING);
                            return;
                        }
                        old.renameTo(newFile);
                        //下载完成后创建安装意图
                        Intent setUpIntent = new Intent(Intent.ACTION_VIEW);
                        // The standard MIME type for Android package archives makes ACTION_VIEW
                        // open the package installer on newFile.
                        String type = "application/vnd.android.package-archive";
                        Uri data = Uri.fromFile(newFile);
                        setUpIntent.setDataAndType(data, type);
                        // The installer opens right away; the same intent is also wrapped below so
                        // that tapping the finished notification opens it again.
                        mContext.startActivity(setUpIntent);
                        PendingIntent setUpPendingIntent = PendingIntent.getActivity(mContext,
                                0, setUpIntent, 0);
                        //取消那个一直显示的notification
                        mNotificationManager.cancel(Constants.NOTI_DOWNLOADING);
                        //开始安装的notification
                        mNotificationBuilder.setContentTitle("点击进行安装")
                                .setTicker("下载完成")//第一次出现在状态栏的文字
                                .setOngoing(false)//是否常驻
                                .setProgress(0, 0, false)//关闭进度条
                                .setContentIntent(setUpPendingIntent)
                                .setSmallIcon(R.mipmap.logo);
                        // Posted under NOTI_FINISH, an id separate from the cancelled progress
                        // notification. It reuses the builder with ongoing turned off and the
                        // progress bar removed.
                        mNotificationManager.notify(Constants.NOTI_FINISH, mNotificationBuilder.build());
                        Log.i("lc", "completed");


                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        // On failure, the progress notification is removed and the view shows a
                        // hint; no finished notification is posted.
                        mNotificationManager.cancel(Constants.NOTI_DOWNLOADING);
                        myView.showHint("下载失败");
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {

                    }
                }).start();


    }

    /**
     * Compares canonical paths, so ".." and symbolic links are resolved first. Adding the
     * separator keeps a sibling from matching: with root /a/b, the file /a/b2/x does not start
     * with "/a/b/". Any IOException counts as outside.
     */
    private static boolean isInsideRootPath(File file) {
        try {
            String root = new File(Constants.DEFAULT_ROOT_PATH).getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.startsWith(root.endsWith(File.separator) ? root : root + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void checkVersion() {
        Map<String, String> map = new HashMap<>();
        // Sends the installed version. The reply's compare flag decides what happens next: false
        // starts a download and true shows the up-to-date hint.
        map.put("version", AppUtils.getVersion(mContext));
        ApiClient.getService().getLatestVersion(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResultObject<Version>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResultObject<Version> value) {
                        // A null value or an unsuccessful result only shows a hint; past this
                        // check, getData is read without a null check.
                        if (value != null && ResultObjectUtils.isSuccess(value)) {
                            if (!value.getData().getCompare()) {
                                String url = value.getData().getPath();
                                // The file name is the app name, an underscore and the server's
                                // version string, and completed appends ".apk" to it.
                                String name = mContext.getString(R.string.app_name) + "_" + value.getData().getVersion();
                                downLoadVersion(url, name);
                            } else {
                                myView.showHint("当前是最新版本");
                            }
                        } else {
                            myView.showHint("暂无信息");
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network or parsing error only shows a hint, and no download is
                        // attempted.
                        myView.showHint("出错啦");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

}
