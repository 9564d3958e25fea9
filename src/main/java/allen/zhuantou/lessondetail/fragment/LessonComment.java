/*
 * Shows a lesson's comments as a divided vertical list and reports its full height to the
 * inherited height listener as tab index 3. onViewCreated asks the presenter to load, so
 * setPresenter must come first; the presenter then calls showData or showEmpty. An empty result
 * reports a fixed 500, while a list reports the height its layout manager computes on each
 * measure.
 */
package allen.zhuantou.lessondetail.fragment;

import allen.zhuantou.R;
import allen.zhuantou.base.BaseFragment;
import allen.zhuantou.lessondetail.adapter.CommentAdapter;
import allen.zhuantou.lessondetail.contract.LessonCommentContract;
import allen.zhuantou.lessondetail.presenter.LessonCommentPresenter;
import allen.zhuantou.lessonplaysum.model.Comment;
import allen.zhuantou.tabmy.adapter.MyDecoration;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

/**
 * 课程评论
 */

public class LessonComment extends BaseFragment implements LessonCommentContract.View<Comment> {
    /**
     * Filled by ButterKnife.bind in onCreateView; null until then.
     */
    @BindView(R.id.layout_empty)
    RelativeLayout mLayoutEmpty;
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;

    private LessonCommentPresenter mPresenter;
    /**
     * Kept in a field, unlike the catalog's adapter, so the latest adapter stays reachable after
     * showData returns.
     */
    CommentAdapter mCommentAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lesson_comment, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after binding so the presenter's callbacks find mLayoutEmpty and mRecyclerView set;
        // a missing presenter throws NullPointerException here.
        mPresenter.loadData();
    }

    @Override
    public void setPresenter(LessonCommentContract.Presenter presenter) {
        // Only a LessonCommentPresenter is accepted; anything else throws ClassCastException.
        mPresenter = (LessonCommentPresenter) presenter;
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void stopLoading() {
    }

    @Override
    public void showData(List<Comment> datas) {
        // INVISIBLE keeps the empty layout's space while hiding it.
        mLayoutEmpty.setVisibility(RelativeLayout.INVISIBLE);
        mCommentAdapter = new CommentAdapter(getContext(), datas);
        MyLayoutManager layoutManager = new MyLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setAutoMeasureEnabled(false);
        // Each call adds a divider decoration to the RecyclerView itself, and it then gets a new
        // adapter and layout manager.
        mRecyclerView.addItemDecoration(new MyDecoration(getActivity(),
                LinearLayoutManager.VERTICAL));
        mRecyclerView.setAdapter(mCommentAdapter);
        mRecyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void showEmpty() {
        mLayoutEmpty.setVisibility(RelativeLayout.VISIBLE);
        // No rows to measure, so a fixed 500 is sent for tab index 3.
        mChangeHeightListener.changeData(3, 500);
    }

    /**
     * Makes the list as tall as all its rows: the first row's natural height times getItemCount,
     * e.g. 80px × 10 comments = 800. Every row is assumed as tall as the first.
     */
    class MyLayoutManager extends LinearLayoutManager {
        private int height = 0;

        MyLayoutManager(Context context) {
            super(context);
        }

        // LinearLayoutManager (support 28) keeps auto-measure on whatever setAutoMeasureEnabled says.
        @Override
        public boolean isAutoMeasureEnabled() {
            return false;
        }

        @Override
        public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            View view = recycler.getViewForPosition(0);
            if (view != null) {
                // UNSPECIFIED specs let the row report its natural size without the parent's
                // constraints.
                view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                height = view.getMeasuredHeight() * getItemCount();
            }
            // Height comes from the computed total rather than heightSpec; width keeps the
            // parent's spec size.
            setMeasuredDimension(View.MeasureSpec.getSize(widthSpec), height);
            // Sent on every measure pass, so the parent follows each change in the number of
            // comments.
            mChangeHeightListener.changeData(3, height);
        }
    }
}
