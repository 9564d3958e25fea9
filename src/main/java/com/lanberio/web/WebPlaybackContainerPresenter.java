/*
 * Routes decoded playback frames by client id, with -1 going to the teacher view and any other id
 * to the student view, and ties a seek bar to the playback player. setOutSeekbar must run before
 * setSeekProgress or currentTime, because both write straight to the seek bar. The bar's maximum
 * is fixed at 500, and its change events go to whichever player was held when the bar was
 * attached.
 */
package com.lanberio.web;

import android.graphics.Bitmap;
import android.view.SurfaceView;
import android.view.View;
import android.widget.SeekBar;

import com.lanberio.widget.JYVideoView;

public class WebPlaybackContainerPresenter {
    WebPlaybackPlayer container;
    private SurfaceView mSurfaceView;
    private JYVideoView teacherImg;
    private JYVideoView studentImg;
    private SeekBar mSeekBar;  //播放进度条

    public WebPlaybackContainerPresenter(WebPlaybackPlayer container) {
        super();
        this.container = container;
    }

    public WebPlaybackPlayer getContainer() {
        return container;
    }

    public void setContainer(WebPlaybackPlayer container) {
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
     * @param clientId
     * @param bitmap
     */
    public void showBmpFrame(int clientId, Bitmap bitmap) {
        if(clientId == -1){
            if(teacherImg == null){
                return;
            }
            if(teacherImg.getVisibility()!= View.VISIBLE){
                teacherImg.setVisibility(View.VISIBLE);
            }
            teacherImg.setImageBitmap(bitmap);
        }else{
            if(studentImg == null){
                return;
            }
            if(studentImg.getVisibility()!= View.VISIBLE){
                studentImg.setVisibility(View.VISIBLE);
            }
            studentImg.setImageBitmap(bitmap);
        }
    }

    /**
     * 根据客户端id，隐藏bitmap数据
     *
     * @param clientId
     */
    public  void hideBmpFrame(int clientId) {
        // Only a visible view is blanked and set to GONE; in any other state the view and its
        // bitmap are left as they are.
        if(clientId == -1){
            if(teacherImg != null){
                if(teacherImg.getVisibility() == View.VISIBLE){
                    teacherImg.setImageBitmap(null);
                    teacherImg.setVisibility(View.GONE);
                }
            }
        }else{
            if(studentImg != null){
                if(studentImg.getVisibility() == View.VISIBLE){
                    studentImg.setImageBitmap(null);
                    studentImg.setVisibility(View.GONE);
                }
            }
        }
    }


    public  void clear() {
        if(teacherImg != null){
            teacherImg.setImageBitmap(null);
        }
        if(studentImg != null){
            studentImg.setImageBitmap(null);
        }
    }


    public void pauseView() {

    }

    /**
     * The bar clamps values to 0..500, so setSeekProgress(750) shows a full bar; a
     * NullPointerException is thrown if setOutSeekbar has not run.
     */
    public void setSeekProgress(int progress){
        mSeekBar.setProgress(progress);
    }
    public SeekBar getmSeekBar(){
        return mSeekBar;
    }

    /**
     * Registers the currently held player as listener; a later setContainer does not move the
     * listener to the new player.
     */
    public void  setOutSeekbar(SeekBar seekBar){
        this.mSeekBar=seekBar;
        this.mSeekBar.setMax(500);
        this.mSeekBar.setOnSeekBarChangeListener(container);
    }

    /**
     * Has the same effect as setSeekProgress, so currentTime values must use the same 0..500 scale
     * to map onto the bar.
     */
    public void currentTime(int currentTime) {
        this.mSeekBar.setProgress(currentTime);
    }
}
