/*
 * Plays a period's class in the SDK's DefLivePlayer. onCreate reads the "title" and "url" extras
 * and uses the stored "user_name" as the viewer. It registers this activity for the player's
 * callbacks and starts playback. Connection failures, a lost network and a login elsewhere are
 * reported as short toasts, and the player's exit finishes the activity. The player is released in
 * onDestroy.
 */
package allen.zhuantou.lessonplaysum.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.lanberio.def.callback.DefLiveCallback;
import com.lanberio.def.widget.DefLivePlayer;

import allen.zhuantou.R;
import allen.zhuantou.base.BaseActivity;
import allen.zhuantou.utils.SPUtils;

/**
 * Plays a period's class: the "url" extra in the SDK's player, titled with the "title" extra.
 */
public class PlayerActivity extends BaseActivity implements DefLiveCallback {

    private DefLivePlayer mPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        // The activity must be started with extras; with none, getExtras gives null and the next
        // calls fail.
        Bundle bundle = getIntent().getExtras();
        mPlayer = (DefLivePlayer) findViewById(R.id.player);
        mPlayer.setCourseTitle(bundle.getString("title"));
        // SPUtils.get returns an Object, so String.valueOf turns it into text; with no stored name
        // the default "" is used.
        mPlayer.setPlayInfo(String.valueOf(SPUtils.get("user_name", "")), bundle.getString("url"), true);
        mPlayer.setLiveMessageCallback(this);
        mPlayer.start();
    }

    @Override
    protected void onDestroy() {
        // Released before super.onDestroy, while the activity is still alive.
        mPlayer.release();
        super.onDestroy();
    }

    @Override
    public void loading() {
    }

    @Override
    public void connected() {
    }

    @Override
    public void connectFail(String reason) {
        Toast.makeText(this, "连接失败：" + reason, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void networkNotConnected() {
        Toast.makeText(this, "网络未连接", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void kickoff() {
        Toast.makeText(this, "您的账号已在别处登录", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void exit() {
        // Closing the activity ends playback, since onDestroy then releases the player.
        finish();
    }
}
