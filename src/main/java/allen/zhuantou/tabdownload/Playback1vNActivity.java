/*
 * Plays back a recorded one-to-N session for the room id passed in the intent extras and shows its
 * chat messages beside the player. The activity is the player's callback. Chat lists, single
 * messages and the end of playback arrive through the callback methods and are posted as messages
 * to chatHandler, which edits the chat list and refreshes the adapter. Loading callbacks toggle
 * the progress bar, and lifecycle methods pause or release the player.
 */
package allen.zhuantou.tabdownload;

import allen.zhuantou.R;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.lanberio.adapter.ChatAdapter;
import com.lanberio.bean.ChatBean;
import com.lanberio.callback.OfflinePlaybackMessageCallback;
import com.lanberio.common.BaseActivity;
import com.lanberio.widget.OfflinePlaybackPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 一对N回放示例
 */

public class Playback1vNActivity extends BaseActivity implements OfflinePlaybackMessageCallback {
    public static final String TAG = Playback1vNActivity.class.getSimpleName();
    /**
     * Stays null when the intent has no extras; it is handed to the player as the room to play.
     */
    private String roomId;
    private OfflinePlaybackPlayer player;
    private ProgressBar pb;
    private SeekBar yseekbar_test;
    private ImageButton btnopen;
    private ListView listView;
    private ChatAdapter adapter;
    /**
     * Backing list shared with the chat adapter; every change is followed by notifyDataSetChanged
     * so the ListView shows it.
     */
    private List<ChatBean> chatBeanList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playback_1vn);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            roomId = bundle.getString("roomId");
        }

        pb = (ProgressBar) findViewById(R.id.load);
        player = (OfflinePlaybackPlayer) findViewById(R.id.player);
        player.init("YOUR_PARTNER_ID");//key id account
        player.setCallback(roomId, this);
        player.setPlaybackSpeed(1.5f);//播放速率
        listView = (ListView) findViewById(R.id.chatList);
        adapter = new ChatAdapter(this, chatBeanList);
        listView.setAdapter(adapter);
        yseekbar_test = (SeekBar) findViewById(R.id.yseekbar_test);
        player.setSeekBar(yseekbar_test);
        btnopen = (ImageButton) findViewById(R.id.ib_play);
        btnopen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playback starts only on this tap; the button then hides itself, and nothing here
                // shows it again.
                player.play();
                btnopen.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The chat list is hidden in landscape, leaving the screen to the player, and shown again
        // in portrait.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            listView.setVisibility(View.GONE);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            listView.setVisibility(View.VISIBLE);
        }
        if (player != null) {
            player.onConfigChanged();
        }
    }

    @Override
    protected void onPause() {
        if (player != null) {
            player.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.destroy();
        }
    }

    @Override
    public void handleContentList(List<ChatBean> list) {
        // The list is cleared at once on the calling thread; the new items are added later, when
        // chatHandler runs.
        chatBeanList.clear();
        Message message = Message.obtain();
        message.what = 1;
        message.obj = list;
        chatHandler.sendMessage(message);
    }

    /**
     * Created on the main thread along with the activity, so handleMessage and its adapter updates
     * run on the UI thread whichever thread the player calls back on.
     */
    private Handler chatHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Case 1 inserts each item at index 0, which reverses the batch: a received list
                // a, b, c is shown as c, b, a.
                case 1: {
                    List<ChatBean> list = (List<ChatBean>) msg.obj;
                    for (ChatBean bean : list) {
                        chatBeanList.add(0, bean);
                    }
                    adapter.notifyDataSetChanged();
                    break;

                }
                // A single message also goes to the top, above everything shown so far.
                case 2: {
                    ChatBean bean = (ChatBean) msg.obj;
                    chatBeanList.add(0, bean);
                    adapter.notifyDataSetChanged();
                    break;
                }
                case 3://清空聊天列表
                    chatBeanList.clear();
                    adapter.notifyDataSetChanged();
                    break;

            }
        }
    };

    @Override
    public void handleContent(ChatBean chatEvent) {
        Message msg = Message.obtain();
        msg.what = 2;
        msg.obj = chatEvent;
        chatHandler.sendMessage(msg);
    }

    @Override
    public void handleErrorMessage(Exception e) {
        // A load error also hides the progress bar so the spinner does not stay up.
        ToastUtils.showShortToast(this, e.getMessage());
        pb.setVisibility(View.GONE);
    }

    @Override
    public void statusCode(int statusCode) {
    }

    @Override
    public void loadStart() {
        pb.setVisibility(View.VISIBLE);
    }

    @Override
    public void exit() {
    }

    @Override
    public void currentTime(String timeStr, int time) {
    }

    @Override
    public void loadFinish() {
        pb.setVisibility(View.GONE);
    }

    @Override
    public void playFinish() {
        Message message = Message.obtain();
        // When playback ends, the chat list is emptied through the same handler.
        message.what = 3;
        chatHandler.sendMessage(message);
    }

    @Override
    public void initPPT(String document_id, String totalpage, String pageNum) {
    }

}
