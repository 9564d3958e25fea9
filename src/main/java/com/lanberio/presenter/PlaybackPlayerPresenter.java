/*
 * Connects a streamed playback player to its views, much as the live presenter does, but with a
 * single seek bar. The constructor finds the drawing and scroll views in the given root. Teacher
 * and student image views come later through setVideoView, and the seek bar through setmSeekBar or
 * setOutSeekbar. Video frames arrive either as bitmaps or as raw bytes converted by BitmapUtils,
 * and slides are set on the drawing view straight from a parsed URI. The seek-bar methods
 * dereference the bar without a null check, so a bar must be set before any progress, finish or
 * touch callback.
 */
package com.lanberio.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.duobei.dbysdk.R;
import com.lanberio.bean.DrawObj;
import com.lanberio.bean.DrawPointBean;
import com.lanberio.bean.DrawTextBean;
import com.lanberio.util.BitmapUtils;
import com.lanberio.widget.DuobeiNativeView;
import com.lanberio.widget.JYScrollView;
import com.lanberio.widget.JYVideoView;
import com.lanberio.widget.PlaybackPlayer;

import java.util.ArrayList;
import java.util.List;

public class PlaybackPlayerPresenter {

    private JYVideoView teacherImg, studentImg;
    private ViewGroup rootView;
    private Context mContext;
    private DuobeiNativeView duobeiNativeView;
    private JYScrollView jyScrollView;
    private SeekBar mSeekBar;
    private PlaybackPlayer player;
    public boolean speed = false;

    public PlaybackPlayerPresenter(Context context, ViewGroup nativeRoot, PlaybackPlayer playbackPlayer) {
        mContext = context;
        rootView = nativeRoot;
        player = playbackPlayer;
        initView();
    }

    public void setVideoView(JYVideoView teacherImg, JYVideoView studentImg) {
        this.teacherImg = teacherImg;
        this.studentImg = studentImg;
    }

    private void initView() {
        duobeiNativeView = (DuobeiNativeView) rootView.findViewById(R.id.drawView);
        jyScrollView = (JYScrollView) rootView.findViewById(R.id.scrollView);
    }

    public void initPresentation(int currentSlide, int pageCount) {

    }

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
     * Stream -1 goes to the teacher view and any other id goes to the student view. Visibility is
     * changed only when the view is not already visible, while the bitmap is replaced on every
     * call.
     */
    public void showBmpFrame(int streamId, Bitmap bmp) {
        if (streamId == -1) {
            if (teacherImg != null) {
                if (teacherImg.getVisibility() != View.VISIBLE) {
                    teacherImg.setVisibility(View.VISIBLE);
                }
                teacherImg.setImageBitmap(bmp);
            }
        } else {
            if (studentImg != null) {
                if (studentImg.getVisibility() != View.VISIBLE) {
                    studentImg.setVisibility(View.VISIBLE);
                }
                studentImg.setImageBitmap(bmp);
            }
        }
    }

    /**
     * The bitmap is built only when the target view exists. The fixed size 320 × 240 is passed to
     * BitmapUtils.createMyBitmap whatever the byte array holds.
     */
    public void showBmpFrame(int streamId, byte[] bytes) {
        Bitmap bmp;
        if (streamId == -1) {
            if (teacherImg != null) {
                if (teacherImg.getVisibility() != View.VISIBLE) {
                    teacherImg.setVisibility(View.VISIBLE);
                }
                bmp = BitmapUtils.createMyBitmap(bytes, 320, 240);
                teacherImg.setImageBitmap(bmp);
            }
        } else {
            if (studentImg != null) {
                if (studentImg.getVisibility() != View.VISIBLE) {
                    studentImg.setVisibility(View.VISIBLE);
                }
                bmp = BitmapUtils.createMyBitmap(bytes, 320, 240);
                studentImg.setImageBitmap(bmp);
            }
        }
    }

    /**
     * Unlike the live presenter, this only drops the bitmap and leaves the view VISIBLE; the next
     * showBmpFrame fills it again.
     */
    public void hideBmpFrame(int streamId) {
        if (streamId == -1) {
            if (teacherImg != null && teacherImg.getVisibility() == View.VISIBLE) {
                teacherImg.setImageBitmap(null);
            }
        } else {
            if (studentImg != null && studentImg.getVisibility() == View.VISIBLE) {
                studentImg.setImageBitmap(null);
            }
        }
    }

    public void showFrame(int streamId, byte[] yData, byte[] uData, byte[] vData, int width, int height) {

    }

    public void imageLoadSuccess(Bitmap bmp) {
        duobeiNativeView.setImageBitmap(bmp);
    }

    public void pptScroll(double percent) {
        // Uses the same formula as the live presenter; for example, measured width 640 and percent
        // 3 give a y offset of 3 px, and x stays 0.
        jyScrollView.scrollTo(0, (int) (jyScrollView.getMeasuredWidth() * percent / 640.0));
    }

    public void clear() {
        if (teacherImg != null)
            teacherImg.setImageBitmap(null);
        if (studentImg != null)
            studentImg.setImageBitmap(null);
    }

    public JYVideoView getTeacherImg() {
        return teacherImg;
    }

    public JYVideoView getStudentImg() {
        return studentImg;
    }

    public void changePlayState() {

    }

    public void hideBar() {

    }

    public void drawclean() {
        duobeiNativeView.clearCanvas();
    }

    public void currentTime(String time, int precent) {
        // Throws NullPointerException if neither setmSeekBar nor setOutSeekbar has been called.
        mSeekBar.setProgress(precent);
    }

    public void drawLine(ArrayList<DrawPointBean> drawLineList) {
        duobeiNativeView.drawLine(drawLineList, Color.RED);
    }

    public void slideChange(int page, String url) {
        duobeiNativeView.clearCanvas();
        duobeiNativeView.setImageURI(Uri.parse(url));
    }

    public void pptChanged(int page, String url) {
        duobeiNativeView.clearCanvas();
        duobeiNativeView.setImageURI(Uri.parse(url));
    }

    /**
     * Clears in order: the video bitmaps through clear(), then the strokes, then the slide image,
     * and finally the bar goes to 0, which needs a bar to be set.
     */
    public void playFinish() {
        clear();
        duobeiNativeView.clearCanvas();
        duobeiNativeView.setImageURI(null);
        mSeekBar.setProgress(0);
    }

    public void draw(List<DrawObj> drawList) {
        duobeiNativeView.draw(drawList);
    }

    public void drawText(DrawTextBean bean) {
        duobeiNativeView.drawText(bean);
    }

    public void setSeekProgress(int progress) {
        mSeekBar.setProgress(progress);
    }

    /**
     * Clears only the video bitmaps; the whiteboard and seek bar keep their state.
     */
    public void pauseView() {
        clear();
    }

    /**
     * A nonworking player resets the bar to 0 and ignores mPercentage.
     */
    public void stopTrackTouch(boolean playeranywork, int mPercentage) {
        if (playeranywork) {
            mSeekBar.setProgress(mPercentage);
        } else {
            mSeekBar.setProgress(0);
        }
    }

    public SeekBar getmSeekBar() {
        return mSeekBar;
    }

    /**
     * Stores the bar without setting its max or listener, so it keeps its own max and the player
     * gets no change events; setOutSeekbar below does both.
     */
    public void setmSeekBar(SeekBar mSeekBar) {
        this.mSeekBar = mSeekBar;
    }

    public void setOutSeekbar(SeekBar outSeekbar) {
        // Sets max 500 and makes the player the listener. A null argument throws
        // NullPointerException here.
        this.mSeekBar = outSeekbar;
        mSeekBar.setMax(500);
        mSeekBar.setOnSeekBarChangeListener(player);
    }

    public DuobeiNativeView getDuobeiNativeView() {
        return duobeiNativeView;
    }
}
