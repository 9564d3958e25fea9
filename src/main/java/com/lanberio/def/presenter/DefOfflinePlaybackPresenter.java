/*
 * Binds the offline-playback screen to a DefOfflinePlaybackPlayer. The constructor finds each
 * widget under the root and registers the player for clicks, seek-bar drags and chat-tab changes.
 * The player then drives the display through the methods here: slide images and strokes on the
 * whiteboard view, play and pause icons, speed labels, times and seek progress. Portrait and
 * landscape each have their own control bar, so most updates write the same value to both sets and
 * stay in step across rotation. onConfigurationChanged and switchControlLayout decide which set is
 * visible.
 */
package com.lanberio.def.presenter;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.duobei.dbysdk.R;
import com.lanberio.bean.DrawObj;
import com.lanberio.bean.DrawPointBean;
import com.lanberio.bean.DrawTextBean;
import com.lanberio.def.widget.DefOfflinePlaybackPlayer;
import com.lanberio.util.CommonUtils;
import com.lanberio.widget.DuobeiNativeView;
import com.lanberio.widget.JYScrollView;

import java.util.ArrayList;
import java.util.List;

public class DefOfflinePlaybackPresenter {
    private Context mContext;
    private ViewGroup rootView;
    private RelativeLayout portraitNaviLayout;

    private RelativeLayout landscapeNaviLayout;
    private Button portraitBackBtn;
    private ImageButton landscapeBackBtn;
    private TextView landscapeCourseTitleText;

    private RelativeLayout pptLayout;

    private JYScrollView jyScrollView;
    private DuobeiNativeView duobeiNativeView;

    private RelativeLayout portraitPlaybackControlLayout, landscapePlaybackControlLayout;
    private ImageButton portraitControlBtn, portraitFullScreenBtn;

    private SeekBar portraitSeekbar, landscapeSeekbar;
    private TextView portraitCurrentTimeText, portraitTotalTimeText, portraitPlaybackSpeedBtn;
    private TextView landscapeCurrentTimeText, landscapePlaybackSpeedBtn, landscapeTotalTimeText;
    private ImageButton landscapeControlBtn, landscapeFullScreenBtn;

    private RelativeLayout chatLayout;
    private ListView chatList;
    private RadioGroup chatGroup;
    private RadioButton allMsgBtn, teacherMsgBtn;

    private DefOfflinePlaybackPlayer player;

    /**
     * Fields are set before initView, which registers player as the listener on each control; the
     * reverse order would register null listeners.
     */
    public DefOfflinePlaybackPresenter(Context context, ViewGroup rootView, DefOfflinePlaybackPlayer player) {
        this.mContext = context;
        this.rootView = rootView;
        this.player = player;
        initView();
    }

    /**
     * The layout must contain every id used here, since no lookup is null-checked. Both seek bars
     * report to the same player, so it receives drags from either orientation.
     */
    private void initView() {
        portraitNaviLayout = (RelativeLayout) rootView.findViewById(R.id.portrait_navi_layout);
        portraitBackBtn = (Button) rootView.findViewById(R.id.portrait_back);
        portraitBackBtn.setOnClickListener(player);

        landscapeNaviLayout = (RelativeLayout) rootView.findViewById(R.id.landscape_navi_layout);
        landscapeBackBtn = (ImageButton) rootView.findViewById(R.id.landscape_back);
        landscapeBackBtn.setOnClickListener(player);
        landscapeCourseTitleText = (TextView) rootView.findViewById(R.id.landscape_course_title);

        pptLayout = (RelativeLayout) rootView.findViewById(R.id.pptLayout);
        jyScrollView = (JYScrollView) rootView.findViewById(R.id.scrollView);
        duobeiNativeView = (DuobeiNativeView) rootView.findViewById(R.id.drawView);
        duobeiNativeView.setOnClickListener(player);

        portraitPlaybackControlLayout = (RelativeLayout) rootView.findViewById(R.id.portrait_playback_control_layout);

        portraitControlBtn = (ImageButton) rootView.findViewById(R.id.portrait_control);
        portraitControlBtn.setOnClickListener(player);

        portraitFullScreenBtn = (ImageButton) rootView.findViewById(R.id.portrait_fullScreen);
        portraitFullScreenBtn.setOnClickListener(player);

        portraitSeekbar = (SeekBar) rootView.findViewById(R.id.portrait_seekBar);
        portraitSeekbar.setOnSeekBarChangeListener(player);

        portraitCurrentTimeText = (TextView) rootView.findViewById(R.id.portrait_current_time);
        portraitTotalTimeText = (TextView) rootView.findViewById(R.id.portrait_total_time);
        portraitPlaybackSpeedBtn = (TextView) rootView.findViewById(R.id.portrait_playback_speed);
        portraitPlaybackSpeedBtn.setOnClickListener(player);

        landscapePlaybackControlLayout = (RelativeLayout) rootView.findViewById(R.id.landscape_playback_control_layout);
        landscapeControlBtn = (ImageButton) rootView.findViewById(R.id.landscape_control);
        landscapeControlBtn.setOnClickListener(player);

        landscapeCurrentTimeText = (TextView) rootView.findViewById(R.id.landscape_current_time);

        landscapeFullScreenBtn = (ImageButton) rootView.findViewById(R.id.landscape_exit_fullscreen);
        landscapeFullScreenBtn.setOnClickListener(player);

        landscapePlaybackSpeedBtn = (TextView) rootView.findViewById(R.id.landscape_playback_speed);
        landscapePlaybackSpeedBtn.setOnClickListener(player);

        landscapeTotalTimeText = (TextView) rootView.findViewById(R.id.landscape_total_time);

        landscapeSeekbar = (SeekBar) rootView.findViewById(R.id.landscape_seekBar);
        landscapeSeekbar.setOnSeekBarChangeListener(player);

        chatLayout = (RelativeLayout) rootView.findViewById(R.id.chat_layout);
        allMsgBtn = (RadioButton) rootView.findViewById(R.id.allMsg);
        teacherMsgBtn = (RadioButton) rootView.findViewById(R.id.teacherMsg);
        chatGroup = (RadioGroup) rootView.findViewById(R.id.chatGroup);
        chatGroup.setOnCheckedChangeListener(player);

        chatList = (ListView) rootView.findViewById(R.id.chatList);
    }

    public void changePlayState(Context mContext) {
    }

    /**
     * 清空画布所有数据
     */
    public void drawclean() {
        // Removes the strokes only; the slide image stays.
        duobeiNativeView.clearCanvas();
    }

    /**
     * 更新当前时间
     *
     * @param currentTime
     * @param per
     */
    public void currentTime(String currentTime, int per) {
        // Updates both time labels and both seek bars together, so rotating mid-playback shows the
        // same position.
        landscapeCurrentTimeText.setText(currentTime);
        portraitCurrentTimeText.setText(currentTime);
        portraitSeekbar.setProgress(per);
        landscapeSeekbar.setProgress(per);
    }

    /**
     * 课件画线数据
     *
     * @param drawList 画线点集合
     */
    public void drawLine(ArrayList<DrawPointBean> drawList) {
        duobeiNativeView.drawLine(drawList, Color.RED);
    }

    /**
     * Canvas清屏操作
     */
    public void slideChange(String url) {
        // Strokes are cleared before the new image is loaded, so marks from the old slide do not
        // appear on the new one; pptChanged does the same steps.
        duobeiNativeView.clearCanvas();
        duobeiNativeView.setImageURI(Uri.parse(url));
    }


    /**
     * 课件翻页，更换课件图片
     *
     * @param url 课件地址
     */
    public void pptChanged(String url) {
        duobeiNativeView.clearCanvas();
        duobeiNativeView.setImageURI(Uri.parse(url));
    }

    /**
     * Besides resetting the slide, it moves both seek bars back to 0 but leaves the time labels
     * and the play/pause icons as they were.
     */
    public void playFinish(String url) {
        duobeiNativeView.clearCanvas();
        duobeiNativeView.setImageURI(Uri.parse(url));
        landscapeSeekbar.setProgress(0);
        portraitSeekbar.setProgress(0);
    }

    public void draw(List<DrawObj> drawObjList) {
        duobeiNativeView.draw(drawObjList);
    }

    public void drawText(DrawTextBean bean) {
        duobeiNativeView.drawText(bean);
    }

    public void setSeekProgress(int progress) {
        // Moves both bars without touching the time labels; use currentTime to update both
        // together.
        landscapeSeekbar.setProgress(progress);
        portraitSeekbar.setProgress(progress);
    }

    /**
     * 假暂停
     */
    public void pause() {
        // Only switches both control buttons to the play icon; no playback call is made here.
        landscapeControlBtn.setBackgroundResource(R.mipmap.play);
        portraitControlBtn.setBackgroundResource(R.mipmap.play);
    }

    /**
     * 更新聊天数量
     *
     * @param allMsgCount
     * @param teacherMsgCount
     */
    public void updateChatCount(int allMsgCount, int teacherMsgCount) {
        allMsgBtn.setText(String.format("全部聊天记录(%d)", allMsgCount));
        teacherMsgBtn.setText(String.format("只看老师(%d)", teacherMsgCount));
    }

    /**
     * Changes only the label on both speed buttons: true shows 1.5倍速 and false shows 1.0倍速.
     */
    public void setPlaybackSpeed(boolean isSpeed) {
        if (isSpeed) {
            landscapePlaybackSpeedBtn.setText("1.5倍速");
            portraitPlaybackSpeedBtn.setText("1.5倍速");
        } else {
            landscapePlaybackSpeedBtn.setText("1.0倍速");
            portraitPlaybackSpeedBtn.setText("1.0倍速");
        }
    }

    /**
     * 更新播放状态
     */
    public void play() {
        // Both control buttons show the stop icon while playing, the inverse of pause.
        landscapeControlBtn.setBackgroundResource(R.mipmap.stop);
        portraitControlBtn.setBackgroundResource(R.mipmap.stop);
    }

    /**
     * 设置图片资源
     *
     * @param url
     */
    public void setInitImageURI(String url) {
        duobeiNativeView.setImageURI(Uri.parse(url));
    }

    /**
     * 播放器载入完成
     *
     * @param totalTime       播放总时长
     * @param presentationUrl 默认课件地址
     */
    public void initPlayer(String totalTime, String presentationUrl) {
        // Sets the total time on both bars and loads the first slide image in one step.
        landscapeTotalTimeText.setText(totalTime);
        portraitTotalTimeText.setText(totalTime);
        duobeiNativeView.setImageURI(Uri.parse(presentationUrl));
    }

    public void setTotalTime(String time) {
        portraitTotalTimeText.setText(time);
        landscapeTotalTimeText.setText(time);
    }

    /**
     * Updates the text only; the seek bars keep their progress.
     */
    public void setCurrentTime(String presentationTime) {
        landscapeCurrentTimeText.setText(presentationTime);
        portraitCurrentTimeText.setText(presentationTime);
    }

    public void onConfigurationChanged(Configuration newConfig) {

        // Landscape shows its bar, its controls and the title, and hides the portrait bar,
        // controls, speed button and chat. Portrait restores these. A value that is neither
        // orientation changes nothing.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            landscapeNaviLayout.setVisibility(View.VISIBLE);
            landscapePlaybackControlLayout.setVisibility(View.VISIBLE);
            landscapeCourseTitleText.setVisibility(View.VISIBLE);

            portraitNaviLayout.setVisibility(View.GONE);
            portraitFullScreenBtn.setBackgroundResource(R.mipmap.back);
            portraitPlaybackControlLayout.setVisibility(View.GONE);
            portraitPlaybackSpeedBtn.setVisibility(View.GONE);

            chatLayout.setVisibility(View.GONE);

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            landscapeNaviLayout.setVisibility(View.GONE);
            landscapePlaybackControlLayout.setVisibility(View.GONE);
            landscapeCourseTitleText.setVisibility(View.GONE);

            portraitNaviLayout.setVisibility(View.VISIBLE);
            portraitFullScreenBtn.setBackgroundResource(R.mipmap.fullscreen);
            portraitPlaybackSpeedBtn.setVisibility(View.VISIBLE);
            portraitPlaybackControlLayout.setVisibility(View.VISIBLE);

            chatLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 切换工具栏显示状态
     *
     * @param mContext 上下文
     */
    public void switchControlLayout(Context mContext) {
        // Only the bar for the current orientation is toggled between GONE and VISIBLE. A bar that
        // is INVISIBLE matches neither test and is left as it is.
        if (CommonUtils.getOrientation(mContext)) {    // 横屏
            if (landscapePlaybackControlLayout.getVisibility() == View.GONE) {
                landscapePlaybackControlLayout.setVisibility(View.VISIBLE);
            } else if (landscapePlaybackControlLayout.getVisibility() == View.VISIBLE) {
                landscapePlaybackControlLayout.setVisibility(View.GONE);
            }
        } else {    // 竖屏
            if (portraitPlaybackControlLayout.getVisibility() == View.GONE) {
                portraitPlaybackControlLayout.setVisibility(View.VISIBLE);
            } else if (portraitPlaybackControlLayout.getVisibility() == View.VISIBLE) {
                portraitPlaybackControlLayout.setVisibility(View.GONE);
            }
        }
    }

    public void setAdapter(BaseAdapter chatAdapter) {
        chatList.setAdapter(chatAdapter);
    }

    /**
     * A null name is ignored, and the earlier title stays shown.
     */
    public void setCouseTitle(String courseName) {
        if (courseName != null) {
            landscapeCourseTitleText.setText(courseName);
        }
    }
}
