/*
 * One end-to-end Robolectric test of PlayerActivity playing a live class from an intent with a url
 * and a title. It waits through PlayerHost for a slide, the teacher's video and sound, then drives
 * chat through ShadowDBYSDK and the chat views. It then switches to landscape, leaves the screen
 * and checks that the sound stopped. Each step waits on the state the previous one set up, so the
 * order of the steps matters.
 */
package allen.zhuantou;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioTrack;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanberio.PlayerHost;
import com.lanberio.live.ShadowDBYSDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Set;

import allen.zhuantou.lessonplaysum.activity.PlayerActivity;
import allen.zhuantou.utils.SPUtils;

import static com.duobei.dbysdk.R.id;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

    @Test
    public void playsTheClassWithTitleSlideAndChat() {
        // The stored user name is the one the sent chat row must start with.
        SPUtils.put("user_name", "张三");
        // This set is used twice: by waitForSound, and at the end by assertSoundStopped.
        Set<AudioTrack> sound = PlayerHost.listenToSound();
        Intent intent = new Intent().putExtra("url", "http://127.0.0.1:8360/play/1/live-1").putExtra("title", "第一课 导论");
        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        PlayerActivity activity = controller.get();
        PlayerHost.waitForSlide((ImageView) activity.findViewById(id.drawView));
        PlayerHost.waitForVideo((ImageView) activity.findViewById(id.teacher));
        PlayerHost.waitForSound(sound);

        final ListView chat = (ListView) activity.findViewById(id.chatList);
        ShadowDBYSDK.teacherSays("大家好");
        PlayerHost.waitFor("the teacher's chat", new PlayerHost.Condition() {
            @Override
            public boolean met() {
                return PlayerHost.rows(chat).toString().contains("老师");
            }
        });

        // Opens the chat input before the message is typed into inputMsg and sent.
        activity.findViewById(id.chatSwitch).performClick();
        ((EditText) activity.findViewById(id.inputMsg)).setText("老师好");
        activity.findViewById(id.sendMsg).performClick();
        PlayerHost.waitFor("the sent chat", new PlayerHost.Condition() {
            @Override
            public boolean met() {
                return PlayerHost.rows(chat).toString().contains("|老师好");
            }
        });
        List<String> rows = PlayerHost.rows(chat);
        // Exactly two rows: the teacher's message and the user's, which the allMsg header counts
        // as 2.
        assertEquals(2, rows.size());
        assertTrue(rows.get(0).endsWith("|大家好"));
        assertTrue(rows.get(1).startsWith("张三 "));
        assertEquals("全部聊天记录(2)", ((TextView) activity.findViewById(id.allMsg)).getText().toString());
        activity.findViewById(id.cancel).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(id.chat_layout).getVisibility());
        PlayerHost.idle();
        // The newest row is the list's last child; its chat_msg view must hold only the message
        // text, without the name.
        TextView lastRow = (TextView) chat.getChildAt(chat.getChildCount() - 1).findViewById(id.chat_msg);
        assertEquals("老师好", lastRow.getText().toString());

        // full screen: the title shows in the landscape bar
        activity.findViewById(id.portrait_fullScreen).performClick();
        // The click only requests landscape. Robolectric changes no configuration on its own, so
        // the test adds the land qualifier and delivers the configuration change itself before
        // checking the landscape bar.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        TextView title = (TextView) activity.findViewById(id.landscape_course_title);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals("第一课 导论", title.getText().toString());

        activity.findViewById(id.landscape_back).performClick();
        assertTrue(activity.isFinishing());
        // Finishing does not run the lifecycle under Robolectric, so pause, stop and destroy are
        // driven here before the sound is checked.
        controller.pause().stop().destroy();
        PlayerHost.assertSoundStopped(sound);
    }

    @After
    public void tearDown() {
        // Runs after the test whether it passed or failed.
        PlayerHost.resetGlide();
    }
}
