/*
 * Exercises the me tab of MainActivity and the screens it starts (Login, MyAccount, ExpressModify)
 * against the test server: login checks, nickname and password changes, logout, the delivery
 * address, version upgrade with download and install, and the hints shown when requests fail or
 * are refused. openMyTab builds MainActivity and switches tabs. open taps a row and builds the
 * started screen from that very Intent. returnResult feeds a finished screen's result back to
 * mMain in place of the system. Both open and returnResult use mMain, so openMyTab must run first
 * in each test that uses them.
 */
package allen.zhuantou.tabmy;

import allen.zhuantou.Constants;
import allen.zhuantou.MainActivity;
import allen.zhuantou.R;
import allen.zhuantou.ServerTest;
import allen.zhuantou.tabmy.activity.ExpressModify;
import allen.zhuantou.tabmy.activity.Login;
import allen.zhuantou.tabmy.activity.MyAccount;
import allen.zhuantou.utils.SPUtils;
import allen.zhuantou.utils.UserUtils;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyTest extends ServerTest {
    private Application mApp;
    private MainActivity mMain;

    @Before
    public void setUp() {
        // Robolectric builds a fresh application for each test, so it is fetched again in every
        // setUp.
        mApp = RuntimeEnvironment.getApplication();
    }

    private void openMyTab() throws Exception {
        mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
        mMain.findViewById(R.id.tab_my).performClick();
    }

    /** Taps a row of the me tab and builds the screen it starts. */
    private <T extends Activity> T open(String row, Class<T> screen) throws Exception {
        click(mMain, row);
        // The screen is built from the Intent the row fired, so any extras the tab put in reach it
        // as they would on a device.
        Intent intent = waitForStarted(mMain);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Hands the finished screen's result back to the me tab, as the system would. */
    private void returnResult(Activity screen) {
        // Only a finished screen has a final result; the check fails a screen that stayed open.
        assertTrue(screen.isFinishing());
        ShadowActivity shadow = shadowOf(screen);
        // The screen's own intent serves as the request key: Robolectric matches it to the tab's
        // earlier startActivityForResult and delivers the code and data to the tab's
        // onActivityResult.
        shadowOf(mMain).receiveResult(screen.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
    }

    @Test
    public void loginChecksFieldsAndPasswordThenShowsName() throws Exception {
        openMyTab();
        Login login = open("登录 / 注册", Login.class);
        // With both fields empty the button must stop at a local hint, before any request.
        login.findViewById(R.id.bt_login).performClick();
        waitForToast("请输入用户名及密码");
        type(login, R.id.username, "zhangsan");
        type(login, R.id.password, "000000");
        login.findViewById(R.id.bt_login).performClick();
        waitForToast("密码错误");
        // A wrong password leaves the login screen open so the user can retry.
        assertFalse(login.isFinishing());

        type(login, R.id.password, "123456");
        login.findViewById(R.id.bt_login).performClick();
        waitForToast("登录成功");
        assertTrue(UserUtils.isLogin(mApp));
        // The display name is stored under user_name, and the tab shows it once the login result
        // is returned.
        assertEquals("张三", SPUtils.get("user_name", ""));
        returnResult(login);
        waitForText(mMain, "张三");
    }

    @Test
    public void accountChangesNicknameAndPasswordAndLogsOut() throws Exception {
        // loginAs runs before openMyTab so the tab is built already logged in.
        loginAs("session-zhangsan", "张三");
        openMyTab();
        MyAccount account = open("账户设置", MyAccount.class);
        type(account, R.id.layout_nickname, "张老三");
        account.findViewById(R.id.bt_change_name).performClick();
        waitForToast("昵称修改成功");
        returnResult(account);
        waitForText(mMain, "张老三");

        // A successful change finishes the account screen, so it is opened again for each further
        // step.
        account = open("账户设置", MyAccount.class);
        type(account, R.id.layout_oldpwd, "000000");
        type(account, R.id.layout_newpwd, "abcdef");
        account.findViewById(R.id.bt_change_pwd).performClick();
        waitForToast("原密码错误");
        assertFalse(account.isFinishing());
        type(account, R.id.layout_oldpwd, "123456");
        account.findViewById(R.id.bt_change_pwd).performClick();
        waitForToast("密码修改成功");
        assertTrue(account.isFinishing());

        account = open("账户设置", MyAccount.class);
        account.findViewById(R.id.bt_quit).performClick();
        // Logging out clears the login state at once, before any result reaches the tab.
        assertFalse(UserUtils.isLogin(mApp));
        returnResult(account);
        waitForText(mMain, "登录 / 注册");
    }

    @Test
    public void addressShowsStoredOneAndSavesNewOne() throws Exception {
        loginAs("session-zhangsan", "张三");
        openMyTab();
        ExpressModify express = open("收货信息", ExpressModify.class);
        // The field is filled from the server's reply, so the test waits instead of asserting at
        // once.
        waitForText(express, "北京市海淀区颐和园路5号");
        type(express, R.id.layout_express, "上海市杨浦区国定路1号");
        express.findViewById(R.id.bt_change_express).performClick();
        waitForToast("地址修改成功");
        assertTrue(express.isFinishing());

        express = open("收货信息", ExpressModify.class);
        // Reopening must show the new address, which proves the save reached the server and not
        // only the field.
        waitForText(express, "上海市杨浦区国定路1号");
    }

    @Test
    public void upgradeDownloadsNewerVersionElseHints() throws Exception {
        openMyTab();
        // With the installed version at 1.1.0, the server's version is not newer, so only a hint
        // appears.
        shadowOf(mApp.getPackageManager()).getInternalMutablePackageInfo(mApp.getPackageName()).versionName = "1.1.0";
        click(mMain, "版本升级");
        waitForToast("当前是最新版本");

        Intent service = upgradeFrom("1.0");
        // Robolectric does not run started services by itself, so the download service is built
        // from the captured Intent and given a start command (flags 0, start id 1) by hand.
        Robolectric.buildService(FileDownloadService.SharedMainProcessService.class, service).create().startCommand(0, 1);
        waitForToast("开始下载,状态栏查看进度");
        Intent install = waitForStarted(mMain);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is saved under DEFAULT_ROOT_PATH with the new version in its name, and its
        // length must equal the stub file the server sends.
        File apk = new File(Constants.DEFAULT_ROOT_PATH, "砖头课堂_1.1.0.apk");
        assertEquals(apk.getPath(), install.getData().getPath());
        assertEquals(new File("stubs/files/zhuantou_1.1.0.apk").length(), apk.length());
        NotificationManager manager = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification remains: the finish one under NOTI_FINISH, titled 点击进行安装.
        assertEquals(1, shadowOf(manager).size());
        Notification done = shadowOf(manager).getNotification(Constants.NOTI_FINISH);
        assertEquals("点击进行安装", done.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void failedAndRefusedRequestsShowHints() throws Exception {
        // With the network broken, each screen's failure hint is checked in turn.
        breakNetwork();
        // Screens are built directly, without the me tab, since no result is passed back in this
        // part.
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, R.id.username, "zhangsan");
        type(login, R.id.password, "123456");
        login.findViewById(R.id.bt_login).performClick();
        waitForToast("登录失败");
        assertFalse(UserUtils.isLogin(mApp));
        MyAccount account = Robolectric.buildActivity(MyAccount.class).setup().get();
        type(account, R.id.layout_nickname, "张老三");
        account.findViewById(R.id.bt_change_name).performClick();
        waitForToast("出错啦");
        ExpressModify express = Robolectric.buildActivity(ExpressModify.class).setup().get();
        waitForToast("获取地址失败，请重试");
        express.findViewById(R.id.bt_change_express).performClick();
        waitForToast("出错啦");
        // A failed save keeps the address screen open.
        assertFalse(express.isFinishing());

        // res "0": a session the server does not know, a version check without a version
        Constants.BASE_URL = mServer.getBaseUrl();
        loginAs("session-unknown", "张三");
        express = Robolectric.buildActivity(ExpressModify.class).setup().get();
        type(express, R.id.layout_express, "上海市杨浦区国定路1号");
        express.findViewById(R.id.bt_change_express).performClick();
        waitForToast("请先登录");
        assertFalse(express.isFinishing());
        shadowOf(mApp.getPackageManager()).getInternalMutablePackageInfo(mApp.getPackageName()).versionName = null;
        openMyTab();
        click(mMain, "版本升级");
        waitForToast("暂无信息");

        // a newer version whose download fails: the server is gone once it has answered the check
        Intent service = upgradeFrom("1.0");
        mServer.stop();
        Robolectric.buildService(FileDownloadService.SharedMainProcessService.class, service).create().startCommand(0, 1);
        waitForToast("下载失败");
        // A failed download leaves no notification behind.
        assertEquals(0, shadowOf((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    /**
     * Taps 版本升级 as this version; returns the service FileDownloader starts (the host's part: it
     * connects on start; one an earlier test connected belongs to that test's application).
     */
    private Intent upgradeFrom(String version) throws Exception {
        FileDownloader.getImpl().unBindService();
        shadowOf(mApp.getPackageManager()).getInternalMutablePackageInfo(mApp.getPackageName()).versionName = version;
        click(mMain, "版本升级");
        // A one-slot array lets the anonymous Callable hand out the captured Intent, since it may
        // only use final locals.
        final Intent[] service = new Intent[1];
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getNextStartedService removes the Intent it returns, so each poll consumes one
                // started service, and the first non-null one is kept.
                service[0] = shadowOf(mApp).getNextStartedService();
                return service[0] != null;
            }
        });
        return service[0];
    }
}
