/*
 * Connects a live-class player to the views of an already inflated layout. The constructor looks
 * up the drawing view, scroll view and live root from the given root and registers the player as
 * the drawing view's client callback. Strokes, text, slide images and clears are forwarded to the
 * drawing view, and scroll fractions move the scroll view. Video bitmaps go to a teacher or
 * student image view by stream id, gated by an open-video flag. Those image views must be supplied
 * later through setVideoView.
 */
package com.lanberio.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.duobei.dbysdk.R;
import com.lanberio.bean.DrawPointBean;
import com.lanberio.bean.DrawTextBean;
import com.lanberio.widget.DuobeiNativeView;
import com.lanberio.widget.JYScrollView;
import com.lanberio.widget.JYVideoView;
import com.lanberio.widget.LivePlayer;

import java.util.ArrayList;

public class LivePlayerPresenter {

    private JYVideoView teacherImg, studentImg;
    private SurfaceView mSurfaceView;
    private ViewGroup rootView;
    private Context mContext;
    private DuobeiNativeView duobeiNativeView;
    private JYScrollView jyScrollView;
    private RelativeLayout rlliveroot;
    /**
     * Starts true, so frames are shown until setisOpenVideo(false); it is consulted only for
     * live_type 1 in showBmpFrame.
     */
    private boolean isopenvideo = true;

    private LivePlayer player;

    /**
     * initView runs here, so nativeRoot must already contain the drawView, scrollView and
     * rl_live_root ids, or later calls on those views throw NullPointerException.
     */
    public LivePlayerPresenter(Context context, ViewGroup nativeRoot, LivePlayer livePlayer) {
        mContext = context;
        rootView = nativeRoot;
        player = livePlayer;
        initView();
    }

    public void initView() {
        duobeiNativeView = (DuobeiNativeView) rootView.findViewById(R.id.drawView);
        duobeiNativeView.setClientCallback(player);
        jyScrollView = (JYScrollView) rootView.findViewById(R.id.scrollView);
        rlliveroot = (RelativeLayout) rootView.findViewById(R.id.rl_live_root);
        jyScrollView.setFocusable(false);
    }

    /**
     * Until this is called both views are null, and showallvideo, hideBmpFrame and clear skip
     * them, so frames that arrive earlier are dropped.
     */
    public void setVideoView(JYVideoView teacherImg, JYVideoView studentImg) {
        this.teacherImg = teacherImg;
        this.studentImg = studentImg;
    }

    public void setSurfaceView(SurfaceView surfaceView) {
        this.mSurfaceView = surfaceView;
    }

    public void initPresentation(int currentSlide, int pageCount) {

    }

    public void onlineUserCount(int count) {

    }

    /**
     * color is passed through as the line colour, unlike drawLine below, which always uses red.
     */
    public void presentationDrawLine(ArrayList list, int color) {
        duobeiNativeView.drawLine(list, color);
    }

    public void presentationDrawText(DrawTextBean bean) {
        duobeiNativeView.drawText(bean);
    }

    public void presentationSlideChanged(int currentSlide) {
        duobeiNativeView.clearCanvas();
    }

    public void presentationClean() {
        duobeiNativeView.clearCanvas();
    }

    /**
     * For live_type 1 with video turned off, each frame hides its target view instead of drawing;
     * for example, streamId -1 then clears teacherImg and sets it GONE. Any other live_type always
     * shows the frame.
     */
    public void showBmpFrame(int streamId, int live_type, Bitmap bmp) {
        if (live_type == 1) { //  1 对多
            if (isopenvideo) {
                showallvideo(streamId, bmp);
            } else {
                hideBmpFrame(streamId);
            }
        } else {
            showallvideo(streamId, bmp);
        }
    }

    /**
     * Only -1 selects the teacher view; every other id, including 0, goes to the single student
     * view, so several student streams overwrite one another. Each frame also forces the view
     * VISIBLE.
     */
    public void showallvideo(int streamId, Bitmap bmp) {
        if (streamId == -1) {
            if (teacherImg != null) {
                teacherImg.setVisibility(View.VISIBLE);
                teacherImg.setImageBitmap(bmp);
            }
        } else {
            if (studentImg != null) {
                studentImg.setVisibility(View.VISIBLE);
                studentImg.setImageBitmap(bmp);
            }
        }
    }

    public void showYUVFrame(int streamId, byte[] yData, byte[] uData, byte[] vData, int width, int height) {

    }

    public void hideOnlineUserCount() {

    }

    /**
     * Acts only while the view is VISIBLE: it drops the bitmap and sets GONE, so repeated calls do
     * nothing.
     */
    public void hideBmpFrame(int streamId) {
        if (streamId == -1) {
            if (teacherImg != null && teacherImg.getVisibility() == View.VISIBLE) {
                teacherImg.setImageBitmap(null);
                teacherImg.setVisibility(View.GONE);
            }
        } else {
            if (studentImg != null && studentImg.getVisibility() == View.VISIBLE) {
                studentImg.setImageBitmap(null);
                studentImg.setVisibility(View.GONE);
            }
        }
    }

    public void hideYUVFrame(int streamId) {

    }

    public void imageLoadSuccess(Bitmap bmp) {
        duobeiNativeView.setImageBitmap(bmp);
    }

    public void pptScroll(double percent) {
        // The y offset is measured width × percent / 640, and x stays 0; for example, width 1280
        // and percent 50 give (int)(64000 / 640) = 100 px. Before layout the measured width is 0,
        // so the scroll goes to 0.
        jyScrollView.scrollTo(0, (int) (jyScrollView.getMeasuredWidth() * percent / 640.0));
    }

    /**
     * Drops both bitmaps but leaves visibility unchanged, unlike hideBmpFrame.
     */
    public void clear() {
        if (teacherImg != null) {
            teacherImg.setImageBitmap(null);
        }
        if (studentImg != null) {
            studentImg.setImageBitmap(null);
        }
    }

    public JYVideoView getTeacherImg() {
        return teacherImg;
    }

    public JYVideoView getStudentImg() {
        return studentImg;
    }

    public SurfaceView getSurfaceView() {
        return mSurfaceView;
    }

    public void drawLine(ArrayList<DrawPointBean> drawLineList) {
        duobeiNativeView.drawLine(drawLineList, Color.RED);
    }

    public void drawText(DrawTextBean drawTextBean) {
        duobeiNativeView.drawText(drawTextBean);
    }

    public DuobeiNativeView getDuobeiNativeView() {
        return duobeiNativeView;
    }

    public void setisOpenVideo(boolean isopen) {
        isopenvideo = isopen;
    }

    public boolean getisopenVideo() {
        return isopenvideo;
    }
}
