/*
 * Shows a lesson's notice as one image and reports its height to the inherited height listener as
 * tab index 2. The placeholder's intrinsic height is sent while the view is created, then the
 * loaded image's height replaces it when Glide finishes. Loading starts in onViewCreated, so
 * setPresenter must be called before then; the presenter answers through showData.
 */
package allen.zhuantou.lessondetail.fragment;

import allen.zhuantou.R;
import allen.zhuantou.base.BaseFragment;
import allen.zhuantou.lessondetail.contract.LessonDetailContract;
import allen.zhuantou.lessondetail.presenter.LessonNoticePresenter;
import allen.zhuantou.tabhome.model.Lesson;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.umeng.analytics.MobclickAgent;

/**
 * 课时须知
 */

public class LessonNotice extends BaseFragment implements LessonDetailContract.View<Lesson> {
    @BindView(R.id.iv_content)
    ImageView mIvContent;

    private LessonNoticePresenter mPresenter;
    /**
     * Holds the last loaded image's intrinsic height; it stays 0 until the image is ready.
     */
    private int mHeight;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lesson_notice, container, false);
        ButterKnife.bind(this, view);
        // Gives the parent a height for index 2 before the image has loaded.
        measureHeight();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fails with NullPointerException if setPresenter has not run yet.
        mPresenter.loadData();
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void stopLoading() {
    }

    @Override
    public void showData(Lesson lesson) {
        // The request is tied to the fragment's context and uses the same placeholder drawable
        // that measureHeight measured.
        Glide.with(getContext())
                .load(lesson.getLessonNotePic())
                .placeholder(R.mipmap.lesson_holder)
                .into(new GlideDrawableImageViewTarget(mIvContent) {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                        // The super call shows the image in mIvContent first; its intrinsic height
                        // is then stored and reported for index 2.
                        super.onResourceReady(resource, animation);
                        mHeight = resource.getIntrinsicHeight();
                        mChangeHeightListener.changeData(2, mHeight);
                    }
                });
    }

    @Override
    public void showEmpty() {
    }

    @Override
    public void setPresenter(LessonDetailContract.Presenter presenter) {
        // Requires a LessonNoticePresenter; any other Presenter throws ClassCastException.
        mPresenter = (LessonNoticePresenter) presenter;
    }

    private void measureHeight() {
        //图片的固有的高和宽,加载未完成前
        Drawable placeHolder = ContextCompat.getDrawable(getContext(), R.mipmap.lesson_holder);
        mChangeHeightListener.changeData(2, placeHolder.getIntrinsicHeight());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses the same page name as onPageEnd in onPause so the two calls form one timed page
        // view.
        MobclickAgent.onPageStart("LessonNotice");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("LessonNotice");
    }
}
