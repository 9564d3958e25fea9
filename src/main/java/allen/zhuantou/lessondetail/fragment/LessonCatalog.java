/*
 * Shows a lesson's periods as a vertical list whose full height is reported to the inherited
 * height listener as tab index 1. setPresenter must run before the view is created, since
 * onViewCreated asks the presenter to load, and the presenter answers through showData or
 * showEmpty. The empty path reports a fixed 500; the list path reports the height the custom
 * layout manager computes on every measure pass.
 */
package allen.zhuantou.lessondetail.fragment;

import allen.zhuantou.R;
import allen.zhuantou.base.BaseFragment;
import allen.zhuantou.lessondetail.adapter.PeriodAdapter;
import allen.zhuantou.lessondetail.contract.LessonCatalogContract;
import allen.zhuantou.lessondetail.model.Period;
import allen.zhuantou.lessondetail.presenter.LessonCatalogPresenter;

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

import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 课程列表
 */

public class LessonCatalog extends BaseFragment implements LessonCatalogContract.View<Period> {
    /**
     * Set by ButterKnife.bind in onCreateView, so neither view may be used before the fragment's
     * view exists.
     */
    @BindView(R.id.layout_empty)
    RelativeLayout mLayoutEmpty;
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;

    private LessonCatalogPresenter mPresenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lesson_cata, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading starts after the views are bound so that showData or showEmpty can use them;
        // mPresenter must already be set or this throws a NullPointerException.
        mPresenter.loadData();
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void stopLoading() {
    }

    @Override
    public void showData(List<Period> datas) {
        // INVISIBLE hides the empty layout but still keeps its space in the layout, unlike GONE.
        mLayoutEmpty.setVisibility(RelativeLayout.INVISIBLE);
        PeriodAdapter periodAdapter = new PeriodAdapter(getContext(), datas);
        MyLayoutManager layoutManager = new MyLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setAutoMeasureEnabled(false);
        mRecyclerView.setAdapter(periodAdapter);
        mRecyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void showEmpty() {
        mLayoutEmpty.setVisibility(RelativeLayout.VISIBLE);
        // With no list to measure, a fixed height of 500 is reported for tab index 1.
        mChangeHeightListener.changeData(1, 500);
    }

    @Override
    public void setPresenter(LessonCatalogContract.Presenter presenter) {
        // The cast requires the concrete catalog presenter; any other Presenter implementation
        // throws ClassCastException.
        mPresenter = (LessonCatalogPresenter) presenter;
    }

    /**
     * Sizes the RecyclerView to hold every row at once: the height is the first row's natural
     * height times the item count, so a 120px row with 5 items gives 600. Rows taller than the
     * first one are not accounted for.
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
                // UNSPECIFIED in both directions lets the row take its natural size, free of the
                // parent's limits.
                view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                height = view.getMeasuredHeight() * getItemCount();
            }
            // Width follows the parent's spec; height ignores heightSpec and uses the computed
            // total, or the last stored value if no row view was returned.
            setMeasuredDimension(View.MeasureSpec.getSize(widthSpec), height);
            mChangeHeightListener.changeData(1, height);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page timing is paired: onPageStart here and onPageEnd in onPause use the same page name.
        MobclickAgent.onPageStart("LessonCatalog");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("LessonCatalog");
    }
}
