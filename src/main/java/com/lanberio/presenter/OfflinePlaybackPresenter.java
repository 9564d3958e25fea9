/*
 * Connects an offline playback player to a drawing view and up to two seek bars. The drawing view
 * is found in the root at construction and receives strokes, text, draw lists and clears. Slide,
 * page, finish and initial images are loaded from a local URL through the ImageLoader singleton
 * into that view. Both seek bars are optional, get a max of 500 and report changes to the player,
 * and every progress update is mirrored to whichever bars are set.
 */
package com.lanberio.presenter;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.duobei.dbysdk.R;
import com.lanberio.bean.DrawObj;
import com.lanberio.bean.DrawPointBean;
import com.lanberio.bean.DrawTextBean;
import com.lanberio.util.ImageLoader;
import com.lanberio.widget.DuobeiNativeView;
import com.lanberio.widget.OfflinePlaybackPlayer;

import java.util.ArrayList;
import java.util.List;

public class OfflinePlaybackPresenter {

    private ViewGroup rootView;
    private Context mContext;
    private DuobeiNativeView duobeiNativeView;
    private SeekBar mOutSeekbar;
    private SeekBar mOutLanSeekbar;
    private RelativeLayout playLayout;

    private OfflinePlaybackPlayer player;

    public OfflinePlaybackPresenter(Context context, ViewGroup nativeRoot, OfflinePlaybackPlayer offlinePlaybackPlayer) {
        mContext = context;
        rootView = nativeRoot;
        this.player = offlinePlaybackPlayer;
        initView();
    }

    private void initView() {
        duobeiNativeView = (DuobeiNativeView) rootView.findViewById(R.id.drawView);
    }

    public SeekBar getmOutSeekbar() {
        return mOutSeekbar;
    }

    /**
     * A null argument throws NullPointerException at setMax. Later progress values from
     * currentTime, setSeekProgress and stopTrackTouch are measured against this max of 500, and
     * the player receives this bar's change events.
     */
    public void setmOutSeekbar(SeekBar outSeekbar) {
        this.mOutSeekbar = outSeekbar;
        mOutSeekbar.setMax(500);
        mOutSeekbar.setOnSeekBarChangeListener(player);
    }

    /**
     * Configured the same way as the first bar; each progress setter below updates both bars.
     */
    public void setmOutLanSeekbar(SeekBar outSeekbar) {
        this.mOutLanSeekbar = outSeekbar;
        mOutLanSeekbar.setMax(500);
        mOutLanSeekbar.setOnSeekBarChangeListener(player);
    }

    public void drawclean() {
        duobeiNativeView.clearCanvas();
    }

    /**
     * Each bar is null-checked, so either one may be left unset.
     */
    public void currentTime(String time, int precent) {
        if (mOutSeekbar != null)
            mOutSeekbar.setProgress(precent);
        if (mOutLanSeekbar != null)
            mOutLanSeekbar.setProgress(precent);
    }

    public void drawLine(ArrayList<DrawPointBean> drawLineList) {
        duobeiNativeView.drawLine(drawLineList, Color.RED);
    }

    /**
     * Slide, page and finish events all clear the strokes first, so old-page annotations never
     * stay on the newly loaded image.
     */
    public void slideChange(int page, String url) {
        duobeiNativeView.clearCanvas();
        ImageLoader.getinstance().setImageAndUrl(duobeiNativeView, url).loadLocalImage();
    }

    public void pptChanged(int page, String url) {
        duobeiNativeView.clearCanvas();
        ImageLoader.getinstance().setImageAndUrl(duobeiNativeView, url).loadLocalImage();
    }

    public void playFinish(String url) {
        duobeiNativeView.clearCanvas();
        ImageLoader.getinstance().setImageAndUrl(duobeiNativeView, url).loadLocalImage();
    }

    public void draw(List<DrawObj> drawList) {
        duobeiNativeView.draw(drawList);
    }

    public void drawText(DrawTextBean bean) {
        duobeiNativeView.drawText(bean);
    }

    public void setSeekProgress(int progress) {
        if (mOutSeekbar != null)
            mOutSeekbar.setProgress(progress);
        if (mOutLanSeekbar != null)
            mOutLanSeekbar.setProgress(progress);
    }

    /**
     * When the player is not working, both bars go to 0 and mPercentage is ignored.
     */
    public void stopTrackTouch(boolean playeranywork, int mPercentage) {
        if (playeranywork) {
            if (mOutSeekbar != null)
                mOutSeekbar.setProgress(mPercentage);
            if (mOutLanSeekbar != null)
                mOutLanSeekbar.setProgress(mPercentage);
        } else {
            if (mOutSeekbar != null)
                mOutSeekbar.setProgress(0);
            if (mOutLanSeekbar != null)
                mOutLanSeekbar.setProgress(0);
        }
    }

    /**
     * Unlike the page-change methods, this loads the image without clearing the canvas first.
     */
    public void setInitImageURI(String pptpic) {
        ImageLoader.getinstance().setImageAndUrl(duobeiNativeView, pptpic).loadLocalImage();
    }

    /**
     * Only pptpic is used; it loads the image exactly as setInitImageURI does.
     */
    public void initPlayer(String duration, String totalPage,String currentPage,String pptpic){
        ImageLoader.getinstance().setImageAndUrl(duobeiNativeView, pptpic).loadLocalImage();
    }

}
