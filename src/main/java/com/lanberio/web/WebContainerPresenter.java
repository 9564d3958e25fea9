/*
 * Holds the views of a live web container and draws decoded video frames into them. Frames are
 * routed by client id: -1 selects the teacher view and every other id selects the student view. A
 * view that setVideoView never supplied is skipped without error. showBmpFrame makes its target
 * visible as it draws, hideBmpFrame blanks the target and removes it from layout, and clear blanks
 * both views while leaving their visibility alone.
 */
package com.lanberio.web;

import android.graphics.Bitmap;
import android.view.SurfaceView;
import android.view.View;

import com.lanberio.widget.JYVideoView;

public class WebContainerPresenter {
    WebContainer container;
    /**
     * Only stored and returned here; nothing in this class draws into it.
     */
    private SurfaceView mSurfaceView;
    private JYVideoView teacherImg;
    private JYVideoView studentImg;

    public WebContainerPresenter(WebContainer container) {
        super();
        this.container = container;
    }

    public WebContainer getContainer() {
        return container;
    }

    public void setContainer(WebContainer container) {
        this.container = container;
    }

    public SurfaceView getmSurfaceView() {
        return mSurfaceView;
    }

    public void setmSurfaceView(SurfaceView mSurfaceView) {
        this.mSurfaceView = mSurfaceView;
    }


    public void setVideoView(JYVideoView teacherview, JYVideoView studentview) {
        this.teacherImg = teacherview;
        this.studentImg = studentview;
    }

    /**
     * 刷新数据
     *
     * @param clientId 客户端id
     * @param bitmap   bitmap
     */
    public void showBmpFrame(int clientId, Bitmap bitmap) {
        // For example, showBmpFrame(-1, b) draws b in the teacher view and showBmpFrame(7, b)
        // draws it in the student view; before setVideoView either call does nothing.
        if (clientId == -1) {
            if (teacherImg == null) {
                return;
            }
            if (teacherImg.getVisibility() != View.VISIBLE) {
                teacherImg.setVisibility(View.VISIBLE);
            }
            teacherImg.setImageBitmap(bitmap);
        } else {
            if (studentImg == null) {
                return;
            }
            if (studentImg.getVisibility() != View.VISIBLE) {
                studentImg.setVisibility(View.VISIBLE);
            }
            studentImg.setImageBitmap(bitmap);
        }
    }

    /**
     * 根据客户端id，隐藏bitmap数据
     *
     * @param clientId 客户端id
     */
    public  void hideBmpFrame(int clientId) {
        if (clientId == -1) {
            if (teacherImg != null) {
                // The visibility check makes repeated hides no-ops; a view that is already GONE or
                // INVISIBLE keeps its bitmap and its current state.
                if (teacherImg.getVisibility() == View.VISIBLE) {
                    teacherImg.setImageBitmap(null);
                    teacherImg.setVisibility(View.GONE);
                }
            }
        } else {
            if (studentImg != null) {
                if (studentImg.getVisibility() == View.VISIBLE) {
                    studentImg.setImageBitmap(null);
                    studentImg.setVisibility(View.GONE);
                }
            }
        }
    }


    public  void clear() {
        if (teacherImg != null) {
            teacherImg.setImageBitmap(null);
        }
        if (studentImg != null) {
            studentImg.setImageBitmap(null);
        }
    }


}
