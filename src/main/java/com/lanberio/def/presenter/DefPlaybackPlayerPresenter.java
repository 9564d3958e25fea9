/*
 * Binds the playback screen's widgets to a DefPlaybackPlayer and mirrors playback state onto them.
 * The constructor looks up each widget under rootView and registers the player as the listener for
 * clicks, seek bar moves and chat tab changes, so user input flows to the player while the player
 * calls the public methods here to update the screen. Most controls exist twice, once for portrait
 * and once for landscape, and updates write both copies so whichever set is shown is already
 * current after a rotation. Slide images, strokes and text go to one DuobeiNativeView, whose
 * canvas is cleared when the page changes, while vertical page scrolling goes to the enclosing
 * JYScrollView.
 */
package com.lanberio.def.presenter;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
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
import com.lanberio.def.widget.DefPlaybackPlayer;
import com.lanberio.util.CommonUtils;
import com.lanberio.widget.DuobeiNativeView;
import com.lanberio.widget.JYScrollView;

import java.util.ArrayList;
import java.util.List;

public class DefPlaybackPlayerPresenter {

    /**
     * Kept from construction; the methods below use the Context passed to them as a parameter
     * instead.
     */
    private Context mContext;
    private ViewGroup rootView;
    /**
     * Receives every listener registration made in initView, so it must implement
     * View.OnClickListener, SeekBar.OnSeekBarChangeListener and
     * RadioGroup.OnCheckedChangeListener.
     */
    private DefPlaybackPlayer player;

    private RelativeLayout portraitNaviLayout;
    private Button portraitBackBtn;
    private RelativeLayout landscapeNaviLayout;
    private ImageButton landscapeBackBtn;
    private TextView landscapeCourseTitleText;
    private RelativeLayout pptLayout;
    private JYScrollView jyScrollView;
    private DuobeiNativeView duobeiNativeView;
    private RelativeLayout portraitPlaybackControlLayout;
    private ImageButton portraitControlBtn;
    private ImageButton portraitFullScreenBtn;
    private SeekBar portraitSeekbar;
    private TextView portraitCurrentTimeText;
    private TextView portraitTotalTimeText;
    private TextView portraitPlaybackSpeedBtn;
    private RelativeLayout landscapePlaybackControlLayout;
    private ImageButton landscapeControlBtn;
    private TextView landscapeCurrentTimeText;
    private ImageButton landscapeFullScreenBtn;
    private TextView landscapePlaybackSpeedBtn;
    private TextView landscapeTotalTimeText;
    private SeekBar landscapeSeekbar;
    private RelativeLayout chatLayout;
    private RadioButton allMsgBtn;
    private RadioButton teacherMsgBtn;
    private RadioGroup chatGroup;
    private ListView chatList;

    /**
     * rootView must already contain the inflated layout, because initView runs here and
     * dereferences each lookup result at once when setting listeners or text.
     */
    public DefPlaybackPlayerPresenter(Context mContext, ViewGroup rootView, DefPlaybackPlayer player) {
        this.mContext = mContext;
        this.rootView = rootView;
        this.player = player;
        initView();
    }

    /**
     * Each cast must match the widget type declared in the layout, or a ClassCastException is
     * thrown during construction.
     */
    private void initView() {
        portraitNaviLayout = (RelativeLayout)rootView.findViewById(R.id.portrait_navi_layout);
        portraitBackBtn = (Button)rootView.findViewById(R.id.portrait_back);
        portraitBackBtn.setOnClickListener(player);
        landscapeNaviLayout = (RelativeLayout)rootView.findViewById(R.id.landscape_navi_layout);
        landscapeBackBtn = (ImageButton)rootView.findViewById(R.id.landscape_back);
        landscapeBackBtn.setOnClickListener(player);
        landscapeCourseTitleText = (TextView)rootView.findViewById(R.id.landscape_course_title);
        pptLayout = (RelativeLayout)rootView.findViewById(R.id.pptLayout);
        jyScrollView = (JYScrollView)rootView.findViewById(R.id.scrollView);
        duobeiNativeView = (DuobeiNativeView)rootView.findViewById(R.id.drawView);
        duobeiNativeView.setOnClickListener(player);
        portraitPlaybackControlLayout = (RelativeLayout)rootView.findViewById(R.id.portrait_playback_control_layout);
        portraitControlBtn = (ImageButton)rootView.findViewById(R.id.portrait_control);
        portraitControlBtn.setOnClickListener(player);
        portraitFullScreenBtn = (ImageButton)rootView.findViewById(R.id.portrait_fullScreen);
        portraitFullScreenBtn.setOnClickListener(player);
        portraitSeekbar = (SeekBar)rootView.findViewById(R.id.portrait_seekBar);
        portraitSeekbar.setOnSeekBarChangeListener(player);
        portraitCurrentTimeText = (TextView)rootView.findViewById(R.id.portrait_current_time);
        // Both clocks start at "00:00" until the player supplies real times through initPlayer,
        // setTotalTime or currentTime.
        portraitCurrentTimeText.setText("00:00");
        portraitTotalTimeText = (TextView)rootView.findViewById(R.id.portrait_total_time);
        portraitTotalTimeText.setText("00:00");
        portraitPlaybackSpeedBtn = (TextView)rootView.findViewById(R.id.portrait_playback_speed);
        portraitPlaybackSpeedBtn.setOnClickListener(player);
        landscapePlaybackControlLayout = (RelativeLayout)rootView.findViewById(R.id.landscape_playback_control_layout);
        landscapeControlBtn = (ImageButton)rootView.findViewById(R.id.landscape_control);
        landscapeControlBtn.setOnClickListener(player);
        landscapeCurrentTimeText = (TextView)rootView.findViewById(R.id.landscape_current_time);
        landscapeCurrentTimeText.setText("00:00");
        // This id is bound to the landscape full-screen button, so pressing it reaches the same
        // player click handler as the portrait full-screen button.
        landscapeFullScreenBtn = (ImageButton)rootView.findViewById(R.id.landscape_exit_fullscreen);
        landscapeFullScreenBtn.setOnClickListener(player);
        landscapePlaybackSpeedBtn = (TextView)rootView.findViewById(R.id.landscape_playback_speed);
        landscapePlaybackSpeedBtn.setOnClickListener(player);
        landscapeTotalTimeText = (TextView)rootView.findViewById(R.id.landscape_total_time);
        landscapeTotalTimeText.setText("00:00");
        landscapeSeekbar = (SeekBar)rootView.findViewById(R.id.landscape_seekBar);
        landscapeSeekbar.setOnSeekBarChangeListener(player);
        chatLayout = (RelativeLayout)rootView.findViewById(R.id.chat_layout);
        allMsgBtn = (RadioButton)rootView.findViewById(R.id.allMsg);
        teacherMsgBtn = (RadioButton)rootView.findViewById(R.id.teacherMsg);
        chatGroup = (RadioGroup)rootView.findViewById(R.id.chatGroup);
        chatGroup.setOnCheckedChangeListener(player);
        chatList = (ListView)rootView.findViewById(R.id.chatList);
    }

    public void changePlayState(Context context){

    }


    public void drawclean(){
        duobeiNativeView.clearCanvas();
    }

    /**
     * Updates both clock labels and both seek bars in one call, so the two orientations never show
     * different positions; presentProgress is in whatever range the seek bars were given.
     */
    public void currentTime(String playTime, int presentProgress) {
        landscapeCurrentTimeText.setText(playTime);
        portraitCurrentTimeText.setText(playTime);
        portraitSeekbar.setProgress(presentProgress);
        landscapeSeekbar.setProgress(presentProgress);
    }

    public void drawLine(ArrayList<DrawPointBean> drawPointBeans) {
        // Strokes from this entry point are always red, unlike presentationDrawLine, which lets
        // the caller choose the colour.
        duobeiNativeView.drawLine(drawPointBeans, Color.RED);
    }

    public void presentationDrawLine(ArrayList drawPointBeans ,int color) {
        duobeiNativeView.drawLine(drawPointBeans, color);
    }

    public void slideChange(int lastImageNo, String newImagePath) {
        // The canvas is cleared before the new image is set so strokes from the previous slide are
        // not drawn over the next one; lastImageNo is not used.
        duobeiNativeView.clearCanvas();
        duobeiNativeView.setImageURI(Uri.parse(newImagePath));
    }

    public void pptChanged(int imageNo, String imagePath) {
        duobeiNativeView.clearCanvas();
        duobeiNativeView.setImageURI(Uri.parse(imagePath));
    }

    public void playFinish() {
        // Clears the strokes and removes the slide image, then rewinds both seek bars to 0; the
        // time labels keep their last text.
        duobeiNativeView.clearCanvas();
        duobeiNativeView.setImageURI(null);
        landscapeSeekbar.setProgress(0);
        portraitSeekbar.setProgress(0);
    }

    public void clear(){

    }

    public void draw(List<DrawObj> drawObjs) {
        duobeiNativeView.draw(drawObjs);
    }

    public void drawText(DrawTextBean drawTextBean) {
        duobeiNativeView.drawText(drawTextBean);
    }

    public void presentationDrawText(DrawTextBean textBean) {
        duobeiNativeView.drawText(textBean);
    }

    public void presentationSlideChanged(int pageNo) {
        // Only the strokes are wiped here; the slide image stays until pptChanged or slideChange
        // supplies a new path.
        duobeiNativeView.clearCanvas();
    }

    public void presentationClean(){
        duobeiNativeView.clearCanvas();
    }

    // Scroll offset is given relative to a 640-unit-wide page
    public void pptScroll(double scrollY) {
        // The offset scales with the view's measured width, e.g. width 1280 and scrollY 320 give
        // 1280 * 320 / 640 = 640 pixels; before measurement the width is 0, so the view scrolls to
        // 0.
        jyScrollView.scrollTo(0, (int)(jyScrollView.getMeasuredWidth() * scrollY / 640.0));
    }


    public void showBmpFrame(int handle, Bitmap bmp) {

    }

    public void hideBmpFrame(int handle) {

    }

    /**
     * Moves both seek bars without touching the time labels, unlike currentTime.
     */
    public void setSeekProgress(int presentProgress) {
        landscapeSeekbar.setProgress(presentProgress);
        portraitSeekbar.setProgress(presentProgress);
    }

    public void pause() {
        // While paused both control buttons show the play icon, inviting the user to resume;
        // play() switches them back to the stop icon.
        landscapeControlBtn.setBackgroundResource(R.mipmap.play);
        portraitControlBtn.setBackgroundResource(R.mipmap.play);
    }

    public void updateChatCount(int allMsgCount, int teacherMsgCount) {
        // Each label embeds its count in parentheses, e.g. a count of 12 ends the label in "(12)";
        // the two counts are set independently.
        allMsgBtn.setText(String.format("全部聊天记录(%d)", allMsgCount));
        teacherMsgBtn.setText(String.format("只看老师(%d)", teacherMsgCount));
    }

    public void setPlaybackSpeed(boolean isSpeed) {
        // Only two speeds are shown: true selects the 1.5x label and false the 1.0x label, written
        // to both orientation buttons.
        if (isSpeed) {
            landscapePlaybackSpeedBtn.setText("1.5倍速");
            portraitPlaybackSpeedBtn.setText("1.5倍速");
        } else {
            landscapePlaybackSpeedBtn.setText("1.0倍速");
            portraitPlaybackSpeedBtn.setText("1.0倍速");
        }
    }

    public void play() {
        landscapeControlBtn.setBackgroundResource(R.mipmap.stop);
        portraitControlBtn.setBackgroundResource(R.mipmap.stop);
    }

    public void setInitImageURI(String imagePath) {
        duobeiNativeView.setImageURI(Uri.parse(imagePath));
    }

    /**
     * Sets both total-time labels and loads the first slide in one call, covering what
     * setTotalTime and setInitImageURI do separately.
     */
    public void initPlayer(String time, String imagePath) {
        landscapeTotalTimeText.setText(time);
        portraitTotalTimeText.setText(time);
        duobeiNativeView.setImageURI(Uri.parse(imagePath));
    }

    public void setTotalTime(String time) {
        portraitTotalTimeText.setText(time);
        landscapeTotalTimeText.setText(time);
    }

    public void setCurrentTime(String time) {
        landscapeCurrentTimeText.setText(time);
        portraitCurrentTimeText.setText(time);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // Only landscape and portrait are handled; any other orientation value leaves every
        // visibility unchanged.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            landscapeNaviLayout.setVisibility(View.VISIBLE);
            landscapePlaybackControlLayout.setVisibility(View.VISIBLE);
            landscapeCourseTitleText.setVisibility(View.VISIBLE);
            portraitNaviLayout.setVisibility(View.GONE);
            // In landscape the portrait full-screen button shows the back icon, and it returns to
            // the full-screen icon in portrait.
            portraitFullScreenBtn.setBackgroundResource(R.mipmap.back);
            portraitPlaybackControlLayout.setVisibility(View.GONE);
            portraitPlaybackSpeedBtn.setVisibility(View.GONE);
            // The chat panel is shown only in portrait, so landscape gives the slide area the full
            // screen.
            chatLayout.setVisibility(View.GONE);
        }else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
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

    public void switchControlLayout(Context mContext) {
        // A true result from CommonUtils.getOrientation selects the landscape controls; false
        // selects the portrait controls.
        if (CommonUtils.getOrientation(mContext)){
            // Toggles between GONE and VISIBLE only; a layout that is INVISIBLE matches neither
            // test and stays as it is.
            if (landscapePlaybackControlLayout.getVisibility() == View.GONE){
                landscapePlaybackControlLayout.setVisibility(View.VISIBLE);
            }else if (landscapePlaybackControlLayout.getVisibility() == View.VISIBLE){
                landscapePlaybackControlLayout.setVisibility(View.GONE);
            }
        }else {
            if (portraitPlaybackControlLayout.getVisibility() == View.GONE){
                portraitPlaybackControlLayout.setVisibility(View.VISIBLE);
            }else if (portraitPlaybackControlLayout.getVisibility() == View.VISIBLE){
                portraitPlaybackControlLayout.setVisibility(View.GONE);
            }
        }
    }

    public void setAdapter(BaseAdapter adapter) {
        // The chat ListView displays whatever adapter the caller passes; the caller controls which
        // messages it holds.
        chatList.setAdapter(adapter);
    }

    public void setCouseTitle(String title) {
       // A null title is ignored, so the previously shown title remains.
       if (title != null){
           landscapeCourseTitleText.setText(title);
       }
    }

    public void initPresentation(int currentPage, int totalPage) {

    }

    public void pauseView() {
        clear();
    }

    /**
     * Lets callers reach the drawing view directly for operations this presenter does not wrap.
     */
    public DuobeiNativeView getDuobeiNativeView() {
        return duobeiNativeView;
    }
}
